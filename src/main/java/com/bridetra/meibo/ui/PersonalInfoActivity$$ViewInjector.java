/*
 * Binds the profile screen's views into a PersonalInfoActivity and releases them. inject resolves
 * each required view by id through the finder and casts it into the matching field. Only the back
 * button gets a listener, which forwards clicks to the activity's handleClick. reset sets every
 * bound field back to null, so the fields must be injected again before they are used.
 */
package com.bridetra.meibo.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;
import com.bridetra.meibo.view.CircleImageView;

public class PersonalInfoActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.bridetra.meibo.ui.PersonalInfoActivity target, Object source) {
    View view;
    target.personalinfo_user_id = (TextView) finder.findRequiredView(source, R.id.personalinfo_user_id, "field 'personalinfo_user_id'");
    target.title = (TextView) finder.findRequiredView(source, R.id.title, "field 'title'");
    target.personalinfo_user_icon = (CircleImageView) finder.findRequiredView(source, R.id.personalinfo_user_icon, "field 'personalinfo_user_icon'");
    target.personalinfo_user_name = (TextView) finder.findRequiredView(source, R.id.personalinfo_user_name, "field 'personalinfo_user_name'");
    target.personalinfo_user_sign = (TextView) finder.findRequiredView(source, R.id.personalinfo_user_sign, "field 'personalinfo_user_sign'");
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btn_back' and method 'handleClick'");
    target.btn_back = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.handleClick(p0);
        }
      });
    target.personalinfo_sex = (TextView) finder.findRequiredView(source, R.id.personalinfo_sex, "field 'personalinfo_sex'");
    // btn_right is bound but gets no listener here; the activity hides it after injection.
    view = finder.findRequiredView(source, R.id.btn_right, "field 'btn_right'");
    target.btn_right = (Button) view;
  }

  /**
   * The listener on btn_back is not removed, so only the field references are dropped.
   */
  public static void reset(com.bridetra.meibo.ui.PersonalInfoActivity target) {
    target.personalinfo_user_id = null;
    target.title = null;
    target.personalinfo_user_icon = null;
    target.personalinfo_user_name = null;
    target.personalinfo_user_sign = null;
    target.btn_back = null;
    target.personalinfo_sex = null;
    target.btn_right = null;
  }
}
