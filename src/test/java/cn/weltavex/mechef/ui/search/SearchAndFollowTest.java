/*
 * Robolectric tests that drive the Search tab and the follow buttons against the stub server held
 * in `server`. Each test logs in, switches the main activity to tab index 1 and opens one of the
 * five search screens. It then types a keyword, taps the save button and waits for the progress
 * dialog to close before reading rows as " | "-joined strings. Filters are set on
 * FilterEditActivity, and its result is handed back with returnResult, so they only take effect on
 * the next search. Follow state is checked in three places: the server's concern table, the
 * concerned_num count on a customer row, and AppCache.isConcerned.
 */
package cn.weltavex.mechef.ui.search;

import static cn.weltavex.mechef.TestSupport.click;
import static cn.weltavex.mechef.TestSupport.clickRow;
import static cn.weltavex.mechef.TestSupport.lastToast;
import static cn.weltavex.mechef.TestSupport.loginAs;
import static cn.weltavex.mechef.TestSupport.returnResult;
import static cn.weltavex.mechef.TestSupport.rows;
import static cn.weltavex.mechef.TestSupport.startNext;
import static cn.weltavex.mechef.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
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
import cn.weltavex.mechef.ui.activity.ActivityShopActivity;
import cn.weltavex.mechef.ui.activity.ActvityVoteActivity;
import cn.weltavex.mechef.ui.base.ChefIndexActivity;
import cn.weltavex.mechef.ui.base.CustomerDetailActivity;
import cn.weltavex.mechef.ui.base.ShopDetailActivity;
import cn.weltavex.mechef.ui.product.ProductDetailActivity;
import cn.weltavex.mechef.ui.user.ChefInfoActivity;
import cn.weltavex.mechef.ui.user.InfoEditActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** Search tab and following (issue 10): recommendations, the five searches, filters, cities, follows. */
public class SearchAndFollowTest extends AppTestBase {


	/**
	 * Logs in with the given phone and selects tab index 1, the tab these tests use for search;
	 * the returned main activity still hosts the tab's cards and buttons.
	 */
	private static MainTabbarActivity searchTab(String phone) {
		MainTabbarActivity main = loginAs(phone);
		TestSupport.selectTab(main, 1);
		return main;
	}

	/** As 小明, opens a search screen from the Search tab. */
	private static <T extends SearchListActivity<?>> T openSearch(int button, Class<T> screen) {
		// Always logs in as the same account, user 1 in the follows(1, …) checks, and clicks the
		// given button on the Search tab.
		click(searchTab("13800000001"), button);
		// startNext takes the screen the click started; settle then lets its first load run, so
		// tests see its initial rows.
		T s = startNext(screen);
		TestSupport.settle();
		return s;
	}

	/** Types the keyword, taps 搜索 and waits for the reply. */
	private static void search(SearchListActivity<?> s, String keyword) {
		// Clears the recorded toasts so that lastToast afterwards reports only what this search
		// showed, such as the no-result message.
		ShadowToast.reset();
		((EditText) s.findViewById(R.id.search_list_title)).setText(keyword);
		click(s, R.id.misp_title_save);
		// The wait ends when the search dialog was never created or has closed; testing for null
		// first covers the first search, before pd_search exists.
		waitFor(() -> s.pd_search == null || !s.pd_search.isShowing());
	}

