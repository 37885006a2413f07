/*
 * Shows a chef's products, which are stored as a JSON string in the customer's cook_works field,
 * as a list, and lets the user add, edit or delete them. initRes reads the customer from the
 * launching intent and parses cook_works into the shared in-memory list. Adding and editing go
 * through EditChefProductActivity, and its result is applied in onActivityResult. Deleting goes
 * through a long-press popup. After any change, SaveProducts writes the whole list back into
 * cook_works, sends the customer to the server and redraws the rows.
 */
package cn.weltavex.mechef.ui.chefproduct;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.common.util.format.JsonConvert;
import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.cache.AppCache;
import cn.weltavex.mechef.webservice.up.model.base.CustomerJson;
import cn.weltavex.mechef.webservice.up.model.base.ProductJson;
import cn.weltavex.mechef.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.list.MispListActivity;
import cn.weltavex.misp.ui.pop.MispPopListWindow;
import cn.weltavex.misp.ui.pop.MispPopWindowListener;
import cn.weltavex.misp.ui.util.LoadImageUtil;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class ChefProductListActivity extends MispListActivity<ProductJson> {
	public static final int TPYE_CHEF = 1;

	private FuegoLog log = FuegoLog.getLog(ChefProductListActivity.class);
	private CustomerJson customer;

	/**
	 * Starts as TPYE_CHEF, but initRes overwrites it with the launching intent's jump_type.
	 */
	private int type = TPYE_CHEF;
	/**
	 * Backing list for the rows; loadChef replaces it with the parsed list. A row's position here
	 * is the index handed to the editor and returned as jump_source.
	 */
	private List<ProductJson> list = new ArrayList<ProductJson>();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		log.info("onActivityResult: requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);
		// Only results equal to SUCCESS_RESULT (1) are applied. Other codes, such as the
		// platform's cancel code 0 from backing out, leave the list untouched.
		if (resultCode == EditChefProductActivity.SUCCESS_RESULT) {
			ProductJson p = (ProductJson) data.getSerializableExtra("jump_data");
			// This local jump_type (TYPE_CREATE 0 or TYPE_EDIT 1) says which action the editor
			// performed. It shadows the field.
			int type = (Integer) data.getSerializableExtra("jump_type");
			if (p != null) {
				switch (type) {
				case EditChefProductActivity.TYPE_CREATE:
					list.add(p);
					SaveProducts();
					break;

				case EditChefProductActivity.TYPE_EDIT:
					int index = (Integer) data.getSerializableExtra("jump_source");
					// The index is where the item sat when it was clicked. An index at or past the
					// current size skips the replacement, but the list is still saved.
					if (list.size() > index) {
						list.set(index, p);
					}
					SaveProducts();
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * Serializes the entire list, not just the changed item, so the server copy of cook_works is
	 * rewritten in full each time.
	 */
	private void SaveProducts() {
		if (list != null) {
			customer.setCook_works(JsonConvert.ObjectToJson(list));
			MispBaseReqJson req = new MispBaseReqJson();
			req.setObj(customer);
			WebServiceContext.getInstance().getCustomerManageRest(new MispHttpHandler() {
				@Override
				public void handle(MispHttpMessage message) {
					if (message.isSuccess()) {
						// The cached customer is updated only after the server accepts the change.
						AppCache.getInstance().setCustomer(customer);
						showMessage("修改完成");
					} else {
						showMessage(message);
					}

				}
			}).Modify(req);
		}
		// Redraws right away without waiting for the reply, so the change shows even if the server
		// later rejects it.
		refreshList(list);
	}

	public static void jump4Chef(Activity activity, CustomerJson customer) {
		Intent intent = new Intent(activity, ChefProductListActivity.class);
		intent.putExtra("customer", customer);
		intent.putExtra("jump_type", TPYE_CHEF);
		// Request code 0; results come back to the caller's onActivityResult.
		activity.startActivityForResult(intent, 0);
	}

	@Override
	public void initRes() {
		// jump_type is set by jump4Chef; only TPYE_CHEF loads a customer.
		type = (Integer) getIntent().getSerializableExtra("jump_type");
		switch (type) {
		case TPYE_CHEF:
			customer = (CustomerJson) getIntent().getSerializableExtra("customer");
			loadChef(customer);
			break;

		default:
			break;
		}

		activityRes.setName("美食列表");
		activityRes.setAvtivityView(R.layout.activity_product_list);
		activityRes.setSaveBtnName("上传美食");

		listViewRes.setListView(R.id.product_list);
		listViewRes.setListItemView(R.layout.list_item_chef_product);
	}

	private void loadChef(CustomerJson customer) {
		log.info("load chef product: " + (customer == null ? null : customer.getCook_works()));
		// With no customer, or an empty cook_works, the list stays empty.
		if (customer == null || ValidatorUtil.isEmpty(customer.getCook_works())) {
			return;
		}
		List<ProductJson> products = JsonConvert.jsonToObject(customer.getCook_works(), new TypeReference<List<ProductJson>>() {
		});
		if (products != null) {
			list = products;
			refreshList(list);
		} else {
			log.info("chef product is empty");
		}
	}

	@Override
	public void saveOnClick(View v) {
		log.info("create a new product");
		EditChefProductActivity.jump4Create(this);
	}

	@Override
	public void onItemListClick(AdapterView<?> parent, final View view, long id, final ProductJson item) {
		// indexOf returns the first element equal to item. That position is what TYPE_EDIT later
		// writes back to.
		int index = list.indexOf(item);
		log.info("modify product, id=" + index);
		EditChefProductActivity.jump4Edit(this, item, index);
	}

	@Override
	public View getListItemView(View view, final ProductJson item) {
		TextView name = (TextView) view.findViewById(R.id.product_name);
		TextView content = (TextView) view.findViewById(R.id.product_content);
		final ImageView image = (ImageView) view.findViewById(R.id.product_img);
		name.setText(item.getProduct_name());
		content.setText(item.getProduct_desp());
		if (!ValidatorUtil.isEmpty(item.getProduct_imgs_small())) {
			LoadImageUtil.getInstance().loadImage(image, MemoryCache.getImageUrl() + item.getProduct_imgs_small());
		}

		return view;
	}

	@Override
	public void onItemListLongClick(AdapterView<?> parent, View view, long id, final ProductJson item) {
		log.info("long click to delete product");
		String menuItems[] = { getString(R.string.blog_oper_delete) };
		MispPopListWindow popWin = new MispPopListWindow(this, new MispPopWindowListener() {
			@Override
			public void onConfirmClick(String value) {
				// The popup reports the chosen label, so the delete is matched by comparing text
				// with the same string resource.
				if (getString(R.string.blog_oper_delete).equals(value)) {
					// Removes the first equal element, then the shortened list is saved and shown.
					list.remove(item);
					SaveProducts();
				}
			}
		}, Arrays.asList(menuItems));
		popWin.setLocation(0);
		popWin.setShowTitleFlag(false);
		popWin.showWindow(view, null);
	}

	@Override
	public void loadSendList() {

	}

	@Override
	public List<ProductJson> loadListRecv(Object obj) {
		return null;
	}

}
