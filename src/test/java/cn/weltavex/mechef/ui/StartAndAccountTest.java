/*
 * Drives the app's start and account screens end to end under Robolectric, against the fake server
 * and app cache that AppTestBase provides. Each test either builds StartActivity or logs in
 * through TestSupport. It then follows the screens the app asks for with startNext and checks
 * views, toasts, AppCache, MemoryCache and server tables. Each startNext must name the screen the
 * previous step asked for, so the order of steps matters. Two tests call restartApp and then check
 * what AppCache and a fresh StartActivity still do, to cover auto-login and logout.
 */
package cn.weltavex.mechef.ui;

import static cn.weltavex.mechef.TestSupport.click;
import static cn.weltavex.mechef.TestSupport.lastToast;
import static cn.weltavex.mechef.TestSupport.loginAs;
import static cn.weltavex.mechef.TestSupport.pass;
import static cn.weltavex.mechef.TestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.weltavex.mechef.AppTestBase;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.TestSupport;
import cn.weltavex.mechef.cache.AppCache;
import cn.weltavex.mechef.ui.home.HomeFragment;
import cn.weltavex.mechef.ui.search.SearchFragment;
import cn.weltavex.mechef.ui.user.SettingActivity;
import cn.weltavex.mechef.ui.user.UserRegisterActivity;
import cn.weltavex.misp.service.MemoryCache;

/** Start and account: splash and guide, log in, tabs, register, reset, auto-login, log out. */
public class StartAndAccountTest extends AppTestBase {


