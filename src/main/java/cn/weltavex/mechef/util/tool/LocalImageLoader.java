/*
 * Lets an activity get local images. A dialog offers the gallery, or multi-select when type is
 * FLAG_CHOOSE_IMGS, or the camera, and each choice starts an activity for result with a FLAG_
 * request code. The host activity must pass its results to OnActivityResult, which routes them by
 * that code. Single gallery picks and camera shots go through CropImageActivity and come back as
 * FLAG_MODIFY_FINISH, while multi-selected files are scaled and centre-cropped here by crop.
 * Either way, the listener gets one local path per finished image.
 */
package cn.weltavex.mechef.util.tool;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.util.Log;
import android.widget.Toast;

import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.common.util.format.JsonConvert;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.cache.AppCache;
import cn.weltavex.mechef.imgcrop.CropImageActivity;
import cn.weltavex.mechef.imgcrop.ImgSelectDialog;

import com.photoselector.PicSelectActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class LocalImageLoader {
	FuegoLog log= FuegoLog.getLog(LocalImageLoader.class);
	
	public static final String TAG = "LocalImageLoader";
	
	private Activity activity;
	
	/**
	 * Request codes passed to startActivityForResult and matched in OnActivityResult. A host that
	 * forwards all of its results should not use these values for its own requests.
	 */
	public static final int FLAG_CHOOSE_IMG = 0;
	public static final int FLAG_CHOOSE_PHONE = 1;
	public static final int FLAG_CHOOSE_IMGS = 2;
	public static final int FLAG_MODIFY_FINISH = 7;
	
	/**
	 * Runs after the dialog is cancelled; it may be null.
	 */
	public CallBackListener callback;
	
	/**
	 * Name of the file the camera writes to. It is set when a capture starts and read in
	 * SelectImageFromCam. Because it is static, all instances share it, and a newer capture
	 * replaces it.
	 */
	private  static String localTempImageFileName = "";
	private ImageLoadListener listener;
	/**
	 * FLAG_CHOOSE_IMGS makes the gallery option open multi-select; any other value uses the system
	 * picker.
	 */
	private int type=0;
	
	public LocalImageLoader(Activity activity)
	{
		this.activity=activity;
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * 弹出选择对话框,至于是对相机或文件的调用与处理都是由本类实现
	 */
	public void showImgDialog()
	{
		// The anonymous dialog overrides the gallery, camera and cancel actions. The gallery and
		// camera actions dismiss the dialog before starting the next activity.
		ImgSelectDialog modifyAvatarDialog = new ImgSelectDialog(activity) {

			public void doGoToImg() {
				dismiss();		
			
				if(type==FLAG_CHOOSE_IMGS)
				{
					 Intent intent = new Intent(activity,PicSelectActivity.class);
				     activity.startActivityForResult(intent, FLAG_CHOOSE_IMGS);   		
				}else
				{
					// A single pick through any app that handles ACTION_PICK for image types; its
					// result intent carries the image URI.
					Intent intent = new Intent();
					/* 开启Pictures画面Type设定为image */
					intent.setAction(Intent.ACTION_PICK);
					/* 取得相片后返回本画面 */
					intent.setType("image/*");
					
					activity.startActivityForResult(intent, FLAG_CHOOSE_IMG);
				}

			}

			public void doGoToPhone() {
				dismiss();

				// Without mounted external storage the camera is not started, and the choice does
				// nothing after the dismiss.
				String status = Environment.getExternalStorageState();
				if (status.equals(Environment.MEDIA_MOUNTED)) {
					try {
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						localTempImageFileName = "";
						localTempImageFileName = String
								.valueOf((new Date()).getTime()) + ".png";

						File filePath = AppCache.IMG_SCREENSHOT_CACHE_SDCARD_FILE;
						if (!filePath.exists()) {
							filePath.mkdirs();
						}
						File f = new File(filePath, localTempImageFileName);
						Uri u = Uri.fromFile(f);
						intent.putExtra("orientation", 0);
						// EXTRA_OUTPUT makes the camera write the full image to this file, so the
						// result handler reads the file, not the returned intent.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
						activity.startActivityForResult(intent, FLAG_CHOOSE_PHONE);
					} catch (ActivityNotFoundException e) {
						// Eeek - no system camera app installed. Guess we just won't
						// use the camera then...
						 log.error("Phone ScreenShot Error!");
					}

				}

			}

			// Cancelling also notifies callback, after the normal cancel.
			@Override
			public void cancel() {
				super.cancel();
				if(callback!=null)
				{
					callback.CallBack();
				}
			}
			
			

		};
		
		// Centres the dialog title and sets it to 25 dp along its whole length.
		AlignmentSpan span = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
		AbsoluteSizeSpan span_size = new AbsoluteSizeSpan(25, true);
		SpannableStringBuilder spannable  = new SpannableStringBuilder();
		String dTitle = activity.getString(R.string.gl_choose_title);
		spannable.append(dTitle);
		spannable.setSpan(span, 0, dTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(span_size, 0, dTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		modifyAvatarDialog.setTitle(spannable);
		modifyAvatarDialog.show();
	}
	
	/**
	 * Routes a forwarded activity result by its request code. Results other than RESULT_OK, and
	 * unknown codes, are ignored.
	 */
	public void OnActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(resultCode==Activity.RESULT_OK)
		{
			if (requestCode == FLAG_CHOOSE_IMG) {
				//检查路径是文件路径还是URL
				Log.i("activity-result", "next step SelectImageFromFile");
				SelectImageFromFile(data);
			} else if (requestCode == FLAG_CHOOSE_PHONE) {
				Log.i("activity-result", "next step SelectImageFromCam");
				SelectImageFromCam();
			} else if (requestCode == FLAG_MODIFY_FINISH) {
				Log.i("activity-result", "finish crop");
				// The crop screen returns its output path in the CROP_IMG_PATH extra; the path is
				// passed on only if a listener is set.
				if (data != null ) {
					String croppath=data.getStringExtra("CROP_IMG_PATH");
					Log.i(TAG, "Croped image path is :" + croppath);
					if(listener!=null)
					{
						listener.onImageLoadFinish(croppath);
					}
				}
			}else if (requestCode == FLAG_CHOOSE_IMGS) {
				Log.i("activity-result", "Crop Selected Files");
				// Multi-select returns a JSON array of file paths in the jump_data extra, which
				// Jackson decodes into a list.
				String json= (String )data.getSerializableExtra("jump_data");
				if(json!=null)
				{
					List<String> data_list=JsonConvert.jsonToObject
							(json, new TypeReference<List<String>>() {});
					
					if(data_list!=null)
					{
						// i counts from 1 and goes into each output file name, so files cropped
						// within the same millisecond do not overwrite each other.
						int i=0;
						for(String path : data_list)
						{
							i++;
							String cropPath=crop(path,i);
							Log.i("", "压缩后文件为："+path); 
							// A file that cannot be decoded or written gives no image.
							if(cropPath!=null)
							{
								listener.onImageLoadFinish(cropPath);
							}
						}	
					}
				}

			}
		}
	}
	
	/**
	 * Decodes the file scaled down to about 600 pixels, centre-crops it to a square and writes a
	 * JPEG at quality 80 to the cache directory. Returns the new path, or null if the file cannot
	 * be decoded or writing fails.
	 */
	public String crop(String path,int i)
    {
				BitmapFactory.Options options=new BitmapFactory.Options();
			    options.inJustDecodeBounds = true;
			    BitmapFactory.decodeFile(path, options);  
			    Log.i("", "图片尺寸为："+options.outWidth+","+options.outWidth);
			    
			    int w=600;
			    int h=600;
			    if(options.outWidth>600)
			    {
			    	h= (options.outHeight*600)/options.outWidth;
			    	options.inSampleSize=options.outWidth/600+1;
			    }else
			    {
			    	h= options.outHeight;
			    	w= options.outWidth;
			    }
			    options.inJustDecodeBounds=false;
			    options.outHeight=h;
			    options.outWidth=w;
			    
			    Log.i("", "目标尺寸为："+options.outWidth+","+options.outWidth);
			    
			    
			    Bitmap bitmap=null;
			    // Decodes within a 600x600 bound. A file that BitmapFactory cannot decode gives
			    // null here, and so no output.
			    bitmap=createBitmap(path, 600, 600);
			    if(bitmap==null)
			    {
			    	return null;
			    }
			    
			    Log.i("", "缩放后尺寸为："+bitmap.getHeight()+","+bitmap.getWidth());
				
			    w=bitmap.getWidth();
				h=bitmap.getHeight();
				// Takes the largest centred square: for an 800x600 bitmap, wh is 600, retX is 100
				// and retY is 0, which cuts 100 pixels from each side.
				int wh=w>h?h:w;
				int retX = w > h ? (w - h)/2 : 0;
				int retY = w > h ?  0 : (h - w)/2;
				Bitmap cropbitmap=Bitmap.createBitmap(bitmap, retX, retY, wh, wh, null, false);
				
				Log.i("", "裁剪后尺寸为："+cropbitmap.getHeight()+","+cropbitmap.getWidth());
				
				
				File filePath = AppCache.IMG_SCREENSHOT_CACHE_SDCARD_FILE;
				 if (!filePath.exists()) {
					 filePath.mkdirs();
				 }
				 // The name is the millisecond time, an underscore, the index and .jpg, inside the
				 // cache directory.
				 String newPath=AppCache.IMG_SCREENSHOT_CACHE_SDCARD_FILE+"/"+System.currentTimeMillis()+"_"+i+".jpg";
				 
				 
				 try
				 {
				    FileOutputStream fos = new FileOutputStream(newPath);
				    // The stream is closed in finally even when compress or flush throws; such an
				    // IOException makes the method return null.
				    try
				    {
				    	cropbitmap.compress(Bitmap.CompressFormat.JPEG,80, fos);
				    	fos.flush();
				    }finally
				    {
				    	fos.close();
				    }
				    return newPath;
				 }catch(FileNotFoundException e)
				 {
					 e.printStackTrace();
				 }catch(IOException e)
				 {
					 e.printStackTrace();
				 }
				 
				 return null;
    }
	
	
	/**
	 * Reads only the bounds first, then decodes once with a sample size taken from the longer
	 * side. When both sides reach the bound, scale is the longer side divided by its bound, so
	 * 3000x2000 with 600x600 gives scale 5.0 and inSampleSize 6. If either side is below the
	 * bound, scale stays 0 and the sample size is 1, so the full image is decoded. Any exception
	 * gives null.
	 */
	public Bitmap createBitmap(String path , int w , int h ) {  
	        try
	        {
		        BitmapFactory.Options opts = new BitmapFactory.Options();  
		        opts.inJustDecodeBounds = true;  
		        BitmapFactory.decodeFile(path, opts);  
		        int width = opts.outWidth;  
		        int height = opts.outHeight;  
		          
		        double scale = 0;  
		        int destWidth = width;
		        int destHeight = height;
		        if(width >= w && height >= h){  
		            if(width > height){  
		                scale = (double) width/w;  
		                destWidth = w;
		                destHeight = (int) (height / scale);  
		            }else{  
		                scale = (double) height/h;  
		                destHeight = h;
		                destWidth = (int) (width / scale);  
		            }  
		        }  
		          
		        BitmapFactory.Options newOpts = new BitmapFactory.Options();  
		        newOpts.inSampleSize = (int) scale + 1;  
		        newOpts.inJustDecodeBounds = false;  
		        newOpts.outHeight = destHeight;  
		        newOpts.outWidth = destWidth;  
		        return BitmapFactory.decodeFile(path, newOpts);
	        }catch(Exception e)
	        {
	        	return null;
	        }
    }  
        
	
	/**
	 * Rebuilds the camera output path from the static file name and sends it to CropImageActivity.
	 * This relies on doGoToPhone having set that name in the same process.
	 */
	private void SelectImageFromCam() {
		Log.i("", "Crop image:" + localTempImageFileName);
		File f = new File(AppCache.IMG_SCREENSHOT_CACHE_SDCARD_FILE,localTempImageFileName);
		Intent intent = new Intent(activity, CropImageActivity.class);
		intent.putExtra("path", f.getAbsolutePath());
		activity.startActivityForResult(intent, FLAG_MODIFY_FINISH);

	}
	
	/**
	 * Turns the picked URI into a file path for CropImageActivity. A URI with an authority is
	 * resolved through the content resolver's DATA column; one without an authority is taken as a
	 * file path. A null intent does nothing.
	 */
	private void SelectImageFromFile(Intent data) {
		if (data != null) {
			Uri uri_origin = data.getData();
			if (!TextUtils.isEmpty(uri_origin.getAuthority())) {
				Cursor cursor = activity.getContentResolver().query(
						uri_origin, new String[]{ MediaStore.Images.Media.DATA },
						null, null, null);
				// With no cursor or no row the user gets a toast and no crop starts.
				if (null == cursor || !cursor.moveToFirst()) {
					if (null != cursor) {
						cursor.close();
					}
					Toast.makeText(activity, "图片没找到", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				String path = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.DATA));
				cursor.close();
				Log.i("", "Crop image:" + path);
				Intent intent = new Intent(activity, CropImageActivity.class);
				intent.putExtra("path", path);
				activity.startActivityForResult(intent, FLAG_MODIFY_FINISH);
			} else {
				Log.i("", "Crop image:" + uri_origin.getPath());
				Intent intent = new Intent(activity, CropImageActivity.class);
				intent.putExtra("path", uri_origin.getPath());
				activity.startActivityForResult(intent, FLAG_MODIFY_FINISH);
			}
		}		
		
	}

	public ImageLoadListener getListener() {
		return listener;
	}

	/**
	 * The multi-select branch calls the listener with no null check, so it must be set before
	 * those results arrive.
	 */
	public void setListener(ImageLoadListener listener) {
		this.listener = listener;
	}
	

}
