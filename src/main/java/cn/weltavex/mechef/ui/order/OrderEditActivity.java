/*
 * Shows a product order as a list of text rows that the user can edit, and forwards it to a
 * confirmation screen on submit. The ProductOrderModel arrives as an intent extra. Rows are read
 * from its product order and from the first entry of its detail list. Edits are written back into
 * the product order, except the item count, which goes through the model's changeNum. The time is
 * chosen in a dialog whose callback edits the order directly; other fields go through a text
 * editor activity and return via onActivityResult, after which the rows are rebuilt from the
 * model.
 */
package cn.weltavex.mechef.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.common.util.format.DateUtil;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.ui.user.InfoEditActivity;
import cn.weltavex.mechef.webservice.up.model.ProductOrderModel;
import cn.weltavex.mechef.webservice.up.model.base.ProductOrderJson;
import cn.weltavex.misp.ui.common.edit.MispEditParameter;
import cn.weltavex.misp.ui.common.edit.MispTextEditActivity;
import cn.weltavex.misp.ui.info.MispInfoListActivity;
import cn.weltavex.misp.ui.model.CommonItemMeta;
import cn.weltavex.misp.ui.pop.MispPopWindowListener;
import cn.weltavex.misp.ui.util.DateTimePickDialogUtil;
import cn.weltavex.misp.ui.util.StrUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 更新订单信息
 * 
 */
public class OrderEditActivity extends MispInfoListActivity {

	/**
	 * Code 0 is also what jump() uses to open this screen.
	 */
	private static final int REQUEST_CODE_EDIT_TEXT = 0;
	/**
	 * Used only when opening the address editor. onActivityResult treats it exactly like the text
	 * code.
	 */
	private static final int REQUEST_CODE_EDIT_ADDR = 1;

	// 预约时间
	public static final String TIME = "预约时间";
	// 联系人
	public static final String CONTACT_NAME = "联系人";
	// 联系电话
	public static final String CONTACT_PHONE = "联系电话";
	// 客户地址
	public static final String ADDRESS = "客户地址";
	// 商品数量
	public static final String PRODUCT_NUM = "商品数量";
	// 总价
	public static final String VALUE = "订单总价";
	// 备注
	public static final String NOTE = "备注";

	/**
	 * Logger for this class. It records each submit and each activity result.
	 */
	private FuegoLog log = FuegoLog.getLog(this.getClass());

	/**
	 * Set by initData. getBtnData dereferences it without a null check, so it must be set before
	 * the rows are first built.
	 */
	private ProductOrderModel order;

	/**
	 * Stores the model under "order", the key initData casts back to a ProductOrderModel, and
	 * starts this screen with request code 0.
	 */
	public static void jump(Activity ctx, ProductOrderModel order) {
		Intent intent = new Intent(ctx, OrderEditActivity.class);
		intent.putExtra("order", order);
		ctx.startActivityForResult(intent, REQUEST_CODE_EDIT_TEXT);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void initRes() {
		activityRes.setAvtivityView(R.layout.activity_user_info);
		listViewRes.setListView(R.id.user_info_list);
		activityRes.setName(getString(R.string.order_edit));
		activityRes.getButtonIDList().add(R.id.user_info_submit_btn);
		this.getDataList().clear();
		// Builds the initial rows. This throws if order has not yet been set by initData, because
		// getBtnData calls order.getProductOrder() first.
		this.getDataList().addAll(getBtnData(true));

	}

	@Override
	protected void initData() {
		order = (ProductOrderModel) this.getIntent().getSerializableExtra(
				"order");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_info_submit_btn:
			log.info("submit info");
			// The model, including any count change made through changeNum, is handed to the
			// confirmation screen unchanged.
			OrderInfoEnsureActivity.jump4Ensure(this, order);
			break;
		}

	}