	private static List<String> results(Activity s) {
		// Each row string is the row's texts joined by " | ", for example "王师傅 | 粉丝数：1 | 已关注".
		return rows((ListView) s.findViewById(R.id.search_list_result));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static FilterEditActivity filters(Activity s) {
		// Opens the filter screen from the search screen; its choices reach the search screen only
		// through confirm.
		click(s, R.id.filter_btn);
		return startNext(FilterEditActivity.class);
	}

	/** Taps a combo filter row and picks a value from its pop-up list. */
	private static void pick(FilterEditActivity f, String title, String value) {
		// The first click opens a pop-up, and popList reads the latest dialog, so the value must
		// be picked before any other dialog appears.
		clickRow((ListView) f.findViewById(R.id.user_info_list), title);
		clickRow(popList(), value);
	}

	private static void confirm(Activity s, FilterEditActivity f) {
		// Submitting must finish the filter screen; returnResult then delivers its result to the
		// search screen, and only a later search uses it.
		click(f, R.id.user_info_submit_btn);
		assertTrue(f.isFinishing());
		returnResult(s, f);
	}

	/**
	 * Scans every concern row: concern_user_id is the follower and concerned_user_id the followed
	 * user; values go through Number because the table's numeric type is not fixed.
	 */
	private boolean follows(int from, int to) {
		return server.table("concern").stream().anyMatch(c -> ((Number) c.get("concern_user_id")).intValue() == from
				&& ((Number) c.get("concerned_user_id")).intValue() == to);
	}

	private int fans(int user) {
		// concerned_num on the customer row is the follower count, which each follow or unfollow
		// moves up or down by one.
		return ((Number) server.row("customer", user).get("concerned_num")).intValue();
	}

	// ---- one test per job ----

	@Test
	public void job23RecommendationCardsShowAndOpenTheirPages() {
		// Changes customer 5's customer_type so that the chef card shows the chef these assertions
		// name.
		server.set("customer", 5, "customer_type", 0); // one chef: the card shows him
		MainTabbarActivity main = searchTab("13800000001");
		// The five recommendation blocks load on their own; the test waits until all are visible
		// before reading any text.
		waitFor(() -> shown(main, R.id.search_frament_friend_LinearLayout) && shown(main, R.id.search_frament_chef_LinearLayout)
				&& shown(main, R.id.search_frament_fond_LinearLaout) && shown(main, R.id.search_frament_shop_LinearLayout)
				&& shown(main, R.id.search_frament_activity_LinearLayout));
		// The user card must not show the logged-in user; which other user it shows is not fixed,
		// so its name is captured later and compared on the detail screen.
		assertNotEquals("小明", text(main, R.id.customer_name));
		assertEquals("王师傅", text(main, R.id.search_chef_name));
		assertEquals("1已关注", text(main, R.id.search_chef_concern_num));
		assertEquals("已关注", text(main, R.id.chef_concern_btn));
		assertEquals("味道小馆", text(main, R.id.frament_recomment_shop_name));
		// The recommended food may be any of the three seeded dishes, so the check accepts each of
		// them.
		assertTrue(List.of("宫保鸡丁", "麻婆豆腐", "白切鸡").contains(text(main, R.id.frament_recommend_fond_name)));
		assertEquals("周末美食节", text(main, R.id.frament_recomment_activity_name));
		// the seed's shop and food images are served and shown
		waitFor(() -> ((ImageView) main.findViewById(R.id.frament_recomment_shop_img)).getDrawable() != null
				&& ((ImageView) main.findViewById(R.id.frement_recommend_fond_img)).getDrawable() != null);

		// Captured before the click so the detail screen can be checked against whatever user the
		// card showed.
		String user = text(main, R.id.customer_name);
		// Every card click starts a screen from the same main activity, and each startNext picks
		// up the screen just started, so the clicks and startNext calls must alternate.
		click(main, R.id.customer_view);
		CustomerDetailActivity detail = startNext(CustomerDetailActivity.class);
		waitFor(() -> user.equals(text(detail, R.id.user_nickname)));
		click(main, R.id.chef_view);
		ChefIndexActivity chef = startNext(ChefIndexActivity.class);
		waitFor(() -> "王师傅".equals(text(chef, R.id.user_nickname)));
		String food = text(main, R.id.frament_recommend_fond_name);
		click(main, R.id.search_frament_fond_LinearLaout);
		assertEquals(food, text(startNext(ProductDetailActivity.class), R.id.food_detail_name));
		click(main, R.id.search_frament_shop_LinearLayout);
		ShopDetailActivity shop = startNext(ShopDetailActivity.class);
		waitFor(() -> "味道小馆".equals(text(shop, R.id.shop_name)));
		click(main, R.id.search_frament_activity_LinearLayout);
		assertEquals("周末美食节", text(startNext(ActivityShopActivity.class), R.id.misp_title_name));
	}

	@Test
	public void job24SearchUsersByNicknameAndSex() {
		SearchPersonActivity s = openSearch(R.id.search_person_btn, SearchPersonActivity.class);
		// The person search lists nothing until a keyword is sent.
		assertTrue(results(s).isEmpty());
		search(s, "王");
		assertEquals(List.of("王师傅 | 粉丝数：1 | 已关注"), results(s));
		ListView found = (ListView) s.findViewById(R.id.search_list_result);
		// getView builds a fresh row for position 0; its follow button is not clickable because
		// user 1 already follows this chef.
		assertFalse(found.getAdapter().getView(0, null, found).findViewById(R.id.item_customer_relete_btn).isClickable());
		search(s, "小");
		// The keyword 小 matches three users with no filter; with the female filter below it
		// matches two.
		assertEquals(3, results(s).size());

		FilterEditActivity f = filters(s);
		pick(f, "性别", "女");
		confirm(s, f);
		// The same keyword is sent again, because the filter only applies to a search made after
		// confirm.
		search(s, "小");
		assertEquals(2, results(s).size());
		assertTrue(results(s).get(1).startsWith("小红 | 粉丝数：0"));
		ListView list = (ListView) s.findViewById(R.id.search_list_result);
		ImageView sex = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.item_cusstomer_sex_icon);
		// getCreatedFromResId shows which drawable resource the adapter set; a female user gets
		// icon_f.
		assertEquals(R.drawable.icon_f, shadowOf(sex.getDrawable()).getCreatedFromResId());
		clickRow((ListView) s.findViewById(R.id.search_list_result), "小红");
		// The detail screen receives the row's user in the userid extra, 4 for this row.
		assertEquals(4, startNext(CustomerDetailActivity.class).getIntent().getIntExtra("userid", 0));
	}

