/*
 * Collects a text description for a video and hands it to MainActivity, together with the video
 * path and a cover image path. onCreate reads path, videoId and size from the launching intent
 * (videoId, size and the cover come from saved state on recreation), then sizes the cover and
 * shows it. Tapping tv_cover opens SettCoverActivity, and a result with code 20 replaces the cover
 * path held in id. The right button checks the description and starts MainActivity, while the back
 * key, the back button and onBackPressed all open the same discard dialog.
 */
package com.bridetra.meibo.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bridetra.meibo.R;
import com.bridetra.meibo.util.AppManager;
import com.bridetra.meibo.util.FileUtils;
import com.bridetra.meibo.util.ShowUtils;
import com.bridetra.meibo.view.iosdialog.AlertDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 发布视频内容描述
 * 
 */
public class UploadVideoInfoAct extends BaseActivity {

	@InjectView(R.id.des_text)
	EditText desText;
	@InjectView(R.id.title)
	TextView title;
	@InjectView(R.id.tv_cover)
	TextView tv_cover;
	@InjectView(R.id.btn_right)
	Button btn_right;
	@InjectView(R.id.im_vover)
	ImageView im_vover;

	/**
	 * Video file path from the intent's "path" extra, forwarded unchanged to MainActivity.
	 */
	private String path;
	private String outputPath;
	private String videoId, size;
	/**
	 * Holds a cover image file path, not an identifier; it is decoded for the preview and sent as
	 * "imageurl".
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_upload_videoinfo);
		// Must follow setContentView so that the annotated views exist when they are bound.
		ButterKnife.inject(this);
		btn_right.setText("发布");
		title.setText(R.string.txt_upload_videodesc);

		// 视频的默认关键帧
		getCacheDir();
		outputPath = FileUtils.getCoverCacheDir(getApplicationContext());
		path = getIntent().getStringExtra("path");

		// Default cover path sent to MainActivity as "imageurl". A frame picked in
		// SettCoverActivity replaces it in onActivityResult, and the saved state keeps it.
		id = FileUtils.getCoverCacheDir(getApplicationContext()) + "/image1.jpg";
		// On recreation, videoId, size and the cover come from the saved state. The path extra is
		// always read from the launching intent.
		if (savedInstanceState != null) {
			videoId = savedInstanceState.getString("videoId");
			size = savedInstanceState.getString("size");
			id = savedInstanceState.getString("id", id);
		} else {
			Intent intent = getIntent();
			videoId = intent.getStringExtra("videoId");
			size = intent.getStringExtra("size");
		}
		desText.requestFocus();

		int screenWidth = ShowUtils.getScreenSize(this).widthPixels;
		// 修改封面大小
		RelativeLayout.LayoutParams ly = (RelativeLayout.LayoutParams) im_vover
				.getLayoutParams();
		// The cover is a square one third of the screen width; for example, 1080 px gives 360 x
		// 360.
		ly.width = screenWidth / 3;
		ly.height = screenWidth / 3;
		im_vover.setLayoutParams(ly);
		// 修改按钮大小
		RelativeLayout.LayoutParams ly_tv = (RelativeLayout.LayoutParams) tv_cover
				.getLayoutParams();
		// tv_cover is given the same width as the cover; its height is left as the layout sets it.
		ly_tv.width = screenWidth / 3;
		tv_cover.setLayoutParams(ly_tv);

		// decodeFile returns null when the cover (image1.jpg unless one was picked) is absent or
		// unreadable, which leaves the cover empty.
		Bitmap bm = BitmapFactory.decodeFile(id);
		im_vover.setImageBitmap(bm);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved so onCreate can restore them; without id, a picked cover would fall back to
		// image1.jpg after recreation.
		outState.putString("videoId", videoId);
		outState.putString("size", size);
		outState.putString("id", id);
		outState.putInt("tag", 1);
		super.onSaveInstanceState(outState);
	}

	// 点击返回键提示
	@OnClick({ R.id.btn_back })
	public void back(View v) {

		back_hint();

	}

	@OnClick({ R.id.btn_right, R.id.tv_cover })
	public void publishVideo(View v) {
		// Two views share this handler, so the view id picks the action.
		switch (v.getId()) {
		case R.id.btn_right:// 发布
			String msg = desText.getText().toString().trim();
			// A blank or whitespace-only description shows a hint and keeps the screen open.
			if(msg.equals("")){
				ShowUtils.showToast(R.string.tv_cover_content);
				return;
			}else{
				Intent intents = new Intent(UploadVideoInfoAct.this,
						MainActivity.class);
				intents.putExtra("path", path);
				intents.putExtra("imageurl", id);
				intents.putExtra("msg", msg);
				startActivity(intents);
				AppManager.getAppManager().finishActivity(this);
			}

			break;
		case R.id.tv_cover://设置封面
			Intent intent = new Intent(this, SettCoverActivity.class);
			// Request code 100 is not checked in onActivityResult, which matches on result code 20
			// alone.
			startActivityForResult(intent, 100);
			break;

		default:
			break;
		}
	}

	// 回调函数：接收SettCoverActivity获取的关键帧
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 20 carries a new cover; other codes keep the current id. With code 20,
		// data and its "id" extra are read without a null check, so the sender must supply them.
		if (20 == resultCode) {
			Bundle extras = data.getExtras();
			id = extras.getString("id");
			Bitmap bm = BitmapFactory.decodeFile(id);
			im_vover.setImageBitmap(bm);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 回退提示框
	 */
	private void back_hint() {
		// The negative button confirms and finishes the screen; the positive "cancel" button is
		// given no listener of its own.
		new AlertDialog(this)
				.builder()
				.setMsg("是否放弃该视频")
				.setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppManager.getAppManager().finishActivity(
								UploadVideoInfoAct.this);
					}
				})
				.setPositiveButton("取消", null)
				.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back_hint();

			// Returning true consumes the back key, so the dialog replaces the default finish.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// Back presses that reach onBackPressed also open the dialog instead of finishing.
		back_hint();
	}

}
