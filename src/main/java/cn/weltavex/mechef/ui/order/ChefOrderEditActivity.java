/*
 * Shows a cook-service order as a list of labelled text rows that the user can edit, then passes
 * the edited order on to a confirmation screen. The order comes in as a serializable intent extra
 * and is kept in one field. Tapping a row either opens a picker, whose callback writes straight
 * into the order, or starts a text editor activity, whose result comes back through
 * onActivityResult. After each change the rows are rebuilt from the order, so the order object is
 * what every row is drawn from. Submitting fills in a generated order title before the order is
 * handed on.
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
import cn.weltavex.mechef.cache.AppCache;
import cn.weltavex.mechef.constant.IngerdientSupplyEumn;
import cn.weltavex.mechef.ui.user.InfoEditActivity;
import cn.weltavex.mechef.webservice.up.model.base.ChefOrderJson;
import cn.weltavex.misp.ui.common.edit.MispEditParameter;
import cn.weltavex.misp.ui.common.edit.MispTextEditActivity;
import cn.weltavex.misp.ui.info.MispInfoListActivity;
import cn.weltavex.misp.ui.model.CommonItemMeta;
import cn.weltavex.misp.ui.pop.MispPopListWindow;
import cn.weltavex.misp.ui.pop.MispPopWindowListener;
import cn.weltavex.misp.ui.util.DateTimePickDialogUtil;
import cn.weltavex.misp.ui.util.StrUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 更新订单信息
 * 
 */
public class ChefOrderEditActivity extends MispInfoListActivity {

	/**
	 * Both request codes are handled the same way in onActivityResult, which tells edits apart
	 * only by the returned data key. The title constants below serve both as row labels and as
	 * those data keys. jump also uses the value 0 when it starts this screen on the caller's side.
	 */
	private static final int REQUEST_CODE_EDIT_TEXT = 0;
	private static final int REQUEST_CODE_EDIT_ADDR = 1;

	// 预约时间
	public static final String TIME = "预约时间";
	// 联系人
	public static final String CONTACT_NAME = "联系人";
	// 联系电话
	public static final String CONTACT_PHONE = "联系电话";
	// 联系人地址
	public static final String ADDRESS = "联系人地址";	
	// 用餐人数
	public static final String MEAL_NUM = "用餐人数";
	// 备注
	public static final String NOTE = "备注";
	// 食物配给
	public static final String INGREDIENT_SUPPLY = "食物配给";

	/**
	 * Logger for this class. Its output includes each submit, each popup selection and each
	 * activity result.
	 */
	private FuegoLog log = FuegoLog.getLog(this.getClass());

	/**
	 * Set by initData from the "order" extra. Every row reads from this one object, every edit
	 * writes to it, and submit passes it to the confirmation screen.
	 */
	private ChefOrderJson order;

	/**
	 * Stores the order under the key "order", which is the key initData reads back. The screen is
	 * started with startActivityForResult and request code 0.
	 */
	public static void jump(Activity ctx, ChefOrderJson order) {
		Intent intent = new Intent(ctx, ChefOrderEditActivity.class);
		intent.putExtra("order", order);
		ctx.startActivityForResult(intent, REQUEST_CODE_EDIT_TEXT);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void initRes() {
		// The layout, list view and submit button ids come from the shared user-info screen. If
		// order is still null when this runs, getBtnData returns an empty list and no rows appear
		// until a refresh.
		activityRes.setAvtivityView(R.layout.activity_user_info);
		listViewRes.setListView(R.id.user_info_list);
		activityRes.setName(getString(R.string.order_edit));
		activityRes.getButtonIDList().add(R.id.user_info_submit_btn);
		this.getDataList().clear();
		this.getDataList().addAll(getBtnData(true));

	}

	@Override
	protected void initData() {
		// Reads back the extra that jump stored. The cast assumes the caller put a ChefOrderJson
		// under "order".
		order = (ChefOrderJson) this.getIntent().getSerializableExtra("order");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_info_submit_btn:
			log.info("submit info");
			// Builds the order title from the cached customer's nickname and the meal count. For
			// example, nickname "ABC" with meal_num 4 gives "ABC的预约订单（4人）".
			order.setCook_order_content(AppCache.getInstance().getCustomer()
					.getNickname()
					+ "的预约订单（" + String.valueOf(order.getMeal_num()) + "人）");
			// This screen sends nothing itself. The updated order, with its new title, goes to the
			// confirmation screen.
			ChefOrderInfoEnsureActivity.jump4Ensure(this, order);
			break;
		}

	}

