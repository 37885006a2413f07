/*
 * Base activity that builds each screen from the ActivityResInfo a subclass fills in initRes: it
 * sets the layout, wires a back button, the title text, a save button and any listed buttons.
 * onCreate fixes the call order: initData, super.onCreate, portrait lock and wait dialog, initRes,
 * setContentView, the view wiring, then initView. Listed buttons route their clicks to the shared
 * onClick, which subclasses override. The rest are helpers that show toasts, fill or hide views by
 * id, load images from the cached image base URL, measure the screen and convert Base64 text.
 */
package cn.weltavex.misp.ui.base;

import java.lang.reflect.Field;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.common.util.format.Base64;
import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.misp.constant.MispCommonIDName;
import cn.weltavex.misp.constant.MispErrorCode;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.dailog.MispWaitDailog;
import cn.weltavex.misp.ui.model.ActivityResInfo;
import cn.weltavex.misp.ui.util.LoadImageUtil;

/**
 * the base fragment activity
 * 
 */
public abstract class MispBaseFragmentActivtiy extends FragmentActivity implements OnClickListener {

	public static String RETURN_DATA = "returnData";
	
	private FuegoLog log = FuegoLog.getLog(MispBaseFragmentActivtiy.class);
	/**
	 * Built in onCreate before initRes, so subclasses can use it from initRes and initView onward.
	 */
	protected MispWaitDailog waitDailog;
	/**
	 * the resource of activity
	 */
	public ActivityResInfo activityRes = new ActivityResInfo();

	// 标题
	private TextView titleView;

	private Button saveButton;
	/**
	 * Starts the target activity with an intent that carries no extras.
	 */
	protected static void jumpToActivity(Context context, Class clazz) {
		Intent intent = new Intent(context, clazz);
		context.startActivity(intent);
	}

	public void backOnClick() {
		finish();
	}
	
	public void saveOnClick(View v){
		finish();
	}

	/**
	 * init base data for activity
	 */
	protected void initData() {

	}

	/**
	 * init view
	 */
	protected void initView() {

	}

	/**
	 * init resource
	 */
	public abstract void initRes();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Runs before super.onCreate, so initData must not touch views, which do not exist yet.
		this.initData();

		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		//初始化加载等待条
		waitDailog = new MispWaitDailog(this);
		waitDailog.setCanceledOnTouchOutside(false);
		
		// initRes must fill activityRes here, since the layout id, title, button ids and save
		// label are all read from it in the steps below.
		initRes();

		// A layout id of 0 means no layout is set, and every later findViewById lookup then
		// returns null, so each wiring step skips its view.
		if (activityRes.getAvtivityView() != 0) {
			setContentView(activityRes.getAvtivityView());
		}

		//初始化按钮
		initBackButton();

		//初始化标题
		initTitle();

		// 加载注册了的button
		initActivityButton();

