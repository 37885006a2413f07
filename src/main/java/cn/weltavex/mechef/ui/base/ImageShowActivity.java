/*
 * Displays a series of images one at a time, with an optional text caption, from a list string
 * handed over by jump. initData parses the list and reads the caption. initView sizes the image as
 * a screen-width square, hooks horizontal swipes to changePage, and shows or hides the caption.
 * changePage moves currentIndex within bounds and reloads through LoadImage, while the Changable
 * flag and a timer allow at most one page change per 300 ms.
 */
package cn.weltavex.mechef.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.util.tool.ImageStrListTool;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.ui.base.MispBaseActivtiy;
import cn.weltavex.misp.ui.util.LoadImageUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ImageShowActivity extends MispBaseActivtiy {
	ImageView imageView;
	private List<String> imageList;
	private int currentIndex;
	private String content;
	/**
	 * Cleared by changePage and set back by a timer task 300 ms later; while false, swipes are
	 * ignored.
	 */
	private boolean Changable=true;
	private Timer timer =new Timer();
	private static final int NEXT=1; 
	private static final int BACK=2; 
	/**
	 * Latest move position, compared with the press position held in mPosX and mPosY.
	 */
	float mCurrentPosX; 
	float mCurrentPosY; 
	float mPosX; 
	float mPosY; 
	public static void jump(Activity activity,String imageList,String content){
		Intent intent = new Intent(activity,ImageShowActivity.class);
		intent.putExtra("image", imageList);
		intent.putExtra("content", content);
		activity.startActivity(intent);
	}
	
	/**
	 * Without a caption extra, content is null and initView hides the caption view.
	 */
	public static void jump(Activity activity,String imageList){
		Intent intent = new Intent(activity,ImageShowActivity.class);
		intent.putExtra("image", imageList);
		activity.startActivity(intent);
	}
	
	@Override
	public void initRes() {
		activityRes.setAvtivityView(R.layout.activity_img_show);
		activityRes.setName("图片查看");
		//监听
		activityRes.getButtonIDList().add(R.id.image_zoom);
	}
	
	@Override
	public void onClick(View v) {
		// Only image_zoom is registered, so any click opens the current image zoomed, if there is one.
		if(currentIndex<imageList.size())
			ImageZoomActivity.jump(this, imageList.get(currentIndex));
	}
	
	@Override
	protected void initData() {
		String listjson = (String)getIntent().getSerializableExtra("image");
		// currentIndex starts at 0, so the first entry of the parsed list is shown first.
		imageList = ImageStrListTool.getImgList(listjson);
		content = (String)getIntent().getSerializableExtra("content");
	}
	
	@Override
	protected void initView() {
		imageView = (ImageView) findViewById(R.id.imageshow_img);
		TextView contentView=(TextView)findViewById(R.id.imageshow_context);
		imageView.getLayoutParams().width=getScreenWidth();
		imageView.getLayoutParams().height=getScreenWidth();
		
		imageView.setOnTouchListener(new View.OnTouchListener() { 
			@Override 
            public boolean onTouch(View v, MotionEvent event) { 
                switch (event.getAction()) {  
                case MotionEvent.ACTION_DOWN: 
                    mPosX = event.getX(); 
                    mPosY = event.getY(); 
                    break;  
                case MotionEvent.ACTION_MOVE: 
                    mCurrentPosX = event.getX(); 
                    mCurrentPosY = event.getY(); 
                    // A drag counts as horizontal only while vertical drift stays under 10 px;
                    // right means previous, left means next. Move events repeat during one drag
                    // but are compared with the press point, so a long drag steps again each time
                    // the 300 ms window reopens.
                    if (mCurrentPosX - mPosX > 0  
                            && (Math.abs(mCurrentPosY - mPosY) < 10)) { 
                        //向右滑动 
                    	changePage(BACK);
                    } else if (mCurrentPosX - mPosX < 0  
                            && (Math.abs(mCurrentPosY - mPosY) < 10)) { 
                        //向左滑动 
                    	changePage(NEXT);
                    }else if (mCurrentPosY - mPosY > 0  
                            && (Math.abs(mCurrentPosX - mPosX) < 10)) { 
                    	Log.e("", "向下"); 
                    }else if (mCurrentPosY - mPosY < 0  
                            && (Math.abs(mCurrentPosX - mPosX) < 10)) { 
                        //向上滑动 
                    	Log.e("", "向上"); 
                    } 
                    break;  
                } 
                // Returning true consumes the press, which keeps the following move events coming
                // to this listener.
                return true;  
            } 
        });
		
		if(!ValidatorUtil.isEmpty(content)){
			contentView.setText(Base64D(content));
		}else{
			contentView.setVisibility(View.INVISIBLE);
		}
		LoadImage();
	}

	public void LoadImage(){
		// Skips loading for a missing list, an index past its end or an empty path, leaving the
		// previous image shown.
		if(imageList!=null && imageList.size()>currentIndex &&!ValidatorUtil.isEmpty(imageList.get(currentIndex)))
			LoadImageUtil.getInstance().loadImage(imageView, MemoryCache.getImageUrl()+imageList.get(currentIndex));
	}

	public void changePage(int type){
		if(Changable){
			Changable=false;
			switch (type) {
			case NEXT:
				Log.i("", "NEXT");
				// Example: with three images at index 2, NEXT shows the last-image message and the
				// index stays 2.
				if(currentIndex+1<imageList.size()){
	        		currentIndex++;
	        		LoadImage();
	        	}else{
	        		showMessage("已是最后一张");
	        	}
				break;
			case BACK:
				if(currentIndex-1>=0){
					currentIndex--;
	        		LoadImage();
				}else{
					showMessage("已是第一张");
				}
				Log.i("", "BACK");
				break;
			}
			//一段时间可用
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					Changable=true;
				}
			}, 300);
		}
		
	}
}
