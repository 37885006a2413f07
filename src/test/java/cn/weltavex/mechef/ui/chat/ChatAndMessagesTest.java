/*
 * Robolectric tests that drive the chat screen and the Messages tab through taps and typed text,
 * the way a user would. Each test starts and ends with EMChatManager's static message maps
 * cleared, so no messages carry over between tests. messageFrom makes another account send a text
 * by briefly logging the chat manager in as that account. switchTo moves between accounts through
 * the settings screen's logout and the login form. Because loading and sending run asynchronously,
 * each step waits with waitFor or settle before asserting on list rows, the tab badge, AppCache
 * counters or server tables.
 */
package cn.weltavex.mechef.ui.chat;

import static cn.weltavex.mechef.TestSupport.click;
import static cn.weltavex.mechef.TestSupport.clickRow;
import static cn.weltavex.mechef.TestSupport.lastToast;
import static cn.weltavex.mechef.TestSupport.loginAs;
import static cn.weltavex.mechef.TestSupport.rows;
import static cn.weltavex.mechef.TestSupport.startNext;
import static cn.weltavex.mechef.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.weltavex.mechef.AppTestBase;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.TestSupport;
import cn.weltavex.mechef.cache.AppCache;
import cn.weltavex.mechef.ui.LoginActivity;
import cn.weltavex.mechef.ui.MainTabbarActivity;
import cn.weltavex.mechef.ui.base.ChefIndexActivity;
import cn.weltavex.mechef.ui.base.CustomerDetailActivity;
import cn.weltavex.mechef.ui.blog.BlogDetailActivity;
import cn.weltavex.mechef.ui.blog.ReplyAndShareActivity;
import cn.weltavex.mechef.ui.msgcenter.BlogOperListActivity;
import cn.weltavex.mechef.ui.search.SearchChefActivity;
import cn.weltavex.mechef.ui.search.SearchPersonActivity;
import cn.weltavex.mechef.ui.user.SettingActivity;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** Chat and the Messages tab (issue 11): private messages, conversations, blog notifications. */
public class ChatAndMessagesTest extends AppTestBase {

	/**
	 * Returns a default MediaInfo for any data source, so that playing the new-message sound has
	 * media info to use whatever source the app sets.
	 */
	@Before
	public void setUpChat() {
		// the host plays sounds as a phone does: the new-message ringtone has something to play
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// Clearing before the test as well as after it means a test starts empty even if an
		// earlier test class left messages behind.
		clearChat();
	}

	@After
	public void tearDownChat() {
		clearChat();
	}

	/** The chat stand-in keeps every account's messages in static maps: each test starts without any. */
	private static void clearChat() {
		// STORES and PENDING are private static maps on EMChatManager, so they are reached by
		// reflection and emptied in place.
		for (String name : new String[] { "STORES", "PENDING" }) {
			try {
				Field f = EMChatManager.class.getDeclaredField(name);
				f.setAccessible(true);
				((Map<?, ?>) f.get(null)).clear();
			} catch (ReflectiveOperationException e) {
				// A renamed or missing field fails the test at once instead of leaving old
				// messages in place.
				throw new AssertionError(e);
			}
		}
	}

	/** The other phone: the peer's account sends me a text through the chat stand-in while I stay logged in. */
	private static void messageFrom(String peer, String text) {
		// The current user's name is saved first so that the chat login can be put back after
		// sending.
		String me = AppCache.getInstance().getUser().getUser_name();
		// While the chat manager is logged in as the peer, the message below is sent from the
		// peer; the password is empty and there is no callback.
		EMChatManager.getInstance().login(peer, "", null);
		EMMessage m = EMMessage.createSendMessage(EMMessage.Type.TXT);
		m.addBody(new TextMessageBody(text));
		// The receipt names the logged-in user as the recipient.
		m.setReceipt(me);
		EMChatManager.getInstance().sendMessage(m, null);
		// Logging back in as the original user leaves that account as the chat manager's current
		// user before the UI settles.
		EMChatManager.getInstance().login(me, "", null);
		// Lets the work posted by the send and login run before the caller asserts.
		TestSupport.settle();
	}

