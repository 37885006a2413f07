/*
 * Drives the home tab and blog screens end to end under Robolectric, checking both what the
 * screens show and which rows the server tables hold afterwards. Each test logs in through
 * loginAs, reads the feed through feed, and finds rows by their text with row, which scrolls the
 * list so the row's view exists. Gestures are built as timed MotionEvent sequences by drag, press,
 * pull, scrollToEnd and swipe, each followed by pass or settle so posted work can run. In the seed
 * data the logged-in user is id 1, owns blog 3 and follows user 2. The chef's blog is blog 1, with
 * one reply and two images, and blog_oper starts with two rows.
 */
package cn.weltavex.mechef.ui.home;

import static cn.weltavex.mechef.TestSupport.click;
import static cn.weltavex.mechef.TestSupport.clickRow;
import static cn.weltavex.mechef.TestSupport.lastToast;
import static cn.weltavex.mechef.TestSupport.loginAs;
import static cn.weltavex.mechef.TestSupport.nextIntent;
import static cn.weltavex.mechef.TestSupport.pass;
import static cn.weltavex.mechef.TestSupport.rows;
import static cn.weltavex.mechef.TestSupport.settle;
import static cn.weltavex.mechef.TestSupport.startNext;
import static cn.weltavex.mechef.TestSupport.texts;
import static cn.weltavex.mechef.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.content.ContextWrapper;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.weltavex.mechef.AppTestBase;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.TestSupport;
import cn.weltavex.mechef.cache.AppCache;
import cn.weltavex.mechef.ui.MainTabbarActivity;
import cn.weltavex.mechef.ui.StartActivity;
import cn.weltavex.mechef.ui.base.ChefIndexActivity;
import cn.weltavex.mechef.ui.base.CustomerDetailActivity;
import cn.weltavex.mechef.ui.base.ImageShowActivity;
import cn.weltavex.mechef.ui.base.ImageZoomActivity;
import cn.weltavex.mechef.ui.base.ShopDetailActivity;
import cn.weltavex.mechef.ui.blog.BlogDetailActivity;
import cn.weltavex.mechef.ui.blog.ReplyAndShareActivity;
import cn.weltavex.mechef.ui.search.SearchPersonActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** Home tab and blogs: the feed and its cache, world/friends, authors, detail, images, like, reply, share, menu. */
public class HomeAndBlogTest extends AppTestBase {

	/**
	 * Content of the chef's seed blog. Rows are matched by substring, so any text unique to one
	 * row works too, as the shorter keys used elsewhere show.
	 */
	private static final String CHEF_BLOG = "今天做了一道水煮牛肉，欢迎来尝！";


	@Test
	public void job9OfflineColdStartShowsTheCachedFeedNewestFirst() {
		loginAs("13800000001");
		// Stopping the server before the restart makes every later load fail, so whatever the feed
		// shows must come from the cache filled by the login above.
		server.stop(); // offline
		TestSupport.restartApp();
		// setup runs the start screen through its lifecycle; pass(2100) then lets its delayed
		// hand-off to the main tabs fire, which startNext picks up.
		Robolectric.buildActivity(StartActivity.class).setup();
		pass(2100);
		MainTabbarActivity main = startNext(MainTabbarActivity.class);
		ListView list = feed(main);
		List<String> rows = rows(list);
		assertEquals(4, rows.size());
		// Newest first: the newest cached blog leads and the chef's, the oldest of the four, comes
		// last.
		assertTrue(rows.get(0).startsWith("小红") && rows.get(3).startsWith("王师傅"));
		waitFor(() -> "网络连接失败，请检查网络".equals(lastToast()));
		// The failed refresh keeps the cached rows rather than clearing them.
		assertEquals(4, rows(list).size());
		// The spinner check shows the pull-to-refresh view is told the refresh ended even when the
		// request failed; otherwise the list would stay refreshing.
		pull(main); // the failed pull stops its spinner
		waitFor(() -> !((PullToRefreshListView) main.findViewById(R.id.home_bloglist)).isRefreshing());
	}

