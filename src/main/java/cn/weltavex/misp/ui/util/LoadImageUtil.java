/*
 * A single shared helper routes every image load to the universal-image-loader ImageLoader,
 * turning a bare run of digits into a drawable address first. When the loader was not initialised,
 * only drawable addresses are still shown, set straight on the view. Other addresses are logged
 * and skipped.
 */
package cn.weltavex.misp.ui.util;

import android.widget.ImageView;

import cn.weltavex.common.log.FuegoLog;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片加载（universal-image-loader，由Application初始化）。
 * 地址可以是http地址、"file://..."、"drawable://ID"，或文字形式的drawable ID。
 *
 */
public class LoadImageUtil {

	private static final FuegoLog log = FuegoLog.getLog(LoadImageUtil.class);

	private static LoadImageUtil instance;

	private LoadImageUtil() {
	}

	public static synchronized LoadImageUtil getInstance() {
		if (instance == null) {
			instance = new LoadImageUtil();
		}
		return instance;
	}

	public void loadImage(ImageView imageView, String uri) {
		if (imageView == null || uri == null || uri.length() == 0) {
			return;
		}
		if (uri.matches("\\d+")) {
			uri = "drawable://" + uri;
		}
		ImageLoader loader = ImageLoader.getInstance();
		if (loader.isInited()) {
			loader.displayImage(uri, imageView);
		} else if (uri.startsWith("drawable://")) {
			// no loader: a drawable can still be set directly
			setResource(imageView, uri.substring("drawable://".length()));
		} else {
			log.warn("image loader is not initialised, skip " + uri);
		}
	}

	public void loadImage(ImageView imageView, int drawableRes) {
		// Goes through the text form so an int resource takes the same digit path.
		loadImage(imageView, String.valueOf(drawableRes));
	}

	private void setResource(ImageView imageView, String id) {
		try {
			imageView.setImageResource(Integer.parseInt(id));
		} catch (Exception e) {
			log.warn("no drawable " + id);
		}
	}
}
