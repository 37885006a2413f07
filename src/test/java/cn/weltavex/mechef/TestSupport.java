package cn.weltavex.mechef;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.weltavex.mechef.cache.AppCache;
import cn.weltavex.mechef.cache.BlogCache;
import cn.weltavex.mechef.cache.ConversationCache;
import cn.weltavex.mechef.ui.LoginActivity;
import cn.weltavex.mechef.ui.MainTabbarActivity;
import cn.weltavex.mechef.ui.MeChefApp;
import cn.weltavex.mechef.ui.StartActivity;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.stubserver.StubServer;

/**
 * Runs the app as its host would: starts the backend stand-in on 127.0.0.1 and points the app at
 * it, starts the activities the app asks for, and runs the main looper until the replies of the
 * app's background requests have been handled.
 */
public final class TestSupport {

	/** The activities started for the app in this test, oldest first. */
	private static final List<ActivityController<? extends Activity>> STARTED =
			new ArrayList<ActivityController<? extends Activity>>();

	private TestSupport() {
	}

	/**
	 * A fresh server with the seed data; the app's server settings point at it. The app's
	 * process-wide caches start empty, as in a new process.
	 */
	public static StubServer startServer() {
		StubServer server = StubServer.start(0);
		STARTED.clear();
		System.setProperty("mechef.server.ip", "127.0.0.1");
		System.setProperty("mechef.server.port", String.valueOf(server.getPort()));
		MemoryCache.setServerIp("127.0.0.1");
		MemoryCache.setServerPort(String.valueOf(server.getPort()));
		resetCaches();
		AppCache.getInstance().load();
		return server;
	}

	/** A new process of the app: its caches start empty and MeChefApp starts again. */
	public static void restartApp() {
		resetCaches();
		((MeChefApp) RuntimeEnvironment.getApplication()).onCreate();
		settle();
	}

	private static void resetCaches() {
		reset(AppCache.class, "instance");
		reset(BlogCache.class, "blogCache");
		reset(ConversationCache.class, "cache");
	}

	private static void reset(Class<?> clazz, String field) {
		try {
			Field f = clazz.getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the app's clock run on, e.g. past the splash screen's two seconds. */
	public static void pass(long millis) {
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** Lets outstanding requests come back: runs the looper for a short while of real time. */
	public static void settle() {
		long end = System.currentTimeMillis() + 400;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The intent of the next activity the app asked to start, or null. */
	public static Intent nextIntent() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts, as the host does, the next activity the app asked for; fails if there is none. */
	public static Activity startNext() {
		Intent intent = nextIntent();
		assertNotNull("the app started no activity", intent);
		return start(intent);
	}

	/** Starts the activity of this intent through create, start, resume. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> clazz = (Class<? extends Activity>) Class
					.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(clazz, intent).setup();
			STARTED.add(controller);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for the app to ask for an activity of the given class, then starts it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T startNext(Class<T> clazz) {
		Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent intent = nextIntent();
			while (intent != null && !intent.getComponent().getClassName().equals(clazz.getName())) {
				intent = nextIntent();
			}
			found[0] = intent;
			return intent != null;
		});
		return (T) start(found[0]);
	}

	/**
	 * Ends every screen started before this one, as an intent with FLAG_ACTIVITY_CLEAR_TASK does:
	 * each is paused, stopped and destroyed.
	 */
	public static void clearTaskBelow(Activity top) {
		for (ActivityController<? extends Activity> controller : STARTED) {
			if (controller.get() != top && !controller.get().isDestroyed()) {
				controller.pause().stop().destroy();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Points the app at a port nobody listens on, so its next request or upload fails. */
	public static void failUploads() throws IOException {
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			MemoryCache.setServerPort(String.valueOf(s.getLocalPort()));
		}
	}

	/** Hands a finished screen's result back to the screen that started it for a result. */
	public static void returnResult(Activity caller, Activity finished) {
		Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
		shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	/** From the app's start, logs in with a seed account; returns the main screen on Home. */
	public static MainTabbarActivity loginAs(String userName) {
		AppCache.getInstance().setFirstStarted(false);
		Robolectric.buildActivity(StartActivity.class).setup();
		pass(2100);
		LoginActivity login = startNext(LoginActivity.class);
		((EditText) login.findViewById(R.id.user_login_name)).setText(userName);
		((EditText) login.findViewById(R.id.user_login_password)).setText("123456");
		click(login, R.id.user_login_submit);
		MainTabbarActivity main = startNext(MainTabbarActivity.class);
		settle();
		return main;
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + id, view);
		view.performClick();
	}

	/** Taps the tab with this index in the main screen's tab bar. */
	public static void selectTab(MainTabbarActivity main, int index) {
		((ViewGroup) main.findViewById(R.id.tabbar_layout)).getChildAt(index).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the first row of the list whose view shows this text. */
	public static void clickRow(AbsListView list, String text) {
		Adapter adapter = list.getAdapter();
		int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		for (int i = headers; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (texts(row).contains(text)) {
				list.performItemClick(row, i, adapter.getItemId(i));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no row shows " + text + " in " + rows(list));
	}

	/** The texts of every row of a list, one string per row. */
	public static List<String> rows(AbsListView list) {
		List<String> rows = new ArrayList<String>();
		Adapter adapter = list.getAdapter();
		int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		int footers = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
		for (int i = headers; i < adapter.getCount() - footers; i++) {
			rows.add(texts(adapter.getView(i, null, list)));
		}
		return rows;
	}

	/** The texts of the visible text views under a view, joined by " | ". */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(out.length() == 0 ? "" : " | ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
