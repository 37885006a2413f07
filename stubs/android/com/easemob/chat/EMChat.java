// Stand-in for the chat SDK's EMChat (Easemob chat SDK 2.x), which no registry serves.
// MeChefApp calls getInstance().init(Context) and setDebugMode(boolean). The Context given to
// init is the one EMChatManager sends its new-message broadcasts through; they wait until
// MainTabbarActivity, once its receiver is registered, calls setAppInited(), and wait again
// after each logout until the next main screen calls it.
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static final EMChat INSTANCE = new EMChat();

	private volatile Context appContext;
	private volatile boolean debugMode;
	private volatile boolean appInited;

	private EMChat() {
	}

	public static EMChat getInstance() {
		return INSTANCE;
	}

	/** Keeps the context; there is no server connection to open. */
	public void init(Context context) {
		this.appContext = context;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	/** The app is ready for new-message broadcasts: the messages held until now go out. */
	public void setAppInited() {
		appInited = true;
		EMChatManager.getInstance().announceWaiting();
	}

	/** At logout: the main screen that was ready is being closed, so broadcasts wait again. */
	void clearAppInited() {
		appInited = false;
	}

	boolean isAppInited() {
		return appInited;
	}

	Context getAppContext() {
		return appContext;
	}

	boolean isDebugMode() {
		return debugMode;
	}
}
