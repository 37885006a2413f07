// Stand-in for the chat SDK's EMCallBack (Easemob chat SDK 2.x), which no registry serves.
// Written from the app's callers: StartActivity (login) and ChatActivity (sendMessage).
package com.easemob;

/**
 * Answer to an asynchronous chat call. The stand-in calls it on a background thread, never on
 * the UI thread.
 */
public interface EMCallBack {

	void onSuccess();

	void onError(int code, String error);

	void onProgress(int progress, String status);
}
