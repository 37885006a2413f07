/*
 * Edits a single product as three rows (name, image, description) built from the product field and
 * returns it to the caller. initRes reads the mode, and for edits also the product and its list
 * index, before the rows are built from that product. Tapping the name or description opens a text
 * editor, and onActivityResult copies the returned value into product by its key. Tapping the
 * image opens a local image picker; the chosen file is uploaded, and the returned URL is stored in
 * both image fields. The submit button sends the product, mode and index back with SUCCESS_RESULT.
 */
package cn.weltavex.mechef.ui.chefproduct;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.common.util.validate.ValidatorRules;
import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.ui.user.InfoEditActivity;
import cn.weltavex.mechef.util.BlogInfoConvertUtil;
import cn.weltavex.mechef.util.tool.ImageLoadListener;
import cn.weltavex.mechef.util.tool.LocalImageLoader;
import cn.weltavex.mechef.webservice.up.model.base.ProductJson;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.ui.common.edit.MispEditParameter;
import cn.weltavex.misp.ui.common.edit.MispTextEditActivity;
import cn.weltavex.misp.ui.common.upload.UploadUtil;
import cn.weltavex.misp.ui.info.MispInfoListActivity;
import cn.weltavex.misp.ui.model.CommonItemMeta;
import cn.weltavex.misp.ui.util.StrUtil;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditChefProductActivity extends MispInfoListActivity {
	/**
	 * Name and description both use request code 0. Their results are told apart by data key, not
	 * by code.
	 */
	private static final int REQUEST_CODE_EDIT_TEXT = 0;
	private static final int REQUEST_CODE_EDIT_ADDR = 1;
	private LocalImageLoader localImageLoader;
	private FuegoLog log = FuegoLog.getLog(this.getClass());

	public static final int TYPE_CREATE = 0;
	public static final int TYPE_EDIT = 1;
	public static final int SUCCESS_RESULT = 1;
	/**
	 * The NAME, DISC and IMG titles double as row titles and as the data keys routed back from the
	 * text editor.
	 */
	public static final String NAME = "美食名称";
	public static final String DISC = "美食描述";
	public static final String IMG = "美食图片";

	/**
	 * Stays TYPE_CREATE unless the intent says TYPE_EDIT. In create mode, product is the fresh
	 * empty ProductJson and index stays 0.
	 */
	public int type = TYPE_CREATE;
	public int index;
	protected ProductJson product = new ProductJson();

	public static void jump4Create(Activity activity) {
		Intent intent = new Intent(activity, EditChefProductActivity.class);
		intent.putExtra("jump_type", EditChefProductActivity.TYPE_CREATE);
		activity.startActivityForResult(intent, 0);
	}

	public static void jump4Edit(Activity activity, ProductJson product, int index) {
		Intent intent = new Intent(activity, EditChefProductActivity.class);
		intent.putExtra("jump_data", product);
		intent.putExtra("jump_type", EditChefProductActivity.TYPE_EDIT);
		intent.putExtra("jump_source", index);
		activity.startActivityForResult(intent, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initRes() {
		type = (Integer) getIntent().getSerializableExtra("jump_type");
		switch (type) {
		case TYPE_EDIT:
			product = (ProductJson) getIntent().getSerializableExtra("jump_data");
			index = (Integer) getIntent().getSerializableExtra("jump_source");
			break;

		default:
			break;
		}

		this.activityRes.setAvtivityView(R.layout.activity_user_info);
		this.listViewRes.setListView(R.id.user_info_list);
		this.activityRes.setName(getString(R.string.product_manage));
		this.activityRes.getButtonIDList().add(R.id.user_info_submit_btn);
		// 绑定数据
		this.getDataList().clear();
		// Rows are built from product, so the intent must be read before this, or an edit would
		// show empty fields.
		this.getDataList().addAll(this.getBtnData());

		localImageLoader = new LocalImageLoader(this);
		localImageLoader.setListener(new ImageLoadListener() {
			@Override
			public void onImageLoadFinish(String path) {
				// "upload" is the form field name under which the file is sent to the upload URL.
				final String fileKey = "upload";
				UploadUtil uploadUtil = UploadUtil.getInstance();
				uploadUtil.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
					@Override
					public void onUploadDone(MispBaseRspJson message) {
						// A failed upload leaves the product's images as they were.
						if (!message.isSucess()) {
							return;
						}
						// The response's common field carries the stored image path. The small
						// variant is derived by adding the small-image postfix, and the large
						// field keeps the path as returned.
						final String imgUrl = message.GetReqCommonField(String.class);
						product.setProduct_imgs_small(BlogInfoConvertUtil.AddSmallImagePostfix(imgUrl));
						product.setProduct_imgs_large(imgUrl);
						// The upload reports on its own thread; the rows are redrawn on the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								refreshList(getBtnData());
							}
						});
					}

					@Override
					public void onUploadProcess(int uploadSize, int fileSize) {

					}

					@Override
					public void initUpload(int fileSize) {
					}
				});

				// No extra form parameters are sent with the file.
				Map<String, String> params = new HashMap<String, String>();
				uploadUtil.uploadFile(path, fileKey, MemoryCache.getUploadUrl(), params);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The caller applies this result only because the code equals SUCCESS_RESULT. It uses
		// jump_type to choose between appending and replacing at jump_source.
		if (v.getId() == R.id.user_info_submit_btn) {
			Intent intent = new Intent();
			intent.putExtra("jump_data", product);
			intent.putExtra("jump_type", type);
			intent.putExtra("jump_source", index);
			setResult(SUCCESS_RESULT, intent);
			finish();
		}
	}

	/**
	 * 获得编辑内容的item
	 */
	protected List<CommonItemMeta> getBtnData() {
		// Rows are always in the order name, image, description. A null product yields an empty
		// list.
		List<CommonItemMeta> list = new ArrayList<CommonItemMeta>();
		if (product != null) {
			list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT, NAME, StrUtil.noNullStr(product.getProduct_name())));

			if (!ValidatorUtil.isEmpty(product.getProduct_imgs_small())) {
				// Stored paths are relative, so the server image base URL is prepended. With no
				// image yet, the row gets the add_img drawable id as a string to show a
				// placeholder.
				list.add(new CommonItemMeta(CommonItemMeta.TYPE_IMAGE, IMG, null, MemoryCache.getImageUrl() + product.getProduct_imgs_small()));
			} else {
				list.add(new CommonItemMeta(CommonItemMeta.TYPE_IMAGE, IMG, null, String.valueOf(R.drawable.add_img)));
			}
			list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT, DISC, StrUtil.noNullStr(product.getProduct_desp())));
		}
		return list;
	}

	@Override
	public void onItemListClick(AdapterView<?> parent, View view, long id, CommonItemMeta item) {
		String title = item.getTitle();
		MispEditParameter data = new MispEditParameter();
		data.setTilteName(title);
		// The title is used as the data key, so the value returned from the editor can be matched
		// to NAME or DISC in onActivityResult.
		data.setDataKey(title);

		// 选择美食图片文件
		if (IMG.equals(title)) {
			localImageLoader.showImgDialog();
		}

		// 编辑美食名称
		if (NAME.equals(title)) {
			// Restricts the name to a length from 0 to 20, with the message shown when the rule
			// fails.
			data.getRuleMap().put(ValidatorRules.isLength(0, 20), "长度不能大于20");
			data.setDataValue((String) item.getContent());
			InfoEditActivity.jump(this, data, REQUEST_CODE_EDIT_TEXT, getString(R.string.product_name));
		}

		// 编辑内容
		if (DISC.endsWith(title)) {
			data.setDataValue((String) item.getContent());
			InfoEditActivity.jump(this, data, REQUEST_CODE_EDIT_TEXT, getString(R.string.product_disc));
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		log.info("onActivityResult: requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);
		super.onActivityResult(requestCode, resultCode, data);
		// Handed every result so the image loader can pick up its own picker results and then
		// start the upload.
		localImageLoader.OnActivityResult(requestCode, resultCode, data);
		// data is null when the user backs out of the editor, and then nothing is copied.
		if ((REQUEST_CODE_EDIT_ADDR == requestCode || REQUEST_CODE_EDIT_TEXT == requestCode) && data != null) {
			MispEditParameter result_value = (MispEditParameter) data.getSerializableExtra(MispTextEditActivity.JUMP_DATA);
			if (result_value != null) {
				if (result_value.getDataKey().equals(NAME)) {
					product.setProduct_name(result_value.getDataValue());
				}
				if (result_value.getDataKey().equals(DISC)) {
					product.setProduct_desp(result_value.getDataValue());
				}
			}
		}
		// Rows are rebuilt after every returned result, so they always mirror the current product
		// fields.
		refreshList(getBtnData());
	}

}