	/** Logs out through the settings screen and logs in again with another account. */
	private static MainTabbarActivity switchTo(MainTabbarActivity main, String phone) {
		// Tab index 4 is the screen that holds user_list, with the settings row that leads to
		// logout.
		TestSupport.selectTab(main, 4);
		clickRow((ListView) main.findViewById(R.id.user_list), main.getString(R.string.my_menu_sys));
		click(startNext(SettingActivity.class), R.id.setting_exit_btn);
		LoginActivity login = startNext(LoginActivity.class);
		// Clears the activities below the login screen before logging in with the new account.
		TestSupport.clearTaskBelow(login);
		((EditText) login.findViewById(R.id.user_login_name)).setText(phone);
		((EditText) login.findViewById(R.id.user_login_password)).setText("123456");
		click(login, R.id.user_login_submit);
		// The main screen opened by the login is returned; the caller must use it, not the old
		// one.
		MainTabbarActivity next = startNext(MainTabbarActivity.class);
		TestSupport.settle();
		return next;
	}

	/** As 小明: the chat with 王师傅, opened from his page found by the chef search. */
	private static ChatActivity chatWithTheChef(MainTabbarActivity main) {
		// Tab index 1 holds the search buttons, and the chef search returns two rows here.
		TestSupport.selectTab(main, 1);
		click(main, R.id.search_chef_btn);
		SearchChefActivity s = startNext(SearchChefActivity.class);
		ListView list = (ListView) s.findViewById(R.id.search_list_result);
		// Waits for both results before clicking, because the rows are found by their text.
		waitFor(() -> rows(list).size() == 2);
		clickRow(list, "王师傅");
		ChefIndexActivity chef = startNext(ChefIndexActivity.class);
		// The chat button is tapped only after the chef page has loaded its nickname.
		waitFor(() -> "王师傅".equals(text(chef, R.id.user_nickname)));
		click(chef, R.id.chat_btn);
		return startNext(ChatActivity.class);
	}

