/*
 * Shows a cook's profile as a list of titled rows and submits it either as a cook application or
 * as a profile edit, depending on the "jump_data" extra. initData reads the extras, fills the list
 * from the cached customer and asks the server for a fresh copy. Row taps open a popup, an editor,
 * a picker or the image dialog. onActivityResult writes each result into the working customer
 * object and rebuilds the rows with getBtnData(false). The submit button sends that whole object
 * through ChefApply or Modify, then caches it and closes the screen.
 */
package cn.weltavex.mechef.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.common.util.format.JsonConvert;
import cn.weltavex.common.util.validate.ValidatorRules;
import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.cache.AppCache;
import cn.weltavex.mechef.constant.CookAplyStatusTypeEnum;
import cn.weltavex.mechef.constant.CookInfoConstants;
import cn.weltavex.mechef.constant.IntentCodeConst;
import cn.weltavex.mechef.constant.WorkExperienceEnum;
import cn.weltavex.mechef.ui.base.MultiImagesUploadActivity;
import cn.weltavex.mechef.ui.base.MultiSelectActivity;
import cn.weltavex.mechef.ui.search.CityListActivity;
import cn.weltavex.mechef.util.tool.ImageLoadListener;
import cn.weltavex.mechef.util.tool.LocalImageLoader;
import cn.weltavex.mechef.webservice.up.model.base.CustomerJson;
import cn.weltavex.mechef.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.common.edit.MispEditParameter;
import cn.weltavex.misp.ui.common.edit.MispTextEditActivity;
import cn.weltavex.misp.ui.common.upload.UploadUtil;
import cn.weltavex.misp.ui.info.MispInfoListActivity;
import cn.weltavex.misp.ui.model.CommonItemMeta;
import cn.weltavex.misp.ui.pop.MispPopListWindow;
import cn.weltavex.misp.ui.pop.MispPopWindowListener;
import cn.weltavex.misp.ui.util.StrUtil;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;

import com.third.sortlist.SortModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

public class ChefInfoActivity extends MispInfoListActivity{

	public static final String JOB = "职位";
	public static final String COOK_EXPERT = "擅长菜系";
	public static final String HONOR = "个人荣誉";
	public static final String NOTE = "个人描述";
	public static final String CITY = "所在城市";
	public static final String UPLOAD = "上传审核资料";
	public static final String COOK_WORK_LIFE = "从业年限";
	public static final String COOK_HONOR_LEVEL = "荣誉等级";
	public static final String REALNAME = "真实姓名";
	public static final String APPROVE_INFO = "审核信息";
	public static final String HEAD = "厨师头像";
	public static final String PRODUCT = "代表作品";
	public static final String STATUS = "申请状态";
	/**
	 * Used as the request code when matching the honor-level and cuisine multi-select results;
	 * those results are then told apart by their result codes 14 and 15.
	 */
	private static int REQUEST_CODE_EDIT_TEXT_CUST = 11;
	/**
	 * Shared by the real-name, job, note, honor and proof-upload editors; onActivityResult tells
	 * their results apart by the returned data key, not by the request code.
	 */
	private static final int REQUEST_CODE_EDIT_TEXT = 0;
	private static final int REQUEST_CODE_EDIT_CITY = 3;
	private static final int REQUEST_CODE_EDIT_ADDR_PERSONCOME = 14;
	private static final int REQUEST_CODE_EDIT_ADDR_GOODAT = 15;
	
	private final static int TYPE_APPLY = 0;
	private final static int TYPE_INFO = 1;
	/**
	 * Set from the "jump_data" extra; initRes, initView and onClick each switch on it to pick the
	 * title, button text and submit call.
	 */
	private int type;
	private FuegoLog log = FuegoLog.getLog(getClass());

