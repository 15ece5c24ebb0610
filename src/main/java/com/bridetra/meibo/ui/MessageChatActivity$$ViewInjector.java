/*
 * Binds the chat screen's views into a MessageChatActivity and clears them again. inject looks up
 * each required view by id from source through the finder, casts it into the matching field, and
 * routes clicks on the back and send buttons to the activity's click method. reset nulls the same
 * six fields, so views must be injected again before any of them is read.
 */
package com.bridetra.meibo.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;
import com.bridetra.meibo.view.xlistview.XListView;

public class MessageChatActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.bridetra.meibo.ui.MessageChatActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btn_back' and method 'click'");
    target.btn_back = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.click(p0);
        }
      });
    target.comment_input_chat = (EditText) finder.findRequiredView(source, R.id.comment_input_chat, "field 'comment_input_chat'");
    // The btn_right view is stored in the btn_privateMessage field, so the id and the field name
    // differ here.
    view = finder.findRequiredView(source, R.id.btn_right, "field 'btn_privateMessage'");
    target.btn_privateMessage = (Button) view;
    view = finder.findRequiredView(source, R.id.content_xlistview_chat, "field 'content_xlistview_chat'");
    target.content_xlistview_chat = (XListView) view;
    view = finder.findRequiredView(source, R.id.btn_send_chat, "field 'btn_send_chat' and method 'click'");
    target.btn_send_chat = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.click(p0);
        }
      });
    target.title = (TextView) finder.findRequiredView(source, R.id.title, "field 'title'");
  }

  /**
   * Only the fields are nulled; the click listeners set on the back and send buttons stay on those
   * views.
   */
  public static void reset(com.bridetra.meibo.ui.MessageChatActivity target) {
    target.btn_back = null;
    target.comment_input_chat = null;
    target.btn_privateMessage = null;
    target.content_xlistview_chat = null;
    target.btn_send_chat = null;
    target.title = null;
  }
}
