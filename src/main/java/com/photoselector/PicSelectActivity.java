/*
 * Lists every image in the external media store in a grid, newest first, lets the user toggle any
 * number of them and returns their paths when the bt button is pressed. initView fills imageList
 * once. A tap flips one item's isSelected and redraws the grid. onClick collects the selected
 * paths in list order and finishes with RESULT_OK. The list and the grid share imageList, so a
 * grid position is an index into it.
 */
package com.photoselector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import cn.weltavex.common.util.format.JsonConvert;
import cn.weltavex.mechef.R;
import cn.weltavex.misp.ui.base.MispBaseActivtiy;
import cn.weltavex.misp.ui.util.LoadImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 多图选择：一个网格显示设备上的图片，点击勾选，完成后以RESULT_OK返回
 * "jump_data" = 选中文件路径的JSON列表。
 */
public class PicSelectActivity extends MispBaseActivtiy {

	private List<ImageItem> imageList = new ArrayList<ImageItem>();

	/**
	 * Kept so the click listener can redraw after a toggle.
	 */
	private BaseAdapter adapter;

	@Override
	public void initRes() {
		activityRes.setAvtivityView(R.layout.activity_image_grid);
		activityRes.setName("选择图片");
		activityRes.getButtonIDList().add(R.id.bt);
	}

	@Override
	protected void initView() {
		loadImages();
		adapter = new ImageGridAdapter();
		GridView grid = (GridView) findViewById(R.id.gridview);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = imageList.get(position);
				item.isSelected = !item.isSelected;
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 从媒体库读出全部图片，最新的在前
	 */
	private void loadImages() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the list empty, so the grid shows nothing and the result is an
		// empty list.
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(0);
				item.imagePath = cursor.getString(1);
				// The full image path is used as the thumbnail too, so each cell loads the
				// original file.
				item.thumbnailPath = item.imagePath;
				imageList.add(item);
			}
		} finally {
			// Closed in finally so a failure while reading still releases the cursor.
			cursor.close();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt) {
			List<String> paths = new ArrayList<String>();
			for (ImageItem item : imageList) {
				if (item.isSelected) {
					paths.add(item.imagePath);
				}
			}
			Intent data = new Intent();
			// Serialised even when nothing is selected, so the caller always gets the extra.
			data.putExtra("jump_data", JsonConvert.ObjectToJson(paths));
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}

	private class ImageGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(PicSelectActivity.this).inflate(R.layout.item_image_grid, parent, false);
			}
			// The checkbox is set on every call, so a recycled cell shows this item's state rather
			// than the previous one's.
			ImageItem item = imageList.get(position);
			LoadImageUtil.getInstance().loadImage((ImageView) view.findViewById(R.id.image), "file://" + item.thumbnailPath);
			((CheckBox) view.findViewById(R.id.isselected)).setChecked(item.isSelected);
			return view;
		}
	}
}
