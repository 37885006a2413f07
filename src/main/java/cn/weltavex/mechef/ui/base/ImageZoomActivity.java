/*
 * Shows a single image, passed as a string extra by jump, in one view stretched to the screen
 * width.
 */
package cn.weltavex.mechef.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import cn.weltavex.mechef.R;
import cn.weltavex.misp.ui.base.MispBaseActivtiy;

public class ImageZoomActivity extends MispBaseActivtiy {
	private String image;
	public static void jump(Activity activity,String image){
		Intent intent = new Intent(activity,ImageZoomActivity.class);
		intent.putExtra("image", image);
		activity.startActivity(intent);
	}
	
	@Override
	protected void initData() {
		// Null if the caller supplied no image extra.
		image = (String)getIntent().getSerializableExtra("image");
	}
	

	@Override
	protected void initView() {
		ImageView imageView = (ImageView) findViewById(R.id.image);
		// Only the width is forced; the height is left to the layout.
		imageView.getLayoutParams().width=getScreenWidth();
		ShowImageView(R.id.image, image);
	}
	
	@Override
	public void initRes() {
		activityRes.setAvtivityView(R.layout.activity_img_zoom);
		activityRes.setName("图片查看");
	}
	
}