	@Test
	public void job12WorldFeedShowsRowsPullsNewBlogsAndPagesToTheEnd() {
		MainTabbarActivity main = loginAs("13800000001");
		ListView list = feed(main);
		// The four seed blogs, newest first. The chef's blog is the one with a reply, hence its
		// nonzero counts.
		assertEquals(Arrays.asList("小红 | 1天前 | 上海的生煎包真好吃。 | 分享 | 0 | 回复 | 0 | 0",
				"小明 | 1天前 | 第一次学做菜，好开心。 | 分享 | 0 | 回复 | 0 | 0",
				"味道小馆 | 1天前 | 味道小馆周末美食节开始啦，全场八折。 | 分享 | 0 | 回复 | 0 | 0",
				"王师傅 | 1天前 | " + CHEF_BLOG + " | 分享 | 0 | 回复 | 1 | 1"), rows(list));
		View chef = row(list, CHEF_BLOG);
		// drawable compares resource ids, so the author's role is checked through the icon picked
		// for it.
		assertEquals(R.drawable.icon_user_chef, drawable(chef, R.id.home_bloglist_item_user_icon));
		// The chef's blog has two images, so the second slot shows and the third stays GONE.
		assertEquals(View.VISIBLE, chef.findViewById(R.id.blog_img2).getVisibility());
		assertEquals(View.GONE, chef.findViewById(R.id.blog_img3).getVisibility());

		// someone else posts from another phone
		server.put("blog", map("user_id", 4, "blog_content", "5paw55qE5LiA5aSp", "blog_imgs_small", "[]", "blog_imgs_large", "[]"));
		// The pull must fetch only the blog newer than those shown. That blog then appears on top
		// with a relative time, since it was stored a moment before.
		pull(main);
		waitFor(() -> rows(list).size() == 5);
		assertEquals("小红 | 刚刚 | 新的一天 | 分享 | 0 | 回复 | 0 | 0", rows(list).get(0));

		// Paging past the end adds no row; the toast says there is nothing more to load.
		scrollToEnd(list);
		waitFor(() -> main.getString(R.string.msg_no_load).equals(lastToast()));
		assertEquals(5, rows(list).size());
	}

	@Test
	public void aSecondPullWithNoNewBlogsSaysNoUpdate() {
		MainTabbarActivity main = loginAs("13800000001");
		// Login has already loaded the newest blogs, so a pull right away finds none and reports
		// no update while the four rows stay.
		pull(main);
		waitFor(() -> main.getString(R.string.msg_no_update).equals(lastToast()));
		assertEquals(4, rows(feed(main)).size());
	}

	@Test
	public void job13FriendsFilterPullsOnlyBlogsOfFollowedUsersAndWorldStays() {
		MainTabbarActivity main = loginAs("13800000001");
		ListView list = feed(main);
		click(main, R.id.home_filter_btn);
		clickRow(popList(), "好友");
		assertEquals("好友", ((TextView) main.findViewById(R.id.home_filter_btn)).getText().toString());
		// Switching to the friends filter empties the list until a pull fills it, so world rows
		// are not reused there.
		assertEquals(0, rows(list).size());

		pull(main);
		// Only the chef, the one followed author, has a blog, so exactly one row arrives.
		waitFor(() -> rows(list).size() == 1);
		assertTrue(rows(list).get(0).startsWith("王师傅"));

		click(main, R.id.home_filter_btn);
		clickRow(popList(), "全部");
		assertEquals("全部", ((TextView) main.findViewById(R.id.home_filter_btn)).getText().toString());
		// Going back to all shows the four world rows at once with no pull, so the world list is
		// kept while friends are shown.
		assertEquals(4, rows(list).size());
	}

	@Test
	public void job14FindFriendsListsThePeopleIFollow() {
		MainTabbarActivity main = loginAs("13800000001");
		click(main, R.id.home_other_menu);
		clickRow(popList(), "添加好友");
		SearchPersonActivity search = startNext(SearchPersonActivity.class);
		ListView list = (ListView) search.findViewById(R.id.search_list_result);
		// The results load asynchronously. Wait for any, then require exactly one: the single
		// followed user.
		waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals(1, rows(list).size());
		assertTrue(rows(list).get(0).contains("王师傅"));
	}

