// Stand-in for the chat SDK demo's applib HXSDKHelper base class (Easemob chat SDK 2.x demo),
// which no registry serves. Only what MechefHXSDKHelper and MeChefApp use: a no-arg constructor,
// the appContext field and the createModel() hook.
package com.easemob.applib.controller;

import android.content.Context;

import com.easemob.applib.model.HXSDKModel;

public abstract class HXSDKHelper {

	/** The application context; nothing in the app sets it, so it stays null unless a subclass does. */
	protected Context appContext;

	public HXSDKHelper() {
	}

	/** Builds the model of the app's chat settings. */
	protected abstract HXSDKModel createModel();
}
