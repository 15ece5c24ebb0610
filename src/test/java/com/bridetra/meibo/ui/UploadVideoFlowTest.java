/*
 * Walks a video from the main screen's upload entry through trimming, preview, cover choice and
 * publishing to the server, under Robolectric with FileMedia shadows for the media player and
 * retriever. A 20 s 160x120 clip with sound is made once with the ffmpeg command line and then
 * reused. Tests derive cut copies and 480x480 cover frames from it. Screens are chained by taking
 * the intent each one starts and building the next activity from it, and results go back through
 * receiveResult. Upload tests log in a fresh user, call TestUtil.hostUploader, and wait for the
 * main screen's success or fail panel.
 */
package com.bridetra.meibo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bridetra.meibo.FileMedia;
import com.bridetra.meibo.MeiboApplication;
import com.bridetra.meibo.R;
import com.bridetra.meibo.TestUtil;
import com.bridetra.meibo.api.VideoAPI;
import com.bridetra.meibo.model.videos;
import com.bridetra.meibo.net.RequestManager;
import com.bridetra.meibo.recorder.ui.BaseActivity;
import com.bridetra.meibo.recorder.ui.record.ChooseVideoActivity;
import com.bridetra.meibo.util.DeviceInfo;
import com.bridetra.meibo.util.FileUtils;
import com.bridetra.meibo.util.ImgUrlUtils;
import com.yixia.camera.model.MediaObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** Choosing, trimming, cover and upload of a video, on a 20 s test clip made with ffmpeg. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { FileMedia.Player.class, FileMedia.Retriever.class })
public class UploadVideoFlowTest {
	// Made absolute, so the path placed in intents and compared in asserts is the same string
	// everywhere.
	private static final File CLIP = new File("target/test-videos/clip20.mp4").getAbsoluteFile();

	@BeforeClass
	public static void server() throws Exception {
		TestUtil.waitForServer();
		// Generated only when the file is missing, so repeated runs reuse it.
		if (!CLIP.isFile()) {
			CLIP.getParentFile().mkdirs();
			// Builds a lavfi test pattern at 160x120 and 10 fps for 20 s, plus a 20 s sine tone.
			// The result is H.264 in yuv420p with AAC, and -shortest ends the file at the shorter
			// stream.
			ffmpeg("-f", "lavfi", "-i", "testsrc=duration=20:size=160x120:rate=10", "-f", "lavfi", "-i", "sine=duration=20", "-c:v",
					"libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", CLIP.getPath());
		}
	}

	@After
	public void logout() {
		TestUtil.logout();
	}

