/*
 * Fills the three fixed product slots on a chef page from a product list. Slot i uses entry i of
 * the three ID arrays. Products past the third are ignored, and empty slots are hidden. Each shown
 * slot gets its name, its first small image and a click that opens the product's detail screen.
 */
package cn.weltavex.mechef.ui.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.ui.product.ProductDetailActivity;
import cn.weltavex.mechef.util.tool.ImageStrListTool;
import cn.weltavex.mechef.webservice.up.model.base.ProductJson;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.ui.util.LoadImageUtil;

import java.util.List;

/**
 * 厨师主页的作品栏：最多显示三个作品的图片和名称，点击打开作品详情。空位隐藏。
 */
public class ProductImageRowsView {

	/**
	 * The three arrays are parallel and must keep the same length and order, since one index
	 * selects the item, image and text views of a slot.
	 */
	private static final int[] ITEM_IDS = { R.id.product_image_view1, R.id.product_image_view2, R.id.product_image_view3 };
	private static final int[] IMAGE_IDS = { R.id.product_image_1, R.id.product_image_2, R.id.product_image_3 };
	private static final int[] TEXT_IDS = { R.id.product_text_1, R.id.product_text_2, R.id.product_text_3 };

	private Activity activity;

	private List<ProductJson> productList;

	public ProductImageRowsView(Activity activity, List<ProductJson> productList) {
		this.activity = activity;
		this.productList = productList;
	}

	public void InitView() {
		for (int i = 0; i < ITEM_IDS.length; i++) {
			View item = activity.findViewById(ITEM_IDS[i]);
			// With two products, slots 0 and 1 are filled and slot 2 is hidden; INVISIBLE keeps
			// its space, so the layout does not shift.
			if (i >= productList.size() || productList.get(i) == null) {
				item.setVisibility(View.INVISIBLE);
				continue;
			}
			final ProductJson product = productList.get(i);
			item.setVisibility(View.VISIBLE);
			((TextView) activity.findViewById(TEXT_IDS[i])).setText(product.getProduct_name());
			String img = ImageStrListTool.getFirstImg(product.getProduct_imgs_small());
			// With no image, no load starts and the ImageView keeps whatever it already showed.
			if (!ValidatorUtil.isEmpty(img)) {
				LoadImageUtil.getInstance().loadImage((ImageView) activity.findViewById(IMAGE_IDS[i]),
						MemoryCache.getImageUrl() + img);
			}
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProductDetailActivity.jump(activity, product);
				}
			});
		}
	}
}
