/*
 * Fills and clears SquareAdapter.ViewHolder's two view fields: inject finds the category image and
 * name views by id in the source row and casts them into the holder, and reset sets both back to
 * null.
 */
package com.bridetra.meibo.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bridetra.meibo.R;

public class SquareAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SquareAdapter.ViewHolder target, Object source) {
    View view;
    // The third argument names the field in the error raised when the id is absent from the row.
    view = finder.findRequiredView(source, R.id.square_item_img, "field 'image'");
    target.image = (ImageView) view;
    view = finder.findRequiredView(source, R.id.square_item_name, "field 'name'");
    target.name = (TextView) view;
  }

  public static void reset(SquareAdapter.ViewHolder target) {
    target.image = null;
    target.name = null;
  }
}
