/*
 * Shows the signed-in customer's profile as a list of labelled rows, lets each row be edited in
 * its own way, and submits the edited customer to the server. initRes takes the customer from
 * AppCache and builds the rows with getBtnData. Each edit path (text editor, multi-select screen,
 * sex popup, image pick plus upload) writes into the shared customer field, then rebuilds the rows
 * with getBtnData and refreshList. Nothing is sent until the submit button is pressed; a
 * successful submit saves the customer to AppCache and closes the screen.
 */
package cn.weltavex.mechef.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import cn.weltavex.common.util.validate.ValidatorRules;
import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.cache.AppCache;
import cn.weltavex.mechef.constant.IntentCodeConst;
import cn.weltavex.mechef.ui.MainTabbarActivity;
import cn.weltavex.mechef.ui.base.MultiSelectActivity;
import cn.weltavex.mechef.ui.home.HomeFragment;
import cn.weltavex.mechef.util.BlogInfoConvertUtil;
import cn.weltavex.mechef.util.tool.CallBackListener;
import cn.weltavex.mechef.util.tool.ImageLoadListener;
import cn.weltavex.mechef.util.tool.LocalImageLoader;
import cn.weltavex.mechef.webservice.up.model.base.CustomerJson;
import cn.weltavex.mechef.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.constant.SexTypeEnum;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoActivity extends MispInfoListActivity{

	/**
	 * Replaced in initRes by the AppCache customer, which may be null; getBtnData has a branch for
	 * that case.
	 */
	protected  CustomerJson customer=new CustomerJson();
	/**
	 * These titles are both the row labels and the keys that onItemListClick and onActivityResult
	 * match on, so changing one text changes the routing.
	 */
	public static final String HEAD ="头像";
	public static final String SEX ="性别";
	public static final String NICKNAME="昵称";
	public static final String CELLPHONE="手机号码";
	public static final String RESIDENCE="常用住址";
	public static final String PREF="菜系偏好";
	public static final String SPECIAL_PREF="特殊偏好";
	public static final String REALNAME="真实姓名";
	public static final String INTEREST="兴趣爱好";
	private LocalImageLoader localImageLoader;
	private static final int REQUEST_CODE_EDIT_TEXT = 0;
	private static final int REQUEST_CODE_EDIT_ADDR = 1;
	/**
	 * UPLOAD and FAILED are used only as Handler message codes, not as activity request codes.
	 */
	private static final int REQUEST_CODE_UPLOAD = 2;
	private static final int REQUEST_CODE_FAILED= 3;
	/**
	 * Compared in onActivityResult together with the result codes 11 and 12, which tell a
	 * cuisine-preference answer from an interests answer.
	 */
	private static final int REQUEST_CODE_EDIT_TEXT_CUST = 11;
	private static final int RESULT_CODE_EDIT_TEXT_CUST_PREF = 11;
	private static final int RESULT_CODE_EDIT_TEXT_CUST_INTEREST = 12;
	/**
	 * Static, so it outlives the activity instance; jumpToHome sets it and onClick clears it only
	 * after a successful submit.
	 */
	private static boolean isToHome=false;
	// Receives the outcome of the head image upload
	final Handler updatefinishHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {	
			
			case REQUEST_CODE_UPLOAD:
				// Ends the loading state that onItemListClick starts before opening the image
				// dialog.
				LoadOK();
				// The head image fields were already set on customer before this message was sent,
				// so the rebuilt rows show the new image.
				UserInfoActivity.this.refreshList(getBtnData());
				break;
			case REQUEST_CODE_FAILED:
				LoadOK();
				UserInfoActivity.this.showMessage("您的网速较慢，上传失败！");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	public static void jump(Context context,CustomerJson customer){
		Intent intent =new Intent(context,UserInfoActivity.class);
		intent.putExtra("customer", customer);
		context.startActivity(intent);
	}
	
	/**
	 * Sets the static flag before starting the screen, so a successful submit opens the home tab
	 * instead of only closing.
	 */
	public static void jumpToHome(Context context,CustomerJson customer){
		Intent intent =new Intent(context,UserInfoActivity.class);
		isToHome=true;
		intent.putExtra("customer", customer);
		context.startActivity(intent);
	}
	
	@Override
	public void initRes() {
		// Registering the submit button id is what routes its clicks to onClick.
		activityRes.setAvtivityView(R.layout.activity_user_info);
		listViewRes.setListView(R.id.user_info_list);
		activityRes.setName("个人信息");
		activityRes.getButtonIDList().add(R.id.user_info_submit_btn);
		customer=AppCache.getInstance().getCustomer();
		// Cleared first so the rows are not doubled if initRes runs again.
		getDataList().clear();
		getDataList().addAll(getBtnData());	
		localImageLoader=new LocalImageLoader(this);
		// After the loader returns a local image path, the file is uploaded under the form key
		// "upload" to MemoryCache's upload URL with no extra parameters.
		localImageLoader.setListener(new ImageLoadListener() {
			
			@Override
			public void onImageLoadFinish(String path) {
				String fileKey = "upload";
				UploadUtil uploadUtil = UploadUtil.getInstance();
				uploadUtil.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {					
					@Override
					public void onUploadProcess(int uploadSize,int fileSize) {
					}
					
					@Override
					public void onUploadDone(MispBaseRspJson message ) {
						// Counts as success only if the response succeeds and the returned URL is
						// neither null nor the literal text "null"; every other case posts FAILED.
						if(message.isSucess()){
							String imgUrl = message.GetReqCommonField(String.class);
							if(imgUrl!=null && !imgUrl.equals("null")){
								customer.setHead_img_large(imgUrl);
								// Stores the large URL as returned and derives the small variant
								// from it; getBtnData shows the small one.
								customer.setHead_img_small(BlogInfoConvertUtil.AddSmallImagePostfix(imgUrl));
								// The result goes through the Handler, which was created with the
								// activity on the main thread, so the list refresh happens on that
								// thread.
								updatefinishHandler.sendEmptyMessage(REQUEST_CODE_UPLOAD);
							}else{
								updatefinishHandler.sendEmptyMessage(REQUEST_CODE_FAILED);
							}
						}else{							
							updatefinishHandler.sendEmptyMessage(REQUEST_CODE_FAILED);
						}
					}

					@Override
					public void initUpload(int fileSize) {
					}
				});
				Map<String, String> params =  new HashMap<String, String>();
				uploadUtil.uploadFile(path, fileKey, MemoryCache.getUploadUrl(), params);
			}
		});
		// Lets the loader end the loading state started before showImgDialog.
		CallBackListener callback=new CallBackListener() {
			
			@Override
			public void CallBack() {
				LoadOK();
			}
		};
		localImageLoader.callback=callback;
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_info_submit_btn:
			MispBaseReqJson req=new MispBaseReqJson();
			// The whole customer, with all local edits, is sent in one Modify request.
			req.setObj(customer);
			WebServiceContext.getInstance().getCustomerManageRest(new MispHttpHandler() {
				
				@Override
				public void handle(MispHttpMessage message) {
					if(message.isSuccess()){
						MispBaseRspJson obj=(MispBaseRspJson) message.getMessage().obj;
						// Caches the locally edited customer, not data read from the response.
						AppCache.getInstance().SaveCustomer(customer);
						// Lets a caller that started this screen for a result see that the profile
						// was saved.
						setResult(IntentCodeConst.RESULT_CODE);
						if(isToHome){
							isToHome=false;
							MainTabbarActivity.jump(UserInfoActivity.this, HomeFragment.class,1);
						}	
						finish();
					}else{
						// On failure the screen stays open and the edits remain in memory.
						showMessage(message);
					}
				}
			}).Modify(req);
			break;
		default:
			break;
		}
	}
	
	 /**
	  * Builds eight rows in a fixed order that both branches keep. The head row uses the image
	  * base URL plus the small image name (for example base + "a_s.jpg"), or the default head
	  * drawable id as text when that name is empty. Text rows go through noNullStr so that null
	  * fields show as text. Sex is shown as the enum's text for the stored integer.
	  */
	 protected List<CommonItemMeta> getBtnData(){
	List<CommonItemMeta> list =new ArrayList<CommonItemMeta>();
	if(customer != null){
		if(!ValidatorUtil.isEmpty(customer.getHead_img_small())){
			list.add(new CommonItemMeta(CommonItemMeta.TYPE_IMAGE,HEAD,null,MemoryCache.getImageUrl()+customer.getHead_img_small()));
		}else{
			list.add(new CommonItemMeta(CommonItemMeta.TYPE_IMAGE,HEAD,null,String.valueOf(R.drawable.default_head)));
		}
		list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT,SEX,SexTypeEnum.getEnumByInt(customer.getCustomer_sex()).getStrValue()));
		list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT,NICKNAME,StrUtil.noNullStr(customer.getNickname())));
		list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT,CELLPHONE,StrUtil.noNullStr(customer.getCellphone())));
		list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT,RESIDENCE,StrUtil.noNullStr(customer.getResidence_addr())));
		list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT,PREF,StrUtil.noNullStr(customer.getCustomer_pref())));
		list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT,SPECIAL_PREF,StrUtil.noNullStr(customer.getSpecial_pref())));
		list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT,INTEREST,StrUtil.noNullStr(customer.getInterest())));
	}else{
		// A null customer gives the same eight rows with blank content.
		list.add(new CommonItemMeta(CommonItemMeta.TYPE_IMAGE,HEAD,null,""));
		list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT,SEX,""));
		list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT,NICKNAME,""));
		list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT,CELLPHONE,""));
		list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT,RESIDENCE,""));
		list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT,PREF,""));
		list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT,SPECIAL_PREF,""));
		list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT,INTEREST,""));		
	}
	return list;
}

	@Override
	public void onItemListClick(AdapterView<?> parent, View view,
			long id, CommonItemMeta item) {
					// The title is also stored as the data key so the text editor's result can be
					// routed back to the right field.
					String title=item.getTitle();
				    MispEditParameter data =new MispEditParameter();			
				    data.setTilteName(title);
					data.setDataKey(title);
					if(PREF.equals(title)){
						  // Fixed cuisine menu; the chosen values come back in onActivityResult
						  // with result code 11.
						  String[] menuName={"苏菜","闽菜","川菜","鲁菜","粤菜","湘菜","浙菜","徽菜"};
						  MultiSelectActivity.Jump(this,menuName,PREF); 	
					}	
					if(SPECIAL_PREF.equals(title)){
						// Length rules go to the text editor, with their messages, as a rule map.
						data.getRuleMap().put(ValidatorRules.isLength(0, 20),"长度不能大于20");
						data.setDataValue((String) item.getContent());
					    MispTextEditActivity.jump(UserInfoActivity.this, data,REQUEST_CODE_EDIT_TEXT);			
					}	
					if(INTEREST.equals(title)){
						String[] menuName={"美食","旅行","摄影","健身","电影","养生","看书","美容","时尚","财经","科技","游戏","汽车","体育","军事","娱乐"};
						 MultiSelectActivity.Jump(this,menuName,INTEREST);
						}                
					if(HEAD.equals(title)){
					    // The loading state is ended later by the upload Handler or by the
					    // loader's callback.
					    Loading();
						localImageLoader.showImgDialog();
						}
					if(NICKNAME.equals(title)){
						data.getRuleMap().put(ValidatorRules.isLength(0, 20),"长度不能大于20");
						data.setDataValue((String) item.getContent());
					    MispTextEditActivity.jump(UserInfoActivity.this, data,REQUEST_CODE_EDIT_TEXT);
						}
					if(SEX.endsWith(title)){
						MispPopListWindow popWin;
						popWin=new MispPopListWindow(this,new MispPopWindowListener() {
							
							@Override
							public void onConfirmClick(String value) {
							    // Converts the chosen text back to its integer code before storing
							    // it; the popup opens with the current sex text selected.
							    int sexvalue=SexTypeEnum.getEnumByStr(value).getIntValue();
							    customer.setCustomer_sex(sexvalue);
							    refreshList(getBtnData());
							}
						}, SexTypeEnum.getAllStr());
						
						popWin.setTitle("性别");
						popWin.setLocation(0);
						popWin.showWindow(view, SexTypeEnum.getEnumByInt(customer.getCustomer_sex()).getStrValue());
					}
					// Allows up to 50 characters, longer than the other text fields.
					if(RESIDENCE.equals(title)){
						data.getRuleMap().put(ValidatorRules.isLength(0, 50),"长度不能大于50");
						data.setDataValue((String) item.getContent());
					    MispTextEditActivity.jump(UserInfoActivity.this, data,REQUEST_CODE_EDIT_TEXT);
						}

	}
	@Override 
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed to the image loader first so image-pick results reach it; the
		// checks below handle the other screens.
		localImageLoader.OnActivityResult(requestCode, resultCode, data);
        // The multi-select result is read from the "jump_data" extra as one string and replaces
        // the whole preference value.
        if (REQUEST_CODE_EDIT_TEXT_CUST == requestCode&&RESULT_CODE_EDIT_TEXT_CUST_PREF==resultCode) 
        {
			customer.setCustomer_pref(data.getStringExtra("jump_data"));
			LoadOK();
			UserInfoActivity.this.refreshList(getBtnData());
		}
        if (REQUEST_CODE_EDIT_TEXT_CUST == requestCode&&RESULT_CODE_EDIT_TEXT_CUST_INTEREST==resultCode) 
        {
			customer.setInterest(data.getStringExtra("jump_data"));
			LoadOK();
			UserInfoActivity.this.refreshList(getBtnData());
		}
        if (REQUEST_CODE_EDIT_ADDR == requestCode || requestCode == REQUEST_CODE_EDIT_TEXT) 
        {
			// A null intent skips the field update but still ends loading and rebuilds the rows.
			if (null != data) {
				MispEditParameter result_value = (MispEditParameter) data.getSerializableExtra(MispTextEditActivity.JUMP_DATA);
				if (null != result_value){
					// The data key set in onItemListClick decides which field receives the edited
					// value; other keys are ignored.
					if(result_value.getDataKey().equals(NICKNAME))
					   customer.setNickname(result_value.getDataValue());
					if(result_value.getDataKey().equals(RESIDENCE))
					   customer.setResidence_addr(result_value.getDataValue());
					if(result_value.getDataKey().equals(SPECIAL_PREF))
					   customer.setSpecial_pref(result_value.getDataValue());
				
				}
			}
			LoadOK();
			UserInfoActivity.this.refreshList(getBtnData()); 
			}
	}
	
	

}
