/*
 * Robolectric tests for posting a blog with text and photos and for setting a profile photo.
 * PhotoStore, registered as the "media" content provider, answers MediaStore image queries from a
 * static list of files that photo() writes to the camera folder. The helpers drive the image flow
 * from the add tile through the chooser dialog, PicSelectActivity or the camera intent, and
 * CropImageActivity. Results are handed back with requested and deliver, which find the caller's
 * matching request for a result and pass the finished screen's result to it. Uploads go to the
 * test server, and the assertions check its files, its tables and the HTTP status of stored
 * images.
 */
package cn.weltavex.mechef.ui.create;

import static cn.weltavex.mechef.TestSupport.click;
import static cn.weltavex.mechef.TestSupport.clickRow;
import static cn.weltavex.mechef.TestSupport.lastToast;
import static cn.weltavex.mechef.TestSupport.loginAs;
import static cn.weltavex.mechef.TestSupport.nextIntent;
import static cn.weltavex.mechef.TestSupport.pass;
import static cn.weltavex.mechef.TestSupport.rows;
import static cn.weltavex.mechef.TestSupport.startNext;
import static cn.weltavex.mechef.TestSupport.texts;
import static cn.weltavex.mechef.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import cn.weltavex.mechef.AppTestBase;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.TestSupport;
import cn.weltavex.mechef.imgcrop.CropImageActivity;
import cn.weltavex.mechef.ui.MainTabbarActivity;
import cn.weltavex.mechef.ui.user.UserInfoActivity;
import cn.weltavex.misp.service.MemoryCache;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.photoselector.PicSelectActivity;

/** Post a blog with text and images; pick, crop and upload photos. */
public class PostBlogTest extends AppTestBase {

	/**
	 * PhotoStore.photos is static, so it is emptied before each test; external storage is marked
	 * mounted so the app can read and write the camera folder.
	 */
	@Before
	public void setUpDevice() {
		// Ids in the store are 1-based positions in this list, so emptying it restarts them at 1.
		PhotoStore.photos.clear();
		Robolectric.setupContentProvider(PhotoStore.class, "media");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void job22PostTextAndTwoGalleryPhotosThenTheBlogShowsOnHome() throws IOException {
		photo("a.png", 800, 600);
		photo("b.png", 600, 900);
		MainTabbarActivity main = loginAs("13800000001");
		TestSupport.selectTab(main, 2);
		CreateActivity create = startNext(CreateActivity.class);
		EditText text = (EditText) create.findViewById(R.id.create_blog_content);
		text.setText("周末做饭");
		// The typed text is four characters long, so the cursor sits at its end and the emoji is
		// added after it.
		text.setSelection(4); // the cursor after what was typed
		click(create, R.id.chat_emoj);
		assertEquals(View.VISIBLE, create.findViewById(R.id.emoj_view).getVisibility());
		GridView emoji = (GridView) create.findViewById(R.id.Emoji_GridView);
		String smile = rows(emoji).get(0);
		clickRow(emoji, smile);
		// A second tap on the emoji button hides the panel again.
		click(create, R.id.chat_emoj);

		pickFromGallery(create, 0, 1);
		GridView tiles = tiles(create);
		// The second photo's small copy is written last, so its file existing means both uploads
		// are done.
		waitFor(() -> Files.isRegularFile(server.getFilesDir().resolve("upload/2_small.jpg")));
		// Three tiles: two uploaded photos with no label, plus the add tile.
		waitFor(() -> labels(tiles).equals(Arrays.asList("", "", "")));

		click(create, R.id.create_blog_submit);
		MainTabbarActivity home = startNext(MainTabbarActivity.class);
		assertTrue(create.isFinishing());
		// The test data holds four blogs, so the new one is row 5.
		Map<String, Object> blog = server.row("blog", 5);
		// The server stores the blog content as Base64 of its UTF-8 bytes.
		assertEquals("周末做饭" + smile, new String(Base64.getDecoder().decode((String) blog.get("blog_content")), "UTF-8"));
		String large = (String) blog.get("blog_imgs_large");
		assertTrue(large, large.contains("\"upload/1.jpg\"") && large.contains("\"upload/2.jpg\""));
		// Each small image path is the large one with _small added before .jpg.
		assertEquals(large.replace(".jpg", "_small.jpg"), blog.get("blog_imgs_small"));

		ListView feed = ((PullToRefreshListView) home.findViewById(R.id.home_bloglist)).getRefreshableView();
		waitFor(() -> rows(feed).size() == 5);
		assertTrue(rows(feed).get(0).startsWith("小明 | 刚刚 | 周末做饭" + smile));
		// Scrolls the first blog into view and lets the list lay it out, so the real child row can
		// be checked.
		feed.setSelection(feed.getHeaderViewsCount());
		pass(100);
		View row = feed.getChildAt(0);
		assertTrue(texts(row).startsWith("小明 | 刚刚 | 周末做饭"));
		// With two photos the second image slot is shown and the third is hidden.
		assertEquals(View.VISIBLE, row.findViewById(R.id.blog_img2).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.blog_img3).getVisibility());
	}

