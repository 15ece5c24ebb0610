package com.bridetra.meibo.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bridetra.meibo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditActivityTest {

	@Test
	public void cropReturnsTheMiddleSquare() throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoEditActivity.class).putExtra("path", photo.getPath());
		PhotoEditActivity edit = Robolectric.buildActivity(PhotoEditActivity.class, intent).setup().get();
		edit.findViewById(R.id.btn_right).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		Bitmap cropped = BitmapFactory.decodeFile(shadowOf(edit).getResultIntent().getStringExtra("image"));
		assertEquals(200, cropped.getWidth());
		assertEquals(200, cropped.getHeight());
	}
}