	@Test
	public void job15TheAuthorAreaOpensTheChefShopOrCustomerPage() {
		ListView list = feed(loginAs("13800000001"));
		// The three arrays run in parallel. The author area of blog i must open screen i for user
		// id i + 2, e.g. i = 1 gives the shop page for user 3, and that page must then show author
		// i's name.
		String[] blogs = { CHEF_BLOG, "味道小馆周末", "生煎包" };
		Class<?>[] pages = { ChefIndexActivity.class, ShopDetailActivity.class, CustomerDetailActivity.class };
		String[] authors = { "王师傅", "味道小馆", "小红" };
		for (int i = 0; i < blogs.length; i++) {
			row(list, blogs[i]).findViewById(R.id.home_bloglist_item_user_view).performClick();
			// nextIntent reads the intent the click asked for without starting it;
			// TestSupport.start then launches it.
			Intent next = nextIntent();
			assertEquals(pages[i].getName(), next.getComponent().getClassName());
			assertEquals(i + 2, next.getIntExtra("userid", 0));
			View page = TestSupport.start(next).getWindow().getDecorView();
			// Copied to a local because the lambda below may only capture effectively final
			// variables, which the loop index is not.
			String author = authors[i];
			waitFor(() -> texts(page).contains(author));
		}
	}

	@Test
	public void job16BlogDetailShowsTheBlogAndItsRepliesOrNone() {
		MainTabbarActivity main = loginAs("13800000001");
		ListView list = feed(main);
		View chef = row(list, CHEF_BLOG);
		tap(chef, R.id.home_bloglist_item_content);
		BlogDetailActivity detail = startNext(BlogDetailActivity.class);
		ListView replies = (ListView) detail.findViewById(R.id.home_blog_reply_list);
		// Waiting on the adapter count covers the asynchronous load of the chef blog's single seed
		// reply.
		waitFor(() -> replies.getAdapter().getCount() == 1);
		assertTrue(texts(detail.findViewById(R.id.blog_detail_view)).contains("王师傅 | 1天前 | " + CHEF_BLOG));
		// Replies carry an absolute timestamp, unlike the relative time on blog rows.
		assertEquals("小红 | 2024-05-01 13:05:00 | 看起来很好吃！", rows(replies).get(0));
		assertEquals(View.GONE, detail.findViewById(R.id.blog_none_view).getVisibility());
		detail.finish(); // back on Home, a row's menu opens on Home's screen
		chef.findViewById(R.id.home_bloglist_item_content).performLongClick();
		// The long press must build its dialog on Home's context, checked by unwrapping the
		// dialog's ContextWrapper.
		assertSame(main, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());

		// A blog with no replies shows blog_none_view instead and still shows its own content.
		tap(row(list, "生煎包"), R.id.home_bloglist_item_content);
		BlogDetailActivity none = startNext(BlogDetailActivity.class);
		waitFor(() -> none.findViewById(R.id.blog_none_view).getVisibility() == View.VISIBLE);
		assertTrue(texts(none.findViewById(R.id.blog_detail_view)).contains("上海的生煎包真好吃。"));
	}

