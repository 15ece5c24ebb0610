/*
 * Lets the user pick one of eight cover images from the cover cache directory and returns its path
 * to the caller. A horizontal scroller shows the thumbnails through an adapter, and both its
 * scroll-change and item-click callbacks show the chosen file in a preview and record its path in
 * id. OK returns that path, while cancel returns the first image's path, both under result code 20
 * with the path in the "id" extra.
 */
package com.bridetra.meibo.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bridetra.meibo.R;
import com.bridetra.meibo.ui.adapter.HorizontalScrollViewAdapter;
import com.bridetra.meibo.util.AppManager;
import com.bridetra.meibo.util.FileUtils;
import com.bridetra.meibo.util.ShowUtils;
import com.bridetra.meibo.view.MyHorizontalScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 视频主页封面设置
 */
public class SettCoverActivity extends
		com.bridetra.meibo.recorder.ui.BaseActivity {
	private MyHorizontalScrollView mHorizontalScrollView;
	private HorizontalScrollViewAdapter mAdapter;
	private List<String> mDatas;
	@InjectView(R.id.tv_caecel)
	TextView tv_caecel;

	@InjectView(R.id.tv_ok)
	TextView tv_ok;

	/**
	 * The thumbnail shown in the preview, whether scrolled to (the first at the start) or clicked;
	 * OK returns it as the "id" extra.
	 */
	private String id; // 图片的地址
	private int screenWidth;
	private ImageView mImg;
	private String outputPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_cover);
		ButterKnife.inject(this);
		outputPath = FileUtils
				.getCoverCacheDir(getApplicationContext());
		// The eight paths are fixed names image1.jpg to image8.jpg inside the cover cache
		// directory; nothing here checks that the files exist.
		mDatas = new ArrayList<String>(Arrays.asList(outputPath
				+ "/image1.jpg", outputPath + "/image2.jpg", outputPath
				+ "/image3.jpg", outputPath + "/image4.jpg", outputPath
				+ "/image5.jpg", outputPath + "/image6.jpg", outputPath
				+ "/image7.jpg", outputPath + "/image8.jpg"));
		screenWidth = ShowUtils.getScreenSize(this).widthPixels;
		mImg = (ImageView) findViewById(R.id.id_content);
		FrameLayout.LayoutParams ly = (FrameLayout.LayoutParams) mImg.getLayoutParams();
		// The preview's height is set to the screen width in pixels, e.g. 1080 px tall on a 1080
		// px wide screen.
		ly.height = screenWidth;
		mImg.setLayoutParams(ly);

		mHorizontalScrollView = (MyHorizontalScrollView) findViewById(R.id.id_horizontalScrollView);
		mAdapter = new HorizontalScrollViewAdapter(this, mDatas);
		// 添加滚动回调
		mHorizontalScrollView
				.setCurrentImageChangeListener(new MyHorizontalScrollView.CurrentImageChangeListener() {
					@Override
					public void onCurrentImgChanged(int position,
							View viewIndicator) {
						viewIndicator.setBackgroundColor(Color
								.parseColor("#ff5b82"));
						// BitmapFactory.decodeFile returns null for a missing or unreadable file,
						// and the preview is then cleared rather than failing.
						Bitmap bm = BitmapFactory.decodeFile(mDatas
								.get(position));
						mImg.setImageBitmap(bm);
						id = mDatas.get(position);
					}

				});
		// 添加点击回调
		mHorizontalScrollView
				.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {

					@Override
					public void onClick(View view, int position) {
						view.setBackgroundColor(Color.parseColor("#ff5b82"));
						Bitmap bm = BitmapFactory.decodeFile(mDatas
								.get(position));
						mImg.setImageBitmap(bm);
						 // Clicking a thumbnail updates the preview and id exactly as a scroll
						 // change does, so the last of the two events decides the result.
						 id = mDatas.get(position);// 设定主页封面图片的地址

					}

				});
		// 设置适配器
		mHorizontalScrollView.initDatas(mAdapter);

	}
	@OnClick({R.id.tv_ok,R.id.tv_caecel})
	public void click(View view ){
		Intent intent;
		switch (view.getId()) {
		case R.id.tv_ok:
			 intent= new Intent(this, UploadVideoInfoAct.class);
			intent.putExtra("id", this.id);
			// OK and cancel both use result code 20, so the caller can only tell them apart by the
			// returned path.
			setResult(20, intent);
			AppManager.getAppManager().finishActivity(SettCoverActivity.this);
			
			break;
		case R.id.tv_caecel:
			 intent= new Intent(this, UploadVideoInfoAct.class);
			// Cancel returns the first image path whatever was selected, so a cover path is always
			// returned.
			intent.putExtra("id", this.mDatas.get(0));// 取消时使用第一张图片作为封面

			setResult(20, intent);
			AppManager.getAppManager().finishActivity(SettCoverActivity.this);
			
			break;
		default:
			break;
		}
	}
}
