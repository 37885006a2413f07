/*
 * Lets the user write a post with emoji and up to nine photos, then sends it to the blog service.
 * Each photo picked through the local image loader becomes a grid tile and starts uploading at
 * once. Upload callbacks move the tile's key from uploadList to finishList, and also to failedList
 * on failure, record the returned URL, and post a repaint through updateStatusHandler. Submitting
 * first runs CheckUpdate and goes ahead only when no upload is pending or failed; the post carries
 * the URLs gathered in largeImgList.
 */
package cn.weltavex.mechef.ui.create;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.cache.AppCache;
import cn.weltavex.mechef.ui.MainTabbarActivity;
import cn.weltavex.mechef.ui.home.HomeFragment;
import cn.weltavex.mechef.util.BlogInfoConvertUtil;
import cn.weltavex.mechef.util.tool.ImageLoadListener;
import cn.weltavex.mechef.util.tool.LocalImageLoader;
import cn.weltavex.mechef.webservice.up.model.base.BlogJson;
import cn.weltavex.mechef.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.common.upload.UploadUtil;
import cn.weltavex.misp.ui.list.MispListFragmentActivity;
import cn.weltavex.misp.ui.util.LoadImageUtil;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;

import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateActivity extends MispListFragmentActivity<String>
        implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    public final static int TO_SELECT_PHOTO = 3;
    public final static int UPDATE_STATUS = 1;
    public final static String TAG = "CreateActivity";

    private ProgressDialog proDialog;

    private LocalImageLoader localImageLoader;
    FuegoLog log = FuegoLog.getLog(CreateActivity.class);
    /**
     * Tile keys in grid order: each photo as filePath plus its path, and the add tile as the
     * string of its drawable id, which stays last while fewer than nine photos are shown.
     */
    private List<String> localImgList = new ArrayList<String>();
    /**
     * Server URLs of successful uploads, in the order the uploads ended, which need not be tile
     * order; the post's image fields are built from this list.
     */
    private List<String> largeImgList = new ArrayList<String>();
    /** Each uploaded photo's URL, by the path of its tile. */
    private Map<String, String> uploadedUrls = new HashMap<String, String>();
    /**
     * Keys whose upload has not been cleared yet; such a photo can't be deleted and blocks submit.
     */
    private List<String> uploadList = new ArrayList<String>();
    /**
     * Keys whose upload failed; they keep submit blocked until that photo is deleted.
     */
    private List<String> failedList = new ArrayList<String>();
    /**
     * Keys whose upload has reported back, either way; CheckUpdate prunes uploadList with it.
     */
    private List<String> finishList = new ArrayList<String>();
    /**
     * Prefix put before every picked path so keys match what the grid loads; upload callbacks
     * rebuild keys the same way.
     */
    private String filePath = "file://";

    EditText content;

    public static void jump(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, CreateActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = (EditText) findViewById(R.id.create_blog_content);
    }

    @Override
    public void initRes() {
        listViewRes.setListItemView(R.layout.create_blog_image_item);
        listViewRes.setListView(R.id.create_blog_img_gird);
        listViewRes.setListType(2);

        activityRes.setAvtivityView(R.layout.activity_create_blog);
        activityRes.getButtonIDList().add(R.id.chat_emoj);
        activityRes.getButtonIDList().add(R.id.create_blog_submit);
        activityRes.setName("Create");

        localImageLoader = new LocalImageLoader(this);
        localImageLoader.setType(LocalImageLoader.FLAG_CHOOSE_IMGS);
        localImageLoader.setListener(new ImageLoadListener() {
            @Override
            public void onImageLoadFinish(String imgPath) {
                // Each image is shown and its upload starts at once, so several uploads may run at
                // the same time.
                // With nine photos there is no add tile left, and a further picked image is not taken.
                if (!localImgList.contains(String.valueOf(R.drawable.add_img))) {
                    return;
                }

                    UpdateImageView(imgPath);

                    UpLoadImageView(imgPath);
            }
        });

        // The list starts with only the add tile, so the grid first shows one tile that opens the
        // picker.
        localImgList.add(String.valueOf(R.drawable.add_img));
        setDataList(localImgList);
    }

    protected void UpLoadImageView(String ImgPath) {
        Log.i(TAG, "try to upload image. path=" + ImgPath);
        // The file goes out under the field name upload to the URL held in MemoryCache, with no
        // extra parameters; the listener gets the unprefixed path and adds filePath itself.
        String fileKey = "upload";
        final UploadUtil uploadUtil = new UploadUtil();
        uploadUtil.setOnUploadProcessListener(new OnUploadProcessAdaptor(ImgPath));
        Map<String, String> params = new HashMap<String, String>();
        uploadUtil.uploadFile(ImgPath, fileKey, MemoryCache.getUploadUrl(), params);
    }

    protected void UpdateImageView(String newPath) {

        // The new photo takes the add tile's last place. Below nine entries the add tile is put
        // back after it; at nine entries (eight photos plus the add tile) it is not, so the ninth
        // photo leaves nine photo tiles and no add tile.
        if (localImgList.size() < 9) {
            localImgList.remove(localImgList.size() - 1);
            localImgList.add(filePath + newPath);
            localImgList.add(String.valueOf(R.drawable.add_img));

        } else {
            localImgList.remove(localImgList.size() - 1);
            localImgList.add(filePath + newPath);
        }
        // Marked pending before the refresh, so the new tile is drawn grayed with its uploading
        // label.
        uploadList.add(filePath + newPath);
        refreshList(localImgList);
    }

    @Override
    public void backOnClick() {
        super.backOnClick();
        // After the base back handling, the home tab is opened.
        MainTabbarActivity.jump(this, HomeFragment.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.chat_emoj:

                // The emoji panel and the soft keyboard are swapped so only one shows: a visible
                // panel is hidden and the keyboard shown for the text box, otherwise the reverse.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View emojView = findViewById(R.id.emoj_view);

                if (emojView.getVisibility() == View.VISIBLE) {
                    HideView(R.id.emoj_view);
                    imm.showSoftInput(content, 0);
                } else {
                    ShowView(R.id.emoj_view);
                    imm.hideSoftInputFromWindow(content.getWindowToken(), 0);
                }
                break;
            case R.id.create_blog_submit:
                log.info("Submit new blog.");

                // Finished keys are pruned first so the check below sees only uploads still
                // running; any pending or failed photo stops the submit and a wait message shows
                // instead.
                CheckUpdate();

                if (uploadList.size() + failedList.size() == 0) {
                    submit(v);
                } else {
                    showMessage("您有图片未上传成功，请稍后...");
                    this.repaint();
                }
                break;

        }

    }

    /* Drops images whose upload has finished from the pending upload list. */
    private void CheckUpdate() {
        for (String fin : finishList) {
            if (uploadList.contains(fin)) {
                uploadList.remove(fin);
            }
        }
    }

    @Override
    public void loadSendList() {

    }

    @Override
    public List<String> loadListRecv(Object obj) {
        return null;
    }

    @Override
    public View getListItemView(View view, String item) {

        ImageView img = (ImageView) view.findViewById(R.id.create_blog_img);
        // The add tile's key is a drawable id string and photo keys are file URIs; both go to the
        // same image loader.
        LoadImageUtil.getInstance().loadImage(img, item);

        TextView processLabel = (TextView) view.findViewById(R.id.create_blog_img_process);

        // Pending is checked before failed; both gray the image and show a label. The last branch
        // hides the label and clears the filter so no earlier state stays on the view.
        if (uploadList.contains(item)) {
            processLabel.setText("正在上传.");
            ShowView(view, R.id.create_blog_img_process);
            img.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);

        } else if (failedList.contains(item)) {
            processLabel.setText("上传失败！");
            ShowView(view, R.id.create_blog_img_process);
            img.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);

        } else {
            HideView(view, R.id.create_blog_img_process);
            img.clearColorFilter();
        }

        return view;
    }

    @Override
    public void onItemListClick(AdapterView<?> parent, View view, long id, final String data) {
        log.info("Image on clicked...");
        // Pruning first lets a photo whose upload just ended be deleted rather than reported as
        // still uploading.
        CheckUpdate();

        if (String.valueOf(R.drawable.add_img).equals(data)) {
            log.info("upload image...");
            localImageLoader.showImgDialog();
        } else {
            // A finished or failed photo asks for confirmation; a confirmed delete also clears its
            // failed mark so it no longer blocks submit.
            if (!uploadList.contains(data)) {
                new AlertDialog.Builder(this).setTitle("确认提示").setMessage("是否删除该照片?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
							/* 确定删除该照片 */
                                DeleteImage(data);
                                if (failedList.contains(data)) {
                                    failedList.remove(data);
                                }
                            }
                        }).setNegativeButton("取消", null).setCancelable(false).show();
            } else {
            /* 该照片正在上传 */
                showMessage("请等待图片上传完成...");
            }

        }
    }

    private void deleteImg(String url) {
        MispBaseReqJson req = new MispBaseReqJson();
        req.setObj(url);
        // Asks the server to remove the file at that URL; only success is logged, and a failure
        // shows nothing to the user.
        WebServiceContext.getInstance().getMispSystemManageRest(new MispHttpHandler() {

            @Override
            public void handle(MispHttpMessage msg) {
                if (msg.isSuccess()) {
                    log.info("delete success!");
                }
            }
        }).deleteFile(req);
    }

    /**
     * Removes the tile; the tile's own uploaded file, if it has one, is deleted on the server. A
     * deleted ninth photo frees a place, so the "add" tile comes back.
     */
    protected void DeleteImage(String data) {
        localImgList.remove(data);
        if (!localImgList.contains(String.valueOf(R.drawable.add_img))) {
            localImgList.add(String.valueOf(R.drawable.add_img));
        }
        // The same file picked again after this counts as pending until its new upload ends.
        synchronized (finishList) {
            finishList.remove(data);
        }

        synchronized (largeImgList) {
            // Only a tile with a recorded URL, one whose upload succeeded, gets a server delete;
            // its URL also leaves largeImgList so the post won't carry it.
            String url = uploadedUrls.remove(data);
            if (url != null) {
                deleteImg(url);
                largeImgList.remove(url);
            }
        }

        refreshList(localImgList);

    }

    public void submit(View view) {
        proDialog = ProgressDialog.show(CreateActivity.this, "请稍等", "提交新咪厨中……");
        log.info("submit button clicked");

        BlogJson blog = new BlogJson();
        blog.setBlog_content(Base64E(content.getText().toString()));
        // Both image fields come from the same list of uploaded URLs, so failed or deleted photos
        // are absent from the post.
        blog.setBlog_imgs_large(BlogInfoConvertUtil.toLargeImgStr(largeImgList));
        blog.setBlog_imgs_small(BlogInfoConvertUtil.toSmallImgStr(largeImgList));
        // The cached customer must be set by now, or these calls fail.
        blog.setUser_id(AppCache.getInstance().getCustomer().getUser_id());
        blog.setNickname(AppCache.getInstance().getCustomer().getNickname());

        MispBaseReqJson req = new MispBaseReqJson();
        req.setObj(blog);

        WebServiceContext.getInstance().getBlogRest(new MispHttpHandler() {

            @Override
            public void handle(MispHttpMessage msg) {
                if (msg.isSuccess()) {
                    proDialog.dismiss();
                    // UPDATE_STATUS doubles as the result code for whoever started this screen;
                    // the screen then closes and the home tab opens.
                    CreateActivity.this.setResult(UPDATE_STATUS);
                    CreateActivity.this.finish();
                    MainTabbarActivity.jump(CreateActivity.this, HomeFragment.class, 0);

                } else {
                    proDialog.dismiss();
                    CreateActivity.this.showMessage(msg);
                }
            }
        }).Create(req);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is handed to the image loader; this screen reads none itself.
        localImageLoader.OnActivityResult(requestCode, resultCode, data);
    }

    /**
     * Upload listener bound to one picked path; it keys every list by filePath plus that path, the
     * same key the grid tile uses.
     */
    class OnUploadProcessAdaptor implements UploadUtil.OnUploadProcessListener {
        private String path;

        public OnUploadProcessAdaptor(String path) {
            this.path = path;
            Log.d("", "监听器存储的路径=" + filePath + this.path);
        }

        @Override
        public void onUploadDone(MispBaseRspJson message) {
            // A failed reply, or a literal "null" URL, counts as a failed upload.
            String uploadUrl = message.isSucess() ? message.GetReqCommonField(String.class) : null;

            if (uploadUrl != null && !uploadUrl.equals("null")) {
                log.info("upload success!");

                Message msg = new Message();
                msg.what = UPDATE_STATUS;

                // Each list change is made under that list's own lock, and views are redrawn only
                // through updateStatusHandler, not from this callback.
                synchronized (uploadList) {
                    uploadList.remove(filePath + path);
                }
                synchronized (finishList) {
                    finishList.add(filePath + path);
                }
                updateStatusHandler.sendMessage(msg);

                synchronized (largeImgList) {
                    // uploadedUrls lets DeleteImage find this URL again from the tile key.
                    largeImgList.add(uploadUrl);
                    uploadedUrls.put(filePath + path, uploadUrl);
                }
            } else {
            /* 表示上传失败 */
                Message msg = new Message();
                msg.what = UPDATE_STATUS;

                // A failed key goes to both finishList and failedList; the failed mark keeps
                // submit blocked and draws the failure label.
                synchronized (uploadList) {
                    uploadList.remove(filePath + path);
                }

                synchronized (finishList) {
                    finishList.add(filePath + path);
                }

                synchronized (failedList) {
                    failedList.add(filePath + path);
                }
                updateStatusHandler.sendMessage(msg);

                log.info("upload failed!");
            }

        }

        @Override
        public void onUploadProcess(int uploadSize, int fileSize) {

        }

        @Override
        public void initUpload(int fileSize) {
            // Integer division gives whole kilobytes, e.g. 1536 bytes logs as 1kb. The repaint
            // shows the pending label once the upload starts.
            log.info("上传文件大小为：" + fileSize / 1024 + "kb；文件名为" + filePath + path);

            Message msg = new Message();
            msg.what = UPDATE_STATUS;

            updateStatusHandler.sendMessage(msg);
        }

    }

    /**
     * Built with the activity, so it runs on the activity's thread; repaint requests from upload
     * callbacks run there, and any code other than UPDATE_STATUS is ignored.
     */
    final Handler updateStatusHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_STATUS:
                    repaint();
                    break;
            }
        }
    };

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Emoji picks and backspace both act on the post's text box.
        EmojiconsFragment.input(content, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(content);

    }
}
