/*
 * Builds one full-size ImageView per image address up front and hands them to a ViewPager. The
 * same object also acts as the pager's page-change listener, so the row of dot views it created in
 * the indicator group follows the shown page. Pages and dots are parallel lists built from the
 * same images, so index i of each refers to the same image. A tap on a page reports its index to
 * the listener, read at the time of the tap.
 */
package cn.weltavex.misp.ui.pager;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.weltavex.misp.R;
import cn.weltavex.misp.ui.listener.MispItemClickListener;
import cn.weltavex.misp.ui.util.LoadImageUtil;

/**
 * 图片翻页：每张图一页（LoadImageUtil加载），点击页面回调第几页；
 * 指示点放在indicatorGroup里，翻页时更新
 *
 */
public class ImagePagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

	/**
	 * Built once in the constructor and kept for the adapter's life; instantiateItem attaches
	 * these same views rather than creating new ones.
	 */
	private List<ImageView> pages = new ArrayList<ImageView>();

	/**
	 * Empty when no indicator group is given, in which case selectDot changes nothing.
	 */
	private List<ImageView> dots = new ArrayList<ImageView>();

	private MispItemClickListener listener;

	/**
	 * @param images 图片地址，或文字形式的drawable ID
	 */
	public ImagePagerAdapter(Context context, ViewGroup indicatorGroup, List<String> images,
			MispItemClickListener listener) {
		this.listener = listener;
		// A null list yields no pages and no dots, so getCount returns 0.
		if (images == null) {
			images = new ArrayList<String>();
		}
		float density = context.getResources().getDisplayMetrics().density;
		for (int i = 0; i < images.size(); i++) {
			// Copied into a final local so each click listener reports its own index rather than
			// the loop's last value.
			final int position = i;
			ImageView page = new ImageView(context);
			page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			page.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LoadImageUtil.getInstance().loadImage(page, images.get(i));
			page.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ImagePagerAdapter.this.listener != null) {
						ImagePagerAdapter.this.listener.onItemClick(position);
					}
				}
			});
			pages.add(page);
		}

		if (indicatorGroup != null) {
			// Clears dots left by an earlier adapter on the same group before adding one dot per
			// image.
			indicatorGroup.removeAllViews();
			// Dot size and margin are 8 and 4 density-independent units; at density 2 that gives
			// 16-pixel dots with 8 pixels on each side.
			int size = (int) (8 * density);
			int margin = (int) (4 * density);
			for (int i = 0; i < images.size(); i++) {
				ImageView dot = new ImageView(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
				params.setMargins(margin, 0, margin, 0);
				dot.setLayoutParams(params);
				indicatorGroup.addView(dot);
				dots.add(dot);
			}
			// The first page starts selected; with no images there is no dot to mark.
			selectDot(0);
		}
	}

	private void selectDot(int position) {
		for (int i = 0; i < dots.size(); i++) {
			dots.get(i).setImageResource(i == position ? R.drawable.image_selected : R.drawable.image_unselected);
		}
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pages.get(position);
		// A page may still be attached from an earlier instantiation, and a view cannot be added
		// to a second parent, so it is detached first.
		if (page.getParent() != null) {
			((ViewGroup) page.getParent()).removeView(page);
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Only reached when the caller registers this adapter with the ViewPager as its
		// page-change listener.
		selectDot(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
