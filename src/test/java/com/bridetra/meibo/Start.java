package com.bridetra.meibo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridetra.meibo.ui.GuideActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.tencent.tauth.Tencent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the app under Robolectric as Android does (README: "Start the app"): the manifest's
 * application class, then the activity the package manager resolves as MAIN/LAUNCHER, the main
 * looper running with its clock. Each activity a screen starts is opened in turn; each screen
 * reached is printed (its class and visible texts) and saved as target/start/NN-Class.png. On the
 * guide it taps 立即体验 as a user would. Then the steps of -Dsteps run on the current screen
 * (default: open the side menu), e.g. -Dsteps="click:toggleMenu_btn;menu:3;click:exit_btn" (the
 * login screen through the settings):
 *   click:<view id>   taps the view (in the dialog on top, else the screen), unless disabled
 *   click:<view id>=<n>   taps its child n (click:tabs=1, the square tab)
 *   text:<view id>=<text>   types text into the view
 *   item:<list id>=<n>   taps row n of a list or grid (headers count)
 *   long:<list id>=<n>   long-presses row n
 *   menu:<n>          taps row n of the side menu (item:menu_list=<n>)
 *   sms:<view id>     types the SMS code the server logged for the phone in edit_phoneId
 *   pick:<file>       answers the system picker the screen started (a picture, a video) with the file
 *   account:qq=<openId>, account:weibo=<uid>=<screen name>   hands the sign-in stand-in an account
 *   pull:<list id>[=down|up]   drags the list down from its top (a pull to refresh) or up from its end
 *   back              presses the back key
 *   wait              lets the screen run a little longer
 * The app's preferences outlive a start in target/start/preferences, as they would on a phone,
 * so a second start skips the guide; mvn clean (or deleting the folder) makes a first start again.
 * Not a test: surefire's default patterns skip this class; run it with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-hdpi", shadows = { FileMedia.Player.class, FileMedia.Retriever.class })
public class Start {
	private static final File DIR = new File("target/start");
	private static final File PREFERENCES = new File(DIR, "preferences");

	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<ActivityController<? extends Activity>>();
	private int shots;
	private Activity shown;
	private Toast lastToast;
	/** The request code each open screen was started with (-1 for none). */
	private final Map<Activity, Integer> requests = new HashMap<Activity, Integer>();
	/** A picker or camera intent the top screen started for a result, answered by pick:. */
	private int outsideRequest = -1;

	@BeforeClass
	public static void server() {
		TestUtil.waitForServer();
	}

	@Test
	public void start() throws Exception {
		DIR.mkdirs();
		for (File old : DIR.listFiles()) {
			if (old.getName().endsWith(".png")) {
				old.delete();
			}
		}
		restorePreferences();
		Application app = RuntimeEnvironment.getApplication();
		TestUtil.playVideosFromServer();
		TestUtil.hostUploader();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		open(launcher, -1);
		if (top() instanceof GuideActivity) {
			step("click:btn_enter");
		}
		for (String step : System.getProperty("steps", "click:toggleMenu_btn").split(";")) {
			if (!step.trim().isEmpty()) {
				step(step.trim());
			}
		}
		savePreferences(app);
	}

	private Activity top() {
		return screens.peek().get();
	}

