/*
 * Loads the picture at the "path" extra in two decode passes, sized to the screen width. It shows
 * the result in an ImageView made as high as the screen is wide. crop() cuts the centred square
 * from that bitmap, writes it as a JPEG to one fixed cache file and returns that file's path.
 */
package com.bridetra.meibo.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bridetra.meibo.R;
import com.bridetra.meibo.util.AppManager;
import com.bridetra.meibo.util.ShowUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture at the extra "path" to its middle square, as the screen shows it, and returns
 * RESULT_OK with the extra "image", the cropped file's path.
 */
public class PhotoEditActivity extends BaseActivity {

	@InjectView(R.id.photo)
	ImageView photo;

	/**
	 * Set in onCreate and used by crop(). If decoding fails the activity finishes at once.
	 */
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_edit);
		ButterKnife.inject(this);
		int width = ShowUtils.getScreenSize(this).widthPixels;
		photo.getLayoutParams().height = width;
		String path = getIntent().getStringExtra("path");
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// The first pass reads only the size. For example, a 4000x3000 photo on a 1080-pixel-wide
		// screen gives 3000 / 1080 = 2, so it decodes at 2000x1500. The max keeps small pictures
		// at 1.
		options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / width);
		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			ShowUtils.showToast(R.string.txt_get_image_failed);
			AppManager.getAppManager().finishActivity(this);
			return;
		}
		photo.setImageBitmap(bitmap);
	}

	@OnClick(R.id.btn_right)
	public void crop() {
		// A 2000x1500 bitmap gives a side of 1500 and offsets (250, 0), which cuts the middle
		// square.
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
		// The name is the same each time, so a new crop overwrites the last file.
		File file = new File(getCacheDir(), "photo_edit.jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			square.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			ShowUtils.showToast(R.string.txt_get_image_failed);
			return;
		}
		setResult(RESULT_OK, new Intent().putExtra("image", file.getPath()));
		AppManager.getAppManager().finishActivity(this);
	}

	@OnClick(R.id.btn_back)
	public void back() {
		AppManager.getAppManager().finishActivity(this);
	}
}