	/**
	 * Builds seven text rows in a fixed order from the current order, or returns an empty list
	 * when order is null. Numeric fields go through String.valueOf, and ingredient_supply is
	 * turned from its stored int into display text through the enum.
	 */
	protected List<CommonItemMeta> getBtnData(boolean isInit) {
		List<CommonItemMeta> list = new ArrayList<CommonItemMeta>();
		if (order != null) {
			list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT, TIME,
					String.valueOf(order.getCook_reserve_time())));
			list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT,
					CONTACT_NAME, StrUtil.noNullStr(order.getContact_name())));
			list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT,
					CONTACT_PHONE, StrUtil
							.noNullStr(order.getContact_phone())));
			list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT,
					ADDRESS, StrUtil.noNullStr(order.getContact_addr())));
			list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT,
					MEAL_NUM, StrUtil.noNullStr(String.valueOf(order
							.getMeal_num()))));
			list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT,
					INGREDIENT_SUPPLY, IngerdientSupplyEumn.getEnumByInt(
							order.getIngredient_supply()).getStrValue()));
			list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT, NOTE,
					StrUtil.noNullStr(order.getNote())));
		}

		return list;
	}

	@Override
	public void onItemListClick(AdapterView<?> parent, View view, long id,
			CommonItemMeta item) {
		// The title is also set as the data key, because onActivityResult matches the returned key
		// against these same titles to decide which order field to update.
		String title = item.getTitle();
		MispEditParameter data = new MispEditParameter();

		data.setTilteName(title);
		data.setDataKey(title);
		// The time is picked in a date-time dialog that starts at the current date and time. On
		// confirm, the chosen value is written straight into the order and the rows are rebuilt,
		// with no activity result involved.
		if (TIME.equals(title)) {
			data.setDataValue((String) item.getContent());
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					new MispPopWindowListener() {

						@Override
						public void onConfirmClick(String value) {
							order.setCook_reserve_time(value);
							refreshList(getBtnData(false));
						}
					}, this, DateUtil.getCurrentDateTimeStr());
			dateTimePicKDialog.dateTimePicKDialog();
		}

		// 跳转到文字内容修改
		if (CONTACT_NAME.equals(title)) {
			data.setDataValue((String) item.getContent());
			InfoEditActivity.jump(this, data, REQUEST_CODE_EDIT_TEXT,
					CONTACT_NAME);
		}

		// 跳转到文字内容修改
		if (CONTACT_PHONE.endsWith(title)) {
			data.setDataValue((String) item.getContent());
			InfoEditActivity.jump(this, data, REQUEST_CODE_EDIT_TEXT,
					CONTACT_PHONE);
		}

		// 跳转到文字内容修改
		if (ADDRESS.equals(title)) {
			data.setDataValue((String) item.getContent());
			// The address and the meal count use the other request code, but onActivityResult
			// routes both codes the same way.
			InfoEditActivity.jump(this, data, REQUEST_CODE_EDIT_ADDR, ADDRESS);
		}
		
		// 跳转到文字内容修改
		if (MEAL_NUM.equals(title)) {
			data.setDataValue((String) item.getContent());
			InfoEditActivity.jump(this, data, REQUEST_CODE_EDIT_ADDR, MEAL_NUM);
		}
		// 选择食物配给
		if (INGREDIENT_SUPPLY.equals(title)) {
			// The popup offers the two enum display texts. On confirm, getEnumByStr maps the
			// chosen text back to its enum, and its int value is what gets stored in the order.
			String[] menuItems = {
					IngerdientSupplyEumn.COOK_INGERDIENT_SUPPLY.getStrValue(),
					IngerdientSupplyEumn.CUSTOMER_INGERDIENT_SUPPLY
							.getStrValue() };
			List<String> list = Arrays.asList(menuItems);
			MispPopListWindow popWin = new MispPopListWindow(this,
					new MispPopWindowListener() {
						@Override
						public void onConfirmClick(String value) {
							log.info("pop window select" + value);
							order.setIngredient_supply(IngerdientSupplyEumn
									.getEnumByStr(value).getIntValue());
							refreshList(getBtnData(false));
						}
					}, list);
			popWin.setLocation(0);
			popWin.setShowTitleFlag(true);
			// The popup is anchored to the row view that was tapped.
			popWin.showWindow(view, null);
		}
		// 跳转到文字内容修改
		if (NOTE.equals(title)) {
			data.setDataValue((String) item.getContent());
			InfoEditActivity.jump(this, data, REQUEST_CODE_EDIT_TEXT, NOTE);
		}

	}
	
    /**
     * For either request code, reads the MispEditParameter stored under
     * MispTextEditActivity.JUMP_DATA and copies its value into the order field whose title equals
     * the data key. A key with no matching branch changes nothing. The result code is only logged,
     * so whether a value is applied depends only on the extra being present.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        log.info("onActivityResult: requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE_EDIT_ADDR == requestCode || requestCode == REQUEST_CODE_EDIT_TEXT) {
            if (data != null) {
                MispEditParameter result_value = (MispEditParameter) data.getSerializableExtra(MispTextEditActivity.JUMP_DATA);
                if (result_value != null) {
                    if (result_value.getDataKey().equals(TIME)) {
                    	
                    }
                    if (result_value.getDataKey().equals(CONTACT_NAME)) {
                    	order.setContact_name(result_value.getDataValue());
                    }
                    if (result_value.getDataKey().equals(CONTACT_PHONE)) {
                    	order.setContact_phone(result_value.getDataValue());
                    }
                    if (result_value.getDataKey().equals(ADDRESS)) {
                    	order.setContact_addr(result_value.getDataValue());
                    }
                    if (result_value.getDataKey().equals(NOTE)) {
                    	order.setNote(result_value.getDataValue());
                    }
                    if (result_value.getDataKey().equals(MEAL_NUM)) {
                    	// matches() requires the whole value to be digits. "", "-2" or "4人" are
                    	// rejected with a message and meal_num keeps its old value. "0" is
                    	// accepted, and "007" becomes 7. More than nine digits are rejected too, so
                    	// Integer.valueOf never gets a value beyond int range.
                    	Pattern pattern = Pattern.compile("[0-9]{1,9}"); 
                    	Matcher isNum = pattern.matcher(result_value.getDataValue());
                    	if( !isNum.matches() ){
                    		showMessage("请输入正确的数字");
                    	}else{
                    		order.setMeal_num((Integer.valueOf(result_value.getDataValue())));
                    		
                    	}
                    }
                    if (result_value.getDataKey().equals(INGREDIENT_SUPPLY)) {
                    	order.setIngredient_supply((Integer.valueOf(result_value.getDataValue())));
                    }
                    if (result_value.getDataKey().equals(INGREDIENT_SUPPLY)) {
                    	
                    }

                }
            }

            // Runs for both request codes even when data is null or nothing was applied, so the
            // rows always reflect the order as it now stands.
            refreshList(this.getBtnData(false));
        }
    }

}
