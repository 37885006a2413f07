package cn.weltavex.mechef;

import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import android.os.Looper;

import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.stubserver.StubServer;

/**
 * Starts the backend stand-in on 127.0.0.1 and points the app at it; runs the main looper until the
 * replies of the app's background requests have been handled.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/** A fresh server with the seed data; the app's server settings point at it. */
	public static StubServer startServer() {
		StubServer server = StubServer.start(0);
		System.setProperty("mechef.server.ip", "127.0.0.1");
		System.setProperty("mechef.server.port", String.valueOf(server.getPort()));
		MemoryCache.setServerIp("127.0.0.1");
		MemoryCache.setServerPort(String.valueOf(server.getPort()));
		return server;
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
}
