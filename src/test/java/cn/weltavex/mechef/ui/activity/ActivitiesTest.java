/*
 * Exercises the activity features: a shop activity's page with joining and comments, a vote
 * activity with its gallery and counts, and the user's list of activity orders. Tests seed rows
 * with server.put, log in through TestSupport and walk the screens with startNext or launch. They
 * then compare the rendered rows and toasts with the server tables. Row expectations are written
 * as view texts separated by " | ", the form rows and texts return here. The activity search list
 * must hold two entries, one shop activity and one vote, before any row is tapped.
 */
package cn.weltavex.mechef.ui.activity;

import static cn.weltavex.mechef.TestSupport.click;
import static cn.weltavex.mechef.TestSupport.lastToast;
import static cn.weltavex.mechef.TestSupport.rows;
import static cn.weltavex.mechef.TestSupport.startNext;
import static cn.weltavex.mechef.TestSupport.texts;
import static cn.weltavex.mechef.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.weltavex.mechef.AppTestBase;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.TestSupport;
import cn.weltavex.mechef.ui.MainTabbarActivity;
import cn.weltavex.mechef.ui.eval.EvalCreateActivity;
import cn.weltavex.mechef.ui.search.SearchActivityActivity;

/** Activities: a shop activity's page, joining and comments; a vote activity; my activity orders (jobs 52-54). */
public class ActivitiesTest extends AppTestBase {


	/** Logs in and opens the activity search from the Search tab; its rows list both kinds. */
	private SearchActivityActivity openActivitySearch(String user) {
		// Tab 1 holds the activity search button. Waiting for exactly two rows means the search
		// has answered before a caller taps a row by its title.
		MainTabbarActivity main = TestSupport.loginAs(user);
		TestSupport.selectTab(main, 1);
		click(main, R.id.search_activity_btn);
		SearchActivityActivity search = startNext(SearchActivityActivity.class);
		ListView list = (ListView) search.findViewById(R.id.search_list_result);
		waitFor(() -> list.getAdapter().getCount() == 2);
		return search;
	}