	@Test
	public void job17BlogImagesPageWithTheCaptionAndStopAtTheEnds() {
		ListView list = feed(loginAs("13800000001"));
		ImageView thumbnail = (ImageView) row(list, CHEF_BLOG).findViewById(R.id.blog_img2);
		// Until the image has loaded the thumbnail has no drawable, and the click would have
		// nothing to show.
		waitFor(() -> thumbnail.getDrawable() != null); // the seed blog's image is served and shown
		thumbnail.performClick();
		ImageShowActivity show = startNext(ImageShowActivity.class);
		assertEquals(CHEF_BLOG, ((TextView) show.findViewById(R.id.imageshow_context)).getText().toString());

		// A negative dx swipes left, moving from the first image to the second; the zoom screen
		// must then ask for the second image's path.
		swipe(show, -100); // to the left: next image
		click(show, R.id.image_zoom);
		ImageZoomActivity zoom = startNext(ImageZoomActivity.class);
		assertEquals("seed/blog1_2.jpg", zoom.getIntent().getStringExtra("image"));

		// With two images, a further left swipe from the second is refused. The two right swipes
		// go back to the first and then past it, giving the first-image toast.
		swipe(show, -100);
		assertEquals("已是最后一张", lastToast());
		swipe(show, 100);
		swipe(show, 100);
		assertEquals("已是第一张", lastToast());
	}

	@Test
	public void job18LikeCountsOnTheServerAndMyOwnBlogIsRefused() {
		ListView list = feed(loginAs("13800000001"));
		View row = row(list, "生煎包");
		row.findViewById(R.id.home_bloglist_view_support).performClick();
		// The count changes only after the server answers, hence the wait.
		waitFor(() -> "1".equals(text(row, R.id.home_bloglist_item_supportnum)));
		assertEquals(R.drawable.icon_f03_a, drawable(row, R.id.home_bloglist_item_support));
		// likes counts blog_oper rows of type 1 for blog 4 by user 1; exactly one shows a single
		// like was stored.
		assertEquals(1, likes(4, 1));
		assertEquals(1, server.row("blog", 4).get("support_num"));

		// Blog 3 is user 1's own, so the like is refused with a toast and the server's support_num
		// stays 0.
		row(list, "第一次学做菜").findViewById(R.id.home_bloglist_view_support).performClick();
		assertEquals("不能赞自己", lastToast());
		assertEquals(0, server.row("blog", 3).get("support_num"));
	}

	@Test
	public void unlikingRemovesMyLikeFromTheServer() {
		ListView list = feed(loginAs("13800000001"));
		View row = row(list, "生煎包");
		row.findViewById(R.id.home_bloglist_view_support).performClick();
		waitFor(() -> "1".equals(text(row, R.id.home_bloglist_item_supportnum)));
		assertEquals(1, likes(4, 1));
		// A second tap toggles the like off: the icon reverts, and both the like row and
		// support_num go back to 0.
		row.findViewById(R.id.home_bloglist_view_support).performClick();
		waitFor(() -> "0".equals(text(row, R.id.home_bloglist_item_supportnum)));
		assertEquals(R.drawable.icon_f03, drawable(row, R.id.home_bloglist_item_support));
		assertEquals(0, likes(4, 1));
		assertEquals(0, server.row("blog", 4).get("support_num"));
	}

	@Test
	public void job19ReplyIsStoredAndShownOnTheBlog() {
		ListView list = feed(loginAs("13800000001"));
		tap(row(list, CHEF_BLOG), R.id.home_bloglist_view_reply);
		ReplyAndShareActivity reply = startNext(ReplyAndShareActivity.class);
		// The reply screen's title names the blog's author.
		assertEquals("回复 王师傅", ((TextView) reply.findViewById(R.id.reply_blog_title)).getText().toString());
		((EditText) reply.findViewById(R.id.reply_blog_content)).setText("我也想学");
		click(reply, R.id.reply_blog_submit);
		BlogDetailActivity detail = startNext(BlogDetailActivity.class);
		// Submitting replaces the reply screen with the blog's detail: the reply screen finishes
		// and detail starts.
		assertTrue(reply.isFinishing());
		ListView replies = (ListView) detail.findViewById(R.id.home_blog_reply_list);
		waitFor(() -> replies.getAdapter().getCount() == 2);
		// The pattern accepts any timestamp of digits, dashes, colons and spaces, since the time
		// is set when the reply is stored.
		assertTrue(rows(replies).get(1).matches("小明 \\| [-: 0-9]+ \\| 我也想学"));
		// Blog 1 is the chef's blog: its one seed reply plus this one gives 2.
		assertEquals(2, server.row("blog", 1).get("reply_num"));
		// With two seed blog_oper rows, the reply is row 3. Its oper_content must equal this fixed
		// string for the typed text.
		assertEquals("5oiR5Lmf5oOz5a2m", server.row("blog_oper", 3).get("oper_content"));
	}

