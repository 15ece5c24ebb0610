/*
 * Tests MainActivity's side menu: the screens its rows open, the user header logged out and logged
 * in, the unread count on letter contacts, and the dynamics count with its dots. login signs in
 * any user id under the nickname 小美, and sendLetter logs in as the sender and blocks until the
 * send request's listener has fired. The logout after each test resets the session that these
 * tests switch between users.
 */
package com.bridetra.meibo.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.bridetra.meibo.R;
import com.bridetra.meibo.TestUtil;
import com.bridetra.meibo.api.OtherAPI;
import com.bridetra.meibo.api.UserAPI;
import com.bridetra.meibo.net.RequestManager;
import com.bridetra.meibo.ui.adapter.MenuTab;
import com.bridetra.meibo.ui.fragment.LetterFragment;
import com.bridetra.meibo.util.ShowUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@BeforeClass
	public static void server() {
		TestUtil.waitForServer();
	}

	private static void login(String userId) {
		// Every user id gets the same nickname; only the header test reads it.
		TestUtil.loginAs(userId, "小美");
	}

	@After
	public void logout() {
		TestUtil.logout();
	}

	@Test
	public void menuRowsOpenTheirScreens() {
		login("10001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView menu = (ListView) main.findViewById(R.id.menu_list);
		// Both the first and the second row open MessageActivity, so the second row's intent is
		// kept to tell the two apart.
		Class<?>[] screens = { MessageActivity.class, MessageActivity.class, CollectionsActivity.class, SettingsActivity.class };
		Intent letters = null;
		for (int i = 0; i < screens.length; i++) {
			menu.performItemClick(null, i, i);
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Keeps only the intent from row 1, the letters row.
			letters = i == 1 ? next : letters;
		}
		MessageActivity message = Robolectric.buildActivity(MessageActivity.class, letters).setup().get();
		// Building the screen from that intent must put LetterFragment into the frame, which shows
		// that its extras select the letters.
		assertEquals(LetterFragment.class, message.getSupportFragmentManager().findFragmentById(R.id.frame_content).getClass());
	}

	@Test
	public void userHeaderOpensOwnPageAndSignatureOrLogin() {
		// No login yet, so the name opens the login screen.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.menu_user_name).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		login("10001");
		// A new activity is built after login, so the header is filled from the logged-in session.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("小美", ((TextView) main.findViewById(R.id.menu_user_name)).getText().toString());
		main.findViewById(R.id.menu_user_icon).performClick();
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(PersonalPageActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("10001", page.getStringExtra("userId"));
		main.findViewById(R.id.menu_user_sign).performClick();
		assertEquals(EditSignAcitvity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	private static void sendLetter(String from, String to) {
		login(from);
		// A one-element array lets the listener set the flag. The listener runs through the main
		// looper, which idleUntil keeps turning.
		final boolean[] sent = { false };
		RequestManager.addRequest(UserAPI.sendMessageRequest(to, "你好", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				sent[0] = true;
			}
		}, null));
		TestUtil.idleUntil("the letter", () -> sent[0]);
	}

	@Test
	public void letterContactsShowTheUnreadCount() {
		String me = TestUtil.newUser("测试");
		// The contact row takes its name from the sender's server profile, not from the login
		// nickname, which is why 阿杰 is expected below.
		sendLetter("10002", me);
		login(me);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("tab", 1);
		MessageActivity message = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
		final ListView list = ((PullToRefreshListView) message.findViewById(R.id.xlistview)).getRefreshableView();
		// the list's loading header, then the contacts
		TestUtil.idleUntil("the contacts", () -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("阿杰", ((TextView) row.findViewById(R.id.letter_user_name)).getText().toString());
		assertEquals("你好", ((TextView) row.findViewById(R.id.letter_message)).getText().toString());
		// A single unread letter shows the count badge with "1".
		assertEquals(View.VISIBLE, row.findViewById(R.id.count).getVisibility());
		assertEquals("1", ((TextView) row.findViewById(R.id.count)).getText().toString());
	}

	@Test
	public void unreadDynamicsShowOnTheMenuAndTogglingItMarksFriendsVideosSeen() {
		final String me = TestUtil.newUser("看客"), star = TestUtil.newUser("博主");
		// The star uploads before the two users follow each other, so the viewer has one new
		// friend video and the star's follow becomes one dynamic.
		TestUtil.upload(star, "新作", "3");
		TestUtil.as(me, (l, e) -> UserAPI.followOrCancleRequest(star, "add", l, e));
		TestUtil.as(star, (l, e) -> UserAPI.followOrCancleRequest(me, "add", l, e));
		TestUtil.loginAs(me, "看客");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// Each dot is the second child of the parent of the tab bar and of the toggle button.
		final View friendDot = ((ViewGroup) main.findViewById(R.id.tabs).getParent()).getChildAt(1);
		final View menuDot = ((ViewGroup) main.findViewById(R.id.toggleMenu_btn).getParent()).getChildAt(1);
		// MenuTab.DYNAMIC holds the count the menu shows; the test waits for 1 and for the friend
		// dot.
		TestUtil.idleUntil("the counts", () -> MenuTab.DYNAMIC.getNumber() == 1 && friendDot.getVisibility() == View.VISIBLE);
		// the dots keep their size within their margins
		TestUtil.idleUntil("the dots laid out", () -> menuDot.getHeight() > 0 && friendDot.getHeight() > 0);
		// 10 dp for both sides, converted with the app's own dip2px.
		assertEquals(ShowUtils.dip2px(10), friendDot.getWidth());
		assertEquals(ShowUtils.dip2px(10), friendDot.getHeight());
		ListView menu = (ListView) main.findViewById(R.id.menu_list);
		// Row 0 of the menu shows the dynamics count.
		assertEquals("1", ((TextView) menu.getAdapter().getView(0, null, menu).findViewById(R.id.hint_tv)).getText().toString());

		// 004-016 on the toggle; then the dynamics are read, and the main screen comes back
		main.findViewById(R.id.toggleMenu_btn).performClick();
		// Polls the server as the viewer until the friend state says there is nothing new.
		TestUtil.idleUntil("the friends' videos seen", () -> "0".equals(TestUtil.as(me, OtherAPI::getFriendState).getString("hasNew")));
		menu.performItemClick(null, 0, 0);
		// Pausing and stopping stand in for the dynamics screen covering the main one. The restart
		// and resume below make it read the counts again.
		controller.pause().stop();
		MessageActivity message = Robolectric.buildActivity(MessageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		final ListView dynamics = (ListView) message.findViewById(R.id.xlistview);
		// Header, the single follow dynamic and the footer.
		TestUtil.idleUntil("the dynamics", () -> dynamics.getAdapter().getCount() == 3);
		controller.restart().resume();
		// Once the dynamics have been read, both counts and the dots are cleared on resume.
		TestUtil.idleUntil("the counts cleared", () -> MenuTab.DYNAMIC.getNumber() == 0 && friendDot.getVisibility() != View.VISIBLE);
		assertEquals(View.GONE, menuDot.getVisibility());
	}
}
