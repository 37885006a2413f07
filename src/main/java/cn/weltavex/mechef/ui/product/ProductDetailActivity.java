/*
 * Shows one product's details on two tabs: its description and a list of evaluations. The product
 * comes either as a serialized object or as an id that initData fetches; the fetch handler then
 * calls initView and loadSendList itself. Evaluations are requested only after the evaluations tab
 * is chosen and a product is present. loadListRecv turns the reply into rows and shows or hides
 * the no-reply notice. Both the cart and order buttons open the order editor with this product.
 */
package cn.weltavex.mechef.ui.product;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.weltavex.common.contanst.ConditionTypeEnum;
import cn.weltavex.common.dao.QueryCondition;
import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.ui.order.OrderEditActivity;
import cn.weltavex.mechef.util.tool.ImageStrListTool;
import cn.weltavex.mechef.webservice.up.model.ProductOrderModel;
import cn.weltavex.mechef.webservice.up.model.base.ProductJson;
import cn.weltavex.mechef.webservice.up.model.base.ViewEvalJson;
import cn.weltavex.mechef.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.list.MispListActivity;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;
import cn.weltavex.misp.webservice.json.MispPageDataJson;
import cn.weltavex.misp.webservice.json.PageJson;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class ProductDetailActivity extends MispListActivity<ViewEvalJson> implements RadioGroup.OnCheckedChangeListener {

	private FuegoLog log = FuegoLog.getLog(ProductDetailActivity.class);

	private ProductJson product;

	private RadioButton rb_desp;
	private RadioButton rb_eval;

	private ListView detailevallist;

	/**
	 * Set once the evaluations tab is chosen and never reset, so later loadSendList calls still
	 * fetch.
	 */
	private boolean load_eval = false;

	/**
	 * Values of the "jump_type" extra that tell initData which extra holds the product.
	 */
	private static final int TYPE_PRODUCT = 1;
	private static final int TYPE_PRODUCT_ID = 2;

	public static void jump(Context context, ProductJson product) {
		Intent intent = new Intent(context, ProductDetailActivity.class);
		intent.putExtra("jump_data", product);
		intent.putExtra("jump_type", TYPE_PRODUCT);
		context.startActivity(intent);
	}

	public static void jump(Context context, int product_id) {
		Intent intent = new Intent(context, ProductDetailActivity.class);
		intent.putExtra("jump_id", product_id);
		intent.putExtra("jump_type", TYPE_PRODUCT_ID);
		context.startActivity(intent);
	}

	@Override
	protected void initData() {
		// Unboxing throws if "jump_type" is missing; an unknown value leaves product null.
		int type = (Integer) getIntent().getSerializableExtra("jump_type");

		switch (type) {
		case TYPE_PRODUCT:
			product = (ProductJson) getIntent().getSerializableExtra("jump_data");
			break;
		case TYPE_PRODUCT_ID:
			int product_id = (Integer) getIntent().getSerializableExtra("jump_id");
			MispBaseReqJson req = new MispBaseReqJson();
			// Only the id is sent, and the reply body is parsed as a ProductJson.
			req.setObj(product_id);
			WebServiceContext.getInstance().getProductRest(new MispHttpHandler() {
				@Override
				public void handle(MispHttpMessage message) {
					if (message.isSuccess()) {
						MispBaseRspJson rsp = (MispBaseRspJson) message.getMessage().obj;
						ProductJson p = rsp.GetReqCommonField(ProductJson.class);
						if (p != null) {
							product = p;
							// product was still null when initData returned, so initView is called
							// here to fill the fields; loadSendList then fetches evaluations if
							// the tab was already chosen.
							initView();
							loadSendList();
						}
					} else {
						showMessage(message);
					}
				}
			}).SellerProductShow(req);
			break;
		}
	}

	@Override
	public void initRes() {
		activityRes.setAvtivityView(R.layout.activity_food_detail);
		activityRes.setName("美食详情");
		listViewRes.setListView(R.id.food_detail_eval_list);
		listViewRes.setListItemView(R.layout.list_item_eval);
		activityRes.getButtonIDList().add(R.id.food_detail_order_btn);
		activityRes.getButtonIDList().add(R.id.food_detail_cart);
	}

	@Override
	protected void initView() {
		RadioGroup rg_product = (RadioGroup) findViewById(R.id.food_detail_rg);
		rg_product.setOnCheckedChangeListener(this);
		rb_desp = (RadioButton) findViewById(R.id.food_detail_desp_radio);
		rb_eval = (RadioButton) findViewById(R.id.food_detail_eval_radio);
		detailevallist = (ListView) findViewById(R.id.food_detail_eval_list);

		// The fields stay empty while product is null, for example while it is still being fetched
		// by id.
		if (product != null) {
			ShowImageView(R.id.food_detail_img, ImageStrListTool.getFirstImg(product.getProduct_imgs_large()));
			ShowTextView(R.id.food_detail_name, product.getProduct_name());
			ShowTextView(R.id.food_detail_price, String.valueOf(product.getCurrent_price()) + getString(R.string.yuan));
			ShowTextView(R.id.food_detail_desp, product.getProduct_desp());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.food_detail_cart:
		case R.id.food_detail_order_btn:
			if (product != null) {
				ProductOrderModel order = new ProductOrderModel();
				// A new order holding only this product is passed to OrderEditActivity.
				order.addOnlyProduct(product);

				OrderEditActivity.jump(this, order);
			}
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switching tabs hides the no-reply notice on either tab. Only loadListRecv shows it
		// again, after the evaluations tab has loaded them.
		if (rb_desp.isChecked()) {
			HideView(R.id.food_detail_noreply);
			ShowView(R.id.food_detail_desp);
			HideView(R.id.food_detail_eval_list);
		} else if (rb_eval.isChecked()) {
			HideView(R.id.food_detail_noreply);
			HideView(R.id.food_detail_desp);
			ShowView(R.id.food_detail_eval_list);
			// The flag is set before loadSendList, which sends nothing while it is false.
			load_eval = true;
			loadSendList();
		}
	}

	@Override
	public View getListItemView(View view, ViewEvalJson item) {
		ShowImageView(view, R.id.item_eval_img, item.getHead_img_small());
		ShowTextView(view, R.id.item_eval_name, item.getNickname());
		ShowTextView(view, R.id.item_eval_time, item.getEval_time());
		ShowTextView(view, R.id.item_eval_content, item.getEval_content());
		return view;
	}

	@Override
	public void loadSendList() {
		// Example: when the screen is opened by id and the evaluations tab is picked before the
		// product arrives, nothing is sent here, and the fetch handler's own loadSendList call
		// sends the request later.
		if (load_eval && product != null) {
			MispBaseReqJson req = new MispBaseReqJson();
			PageJson page = new PageJson();
			// Only the first page of 10 evaluations is requested.
			page.setCurrentPage(1);
			page.setPageSize(10);
			req.setPage(page);
			List<QueryCondition> conditionList = new ArrayList<QueryCondition>();
			// Evaluations are matched on the product's shop_id, not on its product id.
			conditionList.add(new QueryCondition(ConditionTypeEnum.EQUAL, "shop_id", product.getShop_id()));
			req.setConditionList(conditionList);

			// This activity is passed as the reply handler.
			WebServiceContext.getInstance().getEvalRest(this).LoadSellerEval(req);
		}
	}

	@Override
	public List<ViewEvalJson> loadListRecv(Object obj) {
		MispBaseRspJson rsp = (MispBaseRspJson) obj;
		MispPageDataJson<ViewEvalJson> pageData = rsp.GetReqCommonField(new TypeReference<MispPageDataJson<ViewEvalJson>>() {
		});
		List<ViewEvalJson> list = pageData.getRows();
		// A null or empty row list shows the notice; either way, the rows are returned as they
		// are, possibly null.
		if (list == null || list.size() == 0) {
			ShowView(R.id.food_detail_noreply);
		} else {
			HideView(R.id.food_detail_noreply);
		}
		return pageData.getRows();
	}

}