	@Test
	public void aReplyWithEmptyTextIsRefused() {
		ListView list = feed(loginAs("13800000001"));
		tap(row(list, CHEF_BLOG), R.id.home_bloglist_view_reply);
		ReplyAndShareActivity reply = startNext(ReplyAndShareActivity.class);
		click(reply, R.id.reply_blog_submit);
		// settle runs any posted work before the checks, so a submit that went through would show
		// below.
		settle();
		assertEquals("请输入内容", lastToast());
		assertFalse(reply.isFinishing());
		// Still only the two seed blog_oper rows: nothing was stored.
		assertEquals(2, server.table("blog_oper").size());
	}

	@Test
	public void job20ShareForwardsTheBlogAndOpensTheNewOne() {
		ListView list = feed(loginAs("13800000001"));
		tap(row(list, CHEF_BLOG), R.id.home_bloglist_view_share);
		ReplyAndShareActivity share = startNext(ReplyAndShareActivity.class);
		((EditText) share.findViewById(R.id.reply_blog_content)).setText("推荐");
		click(share, R.id.reply_blog_submit);
		BlogDetailActivity detail = startNext(BlogDetailActivity.class);
		// The new content is the share prefix, the typed text, "//@", the original author, a colon
		// and the original content.
		String forwarded = "分享：推荐//@王师傅:" + CHEF_BLOG;
		waitFor(() -> texts(detail.findViewById(R.id.blog_detail_view)).contains("小明 | 刚刚 | " + forwarded));
		// Four seed blogs, so the shared one is row 5. It belongs to user 1 and carries over blog
		// 1's large images, and blog 1's share_num goes from 0 to 1.
		Map<String, Object> blog = server.row("blog", 5);
		assertEquals(1, blog.get("user_id"));
		assertEquals(server.row("blog", 1).get("blog_imgs_large"), blog.get("blog_imgs_large"));
		assertEquals(1, server.row("blog", 1).get("share_num"));
	}

	@Test
	public void job21LongPressDeletesMyBlogAndFollowsAnotherAuthor() {
		ListView list = feed(loginAs("13800000001"));
		// press sends real touch events rather than calling performLongClick, so it also checks
		// that lifting after a long press opens no blog.
		press(row(list, "第一次学做菜").findViewById(R.id.home_bloglist_item_content));
		// Long-pressing the user's own blog adds delete to reply and share.
		assertEquals(Arrays.asList("删除", "回复", "分享"), rows(popList()));
		assertNull(nextIntent()); // the long press opens no blog
		clickRow(popList(), "删除");
		waitFor(() -> rows(list).size() == 3);
		assertNull(server.row("blog", 3));

		// Whether the menu offers follow depends on AppCache's follow list, which loads
		// asynchronously. Wait until it knows user 2 is followed.
		waitFor(() -> AppCache.getInstance().isConcerned(2)); // my follows have loaded
		row(list, CHEF_BLOG).findViewById(R.id.home_bloglist_item_content).performLongClick();
		// The chef is already followed and the blog is not the user's own, so only reply and share
		// are offered.
		assertEquals(Arrays.asList("回复", "分享"), rows(popList()));
		// User 4 is not followed, so this blog's menu offers follow, which stores a concern row
		// from 1 to 4.
		row(list, "生煎包").findViewById(R.id.home_bloglist_item_content).performLongClick();
		clickRow(popList(), "关注");
		waitFor(() -> "已关注".equals(lastToast()));
		assertTrue(server.table("concern").stream()
				.anyMatch(c -> c.get("concern_user_id").equals(1) && c.get("concerned_user_id").equals(4)));
	}

	// ---- helpers ----

