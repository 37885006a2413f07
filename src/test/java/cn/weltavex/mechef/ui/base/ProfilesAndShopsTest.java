/*
 * Covers the profile and shop pages reached from the Home feed: chef page, user page, shop page, a
 * shop's product list, product detail and evaluation lists. Helpers find a feed row by nickname
 * and tap its author area, pull a list to refresh with synthetic touch events, and open the shop
 * page once its grids are filled. openAuthor, openShop and text are public static so other tests
 * can use them. server.put returns the stored row, whose create_time is not in the input, so tests
 * can match it in the rendered text. Some tests stop the server to check failure paths and start a
 * new one when later steps need it.
 */
package cn.weltavex.mechef.ui.base;

import static cn.weltavex.mechef.TestSupport.click;
import static cn.weltavex.mechef.TestSupport.lastToast;
import static cn.weltavex.mechef.TestSupport.loginAs;
import static cn.weltavex.mechef.TestSupport.rows;
import static cn.weltavex.mechef.TestSupport.startNext;
import static cn.weltavex.mechef.TestSupport.texts;
import static cn.weltavex.mechef.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import cn.weltavex.mechef.AppTestBase;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.TestSupport;
import cn.weltavex.mechef.ui.MainTabbarActivity;
import cn.weltavex.mechef.ui.eval.EvalCreateActivity;
import cn.weltavex.mechef.ui.eval.EvalListActivity;
import cn.weltavex.mechef.ui.order.ChefOrderInfoEnsureActivity;
import cn.weltavex.mechef.ui.order.OrderListActivity;
import cn.weltavex.mechef.ui.order.OrdersTest;
import cn.weltavex.mechef.ui.product.ProductDetailActivity;
import cn.weltavex.mechef.ui.product.ProductListActivity;

/** Issue 12: chef page, user page, shop page, a shop's products, product detail, evaluation lists (jobs 36-41). */
public class ProfilesAndShopsTest extends AppTestBase {


