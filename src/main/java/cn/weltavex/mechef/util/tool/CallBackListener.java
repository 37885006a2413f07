/*
 * A no-argument callback; LocalImageLoader runs it when its image dialog is cancelled.
 */
package cn.weltavex.mechef.util.tool;

public interface CallBackListener {
		public void CallBack();
}
