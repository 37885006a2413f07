/*
 * Shows one list that merges the user's product orders and chef orders, which initData fetches
 * with two separate requests. Both response handlers append to the shared list field and then call
 * refreshList with it, so the list grows as each reply arrives, in whatever order the replies
 * come. getListItemView and onItemListClick branch on the OrderModel type to draw and open each
 * kind of order. When a started activity returns RESULT_OK, onActivityResult clears the list and
 * runs initData again, so both requests fill it anew.
 */
package cn.weltavex.mechef.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.cache.AppCache;
import cn.weltavex.mechef.constant.ChefOrderStatusEnum;
import cn.weltavex.mechef.constant.CustomerTypeEnum;
import cn.weltavex.mechef.constant.ProductOrderStatusEnum;
import cn.weltavex.mechef.util.tool.ImageStrListTool;
import cn.weltavex.mechef.webservice.up.model.OrderModel;
import cn.weltavex.mechef.webservice.up.model.base.ChefOrderJson;
import cn.weltavex.mechef.webservice.up.model.base.ProductOrderJson;
import cn.weltavex.mechef.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.list.MispListActivity;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;
import cn.weltavex.misp.webservice.json.MispPageDataJson;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class OrderListActivity extends MispListActivity<OrderModel> {

	private FuegoLog log = FuegoLog.getLog(getClass());

	/**
	 * Collects orders from both requests and is also what loadListRecv returns; only
	 * onActivityResult clears it.
	 */
	private List<OrderModel> list = new ArrayList<OrderModel>();

	/**
	 * Set from the cached customer's type while chef orders are filtered, and read only by that
	 * filter.
	 */
	private CustomerTypeEnum loginUserType;

	/**
	 * Passes the user id as an int extra under "userid", which initData reads back by casting the
	 * serializable extra to Integer.
	 */
	public static void jump(Activity activity, int userID) {
		Intent intent = new Intent();
		intent.setClass(activity, OrderListActivity.class);
		intent.putExtra("userid", userID);
		activity.startActivity(intent);
	}

	@Override
	protected void initData() {
		// Unboxing throws if the "userid" extra is missing, so the activity has to be started
		// through jump.
		int userId = (Integer) getIntent().getSerializableExtra("userid");

		MispBaseReqJson req = new MispBaseReqJson();
		// Each request asks for one page of at most 100 rows, so rows past that are not fetched
		// here.
		req.getPage().setPageSize(100);
		req.setSingleEqualCondition("user_id", userId);
		WebServiceContext.getInstance().getOrderRest(new MispHttpHandler() {
			@Override
			public void handle(MispHttpMessage message) {
				MispBaseRspJson rsp = (MispBaseRspJson) message.getMessage().obj;
				MispPageDataJson<ProductOrderJson> pageData = rsp.GetReqCommonField(new TypeReference<MispPageDataJson<ProductOrderJson>>() {
				});

				List<ProductOrderJson> productOrderList = pageData.getRows();
				if (productOrderList != null) {
					for (ProductOrderJson order : productOrderList) {
						// Abolished product orders are dropped; orders in every other status are
						// kept.
						if (order.getOrder_status() != ProductOrderStatusEnum.ABOLISH.getIntValue()) {
							OrderModel orderModel = new OrderModel();
							orderModel.setType(OrderModel.TYPE_PRODUCT);
							orderModel.setProductOrder(order);
							list.add(orderModel);
						}

					}

					// The whole shared list is passed, which may already hold chef orders if that
					// reply came first.
					refreshList(list);
				}
			}
		}).Load(req);

		MispBaseReqJson reqChef = new MispBaseReqJson();
		reqChef.getPage().setPageSize(100);
		// A chef sees the orders they cook; any other customer type sees the orders they created.
		if (CustomerTypeEnum.getEnumByInt(AppCache.getInstance().getCustomer().getCustomer_type()) == CustomerTypeEnum.CHEF) {
			reqChef.setSingleEqualCondition("cook_user_id", userId);
		} else {
			reqChef.setSingleEqualCondition("create_user_id", userId);
		}
		WebServiceContext.getInstance().getOrderRest(new MispHttpHandler() {
			@Override
			public void handle(MispHttpMessage message) {
				MispBaseRspJson rsp = (MispBaseRspJson) message.getMessage().obj;
				MispPageDataJson<ChefOrderJson> pageData = rsp.GetReqCommonField(new TypeReference<MispPageDataJson<ChefOrderJson>>() {
				});

				List<ChefOrderJson> chefOrderList = pageData.getRows();
				if (chefOrderList != null) {

					for (ChefOrderJson order : chefOrderList) {
						OrderModel orderModel = new OrderModel();
						orderModel.setType(OrderModel.TYPE_CHEF);
						orderModel.setChefOrder(order);
						loginUserType = CustomerTypeEnum.getEnumByInt(AppCache.getInstance().getCustomer().getCustomer_type());
						// Example: a CANCELED order is kept for a non-chef user but dropped for a
						// chef, and an ABOLISH order is dropped for everyone.
						if (orderModel.getChefOrder().getCook_order_status() != ChefOrderStatusEnum.ABOLISH.getIntValue()
								&& !(orderModel.getChefOrder().getCook_order_status() == ChefOrderStatusEnum.CANCELED
										.getIntValue() && loginUserType == CustomerTypeEnum.CHEF)) {
							list.add(orderModel);
						}

					}

					refreshList(list);
				}

			}
		}).ChefOrderLoad(reqChef);

	}

	@Override
	public void initRes() {
		activityRes.setName(getString(R.string.activity_order_list));
		activityRes.setAvtivityView(R.layout.misp_info_display);
		listViewRes.setListView(R.id.misp_info_list);
		listViewRes.setListItemView(R.layout.list_item_order);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// The list is cleared first because initData only appends; without this, every order
			// would appear twice after a reload.
			list.clear();
			initData();
		}
	}

	@Override
	public View getListItemView(View view, OrderModel item) {
		// An item of any other type is returned with its view left unchanged.
		switch (item.getType()) {
		case OrderModel.TYPE_PRODUCT:
			ProductOrderJson productOrder = item.getProductOrder();
			if (productOrder != null) {
				ShowTextView(view, R.id.order_item_name, productOrder.getProduct_name());
				ShowTextView(view, R.id.oder_item_totalprice, productOrder.getTotal_price() + "元");
				ShowTextView(view, R.id.order_item_date, productOrder.getCreate_time());
				ShowTextView(view, R.id.order_item_status, ProductOrderStatusEnum.getEnumByInt(productOrder.getOrder_status()).getStrValue());
				ShowImageView(view, R.id.order_item_img, ImageStrListTool.getFirstImg(productOrder.getProduct_img()));
			}
			break;
		case OrderModel.TYPE_CHEF:
			ChefOrderJson chefOrder = item.getChefOrder();
			if (chefOrder != null) {
				ShowTextView(view, R.id.order_item_name, chefOrder.getCook_order_content());
				// For chef orders, the price slot shows the order code instead.
				ShowTextView(view, R.id.oder_item_totalprice, "编号：" + chefOrder.getCook_order_code());
				ShowTextView(view, R.id.order_item_date, chefOrder.getCreate_time());
				ShowTextView(view, R.id.order_item_status, ChefOrderStatusEnum.getEnumByInt(chefOrder.getCook_order_status()).getStrValue());
				ShowImageView(view, R.id.order_item_img, chefOrder.getHead_img_small());
			}
			break;
		}
		return view;
	}

	/**
	 * Sends nothing; the rows come from the two requests in initData.
	 */
	@Override
	public void loadSendList() {
	}

	@Override
	public List<OrderModel> loadListRecv(Object obj) {

		// Returns the shared list and ignores obj.
		return list;
	}

	@Override
	public void onItemListClick(AdapterView<?> parent, View view, long id, OrderModel item) {
		log.info("item on clicked.item=" + item);

		// Each order type opens its own detail screen with the order object it holds.
		switch (item.getType()) {
		case OrderModel.TYPE_PRODUCT:
			OrderInfoEnsureActivity.jump4Detail(this, item.getProductOrder());
			break;
		case OrderModel.TYPE_CHEF:
			ChefOrderInfoEnsureActivity.jump(this, item.getChefOrder());
		}
	}
}
