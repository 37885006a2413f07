/*
 * Lets the user pick up to nine local images in a grid, uploads each one as soon as it is chosen,
 * and returns the server URLs of the finished uploads as a JSON list. The picker's callback adds a
 * tile and starts its upload. The upload callback moves the tile's key from uploadList to
 * finishList, and then either to failedList or to largeImgList and uploadedUrls. It then posts
 * UPDATE_STATUS so the grid repaints through the handler. Submitting succeeds only when nothing is
 * uploading or failed, and deleting a tile also drops its URL and asks the server to delete the
 * file.
 */
package cn.weltavex.mechef.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.common.util.format.JsonConvert;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.util.tool.ImageLoadListener;
import cn.weltavex.mechef.util.tool.LocalImageLoader;
import cn.weltavex.mechef.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.common.edit.MispEditParameter;
import cn.weltavex.misp.ui.common.edit.MispTextEditActivity;
import cn.weltavex.misp.ui.common.upload.UploadUtil;
import cn.weltavex.misp.ui.list.MispListActivity;
import cn.weltavex.misp.ui.util.LoadImageUtil;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Multi-images Uploading
 * 
 */
public class MultiImagesUploadActivity extends
		MispListActivity<String> {
	
	FuegoLog log = FuegoLog.getLog(MultiImagesUploadActivity.class);

	/**
	 * Edit parameter read from the launching intent; on submit its data value receives the JSON
	 * URL list.
	 */
	private MispEditParameter result;


	/**
	 * Extra key under which activityFinish returns the edit parameter.
	 */
	public static String JUMP_DATA = "result";
	
	public static final int TO_SELECT_PHOTO = 3;
	
	public static final String TAG = "MultiImagesUploadActivity";
	
	private List<String> localImgList = new ArrayList<String>();
	/**
	 * Server URLs of successful uploads, in the order the uploads finished, not tile order.
	 */
	private List<String> largeImgList = new ArrayList<String>();
	/** Each uploaded image's URL, by the path of its tile. */
	private Map<String, String> uploadedUrls = new HashMap<String, String>();
	/**
	 * Keys still uploading; finishList records every key whose upload completed, success or not,
	 * and failedList the ones that failed.
	 */
	private List<String> uploadList = new ArrayList<String>();
	private List<String> failedList = new ArrayList<String>();
	private List<String> finishList = new ArrayList<String>();
	private LocalImageLoader localImageLoader;

	private ProgressDialog proDialog;

	/**
	 * Prefix joined to each picked path to form tile keys; the upload itself uses the bare path.
	 */
	private String filePath = "file://";

	public static final int UPDATE_STATUS = 1;

	/**
	 * Starts this screen for a result; initData reads param back under the same
	 * MispTextEditActivity.JUMP_DATA key.
	 */
	public static void jump(Activity act, MispEditParameter param, int requestCode, String content){
		Intent intent = new Intent();
		intent.setClass(act, MultiImagesUploadActivity.class);

		intent.putExtra(MispTextEditActivity.JUMP_DATA, param);

		intent.putExtra("content", content);
		
		act.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Returns value with result code 1001 and closes the screen.
	 */
	public void activityFinish(MispEditParameter value) {
		Intent data = new Intent();
		data.putExtra(JUMP_DATA, value);
		this.setResult(1001, data); 

		finish();
	}

	@Override
	protected void initData() {
		Intent intent = this.getIntent();
		result = (MispEditParameter) intent.getSerializableExtra(MispTextEditActivity.JUMP_DATA);

		if (result != null) {
			activityRes.setName(result.getTilteName());
		}
	}

	@Override
	public void initRes() {
		activityRes.setAvtivityView(R.layout.activity_multi_images_upload);
		activityRes.getButtonIDList().add(R.id.submit_btn);

		listViewRes.setListItemView(R.layout.create_blog_image_item);
		listViewRes.setListView(R.id.create_blog_img_gird);
		listViewRes.setListType(2);

		// The callback adds the tile before starting its upload, so the key is in uploadList
		// before any completion tries to remove it.
		localImageLoader = new LocalImageLoader(this);
		localImageLoader.setType(LocalImageLoader.FLAG_CHOOSE_IMGS);
		localImageLoader.setListener(new ImageLoadListener(){
			@Override
			public void onImageLoadFinish(String newPath) {
				UpdateImageView(newPath);
				UpLoadImageView(newPath);
			}
		});
			
		// The grid starts with only the add tile, identified by its drawable id as text.
		localImgList.add(String.valueOf(R.drawable.add_img));
		
		setDataList(localImgList);
	}

	@Override
	public void loadSendList() {
	}

	@Override
	public List<String> loadListRecv(Object httpResult) {
		return null;
	}

	/**
	 * Handler() binds to the looper of the thread that creates it, here the UI thread building the
	 * activity, so upload callbacks can request a repaint through it.
	 */
	final Handler updateStatusHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_STATUS:
				repaint();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		log.info("OnClick");
		// Clears keys that finishList already records, so only uploads still in progress block
		// submitting.
		CheckUpdate();
		
		if(uploadList.size() + failedList.size() == 0) {
			// With nothing pending or failed, the URL list goes back as JSON in the edit
			// parameter's data value.
			result.setDataValue(JsonConvert.ObjectToJson(largeImgList));
			
			activityFinish(result);
		} else {
			showMessage("您有图片未上传成功，请稍后...");
			repaint();
		}
	}

	/**
	 * Uploads the bare file path as form field "upload" to the cached upload URL with no extra
	 * parameters; the adaptor keeps the same path to report back for its tile.
	 */
	protected void UpLoadImageView(String path) {
		Log.i(TAG, "try to upload image. path="+path);
		
		// 上传文件
		String url = MemoryCache.getUploadUrl();
		String fileKey = "upload";

		UploadUtil uploadUtil = new UploadUtil();
		uploadUtil
				.setOnUploadProcessListener(new OnUploadProcessAdaptor(path));
		Map<String, String> param = new HashMap<String, String>();
		uploadUtil.uploadFile(path, fileKey, url, param);
	}

	/**
	 * Upload listener for one tile; it prepends filePath to its stored path to rebuild the tile
	 * key.
	 */
	class OnUploadProcessAdaptor implements UploadUtil.OnUploadProcessListener {
		private String path;

		public OnUploadProcessAdaptor(String path) {
			super();
			this.path = path;
			Log.d("", "监听器存储的路径="+filePath + this.path);
		}

		public void onUploadDone(MispBaseRspJson message) {
			// A failed reply, or a null result or the literal text "null", counts as a failed upload.
			String imgUrl = message.isSucess() ? message.GetReqCommonField(String.class) : null;
			
			if (imgUrl != null && !imgUrl.equals("null")) {
				log.info("upload success!");
				
				Message mes = new Message();
				mes.what = UPDATE_STATUS;
				synchronized (uploadList) {
					uploadList.remove(filePath+path);
				}
				synchronized (finishList) {
					finishList.add(filePath + path);
				}
				
				updateStatusHandler.sendMessage(mes);


				// The URL list and the per-tile map change together under largeImgList's lock, the
				// same lock DeleteImage takes.
				synchronized (largeImgList) {
					largeImgList.add(imgUrl);
					uploadedUrls.put(filePath + path, imgUrl);
				}
			} else {

				Message mes = new Message();
				mes.what = UPDATE_STATUS;
				synchronized (uploadList) {
					uploadList.remove(filePath+path);
				}
				synchronized (finishList) {
					finishList.add(filePath + path);
				}
				synchronized (failedList) {
					failedList.add(filePath + path);
				}
				updateStatusHandler.sendMessage(mes);
				
				log.info("upload failed!");
			}

		}

		public void onUploadProcess(int uploadSize, int fileSize) {
		}

		public void initUpload(int fileSize) {
			
			// Integer division truncates: a 2560-byte file is logged as 2 kb.
			log.info("上传文件大小为：" + (fileSize / 1024) + "kb；文件名为" + filePath
					+ path);

			Message mes = new Message();
			mes.what = UPDATE_STATUS;
			updateStatusHandler.sendMessage(mes);
		}
	}

	/**
	 * Replaces the trailing add tile with the new image and re-appends the add tile below nine
	 * entries. For example, eight images plus the add tile become nine images with no add tile.
	 * Either way the new key is marked uploading.
	 */
	protected void UpdateImageView(String newPath) {

		if (localImgList.size() < 9) {
			localImgList.remove(localImgList.size() - 1);
			localImgList.add(filePath + newPath);
			localImgList.add(String.valueOf(R.drawable.add_img));
		} else {
			localImgList.remove(localImgList.size() - 1);
			localImgList.add(filePath + newPath);
		}
		
		uploadList.add(filePath + newPath);
		refreshList(localImgList);
	}

	/**
	 * Only place holding two locks: finishList first, then uploadList; code taking both should
	 * keep that order.
	 */
	private void CheckUpdate() {
		synchronized (finishList) {
			synchronized (uploadList) {
				for (String s : finishList) {
					if (uploadList.contains(s)) {
						uploadList.remove(s);
					}
				}
			}
		}

	}

	@Override
	public View getListItemView(View convertView, String item) {
		View view = convertView;

		ImageView imageView = (ImageView) view
				.findViewById(R.id.create_blog_img);
		
		LoadImageUtil.getInstance().loadImage(imageView, item);

		TextView processView = (TextView) view
				.findViewById(R.id.create_blog_img_process);

		// Each branch sets both the label and the color filter, so nothing from a previously shown
		// item is left on the view.
		if (uploadList.contains(item)) {
			processView.setText("正在上传.");
			ShowView(view, R.id.create_blog_img_process);
			imageView.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
		} else if (failedList.contains(item)) {
			processView.setText("上传失败！");
			ShowView(view, R.id.create_blog_img_process);
			imageView.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
		} else {
			HideView(view, R.id.create_blog_img_process);
			imageView.clearColorFilter();
		}
		return view;
	}

	@Override
	public void onItemListClick(AdapterView<?> adapterView, View view,
			long id, final String item) {
		log.info("Image on clicked...");
		CheckUpdate();
		// The add tile opens the picker; its result comes back through onActivityResult into the
		// loader.
		if (String.valueOf(R.drawable.add_img).equals(item)) {
			log.info("upload image...");

			localImageLoader.showImgDialog();

		} else {
			// Deleting is refused while uploading, since the later callback would still add the
			// tile's URL to largeImgList.
			if (!uploadList.contains(item)) {
				new AlertDialog.Builder(MultiImagesUploadActivity.this)
						.setTitle("确认提示")
						.setMessage("是否删除该照片?")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										DeleteImage(item);
										
										// Dropping the failed mark keeps a deleted failed tile
										// from blocking submit.
										if(failedList.contains(item))
											failedList.remove(item);
									}

								}).setNegativeButton("取消", null)
						.setCancelable(false).show();
			}else{
				showMessage("请等待图片上传完成...");
			}
		}
	}
	
	/**
	 * Asks the server to delete the uploaded file at imgUrl; the reply is only logged on success.
	 */
	private void deleteImg(String imgUrl) {
		MispBaseReqJson req = new MispBaseReqJson();
		req.setObj(imgUrl);
		WebServiceContext.getInstance()
				.getMispSystemManageRest(new MispHttpHandler() {
					@Override
					public void handle(MispHttpMessage msg) {
						if (msg.isSuccess()) {
							log.info("delete success!");
						}
					}
				}).deleteFile(req);
	}

	/**
	 * Removes the tile; the tile's own uploaded file, if it has one, is deleted on the server.
	 */
	protected void DeleteImage(String item) {
		localImgList.remove(item);
		// A full grid of nine has no add tile; it comes back once one is deleted.
		if (!localImgList.contains(String.valueOf(R.drawable.add_img)))
			localImgList.add(String.valueOf(R.drawable.add_img));
		synchronized (largeImgList) {
			// Tiles whose upload failed or never finished have no entry, so nothing is sent to the
			// server for them.
			String url = uploadedUrls.remove(item);
			if (url != null) {
				deleteImg(url);
				largeImgList.remove(url);
			}
		}
		refreshList(localImgList);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands picker results to the loader, which reports chosen images through the listener set
		// in initRes.
		localImageLoader.OnActivityResult(requestCode, resultCode, data);
	}
}