	/**
	 * Opens the activity of intent, shows it, and follows what it starts. As Android does by the
	 * launch mode, an open singleTask instance (a singleTop one only on top) gets the intent
	 * instead: the screens above it are finished, and it comes back to the front.
	 */
	@SuppressWarnings("unchecked")
	private void open(Intent intent, int request) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> previous = screens.peek();
		ActivityController<? extends Activity> reused = reusable(type, intent);
		if (previous != null) {
			previous.pause();
			if (reused != previous) {
				previous.stop();
			}
		}
		if (reused != null) {
			while (screens.peek() != reused) {
				requests.remove(screens.peek().get());
				screens.peek().get().finish();
				screens.pop().destroy();
			}
			reused.newIntent(intent);
			if (reused != previous) {
				reused.restart();
			}
			reused.resume();
			settle();
			return;
		}
		screens.push(Robolectric.buildActivity(type, intent).setup());
		requests.put(top(), request);
		TestUtil.showSurfaces(top().getWindow().getDecorView());
		if (previous != null && previous.get().isFinishing()) {
			previous.destroy();
			screens.remove(previous);
		}
		settle();
	}

	/** The open instance of type that intent reaches by its launch mode, or null. */
	private ActivityController<? extends Activity> reusable(Class<? extends Activity> type, Intent intent) throws Exception {
		int mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
		for (ActivityController<? extends Activity> screen : screens) {
			if (screen.get().getClass() == type) {
				return mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_TOP && screen == screens.peek() ? screen : null;
			}
		}
		return null;
	}

	/** Runs the screen a while; follows an activity it starts, or goes back when it finishes. */
	private void settle() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		long end = System.currentTimeMillis() + 3000;
		for (int turn = 0; turn < 60 || System.currentTimeMillis() < end; turn++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			TestUtil.runStartedServices();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				int request = shadowOf(top()).getNextStartedActivityForResult().requestCode;
				if (next.getComponent() == null) {
					// another app's screen (a picker, the camera): a pick: step answers it
					System.out.println("== started " + next.getAction());
					outsideRequest = request;
					continue;
				}
				if (shown != top()) {
					show();
				}
				open(next, request);
				return;
			}
			Thread.sleep(50);
		}
		if (top().isFinishing() && screens.size() > 1) {
			Activity done = screens.pop().pause().stop().destroy().get();
			screens.peek().restart();
			if (requests.get(done) >= 0) {
				shadowOf(top()).callOnActivityResult(requests.get(done), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
			}
			screens.peek().resume();
			settle();
			return;
		}
		show();
	}

	private void step(String step) throws Exception {
		System.out.println("== step " + step);
		String[] parts = step.split("[:=]", 3);
		Activity activity = top();
		if (parts[0].equals("back")) {
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else if (parts[0].equals("click")) {
			View view = find(parts[1]);
			view = parts.length > 2 ? ((ViewGroup) view).getChildAt(Integer.parseInt(parts[2])) : view;
			if (view.isEnabled()) {
				view.performClick();
			} else {
				System.out.println("   (disabled, not tapped)");
			}
		} else if (parts[0].equals("text")) {
			((TextView) find(parts[1])).setText(parts[2]);
		} else if (parts[0].equals("item") || parts[0].equals("menu") || parts[0].equals("long")) {
			View view = find(parts[0].equals("menu") ? "menu_list" : parts[1]);
			// a pull-to-refresh list taps through to the list it holds
			AdapterView<?> list = (AdapterView<?>) (view instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) view).getRefreshableView() : view);
			int position = Integer.parseInt(parts[parts.length - 1]);
			View row = list.getChildAt(position - list.getFirstVisiblePosition());
			if (parts[0].equals("long")) {
				list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
			} else {
				list.performItemClick(row, position, position);
			}
		} else if (parts[0].equals("sms")) {
			((TextView) find(parts[1])).setText(TestUtil.smsCode(((TextView) find("edit_phoneId")).getText().toString()));
		} else if (parts[0].equals("pick")) {
			shadowOf(activity).callOnActivityResult(outsideRequest, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(parts[1]))));
		} else if (parts[0].equals("account")) {
			String[] account = parts[2].split("=");
			if (parts[1].equals("qq")) {
				Tencent.setAccount(account[0], "token-" + account[0], 7200);
			} else {
				WeiboAuth.setAccount(account[0], "token-" + account[0], 7200, account[1]);
			}
		} else if (parts[0].equals("pull")) {
			TestUtil.pull(find(parts[1]), parts.length < 3 || parts[2].equals("down"));
		} else if (!parts[0].equals("wait")) {
			throw new IllegalArgumentException("unknown step " + step);
		}
		settle();
	}

	/** The view named id in the dialog on top, else on the screen. */
	private View find(String id) {
		Activity activity = top();
		int res = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = dialog != null && dialog.isShowing() ? dialog.findViewById(res) : null;
		view = view != null ? view : activity.findViewById(res);
		if (view == null) {
			throw new IllegalArgumentException("no view " + id + " on " + activity.getClass().getSimpleName());
		}
		return view;
	}

	/** Prints the screen on top (class, texts, a new toast, a dialog) and saves it as a PNG. */
	private void show() throws Exception {
		Activity activity = shown = top();
		View decor = activity.getWindow().getDecorView();
		String name = String.format("%02d-%s", ++shots, activity.getClass().getSimpleName());
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		// Scrolls such as the side menu's slide move on only while the screen is drawn.
		decor.draw(new Canvas(bitmap));
		bitmap.eraseColor(0);
		decor.draw(new Canvas(bitmap));
		System.out.println("== screen " + activity.getClass().getName() + " (" + name + ".png)");
		System.out.println("   " + texts(decor, new ArrayList<String>()));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("   dialog: " + texts(dialog.getWindow().getDecorView(), new ArrayList<String>()));
		}
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null && toast != lastToast) {
			System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
			lastToast = toast;
		}
		FileOutputStream out = new FileOutputStream(new File(DIR, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** The texts of the TextViews under view that are visible on the screen, in order. */
	private static List<String> texts(View view, List<String> texts) {
		if (view.isShown() && view instanceof TextView && !TextUtils.isEmpty(((TextView) view).getText())
				&& view.getGlobalVisibleRect(new Rect())) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
		return texts;
	}

	/**
	 * Puts the preference files a start saved where the app reads them, before the application
	 * is created (LazyApplication) and reads them in onCreate, as on a phone.
	 */
	private static void restorePreferences() throws Exception {
		File dir = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.bridetra.meibo-dataDir").resolve("shared_prefs").toFile();
		dir.mkdirs();
		for (File file : PREFERENCES.isDirectory() ? PREFERENCES.listFiles() : new File[0]) {
			Files.copy(file.toPath(), new File(dir, file.getName()).toPath());
		}
	}

	private static void savePreferences(Context context) throws Exception {
		PREFERENCES.delete();
		PREFERENCES.mkdirs();
		for (File file : new File(context.getApplicationInfo().dataDir, "shared_prefs").listFiles()) {
			Files.copy(file.toPath(), new File(PREFERENCES, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
