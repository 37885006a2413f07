package com.easemob.applib.model;

import android.content.Context;

/**
 * The app's chat settings model, returned by MechefHXSDKHelper.createModel(). It holds the
 * context it was built with; the app reads no setting from it.
 */
public class MechefHXSDKModel extends HXSDKModel {

	protected Context context;

	public MechefHXSDKModel(Context context) {
		this.context = context;
	}
}
