/*
 * Base activity that runs a fixed setup order in onCreate: subclass data first, then the layout,
 * title bar and registered buttons, and finally the subclass views, all read from the
 * ActivityResInfo that initRes fills. It wires the shared title bar: back calls backOnClick, and a
 * save button found in the layout is always shown and calls saveOnClick; both finish by default.
 * Buttons listed in activityRes send their clicks to onClick for subclasses. It also provides a
 * wait dialog, toasts that turn error codes into text, and shortcuts to fill or toggle views.
 */
package cn.weltavex.misp.ui.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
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
 * the base activity, the same as MispBaseFragmentActivtiy on a plain Activity
 * 
 */
public abstract class MispBaseActivtiy extends Activity implements OnClickListener {

	private FuegoLog log = FuegoLog.getLog(MispBaseActivtiy.class);
	/**
	 * Created anew in every onCreate, before initRes runs; Loading and LoadOK act on it.
	 */
	protected MispWaitDailog waitDailog;
	/**
	 * the resource of activity
	 */
	public ActivityResInfo activityRes = new ActivityResInfo();

	/**
	 * Runs when the back view is clicked. The default just closes the screen, and subclasses may
	 * override it.
	 */
	public void backOnClick() {
		finish();
	}

	/**
	 * The default save only finishes. The edit screen overrides it to validate the input and
	 * return a result.
	 */
	public void saveOnClick(View v) {
		finish();
	}

	/**
	 * init base data for activity, runs before super.onCreate: no views here
	 */
	protected void initData() {

	}

	/**
	 * init view, runs last in onCreate
	 */
	protected void initView() {

	}

	/**
	 * init resource
	 */
	public abstract void initRes();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Runs before super.onCreate, so getIntent() is usable here but the window has no content
		// yet.
		this.initData();

		super.onCreate(savedInstanceState);

		// Every subclass is locked to portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		//初始化加载等待条
		waitDailog = new MispWaitDailog(this);
		// A touch outside the wait dialog does not close it.
		waitDailog.setCanceledOnTouchOutside(false);

		// Must come before setContentView, since the layout id is read from activityRes.
		initRes();

		// A layout id of 0 skips setContentView. The title and button lookups below then find
		// nothing and do nothing.
		if (activityRes.getAvtivityView() != 0) {
			setContentView(activityRes.getAvtivityView());
		}

		//初始化按钮
		initBackButton();

		//初始化标题
		initTitle();

		// 加载注册了的button
		initActivityButton();

