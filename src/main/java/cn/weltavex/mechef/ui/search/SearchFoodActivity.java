/*
 * Searches products by name. loadSendList sends a query for page 1 with 10 rows, built from the
 * base class's filterList plus a product_name condition, with this activity handling the reply
 * through loadListRecv. initData separately requests a product list with a bare request, and on
 * success stores the rows and calls initView to show them. A text filter on shop name is offered,
 * and tapping a row opens the detail page for that product.
 */
package cn.weltavex.mechef.ui.search;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.weltavex.common.contanst.ConditionTypeEnum;
import cn.weltavex.common.dao.QueryCondition;
import cn.weltavex.common.dao.QueryConditionFilterFactory;
import cn.weltavex.common.dao.QueryConditionFilterModel;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.constant.SearchTypeEnum;
import cn.weltavex.mechef.ui.product.ProductDetailActivity;
import cn.weltavex.mechef.util.tool.ImageStrListTool;
import cn.weltavex.mechef.webservice.up.model.base.ProductJson;
import cn.weltavex.mechef.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;
import cn.weltavex.misp.webservice.json.MispPageDataJson;
import cn.weltavex.misp.webservice.json.PageJson;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class SearchFoodActivity extends SearchListActivity<ProductJson> {

	@Override
	public QueryConditionFilterModel[] getQueryConditionFilterModelArray() {
		QueryConditionFilterModel[] filter = { QueryConditionFilterFactory
				.CreateTextFilter("商户名称", "shop_name") };
		return filter;
	}


	/**
	 * Holds the rows from initData's request; until that succeeds it is the empty list that
	 * initView hands to refreshList.
	 */
	private List<ProductJson> productlist = new ArrayList<ProductJson>();

	public static void jump(Context context) {
		Intent i = new Intent();
		i.setClass(context, SearchFoodActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	@Override
	public void initRes() {
		super.initRes();
		listViewRes.setListItemView(R.layout.list_item_food);
		listViewRes.setClickActivityClass(ProductDetailActivity.class);
		setSelType(SearchTypeEnum.FOOD.getStrValue());
		setCurrent_class(SearchFoodActivity.class);
	}

	@Override
	protected void initView() {
		refreshList(productlist);
	}

	@Override
	protected void initData() {
		// The request carries no page or conditions; when the reply is not successful nothing is
		// stored or redrawn.
		MispBaseReqJson req1 = new MispBaseReqJson();
		WebServiceContext.getInstance()
				.getProductRest(new MispHttpHandler() {

					@Override
					public void handle(MispHttpMessage message) {
						MispBaseRspJson rsp = (MispBaseRspJson) message
								.getMessage().obj;
						if (message.isSuccess()) {
							MispPageDataJson<ProductJson> pageData = rsp
									.GetReqCommonField(new TypeReference<MispPageDataJson<ProductJson>>() {
									});
							// The field is replaced with the new rows rather than filled, and
							// initView then passes them to refreshList.
							productlist = pageData
									.getRows();
							initView();
						}
					}
				}).loadProductList(req1);
	}

	@Override
	public void loadSendList() {
		MispBaseReqJson req = new MispBaseReqJson();
		PageJson page = new PageJson();
		page.setCurrentPage(1);
		page.setPageSize(10);
		req.setPage(page);
		// Each call copies filterList and adds the current product-name condition, even when the
		// input is empty.
		if(filterList == null) filterList = new ArrayList<QueryCondition>();
		List<QueryCondition> conditionList = new ArrayList<QueryCondition>(filterList);
		conditionList.add(new QueryCondition(
				ConditionTypeEnum.INCLUDLE, "product_name", getInput_value()));
		req.setConditionList(conditionList);
		WebServiceContext.getInstance().getProductRest(this).loadProductList(req);
	}

	@Override
	public View getListItemView(View view, final ProductJson item) {
		// Only the first image in the small-image string is shown, via ImageStrListTool; the price
		// gets a yuan prefix, e.g. a current price of 12.5 reads "￥ 12.5".
		ShowImageView(view, R.id.item_food_img, ImageStrListTool.getFirstImg(item.getProduct_imgs_small()));//imageView
		TextView txt_name = (TextView) view.findViewById(R.id.item_food_name);
		txt_name.setText(item.getProduct_name());
		TextView txt_desp = (TextView) view.findViewById(R.id.item_food_desp);
		txt_desp.setText(item.getProduct_desp());
		TextView txt_price = (TextView) view.findViewById(R.id.item_food_price);
		txt_price.setText("￥ " + String.valueOf(item.getCurrent_price()));
		ShowTextView(view, R.id.item_food_shop, item.getShop_name());
		
		return view;
	}

	@Override
	public void onItemListClick(AdapterView<?> parent, View view, long id,
			final ProductJson item) {
		// The whole ProductJson is handed to the detail page, not just an id.
		ProductDetailActivity.jump(this, item);
	}

	/**
	 * Dismisses the progress dialog when one exists, then extracts ProductJson rows. An empty page
	 * also shows a no-result message and still returns the empty list.
	 */
	@Override
	public List<ProductJson> loadListRecv(Object obj) {
		if (pd_search != null) {
			pd_search.dismiss();
		}
		MispBaseRspJson rsp = (MispBaseRspJson) obj;
		MispPageDataJson<ProductJson> pageDate = rsp
				.GetReqCommonField(new TypeReference<MispPageDataJson<ProductJson>>() {
				});
		if (pageDate.getRows().size() == 0) {
			showMessage(getString(R.string.msg_no_result));
		}
		return pageDate.getRows();
	}

}