	private static ListView feed(MainTabbarActivity main) {
		// pass(100) lets the pending load and layout run before the inner ListView is returned.
		pass(100);
		return ((PullToRefreshListView) main.findViewById(R.id.home_bloglist)).getRefreshableView();
	}

	/** Scrolls the feed to the row that shows this text and returns it as drawn on screen. */
	private static View row(ListView list, String text) {
		List<String> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(text)) {
				// Rows count from 0, but list positions count the headers first, so row i is
				// position i plus the header count.
				list.setSelection(i + list.getHeaderViewsCount());
				pass(100);
				// getChildAt indexes only the views on screen, hence the subtraction. E.g. with
				// one header and row 3 scrolled to the top, position 4 minus first visible 4 gives
				// child 0.
				return list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
			}
		}
		// The message lists every row so a failed match shows what the feed held.
		throw new AssertionError("no row shows " + text + " in " + rows);
	}

	private static void tap(View row, int id) {
		row.findViewById(id).performClick();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int drawable(View row, int id) {
		// shadowOf exposes the resource id the drawable was created from, so icons are compared by
		// id rather than by image.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The list of the latest pop-up menu. */
	private static ListView popList() {
		// The pop-up list's id comes from the misp library's R class, not the app's.
		return (ListView) ShadowDialog.getLatestDialog().findViewById(cn.weltavex.misp.R.id.misp_pop_list);
	}

	private long likes(int blog, int user) {
		// oper_type 1 marks a like. The result is 0 or 1 when likes toggle.
		return server.table("blog_oper").stream().filter(o -> o.get("blog_id").equals(blog)
				&& o.get("oper_user_id").equals(user) && o.get("oper_type").equals(1)).count();
	}

	/**
	 * Arguments alternate key and value, and keys must be Strings. An odd count throws
	 * ArrayIndexOutOfBoundsException at the last key, and a repeated key keeps its last value.
	 */
	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}

	/** A finger goes down at the first y, moves slowly through the others, and lifts. */
	private static void drag(View view, float... ys) {
		// All events share down time t and are spaced 500 ms apart in event time. E.g. four ys
		// give the down at t, moves at t+500, t+1000 and t+1500, and the up at t+2000.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
		for (int i = 1; i < ys.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 500, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + ys.length * 500, MotionEvent.ACTION_UP, 100, ys[ys.length - 1], 0));
		// pass(500) lets anything the gesture started run before the caller checks.
		pass(500);
	}

	/** A finger rests on the view past the long-press time and lifts. */
	private static void press(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Advancing the clock while the finger is down lets the long-press callback fire before
		// the up arrives.
		pass(1000);
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 10, 0));
		pass(100);
	}

	/** Scrolls the feed to its top, pulls it down and lets go. */
	private static void pull(MainTabbarActivity main) {
		PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.home_bloglist);
		// The pull engages only with the list at its top, so it scrolls to position 0 first.
		ptr.getRefreshableView().setSelection(0);
		pass(100);
		// The finger moves down from y 20 to 600 in three steps, far enough for these tests to
		// start a refresh.
		drag(ptr, 20, 40, 60, 600);
	}

	/** Drags the feed up until its last row shows. */
	private static void scrollToEnd(ListView list) {
		do {
			// Dragging upward on the pull-to-refresh parent scrolls the inner list 200 px per
			// drag. This repeats until the last position is visible.
			drag((View) list.getParent(), 250, 200, 150, 100, 50);
		} while (list.getLastVisiblePosition() < list.getCount() - 1);
	}

	/** A horizontal swipe on the shown image; the screen takes one swipe each 300 ms. */
	private static void swipe(ImageShowActivity show, float dx) {
		// settle before and after spaces consecutive swipes and lets each page change finish.
		settle();
		View image = show.findViewById(R.id.imageshow_img);
		long t = SystemClock.uptimeMillis();
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 100, 0));
		// The 2 px change in y keeps the motion horizontal. Move and up come 100 and 150 ms after
		// the down, a quick fling.
		image.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 150 + dx, 102, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 150 + dx, 102, 0));
		settle();
	}
}