	/** Starts, as the host does, the screen the app asked for, keeping its controller for a later return to it. */
	private static <T extends Activity> ActivityController<T> launch(Class<T> clazz) {
		// The one-element array lets the lambda pass the matched intent out, since a lambda can
		// only capture effectively final locals.
		Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent i = TestSupport.nextIntent();
			// Intents for other screens are read and dropped until one names clazz, so those are
			// consumed and cannot be started later. If none matches yet, waitFor polls again.
			while (i != null && !i.getComponent().getClassName().equals(clazz.getName())) {
				i = TestSupport.nextIntent();
			}
			found[0] = i;
			return i != null;
		});
		// Building from the found intent keeps the ActivityController, so a test can later drive
		// the screen through pause, stop, restart and resume.
		return Robolectric.buildActivity(clazz, found[0]).setup();
	}

	private static List<String> voteRows(ActvityVoteActivity vote) {
		return rows((ListView) vote.findViewById(R.id.activity_vote_first_grid));
	}

	private static void tapVote(ActvityVoteActivity vote, int row) {
		ListView list = (ListView) vote.findViewById(R.id.activity_vote_first_grid);
		// getView with no recycled view builds a fresh row, so the click reaches the adapter's
		// checkbox listener even if the row is not laid out.
		list.getAdapter().getView(row, null, list).findViewById(R.id.activity_checkbox_vote).performClick();
	}

	@Test
	public void job52ShopActivityFromTheSearchCardShowsItsPageAndJoiningGivesACouponCode() {
		MainTabbarActivity main = TestSupport.loginAs("13800000001");
		TestSupport.selectTab(main, 1);
		// The activity card on the Search tab turns visible only once its data arrives, hence the
		// wait before the click.
		View card = main.findViewById(R.id.search_frament_activity_LinearLayout);
		waitFor(() -> card.getVisibility() == View.VISIBLE);
		card.performClick();
		ActivityShopActivity shop = startNext(ActivityShopActivity.class);
		String page = texts(shop.getWindow().getDecorView());
		assertTrue(page, page.contains("周末美食节"));
		assertTrue(page, page.contains("周末到店消费全场八折，凭券参加。"));
		assertTrue(page, page.contains("2024-05-01 00:00:00 ~ 2030-12-31 23:59:59  进行中"));
		assertTrue(page, page.contains("味道小馆"));

		// Switching to comments hides the info view. With no comments yet, the no-reply view
		// shows.
		click(shop, R.id.activity_activityShop_Checkevaluate);
		assertEquals(View.GONE, shop.findViewById(R.id.acitivity_info_view).getVisibility());
		waitFor(() -> shop.findViewById(R.id.shop_detail_noreply).getVisibility() == View.VISIBLE);

		// Joining creates the first activity_order row, for user 1 and activity 1. The dialog must
		// show that row's coupon_code, and its submit button dismisses it.
		click(shop, R.id.shop_activity_btn);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		Map<String, Object> order = server.table("activity_order").get(0);
		assertEquals(1, ((Number) order.get("create_user_id")).intValue());
		assertEquals(1, ((Number) order.get("activity_id")).intValue());
		assertEquals(order.get("coupon_code"),
				((TextView) dialog.findViewById(R.id.order_success_code)).getText().toString());
		dialog.findViewById(R.id.shop_order_code_summit).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void aCommentMadeInTheEvaluationScreensActivityModeShowsOnTheShopActivityPage() {
		SearchActivityActivity search = openActivitySearch("13800000004");
		TestSupport.clickRow((ListView) search.findViewById(R.id.search_list_result), "周末美食节");
		// launch is used instead of startNext so the shop page's controller can be cycled after
		// the comment is made.
		ActivityController<ActivityShopActivity> controller = launch(ActivityShopActivity.class);
		ActivityShopActivity shop = controller.get();
		click(shop, R.id.activity_activityShop_Checkevaluate);
		click(shop, R.id.create_eval);
		EvalCreateActivity eval = startNext(EvalCreateActivity.class);
		((EditText) eval.findViewById(R.id.activty_index_editdata)).setText("八折很划算");
		click(eval, R.id.activity_eval_creat_summitdata);
		waitFor(eval::isFinishing);
		// The stored comment carries the commenter's name and id 4, taken from the logged-in
		// customer.
		Map<String, Object> stored = server.table("activity_eval").get(0);
		assertEquals("小红", stored.get("create_user_name"));
		assertEquals(4, ((Number) stored.get("create_user_id")).intValue());

		// Cycling the controller from pause back to resume makes the page reload its comments. The
		// single row then starts with the name and the server's create_time and ends with the
		// text.
		controller.pause().stop().restart().start().resume();
		ListView comments = (ListView) shop.findViewById(R.id.shop_detail_eval_list);
		waitFor(() -> comments.getAdapter().getCount() == 1);
		String row = rows(comments).get(0);
		assertTrue(row, row.startsWith("小红 | " + stored.get("create_time")));
		assertTrue(row, row.endsWith("八折很划算"));
		assertEquals(View.GONE, shop.findViewById(R.id.shop_detail_noreply).getVisibility());
	}

	@Test
	public void job53VoteActivityShowsItsGalleryAndOptionsAndAVoteRaisesTheCount() {
		SearchActivityActivity search = openActivitySearch("13800000001");
		TestSupport.clickRow((ListView) search.findViewById(R.id.search_list_result), "最受欢迎的家常菜");
		ActvityVoteActivity vote = startNext(ActvityVoteActivity.class);
		// The gallery has two indicator points and at least one image. The three options show
		// counts 12, 8 and 5, and their sum, 25, is the total.
		assertEquals(2, ((LinearLayout) vote.findViewById(R.id.gallery_point_linear)).getChildCount());
		assertTrue(((Gallery) vote.findViewById(R.id.image_wall_gallery)).getAdapter().getCount() > 0);
		waitFor(() -> voteRows(vote).size() == 3);
		assertEquals(Arrays.asList("红烧肉 | 12票 | 投票", "糖醋排骨 | 8票 | 投票", "番茄炒蛋 | 5票 | 投票"), voteRows(vote));
		assertEquals("已有25票", ((TextView) vote.findViewById(R.id.activity_join_sum)).getText().toString());

		// Voting for row 1 raises that option from 8 to 9 and the total from 25 to 26, both on
		// screen and in vote_detail 2 and vote 1. That row's checkbox then becomes checked.
		tapVote(vote, 1);
		waitFor(() -> "已有26票".equals(((TextView) vote.findViewById(R.id.activity_join_sum)).getText().toString()));
		assertEquals("投票成功", lastToast());
		assertEquals("糖醋排骨 | 9票 | 投票", voteRows(vote).get(1));
		ListView list = (ListView) vote.findViewById(R.id.activity_vote_first_grid);
		waitFor(() -> ((CheckBox) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.activity_checkbox_vote)).isChecked());
		assertEquals(9, ((Number) server.row("vote_detail", 2).get("vote_detail_num")).intValue());
		assertEquals(26, ((Number) server.row("vote", 1).get("vote_num")).intValue());

		Gallery gallery = (Gallery) vote.findViewById(R.id.image_wall_gallery);
		long t = SystemClock.uptimeMillis(); // a slow drag to and fro, let go without a fling
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 50, 0));
		// The x of each move is 160 + min(40, |40 - 10i|): i=1 gives 190, i=4 gives 160 and i=8 to
		// 15 give 200. So the finger drifts left and back over 1.5 s, and the UP lands where the
		// DOWN began.
		for (int i = 1; i <= 15; i++) {
			gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, 160 + Math.min(40, Math.abs(40 - 10 * i)), 50, 0));
		}
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 200, 50, 0));
		TestSupport.settle();
		// The position shown once the drag settles is the baseline that the later wait compares
		// against.
		int shown = gallery.getSelectedItemPosition();
		TestSupport.pass(2000);
		waitFor(() -> gallery.getSelectedItemPosition() != shown); // the gallery moves on by itself again
	}

	@Test
	public void votingTwiceIsRefused() {
		// A prior vote by user 4 for option 3 is seeded. Once loaded, the screen marks row 2's
		// checkbox as checked, and any further vote is refused.
		server.put("vote_order", new LinkedHashMap<>(Map.of("vote_id", 1, "vote_detail_id", 3,
				"vote_name", "最受欢迎的家常菜", "vote_detail_name", "番茄炒蛋", "create_user_id", 4)));
		SearchActivityActivity search = openActivitySearch("13800000004");
		TestSupport.clickRow((ListView) search.findViewById(R.id.search_list_result), "最受欢迎的家常菜");
		ActvityVoteActivity vote = startNext(ActvityVoteActivity.class);
		ListView list = (ListView) vote.findViewById(R.id.activity_vote_first_grid);
		waitFor(() -> voteRows(vote).size() == 3 && ((CheckBox) list.getAdapter().getView(2, null, list)
				.findViewById(R.id.activity_checkbox_vote)).isChecked());

		// The refusal toast is there at once, without waiting. After settle there is still one
		// vote_order, and option 1 stays at 12.
		tapVote(vote, 0);
		assertEquals("您已经投过票了", lastToast());
		TestSupport.settle();
		assertEquals(1, server.table("vote_order").size());
		assertEquals(12, ((Number) server.row("vote_detail", 1).get("vote_detail_num")).intValue());
	}

	@Test
	public void job54MyActivityOrdersListTheShopOrdersAndVotesOfMine() {
		// Two shop orders are seeded, for users 1 and 4, plus one vote order for user 1. User 1's
		// list must show exactly two rows, so user 4's order is left out.
		server.put("activity_order", new LinkedHashMap<>(Map.of("activity_id", 1, "activity_name", "周末美食节",
				"create_user_id", 1, "coupon_code", "12345678", "activity_order_status", 1)));
		server.put("activity_order", new LinkedHashMap<>(Map.of("activity_id", 1, "activity_name", "周末美食节",
				"create_user_id", 4, "coupon_code", "87654321", "activity_order_status", 0)));
		server.put("vote_order", new LinkedHashMap<>(Map.of("vote_id", 1, "vote_detail_id", 1,
				"vote_name", "最受欢迎的家常菜", "vote_detail_name", "红烧肉", "create_user_id", 1)));
		MainTabbarActivity main = TestSupport.loginAs("13800000001");
		TestSupport.selectTab(main, 4);
		TestSupport.clickRow((ListView) main.findViewById(R.id.user_list), main.getString(R.string.my_menu_activity));
		ActivityOrderListActivity orders = startNext(ActivityOrderListActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.myshop_order_list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		List<String> rows = rows(list);
		// The middle of the shop row is not fixed here, so only the prefix with name and coupon
		// code and the suffix for status 1 are checked.
		assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.startsWith("周末美食节 | 优惠码：12345678 | ") && r.endsWith(" | 已使用")));
		assertTrue(rows.toString(), rows.contains("最受欢迎的家常菜 | 投票：红烧肉 | 已参加"));
	}
}