		// Runs last, after the layout exists and all standard buttons are wired.
		this.initView();

	}

	/**
	 * init the activity button
	 */
	private void initActivityButton() {
		// if have button, find the button and set the onclick listener
		if (!ValidatorUtil.isEmpty(activityRes.getButtonIDList())) {
			View btn = null;
			// Ids missing from the layout are only logged, so the remaining ids are still wired.
			for (Integer btnId : activityRes.getButtonIDList()) {
				btn = findViewById(btnId);
				if (btn != null) {
					btn.setOnClickListener(this);
				} else {
					log.warn("the button id is not exist in the view, " + "the id is " + btnId);
				}
			}
		}

	}

	/**
	 * init title bar
	 */
	private void initTitle() {
		TextView title = null;
		// The screen's own title id is tried first, and the shared misp_title_name id only when
		// that lookup finds nothing.
		title = (TextView) findViewById(activityRes.getTitleTextView());
		if (title != null) {
			title.setText(activityRes.getName());
		} else {

			// titleView is assigned only on this fallback path, so getTitleView returns null when
			// the screen's own title id matched.
			titleView = (TextView) findViewById(MispCommonIDName.misp_title_name);
			if (titleView != null) {
				titleView.setText(activityRes.getName());
			}
		}

		saveButton = (Button) findViewById(MispCommonIDName.misp_tilte_save);
		if (saveButton != null){
			// An empty save label keeps the button's layout text, but the button is still made
			// visible and wired to saveOnClick.
			if (!ValidatorUtil.isEmpty(activityRes.getSaveBtnName())){
				saveButton.setText(activityRes.getSaveBtnName());
			}

			saveButton.setVisibility(View.VISIBLE);
			saveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveOnClick(v);
				}
			});
		}
	}

	public Button getSaveButton(){
		return saveButton;
	}
	
	/**
	 * init back button
	 */
	private void initBackButton() {
		View button = null;
		// The screen's own back id is tried first, then the shared misp_title_back id; whichever
		// is found calls backOnClick, which by default finishes the activity.
		button = findViewById(activityRes.getBackBtn());
		if (button != null) {

		} else {
			button = findViewById(MispCommonIDName.misp_title_back);
		}

		if (button != null) {
			OnClickListener clickListener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					backOnClick();
				}
			};
			button.setOnClickListener(clickListener);
		}
	}

	public void showMessage(MispHttpMessage message) {
		// Resolves the message's error code to text through MispErrorCode, then shows it as a
		// short toast on the application context.
		showMessage(message.getErrorCode());
	}

	public void showMessage(int errorCode) {
		showMessage(MispErrorCode.getMessageByErrorCode(errorCode));
	}

	public void showMessage(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * get the screen width
	 *
	 * @return
	 */
	public int getScreenWidth() {
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);

		return metric.widthPixels;
	}

	/**
	 * get the screen height without the status bar
	 * @return
	 */
	public int getActivityHeight() {
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);

		// Subtracts the status bar from the full display height, e.g. 1920 pixels minus a 63-pixel
		// bar gives 1857.
		return metric.heightPixels - this.getStatusHeight(this);
	}

	public int getStatusHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

		int statusHeight = frame.top;
		// frame.top can read 0, for example before the window is laid out, so the bar height is
		// then read from the platform's internal status_bar_height dimension through reflection.
		if (statusHeight == 0) {
			try {
				Class<?> clazz = Class.forName("com.android.internal.R$dimen");
				Object dimen = clazz.newInstance();
				Field field = clazz.getField("status_bar_height");
				int statusBarHeightId = Integer.parseInt(field.get(dimen).toString());
				statusHeight = activity.getResources().getDimensionPixelSize(statusBarHeightId);
			} catch (Exception e1) {
				// On any reflection failure the value stays 0, so getActivityHeight then returns
				// the full display height.
				e1.printStackTrace();
			}
		}
		return statusHeight;
	}

	@Override
	public void onClick(View v) {

	}

	public TextView getTitleView(){
		return titleView;
	}

	public void showToast(Context mContext, String Msg){
		Toast.makeText(mContext, Msg, Toast.LENGTH_SHORT).show();
	}

	public void showToast(Context mContext, MispHttpMessage message){
		Toast.makeText(mContext, MispErrorCode.getMessageByErrorCode(message.getErrorCode()), Toast.LENGTH_SHORT).show();
	}

	public void ShowTextView(int id, String value){
		// The id must exist in the current layout and name a TextView, because the result is cast
		// and used without a null check.
		TextView text = (TextView) findViewById(id);
		text.setText(value);
	}

	public void ShowTextView(int id, float value){
		TextView text = (TextView) findViewById(id);
		text.setText(String.valueOf(value));
	}

	public void ShowTextView(int id, int value){
		TextView text = (TextView) findViewById(id);
		text.setText(String.valueOf(value));
	}

	public void ShowTextView(View view, int id, String value){
		TextView text = (TextView) view.findViewById(id);
		text.setText(value);
	}

	public void ShowTextView(View view, int id, int value){
		TextView text = (TextView) view.findViewById(id);
		text.setText(String.valueOf(value));
	}

	public void ShowTextView(View view, int id, float value){
		TextView text = (TextView) view.findViewById(id);
		text.setText(String.valueOf(value));
	}

	public void ShowImageView(View view, int id, String imagePath) {
		ImageView img = (ImageView) view.findViewById(id);
		if (!ValidatorUtil.isEmpty(imagePath)) {
			// The image path is appended to the cached image base URL; an empty path skips loading
			// and leaves the current image as it is.
			LoadImageUtil.getInstance().loadImage(img, MemoryCache.getImageUrl() + imagePath);
		}
	}

	public void ShowImageView(int id, String imagePath) {
		ImageView img = (ImageView) findViewById(id);
		if (!ValidatorUtil.isEmpty(imagePath)) {
			LoadImageUtil.getInstance().loadImage(img, MemoryCache.getImageUrl() + imagePath);
		}
	}

	public void HideView(int id){
		findViewById(id).setVisibility(View.GONE);
	}

	public void ShowView(int id){
		findViewById(id).setVisibility(View.VISIBLE);
	}

	public void HideView(View view, int id){
		view.findViewById(id).setVisibility(View.GONE);
	}

	public void ShowView(View view, int id){
		view.findViewById(id).setVisibility(View.VISIBLE);
	}

	public static String Base64E(String input){
		// getBytes uses the platform default charset, so non-ASCII text encodes according to the
		// device setting.
		return Base64.encode(input.getBytes());
	}
	public static String Base64D(String input){
		String s = "";
		try {
			s = (new String(Base64.decode(input)));
		}catch (Exception e){
			// When decoding fails, the input is returned unchanged, so text that is not Base64
			// passes through as is.
			s = input;
		}
		return s;
	}
}