	@Test
	public void job59ProfilePhotoIsPickedCroppedToASquareAndUploaded() throws IOException {
		photo("me.png", 800, 600);
		MainTabbarActivity main = loginAs("13800000004");
		TestSupport.selectTab(main, 4);
		click(main, R.id.user_info_view);
		UserInfoActivity info = startNext(UserInfoActivity.class);
		ListView rows = (ListView) info.findViewById(R.id.user_info_list);

		clickRow(rows, "头像");
		// Cancelling the chooser closes every dialog that was shown.
		chooser().findViewById(R.id.gl_choose_cancel).performClick();
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

		clickRow(rows, "头像");
		chooser().findViewById(R.id.gl_choose_img).performClick();
		Intent pick = nextIntent();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// An image from another app's provider cannot be read, so the app shows its not-found
		// toast.
		answer(info, Uri.parse("content://other.gallery/photos/9"));
		assertEquals("图片没找到", lastToast());
		ShadowToast.reset();
		clickRow(rows, "头像");
		chooser().findViewById(R.id.gl_choose_img).performClick();
		nextIntent();
		// An id that the store has no row for gives the same toast.
		answer(info, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 9)); // not in the photo store
		assertEquals("图片没找到", lastToast());

		clickRow(rows, "头像");
		chooser().findViewById(R.id.gl_choose_img).performClick();
		nextIntent();
		answer(info, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1));
		CropImageActivity crop = startNext(CropImageActivity.class);
		click(crop, R.id.cut_save);
		deliver(info, CropImageActivity.class, crop);
		File stored = server.getFilesDir().resolve("upload/1.jpg").toFile();
		// Both the large and the small copy must be on the server before the crop is checked.
		waitFor(() -> stored.isFile() && server.getFilesDir().resolve("upload/1_small.jpg").toFile().isFile());
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(stored.getPath(), size);
		assertTrue(size.outWidth > 0);
		// The 800x600 photo comes back cropped to a square.
		assertEquals(size.outWidth, size.outHeight);

		click(info, R.id.user_info_submit_btn);
		// Only submit writes the new head image paths into the customer row.
		waitFor(() -> "upload/1.jpg".equals(server.row("customer", 4).get("head_img_large")));
		assertEquals("upload/1_small.jpg", server.row("customer", 4).get("head_img_small"));
	}

	@Test
	public void submitIsRefusedWhileACameraPhotoIsUploadingAndAfterItFailed() throws IOException {
		CreateActivity create = openCreate();
		// Port 0 picks a free port on loopback; the ten-second timeout keeps accept from blocking
		// forever.
		try (ServerSocket slow = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			slow.setSoTimeout(10000);
			MemoryCache.setServerPort(String.valueOf(slow.getLocalPort())); // a network that does not answer
			takePhoto(create);
			// Accepting and then holding the connection keeps the upload waiting with no answer.
			Socket held = slow.accept();
			// Later requests go to the test server again.
			MemoryCache.setServerPort(String.valueOf(server.getPort()));
			GridView tiles = tiles(create);
			// The photo's tile shows the uploading label, and the add tile has none.
			assertEquals(Arrays.asList("正在上传.", ""), labels(tiles));
			tap(tiles, 0);
			assertEquals("请等待图片上传完成...", lastToast());
			click(create, R.id.create_blog_submit);
			assertEquals("您有图片未上传成功，请稍后...", lastToast());

			slow.close(); // a retry finds nothing listening
			held.close(); // the connection drops
			// Closing the listener and then the held connection makes the upload fail, and its
			// tile shows the failure label.
			waitFor(() -> labels(tiles).equals(Arrays.asList("上传失败！", "")));
		}
		// A failed upload blocks submit in the same way as one still running, so no blog is added
		// to the four already there.
		click(create, R.id.create_blog_submit);
		assertEquals("您有图片未上传成功，请稍后...", lastToast());
		assertFalse(create.isFinishing());
		assertEquals(4, server.table("blog").size());
	}

	@Test
	public void deletingAPhotoRemovesOnlyItsOwnUploadOnTheServer() throws IOException {
		photo("c.png", 400, 400);
		photo("d.png", 300, 300);
		CreateActivity create = openCreate();
		// The failure applies to the first photo's upload; the port is set back to the test server
		// before the second pick.
		TestSupport.failUploads(); // the first photo's upload fails
		pickFromGallery(create, 0);
		GridView tiles = tiles(create);
		waitFor(() -> labels(tiles).equals(Arrays.asList("上传失败！", "")));
		MemoryCache.setServerPort(String.valueOf(server.getPort()));
		pickFromGallery(create, 1);
		waitFor(() -> labels(tiles).equals(Arrays.asList("上传失败！", "", "")));
		// Only the second photo reached the server, as upload/1.jpg.
		assertEquals(200, served("upload/1.jpg"));
		assertEquals(200, served("upload/1_small.jpg"));

		// Each pass deletes tile 0: first the failed photo, which leaves upload/1.jpg in place,
		// then the uploaded one, which removes it.
		for (int tile = 0; tile < 2; tile++) { // the failed photo, then the uploaded one
			tap(tiles, 0);
			AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("是否删除该照片?", shadowOf(confirm).getMessage().toString());
			confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			TestSupport.settle();
			assertEquals(tile == 0 ? 200 : 404, served("upload/1.jpg"));
		}
		assertEquals(404, served("upload/1_small.jpg"));
		// Only the add tile is left.
		assertEquals(1, tiles.getAdapter().getCount());

		for (int i = 0; i < 8; i++) {
			photo("e" + i + ".png", 60, 60);
		}
		// The store now holds ten photos; nine fill the grid and become uploads 2 to 10, so
		// upload/11.jpg is never stored.
		pickFromGallery(create, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9); // ten: the grid takes nine
		waitFor(() -> labels(tiles).equals(Collections.nCopies(9, "")));
		TestSupport.settle();
		assertEquals(404, served("upload/11.jpg"));
		tap(tiles, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		pass(100);
		// Deleting one photo leaves eight, and the add tile comes back at index 8, where tapping
		// it opens the chooser again.
		assertEquals(9, tiles.getAdapter().getCount()); // eight photos and the add tile again
		tap(tiles, 8);
		chooser();
	}

	// ---- helpers ----
	/** The phone's photo store (MediaStore images): the photos the test put on the phone. */
	public static class PhotoStore extends ContentProvider {
		static final List<File> photos = new ArrayList<File>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(columns);
			// Counts down so the newest photo comes first. A query for the whole collection
			// returns every photo, and a query for one id returns only that one.
			for (int i = photos.size(); i > 0; i--) { // newest first
				if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) || ContentUris.parseId(uri) == i) {
					Object[] row = new Object[columns.length];
					for (int k = 0; k < columns.length; k++) {
						// The _ID column gets the 1-based id; every other column asked for gets
						// the file path.
						row[k] = MediaStore.Images.Media._ID.equals(columns[k]) ? (Object) i : photos.get(i - 1).getPath();
					}
					c.addRow(row);
				}
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A photo of this size written to the phone's camera folder and listed in its photo store. */
	private static File photo(String name, int w, int h) throws IOException {
		// Photos go to DCIM/Camera on external storage; the id of each one is its position in the
		// list after it is added.
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		File f = new File(dir, name);
		write(f, w, h);
		PhotoStore.photos.add(f);
		return f;
	}

	private static void write(File f, int w, int h) throws IOException {
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// A plain coloured bitmap of the given size, saved as PNG.
		b.eraseColor(Color.rgb(220, 120, 40));
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static CreateActivity openCreate() {
		MainTabbarActivity main = loginAs("13800000001");
		TestSupport.selectTab(main, 2);
		return startNext(CreateActivity.class);
	}

	private static GridView tiles(CreateActivity create) {
		// Lets pending layout and uploads move on before the grid is read.
		pass(100);
		return (GridView) create.findViewById(R.id.create_blog_img_gird);
	}

	/** Each tile's upload label as drawn ("" for none). */
	private static List<String> labels(GridView tiles) {
		return rows(tiles);
	}

	private static void tap(GridView tiles, int i) {
		// The id passed along is the position.
		tiles.performItemClick(tiles.getAdapter().getView(i, null, tiles), i, i);
	}

	/** The image source chooser that the app shows. */
	private static Dialog chooser() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return d;
	}

	/** Taps the add tile, picks "gallery", ticks these photos of the photo store and finishes. */
	private static void pickFromGallery(CreateActivity create, int... photos) {
		GridView tiles = tiles(create);
		// The last tile is always the add tile.
		tap(tiles, tiles.getAdapter().getCount() - 1);
		chooser().findViewById(R.id.gl_choose_img).performClick();
		PicSelectActivity pick = startNext(PicSelectActivity.class);
		GridView grid = (GridView) pick.findViewById(R.id.gridview);
		// Waits for the picker grid to lay out, because getChildAt below needs its child views.
		pass(100);
		for (int p : photos) {
			grid.performItemClick(grid.getChildAt(p), p, p);
		}
		// bt is the picker's confirm button.
		click(pick, R.id.bt);
		deliver(create, PicSelectActivity.class, pick);
	}

	/** Taps the add tile, picks "camera"; the phone's camera writes its photo where the app asked. */
	private static void takePhoto(CreateActivity create) throws IOException {
		GridView tiles = tiles(create);
		tap(tiles, tiles.getAdapter().getCount() - 1);
		chooser().findViewById(R.id.gl_choose_phone).performClick();
		// Takes the capture request from the queue of results asked for; nextIntent also removes
		// it from the queue of started activities.
		Intent capture = requested(create, i -> MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction()));
		nextIntent();
		write(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 640, 480);
		shadowOf(create).receiveResult(capture, Activity.RESULT_OK, null);
		CropImageActivity crop = startNext(CropImageActivity.class);
		click(crop, R.id.cut_save);
		deliver(create, CropImageActivity.class, crop);
	}

	/** The HTTP status of a stored image under the app's image URL. */
	private static int served(String path) {
		try {
			// Builds the URL from MemoryCache's image URL and the path; an I/O error fails the
			// test.
			return ((HttpURLConnection) new URL(MemoryCache.getImageUrl() + path).openConnection()).getResponseCode();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The phone's gallery answers the app's pick with this image. */
	private static void answer(Activity caller, Uri image) {
		Intent pick = requested(caller, i -> Intent.ACTION_PICK.equals(i.getAction()) && "image/*".equals(i.getType()));
		shadowOf(caller).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
	}

	/** Hands the finished screen's result back to the caller's request for that screen. */
	private static void deliver(Activity caller, Class<?> screen, Activity finished) {
		// The request is matched by the class name of the finished screen, and the finished
		// screen's result code and data are passed on.
		Intent request = requested(caller, i -> i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName()));
		shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** The app's next request for a result that matches (requests before it are passed over). */
	private static Intent requested(Activity caller, Predicate<Intent> which) {
		// Each call takes the next queued request for a result; requests that don't match are
		// dropped, not kept for later.
		for (IntentForResult r = shadowOf(caller).getNextStartedActivityForResult(); r != null;
				r = shadowOf(caller).getNextStartedActivityForResult()) {
			if (which.test(r.intent)) {
				return r.intent;
			}
		}
		// Fails the test if no queued request matched.
		throw new AssertionError("the app asked for no such result");
	}
}
