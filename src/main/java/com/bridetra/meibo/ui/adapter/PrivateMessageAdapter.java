/*
 * Shows chat messages as rows placed on the sent side or the received side, depending on whether
 * the sender is the cached user. Items come from ArrayAdapter's own list, since the constructor
 * passes none. getView reuses a row's view and its ViewHolder through the view tag.
 */
package com.bridetra.meibo.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bridetra.meibo.MeiboApplication;
import com.bridetra.meibo.R;
import com.bridetra.meibo.model.InteractMsgDetail;
import com.bridetra.meibo.util.DateDiffUtils;
import com.bridetra.meibo.util.ImgUrlUtils;
import com.bridetra.meibo.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 私信聊天详情适配器
 * 
 */
public class PrivateMessageAdapter extends ArrayAdapter<InteractMsgDetail> {

	class ViewHolder {

		@InjectView(R.id.receice_img)
		CircleImageView receice_img;
		@InjectView(R.id.tv_date_receice)
		TextView tv_date_receice;
		@InjectView(R.id.tv_msg_receice)
		TextView tv_msg_receice;
		@InjectView(R.id.send_img)
		CircleImageView send_img;
		@InjectView(R.id.tv_msg_send)
		TextView tv_msg_send;
		@InjectView(R.id.tv_date_send)
		TextView tv_date_send;

		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}

	}

	private Context context;

	public PrivateMessageAdapter(Context ctx) {
		// Resource 0 is passed because getView inflates message_chat_item itself.
		super(ctx, 0);
		context = ctx;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.message_chat_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		InteractMsgDetail item = getItem(position);
		// One avatar URL built from the sender's id serves whichever side is shown.
		String sendUrl = ImgUrlUtils.getUserImgUrl(item.getSenderId(), ImgUrlUtils.ImgType.Other);
		DateDiffUtils datediff = new DateDiffUtils(item.getCreateTime().toString().trim());
		// Both containers get an explicit visibility in each branch, since a reused row may still
		// show the other side from its previous message.
		if (MeiboApplication.getCacheUser().userId.equals(item.getSenderId())) {
			// The two containers are looked up on every call rather than held in the ViewHolder.
			convertView.findViewById(R.id.re_receive).setVisibility(View.GONE);
			convertView.findViewById(R.id.re_send).setVisibility(View.VISIBLE);

			ImageLoader.getInstance().displayImage(sendUrl, holder.send_img,
					MeiboApplication.getImageShowOption(1));
			holder.tv_date_send.setText(datediff.getFormattedTime());
			holder.tv_msg_send.setText(item.getContent());

		} else {
			convertView.findViewById(R.id.re_send).setVisibility(View.GONE);
			convertView.findViewById(R.id.re_receive).setVisibility(View.VISIBLE);

			ImageLoader.getInstance().displayImage(sendUrl, holder.receice_img,
					MeiboApplication.getImageShowOption(1));
			holder.tv_date_receice.setText(datediff.getFormattedTime());
			holder.tv_msg_receice.setText(item.getContent());

		}

		return convertView;
	}

}
