/*
 * Shows the cached customer's score and level in the activity_level_score layout. jump passes no
 * extras, because both values are read from AppCache when the view is built.
 */
package cn.weltavex.mechef.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.weltavex.mechef.R;
import cn.weltavex.mechef.cache.AppCache;
import cn.weltavex.misp.ui.base.MispBaseActivtiy;

public class LevelScoreActivity extends MispBaseActivtiy{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**
	 * 跳转
	 * @param context
	 */
	public static void jump(Context context){
		Intent intent = new Intent(context,LevelScoreActivity.class);
		context.startActivity(intent);
	}
	@Override
	public void initRes() {
		activityRes.setAvtivityView(R.layout.activity_level_score);
	}
	@Override
	protected void initData() {
		super.initData();
	}
	@Override
	protected void initView() {
		// AppCache must hold a customer here, or this line throws. The unit is appended to the
		// number, so a score of 120 shows as "120分".
		ShowTextView(R.id.score_sum,AppCache.getInstance().getCustomer().getCustomer_score()+"分");
		ShowTextView(R.id.level_sum,AppCache.getInstance().getCustomer().getCustomer_level()+"级");
	}
	
}