	/**
	 * On first start, after pass(2100) the guide layout is visible with three pager pages and
	 * three indicator children. Only a tap on a page moves on to login and finishes the start
	 * screen.
	 */
	@Test
	public void firstStartShowsTheGuideOnceAndAPageTapLeavesForLogin() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		pass(2100);
		assertEquals(View.VISIBLE, start.findViewById(R.id.welcome_help_layout).getVisibility());
		ViewPager pager = (ViewPager) start.findViewById(R.id.home_ad_image);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, ((ViewGroup) start.findViewById(R.id.home_ad_image_group)).getChildCount());
		// A null next intent shows that the guide holds the app on the start screen until it is
		// tapped.
		assertNull(TestSupport.nextIntent());

		// The tap goes to the pager's first child view, which is where the page click listener is
		// expected to be.
		pager.getChildAt(0).performClick();
		assertNotNull(startNext(LoginActivity.class));
		assertTrue(start.isFinishing());

		// A second StartActivity built in the same test sees the guide GONE and goes to login with
		// no tap, so the first run cleared the first-start state.
		StartActivity second = Robolectric.buildActivity(StartActivity.class).setup().get();
		pass(2100);
		assertEquals(View.GONE, second.findViewById(R.id.welcome_help_layout).getVisibility());
		assertNotNull(startNext(LoginActivity.class));
	}

	@Test
	public void logInOpensHomeAndTheTabsShowTheirFragments() {
		// loginAs returns the main tab screen. After it, AppCache holds the customer with its
		// nickname and MemoryCache reports logged in.
		MainTabbarActivity main = loginAs("13800000001");
		assertEquals("小明", AppCache.getInstance().getCustomer().getNickname());
		assertTrue(MemoryCache.isLogined());
		ViewGroup bar = (ViewGroup) main.findViewById(R.id.tabbar_layout);
		assertEquals(5, bar.getChildCount());
		// Separators are stripped from both sides, so only the order and wording of the five tab
		// labels count, not how texts joins them.
		assertEquals("首页 | 搜索 | 发布 | 消息 | 我的".replace(" | ", ""), TestSupport.texts(bar).replace(" | ", ""));
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab0") instanceof HomeFragment);

		// Selecting tab 1 adds the search fragment under tag "tab1" and hides the home fragment
		// rather than removing it, which is why tab0 can still be found.
		TestSupport.selectTab(main, 1);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab1") instanceof SearchFragment);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab0").isHidden());

		// A chat message is recorded in AppCache, then message 3 is posted to the static handler.
		// Idling the main looper runs it, and the fourth tab's badge must show 1.
		AppCache.getInstance().newChatMessage("13800000002");
		MainTabbarActivity.newMessageHandler.sendEmptyMessage(3);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		TextView badge = (TextView) bar.getChildAt(3).findViewById(R.id.chat_new_num);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
	}

	@Test
	public void wrongPasswordShowsTheMessageAndStays() {
		// Clearing the first-start flag skips the guide, so StartActivity goes straight to login.
		AppCache.getInstance().setFirstStarted(false);
		Robolectric.buildActivity(StartActivity.class).setup();
		pass(2100);
		LoginActivity login = startNext(LoginActivity.class);
		((EditText) login.findViewById(R.id.user_login_name)).setText("13800000001");
		((EditText) login.findViewById(R.id.user_login_password)).setText("654321");
		// The typed password is expected to be refused. The failure string is toasted, login stays
		// open, and AppCache still holds no customer.
		click(login, R.id.user_login_submit);
		// The toast is not there right after the click, so the test polls until it arrives.
		TestSupport.waitFor(() -> lastToast() != null);
		assertEquals(login.getString(R.string.login_failure_failed), lastToast());
		assertFalse(login.isFinishing());
		assertNull(AppCache.getInstance().getCustomer());
	}

	@Test
	public void aCachedAccountLogsInByItselfAfterARestart() {
		// After restartApp, AppCache must still hold user 1, the customer's nickname and the
		// followed id 2.
		loginAs("13800000001");
		TestSupport.restartApp();
		assertEquals(1, AppCache.getInstance().getUser().getUser_id());
		assertEquals("小明", AppCache.getInstance().getCustomer().getNickname());
		assertTrue(AppCache.getInstance().isConcerned(2));

		// A fresh start then goes to the main tabs instead of login. The server's customer row for
		// user 1 later gets a last_login_time, which shows the app logged in again by itself.
		Robolectric.buildActivity(StartActivity.class).setup();
		pass(2100);
		assertNotNull(startNext(MainTabbarActivity.class));
		TestSupport.waitFor(() -> server.table("customer").stream()
				.anyMatch(c -> ((Number) c.get("user_id")).intValue() == 1 && c.get("last_login_time") != null));
	}

	@Test
	public void registerWithTheSentCodeCreatesAnAccountThatLogsIn() {
		// The verify button makes the server issue a code for the typed number. The test waits for
		// it because it is not there at once.
		AppCache.getInstance().setFirstStarted(false);
		Robolectric.buildActivity(StartActivity.class).setup();
		pass(2100);
		LoginActivity login = startNext(LoginActivity.class);
		click(login, R.id.user_login_to_register);
		UserRegisterActivity register = startNext(UserRegisterActivity.class);
		((EditText) register.findViewById(R.id.user_register_txt_phoneNum)).setText("13900000009");
		click(register, R.id.user_register_btn_verifyCode);
		TestSupport.waitFor(() -> server.verifyCode("13900000009") != null);

		// wrongCode always differs from the issued code: "111111" if the server sent "000000",
		// otherwise "000000". So the first submit must fail with the invalid-code toast and leave
		// the screen open.
		String wrongCode = "000000".equals(server.verifyCode("13900000009")) ? "111111" : "000000";
		((EditText) register.findViewById(R.id.user_register_txt_verify_code)).setText(wrongCode);
		((EditText) register.findViewById(R.id.user_register_txt_password)).setText("123456");
		click(register, R.id.user_register_btn_submit);
		TestSupport.waitFor(() -> "验证码无效".equals(lastToast()));
		assertFalse(register.isFinishing());

		((EditText) register.findViewById(R.id.user_register_txt_verify_code)).setText(server.verifyCode("13900000009"));
		click(register, R.id.user_register_btn_submit);
		TestSupport.waitFor(register::isFinishing);
		assertEquals(register.getString(R.string.regist_success), lastToast());

		loginAs("13900000009");
		assertEquals("13900000009", AppCache.getInstance().getUser().getUser_name());
	}

	@Test
	public void settingsResetsThePasswordAndLogsOut() {
		// The settings path is tab 4, then the system menu row. Its change-password button reuses
		// UserRegisterActivity for the reset.
		MainTabbarActivity main = loginAs("13800000004");
		TestSupport.selectTab(main, 4);
		TestSupport.clickRow((ListView) main.findViewById(R.id.user_list), main.getString(R.string.my_menu_sys));
		SettingActivity settings = startNext(SettingActivity.class);

		click(settings, R.id.setting_modifypwd_btn);
		UserRegisterActivity reset = startNext(UserRegisterActivity.class);
		((EditText) reset.findViewById(R.id.user_register_txt_phoneNum)).setText("13800000004");
		click(reset, R.id.user_register_btn_verifyCode);
		TestSupport.waitFor(() -> server.verifyCode("13800000004") != null);
		((EditText) reset.findViewById(R.id.user_register_txt_verify_code)).setText(server.verifyCode("13800000004"));
		((EditText) reset.findViewById(R.id.user_register_txt_password)).setText("abcdef");
		click(reset, R.id.user_register_btn_submit);
		TestSupport.waitFor(reset::isFinishing);
		assertEquals(reset.getString(R.string.pswd_edit_success), lastToast());
		// The server's user row 4 now holds the new password, which is read straight from the
		// table.
		assertEquals("abcdef", server.row("user", 4).get("password"));

		// The exit button leads to login. After settle, AppCache has no customer and MemoryCache
		// is not logged in.
		click(settings, R.id.setting_exit_btn);
		startNext(LoginActivity.class);
		TestSupport.settle();
		assertNull(AppCache.getInstance().getCustomer());
		assertFalse(MemoryCache.isLogined());

		// After restartApp a fresh start lands on login, so logging out also cleared what
		// auto-login would use.
		TestSupport.restartApp();
		Robolectric.buildActivity(StartActivity.class).setup();
		pass(2100);
		assertNotNull(startNext(LoginActivity.class));
	}
}
