/*
 * Shows the image named by the "path" extra, scaled down for display. On save it cuts the largest
 * centered square out of that scaled bitmap, writes it as a JPEG and hands the file path back to
 * the caller. initData reads the path and initView loads the bitmap or finishes. onClick either
 * saves and returns RESULT_OK with the path, or returns RESULT_CANCELED.
 */
package cn.weltavex.mechef.imgcrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.cache.AppCache;
import cn.weltavex.mechef.util.tool.LocalImageLoader;
import cn.weltavex.misp.ui.base.MispBaseActivtiy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片裁剪：显示选中的图片，保存时取图片中央的正方形写成JPEG，
 * 以RESULT_OK返回新文件路径（"CROP_IMG_PATH"）。
 */
public class CropImageActivity extends MispBaseActivtiy {

	private FuegoLog log = FuegoLog.getLog(CropImageActivity.class);

	/**
	 * Null when the extra is missing; initView then finishes without loading anything.
	 */
	private String path;

	private Bitmap bitmap;

	@Override
	protected void initData() {
		path = getIntent().getStringExtra("path");
	}

	@Override
	public void initRes() {
		activityRes.setAvtivityView(R.layout.activity_img_crop);
		activityRes.setName(getString(R.string.title_activity_img_crop));
		activityRes.getButtonIDList().add(R.id.cut_save);
		activityRes.getButtonIDList().add(R.id.cut_cancel);
	}

	@Override
	protected void initView() {
		// 缩小到约600像素再显示，和批量选图时的裁剪一样
		bitmap = path == null ? null : new LocalImageLoader(this).createBitmap(path, 600, 600);
		// save reads bitmap without a null check, so returning here keeps a missing or unreadable
		// image from reaching it.
		if (bitmap == null) {
			showMessage("图片没找到");
			finish();
			return;
		}
		((ImageView) findViewById(R.id.myCutView)).setImageBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cut_save:
			String cropPath = save();
			// On failure the screen stays open with no result set, so the user can retry or
			// cancel.
			if (cropPath == null) {
				showMessage("图片保存失败");
				return;
			}
			Intent data = new Intent();
			data.putExtra("CROP_IMG_PATH", cropPath);
			setResult(Activity.RESULT_OK, data);
			finish();
			break;
		case R.id.cut_cancel:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 取中央的正方形，写到裁剪目录（不可写时用应用自己的目录），返回文件路径，失败返回null
	 */
	private String save() {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// For example, a 600x450 bitmap gives wh 450 and origin (75, 0): a 450x450 square from the
		// middle.
		int wh = Math.min(w, h);
		Bitmap square = Bitmap.createBitmap(bitmap, (w - wh) / 2, (h - wh) / 2, wh, wh, null, false);

		File dir = AppCache.IMG_CROP_CACHE_SDCARD_FILE;
		if (!dir.exists() && !dir.mkdirs()) {
			dir = getFilesDir();
		}
		// The file is named by the current millisecond, so crops made at different moments get
		// different names.
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// Quality is 80 on the 0 to 100 JPEG scale.
			square.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			log.error("crop save failed", e);
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					log.error("crop close failed", e);
				}
			}
		}
	}
}
