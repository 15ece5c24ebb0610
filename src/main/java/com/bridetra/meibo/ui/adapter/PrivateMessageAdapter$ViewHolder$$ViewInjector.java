/*
 * Binds the six views of a chat row by id into PrivateMessageAdapter.ViewHolder fields: the
 * avatar, date and message text for both the received and the sent side. reset sets all six back
 * to null.
 */
package com.bridetra.meibo.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;
import com.bridetra.meibo.view.CircleImageView;

public class PrivateMessageAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PrivateMessageAdapter.ViewHolder target, Object source) {
    View view;
    // The ids spelled receice must match both the layout and the holder fields exactly as written.
    view = finder.findRequiredView(source, R.id.receice_img, "field 'receice_img'");
    target.receice_img = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.send_img, "field 'send_img'");
    target.send_img = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.tv_date_receice, "field 'tv_date_receice'");
    target.tv_date_receice = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_msg_receice, "field 'tv_msg_receice'");
    target.tv_msg_receice = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_msg_send, "field 'tv_msg_send'");
    target.tv_msg_send = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_date_send, "field 'tv_date_send'");
    target.tv_date_send = (TextView) view;
  }

  /**
   * After reset the holder no longer refers to the row's views.
   */
  public static void reset(PrivateMessageAdapter.ViewHolder target) {
    target.receice_img = null;
    target.send_img = null;
    target.tv_date_receice = null;
    target.tv_msg_receice = null;
    target.tv_msg_send = null;
    target.tv_date_send = null;
  }
}