	protected List<CommonItemMeta> getBtnData(boolean isInit) {
		// Rows are built only when the product order is non-null. The item count is read from the
		// first detail entry, so the detail list must hold at least one item or get(0) throws.
		ProductOrderJson orderJson = order.getProductOrder();
		List<CommonItemMeta> list = new ArrayList<CommonItemMeta>();
		if (orderJson != null) {
			list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT,
					PRODUCT_NUM, String.valueOf(order
							.getProductOrderDetialList().get(0).getProducr_num())));
			list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT, TIME,
					orderJson.getAppt_time()));

			// The total price is shown as a row, but onItemListClick has no branch for it, so
			// tapping it does nothing.
			list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT, VALUE,
					String.valueOf(orderJson.getTotal_price())));

			list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT,
					CONTACT_NAME, StrUtil
							.noNullStr(orderJson.getContact_name())));
			list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT,
					CONTACT_PHONE, StrUtil.noNullStr(orderJson
							.getContact_phone())));
			list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT,
					ADDRESS,
					StrUtil.noNullStr(orderJson.getContact_addr())));

			list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT, NOTE,
					StrUtil.noNullStr(orderJson.getOrder_note())));
		}

		return list;
	}

	@Override
	public void onItemListClick(AdapterView<?> parent, View view, long id,
			CommonItemMeta item) {
		String title = item.getTitle();
		MispEditParameter data = new MispEditParameter();

		data.setTilteName(title);
		data.setDataKey(title);
		// Each editor is given a caption from a string resource, while the data key stays the row
		// title so the result can be matched in onActivityResult.
		if (PRODUCT_NUM.equals(title)) {
			data.setDataValue((String) item.getContent());
			InfoEditActivity.jump(this, data, REQUEST_CODE_EDIT_TEXT,
					getString(R.string.disc_order_number));
		}
		if (TIME.equals(title)) {
			data.setDataValue((String) item.getContent());
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					new MispPopWindowListener() {

						@Override
						public void onConfirmClick(String value) {
							// Writes the picked time straight into the product order and rebuilds
							// the rows. No activity result is involved.
							order.getProductOrder().setAppt_time(value);
							refreshList(getBtnData(false));
						}
					}, this, DateUtil.getCurrentDateTimeStr());
			dateTimePicKDialog.dateTimePicKDialog();
		}

		// 跳转到文字内容修改
		if (CONTACT_NAME.equals(title)) {
			data.setDataValue((String) item.getContent());
			InfoEditActivity.jump(this, data, REQUEST_CODE_EDIT_TEXT,
					getString(R.string.disc_realname));
		}

		// 跳转到文字内容修改
		if (CONTACT_PHONE.endsWith(title)) {
			data.setDataValue((String) item.getContent());
			InfoEditActivity.jump(this, data, REQUEST_CODE_EDIT_TEXT,
					getString(R.string.disc_job));
		}

		// 跳转到文字内容修改
		if (ADDRESS.equals(title)) {
			data.setDataValue((String) item.getContent());
			InfoEditActivity
					.jump(this, data, REQUEST_CODE_EDIT_ADDR, getString(R.string.disc_job));
		}

		// 跳转到文字内容修改
		if (NOTE.equals(title)) {
			data.setDataValue((String) item.getContent());
			InfoEditActivity
					.jump(this, data, REQUEST_CODE_EDIT_TEXT, getString(R.string.disc_note));
		}

	}
	/**
	 * Reads the MispEditParameter under MispTextEditActivity.JUMP_DATA and applies its value to
	 * the product order field whose title matches the data key. The result code is only logged.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        log.info("onActivityResult: requestCode=" + requestCode
                + ",resultCode=" + resultCode + ",data=" + data);
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE_EDIT_ADDR == requestCode || requestCode == REQUEST_CODE_EDIT_TEXT) {
            if (data != null) {
                MispEditParameter result_value = (MispEditParameter) data
                        .getSerializableExtra(MispTextEditActivity.JUMP_DATA);
                if (result_value != null) {
                    if (result_value.getDataKey().equals(CONTACT_NAME)) {
                    	order.getProductOrder().setContact_name(result_value.getDataValue());
                    }
                    if (result_value.getDataKey().equals(CONTACT_PHONE)) {
                    	order.getProductOrder().setContact_phone(result_value.getDataValue());
                    }
                    if (result_value.getDataKey().equals(ADDRESS)) {
                    	order.getProductOrder().setContact_addr(result_value.getDataValue());
                    }
                    if (result_value.getDataKey().equals(NOTE)) {
                    	order.getProductOrder().setOrder_note(result_value.getDataValue());
                    }
                    if (result_value.getDataKey().equals(PRODUCT_NUM)) {
                    	// Only whole-digit values reach changeNum. "", "-1" or "3件" show a message
                    	// and leave the count as it was, as do more than nine digits, so
                    	// Integer.valueOf never gets a value beyond int range.
                    	Pattern pattern = Pattern.compile("[0-9]{1,9}"); 
                    	Matcher isNum = pattern.matcher(result_value.getDataValue());
                    	if( !isNum.matches() ){
                    		showMessage("请输入正确的数字");
                    	}else{
                    		// The new count goes through the model rather than a setter. The
                    		// refresh below reads it back from the first detail entry.
                    		order.changeNum((Integer.valueOf(result_value.getDataValue())));
                    		
                    	}
                    }

                }
            }

            // Rebuilds the rows for either request code, including when data is null, so the list
            // matches the model after any edit or cancel.
            refreshList(this.getBtnData(false));
        }
	}

}
