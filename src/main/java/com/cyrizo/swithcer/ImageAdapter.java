/*
 * Feeds a gallery an endless sequence of images by wrapping each position onto the static imgs
 * list, loading each from MemoryCache.getImageUrl() plus the relative path. Because imgs is
 * static, the list-only constructor sets it for every instance. Views come only from an instance
 * built with an Activity, since getView inflates with it.
 */
package com.cyrizo.swithcer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.weltavex.mechef.R;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.ui.util.LoadImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * GuideGallery的循环图片适配器。图片路径放在静态的imgs里，由ImageAdapter(List)设置。
 */
public class ImageAdapter extends BaseAdapter {

	/**
	 * 图片的相对路径，显示时加上MemoryCache.getImageUrl()
	 */
	public static List<String> imgs = new ArrayList<String>();

	private Activity activity;

	/**
	 * 只设置图片列表
	 */
	public ImageAdapter(List<String> imgs) {
		ImageAdapter.imgs = imgs;
	}

	public ImageAdapter(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 无限循环：位置对图片数取余
	 */
	@Override
	public int getCount() {
		// An empty list reports no items; otherwise positions run far beyond the list and are
		// wrapped, so with 3 images position 7 shows index 1.
		return imgs.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return imgs.get(position % imgs.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.item_gallery_image, parent, false);
		}
		int index = position % imgs.size();
		ImageView image = (ImageView) view.findViewById(R.id.gallery_image);
		LoadImageUtil.getInstance().loadImage(image, MemoryCache.getImageUrl() + imgs.get(index));
		// 显示中的图片对应的小圆点高亮
		ImageLoop.changePointView(index);
		return view;
	}
}
