// Stand-in for the chat SDK's EMGroupManager (Easemob chat SDK 2.x), which no registry serves.
// StartActivity calls getInstance().loadAllGroups() after the chat login; the app has no groups.
package com.easemob.chat;

public class EMGroupManager {

	private static final EMGroupManager INSTANCE = new EMGroupManager();

	private EMGroupManager() {
	}

	public static EMGroupManager getInstance() {
		return INSTANCE;
	}

	/** Groups are never created here, so there is nothing to load. */
	public void loadAllGroups() {
	}
}