	/** Taps the author area of the first Home feed row that shows this nickname. */
	public static void openAuthor(MainTabbarActivity main, String nickname) {
		// The feed is a PullToRefreshListView, so rows are read from its inner list. The wait lets
		// the feed load before the search.
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.home_bloglist)).getRefreshableView();
		waitFor(() -> rows(list).stream().anyMatch(r -> r.contains(nickname)));
		// Adapter positions include the header views, so the loop starts after them. If no row
		// shows the nickname, it returns without clicking anything.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(nickname)) {
				row.findViewById(R.id.home_bloglist_item_user_view).performClick();
				return;
			}
		}
	}

	/** Drags the list down from its top and lets go, as a person pulls to refresh. */
	static void pullDown(PullToRefreshListView list) {
		// All events share one timestamp. The 40 moves step from y=30 to y=1200 by 30 px, a drag
		// of about 1190 px below the first touch at y=10, before the UP.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 1200; y += 30) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1200, 0));
	}

	/** Opens the shop page from the shop owner's post in the Home feed. */
	public static ShopDetailActivity openShop(MainTabbarActivity main) {
		// The shop owner's post is found by the shop name. Waiting for both grids to have children
		// means the shop data has loaded.
		openAuthor(main, "味道小馆");
		ShopDetailActivity shop = startNext(ShopDetailActivity.class);
		waitFor(() -> ((ViewGroup) shop.findViewById(R.id.shop_menu_grid)).getChildCount() > 0
				&& ((ViewGroup) shop.findViewById(R.id.shop_famous_grid)).getChildCount() > 0);
		return shop;
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void job36ChefPageShowsProfileLatestBlogHonoursWorksAndBooking() {
		openAuthor(loginAs("13800000001"), "王师傅");
		ChefIndexActivity chef = startNext(ChefIndexActivity.class);
		// The chef page fills in only after its request, so the test waits for the latest blog
		// text first.
		waitFor(() -> text(chef, R.id.blog_content).length() > 0);
		assertEquals("王师傅", text(chef, R.id.user_nickname));
		assertEquals("今天做了一道水煮牛肉，欢迎来尝！", text(chef, R.id.blog_content));
		assertEquals("从业十五年，擅长川菜和粤菜。", text(chef, R.id.chef_info));
		assertEquals(Arrays.asList("全国烹饪大赛金奖", "川菜名厨"), rows((ListView) chef.findViewById(R.id.chef_honor_list)));
		assertEquals("水煮牛肉", text(chef, R.id.product_text_1));
		assertEquals("开水白菜", text(chef, R.id.product_text_2));
		// Only two works are shown, so the third image slot is invisible. The booking view is
		// visible with a job title and the count 3.
		assertEquals(View.INVISIBLE, chef.findViewById(R.id.product_image_view3).getVisibility());
		assertEquals(View.VISIBLE, chef.findViewById(R.id.chef_order_view).getVisibility());
		assertEquals("行政总厨", text(chef, R.id.chef_order_job));
		assertEquals("3", text(chef, R.id.cook_order_num));

		// Both clicks are made on the chef page. Each startNext takes the next screen asked for:
		// first the work's detail, then the chef's blog page with one row.
		click(chef, R.id.product_image_view1);
		ProductDetailActivity work = startNext(ProductDetailActivity.class);
		assertEquals("水煮牛肉", text(work, R.id.food_detail_name));
		click(chef, R.id.chef_more_blogs);
		CustomerDetailActivity blogs = startNext(CustomerDetailActivity.class);
		waitFor(() -> rows(blogs.getListView()).size() == 1);
		assertTrue(rows(blogs.getListView()).get(0).contains("王师傅"));
	}

	@Test
	public void chefPageOfNoOneOrOfANonChefClosesWithItsMessage() {
		MainTabbarActivity main = loginAs("13800000001");
		// With id 0 the toast and the finishing state are checked without waiting. With id 4, a
		// user who is not a chef, the page closes only after the answer arrives, hence the wait.
		ChefIndexActivity.jump(main, 0);
		ChefIndexActivity none = startNext(ChefIndexActivity.class);
		assertEquals("系统错误！", lastToast());
		assertTrue(none.isFinishing());
		ChefIndexActivity.jump(main, 4);
		ChefIndexActivity notChef = startNext(ChefIndexActivity.class);
		waitFor(notChef::isFinishing);
		assertEquals("操作失败", lastToast());
	}

	@Test
	public void job37UserPageShowsThatUsersBlogsAfterPullAndHidesContactOnMyOwn() {
		MainTabbarActivity main = loginAs("13800000001");
		openAuthor(main, "小红");
		CustomerDetailActivity page = startNext(CustomerDetailActivity.class);
		waitFor(() -> rows(page.getListView()).size() == 1);
		assertEquals("小红", text(page, R.id.user_nickname));
		// Someone else's page shows the follow button and the contact view.
		assertEquals("关注", text(page, R.id.customer_detail_concern_btn));
		assertEquals(View.VISIBLE, page.findViewById(R.id.customer_detail_contact_view).getVisibility());

		PullToRefreshListView pull = (PullToRefreshListView) page.findViewById(R.id.customer_bloglist);
		// pullDown must leave the list refreshing. When the refresh answers there is still one
		// row, and every row belongs to that user.
		pullDown(pull);
		assertTrue(pull.isRefreshing());
		waitFor(() -> !pull.isRefreshing());
		List<String> rows = rows(page.getListView());
		assertEquals(1, rows.size());
		assertTrue(rows.stream().allMatch(r -> r.contains("小红")));
		// Calling onLastItemVisible directly asks for more. With nothing further, the no-more
		// toast appears and the row count stays 1.
		page.onLastItemVisible();
		waitFor(() -> page.getString(R.string.msg_no_load).equals(lastToast()));
		assertEquals(1, rows(page.getListView()).size());

		// One's own page, reached from tab 4, waits for the own nickname and hides the contact
		// view.
		TestSupport.selectTab(main, 4);
		click(main, R.id.my_blogs);
		CustomerDetailActivity mine = startNext(CustomerDetailActivity.class);
		waitFor(() -> text(mine, R.id.user_nickname).equals("小明"));
		assertEquals(View.GONE, mine.findViewById(R.id.customer_detail_contact_view).getVisibility());

		server.stop(); // a pull whose request fails ends its spinner too
		PullToRefreshListView failing = (PullToRefreshListView) mine.findViewById(R.id.customer_bloglist);
		pullDown(failing);
		waitFor(() -> !failing.isRefreshing());
		// A new server is assigned to the field, so it refers to a running one again.
		server = TestSupport.startServer();
	}

	@Test
	public void job38ShopPageShowsProfileFeaturedProductsAndMenusAndFollows() {
		MainTabbarActivity main = loginAs("13800000001");
		ShopDetailActivity shop = openShop(main);
		assertEquals("味道小馆", text(shop, R.id.shop_name));
		// Fans show 0 before following. The big image flipper holds two images, and the grids list
		// one featured product and two menus.
		assertEquals("粉丝:0", text(shop, R.id.shop_fans_num));
		assertEquals("博客:1", text(shop, R.id.shop_blog_num));
		assertEquals("川菜", text(shop, R.id.shop_chara));
		assertEquals("北京市朝阳区美食街8号", text(shop, R.id.shop_addrs));
		assertEquals("010-88880001", text(shop, R.id.shop_tell));
		assertEquals(2, ((android.widget.AdapterViewFlipper) shop.findViewById(R.id.activity_shop_bigimg)).getAdapter().getCount());
		assertEquals("宫保鸡丁 | 经典川菜，鸡肉鲜嫩，花生香脆。", texts(shop.findViewById(R.id.shop_famous_grid)));
		assertEquals("招牌菜 | 家常菜", texts(shop.findViewById(R.id.shop_menu_grid)));

		// Following updates the button and sets customer row 3's concerned_num to 1. Reopening the
		// shop shows the followed state from the loaded data.
		click(shop, R.id.shop_detail_concern_btn);
		waitFor(() -> "已关注".equals(text(shop, R.id.shop_detail_concern_btn)));
		assertEquals(1, server.row("customer", 3).get("concerned_num"));
		assertEquals("已关注", text(openShop(main), R.id.shop_detail_concern_btn)); // shown again on load

		((ViewGroup) shop.findViewById(R.id.shop_menu_grid)).getChildAt(1).findViewById(R.id.menu_img).performClick();
		ProductDetailActivity byId = startNext(ProductDetailActivity.class);
		waitFor(() -> "麻婆豆腐".equals(text(byId, R.id.food_detail_name)));
		assertEquals("18.0元", text(byId, R.id.food_detail_price));

		ShopDetailActivity.jump(main, 4); // 小红 has no shop: its buttons say so and do not crash
		ShopDetailActivity none = startNext(ShopDetailActivity.class);
		waitFor(() -> "记录不存在".equals(lastToast()));
		// Before any shop data exists, the follow button only toasts the loading message.
		click(none, R.id.shop_detail_concern_btn);
		assertEquals("正在加载信息请稍后...", lastToast());
	}

	@Test
	public void job39ShopProductsListAllItsProductsAndOpenOne() {
		ShopDetailActivity shop = openShop(loginAs("13800000001"));
		// The list holds the shop's three products, with the featured one first. Tapping one by
		// name opens its detail.
		click(shop, R.id.shop_detail_more_products);
		ProductListActivity list = startNext(ProductListActivity.class);
		waitFor(() -> rows(list.getListView()).size() == 3);
		assertEquals("宫保鸡丁 | 经典川菜，鸡肉鲜嫩，花生香脆。", rows(list.getListView()).get(0));
		TestSupport.clickRow(list.getListView(), "白切鸡");
		ProductDetailActivity detail = startNext(ProductDetailActivity.class);
		assertEquals("38.0元", text(detail, R.id.food_detail_price));

		server.stop(); // the list's request fails
		// The click goes to the shop page still held from before. The new list shows the network
		// failure toast and no rows.
		click(shop, R.id.shop_detail_more_products);
		ProductListActivity offline = startNext(ProductListActivity.class);
		waitFor(() -> "网络连接失败，请检查网络".equals(lastToast()));
		assertEquals(0, rows(offline.getListView()).size());
	}

	@Test
	public void job40ProductDetailShowsTheProductAndItsEvaluationsTab() {
		// The evaluation targets object 1, type 1, in shop 1 by user 4. The returned row supplies
		// the create_time for the expected row.
		Map<String, Object> eval = server.put("seller_eval", Map.of("user_id", 4, "nickname", "小红", "eval_obj_id", 1,
				"eval_obj_type", 1, "shop_id", 1, "eval_content", "很好吃"));
		ShopDetailActivity shop = openShop(loginAs("13800000001"));
		((ViewGroup) shop.findViewById(R.id.shop_famous_grid)).getChildAt(0).performClick();
		ProductDetailActivity detail = startNext(ProductDetailActivity.class);
		assertEquals("宫保鸡丁", text(detail, R.id.food_detail_name));
		assertEquals("28.0元", text(detail, R.id.food_detail_price));
		assertEquals("经典川菜，鸡肉鲜嫩，花生香脆。", text(detail, R.id.food_detail_desp));

		// The evaluation tab hides the description. With one row present, the no-reply view stays
		// hidden.
		click(detail, R.id.food_detail_eval_radio);
		waitFor(() -> rows(detail.getListView()).size() == 1);
		assertEquals("小红 | " + eval.get("create_time") + " | 很好吃", rows(detail.getListView()).get(0));
		assertEquals(View.GONE, detail.findViewById(R.id.food_detail_desp).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.food_detail_noreply).getVisibility());
	}

	@Test
	public void evaluationsTabOfAProductWithNoneShowsNoReply() {
		ShopDetailActivity shop = openShop(loginAs("13800000001"));
		((ViewGroup) shop.findViewById(R.id.shop_famous_grid)).getChildAt(0).performClick();
		ProductDetailActivity detail = startNext(ProductDetailActivity.class);
		click(detail, R.id.food_detail_eval_radio);
		// With no seeded evaluation, the no-reply view turns visible and the list is empty.
		waitFor(() -> detail.findViewById(R.id.food_detail_noreply).getVisibility() == View.VISIBLE);
		assertEquals(0, rows(detail.getListView()).size());
	}

	@Test
	public void job41ShopEvaluationsListTheirRowsAndAChefWithNoneSaysSo() {
		// This evaluation targets object 2 of shop 1 and shows in the shop's comment list. The
		// chef's list, which has none, toasts no_reply and stays empty.
		Map<String, Object> eval = server.put("seller_eval", Map.of("user_id", 4, "nickname", "小红", "eval_obj_id", 2,
				"eval_obj_type", 1, "shop_id", 1, "eval_content", "豆腐很嫩"));
		MainTabbarActivity main = loginAs("13800000001");
		ShopDetailActivity shop = openShop(main);
		click(shop, R.id.shop_detail_comment_btn);
		EvalListActivity evals = startNext(EvalListActivity.class);
		waitFor(() -> rows(evals.getListView()).size() == 1);
		assertEquals("小红 | " + eval.get("create_time") + " | 豆腐很嫩", rows(evals.getListView()).get(0));

		openAuthor(main, "王师傅");
		ChefIndexActivity chef = startNext(ChefIndexActivity.class);
		waitFor(() -> text(chef, R.id.user_nickname).length() > 0);
		click(chef, R.id.evaluate_btn);
		EvalListActivity none = startNext(EvalListActivity.class);
		waitFor(() -> none.getString(R.string.no_reply).equals(lastToast()));
		assertEquals(0, rows(none.getListView()).size());
	}

	@Test
	public void aChefEvaluationMadeByRatingACompletedBookingShowsInTheChefsEvaluations() {
		// OrdersTest.cookOrder seeds a booking with the arguments 3 and 1, which user 1's order
		// list then shows as completed.
		OrdersTest.cookOrder(server, 3, 1);
		MainTabbarActivity main = loginAs("13800000001");
		OrderListActivity list = OrdersTest.myOrders(main, 1);
		ChefOrderInfoEnsureActivity order = OrdersTest.open(list, "已完成", ChefOrderInfoEnsureActivity.class);
		waitFor(() -> "王师傅".equals(text(order, R.id.order_ensure_product_name)));
		// Submitting on the completed order asks for confirmation first. After the evaluation is
		// sent, cook_order 1 has order_eval_status 2.
		click(order, R.id.activity_cook_summbit_btn);
		OrdersTest.confirm("是否确定评价订单");
		EvalCreateActivity eval = startNext(EvalCreateActivity.class);
		((EditText) eval.findViewById(R.id.activty_index_editdata)).setText("菜做得很地道");
		click(eval, R.id.activity_eval_creat_summitdata);
		waitFor(eval::isFinishing);
		assertEquals("评论提交成功", lastToast());
		assertEquals(2, server.row("cook_order", 1).get("order_eval_status"));

		openAuthor(main, "王师傅");
		ChefIndexActivity chef = startNext(ChefIndexActivity.class);
		waitFor(() -> text(chef, R.id.user_nickname).length() > 0);
		click(chef, R.id.evaluate_btn);
		EvalListActivity evals = startNext(EvalListActivity.class);
		waitFor(() -> rows(evals.getListView()).size() == 1);
		// The create time is not known here, so the row is matched by a pattern: name, any time,
		// then the text.
		assertTrue(rows(evals.getListView()).get(0).matches("小明 \\| .+ \\| 菜做得很地道"));
	}
}