	/**
	 * Both launchers put the customer and the mode into the extras that initData reads, using
	 * request code 0; a successful submit returns IntentCodeConst.RESULT_CODE to the caller.
	 */
	public static void jump4Apply(Activity activity,CustomerJson  customer){
		Intent intent = new Intent(activity, ChefInfoActivity.class);
		intent.putExtra("customer", customer);
		intent.putExtra("jump_data", TYPE_APPLY);
		activity.startActivityForResult(intent,0);
	}
	public static void jump4Info(Activity activity,CustomerJson  customer){
		Intent intent = new Intent(activity, ChefInfoActivity.class);
		intent.putExtra("customer", customer);
		intent.putExtra("jump_data", TYPE_INFO);
		activity.startActivityForResult(intent,0);
	}
	
	
	
	/**
	 * Working copy that row edits change and that onClick sends as the request body.
	 */
	protected CustomerJson customer = new CustomerJson();
	/**
	 * The customer whose values the last getBtnData call showed: the cached one on init, otherwise
	 * the working copy.
	 */
	private CustomerJson currentCustomer;
	private LocalImageLoader localImageLoader;

	protected void initData() {
		type = (Integer)getIntent().getSerializableExtra("jump_data");
		customer = (CustomerJson) getIntent().getSerializableExtra("customer");
		// The list is first built from the cached customer below while this request runs. On
		// success the reply replaces the working copy (only while it is non-null), is saved to the
		// cache, and the rows are rebuilt from the cache.
		AppCache.getInstance().UpdateCustomer(new MispHttpHandler() {
			
			@Override
			public void handle(MispHttpMessage message) {
				if(message.isSuccess()){
					MispBaseRspJson rsp = (MispBaseRspJson)message.getMessage().obj;
					CustomerJson newCustomer = rsp.GetReqCommonField(CustomerJson.class);
					if(customer != null){
						customer = newCustomer;
						AppCache.getInstance().SaveCustomer(newCustomer);
						refreshList(getBtnData(true));
					}
				}else {
					showMessage(message);
				}
			}
		});
		getDataList().clear();
		getDataList().addAll(getBtnData(true));
		
		// A picked head image is uploaded at once and the returned path is stored as cook_img; the
		// list is then redrawn on the UI thread.
		localImageLoader = new LocalImageLoader(this);
		localImageLoader.setListener(new ImageLoadListener() {
			
			@Override
			public void onImageLoadFinish(String path) {
				String fileKey = "upload";
				UploadUtil uploadUtil = UploadUtil.getInstance();
				uploadUtil.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
					
					@Override
					public void onUploadProcess(int uploadSize, int fileSize) {
					}
					@Override
					public void onUploadDone(MispBaseRspJson message) {
						// A failed upload leaves cook_img as it was.
						if (!message.isSucess()) {
							return;
						}
						// The reply carries the stored image path; getBtnData later prefixes
						// MemoryCache.getImageUrl() to it. The rows are rebuilt from the working
						// copy so the new head shows before submit.
						String imgUrl = message.GetReqCommonField(String.class);	
						customer.setCook_img(imgUrl);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								refreshList(getBtnData(false));
							}
						});
					}
					@Override
					public void initUpload(int fileSize) {
					}
				});
				Map<String, String> params = new HashMap<String, String>();
				// Sent under the form field "upload" with no extra parameters.
				uploadUtil.uploadFile(path, fileKey, MemoryCache.getUploadUrl(),params);
			}
		});
	}

	@Override
	public void initRes() {
		activityRes.setAvtivityView(R.layout.activity_user_info);
		activityRes.getButtonIDList().add(R.id.user_info_submit_btn);
		listViewRes.setListView(R.id.user_info_list);
		
		// Any type other than the two known ones leaves the screen name unset.
		switch(type){
		case TYPE_APPLY:
			activityRes.setName(getString(R.string.chef_apply));
			break;
		case TYPE_INFO:
			activityRes.setName(getString(R.string.chef_info));
			break;
		}
	}

	@Override
	protected void initView() {
		Button btn = (Button)findViewById(R.id.user_info_submit_btn);
		switch(type){
		case TYPE_APPLY:
			btn.setText(R.string.btn_apply);
			break;
		case TYPE_INFO:
			btn.setText(R.string.chef_info);
			break;
		}
	}


	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.user_info_submit_btn){
			// The whole customer object, with all unsaved row edits, is the request body.
			MispBaseReqJson req = new MispBaseReqJson();
			req.setObj(customer);
			switch(type){
			case TYPE_APPLY:
				// An already applied cook gets a message and no request is sent.
				if(customer.getCook_status() == CookAplyStatusTypeEnum.APPLY.getIntValue()){
					showMessage(getString(R.string.apply_already));
					break;
				}
				WebServiceContext.getInstance().getCustomerManageRest(new MispHttpHandler() {
					
					@Override
					public void handle(MispHttpMessage message) {
						if(message.isSuccess()){
							MispBaseRspJson obj = (MispBaseRspJson)message.getMessage().obj;
							// After a successful apply the status is set to APPLY locally, so
							// reopening the apply screen hits the guard above.
							customer.setCook_status(CookAplyStatusTypeEnum.APPLY.getIntValue());
							AppCache.getInstance().SaveCustomer(customer);
							setResult(IntentCodeConst.RESULT_CODE);
							showMessage(getString(R.string.apply_success));
							finish();
		}else{
			showMessage(message);
		}
					}
				}).ChefApply(req);
				
				break;
			case TYPE_INFO:
				WebServiceContext.getInstance().getCustomerManageRest(new MispHttpHandler() {
					
					@Override
					public void handle(MispHttpMessage message) {
						if(message.isSuccess()){
							MispBaseRspJson obj = (MispBaseRspJson)message.getMessage().obj;
							// A successful modify also sets the local status to APPLY before
							// caching and closing.
							customer.setCook_status(CookAplyStatusTypeEnum.APPLY.getIntValue());
							AppCache.getInstance().SaveCustomer(customer);
							setResult(IntentCodeConst.RESULT_CODE);
							showMessage(getString(R.string.modify_success));
							finish();
						}else{
							showMessage(message);
						}
					}
				}).Modify(req);
				break;
			}
		}
	}

	
	
	

	/**
	 * Builds the rows in fixed order: status, approval info when rejected, head image, real name,
	 * job, honor, note, city, proof upload, work years, honor level and cuisines. isInit chooses
	 * the cached customer over the working copy as the source of the values. Nothing is listed
	 * while the working copy is null.
	 */
	protected List<CommonItemMeta> getBtnData(boolean isInit) {
		if (isInit) {
			currentCustomer = AppCache.getInstance().getCustomer();
		}else {
			currentCustomer = customer;
		}
		List<CommonItemMeta> list = new ArrayList<CommonItemMeta>();
		if(customer != null){
			// The stored integer status is mapped to its display text through
			// CookAplyStatusTypeEnum.
			list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT, STATUS,StrUtil.noNullStr(CookAplyStatusTypeEnum.getEnumByInt(currentCustomer.getCook_status()).getStrValue())));
			// The approval info row appears only for the NOTALLLOW status.
			if(currentCustomer.getCook_status() == CookAplyStatusTypeEnum.NOTALLLOW.getIntValue()){
				list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT, APPROVE_INFO,StrUtil.noNullStr(currentCustomer.getCook_approve_info())));
			}
			// With an image path set, the row gets the image base URL plus the path; without one
			// it gets the add-image drawable id as a string.
			if(!ValidatorUtil.isEmpty(customer.getCook_img())){
				list.add(new CommonItemMeta(CommonItemMeta.TYPE_IMAGE, HEAD,null,MemoryCache.getImageUrl() + currentCustomer.getCook_img()));
			}else {
				list.add(new CommonItemMeta(CommonItemMeta.TYPE_IMAGE, HEAD,null,String.valueOf(R.drawable.add_img)));
			}
			
			list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT, REALNAME, StrUtil.noNullStr(currentCustomer.getReal_name())));
			list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT, JOB, StrUtil.noNullStr(currentCustomer.getCook_job())));
			if(!ValidatorUtil.isEmpty(currentCustomer.getCook_honor())){
				// cook_honor holds a JSON list of strings. For ["A","B"] the row shows "A 等"; an
				// empty or unparsed list shows "".
				List<String> honorList = JsonConvert.jsonToObject(currentCustomer.getCook_honor(),new TypeReference<List<String>>(){});
				if(honorList != null && honorList.size()>0){
					list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT, HONOR, StrUtil.noNullStr(honorList.get(0)+" 等")));
				}else {
					list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT, HONOR, ""));
				}
			}else {
				list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT, HONOR, ""));
			}
			
			list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT, NOTE,StrUtil.noNullStr(currentCustomer.getCook_info())));
			list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT, CITY,StrUtil.noNullStr(currentCustomer.getCity_name())));
			// The proof row only tells whether honor_imgs is empty ("未上传") or not ("已上传").
			if(ValidatorUtil.isEmpty(currentCustomer.getHonor_imgs())){
				list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT, UPLOAD, "未上传"));
			}else {
				list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT, UPLOAD, "已上传"));
			}
			list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT, COOK_WORK_LIFE,StrUtil.noNullStr(currentCustomer.getCook_work_life())));
			list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT, COOK_HONOR_LEVEL, StrUtil.noNullStr(currentCustomer.getCook_honor_level())));
			list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT, COOK_EXPERT, StrUtil.noNullStr(currentCustomer.getCook_expert())));
		}
		return list;
	}
	
	@Override
	public void onItemListClick(AdapterView<?> parent, View view, long id, CommonItemMeta item) {
		final String title = item.getTitle();
		MispEditParameter data = new MispEditParameter();
		data.setTilteName(title);
		data.setDataKey(title);
		if(COOK_WORK_LIFE.equals(title)){
			// Work years are chosen in a popup and written straight into the working copy; no
			// activity result is involved.
			MispPopListWindow popWin = new MispPopListWindow(this, new MispPopWindowListener() {
				
				@Override
				public void onConfirmClick(String value) {
					String workLife = WorkExperienceEnum.getEnumByStr(value).getStrValue();
					customer.setCook_work_life(workLife);
					ChefInfoActivity.this.refreshList(getBtnData(false));
				}
			}, WorkExperienceEnum.getAllStr());
			popWin.setTitle(COOK_WORK_LIFE);
			popWin.setLocation(0);
			popWin.showWindow(view,customer.getCook_work_life()); 
		}
		if(COOK_HONOR_LEVEL.equals(title)){
			// The selection comes back through onActivityResult with result code 14 for honor
			// level and 15 for cuisines.
			MultiSelectActivity.Jump(this, CookInfoConstants.COOK_HONOR_LEVEL_ITEMS, COOK_HONOR_LEVEL);
		}
		if(COOK_EXPERT.equals(title)){
			MultiSelectActivity.Jump(this, CookInfoConstants.COOK_EXPERT_ITEMS, COOK_EXPERT);
		}
		
		if(HEAD.equals(title)){
			localImageLoader.showImgDialog();
		}
		if(REALNAME.equals(title)){
			// The real-name editor enforces a length from 0 to 20.
			data.getRuleMap().put(ValidatorRules.isLength(0, 20), "长度不能大于20");
			data.setDataValue((String)item.getContent());
			InfoEditActivity.jump(this, data,REQUEST_CODE_EDIT_TEXT,getString(R.string.disc_realname));
		}
		if(JOB.endsWith(title)){
			data.setDataValue((String)item.getContent());
			InfoEditActivity.jump(this, data,REQUEST_CODE_EDIT_TEXT,getString(R.string.disc_job));
		}
		if(HONOR.equals(title)){
			// the editor takes the JSON list, not the row's "A 等" text
			data.setDataValue(customer.getCook_honor());
			HonorEditActivity.jump(this, data,REQUEST_CODE_EDIT_TEXT);
		}
		if(NOTE.equals(title)){
			data.setDataValue((String)item.getContent());
			InfoEditActivity.jump(this, data,REQUEST_CODE_EDIT_TEXT,getString(R.string.disc_note));
		}
		if(CITY.equals(title)){
			data.setDataValue((String)item.getContent());
			// The city picker returns a SortModel under "jump_data"; the row's text is not passed
			// to it.
			CityListActivity.jump(this, REQUEST_CODE_EDIT_CITY);
		}
		if(UPLOAD.equals(title)){
			data.setDataValue((String)item.getContent());
			// The proof editor gets the current row text and the screen title "证明上传".
			MultiImagesUploadActivity.jump(this, data, REQUEST_CODE_EDIT_TEXT,"证明上传");
		}
	}


	protected void onActivityResult( int requestCode, int resultCode,  Intent data)  
	{  
		log.info("onActivityResult: requestCode="+requestCode+",resultCode="+resultCode+",data="+data);
	     super.onActivityResult(requestCode, resultCode, data); 
	     // Honor level and cuisines arrive as plain strings under "jump_data" and replace the
	     // stored values as they are.
	     if(requestCode == REQUEST_CODE_EDIT_TEXT_CUST && resultCode == REQUEST_CODE_EDIT_ADDR_PERSONCOME){
	    	 customer.setCook_honor_level(data.getStringExtra("jump_data"));
				this.refreshList(getBtnData(false));
	     }
	     if(requestCode == REQUEST_CODE_EDIT_TEXT_CUST && resultCode == REQUEST_CODE_EDIT_ADDR_GOODAT){
	    	 customer.setCook_expert(data.getStringExtra("jump_data"));
				this.refreshList(getBtnData(false));
	     }
	     // Every result goes to the image loader, so a picked head image starts the upload set up
	     // in initData.
	     localImageLoader.OnActivityResult(requestCode, resultCode, data);
	     // The city is taken only with RESULT_CODE and a non-null intent; both city id and name
	     // are copied from the model.
	     if(REQUEST_CODE_EDIT_CITY == requestCode && resultCode == IntentCodeConst.RESULT_CODE && data != null){
	    	 SortModel model = (SortModel)data.getSerializableExtra("jump_data");
	    	 log.info(JsonConvert.ObjectToJson(model));
	    	 if(model != null){
	    		 customer.setCity_id(model.getId());
	    		 customer.setCity_name(model.getName());
	    		 this.refreshList(getBtnData(false));
	    	 }
	     }
		// The rows are rebuilt for this request code even when the editor returns no data.
		if(requestCode == REQUEST_CODE_EDIT_TEXT){
			if(data != null){
				MispEditParameter result_value = (MispEditParameter)data.getSerializableExtra(MispTextEditActivity.JUMP_DATA);
				if(result_value != null){
					if(result_value.getDataKey().equals(REALNAME)){
						customer.setReal_name(result_value.getDataValue());
					}
					if(result_value.getDataKey().equals(HONOR)){
						customer.setCook_honor(result_value.getDataValue());
						// Changing honors or job reminds the user to upload proof in the upload
						// section.
						showMessage("请在上传审核资料模块上传荣誉证明");
					}
					if(result_value.getDataKey().equals(JOB)){
						customer.setCook_job(result_value.getDataValue());
						showMessage("请在上传审核资料模块上传职位证明");
					}
					if(result_value.getDataKey().equals(NOTE)){
						customer.setCook_info(result_value.getDataValue());
					}
					if(result_value.getDataKey().equals(UPLOAD)){
						customer.setHonor_imgs(result_value.getDataValue());
					}
					
				}
			}
			this.refreshList(getBtnData(false));
		}
	}
	
	
}
