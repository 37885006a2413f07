/*
 * Drives the order screens end to end, for product orders bought from a shop and for chef
 * bookings, from both the customer's and the chef's side. Each test checks screen text and the
 * order rows the server holds. Orders are seeded straight into the server with productOrder and
 * cookOrder. A test then logs in, reaches the list through myOrders, opens a row with open, acts
 * through confirm, editRow and choose, and reads the server-side state through status. Screens
 * that finish hand their result back with returnResult so the list reloads. PayService is set to
 * unpaid before each test, so only a test that turns paying on pays.
 */
package cn.weltavex.mechef.ui.order;

import static cn.weltavex.mechef.TestSupport.click;
import static cn.weltavex.mechef.TestSupport.clickRow;
import static cn.weltavex.mechef.TestSupport.lastToast;
import static cn.weltavex.mechef.TestSupport.loginAs;
import static cn.weltavex.mechef.TestSupport.returnResult;
import static cn.weltavex.mechef.TestSupport.rows;
import static cn.weltavex.mechef.TestSupport.startNext;
import static cn.weltavex.mechef.TestSupport.texts;
import static cn.weltavex.mechef.TestSupport.waitFor;
import static cn.weltavex.mechef.ui.base.ProfilesAndShopsTest.openAuthor;
import static cn.weltavex.mechef.ui.base.ProfilesAndShopsTest.openShop;
import static cn.weltavex.mechef.ui.base.ProfilesAndShopsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.billing.stub.PayService;

import cn.weltavex.mechef.AppTestBase;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.TestSupport;
import cn.weltavex.mechef.ui.MainTabbarActivity;
import cn.weltavex.mechef.ui.base.ChefIndexActivity;
import cn.weltavex.mechef.ui.base.ShopDetailActivity;
import cn.weltavex.mechef.ui.eval.EvalCreateActivity;
import cn.weltavex.mechef.ui.product.ProductDetailActivity;
import cn.weltavex.mechef.ui.user.InfoEditActivity;
import cn.weltavex.stubserver.StubServer;

/** Issue 13: order a dish, my orders, open, cancel, delete, pay, refund, rate, book a chef, both sides of a booking (jobs 42-51). */
public class OrdersTest extends AppTestBase {

	@Before
	public void leaveUnpaid() {
		// PayService holds its flag statically across tests. Resetting it here keeps a paying flag
		// set by one test out of the next.
		PayService.setPaying(false);
	}

	private static Map<String, Object> fields(Object... keysAndValues) {
		// LinkedHashMap keeps the columns in the order given; keys must be Strings, each followed
		// by its value.
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}

	/** 小明's order of one 宫保鸡丁 from shop 1, as the server holds it: the test's input. */
	private int productOrder(int status, int evalStatus) {
		// The order code is "P" plus the status, so a seed with status 0 shows code P0. put
		// returns the stored row, and its generated product_order_id is returned.
		return (Integer) server.put("product_order", fields("create_user_id", 1, "shop_id", 1, "product_id", 1,
				"product_name", "宫保鸡丁", "product_img", "[\"seed/product1_small.jpg\"]", "total_price", 28.0,
				"order_status", status, "order_eval_status", evalStatus, "product_order_code", "P" + status,
				"contact_name", "小明", "contact_phone", "13800000001")).get("product_order_id");
	}

	/** 小明's booking of 王师傅 for two, as the server holds it: the test's input. */
	public static int cookOrder(StubServer server, int status, int evalStatus) {
		// The code is "C" plus the number of bookings already stored, so the first booking gets C0
		// and the second C1; tests tell bookings apart by it. The method takes the server as a
		// parameter so other test classes can seed bookings too.
		return (Integer) server.put("cook_order", fields("create_user_id", 1, "cook_user_id", 2, "cook_order_code",
				"C" + server.table("cook_order").size(), "cook_order_content", "小明的预约订单（2人）", "cook_order_status",
				status, "order_eval_status", evalStatus, "contact_name", "小明", "contact_phone", "13800000001",
				"contact_addr", "北京市朝阳区", "meal_num", 2, "ingredient_supply", 0)).get("cook_order_id");
	}

	private Object status(String table, int id) {
		// The two tables name their status column differently. Any table other than cook_order is
		// read through order_status.
		return server.row(table, id).get(table.equals("cook_order") ? "cook_order_status" : "order_status");
	}

