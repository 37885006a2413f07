package cn.weltavex.mechef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;

import cn.weltavex.stubserver.StubServer;

/**
 * Not a test: the README's start command. Starts the backend stand-in with its seed data on
 * 127.0.0.1, starts the manifest's launcher activity in the host (MeChefApp is already created),
 * lets its clock run and starts each activity the app asks for, as the host would, then prints the
 * screen it reached as its views' texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() {
		StubServer server = TestSupport.startServer();
		System.out.println("server stand-in: " + server.getRootUrl());
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = TestSupport.start(launch);
		for (int i = 0; i < 10; i++) {
			TestSupport.pass(2100);
			TestSupport.settle();
			Intent next = TestSupport.nextIntent();
			if (next == null) {
				break;
			}
			screen = TestSupport.start(next);
		}
		TestSupport.settle();
		System.out.println("screen: " + screen.getClass().getName());
		System.out.println("texts: " + TestSupport.texts(screen.getWindow().getDecorView()));
		server.stop();
	}
}
