package com.bridetra.meibo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetra.meibo.R;
import com.bridetra.meibo.view.iosdialog.ActionSheetDialog;
import com.bridetra.meibo.view.iosdialog.SheetDialogUtil;
import com.bridetra.meibo.view.xlistview.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The video detail screen's comment list (XListView), the report sheet, and a look at the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ViewLayerTest {
	private Activity activity;
	private XListView list;
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// As VideoDetailActivity builds it: the layout, the detail header, comments below.
		activity.setContentView(R.layout.activity_videodetail);
		list = (XListView) activity.findViewById(R.id.content_xlistview);
		View header = activity.getLayoutInflater().inflate(R.layout.view_videodetail, null);
		((ImageView) header.findViewById(R.id.videodetail_user_icon)).setImageResource(R.drawable.default_person);
		((TextView) header.findViewById(R.id.videodetail_user_name)).setText("美播用户");
		((TextView) header.findViewById(R.id.videodesc)).setText("第一次拍的视频，请多指教");
		list.addHeaderView(header);
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				calls.add("refresh");
			}

			@Override
			public void onLoadMore() {
				calls.add("loadMore");
			}
		});
	}

	@Test
	public void listShowsEmptyViewRefreshesWhenPulledAndLoadsMoreFromFooter() {
		// Callers hand in empty views inflated without a parent.
		View empty = activity.getLayoutInflater().inflate(R.layout.empty_view, null);
		list.setEmptyView(empty);
		assertSame(list.getParent(), empty.getParent());
		assertEquals(View.GONE, list.getVisibility());
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				Arrays.asList("好看", "再来一个")));
		assertEquals(View.GONE, empty.getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());
		idle();

		TextView headerHint = (TextView) list.findViewById(R.id.xlistview_header_hint);
		touch(MotionEvent.ACTION_DOWN, 20);
		touch(MotionEvent.ACTION_MOVE, 60);
		assertEquals("下拉刷新", headerHint.getText().toString());
		touch(MotionEvent.ACTION_MOVE, 400);
		assertEquals("松开刷新", headerHint.getText().toString());
		touch(MotionEvent.ACTION_UP, 400);
		assertEquals(Arrays.asList("refresh"), calls);
		assertEquals("正在刷新", headerHint.getText().toString());
		list.stopRefresh();
		assertEquals("下拉刷新", headerHint.getText().toString());

		list.setPullLoadEnable(true);
		TextView footer = (TextView) list.findViewById(R.id.xlistview_footer_hint);
		footer.performClick();
		footer.performClick();
		assertEquals(Arrays.asList("refresh", "loadMore"), calls);
		assertEquals("正在加载", footer.getText().toString());
		list.stopLoadMore();
		assertEquals("加载更多", footer.getText().toString());
	}

	@Test
	public void reportSheetGivesTheChosenItemNumberToItsListener() {
		final int[] chosen = { 0 };
		SheetDialogUtil.getReportDialog(activity, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				chosen[0] = which;
			}
		}).show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ArrayList<View> found = new ArrayList<View>();
		dialog.getWindow().getDecorView().findViewsWithText(found, "侵权", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		assertEquals("侵权", SheetDialogUtil.REPORT_TXT[chosen[0] - 1]);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void screenShotOfTheVideoDetailScreen() throws Exception {
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				Arrays.asList("美播用户：好看", "美播用户：再来一个")));
		list.setPullLoadEnable(true);
		idle();
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screenshots/activity_videodetail.png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		assertTrue(file.length() > 0);
	}

	private void touch(int action, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
		list.dispatchTouchEvent(event);
		event.recycle();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
