/*
 * Lists the products of one shop, whose id jump passes along with the TPYE_SHOP_ID type. initData
 * sends the product request, and its handler fills the list through refreshList; loadSendList and
 * loadListRecv do no work, so that handler is the only source of rows. Each row shows the name,
 * the description and, when one exists, the first small image. Tapping a row opens
 * ProductDetailActivity with that product object.
 */
package cn.weltavex.mechef.ui.product;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.util.tool.ImageStrListTool;
import cn.weltavex.mechef.webservice.up.model.base.ProductJson;
import cn.weltavex.mechef.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.constant.MispCommonIDName;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.list.MispListActivity;
import cn.weltavex.misp.ui.util.LoadImageUtil;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;
import cn.weltavex.misp.webservice.json.MispPageDataJson;

import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class ProductListActivity extends MispListActivity<ProductJson> {

	private FuegoLog log = FuegoLog.getLog(ProductListActivity.class);

	/**
	 * The only "jump_type" value initData handles; any other value leaves the list empty.
	 */
	public static final int TPYE_SHOP_ID = 1;

	public static void jump(Context context, int shop_id) {
		Intent intent = new Intent(context, ProductListActivity.class);
		intent.putExtra("jump_type", TPYE_SHOP_ID);
		intent.putExtra("jump_id", shop_id);
		context.startActivity(intent);
	}

	@Override
	protected void initData() {
		// Unboxing throws if "jump_type" is missing, so the activity has to be started through
		// jump.
		int type = (Integer) getIntent().getSerializableExtra("jump_type");

		switch (type) {
		case TPYE_SHOP_ID:
			int shop_id = (Integer) getIntent().getSerializableExtra("jump_id");
			MispBaseReqJson req = new MispBaseReqJson();
			req.setSingleEqualCondition("shop_id", shop_id);
			// The request carries only the shop_id condition and sets no page size. A failed request
			// shows its message; the returned rows go to refreshList. A null row list leaves the
			// current list unchanged.
			WebServiceContext.getInstance().getProductRest(new MispHttpHandler() {

				@Override
				public void handle(MispHttpMessage message) {
					if (!message.isSuccess()) {
						showMessage(message);
						return;
					}
					MispBaseRspJson rsp = (MispBaseRspJson) message.getMessage().obj;
					MispPageDataJson<ProductJson> pageData = rsp.GetReqCommonField(new TypeReference<MispPageDataJson<ProductJson>>() {
					});

					List<ProductJson> productList = pageData.getRows();
					if (productList != null) {
						refreshList(productList);
					}
				}
			}).loadProductList(req);
			break;
		}
	}

	@Override
	protected void initView() {
		// The save button named in initRes is hidden once the view is set up.
		HideView(MispCommonIDName.misp_tilte_save);
	}

	@Override
	public void initRes() {
		activityRes.setName("产品列表");
		activityRes.setAvtivityView(R.layout.activity_product_list);
		activityRes.setSaveBtnName("保存");

		listViewRes.setListView(R.id.product_list);
		listViewRes.setListItemView(R.layout.list_item_product);
	}



	@Override
	public void onItemListClick(AdapterView<?> parent, View view, long id, ProductJson item) {
		// The full ProductJson is passed, so the detail screen takes its TYPE_PRODUCT path and
		// fetches nothing.
		ProductDetailActivity.jump(this, item);
	}

	@Override
	public View getListItemView(View view, ProductJson product) {
		TextView name = (TextView) view.findViewById(R.id.product_name);
		TextView content = (TextView) view.findViewById(R.id.product_content);
		ImageView image = (ImageView) view.findViewById(R.id.product_img);
		name.setText(product.getProduct_name());
		content.setText(product.getProduct_desp());

		// The image is loaded only when a small image path exists. Its first path is appended to
		// the cached image base URL.
		if (!ValidatorUtil.isEmpty(product.getProduct_imgs_small())) {
			LoadImageUtil.getInstance().loadImage(image, MemoryCache.getImageUrl() + ImageStrListTool.getFirstImg(product.getProduct_imgs_small()));
		}

		return view;
	}

	@Override
	public void loadSendList() {
	}

	@Override
	public List<ProductJson> loadListRecv(Object obj) {
		// Returns null because rows come only from the handler in initData.
		return null;
	}
}
