// Stand-in for the chat SDK's EMChat (Easemob chat SDK 2.x), which no registry serves.
// MeChefApp calls getInstance().init(Context) and setDebugMode(boolean). The Context given to
// init is the one EMChatManager sends its new-message broadcasts through.
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static final EMChat INSTANCE = new EMChat();

	private volatile Context appContext;
	private volatile boolean debugMode;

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

	Context getAppContext() {
		return appContext;
	}

	boolean isDebugMode() {
		return debugMode;
	}
}
