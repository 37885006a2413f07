/*
 * Callback handed to ConversationCache.LoadAll; MsgCenterFragment rebuilds its conversation list
 * inside it.
 */
package cn.weltavex.mechef.ui.msgcenter;

public interface OnConversationLoadFinished {
	public  void OnConversationLoadFinished();
}
