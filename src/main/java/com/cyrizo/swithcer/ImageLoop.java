/*
 * Drives an auto-advancing image gallery with one indicator dot per image. When looping is on, a
 * Timer task fires every 4 s and posts the next position to a Handler, which calls setSelection. A
 * watcher thread wakes every 1.5 s to release a task paused by GuideGallery and to stop the timer
 * once the Activity is finishing. mContext, positon and timeTaks are static, so all instances
 * share them and a later instance replaces them.
 */
package com.cyrizo.swithcer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.weltavex.mechef.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 添加了图片切换小圆点
 * 
 * 
 */
public class ImageLoop {

	private List<String> img = new ArrayList<String>();

	private static Activity mContext;
	private LinearLayout pointLinear;
	private static int positon = 0;
	private ImageAdapter mydapter;
	public GuideGallery images_ga;

	private Thread timeThread = null;
	/**
	 * GuideGallery sets this false after a fling or finger lift; the watcher then resumes the
	 * paused task and sets it back to true.
	 */
	public volatile boolean timeFlag = true;
	private boolean isExit = false;
	int gallerypisition = 0;
	private boolean isLoop = true;// 自动滑动标志

	public ImageLoop(Activity context, List<String> imgs, boolean Isloop) {
		this.isLoop = Isloop;
		mContext = context;
		img = imgs;
		init();
		timeTaks = new ImageTimerTask();
		if (isLoop) {
			// autoGallery and autoGalleryHandler are field initializers, so they already exist
			// here; the handler binds to the looper of the thread running this constructor.
			autoGallery.schedule(timeTaks, 4000, 4000);
			// 利用一个多线程定时到点触发定时器
			timeThread = new Thread() {
				public void run() {
					while (!isExit) {
						try {
							Thread.sleep(1500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Once the screen is closed the loop ends: the timer is cancelled and a tick
						// paused by a drag is let go.
						isExit = context.isFinishing();
						if (isExit) {
							autoGallery.cancel();
						}
						// Locks the same monitor the task waits on, which notifyAll requires.
						synchronized (timeTaks) {
							if (!timeFlag || isExit) {
								timeTaks.timeCondition = true;
								timeTaks.notifyAll();
								timeFlag = true;
							}
						}
					}
				}
			};

			timeThread.start();
		}

	}

	// 图片滑动函数初始化
	private void init() {
		mydapter = new ImageAdapter(img);
		images_ga = (GuideGallery) mContext.findViewById(R.id.image_wall_gallery);
		images_ga.setImageActivity(this);// 可以调用此方法
		// The gallery's adapter is built from the Activity, not from the img list, while the dot
		// row is still sized by img.
		ImageAdapter imageAdapter = new ImageAdapter(mContext);
		images_ga.setAdapter(imageAdapter);
		pointLinear = (LinearLayout) mContext.findViewById(R.id.gallery_point_linear);

		for (int i = 0; i < img.size(); i++) {
			ImageView pointView = new ImageView(mContext);
			if (i == 0) {
				pointView.setBackgroundResource(R.drawable.image_selected);
				// 默认第一个为选中
			} else {
				pointView.setBackgroundResource(R.drawable.image_unselected);
				// 非选中
			}
			pointLinear.addView(pointView);
		}

	}

	// 点选的设置
	public static void changePointView(int cur) {
		LinearLayout pointLinear = (LinearLayout) mContext
				.findViewById(R.id.gallery_point_linear);

		View view = pointLinear.getChildAt(positon);
		View curView = pointLinear.getChildAt(cur);
		// An index with no dot, such as cur 5 with 3 dots, leaves every dot and positon unchanged.
		if (null == view || null == curView) {
			return;
		}
		view.setBackgroundResource(R.drawable.image_unselected);
		curView.setBackgroundResource(R.drawable.image_selected);
		positon = cur;
	}
	
	

	class ImageTimerTask extends TimerTask {
		public volatile boolean timeCondition = true;
		@Override
		public void run() {

			// 此处使用同步，避免出现线程安全问题
			synchronized (this) {
				if (!isLoop) {
				} else {
					// Blocks this Timer's only thread, so later ticks are delayed until the
					// watcher sets timeCondition and calls notifyAll.
					while (!timeCondition) {
						try {
							Thread.sleep(100);
							this.wait();
						} catch (InterruptedException e) {
							Thread.interrupted();

						}

					}
				}
			}
			// 通知主线程切换到下一张图片
			try {

				gallerypisition = images_ga.getSelectedItemPosition() + 1;
				System.out.println(gallerypisition + "");
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("pos", gallerypisition);
				msg.setData(data);
				msg.what = 1;

				autoGalleryHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public static ImageTimerTask timeTaks = null;

	final Handler autoGalleryHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				images_ga.setSelection(msg.getData()
						.getInt("pos"));

				break;
			}
		}
	};

	Timer autoGallery = new Timer();

}
