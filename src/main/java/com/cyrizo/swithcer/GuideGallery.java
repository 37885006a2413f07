/*
 * A Gallery that turns each fling into a single step left or right and pauses the ImageLoop
 * auto-advance while the user touches it. Scrolling clears the shared task's timeCondition, so the
 * next timer tick waits. A fling or finger lift sets imageLoop.timeFlag false two seconds later,
 * and the ImageLoop watcher thread reads that flag to release the tick. setImageActivity must run
 * before any fling or touch, since both dereference imageLoop.
 */
package com.cyrizo.swithcer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义的Gallery控件，解决一个触发事件同时触发两个手势
 * 
 */
public class GuideGallery extends Gallery {
	private int StartX;
	private int EndX;
	private ImageLoop imageLoop;
	private int timers = 0;

	public GuideGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		System.out.println("AAAA");
	}

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		System.out.println("AAAA");
	}

	public GuideGallery(Context context) {
		super(context);
		System.out.println("AAAA");
	}

	public void init() {
		// Starts far from position zero, at a multiple of the image count: 3 images gives 30000,
		// which leaves room for many left steps.
		setSelection(ImageAdapter.imgs.size() * 10000);
	}

	public void setImageActivity(ImageLoop imageLoop) {
		this.imageLoop = imageLoop;
		System.out.println("AAAAAAAAAAAAA");
	}

	// 手势监听器
	// 判断用户左右滑动的方向，实现图片的切换
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (isScrollingLeft(e1, e2)) {
			System.out.println("AAAA" + getSelectedItemPosition());
			timers = 0;
			// Handled as a D-pad key press so the selection moves one item; the base onFling is
			// not called.
			onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);

		} else {
			System.out.println("BBB" + getSelectedItemPosition());
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
		System.out.println("DDD" + getSelectedItemPosition());
		// A fresh Timer per fling fires once after 2000 ms and cancels itself, which ends its
		// thread.
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				imageLoop.timeFlag = false;
				timer.cancel();
			}
		};
		timer.schedule(task, 2000);
		return true;

	}

	// 判断用户向右滑动
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		System.out.println(getSelectedItemPosition());
		timers += 1;
		return e2.getX() > e1.getX();
	}

	// 判断用户向左滑动
	private boolean isScrollingRight(MotionEvent e1, MotionEvent e2) {
		System.out.println(getSelectedItemPosition());
		return e2.getX() < e1.getX();
	}

	//对滚动事件处理
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		ImageLoop.timeTaks.timeCondition=false;
		// Passing 0 as distanceY drops any vertical part of the scroll.
		return super.onScroll(e1, e2, distanceX, 0);
	}

	// A drag let go without a fling resumes auto-advance two seconds later, as a fling does.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					imageLoop.timeFlag = false;
				}
			}, 2000);
		}
		return super.onTouchEvent(event);
	}

}
