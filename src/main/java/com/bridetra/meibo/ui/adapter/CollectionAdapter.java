/*
 * Supplies video items to an AdapterView, building each row from the item_collection layout.
 * getView reuses a row's viewHolder through the view tag. It then loads the cover image by URL,
 * shows one of two status labels and fills in the description and a formatted creation time. The
 * delete helper attaches a long-press dialog; after confirmation, and only when the item's author
 * is the cached user, it asks the server through RequestManager to remove the video and drops the
 * item from the adapter on success. getView and the delete callbacks share the field pos.
 */
package com.bridetra.meibo.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridetra.meibo.R;
import com.bridetra.meibo.api.VideoAPI;
import com.bridetra.meibo.model.videos;
import com.bridetra.meibo.net.RequestManager;
import com.bridetra.meibo.util.CacheUserUtils;
import com.bridetra.meibo.util.DateDiffUtils;
import com.bridetra.meibo.util.ImgUrlUtils;
import com.bridetra.meibo.util.ShowUtils;
import com.bridetra.meibo.view.iosdialog.AlertDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CollectionAdapter extends ArrayAdapter<videos> {
	private Context context;
	/**
	 * Item of the row most recently bound by getView; each call replaces it.
	 */
	private videos collectionWork;
	/**
	 * Last position passed to getView; the delete callbacks read it when they run, not when they
	 * were attached.
	 */
	private int pos;

	public CollectionAdapter(Context context) {
		// Resource id 0 is passed because getView inflates its own layout rather than letting
		// ArrayAdapter do it.
		super(context, 0);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		pos = position;
		viewHolder holder = null;
		// A recycled row already carries its holder in its tag, so view lookups happen once per
		// inflated row.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_collection, null);
			holder = new viewHolder(convertView);
            convertView.setTag(holder);
		}else{
			holder = (viewHolder) convertView.getTag();
		}
		collectionWork = getItem(position);
		// Builds the small (S) cover URL from author, id, type and source video id; numeric ids
		// become strings by concatenation with an empty string.
		String imgUrl = ImgUrlUtils.getVideoImgUrl(collectionWork.getAuthorId(), collectionWork.getId()+"",
				ImgUrlUtils.ImgType.S, collectionWork.getType(), "",collectionWork.getSourceVideoId()+"");
		DateDiffUtils datediff = new DateDiffUtils(collectionWork.getCreateTime().toString().trim());
		ImageLoader.getInstance().displayImage(imgUrl, holder.iv_cover_video);
		// Status 0 or 1 shows tv_throughing and hides tv_not_through, and status 2 does the
		// reverse. Any other status leaves both labels as the recycled row had them.
		if (collectionWork.getStatus().equals("0")||collectionWork.getStatus().equals("1")) {
			convertView.findViewById(R.id.tv_throughing).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.tv_not_through).setVisibility(View.GONE);
			holder.tv_throughing.setText(R.string.tv_throughinh);
		}else if (collectionWork.getStatus().equals("2")) {
			convertView.findViewById(R.id.tv_throughing).setVisibility(View.GONE);
			convertView.findViewById(R.id.tv_not_through).setVisibility(View.VISIBLE);
			holder.tv_not_through.setText(R.string.tv_notthrough);
		}
		holder.tv_conotent_message.setText(collectionWork.getDes());
		holder.tv_collection_time.setText(datediff.getFormattedTime());
		return convertView;
	}
	static class viewHolder {
		@InjectView(R.id.iv_cover_video)
		ImageView iv_cover_video;
		@InjectView(R.id.tv_throughing)
		TextView tv_throughing;
		@InjectView(R.id.tv_not_through)
		TextView tv_not_through;
		@InjectView(R.id.tv_conotent_message)
		TextView tv_conotent_message;
		@InjectView(R.id.tv_conotent_time)
		TextView tv_collection_time;

		public viewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}
	private void delete(View  convertView){
		//删除功能
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				//显示弹出框
				new AlertDialog(context).builder().setMsg("确定删除该视频吗？")
				.setNegativeButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The request is sent only when the item's author id equals the cached
						// user's id; otherwise the confirm button does nothing.
						if (getItem(pos).getAuthorId().equals(CacheUserUtils.getUserInfo().userId)) {
							removeVideo(getItem(pos).getId()+"");
						}
					}
					//发送服务器请求删除
					private void removeVideo(String vid) {
						RequestManager.addRequest(
								VideoAPI.removeVideoRequest(vid,
										new Response.Listener<JSONObject>() {
											@Override
											public void onResponse(
													JSONObject response) {
												// A missing exeStatus and any value other than 1 are
												// reported in a toast; only 1 removes the item at
												// pos and refreshes the list.
												if (response.getString("exeStatus")==null) {
													ShowUtils.showToast("删除失败!错误码为:"+0);
												} else if ("1".equals(response.getString("exeStatus").trim())) {
													ShowUtils.showToast(R.string.txt_clear_success);
													remove(getItem(pos));
													notifyDataSetChanged();
												}else {
													ShowUtils.showToast("清除失败!错误码为:"+response.getString("exeStatus").trim());
												}
											}

										}, new Response.ErrorListener() {
											@Override
											public void onErrorResponse(
													VolleyError error) {
												ShowUtils
                                                        .showToast(R.string.request_fail_txt);
											}
										}));
					}

				}).setPositiveButton("取消", null).show();
				// Returning false leaves the long press unconsumed, so other long-click handling
				// can still run.
				return false;
			}
		});

	}
}
