/*
 * Message-center tab with three badge-counted entries, for shares, supports and replies on the
 * user's blogs, above a list of chat conversations from the Easemob SDK. Conversation rows are
 * MessageModel entries of type 1 wrapping a ConversationJson, and the type switches in the click,
 * long-click and view methods act only on that type. loadSendList reads all non-empty
 * conversations, sorts them newest first and has ConversationCache load them; the load callback
 * rebuilds dataList and calls refreshList. Unread counts live in AppCache, and opening a list or a
 * chat clears the matching count before code 3 is posted to MainTabbarActivity.newMessageHandler.
 */
package cn.weltavex.mechef.ui.msgcenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.common.util.format.DateUtil;
import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.cache.AppCache;
import cn.weltavex.mechef.cache.ConversationCache;
import cn.weltavex.mechef.constant.BlogTypeEnum;
import cn.weltavex.mechef.ui.MainTabbarActivity;
import cn.weltavex.mechef.ui.chat.ChatActivity;
import cn.weltavex.mechef.ui.widget.ListenerGroup;
import cn.weltavex.mechef.webservice.up.model.ConversationJson;
import cn.weltavex.mechef.webservice.up.model.MessageModel;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.ui.list.MispListFragment;
import cn.weltavex.misp.ui.pop.MispPopListWindow;
import cn.weltavex.misp.ui.pop.MispPopWindowListener;
import cn.weltavex.misp.ui.util.LoadImageUtil;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class MsgCenterFragment extends MispListFragment<MessageModel>{
	private FuegoLog log = FuegoLog.getLog(MsgCenterFragment.class);
	
	/**
	 * Backing list shared by clearData, the load callback and loadConversationsWithRecentChat.
	 * Entries whose type is not 1 would survive clearData(1).
	 */
	private List<MessageModel> dataList = new ArrayList<MessageModel>();
	
	/**
	 * listitem有长按动作时的事件响应，为首选功能列表list,如果是又有长按有点击动作， 单独写，不要调用父类
	 */
	@Override
	public void onItemListLongClick(AdapterView<?> parent, View view, long id, MessageModel msg) {
		// Only conversation rows (type 1) get the delete/start menu; long presses on other types
		// do nothing.
		switch (msg.getType()){
		case 1:
			DeleteChatConversation(parent, view, id, msg);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemListClick(AdapterView<?> parent, View view, long id, MessageModel msg) {
		log.info("Conversation item clicked. item=" + msg);
		
		switch (msg.getType()){
			case 1:
			StartChat(msg);
			break;
		default:
			break;
		}				
	}

	@Override
	public View getListItemView(View view, MessageModel msg) {
		switch (msg.getType()){
		case 1:
			GetConversationView(view, msg);
			break;
		default:
			break;
		}			
		return view;
	}
	
	private void GetConversationView(View view, MessageModel msg){
		TextView name = (TextView) view.findViewById(R.id.item_chat_name);
		TextView date = (TextView) view.findViewById(R.id.item_chat_date);
		TextView content = (TextView) view.findViewById(R.id.item_chat_content);
		ImageView image = (ImageView) view.findViewById(R.id.item_chat_img);
		
		// Name and avatar come from the matched customer when one is known. Otherwise the raw chat
		// user name is shown, except for the admin account, which gets the app logo and the notice
		// title. If both customer and conversation are null, the name view keeps whatever text it
		// already held.
		ConversationJson json = (ConversationJson)msg.getObj();
		EMConversation conv = json.getEmConversation();
		if (json.getCustomer() != null){
			name.setText(json.getCustomer().getNickname());
			if (!ValidatorUtil.isEmpty(json.getCustomer().getHead_img_small())){
				LoadImageUtil.getInstance().loadImage(image, MemoryCache.getImageUrl() + json.getCustomer().getHead_img_small());
			}
		} else if (conv != null){
			if (conv.getUserName().equals("admin")){
				image.setImageResource(R.drawable.app_logo);
				name.setText(getString(R.string.mechef_notice));				
			} else {
				name.setText(conv.getUserName());
			}
		}
		
		if (conv != null && conv.getLastMessage() != null){
			// Formatted as MM-dd HH:mm, for example 03-07 14:05, so no year is shown.
			date.setText(DateUtil.DateToString(new Date(conv.getLastMessage().getMsgTime()), "MM-dd HH:mm"));
			// Only a text message shows its text; an image, voice or file message shows none.
			MessageBody body = conv.getLastMessage().getBody();
			content.setText(body instanceof TextMessageBody ? ((TextMessageBody)body).getMessage() : "");
		} else {
			content.setText("暂无信息");
			date.setText("");
		}

		TextView numView = (TextView) view.findViewById(R.id.chat_new_num);
		// The unread count is keyed by chat user name, and a row with no conversation shows no
		// badge.
		int num = conv == null ? 0 : AppCache.getInstance().getNewChatMessage(conv.getUserName());
		if (num == 0){
			numView.setVisibility(View.GONE);
		} else {
			numView.setText(String.valueOf(num));
			numView.setVisibility(View.VISIBLE);
		}		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		 super.onActivityCreated(savedInstanceState);
		 
	        //UI需要初始化的组件
		 	UpdateNewBlogOperMsgNum();

	        if (savedInstanceState != null
	                 //账号在别处登录
	                 && savedInstanceState.getBoolean("isConflict", false)) {

	         }
	}

	/**
	 * Each badge is shown only for a count above zero, so a zero or negative count hides it. The
	 * fragment's view must already exist, since getView() is dereferenced. The method ends by
	 * posting what = 3 to MainTabbarActivity.newMessageHandler, the same code StartChat sends.
	 */
	public void UpdateNewBlogOperMsgNum(){
		int reply_num = AppCache.getInstance().getNewMsgNum(BlogTypeEnum.REPLY);
		int share_num = AppCache.getInstance().getNewMsgNum(BlogTypeEnum.SHARE);
		int support_num = AppCache.getInstance().getNewMsgNum(BlogTypeEnum.SUPPORT);
		
		TextView replyNumView = (TextView)getView().findViewById(R.id.msg_reply_num);
		TextView shareNumView = (TextView)getView().findViewById(R.id.msg_share_num);
		TextView supportNumView = (TextView)getView().findViewById(R.id.msg_support_num);

		if(reply_num>0){
			replyNumView.setText(String.valueOf(reply_num));
			replyNumView.setVisibility(View.VISIBLE);
		}else{
			replyNumView.setVisibility(View.GONE);
		}

		if(share_num>0){
			shareNumView.setText(String.valueOf(share_num));
			shareNumView.setVisibility(View.VISIBLE);
		}else{
			shareNumView.setVisibility(View.GONE);
		}		

		if(support_num>0){
			supportNumView.setText(String.valueOf(support_num));
			supportNumView.setVisibility(View.VISIBLE);
		}else{
			supportNumView.setVisibility(View.GONE);
		}		
		
        Message newmsg = new Message();
        newmsg.what = 3;
        MainTabbarActivity.newMessageHandler.sendMessage(newmsg);		
	}
	
	
	private void loadConversationsWithRecentChat() {
	        // 获取所有会话，包括陌生人
	        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
	        // 过滤掉messages size为0的conversation
	        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
	        // Iterating the SDK's Hashtable is guarded by the table's own lock, so changes made
	        // through its synchronized methods wait until the copy is done. Empty conversations
	        // are skipped, so getLastMessage() is called only when a message exists.
	        synchronized (conversations) {
	            for (EMConversation conversation : conversations.values()) {
	                if (conversation.getAllMessages().size() != 0) {
	                    sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
	                }
	            }
	        }
	        // A sort failure is only printed, and the list continues in whatever order it was
	        // left.
	        try {
	            sortConversationByLastChatTime(sortList);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        final List<EMConversation> list = new ArrayList<EMConversation>();
	        for (Pair<Long, EMConversation> sortItem : sortList) {
	            list.add(sortItem.second);
	        }
	        
	        Log.d("conversation", "conversation number is:"+list.size());
	        // The callback rebuilds the type-1 entries in the sorted order, newest first. It skips
	        // user names the cache has no entry for, and only then redraws through refreshList.
	        ConversationCache.getInstance().LoadAll(list, new OnConversationLoadFinished(){

				@Override
				public void OnConversationLoadFinished() {
					log.info("onConversationLoadFinished.");

					clearData(1);
					
					// in the sorted order of list, newest first
					for (EMConversation c : list){
						ConversationJson e = ConversationCache.getInstance().get(c.getUserName());
						if (e == null)
							continue;
						MessageModel m = new MessageModel();
						m.setType(1);
						m.setObj(e);
						dataList.add(m);
					}
					refreshList(dataList);					
					
				}});
	        
			// Fills dataList at once from whatever the cache already holds, in the order getAll
			// returns, without calling refreshList. When the callback runs, its rebuild replaces
			// these entries with the sorted ones.
			List<ConversationJson> convList = ConversationCache.getInstance().getAll();
			clearData(1);
			for (ConversationJson e : convList){
				MessageModel m = new MessageModel();
				m.setType(1);
				m.setObj(e);
				dataList.add(m);
			}
	        
	 }
	
	public void clearData(int type){
		synchronized(dataList){
			// Matches are collected first and removed in a second pass, because removing from
			// dataList inside its own for-each loop would throw ConcurrentModificationException.
			List<MessageModel> deleteList = new ArrayList<MessageModel>();
			for (MessageModel json : dataList){
				if (json.getType() == type){
					deleteList.add(json);
				}
			}
			for (MessageModel json : deleteList){
				dataList.remove(json);
			}			
		}		
	}
	
	private void sortConversationByLastChatTime(
	            List<Pair<Long, EMConversation>> conversationList) {
	        Collections.sort(conversationList,
	                new Comparator<Pair<Long, EMConversation>>() {

	                    @Override
	                    public int compare(final Pair<Long, EMConversation> con1,
	                            final Pair<Long, EMConversation> con2) {

	                        // Returns 1 when the second pair is newer, so later times sort first:
	                        // times 100 and 250 come out as 250, 100. Comparing the values instead
	                        // of subtracting them avoids narrowing a long difference to int.
	                        if (con1.first.longValue() == con2.first.longValue()) {
	                            return 0;
	                        } else if (con2.first > con1.first) {
	                            return 1;
	                        } else {
	                            return -1;
	                        }
	                    }

	                });
	    }

	@Override
	public void initRes() {
		fragmentRes.setImage(R.drawable.tab_icon_msg);
		fragmentRes.setName(R.string.tabbar_messagecenter);
		fragmentRes.setFragmentView(R.layout.fregment_msgcenter);
		listViewRes.setListView(R.id.msg_list);
		listViewRes.setListItemView(R.layout.list_item_chat);		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		
		// One listener serves all three entries and tells them apart by view id. Only these three
		// ids are registered, so every click hits one of the cases.
		ListenerGroup.setOnClickListener(rootView, new int[] { R.id.message_item_support, R.id.message_item_share, R.id.message_item_reply },
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						log.info("ItemClicked...");
						int type = BlogOperListActivity.SHARE;
						
						switch (v.getId()) {
						case R.id.message_item_share:
							AppCache.getInstance().clearBlogOperMessage(BlogTypeEnum.SHARE);
							type = BlogOperListActivity.SHARE;
							break;
						case R.id.message_item_reply:
							AppCache.getInstance().clearBlogOperMessage(BlogTypeEnum.REPLY);
							type = BlogOperListActivity.REPLY;
							break;							
						case R.id.message_item_support:
							AppCache.getInstance().clearBlogOperMessage(BlogTypeEnum.SUPPORT);
							type = BlogOperListActivity.SUPPORT;
							break;
						}
						
						// The count was cleared just above, so the rerun of
						// UpdateNewBlogOperMsgNum recalculates the opened kind's badge from the
						// cleared value.
						BlogOperListActivity.jump(getActivity(), type);
						UpdateNewBlogOperMsgNum();						
					}
				});
			
		return rootView;
	}

	@Override
	public void loadSendList() {
		//加载会话
		loadConversationsWithRecentChat();		
	}

	@Override
	public List<MessageModel> loadListRecv(Object obj) {
		// Returns no rows, because conversations come from the chat SDK in loadSendList, which
		// redraws the list itself through refreshList.
		return null;
	}

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments switched with hide and show get this call rather than onResume, so both paths
        // repaint.
        if (!hidden) {
            repaint();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        repaint();
    }
    
	public void DeleteChatConversation(AdapterView<?> parent, View view, long id, MessageModel msg){
		final ConversationJson conv = (ConversationJson)msg.getObj();
		// onConfirmClick picks the action by comparing the chosen label with these same literals,
		// so a label changed here must also be changed there.
		final String[] menuItems=new String[]{"删除会话","开始会话"};
		MispPopListWindow popWin = new MispPopListWindow(getActivity(), new MispPopWindowListener(){

			@Override
			public void onConfirmClick(String value) {
				if ("删除会话".equals(value)){
					log.info("delete conversation");
					// The conversation is removed from both the SDK and ConversationCache before
					// the reload, so the reload finds it in neither.
					EMChatManager.getInstance().deleteConversation(conv.getEmConversation().getUserName());
					ConversationCache.getInstance().remove(conv.getEmConversation().getUserName());
					loadConversationsWithRecentChat();
				} else if ("开始会话".equals(value)){
					log.info("start conversation");
					// Reuses the tap path, which for a type-1 row ends in StartChat.
					onItemListClick(parent, view, id, msg);
				}
			}}, Arrays.asList(menuItems));
		popWin.setLocation(0);
		popWin.setTitle(getActivity().getString(R.string.blog_oper));
		popWin.setShowTitleFlag(true);
		popWin.showWindow(view, null);				
	}
	
	public void StartChat(MessageModel msg){
		ConversationJson conv = (ConversationJson)msg.getObj();
		EMConversation conversation = conv.getEmConversation();		
		String username = conversation.getUserName();
		Intent intent = new Intent(getActivity(), ChatActivity.class);
		// Group and chat-room conversations pass the user name as groupId. One-to-one chats pass
		// it as jump_data, together with the matched customer, which may be null.
		if (conversation.isGroup()) {
			if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
				intent.putExtra("groupId", username);
			} else {
				intent.putExtra("groupId", username);

			}
		} else {
			intent.putExtra("jump_data", username);
			intent.putExtra("customer", conv.getCustomer());
		}
		// The unread count is cleared before repaint so the redrawn row shows no badge. Code 3
		// then goes to the main tab handler, as in UpdateNewBlogOperMsgNum.
		AppCache.getInstance().clearNewChatMessage(username);
		startActivity(intent);
		repaint();
		MainTabbarActivity.newMessageHandler.sendEmptyMessage(3);		
	}
	
}