		// Runs after all base wiring, so the views exist and any listeners set here replace the
		// base ones.
		this.initView();
	}

	/**
	 * 显示等待框
	 */
	public void Loading() {
		// Skipped while the activity is finishing, and a second call while the dialog is already
		// showing does nothing.
		if (waitDailog != null && !waitDailog.isShowing() && !isFinishing()) {
			waitDailog.show();
		}
	}

	/**
	 * 关闭等待框，没有显示时什么也不做
	 */
	public void LoadOK() {
		if (waitDailog != null && waitDailog.isShowing()) {
			waitDailog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps a wait dialog that is still showing from outliving the activity's
		// window.
		LoadOK();
		super.onDestroy();
	}

	private void initActivityButton() {
		// Each listed id found in the layout gets this activity as its click listener, and ids
		// that are missing are only logged.
		if (!ValidatorUtil.isEmpty(activityRes.getButtonIDList())) {
			View btn = null;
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

	private void initTitle() {
		// Tries the id from activityRes first, and if that view isn't found, falls back to the
		// shared title id.
		TextView title = (TextView) findViewById(activityRes.getTitleTextView());
		if (title == null) {
			title = (TextView) findViewById(MispCommonIDName.misp_title_name);
		}
		if (title != null) {
			// The name is set even when it is null, which leaves the title empty.
			title.setText(activityRes.getName());
		}

		Button saveButton = (Button) findViewById(MispCommonIDName.misp_tilte_save);
		if (saveButton != null) {
			if (!ValidatorUtil.isEmpty(activityRes.getSaveBtnName())) {
				saveButton.setText(activityRes.getSaveBtnName());
			}
			// The save button is made visible whenever the layout contains it, so a screen that
			// doesn't want it must hide it in initView.
			saveButton.setVisibility(View.VISIBLE);
			saveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveOnClick(v);
				}
			});
		}
	}

	private void initBackButton() {
		// Uses the same lookup order as the title: the custom back id first, then the shared one.
		View button = findViewById(activityRes.getBackBtn());
		if (button == null) {
			button = findViewById(MispCommonIDName.misp_title_back);
		}
		if (button != null) {
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					backOnClick();
				}
			});
		}
	}

	/**
	 * The overloads chain from message to error code, then to text from MispErrorCode, then to a
	 * short toast; for example, code 3 shows the server-error text.
	 */
	public void showMessage(MispHttpMessage message) {
		showMessage(message.getErrorCode());
	}

	public void showMessage(int errorCode) {
		showMessage(MispErrorCode.getMessageByErrorCode(errorCode));
	}

	public void showMessage(String message) {
		// Uses the application context, so the toast does not depend on this activity staying
		// alive.
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * get the screen width
	 */
	public int getScreenWidth() {
		// Returns the width in pixels of the default display, which follows the current
		// orientation.
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.widthPixels;
	}

	/**
	 * Receives clicks from every id registered in activityRes, and subclasses tell them apart by
	 * v.getId().
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * These helpers require the id to exist in the searched view.
	 */
	public void ShowTextView(int id, String value) {
		TextView text = (TextView) findViewById(id);
		text.setText(value);
	}

	public void ShowTextView(int id, float value) {
		TextView text = (TextView) findViewById(id);
		// Numbers are shown with String.valueOf, e.g. 2.5f shows as 2.5 and 3f as 3.0.
		text.setText(String.valueOf(value));
	}

	public void ShowTextView(int id, int value) {
		TextView text = (TextView) findViewById(id);
		text.setText(String.valueOf(value));
	}

	public void ShowTextView(View view, int id, String value) {
		// Searches inside the given view, such as a list row, instead of the activity's content.
		TextView text = (TextView) view.findViewById(id);
		text.setText(value);
	}

	public void ShowTextView(View view, int id, int value) {
		TextView text = (TextView) view.findViewById(id);
		text.setText(String.valueOf(value));
	}

	public void ShowTextView(View view, int id, float value) {
		TextView text = (TextView) view.findViewById(id);
		text.setText(String.valueOf(value));
	}

	/**
	 * the path is relative to the image url; an empty path leaves the image unchanged
	 */
	public void ShowImageView(View view, int id, String imagePath) {
		ImageView img = (ImageView) view.findViewById(id);
		if (!ValidatorUtil.isEmpty(imagePath)) {
			LoadImageUtil.getInstance().loadImage(img, MemoryCache.getImageUrl() + imagePath);
		}
	}

	public void ShowImageView(int id, String imagePath) {
		ImageView img = (ImageView) findViewById(id);
		if (!ValidatorUtil.isEmpty(imagePath)) {
			LoadImageUtil.getInstance().loadImage(img, MemoryCache.getImageUrl() + imagePath);
		}
	}

	public void HideView(int id) {
		// GONE also frees the layout space, unlike INVISIBLE.
		findViewById(id).setVisibility(View.GONE);
	}

	public void ShowView(int id) {
		findViewById(id).setVisibility(View.VISIBLE);
	}

	public void HideView(View view, int id) {
		view.findViewById(id).setVisibility(View.GONE);
	}

	public void ShowView(View view, int id) {
		view.findViewById(id).setVisibility(View.VISIBLE);
	}

	public static String Base64E(String input) {
		// Encodes the string's bytes in the platform default charset.
		return Base64.encode(input.getBytes());
	}

	public static String Base64D(String input) {
		String s = "";
		try {
			s = new String(Base64.decode(input));
		} catch (Exception e) {
			// Any decoding failure returns the input unchanged, so plain text passes straight
			// through.
			s = input;
		}
		return s;
	}
}
