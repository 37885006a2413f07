/*
 * Holds the app's push-message permission name as a string constant.
 */
package cn.weltavex.mechef;

/** Automatically generated file. DO NOT MODIFY **/
public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "cn.weltavex.mechef.permission.JPUSH_MESSAGE";
	}
}