	@Test
	public void job25SearchChefsWithFilters() {
		SearchChefActivity s = openSearch(R.id.search_chef_btn, SearchChefActivity.class);
		// With no keyword, the chef search lists both chefs on opening.
		waitFor(() -> results(s).size() == 2);
		assertTrue(results(s).get(0).startsWith("王师傅 | 粉丝:1"));
		ListView rows = (ListView) s.findViewById(R.id.search_list_result);
		assertFalse(rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_customer_relete_btn).isClickable());

		FilterEditActivity f = filters(s);
		pick(f, "性别", "男");
		pick(f, "从业年限", "10-20年");
		pick(f, "菜系偏好", "粤菜");
		confirm(s, f);
		// filter_str joins each chosen filter as "title:value;" in the order the filters were
		// picked.
		assertEquals("性别:男;从业年限:10-20年;菜系偏好:粤菜;", text(s, R.id.filter_str));
		search(s, "王");
		// Keyword 王 together with the three filters leaves one chef, user 2, whose page the row
		// then opens.
		assertEquals(1, results(s).size());
		clickRow((ListView) s.findViewById(R.id.search_list_result), "王师傅");
		assertEquals(2, startNext(ChefIndexActivity.class).getIntent().getIntExtra("userid", 0));
	}

	@Test
	public void job26SearchFoodByNameAndShopName() {
		SearchFoodActivity s = openSearch(R.id.search_food_btn, SearchFoodActivity.class);
		waitFor(() -> results(s).size() == 3);
		assertEquals("宫保鸡丁 | 经典川菜，鸡肉鲜嫩，花生香脆。 | ￥ 28.0 | 味道小馆", results(s).get(0));

		FilterEditActivity f = filters(s);
		// The shop-name row opens a text editor rather than a pop-up; the editor's result is
		// handed to the filter screen with returnResult before confirm.
		clickRow((ListView) f.findViewById(R.id.user_info_list), "商户名称");
		InfoEditActivity edit = startNext(InfoEditActivity.class);
		((EditText) edit.findViewById(R.id.misp_text_edit_txt)).setText("味道");
		click(edit, R.id.misp_title_save);
		returnResult(f, edit);
		confirm(s, f);
		assertEquals("商户名称:味道;", text(s, R.id.filter_str));
		search(s, "鸡");
		// Keyword 鸡 gives two dishes from the matching shop, and 白切鸡 is second.
		assertEquals(2, results(s).size());
		assertTrue(results(s).get(1).startsWith("白切鸡"));
		clickRow((ListView) s.findViewById(R.id.search_list_result), "白切鸡");
		startNext(ProductDetailActivity.class);
	}

	@Test
	public void job27SearchShopsAndOpenOne() {
		SearchShopActivity s = openSearch(R.id.search_shop_btn, SearchShopActivity.class);
		// One shop is listed as soon as the screen opens; the keyword search then reloads the
		// list.
		waitFor(() -> results(s).size() == 1);
		search(s, "小馆");
		assertEquals("味道小馆 | 地道家常菜，新鲜食材每日采购。 | 关注", results(s).get(0));
		clickRow((ListView) s.findViewById(R.id.search_list_result), "味道小馆");
		// Tapping a shop row finishes the search screen as well as opening the shop's page.
		assertTrue(s.isFinishing());
		ShopDetailActivity shop = startNext(ShopDetailActivity.class);
		waitFor(() -> "味道小馆".equals(text(shop, R.id.shop_name)));
	}

	@Test
	public void job28SearchActivitiesByKeywordAndType() {
		SearchActivityActivity s = openSearch(R.id.search_activity_btn, SearchActivityActivity.class);
		waitFor(() -> results(s).size() == 2);
		((EditText) s.findViewById(R.id.search_list_title)).setText("美食");
		click(s, R.id.misp_title_save);
		waitFor(() -> results(s).size() == 1);
		TestSupport.settle();
		assertEquals(List.of("周末美食节 | 商家活动 | 进行中"), results(s));
		clickRow((ListView) s.findViewById(R.id.search_list_result), "周末美食节");
		startNext(ActivityShopActivity.class);

		// The filter screen is opened from s even though the activity page was started; s is still
		// where the result must go.
		FilterEditActivity f = filters(s);
		pick(f, "活动类型", "投票活动");
		confirm(s, f);
		((EditText) s.findViewById(R.id.search_list_title)).setText("");
		click(s, R.id.misp_title_save);
		TestSupport.settle();
		assertEquals(List.of("最受欢迎的家常菜 | 投票活动 | 进行中"), results(s));
		clickRow((ListView) s.findViewById(R.id.search_list_result), "最受欢迎的家常菜");
		startNext(ActvityVoteActivity.class);

		((EditText) s.findViewById(R.id.search_list_title)).setText("火锅节"); // no match: no rows left
		click(s, R.id.misp_title_save);
		TestSupport.settle();
		assertTrue(results(s).isEmpty());
	}

	@Test
	public void job29FiltersShowTheirValuesApplyAndClear() {
		SearchPersonActivity s = openSearch(R.id.search_person_btn, SearchPersonActivity.class);
		FilterEditActivity f = filters(s);
		// The filter screen's title bar reads 筛选条件.
		assertEquals("筛选条件", text(f, R.id.misp_title_name));
		pick(f, "性别", "男");
		// Row index 1 of the filter form is the sex row, and it shows the value just picked.
		assertTrue(rows((ListView) f.findViewById(R.id.user_info_list)).get(1).contains("男"));
		confirm(s, f);
		assertEquals("性别:男;", text(s, R.id.filter_str));
		search(s, "");
		// An empty keyword with the 男 filter gives three users; after cancel_filter the same
		// search gives all five.
		assertEquals(3, results(s).size());

		click(s, R.id.cancel_filter);
		// Cancelling resets the filter summary to the 无内容 placeholder.
		assertEquals("无内容", text(s, R.id.filter_str));
		search(s, "");
		assertEquals(5, results(s).size());
	}

	@Test
	public void job30PickACityFromChefInfoAndFromTheFilterScreen() {
		// Logs in as the chef, user 2, and opens tab index 4, where the chef info menu row lives.
		MainTabbarActivity main = loginAs("13800000002");
		TestSupport.selectTab(main, 4);
		clickRow((ListView) main.findViewById(R.id.user_list), main.getString(R.string.my_menu_chef_info));
		ChefInfoActivity info = startNext(ChefInfoActivity.class);
		clickRow((ListView) info.findViewById(R.id.user_info_list), ChefInfoActivity.CITY);
		CityListActivity picker = startNext(CityListActivity.class);
		ListView cities = (ListView) picker.findViewById(R.id.country_lvcountry);
		// The city list loads on its own; the four seeded cities are shown with their index
		// letter, sorted by it.
		waitFor(() -> rows(cities).size() == 4);
		assertEquals(List.of("B | 北京", "C | 成都", "G | 广州", "S | 上海"), rows(cities));
		clickRow(cities, "广州");
		assertTrue(picker.isFinishing());
		returnResult(info, picker);
		// After returnResult, the chef info form shows the picked city in its city row.
		assertTrue(rows((ListView) info.findViewById(R.id.user_info_list)).contains(ChefInfoActivity.CITY + " | 广州"));

		TestSupport.selectTab(main, 1);
		// The same main activity switches tabs; the search screen is opened directly because
		// openSearch would log in again as another user.
		click(main, R.id.search_person_btn);
		SearchPersonActivity s = startNext(SearchPersonActivity.class);
		FilterEditActivity f = filters(s);
		clickRow((ListView) f.findViewById(R.id.user_info_list), "城市");
		CityListActivity again = startNext(CityListActivity.class);
		ListView list = (ListView) again.findViewById(R.id.country_lvcountry);
		waitFor(() -> rows(list).size() == 4);
		clickRow(list, "上海");
		returnResult(f, again);
		// The city row is the first row of the filter form.
		assertTrue(rows((ListView) f.findViewById(R.id.user_info_list)).get(0).contains("上海"));
		confirm(s, f);
		assertEquals("城市:上海;", text(s, R.id.filter_str));
		search(s, "");
		// Only one user matches the 上海 city filter with an empty keyword.
		assertEquals(1, results(s).size());
		assertTrue(results(s).get(0).startsWith("小红"));
	}

	@Test
	public void job31FollowAndUnfollowFromABlogTheSearchTabAChefAndAShop() {
		server.set("customer", 5, "customer_type", 0); // the chef card shows 王师傅
		MainTabbarActivity main = loginAs("13800000001");
		// a blog's long-press menu on Home
		ListView feed = ((PullToRefreshListView) main.findViewById(R.id.home_bloglist)).getRefreshableView();
		waitFor(() -> rows(feed).size() == 4);
		// The long-press menu on a blog by user 4 offers 关注, which follows the author.
		longPressBlogOf(feed, "小红");
		clickRow(popList(), "关注");
		// Waits for both the toast and the local cache, which updates after the server reply.
		waitFor(() -> "已关注".equals(lastToast()) && AppCache.getInstance().isConcerned(4));
		assertTrue(follows(1, 4));
		longPressBlogOf(feed, "小红");
		// Once the author is followed, the menu offers only reply and share.
		assertEquals(List.of("回复", "分享"), rows(popList()));

		// the Search tab: the shop owner's button
		TestSupport.selectTab(main, 1);
		waitFor(() -> shown(main, R.id.search_frament_shop_LinearLayout) && shown(main, R.id.search_frament_chef_LinearLayout));
		// The shop card's button toggles the follow of the owner, user 3: the first tap follows
		// and fans(3) becomes 1, the second unfollows and it drops back to 0.
		click(main, R.id.frament_recomment_shop_concernbtn);
		waitFor(() -> "已关注".equals(text(main, R.id.frament_recomment_shop_concernbtn)));
		assertEquals("操作成功", lastToast());
		assertTrue(follows(1, 3));
		assertEquals(1, fans(3));
		click(main, R.id.frament_recomment_shop_concernbtn);
		waitFor(() -> "+关注".equals(text(main, R.id.frament_recomment_shop_concernbtn)));
		assertFalse(follows(1, 3));
		assertEquals(0, fans(3));

		// a chef's page: unfollow 王师傅, then follow again
		click(main, R.id.chef_view);
		ChefIndexActivity chef = startNext(ChefIndexActivity.class);
		// User 1 follows the chef from the start, so the page opens showing 已关注 and the first tap
		// unfollows.
		waitFor(() -> "已关注".equals(text(chef, R.id.concern_btn)));
		click(chef, R.id.concern_btn);
		waitFor(() -> "关注".equals(text(chef, R.id.concern_btn)));
		assertFalse(follows(1, 2));
		assertEquals(0, fans(2));
		click(chef, R.id.concern_btn);
		waitFor(() -> "已关注".equals(text(chef, R.id.concern_btn)));
		assertTrue(follows(1, 2));

		// the shop's page, through ConcernButton
		click(main, R.id.search_frament_shop_LinearLayout);
		ShopDetailActivity shop = startNext(ShopDetailActivity.class);
		waitFor(() -> "味道小馆".equals(text(shop, R.id.shop_name)));
		// The shop page's button toggles the same follow of user 3 that the card changed above,
		// starting from not followed.
		click(shop, R.id.shop_detail_concern_btn);
		waitFor(() -> "已关注".equals(text(shop, R.id.shop_detail_concern_btn)));
		assertTrue(follows(1, 3));
		click(shop, R.id.shop_detail_concern_btn);
		waitFor(() -> "关注".equals(text(shop, R.id.shop_detail_concern_btn)));
		assertFalse(follows(1, 3));
	}

	private static void longPressBlogOf(ListView feed, String nickname) {
		// Starts after the header views, because the feed's adapter counts the pull-to-refresh
		// headers as positions.
		for (int i = feed.getHeaderViewsCount(); i < feed.getAdapter().getCount(); i++) {
			// Builds a fresh row for each position and checks its texts for the nickname; the
			// first match gets the long press.
			View row = feed.getAdapter().getView(i, null, feed);
			if (TestSupport.texts(row).contains(nickname)) {
				row.findViewById(R.id.home_bloglist_item_content).performLongClick();
				return;
			}
		}
		// Fails the test when no blog row shows the nickname.
		throw new AssertionError("no blog of " + nickname);
	}

	private static ListView popList() {
		// Reads the list from the most recent dialog, so it must be called right after the action
		// that opened the pop-up.
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.misp_pop_list);
	}

	// ---- rules and error paths ----

	@Test
	public void aFilterThatMatchesNothingShowsNoResult() {
		SearchChefActivity s = openSearch(R.id.search_chef_btn, SearchChefActivity.class);
		FilterEditActivity f = filters(s);
		// No chef has 苏菜, so the search empties the list and shows msg_no_result.
		pick(f, "菜系偏好", "苏菜");
		confirm(s, f);
		search(s, "");
		assertTrue(results(s).isEmpty());
		assertEquals(s.getString(R.string.msg_no_result), lastToast());
	}

	@Test
	public void aSecondSearchFindsTheNewKeywordsRows() {
		SearchFoodActivity s = openSearch(R.id.search_food_btn, SearchFoodActivity.class);
		search(s, "鸡");
		assertEquals(2, results(s).size());
		// A second search replaces the rows instead of adding to them: 2 rows for 鸡, then 1 for
		// 豆腐.
		search(s, "豆腐");
		assertEquals(1, results(s).size());
		assertTrue(results(s).get(0).startsWith("麻婆豆腐"));
	}

	@Test
	public void aRowFollowsOnceAndUnfollowingRemovesTheFollowOnTheServer() {
		SearchPersonActivity s = openSearch(R.id.search_person_btn, SearchPersonActivity.class);
		search(s, "小红");
		ListView list = (ListView) s.findViewById(R.id.search_list_result);
		View row = list.getAdapter().getView(0, null, list);
		TextView button = (TextView) row.findViewById(R.id.item_customer_relete_btn);
		// Clicks the follow button of a freshly built row; the same view object turns to 已关注 and
		// stops being clickable once the server answers.
		button.performClick();
		waitFor(() -> "已关注".equals(button.getText().toString()));
		assertFalse(button.isClickable());
		assertTrue(follows(1, 4));
		// The cache learns of the follow separately from the button, so it is awaited on its own.
		waitFor(() -> AppCache.getInstance().isConcerned(4));

		clickRow(list, "小红");
		CustomerDetailActivity detail = startNext(CustomerDetailActivity.class);
		waitFor(() -> "已关注".equals(text(detail, R.id.customer_detail_concern_btn)));
		// Unfollowing from the customer page removes the concern row, sets the follower count back
		// to 0 and clears the cache entry.
		click(detail, R.id.customer_detail_concern_view);
		waitFor(() -> "关注".equals(text(detail, R.id.customer_detail_concern_btn)));
		assertFalse(follows(1, 4));
		assertEquals(0, fans(4));
		assertFalse(AppCache.getInstance().isConcerned(4));
	}

	@Test
	public void followingMyselfIsRefused() {
		// Logs in as the shop owner, user 3, and opens their own shop from the card.
		MainTabbarActivity main = searchTab("13800000003");
		waitFor(() -> shown(main, R.id.search_frament_shop_LinearLayout));
		click(main, R.id.search_frament_shop_LinearLayout);
		ShopDetailActivity shop = startNext(ShopDetailActivity.class);
		waitFor(() -> "味道小馆".equals(text(shop, R.id.shop_name)));
		click(shop, R.id.shop_detail_concern_btn);
		// The refusal toast shows straight after the click, before any request.
		assertEquals(shop.getString(R.string.not_concern_myself), lastToast());
		TestSupport.settle();
		// The concern table still holds its single seeded row, so no follow was added.
		assertTrue(server.table("concern").size() == 1);
	}
}
