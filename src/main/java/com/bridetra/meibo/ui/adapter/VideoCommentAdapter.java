/*
 * List adapter that shows one of three modes: comment rows, related-video rows, or a single "no
 * content" placeholder row. Each setter replaces one list and clears the other, so only one list
 * is normally non-empty, and getCount and getView give comments priority over videos. getView
 * relies on getCount having run first, because getCount creates empty lists in place of null ones.
 * Comment rows reuse tagged views, while video and placeholder rows are inflated fresh on every
 * call.
 */
package com.bridetra.meibo.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bridetra.meibo.MeiboApplication;
import com.bridetra.meibo.R;
import com.bridetra.meibo.model.InteractMsgDetail;
import com.bridetra.meibo.model.Video;
import com.bridetra.meibo.ui.PersonalPageActivity;
import com.bridetra.meibo.util.DateUtils;
import com.bridetra.meibo.util.ImgUrlUtils;
import com.bridetra.meibo.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideoCommentAdapter extends BaseAdapter {

    /**
     * Held by reference as given to setComments, so setVideos later clears the caller's own list.
     */
    private List<InteractMsgDetail> comments;
    private List<Video> videos;
    private Context context;

    public VideoCommentAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
		// Lazily replaces null lists with empty ones. getView indexes both lists without null
		// checks and depends on this having run first.
		if (comments == null) {
			comments = new ArrayList<InteractMsgDetail>();
		}
		if (videos == null) {
			videos = new ArrayList<Video>();
		}
		// Example: 0 comments and 3 videos gives 3; 2 comments gives 2 whatever the video count;
		// both empty gives 1, the single placeholder row.
		return comments.size() != 0 ? comments.size() : videos.size() != 0 ? videos.size() : 1;
    }

    @Override
    public Object getItem(int position) {
        // Rows are built from the lists directly, so item and id lookups return fixed values.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		// The placeholder view gets no tag, so a later comment row will not try to reuse it.
		if (comments.size() == 0 && videos.size() == 0) {
			view = View.inflate(context, R.layout.listitem_only_text, null);
			final TextView text = (TextView) view.findViewById(R.id.text);
			text.setText(R.string.txt_no_content);
			text.setTextColor(Color.GRAY);
		} else if (comments.size() != 0) {
			ViewHolder viewHolder;
			// Video and placeholder rows are never tagged. Checking the tag keeps a recycled row
			// of another kind from being cast to ViewHolder.
			if (convertView == null || convertView.getTag() == null) {
				view = View.inflate(context, R.layout.view_comment_detail, null);
				viewHolder = new ViewHolder(view);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				view = convertView;
			}
			viewHolder.comment_info.setBackgroundColor(context.getResources().getColor(R.color.title_bg));
			// The avatar URL is derived from the commenting user's id at ImgType.Other size.
			String iconUrl = ImgUrlUtils.getUserImgUrl(comments.get(position).getUser().getUserId(), ImgUrlUtils.ImgType.Other);
			ImageLoader.getInstance().displayImage(iconUrl, viewHolder.comment_user_icon, MeiboApplication.getImageShowOption(1));
			viewHolder.comment_user_name.setText(comments.get(position).getUser().getNickName());
			// A "reply to" prefix is shown only when there is a receiver and it differs from the
			// commenter. A receiver name such as "A<b" is HTML-encoded to "A&lt;b" before
			// Html.fromHtml renders the colored name.
			if (!TextUtils.isEmpty(comments.get(position).getReceiverId())
					&& !comments.get(position).getReceiverId().equals(comments.get(position).getUser().getUserId())) {
				// user text is escaped before being rendered as HTML
				viewHolder.comment_detail.setText(Html.fromHtml("回复<font color='#FFAD2B'> " + TextUtils.htmlEncode(String.valueOf(comments.get(position).getReceiverName())) + "</font>:" + TextUtils.htmlEncode(String.valueOf(comments.get(position).getContent()))));
			} else {
				viewHolder.comment_detail.setText(comments.get(position).getContent());
			}
			viewHolder.comment_user_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PersonalPageActivity.class);
					// The position is captured when the row is bound, so the profile opened is
					// that row's commenter as long as the list is unchanged.
					intent.putExtra("userId", comments.get(position).getUser().getUserId());
					context.startActivity(intent);
				}
			});
			String date = comments.get(position).getCreateTime().toString().trim();
			// The creation time must match yyyy-MM-dd HH:mm:ss. If parsing fails, the exception is
			// only printed, and a recycled row keeps its previous time text.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			try {
				String datediff = DateUtils.getChatListTime(format.parse(date).getTime());
				viewHolder.comment_time.setText(datediff);
			} catch (ParseException e) {
				e.printStackTrace();
			}
        } else if (videos.size() != 0) {
			// Video rows get a new view and holder every time, with no tag set, so convertView is
			// ignored here.
			view = View.inflate(context, R.layout.listitem_relative_video, null);
			VideoHolder holder = new VideoHolder(view);
			String url = ImgUrlUtils.getVideoImgUrl(videos.get(position), ImgUrlUtils.ImgType.S);
			ImageLoader.getInstance().displayImage(url, holder.video_preview);
			// Both the name and the description views show getDes().
			holder.video_name.setText(videos.get(position).getDes());
			holder.video_desc.setText(videos.get(position).getDes());
        }
		return view;
    }
    
	public List<InteractMsgDetail> getComments() {
		return comments;
	}

	/**
	 * The new comment list takes effect at the next getCount or getView call, and any existing
	 * video list is emptied in place.
	 */
	public void setComments(List<InteractMsgDetail> comments) {
		this.comments = comments;
		if (videos != null) {
			videos.clear();
		}
	}
	
	public List<Video> getVideos() {
		return videos;
	}

	/**
	 * Replaces the videos and empties the current comment list in place, so the video mode is
	 * shown unless the new list is empty.
	 */
	public void setVideos(List<Video> videos) {
		this.videos = videos;
		if (comments != null) {
			comments.clear();
		}
	}

    /**
     * The five comment-row views, filled by ButterKnife from the annotated ids when the holder is
     * created.
     */
    static class ViewHolder {
		@InjectView(R.id.comment_user_name)
		TextView comment_user_name;
		@InjectView(R.id.comment_time)
		TextView comment_time;
		@InjectView(R.id.comment_user_icon)
		CircleImageView comment_user_icon;
		@InjectView(R.id.comment_info)
		RelativeLayout comment_info;
		@InjectView(R.id.comment_detail)
		TextView comment_detail;

		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
    }
    
    /**
     * Holder for related-video rows. It is created per view and never stored as a tag.
     */
    static class VideoHolder {
		@InjectView(R.id.relative_video_name)
		TextView video_name;
		@InjectView(R.id.relative_video_desc)
    	TextView video_desc;
		@InjectView(R.id.relative_video_preview)
    	ImageView video_preview;
    	
		public VideoHolder(View view) {
			ButterKnife.inject(this, view);
		}
    	
    }
    
}
