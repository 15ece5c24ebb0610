/*
 * Lists interaction messages as rows showing the sender's avatar and nickname, the text after an
 * orange label, and a relative time. The list is handed in through setComments and may stay null
 * until getCount first runs and replaces it with an empty list. When the list is empty, the
 * adapter reports one row and getView draws a gray no-content placeholder instead. Otherwise each
 * row is a recycled view_comment_detail view bound through its ViewHolder.
 */
package com.bridetra.meibo.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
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

import java.util.ArrayList;
import java.util.List;

public class LettersAdapter extends BaseAdapter {

    /** 上下文变量 */
    private Context context;

    /** 评论列表信息 */
    private List<InteractMsgDetail> comments;

    /**
     * 构造函数
     * 
     * @param context
     */
    public LettersAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        // 如果评论列表为空，则创建
        if (comments == null)
            comments = new ArrayList<InteractMsgDetail>();
        // Reports one row for an empty list so the placeholder can show: 0 messages give a count
        // of 1, and 3 messages give 3.
        return comments.size() != 0 ? comments.size() : 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // comments is read here without a null check; getCount is where a null list becomes an
        // empty one.
        View view = null;
        // 当评论列表为空 即包含0个评论
        if (comments.size() == 0) {
            // 加在提示框的布局（没有内容）
            view = View.inflate(context, R.layout.listitem_only_text, null);
            TextView text = (TextView) view.findViewById(R.id.text);
            text.setText(R.string.txt_no_content);
            text.setTextColor(Color.GRAY);
        } else if ((comments.size() != 0)) {
            // 一般情况下的评论数据
            ViewHolder holder = null;
            // A recycled view without a tag is the placeholder, which lacks the message views, so
            // it is replaced by a new inflate instead of being reused.
            if ((convertView == null) || (convertView.getTag() == null)) {
                convertView = View.inflate(context, R.layout.view_comment_detail, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String iconUrl = ImgUrlUtils.getUserImgUrl(comments.get(position).getUser().getUserId(), ImgUrlUtils.ImgType.Other);
            ImageLoader.getInstance().displayImage(iconUrl, holder.comment_user_icon, MeiboApplication.getImageShowOption(1));
            holder.comment_user_name.setText(comments.get(position).getUser().getNickName());
            // Html.fromHtml colors the fixed label #FFAD2B and renders the message content after
            // it as HTML as well.
            holder.comment_detail.setText(Html.fromHtml("<font color='#FFAD2B'>对你说："+"</font>"+
                                                        comments.get(position).getContent()
            		));
            // createTime is turned into text and trimmed before DateDiffUtils formats it into the
            // shown time.
            DateDiffUtils datediff = new DateDiffUtils(comments.get(position).getCreateTime().toString().trim());
            holder.comment_time.setText(datediff.getFormattedTime());
            view = convertView;
        }
        return view;
    }

    /**
     * 获取评论列表评论
     * 
     * @return List<InteractMsgDetail>
     */
    public List<InteractMsgDetail> getComments() {
        return comments;
    }

    /**
     * 设置评论列表评论
     * 
     * @param comments
     */
    public void setComments(List<InteractMsgDetail> comments) {
        // The given list is stored as is, not copied; the rows change only after the adapter is
        // told its data changed.
        this.comments = comments;
    }

    /**
     * 评论视图管理类
     */
    static class ViewHolder {
        /**  用户名称 */
        @InjectView(R.id.comment_user_name)
        TextView comment_user_name;
        /**  评论信息 */
        @InjectView(R.id.comment_info)
        RelativeLayout comment_info;
        /**  评论内容 */
        @InjectView(R.id.comment_detail)
        TextView comment_detail;
        /**  评论时间 */
        @InjectView(R.id.comment_time)
        TextView comment_time;
        /**  用户头像 */
        @InjectView(R.id.comment_user_icon)
        CircleImageView comment_user_icon;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