	private static void ffmpeg(String... args) throws Exception {
		// -v error limits ffmpeg's output to errors, and -y overwrites an existing output file.
		// The exit code must be 0, or the assert fails the caller.
		ProcessBuilder builder = new ProcessBuilder("ffmpeg", "-v", "error", "-y");
		builder.command().addAll(java.util.Arrays.asList(args));
		assertEquals(0, builder.inheritIO().start().waitFor());
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The main screen's upload entry, answered with clip; returns the intent of the trim screen it starts. */
	private static Intent chooseVideo(File clip) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_upload_video).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		// The upload entry asks the system picker for any video type with ACTION_GET_CONTENT.
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("video/*", pick.getType());
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
		// The picked result is handled asynchronously, so the intent of the started screen comes
		// from TestUtil.idleUntilStarted.
		return TestUtil.idleUntilStarted("the trim screen");
	}

	/** The trim screen, shown and playing. */
	private static ChooseVideoActivity trim(Intent intent) {
		final ChooseVideoActivity choose = Robolectric.buildActivity(ChooseVideoActivity.class, intent).setup().get();
		// Shows the window's surfaces, which playback needs. The play icon going away is taken as
		// the clip playing.
		TestUtil.showSurfaces(choose.getWindow().getDecorView());
		TestUtil.idleUntil("the clip playing", () -> choose.findViewById(R.id.iv_play).getVisibility() == View.GONE);
		return choose;
	}

	@Test
	public void pickedVideoShowsItsFramesAndWindowAndPlays() {
		Intent intent = chooseVideo(CLIP);
		assertEquals(ChooseVideoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(CLIP.getPath(), intent.getStringExtra("path"));
		// The clip's length in ms must be 20000, within 100.
		assertEquals(20000, intent.getIntExtra("time", 0), 100);
		// obj is the path of a saved MediaObject file, which must exist.
		assertTrue(new File(intent.getStringExtra("obj")).isFile());
		ChooseVideoActivity choose = trim(intent);
		final ViewGroup strip = (ViewGroup) choose.findViewById(R.id.vsb_view).findViewById(R.id.ll_images);
		// Passes only when all 8 frame views exist and each holds a decoded bitmap.
		TestUtil.idleUntil("the strip's 8 frames", () -> {
			for (int i = 0; i < 8; i++) {
				if (strip.getChildCount() < 8 || !(((ImageView) strip.getChildAt(i)).getDrawable() instanceof BitmapDrawable)) {
					return false;
				}
			}
			return true;
		});
		assertEquals("00:00", text(choose, R.id.tv_start_time));
		// The default window is 10 s, so for a 20 s clip the play and end times both read 00:10.
		assertEquals("00:10", text(choose, R.id.tv_play_time));
		assertEquals("00:10", text(choose, R.id.tv_end_time));

		// Tapping the video pauses it and shows the play icon, and a second tap resumes it.
		choose.findViewById(R.id.rl_video).performClick();
		assertEquals(View.VISIBLE, choose.findViewById(R.id.iv_play).getVisibility());
		choose.findViewById(R.id.rl_video).performClick();
		assertEquals(View.GONE, choose.findViewById(R.id.iv_play).getVisibility());
		// the preview stops at the window's end
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(View.VISIBLE, choose.findViewById(R.id.iv_play).getVisibility());

		// the long window (120 s) takes the whole 20 s clip
		choose.findViewById(R.id.rb_long_video).performClick();
		assertEquals("00:20", text(choose, R.id.tv_play_time));
		assertEquals("00:20", text(choose, R.id.tv_end_time));
	}

	@Test
	public void videoShorterThan3sOrLongerThan5minIsRefused() throws Exception {
		MediaObject obj = new MediaObject("bounds", app().getCacheDir().getPath());
		BaseActivity.saveMediaObject(obj);
		// Tests both sides of each limit. 2999 and 300001 are refused while 3000 and 300000 open
		// normally, so 3 s and 5 min themselves are accepted.
		int[] times = { 2999, 3000, 300000, 300001 };
		for (int time : times) {
			Intent intent = new Intent(app(), ChooseVideoActivity.class).putExtra("path", CLIP.getPath()).putExtra("time", time)
					.putExtra("obj", obj.getObjectFilePath());
			// Resetting the toasts first lets an accepted time leave no toast at all, which shows
			// as null.
			ShadowToast.reset();
			ChooseVideoActivity choose = Robolectric.buildActivity(ChooseVideoActivity.class, intent).setup().get();
			boolean refused = time < 3000 || time > 300000;
			assertEquals("time " + time, refused, choose.isFinishing());
			assertEquals(refused ? "视频时长不符合要求,请选择小于5分钟大于3秒的视频" : null, ShadowToast.getTextOfLatestToast());
		}
		// a picked file whose length can't be read is refused too
		File broken = File.createTempFile("broken", ".mp4", app().getCacheDir());
		ShadowToast.reset();
		// An empty temp file goes through the real pick path. Its length cannot be read, so the
		// trim screen finishes at once.
		assertTrue(Robolectric.buildActivity(ChooseVideoActivity.class, chooseVideo(broken)).setup().get().isFinishing());
		assertEquals("视频时长不符合要求,请选择小于5分钟大于3秒的视频", ShadowToast.getTextOfLatestToast());
		// and one the player can't open, once its surface shows
		Intent unplayable = new Intent(app(), ChooseVideoActivity.class).putExtra("path", broken.getPath()).putExtra("time", 20000)
				.putExtra("obj", obj.getObjectFilePath());
		// With a time of 20000 this screen opens. It fails only once its surface is shown and the
		// player tries the file.
		ChooseVideoActivity choose = Robolectric.buildActivity(ChooseVideoActivity.class, unplayable).setup().get();
		TestUtil.showSurfaces(choose.getWindow().getDecorView());
		assertTrue(choose.isFinishing());
		assertEquals("读取视频信息失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nextCutsTheWindowAndGivingUpWaitsForAnAnswer() throws Exception {
		ChooseVideoActivity choose = trim(chooseVideo(CLIP));
		// A back key, down then up, asks before leaving instead of finishing.
		choose.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		choose.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("是否放弃该视频", ((TextView) dialog.findViewById(R.id.alert_msg)).getText().toString());
		assertFalse(choose.isFinishing());
		dialog.findViewById(R.id.alert_positive).performClick(); // 取消
		assertFalse(choose.isFinishing());

		// short: the first 10 s, cut
		choose.findViewById(R.id.btn_right).performClick();
		Intent preview = TestUtil.idleUntilStarted("the short preview");
		assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
		String output = preview.getStringExtra("output");
		// FileMedia.duration reads the cut file, which must be 10000 ms long within 300.
		assertEquals(10000, FileMedia.duration(output), 300);
		assertTrue(choose.isFinishing());

		// long: the whole clip
		choose = trim(chooseVideo(CLIP));
		choose.findViewById(R.id.rb_long_video).performClick();
		choose.findViewById(R.id.btn_right).performClick();
		Intent longPreview = TestUtil.idleUntilStarted("the long preview");
		assertEquals(LongVideoPreviewActivity.class.getName(), longPreview.getComponent().getClassName());
		assertEquals(20000, FileMedia.duration(longPreview.getStringExtra("output")), 300);

		// a clip removed before next is not cut: the failure shows and no preview opens
		File gone = File.createTempFile("gone", ".mp4", app().getCacheDir());
		Files.copy(CLIP.toPath(), gone.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		choose = trim(chooseVideo(gone));
		// Deleted after the trim screen opened, so next has no file to cut.
		assertTrue(gone.delete());
		ShadowToast.reset();
		choose.findViewById(R.id.btn_right).performClick();
		TestUtil.idleUntil("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("裁剪失败!", ShadowToast.getTextOfLatestToast());
		// Gives the looper a second, so a late start would have happened before the check that
		// none did.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Checked on the application, so a start from any screen counts.
		assertEquals(null, shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void longPreviewGrabsEightCoversAndTheChosenOneShows() {
		Intent intent = new Intent(app(), LongVideoPreviewActivity.class).putExtra("output", CLIP.getPath());
		LongVideoPreviewActivity preview = Robolectric.buildActivity(LongVideoPreviewActivity.class, intent).setup().get();
		// Next on the long preview grabs the covers and then starts the upload form.
		preview.findViewById(R.id.btn_right).performClick();
		Intent next = TestUtil.idleUntilStarted("the upload form");
		assertEquals(UploadVideoInfoAct.class.getName(), next.getComponent().getClassName());
		assertEquals(CLIP.getPath(), next.getStringExtra("path"));
		// Expects eight covers, image1 to image8, each 480x480 in the cover cache dir.
		String covers = FileUtils.getCoverCacheDir(app());
		for (int i = 1; i <= 8; i++) {
			Bitmap frame = BitmapFactory.decodeFile(covers + "/image" + i + ".jpg");
			assertEquals(480, frame.getWidth());
			assertEquals(480, frame.getHeight());
		}

		UploadVideoInfoAct form = Robolectric.buildActivity(UploadVideoInfoAct.class, next).setup().get();
		ImageView cover = (ImageView) form.findViewById(R.id.im_vover);
		Bitmap first = BitmapFactory.decodeFile(covers + "/image1.jpg");
		// The form opens with image1 as its cover.
		assertTrue(((BitmapDrawable) cover.getDrawable()).getBitmap().sameAs(first));
		form.findViewById(R.id.tv_cover).performClick();
		Intent choose = shadowOf(form).getNextStartedActivityForResult().intent;
		SettCoverActivity sett = Robolectric.buildActivity(SettCoverActivity.class, choose).setup().get();
		((ViewGroup) sett.findViewById(R.id.id_gallery)).getChildAt(4).performClick();
		sett.findViewById(R.id.tv_ok).performClick();
		assertTrue(sett.isFinishing());
		shadowOf(form).receiveResult(choose, shadowOf(sett).getResultCode(), shadowOf(sett).getResultIntent());
		Bitmap shown = ((BitmapDrawable) cover.getDrawable()).getBitmap();
		assertTrue(shown.sameAs(BitmapFactory.decodeFile(covers + "/image5.jpg")));
		assertFalse(shown.sameAs(first));
	}

	@Test
	public void coverScrolledToIsPublishedAfterTheFormIsRecreated() {
		Intent intent = new Intent(app(), UploadVideoInfoAct.class).putExtra("path", CLIP.getPath());
		ActivityController<UploadVideoInfoAct> form = Robolectric.buildActivity(UploadVideoInfoAct.class, intent).setup();
		form.get().findViewById(R.id.tv_cover).performClick();
		Intent choose = shadowOf(form.get()).getNextStartedActivityForResult().intent;
		SettCoverActivity sett = Robolectric.buildActivity(SettCoverActivity.class, choose).setup().get();
		// scrolled to the fourth frame, which the preview shows, and OK without a tap
		View frame = ((ViewGroup) sett.findViewById(R.id.id_gallery)).getChildAt(3);
		// Scrolls the fourth frame, child 3, to the left edge. The chooser takes that frame as the
		// cover without any tap.
		sett.findViewById(R.id.id_horizontalScrollView).scrollTo(frame.getLeft(), 0);
		sett.findViewById(R.id.tv_ok).performClick();
		shadowOf(form.get()).receiveResult(choose, shadowOf(sett).getResultCode(), shadowOf(sett).getResultIntent());
		form.recreate(); // e.g. turned
		((TextView) form.get().findViewById(R.id.des_text)).setText("日落");
		// Publishing after the recreate must still carry image4, so the chosen cover survives
		// recreation.
		form.get().findViewById(R.id.btn_right).performClick();
		assertEquals(FileUtils.getCoverCacheDir(app()) + "/image4.jpg",
				shadowOf(form.get()).getNextStartedActivity().getStringExtra("imageurl"));
	}

	@Test
	public void anUploadEndingUnderAPreviewConcernsOnlyThePreviewOfItsVideo() throws Exception {
		File[] files = videoAndCover();
		Intent intent = new Intent(app(), MainActivity.class).putExtra("path", files[0].getPath()).putExtra("msg", "一")
				.putExtra("imageurl", files[1].getPath());
		TestUtil.loginAs(TestUtil.newUser("上传者"), "上传者");
		TestUtil.hostUploader();
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// while it uploads, the user previews another video, and (again) the one uploading
		VideoPreviewActivity other = Robolectric.buildActivity(VideoPreviewActivity.class,
				new Intent(app(), VideoPreviewActivity.class).putExtra("output", CLIP.getPath())).setup().get();
		// A preview built from the same path as the upload in progress.
		VideoPreviewActivity same = Robolectric.buildActivity(VideoPreviewActivity.class,
				new Intent(app(), VideoPreviewActivity.class).putExtra("output", files[0].getPath())).setup().get();
		TestUtil.idleUntil("the success panel", () -> main.findViewById(R.id.ll_upload_success).getVisibility() == View.VISIBLE);
		assertFalse(other.isFinishing());
		// Only the preview of the uploaded path finishes, and it starts the upload form.
		assertTrue(same.isFinishing());
		assertEquals(UploadVideoInfoAct.class.getName(), shadowOf(same).getNextStartedActivity().getComponent().getClassName());
	}

	/** A copy of the clip and a cover frame of it, as the trim and cover screens leave them. */
	private static File[] videoAndCover() throws Exception {
		// A temp copy, so tests can rename or delete it without touching the shared clip.
		File video = File.createTempFile("cut", ".mp4", app().getCacheDir());
		Files.copy(CLIP.toPath(), video.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		File cover = new File(FileUtils.getCoverCacheDir(app()), "image1.jpg");
		// Takes one frame at 2 s, scaled to 480x480, and writes it as image1.jpg in the cover
		// cache dir that the cover screens read.
		ffmpeg("-ss", "2", "-i", CLIP.getPath(), "-vframes", "1", "-s", "480x480", cover.getPath());
		return new File[] { video, cover };
	}

	/** The main screen, started by intent for a fresh user, once its upload panel shows panel. */
	private static MainActivity uploading(Intent intent, final int panel) {
		TestUtil.loginAs(TestUtil.newUser("上传者"), "上传者");
		TestUtil.hostUploader();
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Waits on the given panel only, so if the other panel shows instead, idleUntil runs out.
		TestUtil.idleUntil("the upload panel", () -> main.findViewById(panel).getVisibility() == View.VISIBLE);
		return main;
	}

	@Test
	public void publishUploadsTheVideoAndItsCoverForReview() throws Exception {
		File[] files = videoAndCover();
		Intent intent = new Intent(app(), UploadVideoInfoAct.class).putExtra("path", files[0].getPath()).putExtra("time", 20000);
		UploadVideoInfoAct form = Robolectric.buildActivity(UploadVideoInfoAct.class, intent).setup().get();
		// Publishing without a description is refused with the tv_cover_content toast, and the
		// form stays open.
		form.findViewById(R.id.btn_right).performClick();
		assertEquals(form.getString(R.string.tv_cover_content), ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		((TextView) form.findViewById(R.id.des_text)).setText("海边的日落");
		form.findViewById(R.id.btn_right).performClick();
		// Publishing starts the main screen with the description under msg and the cover path
		// under imageurl.
		Intent publish = shadowOf(form).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), publish.getComponent().getClassName());
		assertEquals("海边的日落", publish.getStringExtra("msg"));
		assertEquals(files[1].getPath(), publish.getStringExtra("imageurl"));

		MainActivity main = uploading(publish, R.id.ll_upload_success);
		assertEquals(main.getString(R.string.txt_upload_success), ShadowToast.getTextOfLatestToast());
		// the video waits for review among the user's unpublished works, with its cover served
		final List<?>[] works = new List[1];
		RequestManager.addRequest(VideoAPI.notNomalVideoRequest(MeiboApplication.getCacheUser().userId, "1", "10",
				(JSONObject json) -> works[0] = JSONObject.parseArray(json.getString("videos"), videos.class), null));
		TestUtil.idleUntil("the unpublished works", () -> works[0] != null);
		videos video = (videos) works[0].get(0);
		assertEquals("海边的日落", video.getDes());
		assertEquals("0", video.getStatus());
		// The L-size cover URL must serve as many bytes as the uploaded cover file has.
		HttpURLConnection cover = (HttpURLConnection) new URL(ImgUrlUtils.getVideoImgUrl(video, ImgUrlUtils.ImgType.L)).openConnection();
		InputStream in = cover.getInputStream();
		assertEquals(files[1].length(), in.readAllBytes().length);

		// share: the stand-in answers as Weibo not installed
		main.findViewById(R.id.ll_weibo).performClick();
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals("weibo", share.getStringExtra("target"));
		ShareActivity weibo = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
		assertEquals("未安装微博客户端或已安装版本不支持分享功能", ShadowToast.getTextOfLatestToast());
		assertTrue(weibo.isFinishing());
	}

	@Test
	public void failedUploadShowsTheFailPanelAndRetryUploadsAgain() throws Exception {
		File[] files = videoAndCover();
		// Renaming the cut file away makes the first upload fail without losing the file.
		File away = new File(files[0].getPath() + ".away");
		assertTrue(files[0].renameTo(away));
		Intent intent = new Intent(app(), MainActivity.class).putExtra("path", files[0].getPath()).putExtra("msg", "重试")
				.putExtra("imageurl", files[1].getPath());
		final MainActivity main = uploading(intent, R.id.ll_upload_fail);

		// Restored before the retry, so the retry must read the file again from its original path.
		assertTrue(away.renameTo(files[0]));
		main.findViewById(R.id.btn_upload_reset).performClick();
		TestUtil.idleUntil("the success panel", () -> main.findViewById(R.id.ll_upload_success).getVisibility() == View.VISIBLE);
	}

	/** DeviceInfo, whose snapshot goes with each upload: a phone with a camera is no emulator. */
	@Test
	public void phoneWithACameraIsNoEmulator() {
		shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		assertFalse(DeviceInfo.isEmulator(app()));
	}

	@Test
	public void shortVideoUploadsFromItsPreview() throws Exception {
		File[] files = videoAndCover();
		// Writes the clip's first frame as image1.jpg in the cut-image cache dir before the
		// preview opens.
		ffmpeg("-i", CLIP.getPath(), "-vframes", "1", FileUtils.getCutImageVideoCacheDir(app()) + "/image1.jpg");
		Intent intent = new Intent(app(), VideoPreviewActivity.class).putExtra("output", files[0].getPath());
		ActivityController<VideoPreviewActivity> preview = Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup();
		// Upload from the preview starts the main screen with the path and finishes the preview.
		preview.get().findViewById(R.id.play_upload).performClick();
		Intent upload = shadowOf(preview.get()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), upload.getComponent().getClassName());
		assertEquals(files[0].getPath(), upload.getStringExtra("path"));
		assertTrue(preview.get().isFinishing());
		// Takes the first preview through pause, stop and destroy before the upload starts.
		preview.pause().stop().destroy();
		MainActivity main = uploading(upload, R.id.ll_upload_success);
		// giving up another video leaves the finished upload alone
		VideoPreviewActivity other = Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup().get();
		// Idles the main looper so the new preview settles before it is given up.
		shadowOf(Looper.getMainLooper()).idle();
		other.findViewById(R.id.play_cancel).performClick();
		// The negative button confirms giving up.
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_negative).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The fail panel stays hidden, because giving up another video does not mark the finished
		// upload as failed.
		assertEquals(View.GONE, main.findViewById(R.id.ll_upload_fail).getVisibility());
	}
}