	/** Me tab, 我的订单: the order list once it shows n rows. */
	public static OrderListActivity myOrders(MainTabbarActivity main, int n) {
		// Tab index 4 is the Me tab; the menu row is matched by the app's own label string.
		TestSupport.selectTab(main, 4);
		clickRow((ListView) main.findViewById(R.id.user_list), main.getString(R.string.my_menu_order));
		OrderListActivity list = startNext(OrderListActivity.class);
		TestSupport.settle();
		// Waiting for exactly n rows means a list still loading, or showing rows it should hide,
		// fails the wait.
		waitFor(() -> rows(list.getListView()).size() == n);
		return list;
	}

	/** Taps the list's row showing this text and starts the detail screen it asks for. */
	public static <T extends Activity> T open(OrderListActivity list, String text, Class<T> screen) {
		clickRow(list.getListView(), text);
		// startNext takes the activity the row's click asked for, typed as the given screen class.
		return startNext(screen);
	}

	/** Taps the positive button of the latest confirm dialog. */
	public static void confirm(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The message is checked first, so the test fails if another dialog is the latest one.
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs what the positive button posted before the caller checks
		// results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps an edit row, types the value in the text editor it opens, saves and hands the result back. */
	private static void editRow(Activity screen, String title, String value) {
		clickRow((ListView) screen.findViewById(R.id.user_info_list), title);
		InfoEditActivity editor = startNext(InfoEditActivity.class);
		((EditText) editor.findViewById(R.id.misp_text_edit_txt)).setText(value);
		click(editor, R.id.misp_title_save);
		// The typed value reaches the form only through returnResult, which delivers the editor's
		// result to the form screen.
		returnResult(screen, editor);
	}

	private static List<String> editRows(Activity screen) {
		// Each entry reads the row title, then " | " and the value when the row has one.
		return rows((ListView) screen.findViewById(R.id.user_info_list));
	}

	/** The pop-up list's row with this text; the pop-up must show this title. */
	private static void choose(String title, String item) {
		android.app.Dialog pop = ShadowDialog.getLatestDialog();
		// startsWith with an empty title accepts any pop-up, which is how untitled pop-ups are
		// chosen from.
		assertTrue(texts(pop.getWindow().getDecorView()).startsWith(title));
		clickRow((ListView) pop.findViewById(R.id.misp_pop_list), item);
	}

	@Test
	public void job42OrderADishFromItsPageAndGetTheCouponCode() {
		ShopDetailActivity shop = openShop(loginAs("13800000001"));
		((ViewGroup) shop.findViewById(R.id.shop_famous_grid)).getChildAt(0).performClick();
		ProductDetailActivity product = startNext(ProductDetailActivity.class);
		click(product, R.id.food_detail_order_btn);
		OrderEditActivity edit = startNext(OrderEditActivity.class);
		// Default form: quantity 1, a total of one dish at 28.0, and phone and address prefilled.
		assertEquals(Arrays.asList("商品数量 | 1", "预约时间", "订单总价 | 28.0", "联系人", "联系电话 | 13800000001",
				"客户地址 | 北京市朝阳区", "备注"), editRows(edit));

		editRow(edit, "商品数量", "2份");
		// A quantity with non-digit characters is refused with a toast.
		assertEquals("请输入正确的数字", lastToast());
		editRow(edit, "商品数量", "2");
		// The total follows the quantity: 2 × 28.0 gives 56.0.
		assertEquals("订单总价 | 56.0", editRows(edit).get(2));
		clickRow((ListView) edit.findViewById(R.id.user_info_list), "预约时间");
		// Accepting the time dialog unchanged stores a time with seconds 00, as the pattern below
		// checks.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		editRow(edit, "联系人", "王小明");
		assertTrue(editRows(edit).get(1).matches("预约时间 \\| \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:00"));

		click(edit, R.id.user_info_submit_btn);
		OrderInfoEnsureActivity ensure = startNext(OrderInfoEnsureActivity.class);
		waitFor(() -> "味道小馆".equals(text(ensure, R.id.order_ensure_shop_name)));
		assertEquals("宫保鸡丁", text(ensure, R.id.order_ensure_product_name));
		assertEquals("56.0", text(ensure, R.id.order_ensure_price));
		// Before the order is stored there is no code, so the code view stays hidden.
		assertEquals(View.GONE, ensure.findViewById(R.id.order_ensure_code).getVisibility());
		click(ensure, R.id.order_ensure_submit_btn);
		OrderSuccessActivity success = startNext(OrderSuccessActivity.class);
		Map<String, Object> order = server.table("product_order").get(0);
		assertEquals(order.get("coupon_code"), text(success, R.id.order_success_code));
		// The stored order has user 1, shop 1, product 1, the new total 56.0, the edited contact
		// name and status 0.
		assertEquals(Arrays.asList(1, 1, 1, "宫保鸡丁", 56.0, "王小明", 0), Arrays.asList(order.get("create_user_id"),
				order.get("shop_id"), order.get("product_id"), order.get("product_name"), order.get("total_price"),
				order.get("contact_name"), order.get("order_status")));
	}

	@Test
	public void job43MyOrdersListProductAndChefOrdersWithTheirStatusWithoutAbolishedOnes() {
		// Statuses 6 and 5 are the ones deleting leads to below, for product orders and bookings.
		// The list must hide them and show only the other two.
		productOrder(0, 0);
		productOrder(6, 0);
		cookOrder(server, 1, 0);
		cookOrder(server, 5, 0);
		OrderListActivity list = myOrders(loginAs("13800000001"), 2);
		TestSupport.settle();
		List<String> rows = rows(list.getListView());
		assertEquals(2, rows.size());
		// Product rows show name, price with 元, creation time and status label. Booking rows show
		// content, code, creation time and label; the first booking stored has code C0.
		assertTrue(rows.toString(), rows.contains("宫保鸡丁 | 28.0元 | " + server.row("product_order", 1).get("create_time") + " | 已创建"));
		assertTrue(rows.toString(), rows.contains("小明的预约订单（2人） | 编号：C0 | " + server.row("cook_order", 1).get("create_time") + " | 已确认"));
	}

	@Test
	public void job44AProductOrderShowsItsDetailsAndTheButtonsItsStatusAllows() {
		int id = productOrder(0, 0);
		// Statuses 0, 3 and 5 show as created, completed and refund requested, and the rows are
		// opened by those labels.
		productOrder(3, 0);
		productOrder(5, 0);
		OrderListActivity list = myOrders(loginAs("13800000001"), 3);
		OrderInfoEnsureActivity created = open(list, "已创建", OrderInfoEnsureActivity.class);
		waitFor(() -> "味道小馆".equals(text(created, R.id.order_ensure_shop_name)));
		assertEquals("P0", text(created, R.id.order_ensure_code));
		assertEquals("28.0", text(created, R.id.order_ensure_price));
		assertEquals("已创建", text(created, R.id.order_ensure_status));
		assertEquals("小明", text(created, R.id.order_ensure_person));
		assertEquals("13800000001", text(created, R.id.order_ensure_contact));
		assertEquals("北京市朝阳区美食街8号", text(created, R.id.order_ensure_shop_addr));
		waitFor(() -> "宫保鸡丁".equals(text(created, R.id.order_ensure_product_name)));
		// A created order can be cancelled or paid, a completed one deleted or rated, and one with
		// a refund requested offers nothing.
		assertEquals("取消订单 | 支付订单", buttons(created));

		assertEquals("删除订单 | 服务评价", buttons(open(list, "已完成", OrderInfoEnsureActivity.class)));
		assertEquals("", buttons(open(list, "已申请退款", OrderInfoEnsureActivity.class)));

		// jump opens the same screen from an order id alone, with no list row, and must load and
		// offer the same actions.
		OrderInfoEnsureActivity.jump(list, id);
		OrderInfoEnsureActivity byId = startNext(OrderInfoEnsureActivity.class);
		waitFor(() -> "P0".equals(text(byId, R.id.order_ensure_code)));
		assertEquals("取消订单 | 支付订单", buttons(byId));
	}

	@Test
	public void ordersOpenedByIdThatCannotLoadAskToWaitOnSubmitAndChat() {
		int cook = cookOrder(server, 0, 0);
		int product = productOrder(0, 0);
		MainTabbarActivity main = loginAs("13800000001");
		// With the server stopped after login, screens opened by id never load their order or the
		// other party.
		server.stop(); // neither the orders nor their chef or seller load
		ChefOrderInfoEnsureActivity.jump(main, cook);
		ChefOrderInfoEnsureActivity chef = startNext(ChefOrderInfoEnsureActivity.class);
		waitFor(() -> "网络连接失败，请检查网络".equals(lastToast()));
		click(chef, R.id.activity_cook_summbit_btn);
		confirm("是否确定提交");
		// Submitting a booking that hasn't loaded stops after the confirm with a please-wait
		// toast.
		assertEquals("正在加载信息请稍后...", lastToast());
		click(chef, R.id.order_chat_btn);
		OrderInfoEnsureActivity.jump(main, product);
		OrderInfoEnsureActivity seller = startNext(OrderInfoEnsureActivity.class);
		click(seller, R.id.order_chat_btn);
		assertEquals("正在加载信息请稍后...", lastToast());
		// No chat screen was asked for, since no other party has loaded.
		assertNull(TestSupport.nextIntent()); // no chat with no one
	}

	private static String buttons(OrderInfoEnsureActivity detail) {
		// The action buttons share one parent, so its texts list what the status allows; an empty
		// string means no action.
		return texts((View) detail.findViewById(R.id.order_ensure_cancel_btn).getParent());
	}

	@Test
	public void job45CancelACreatedOrderThenDeleteItAndTheListReloads() {
		int id = productOrder(0, 0);
		OrderListActivity list = myOrders(loginAs("13800000001"), 1);
		OrderInfoEnsureActivity detail = open(list, "已创建", OrderInfoEnsureActivity.class);
		click(detail, R.id.order_ensure_cancel_btn);
		confirm("是否要取消订单？");
		// Cancel finishes the detail screen at once. Status 4 is written asynchronously, hence the
		// wait.
		assertTrue(detail.isFinishing());
		waitFor(() -> status("product_order", id).equals(4));
		// Handing the result back makes the list reload, so its single row now carries the
		// cancelled label.
		returnResult(list, detail);
		waitFor(() -> rows(list.getListView()).size() == 1 && rows(list.getListView()).get(0).endsWith("已取消"));

		OrderInfoEnsureActivity canceled = open(list, "已取消", OrderInfoEnsureActivity.class);
		// A cancelled order offers only delete, on the same button.
		assertEquals("删除订单", buttons(canceled));
		click(canceled, R.id.order_ensure_cancel_btn);
		confirm("是否要删除订单？");
		// Status 6 is deleted, and deleted orders drop out of the list, leaving it empty.
		waitFor(() -> status("product_order", id).equals(6));
		returnResult(list, canceled);
		TestSupport.settle();
		assertEquals(0, rows(list.getListView()).size());
	}

	@Test
	public void cancellingAnOrderNoLongerCreatedIsRefusedWithTheServersMessage() {
		int id = productOrder(0, 0);
		OrderListActivity list = myOrders(loginAs("13800000001"), 1);
		OrderInfoEnsureActivity detail = open(list, "已创建", OrderInfoEnsureActivity.class);
		// Changing the server row behind the open screen leaves cancel offered while the server
		// now refuses it.
		server.set("product_order", id, "order_status", 1); // paid meanwhile
		click(detail, R.id.order_ensure_cancel_btn);
		confirm("是否要取消订单？");
		waitFor(() -> "当前状态不允许该操作".equals(lastToast()));
		// The refusal text comes from the server, and the status stays 1.
		assertEquals(1, status("product_order", id));
	}

	@Test
	public void job46PayingACreatedOrderMakesItPayed() {
		int id = productOrder(0, 0);
		OrderListActivity list = myOrders(loginAs("13800000001"), 1);
		OrderInfoEnsureActivity detail = open(list, "已创建", OrderInfoEnsureActivity.class);
		// PayService now reports success, so picking a method completes the payment.
		PayService.setPaying(true);
		click(detail, R.id.order_ensure_submit_btn);
		choose("选择支付方式", "支付宝");
		// Status 1 is paid; the screen finishes and the reloaded row shows the paid label.
		waitFor(() -> status("product_order", id).equals(1));
		assertTrue(detail.isFinishing());
		returnResult(list, detail);
		waitFor(() -> rows(list.getListView()).get(0).endsWith("已付款"));
	}

	@Test
	public void anUnpaidAnswerOfTheBillingStandInLeavesTheOrderCreated() {
		int id = productOrder(0, 0);
		OrderListActivity list = myOrders(loginAs("13800000001"), 1);
		OrderInfoEnsureActivity detail = open(list, "已创建", OrderInfoEnsureActivity.class);
		click(detail, R.id.order_ensure_submit_btn);
		// With PayService left unpaid by leaveUnpaid, the screen reports the payment unfinished,
		// keeps status 0 and stays open.
		choose("选择支付方式", "微信支付");
		waitFor(() -> "支付未完成，订单未付款".equals(lastToast()));
		TestSupport.settle();
		assertEquals(0, status("product_order", id));
		assertFalse(detail.isFinishing());
	}

	@Test
	public void job47RefundAPayedOrder() {
		int id = productOrder(1, 0);
		OrderListActivity list = myOrders(loginAs("13800000001"), 1);
		OrderInfoEnsureActivity detail = open(list, "已付款", OrderInfoEnsureActivity.class);
		// A paid order's only action is refund, on the cancel button.
		assertEquals("退款", buttons(detail));
		click(detail, R.id.order_ensure_cancel_btn);
		RefundEnsureActivity refund = startNext(RefundEnsureActivity.class);
		// The refund screen states the amount, the seed's 28.0.
		assertEquals("退款：28.0元", text(refund, R.id.order_refund_content));
		click(refund, R.id.submit_btn);
		confirm("是否要申请退款？");
		assertTrue(refund.isFinishing());
		// The refund screen finishes on confirm, and status 5 marks the refund as requested.
		waitFor(() -> status("product_order", id).equals(5));
	}

	@Test
	public void job48RateACompletedProductOrderForItsShop() {
		int id = productOrder(3, 0);
		OrderListActivity list = myOrders(loginAs("13800000001"), 1);
		OrderInfoEnsureActivity detail = open(list, "已完成", OrderInfoEnsureActivity.class);
		// A completed order not yet rated offers rating on the submit button.
		click(detail, R.id.order_ensure_submit_btn);
		EvalCreateActivity eval = startNext(EvalCreateActivity.class);
		((EditText) eval.findViewById(R.id.activty_index_editdata)).setText("鸡丁很香");
		click(eval, R.id.activity_eval_creat_summitdata);
		waitFor(eval::isFinishing);
		assertEquals("评论提交成功", lastToast());
		Map<String, Object> row = server.table("seller_eval").get(0);
		// The stored evaluation carries the text, object and shop id 1, the order id and the
		// customer's nickname.
		assertEquals(Arrays.asList("鸡丁很香", 1, 1, id, "小明"), Arrays.asList(row.get("eval_content"),
				row.get("eval_obj_id"), row.get("shop_id"), row.get("order_id"), row.get("nickname")));
		// Rating moves order_eval_status from 0 to 2.
		assertEquals(2, server.row("product_order", id).get("order_eval_status"));
	}

	@Test
	public void job49BookAChefFromTheChefPageAndGetTheOrderCode() {
		openAuthor(loginAs("13800000001"), "王师傅");
		ChefIndexActivity chef = startNext(ChefIndexActivity.class);
		waitFor(() -> "王师傅".equals(text(chef, R.id.user_nickname)));
		click(chef, R.id.chef_order);
		ChefOrderEditActivity edit = startNext(ChefOrderEditActivity.class);
		// A blank booking form: only the phone is prefilled, diners start at 0 and the chef
		// supplies ingredients by default.
		assertEquals(Arrays.asList("预约时间", "联系人", "联系电话 | 13800000001", "联系人地址", "用餐人数 | 0",
				"食物配给 | 厨师提供食材", "备注"), editRows(edit));

		clickRow((ListView) edit.findViewById(R.id.user_info_list), "预约时间");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		editRow(edit, "联系人", "王小明");
		editRow(edit, "联系人地址", "北京市朝阳区1号");
		// Diners must be digits: a number written in words is refused with a toast, as the
		// quantity was above.
		editRow(edit, "用餐人数", "四");
		assertEquals("请输入正确的数字", lastToast());
		editRow(edit, "用餐人数", "4");
		clickRow((ListView) edit.findViewById(R.id.user_info_list), "食物配给");
		// This pop-up has no title, so choose is given an empty one.
		choose("", "用户提供食材");
		assertEquals("食物配给 | 用户提供食材", editRows(edit).get(5));

		click(edit, R.id.user_info_submit_btn);
		ChefOrderInfoEnsureActivity ensure = startNext(ChefOrderInfoEnsureActivity.class);
		waitFor(() -> "王师傅".equals(text(ensure, R.id.order_ensure_product_name)));
		// The confirm screen shows each form value in its own view: contact name, address, diners
		// and ingredient supply.
		assertEquals("王小明", text(ensure, R.id.book_order_ensure_createtime));
		assertEquals("北京市朝阳区1号", text(ensure, R.id.book_order_ensure_status));
		assertEquals("4", text(ensure, R.id.book_order_ensure_ordertime));
		assertEquals("用户提供食材", text(ensure, R.id.book_order_ensure_person));
		click(ensure, R.id.activity_cook_summbit_btn);
		// The finish button exists only once the server has answered the submit.
		waitFor(() -> ensure.findViewById(R.id.finish_btn) != null);
		Map<String, Object> order = server.row("cook_order", 1);
		assertEquals(order.get("cook_order_code"), text(ensure, R.id.order_success_code));
		// The stored content carries the diner count entered, 4.
		assertEquals(Arrays.asList(1, 2, "小明的预约订单（4人）", 0), Arrays.asList(order.get("create_user_id"),
				order.get("cook_user_id"), order.get("cook_order_content"), order.get("cook_order_status")));
		assertEquals(4, server.row("customer", 2).get("cook_order_num"));
		click(ensure, R.id.finish_btn);
		assertTrue(ensure.isFinishing());
	}

	@Test
	public void job50TheCustomerCancelsCompletesAndDeletesChefOrders() {
		// Statuses 0, 1, and 3 with eval status 2 make a created, a confirmed, and a completed and
		// rated booking. The same submit button does something different for each.
		int created = cookOrder(server, 0, 0);
		int confirmed = cookOrder(server, 1, 0);
		int rated = cookOrder(server, 3, 2);
		OrderListActivity list = myOrders(loginAs("13800000001"), 3);
		ChefOrderInfoEnsureActivity detail = open(list, "已创建", ChefOrderInfoEnsureActivity.class);
		click(detail, R.id.activity_cook_summbit_btn);
		confirm("是否确定取消订单");
		// Submitting a created booking cancels it: status 4.
		waitFor(() -> status("cook_order", created).equals(4));

		detail = open(list, "已确认", ChefOrderInfoEnsureActivity.class);
		click(detail, R.id.activity_cook_summbit_btn);
		confirm("是否确定确认完成");
		waitFor(() -> status("cook_order", confirmed).equals(3));
		// A confirmed booking is completed: status 3, with order_eval_status set to 1.
		assertEquals(1, server.row("cook_order", confirmed).get("order_eval_status"));

		detail = open(list, "已完成", ChefOrderInfoEnsureActivity.class);
		click(detail, R.id.activity_cook_summbit_btn);
		confirm("是否确定删除订单");
		// A completed and rated booking is deleted: status 5.
		waitFor(() -> status("cook_order", rated).equals(5));
		waitFor(detail::isFinishing); // with RESULT_OK once the server has answered
		returnResult(list, detail);
		// The deleted booking drops out, leaving two rows, one of them the cancelled booking.
		waitFor(() -> rows(list.getListView()).size() == 2);
		TestSupport.settle();
		assertTrue(rows(list.getListView()).toString(), rows(list.getListView()).stream().anyMatch(r -> r.endsWith("已取消")));
	}

	@Test
	public void job51TheChefConfirmsOneBookingAndCancelsAnother() {
		int first = cookOrder(server, 0, 0);
		int second = cookOrder(server, 0, 0);
		// C0 and C1 are created; C2 is already cancelled and stays out of the chef's list, which
		// shows two rows.
		cookOrder(server, 4, 0);
		// The second account belongs to user 2, the chef the bookings were made with.
		OrderListActivity list = myOrders(loginAs("13800000002"), 2);
		ChefOrderInfoEnsureActivity detail = open(list, "编号：C0", ChefOrderInfoEnsureActivity.class);
		// On the chef's side, a created booking's submit button confirms it.
		assertEquals("确认订单", text(detail, R.id.activity_cook_summbit_btn));
		click(detail, R.id.activity_cook_summbit_btn);
		confirm("是否确定确认订单");
		waitFor(() -> status("cook_order", first).equals(1));

		detail = open(list, "编号：C1", ChefOrderInfoEnsureActivity.class);
		// The chef's cancel asks for no confirmation, so the status write follows the tap.
		click(detail, R.id.cook_oder_cancel_btn);
		waitFor(() -> status("cook_order", second).equals(4));
		returnResult(list, detail);
		// After the reload only the confirmed booking remains, since cancelled bookings are left
		// out of the chef's list.
		waitFor(() -> rows(list.getListView()).size() == 1);
		TestSupport.settle();
		assertTrue(rows(list.getListView()).get(0).endsWith("已确认"));
	}
}
