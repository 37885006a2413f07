/*
 * Draws rows of CommonItemMeta in two layouts inside the MispListActivity list machinery.
 * getItemViewType and getItemTypeCount tell the adapter there are two view types. getView inflates
 * the matching row layout and getListItemView fills it. Image rows load their picture through
 * LoadImageUtil from an address built by toImageUri.
 */
package cn.weltavex.misp.ui.info;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.misp.R;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.ui.list.MispListActivity;
import cn.weltavex.misp.ui.model.CommonItemMeta;
import cn.weltavex.misp.ui.util.LoadImageUtil;

/**
 * 信息列表界面：每行是一个CommonItemMeta，按类型画行。
 * 类型1 标题+文字（misp_list_item_texttype），类型4 标题+图片（misp_list_item_imgtype）。
 * 点击行到onItemListClick。
 *
 */
public abstract class MispInfoListActivity extends MispListActivity<CommonItemMeta> {

	/**
	 * Adapter view types must run from 0 to getItemTypeCount()-1, so these are 0 and 1 and not the
	 * item types 1 and 4.
	 */
	private static final int VIEW_TYPE_TEXT = 0;

	private static final int VIEW_TYPE_IMAGE = 1;

	@Override
	public int getItemViewType(Object item) {
		// Any item type other than TYPE_IMAGE, including unknown ones, is drawn as a text row.
		if (item instanceof CommonItemMeta && ((CommonItemMeta) item).getType() == CommonItemMeta.TYPE_IMAGE) {
			return VIEW_TYPE_IMAGE;
		}
		return VIEW_TYPE_TEXT;
	}

	@Override
	public int getItemTypeCount() {
		return 2;
	}

	@Override
	public View getView(LayoutInflater inflater, View convertView, ViewGroup parent, Object item) {
		CommonItemMeta meta = (CommonItemMeta) item;
		int layout = getItemViewType(meta) == VIEW_TYPE_IMAGE ? R.layout.misp_list_item_imgtype
				: R.layout.misp_list_item_texttype;
		// A new row is inflated every time instead of reusing convertView, so a row never shows
		// the image or text of an earlier item.
		View view = inflater.inflate(layout, parent, false);
		return getListItemView(view, meta);
	}

	@Override
	public View getListItemView(View view, CommonItemMeta item) {
		if (item.getType() == CommonItemMeta.TYPE_IMAGE) {
			TextView name = (TextView) view.findViewById(R.id.item_imgtype_name);
			ImageView img = (ImageView) view.findViewById(R.id.item_imgtype_img);
			if (name != null) {
				name.setText(item.getTitle());
			}
			// An empty image leaves the ImageView as the layout defines it.
			if (img != null && !ValidatorUtil.isEmpty(item.getImage())) {
				LoadImageUtil.getInstance().loadImage(img, toImageUri(item.getImage()));
			}
		} else {
			TextView name = (TextView) view.findViewById(R.id.item_texttype_name);
			TextView text = (TextView) view.findViewById(R.id.item_texttype_text);
			if (name != null) {
				name.setText(item.getTitle());
			}
			if (text != null) {
				// Content may be any object and is shown with String.valueOf; null content shows
				// as empty text rather than the word null.
				text.setText(item.getContent() == null ? "" : String.valueOf(item.getContent()));
			}
		}
		return view;
	}

	/**
	 * A drawable id in text form or an address with a scheme is kept; a bare path is taken as
	 * relative to the image url.
	 */
	private static String toImageUri(String image) {
		if (image.matches("\\d+") || image.contains("://")) {
			return image;
		}
		return MemoryCache.getImageUrl() + image;
	}
}