	/**
	 * Types the text, taps send, and requires the input box to be empty afterwards as the sign
	 * that the send was taken.
	 */
	private static void send(ChatActivity chat, String text) {
		EditText box = (EditText) chat.findViewById(R.id.chat_content);
		// append keeps what is already in the box, such as an emoji picked just before, so the
		// sent text is that emoji followed by this text.
		box.append(text);
		click(chat, R.id.chat_send_btn);
		assertEquals("", box.getText().toString());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static ListView messages(Activity chat) {
		return (ListView) chat.findViewById(R.id.chat_list);
	}

	private static View row(ListView list, int i) {
		// Adapter positions include the list's header views, so the index is shifted by
		// getHeaderViewsCount; a fresh view is built each time because convertView is null.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	/**
	 * Selecting tab index 3 (Messages) first makes msg_list the shown conversation list.
	 */
	private static ListView conversations(MainTabbarActivity main) {
		TestSupport.selectTab(main, 3);
		return (ListView) main.findViewById(R.id.msg_list);
	}

	private static TextView tabBadge(MainTabbarActivity main) {
		// The badge is the chat_new_num view inside the fourth child (index 3) of the tab bar,
		// which is the Messages tab.
		return (TextView) ((ViewGroup) main.findViewById(R.id.tabbar_layout)).getChildAt(3).findViewById(R.id.chat_new_num);
	}

	private static ListView popList() {
		// The pop-up menus in these tests are the most recently shown dialog, and misp_pop_list
		// holds their rows.
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.misp_pop_list);
	}

	private static int drawable(View view, int id) {
		// Returns the resource id that the ImageView's drawable was created from, so avatars can
		// be compared with R.drawable values.
		return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	// ---- one test per job ----

	@Test
	public void job32ChatSendsTextAndEmojiAndDeletesMyMessage() {
		// Logs in as the customer account and opens the chat with the chef account.
		ChatActivity chat = chatWithTheChef(loginAs("13800000001"));
		assertEquals("和王师傅的 私信", text(chat, R.id.misp_title_name));

		click(chat, R.id.chat_emoj);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.emoj_view).getVisibility());
		GridView emoji = (GridView) chat.findViewById(R.id.Emoji_GridView);
		// Picks the first emoji in the grid; it goes into the input box ahead of the text typed
		// next.
		emoji.performItemClick(emoji.getAdapter().getView(0, null, emoji), 0, 0);
		send(chat, "好吃");
		ListView list = messages(chat);
		// The message counts as sent once its pb_sending progress bar is gone.
		waitFor(() -> rows(list).size() == 1 && row(list, 0).findViewById(R.id.pb_sending).getVisibility() == View.GONE);
		View mine = row(list, 0);
		// The bubble text is the emoji from the grid followed by the typed text.
		assertEquals("\uD83D\uDE00好吃", ((TextView) mine.findViewById(R.id.tv_chatcontent)).getText().toString());
		assertEquals(View.GONE, mine.findViewById(R.id.msg_status).getVisibility());
		// The timestamp has the form yyyy-MM-dd HH:mm:ss, checked with a pattern because the time
		// changes from run to run.
		assertTrue(((TextView) mine.findViewById(R.id.timestamp)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertTrue(((ImageView) mine.findViewById(R.id.iv_userhead)).getDrawable() != null);

		send(chat, "明天见");
		waitFor(() -> rows(list).size() == 2);
		// Row 0 is the older message, so long-pressing it and deleting it leaves only the newer
		// one.
		row(list, 0).findViewById(R.id.tv_chatcontent).performLongClick();
		// On a message the pop-up offers exactly one action, deleting it.
		assertEquals(List.of("删除消息"), rows(popList()));
		clickRow(popList(), "删除消息");
		assertEquals(1, rows(list).size());
		assertTrue(rows(list).get(0).endsWith("明天见"));
		// The delete also removes the message from the stored conversation with the chef account,
		// not just from the list.
		assertEquals(1, EMChatManager.getInstance().getConversation("13800000002").getAllMessages().size());
	}

	@Test
	public void job7AMessageCountsOnTheTabAndAppearsLiveInItsOpenChat() {
		MainTabbarActivity main = loginAs("13800000001");
		// The chef account sends one text while the customer account stays logged in.
		messageFrom("13800000002", "在吗");
		waitFor(() -> tabBadge(main).getVisibility() == View.VISIBLE);
		assertEquals("1", tabBadge(main).getText().toString());
		// AppCache counts unread messages per peer, and this one sender has one.
		assertEquals(1, AppCache.getInstance().getNewChatMessage("13800000002"));

		ListView list = conversations(main);
		waitFor(() -> rows(list).size() == 1);
		clickRow(list, "王师傅");
		ChatActivity chat = startNext(ChatActivity.class);
		// Opening that conversation's chat hides the tab badge.
		waitFor(() -> tabBadge(main).getVisibility() == View.GONE);
		assertEquals(1, rows(messages(chat)).size());

		messageFrom("13800000002", "晚上一起吃饭");
		waitFor(() -> rows(messages(chat)).size() == 2);
		// rows joins a row's texts with " | ", so a received message reads as the sender's
		// nickname, then the text.
		assertTrue(rows(messages(chat)).get(1).contains("王师傅 | 晚上一起吃饭"));
		TestSupport.settle();
		// A message that arrives while its chat is open adds nothing to the unread total, so the
		// badge stays hidden.
		assertEquals(0, AppCache.getInstance().getNewMsgs());
		assertEquals(View.GONE, tabBadge(main).getVisibility());

		// messages that reached an account while it was logged out are each counted at its next login
		ChatActivity toChef = chatWithTheChef(main);
		// Sends two messages to the chef account while it is logged out.
		send(toChef, "今晚有空吗");
		send(toChef, "想预约周六");
		MainTabbarActivity chef = switchTo(main, "13800000002");
		// After switching accounts, both offline messages count: the badge shows 2.
		waitFor(() -> "2".equals(tabBadge(chef).getText().toString()));
		ListView list2 = conversations(chef);
		waitFor(() -> rows(list2).size() == 1 && rows(list2).get(0).startsWith("小明"));
		// A conversation row shows the last message, with the unread count of 2 next to it.
		assertEquals("想预约周六", ((TextView) row(list2, 0).findViewById(R.id.item_chat_content)).getText().toString());
		assertEquals("2", ((TextView) row(list2, 0).findViewById(R.id.chat_new_num)).getText().toString());
	}

	@Test
	public void job34ConversationsShowPeerLastTextTimeAndUnreadCount() {
		// This time the chef account starts the chat, from the customer detail page found by the
		// person search.
		MainTabbarActivity chef = loginAs("13800000002");
		TestSupport.selectTab(chef, 1);
		click(chef, R.id.search_person_btn);
		SearchPersonActivity search = startNext(SearchPersonActivity.class);
		((EditText) search.findViewById(R.id.search_list_title)).setText("小明");
		click(search, R.id.misp_title_save);
		ListView found = (ListView) search.findViewById(R.id.search_list_result);
		waitFor(() -> rows(found).size() == 1);
		clickRow(found, "小明");
		CustomerDetailActivity detail = startNext(CustomerDetailActivity.class);
		waitFor(() -> "小明".equals(text(detail, R.id.user_nickname)));
		click(detail, R.id.customer_detail_letter_btn);
		ChatActivity chat = startNext(ChatActivity.class);
		assertEquals("和小明的 私信", text(chat, R.id.misp_title_name));
		send(chat, "明天见");

		MainTabbarActivity main = switchTo(chef, "13800000001");
		// After switching to the customer account, its one unread message shows on the tab badge.
		waitFor(() -> "1".equals(tabBadge(main).getText().toString()));
		ListView list = conversations(main);
		waitFor(() -> rows(list).size() == 1 && rows(list).get(0).startsWith("王师傅"));
		View conv = row(list, 0);
		assertEquals("明天见", ((TextView) conv.findViewById(R.id.item_chat_content)).getText().toString());
		// A conversation's date has the form MM-dd HH:mm, which is shorter than the timestamp in
		// the chat itself.
		assertTrue(((TextView) conv.findViewById(R.id.item_chat_date)).getText().toString().matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertEquals("1", ((TextView) conv.findViewById(R.id.chat_new_num)).getText().toString());

		clickRow(list, "王师傅");
		ChatActivity opened = startNext(ChatActivity.class);
		assertEquals("和王师傅的 私信", text(opened, R.id.misp_title_name));
		assertTrue(rows(messages(opened)).get(0).contains("王师傅 | 明天见"));
		// Opening the chat clears both the row's unread count and the tab badge.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.chat_new_num).getVisibility());
		assertEquals(View.GONE, tabBadge(main).getVisibility());

		// The long-click listener is called directly; its position is offset by the header count,
		// the same as for item clicks.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), list.getHeaderViewsCount(), 0);
		// On a conversation the pop-up offers deleting it or starting a chat, in that order.
		assertEquals(List.of("删除会话", "开始会话"), rows(popList()));
		clickRow(popList(), "开始会话");
		assertEquals("和王师傅的 私信", text(startNext(ChatActivity.class), R.id.misp_title_name));
	}

	@Test
	public void job11PeersAreLoadedOnceAndAdminIsTheNotice() {
		MainTabbarActivity main = loginAs("13800000001");
		// A message from the admin account is shown as the app's notice row, not as a person.
		messageFrom("admin", "欢迎来到咪厨");
		messageFrom("13800000004", "你好");
		ListView list = conversations(main);
		waitFor(() -> rows(list).size() == 2 && String.join("", rows(list)).contains("小红"));
		// The peer who wrote last comes first in the list.
		assertTrue(rows(list).get(0).startsWith("小红 | ")); // newest first
		assertTrue(rows(list).get(1).startsWith(main.getString(R.string.mechef_notice)));
		assertTrue(rows(list).get(1).contains("欢迎来到咪厨"));
		// The notice row uses the app logo as its image.
		assertEquals(R.drawable.app_logo, drawable(row(list, 1), R.id.item_chat_img));

		// Changes the peer's nickname on the server before logging in again.
		server.set("customer", 4, "nickname", "小红红");
		MainTabbarActivity again = switchTo(main, "13800000001");
		ListView reloaded = conversations(again);
		waitFor(() -> rows(reloaded).size() == 2);
		TestSupport.settle();
		assertTrue(String.join("", rows(reloaded)).contains("小红 |"));
		// After logging in again the old nickname is still shown, so peer details were not fetched
		// a second time.
		assertFalse(String.join("", rows(reloaded)).contains("小红红"));

		clickRow(reloaded, main.getString(R.string.mechef_notice));
		ChatActivity chat = startNext(ChatActivity.class);
		// The notice chat's title and avatar use the app's own name and logo.
		assertEquals("和咪厨的 私信", text(chat, R.id.misp_title_name));
		assertEquals(R.drawable.app_logo, drawable(row(messages(chat), 0), R.id.iv_userhead));
		assertTrue(rows(messages(chat)).get(0).contains("咪厨 | 欢迎来到咪厨"));
	}

	@Test
	public void job35BlogNotificationsListOthersLikesAndRepliesOnMyBlogs() {
		// Logs in as the chef account, whose home feed shows four blogs.
		MainTabbarActivity main = loginAs("13800000002");
		// a reply of my own on my own blog is no notification
		ListView feed = ((PullToRefreshListView) main.findViewById(R.id.home_bloglist)).getRefreshableView();
		waitFor(() -> rows(feed).size() == 4);
		// Starts after the header views and long-presses the blog whose text contains the search
		// word.
		for (int i = feed.getHeaderViewsCount(); i < feed.getAdapter().getCount(); i++) {
			View blog = feed.getAdapter().getView(i, null, feed);
			if (TestSupport.texts(blog).contains("水煮牛肉")) {
				blog.findViewById(R.id.home_bloglist_item_content).performLongClick();
				break;
			}
		}
		clickRow(popList(), "回复");
		ReplyAndShareActivity reply = startNext(ReplyAndShareActivity.class);
		((EditText) reply.findViewById(R.id.reply_blog_content)).setText("谢谢捧场");
		click(reply, R.id.reply_blog_submit);
		startNext(BlogDetailActivity.class);
		// The server now holds three blog_oper rows, the chef's own reply among them.
		assertEquals(3, server.table("blog_oper").size());

		TestSupport.selectTab(main, 3);
		click(main, R.id.message_item_reply);
		BlogOperListActivity replies = startNext(BlogOperListActivity.class);
		assertEquals("回复", text(replies, R.id.misp_title_name));
		ListView list = (ListView) replies.findViewById(R.id.misp_info_list);
		// Even so the replies list shows one row, the other user's reply; the later settle and
		// re-check show it stays at one.
		waitFor(() -> rows(list).size() == 1);
		TestSupport.settle();
		assertEquals(1, rows(list).size());
		assertTrue(rows(list).get(0).startsWith("小红回复你的博客 | "));
		// Each notification row ends with the text of the blog it concerns.
		assertTrue(rows(list).get(0).endsWith("今天做了一道水煮牛肉，欢迎来尝！"));

		click(main, R.id.message_item_support);
		BlogOperListActivity likes = startNext(BlogOperListActivity.class);
		ListView liked = (ListView) likes.findViewById(R.id.misp_info_list);
		waitFor(() -> rows(liked).size() == 1);
		assertTrue(rows(liked).get(0).startsWith("小红赞了你的博客"));
		clickRow(liked, "小红赞了你的博客");
		// Tapping a like opens that blog's detail with jump_id 1.
		assertEquals(1, startNext(BlogDetailActivity.class).getIntent().getSerializableExtra("jump_id"));

		click(main, R.id.message_item_share);
		BlogOperListActivity shares = startNext(BlogOperListActivity.class);
		TestSupport.settle();
		assertEquals("分享", text(shares, R.id.misp_title_name));
		// No one shared a blog, so the shares list is empty.
		assertTrue(rows((ListView) shares.findViewById(R.id.misp_info_list)).isEmpty());
	}

	// ---- rules and error paths ----

	@Test
	public void deletingAConversationRemovesItFromTheList() {
		MainTabbarActivity main = loginAs("13800000001");
		messageFrom("13800000002", "在吗");
		messageFrom("13800000004", "你好");
		ListView list = conversations(main);
		waitFor(() -> rows(list).size() == 2);
		// The two conversations may come in either order, so the index of the chef's row is worked
		// out from its text.
		int i = TestSupport.texts(row(list, 0)).contains("王师傅") ? 0 : 1;
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, i), i + list.getHeaderViewsCount(), 0);
		clickRow(popList(), "删除会话");
		waitFor(() -> rows(list).size() == 1);
		assertTrue(rows(list).get(0).startsWith("小红"));
		// Deleting a conversation also removes it from EMChatManager, where lookup then returns
		// null.
		assertEquals(null, EMChatManager.getInstance().getConversation("13800000002"));
	}

	@Test
	public void reopeningAChatShowsItsEarlierMessagesInOrder() {
		MainTabbarActivity main = loginAs("13800000001");
		ChatActivity chat = chatWithTheChef(main);
		send(chat, "第一句");
		waitFor(() -> rows(messages(chat)).size() == 1);
		// A received message falls between the two sent ones, so the order is sent, received,
		// sent.
		messageFrom("13800000002", "第二句");
		waitFor(() -> rows(messages(chat)).size() == 2);
		send(chat, "第三句");
		waitFor(() -> rows(messages(chat)).size() == 3);

		// Opening the chat again from the chef page reloads all three messages from history,
		// oldest first.
		ChatActivity again = chatWithTheChef(main);
		List<String> shown = rows(messages(again));
		assertEquals(3, shown.size());
		assertTrue(shown.get(0).endsWith("第一句"));
		assertTrue(shown.get(1).endsWith("王师傅 | 第二句"));
		assertTrue(shown.get(2).endsWith("第三句"));
	}

	@Test
	public void aPeerWithoutANicknameCanBeRead() {
		// Clears the peer's nickname on the server before that peer sends a message.
		server.set("customer", 4, "nickname", null);
		MainTabbarActivity main = loginAs("13800000001");
		messageFrom("13800000004", "你好");
		ListView list = conversations(main);
		waitFor(() -> rows(list).size() == 1);
		TestSupport.settle();
		// With no nickname to click by, the row is found by its message text.
		clickRow(list, "你好");
		// The row holds only the time and the text; the pattern allows no name part.
		assertTrue(rows(messages(startNext(ChatActivity.class))).get(0).matches("[-\\d :]+ \\| 你好")); // time, no name, text
	}

	@Test
	public void chattingWithMyselfIsRefusedAndAChatWithoutAPeerCloses() {
		// The chef account opens its own chef page and taps chat.
		MainTabbarActivity main = loginAs("13800000002");
		TestSupport.selectTab(main, 1);
		click(main, R.id.search_chef_btn);
		SearchChefActivity s = startNext(SearchChefActivity.class);
		ListView list = (ListView) s.findViewById(R.id.search_list_result);
		waitFor(() -> rows(list).size() == 2);
		clickRow(list, "王师傅");
		ChefIndexActivity chef = startNext(ChefIndexActivity.class);
		waitFor(() -> "王师傅".equals(text(chef, R.id.user_nickname)));
		click(chef, R.id.chat_btn);
		assertEquals(chef.getString(R.string.not_chat_myself), lastToast());

		// ChatActivity started with an Intent that has no extras shows an error toast and finishes
		// at once.
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)).setup().get();
		assertEquals("系统错误", lastToast());
		assertTrue(chat.isFinishing());
	}
}
