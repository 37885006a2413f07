/*
 * Robolectric tests of the Me tab (tab index 4) and the screens its menu and buttons open, checked
 * against the stub server and the app's caches. Editing follows one round trip throughout: click a
 * form row, take the editor with startNext, enter a value, save, then giveBack hands the result to
 * the form. Only after that does the row show the value, and only submit sends it to the server.
 * Photos are answered by hand: the app's gallery or camera intent is found among started intents,
 * the test writes a PNG and delivers the result, then saves in CropImageActivity and gives that
 * back too. Assertions read server rows, uploaded files under the server's files directory and
 * AppCache.
 */
package cn.weltavex.mechef.ui.user;

import static cn.weltavex.mechef.TestSupport.click;
import static cn.weltavex.mechef.TestSupport.clickRow;
import static cn.weltavex.mechef.TestSupport.lastToast;
import static cn.weltavex.mechef.TestSupport.rows;
import static cn.weltavex.mechef.TestSupport.startNext;
import static cn.weltavex.mechef.TestSupport.texts;
import static cn.weltavex.mechef.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.weltavex.mechef.AppTestBase;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.TestSupport;
import cn.weltavex.mechef.cache.AppCache;
import cn.weltavex.mechef.cache.BlogCache;
import cn.weltavex.mechef.imgcrop.CropImageActivity;
import cn.weltavex.mechef.ui.MainTabbarActivity;
import cn.weltavex.mechef.ui.chefproduct.ChefProductListActivity;
import cn.weltavex.mechef.ui.chefproduct.EditChefProductActivity;
import cn.weltavex.mechef.ui.search.CityListActivity;
import cn.weltavex.mechef.ui.search.SearchChefActivity;
import cn.weltavex.mechef.ui.base.ChefIndexActivity;
import cn.weltavex.mechef.ui.base.CustomerDetailActivity;
import cn.weltavex.mechef.ui.base.MultiImagesUploadActivity;
import cn.weltavex.mechef.ui.base.MultiSelectActivity;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.ui.common.edit.MispEditParameter;
import cn.weltavex.misp.ui.common.edit.MispTextEditActivity;
import cn.weltavex.misp.ui.common.upgrade.UpgradeActivity;
import cn.weltavex.misp.ui.model.CommonItemMeta;
import cn.weltavex.stubserver.StubServer;

/** The Me tab: my page, profile, follows, chef application and info, honours, proofs, dishes, level, settings (jobs 55-58, 60-68). */
public class MeTabTest extends AppTestBase {


	/** Logs in and shows the Me tab. */
	private static MainTabbarActivity meTab(String user) {
		// Same login as the other tests, but selects tab index 4, which holds the user_list menu
		// and the profile views.
		MainTabbarActivity main = TestSupport.loginAs(user);
		TestSupport.selectTab(main, 4);
		return main;
	}

	private static void menu(MainTabbarActivity main, int name) {
		// Menu rows are matched by their string resource's text, so the resource id decides which
		// row is clicked.
		clickRow((ListView) main.findViewById(R.id.user_list), main.getString(name));
	}

	/** Hands the finished screen's result to the screen that started it for a result. */
	private static void giveBack(Activity caller, Activity finished) {
		// Passes the finished screen's own intent as the request, which lets Robolectric match it
		// to the caller's earlier start-for-result; the result code and data are whatever the
		// finished screen set.
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	/** The row list of an info screen (UserInfo, ChefInfo, EditChefProduct). */
	private static ListView form(Activity a) {
		return (ListView) a.findViewById(R.id.user_info_list);
	}

	/** The text a form row shows next to its title. */
	private static String row(Activity a, String title) {
		// Rows read as "title | value"; the substring skips the title and the three-character
		// separator, so "性别 | 女" yields "女". An absent title yields an empty string.
		for (String r : rows(form(a))) {
			if (r.startsWith(title + " | ")) {
				return r.substring(title.length() + 3);
			}
		}
		return "";
	}

	/** The image of a form's picture row. */
	private static String image(Activity a) {
		// Precondition: the form has an image row; the loop has no bound of its own and stops only
		// at the first TYPE_IMAGE item.
		for (int i = 0;; i++) {
			CommonItemMeta m = (CommonItemMeta) form(a).getAdapter().getItem(i);
			if (m.getType() == CommonItemMeta.TYPE_IMAGE) {
				return m.getImage();
			}
		}
	}

	/** Opens a text row's editor, types the value and saves; returns the editor. */
	private static <T extends MispTextEditActivity> T editText(Activity form, String title, Class<T> editor, String value) {
		clickRow(form(form), title);
		// The editor is returned without waiting for it to finish, so callers can check a refusal
		// or pass it to giveBack.
		T edit = startNext(editor);
		((EditText) edit.findViewById(R.id.misp_text_edit_txt)).setText(value);
		click(edit, R.id.misp_title_save);
		return edit;
	}

	/** A small PNG such as the device's gallery or camera would hold. */
	private static File png(File file) {
		try {
			// Creates missing parent folders first, because the camera output path may point into
			// a folder that does not exist yet.
			file.getParentFile().mkdirs();
			// Writes an 80 by 60 RGB image, which starts all black.
			ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", file);
			return file;
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for the app's intent with this action (the device's gallery or camera). */
	private static Intent asked(String action) {
		// A one-element array lets the lambda store its find, since locals it captures must be
		// effectively final.
		Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent i = TestSupport.nextIntent();
			// Drains the started intents until one has the wanted action; intents with other
			// actions are discarded and not seen again.
			while (i != null && !action.equals(i.getAction())) {
				i = TestSupport.nextIntent();
			}
			found[0] = i;
			return i != null;
		});
		return found[0];
	}

	/** Job 59 from the gallery: the photo-source dialog, the gallery answers with a picture file, the crop saves it. */
	private static void pickPhoto(Activity screen) {
		// Relies on the photo-source dialog being the latest dialog, opened by the caller's click
		// on the picture row.
		ShadowDialog.getLatestDialog().findViewById(R.id.gl_choose_img).performClick();
		Intent pick = asked(Intent.ACTION_PICK);
		// nanoTime keeps file names apart when one test picks several photos.
		File file = png(new File(screen.getCacheDir(), "gallery_" + System.nanoTime() + ".png"));
		// Answers the pick request with the file's URI as data, as a gallery does; the app then
		// starts the crop screen.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		CropImageActivity crop = startNext(CropImageActivity.class);
		// Saving the crop sets its result; giveBack returns it to the screen that asked for the
		// photo, which then uploads it.
		click(crop, R.id.cut_save);
		giveBack(screen, crop);
	}

	@Test
	public void job55MyPageShowsMeAndTheCustomerMenuAndOpensMyBlogs() {
		MainTabbarActivity main = meTab("13800000001");
		assertEquals("小明", ((TextView) main.findViewById(R.id.user_nickname)).getText().toString());
		assertEquals("13800000001", ((TextView) main.findViewById(R.id.user_phone)).getText().toString());
		// A plain customer sees these five menu rows, including the row to apply as a chef.
		assertEquals(Arrays.asList("我的订单", "我的活动", "积分等级", "申请成为厨师", "设置"),
				rows((ListView) main.findViewById(R.id.user_list)));
		click(main, R.id.my_blogs);
		CustomerDetailActivity mine = startNext(CustomerDetailActivity.class);
		// The my-blogs button opens the customer page for the logged-in user, id 1.
		assertEquals(1, mine.getIntent().getIntExtra("userid", 0));
	}

	@Test
	public void job56EditMyProfileSavesHeadSexAndNicknameAndTheMeTabShowsThem() {
		MainTabbarActivity main = meTab("13800000001");
		click(main, R.id.user_info_view);
		UserInfoActivity info = startNext(UserInfoActivity.class);
		clickRow(form(info), "头像");
		pickPhoto(info);
		// The picture row shows the small image path once the upload is done; the large path is
		// what the server row keeps after submit.
		waitFor(() -> image(info).endsWith("upload/1_small.jpg"));

		// The sex and nickname changes live only on the form until submit sends them together with
		// the head image.
		popChoice(info, "性别", "女");
		giveBack(info, editText(info, "昵称", MispTextEditActivity.class, "明明"));
		assertEquals("女", row(info, "性别"));
		assertEquals("明明", row(info, "昵称"));

		click(info, R.id.user_info_submit_btn);
		waitFor(info::isFinishing);
		Map<String, Object> saved = server.row("customer", 1);
		assertEquals("明明", saved.get("nickname"));
		// Choosing 女 is stored as customer_sex 1.
		assertEquals(1, ((Number) saved.get("customer_sex")).intValue());
		assertEquals("upload/1.jpg", saved.get("head_img_large"));
		assertEquals("明明", AppCache.getInstance().getCustomer().getNickname());
		// Handing the profile result back makes the Me tab show the new nickname.
		giveBack(main, info);
		assertEquals("明明", ((TextView) main.findViewById(R.id.user_nickname)).getText().toString());
	}

	@Test
	public void aNicknameOverTwentyCharactersIsRefusedWithItsMessage() {
		MainTabbarActivity main = meTab("13800000001");
		click(main, R.id.user_info_view);
		UserInfoActivity info = startNext(UserInfoActivity.class);
		// The name has 21 characters, one over the limit: the editor refuses with a toast, stays
		// open and leaves the row unchanged.
		MispTextEditActivity edit = editText(info, "昵称", MispTextEditActivity.class, "一二三四五六七八九十一二三四五六七八九十一");
		assertEquals("长度不能大于20", lastToast());
		assertFalse(edit.isFinishing());
		assertEquals("小明", row(info, "昵称"));
	}

	@Test
	public void job57InfoEditorShowsItsExplanationAndTheValueComesBackToTheRow() {
		MainTabbarActivity main = meTab("13800000001");
		menu(main, R.string.my_menu_apply_chef);
		ChefInfoActivity chef = startNext(ChefInfoActivity.class);
		// The same length rule in InfoEditActivity, which also shows the field's explanation text
		// from disc_realname.
		InfoEditActivity edit = editText(chef, "真实姓名", InfoEditActivity.class, "这是一个超过二十个字的名字这是一个超过二十个字的名字");
		assertEquals(chef.getString(R.string.disc_realname), ((TextView) edit.findViewById(R.id.info_text)).getText().toString());
		assertEquals("长度不能大于20", lastToast());
		assertFalse(edit.isFinishing());
		((EditText) edit.findViewById(R.id.misp_text_edit_txt)).setText("张小明");
		click(edit, R.id.misp_title_save);
		assertTrue(edit.isFinishing());
		giveBack(chef, edit);
		assertEquals("张小明", row(chef, "真实姓名"));
	}

	@Test
	public void job58MultiSelectReturnsExactlyTheCheckedOptions() {
		MainTabbarActivity main = meTab("13800000001");
		click(main, R.id.user_info_view);
		UserInfoActivity info = startNext(UserInfoActivity.class);
		clickRow(form(info), "菜系偏好");
		MultiSelectActivity select = startNext(MultiSelectActivity.class);
		ListView options = (ListView) select.findViewById(R.id.activity_user_menu_list);
		// Taps toggle a tick: 苏菜 is tapped three times and ends ticked, 川菜 and 粤菜 once each; the
		// result lists ticked options in list order, each followed by a comma.
		for (String option : new String[] { "苏菜", "川菜", "苏菜", "粤菜", "苏菜" }) {
			tap(options, option);
		}
		click(select, R.id.activity_menu_save);
		assertTrue(select.isFinishing());
		giveBack(info, select);
		assertEquals("川菜,粤菜,苏菜,", row(info, "菜系偏好"));

		// 16 options: rows scroll and are drawn again, and keep their ticks
		clickRow(form(info), "兴趣爱好");
		MultiSelectActivity hobbies = startNext(MultiSelectActivity.class);
		ListView all = (ListView) hobbies.findViewById(R.id.activity_user_menu_list);
		// The hobby list has 16 options, so tap scrolls; 摄影 is tapped three times across redrawn
		// rows and ends ticked.
		for (String option : new String[] { "摄影", "看书", "摄影", "游戏", "摄影" }) {
			tap(all, option);
		}
		click(hobbies, R.id.activity_menu_save);
		giveBack(info, hobbies);
		assertEquals("看书,游戏,摄影,", row(info, "兴趣爱好"));
	}

	/** Scrolls the row to the top and taps it on screen (not a fresh copy), as a finger does. */
	private static void tap(ListView list, String text) {
		// Moves every matching position to the top; pass(100) lets the list lay out so the row is
		// among its children.
		for (int i = 0; i < list.getCount(); i++) {
			if (text.equals(list.getItemAtPosition(i))) {
				list.setSelection(i);
				TestSupport.pass(100);
			}
		}
		// Clicks the child view on screen instead of a fresh getView row, so the state kept by
		// reused row views is what the test exercises.
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			if (texts(child).equals(text)) {
				// The child index is not the adapter position once the list has scrolled, so
				// getPositionForView supplies it.
				int position = list.getPositionForView(child);
				list.performItemClick(child, position, list.getAdapter().getItemId(position));
				return;
			}
		}
		throw new AssertionError("no row on screen shows " + text);
	}

	@Test
	public void job60MyFollowsListsTheChefIFollow() {
		MainTabbarActivity main = meTab("13800000001");
		click(main, R.id.my_btn_concern);
		CustomerListActivity follows = startNext(CustomerListActivity.class);
		ListView list = (ListView) follows.findViewById(R.id.misp_info_list);
		// The follow list loads on its own; user 1 follows one chef.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("王师傅 | 1已关注 | 已关注", rows(list).get(0));
		View row = list.getAdapter().getView(0, null, list);
		// The male chef's row shows the icon_m drawable.
		assertEquals(R.drawable.icon_m, shadowOf(((android.widget.ImageView) row.findViewById(R.id.item_cusstomer_sex_icon))
				.getDrawable()).getCreatedFromResId());
	}

	/** Job 59 from the camera: the camera answers by writing its picture where the app asked, the crop saves it. */
	private static void takePhoto(Activity screen) {
		// Set before the camera choice is clicked, so the app sees mounted storage when it
		// prepares the camera's output.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowDialog.getLatestDialog().findViewById(R.id.gl_choose_phone).performClick();
		Intent capture = asked(MediaStore.ACTION_IMAGE_CAPTURE);
		// Writes the picture at the EXTRA_OUTPUT path the app chose and answers with no data,
		// since the picture is already in that file.
		png(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
		CropImageActivity crop = startNext(CropImageActivity.class);
		click(crop, R.id.cut_save);
		giveBack(screen, crop);
	}

	/** Picks an option of a multi-select row and saves it. */
	private static void multiSelect(Activity form, String title, String option) {
		clickRow(form(form), title);
		MultiSelectActivity select = startNext(MultiSelectActivity.class);
		// A single tap, so the option ends ticked.
		tap((ListView) select.findViewById(R.id.activity_user_menu_list), option);
		click(select, R.id.activity_menu_save);
		giveBack(form, select);
	}

	private static void popChoice(Activity form, String title, String choice) {
		clickRow(form(form), title);
		// The choice list is in the latest dialog, which the row click just opened.
		clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.misp_pop_list), choice);
	}

	@Test
	public void job61ApplyToBeAChefSendsTheFormAndMarksMeApplied() {
		MainTabbarActivity main = meTab("13800000001");
		menu(main, R.string.my_menu_apply_chef);
		ChefInfoActivity chef = startNext(ChefInfoActivity.class);
		TestSupport.settle();
		// For a customer who has not applied, the screen's title and submit button read as an
		// application form.
		assertEquals("申请成为厨师", ((TextView) chef.findViewById(R.id.misp_title_name)).getText().toString());
		assertEquals("未申请", row(chef, "申请状态"));
		assertEquals("未上传", row(chef, "上传审核资料"));
		multiSelect(chef, "荣誉等级", "省级荣誉"); // the first edit
		clickRow(form(chef), "厨师头像");
		takePhoto(chef);
		// The camera head photo is uploaded as upload/1.jpg in the server's files directory.
		waitFor(() -> new File(server.getFilesDir().toFile(), "upload/1.jpg").isFile());

		clickRow(form(chef), "所在城市");
		CityListActivity cities = startNext(CityListActivity.class);
		ListView cityList = (ListView) cities.findViewById(R.id.country_lvcountry);
		waitFor(() -> cityList.getAdapter().getCount() == 4);
		clickRow(cityList, "上海");
		giveBack(chef, cities);
		popChoice(chef, "从业年限", "10-20年");
		multiSelect(chef, "擅长菜系", "川菜");
		assertEquals("上海", row(chef, "所在城市"));
		assertEquals("10-20年", row(chef, "从业年限"));
		assertEquals("省级荣誉,", row(chef, "荣誉等级"));
		assertEquals("川菜,", row(chef, "擅长菜系"));

		assertEquals("提交申请", ((TextView) chef.findViewById(R.id.user_info_submit_btn)).getText().toString());
		click(chef, R.id.user_info_submit_btn);
		waitFor(chef::isFinishing);
		assertEquals(chef.getString(R.string.apply_success), lastToast());
		// Submitting the application finishes the screen with result code 10; the server row keeps
		// the city as 上海 with city_id 2 and each chosen value as shown.
		assertEquals(10, shadowOf(chef).getResultCode());
		Map<String, Object> saved = server.row("customer", 1);
		assertEquals("上海", saved.get("city_name"));
		assertEquals(2, ((Number) saved.get("city_id")).intValue());
		assertEquals("10-20年", saved.get("cook_work_life"));
		assertEquals("省级荣誉,", saved.get("cook_honor_level"));
		assertEquals("川菜,", saved.get("cook_expert"));
		assertEquals("upload/1.jpg", saved.get("cook_img"));
		// The cached customer's cook_status becomes 1 after applying, the same value the server
		// row holds in the next test.
		assertEquals(1, AppCache.getInstance().getCustomer().getCook_status());
	}

	@Test
	public void theChefApplicationIsOnTheServerWithStatusApplyAndASecondOneIsRefused() {
		// User 4 submits the form unchanged; the server sets cook_status 1, and the second opening
		// shows 已申请 and refuses with apply_already.
		MainTabbarActivity main = meTab("13800000004");
		menu(main, R.string.my_menu_apply_chef);
		ChefInfoActivity chef = startNext(ChefInfoActivity.class);
		TestSupport.settle();
		click(chef, R.id.user_info_submit_btn);
		waitFor(chef::isFinishing);
		assertEquals(1, ((Number) server.row("customer", 4).get("cook_status")).intValue());

		menu(main, R.string.my_menu_apply_chef);
		ChefInfoActivity again = startNext(ChefInfoActivity.class);
		TestSupport.settle();
		assertEquals("已申请", row(again, "申请状态"));
		click(again, R.id.user_info_submit_btn);
		assertEquals(again.getString(R.string.apply_already), lastToast());
		assertFalse(again.isFinishing());
	}

	@Test
	public void job62EditChefInfoSavesTheChangeAndPutsItBackToReview() throws IOException {
		MainTabbarActivity main = meTab("13800000002");
		menu(main, R.string.my_menu_chef_info);
		ChefInfoActivity chef = startNext(ChefInfoActivity.class);
		TestSupport.settle();
		assertEquals("已获批", row(chef, "申请状态"));
		// The upload of the next head photo fails, so cook_img stays seed/cook2_small.jpg.
		TestSupport.failUploads(); // a head photo whose upload fails keeps the old one
		clickRow(form(chef), "厨师头像");
		takePhoto(chef);
		TestSupport.settle();
		// Sets the app's server port back to the stub server's port after the failed upload has
		// settled, so the description edit and submit reach the server.
		MemoryCache.setServerPort(String.valueOf(server.getPort()));
		giveBack(chef, editText(chef, "个人描述", InfoEditActivity.class, "从业二十年，专做川菜。"));
		assertEquals("从业二十年，专做川菜。", row(chef, "个人描述"));
		click(chef, R.id.user_info_submit_btn);
		waitFor(chef::isFinishing);
		assertEquals(chef.getString(R.string.modify_success), lastToast());
		assertEquals("从业二十年，专做川菜。", server.row("customer", 2).get("cook_info"));
		assertEquals("seed/cook2_small.jpg", server.row("customer", 2).get("cook_img"));
		// Editing approved chef info sets cook_status back to 1, the value a fresh application
		// also has.
		assertEquals(1, AppCache.getInstance().getCustomer().getCook_status());
	}

	@Test
	public void job63HonoursListAddsRemovesAndSavesTheJsonList() {
		MainTabbarActivity main = meTab("13800000002");
		menu(main, R.string.my_menu_chef_info);
		ChefInfoActivity chef = startNext(ChefInfoActivity.class);
		TestSupport.settle();
		// The honours row shows the first honour followed by 等.
		assertEquals("全国烹饪大赛金奖 等", row(chef, "个人荣誉"));
		clickRow(form(chef), "个人荣誉");
		HonorEditActivity honours = startNext(HonorEditActivity.class);
		ListView list = (ListView) honours.findViewById(R.id.honor_list);
		assertEquals(Arrays.asList("全国烹饪大赛金奖", "川菜名厨"), rows(list));
		click(honours, R.id.activity_honor_add);
		// Adding with an empty text is refused with the honor_null toast.
		assertEquals(honours.getString(R.string.honor_null), lastToast());
		((EditText) honours.findViewById(R.id.misp_text_edit_txt)).setText("最佳新人");
		click(honours, R.id.activity_honor_add);
		// Clicking an honour row removes it, so the list becomes the remaining one plus the new
		// one.
		clickRow(list, "全国烹饪大赛金奖");
		assertEquals(Arrays.asList("川菜名厨", "最佳新人"), rows(list));
		click(honours, R.id.misp_title_save);
		// Saving sets result code 1001 and returns the list as a JSON array in the
		// MispEditParameter's data value.
		assertEquals(1001, shadowOf(honours).getResultCode());
		assertEquals("[\"川菜名厨\",\"最佳新人\"]", ((MispEditParameter) shadowOf(honours).getResultIntent()
				.getSerializableExtra("result")).getDataValue());
		giveBack(chef, honours);
		assertEquals("川菜名厨 等", row(chef, "个人荣誉"));
		// After the honours come back, a toast asks for proof in the upload module.
		assertEquals("请在上传审核资料模块上传荣誉证明", lastToast());
	}

	@Test
	public void job64ProofImagesUploadDeleteAndComeBackAsTheUrlList() {
		MainTabbarActivity main = meTab("13800000001");
		menu(main, R.string.my_menu_apply_chef);
		ChefInfoActivity chef = startNext(ChefInfoActivity.class);
		clickRow(form(chef), "上传审核资料");
		MultiImagesUploadActivity proofs = startNext(MultiImagesUploadActivity.class);
		GridView grid = (GridView) proofs.findViewById(R.id.create_blog_img_gird);
		File files = server.getFilesDir().toFile();
		for (int n = 1; n <= 9; n++) {
			// The add tile is the last grid item; clicking it opens the photo-source dialog.
			grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
			takePhoto(proofs);
			int id = n;
			// Uploads are named 1.jpg to 9.jpg in order; each loop waits until the grid no longer
			// shows the uploading text before adding the next photo.
			waitFor(() -> new File(files, "upload/" + id + ".jpg").isFile() && !texts(grid).contains("正在上传."));
		}
		// Nine photos fill the grid, so the add tile is no longer shown.
		assertEquals(9, grid.getAdapter().getCount()); // nine photos, no add tile

		// Tapping photo 0 asks for confirmation; the positive button deletes both its large and
		// small files on the server.
		grid.performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !new File(files, "upload/1.jpg").exists() && !new File(files, "upload/1_small.jpg").exists());
		assertEquals(9, grid.getAdapter().getCount()); // eight photos and the add tile again
		click(proofs, R.id.submit_btn);
		assertEquals(1001, shadowOf(proofs).getResultCode());
		giveBack(chef, proofs);
		assertEquals("已上传", row(chef, "上传审核资料"));
		click(chef, R.id.user_info_submit_btn);
		waitFor(chef::isFinishing);
		// The submitted honor_imgs is a JSON array running from upload/2.jpg to upload/9.jpg.
		assertTrue(server.row("customer", 1).get("honor_imgs").toString().matches("\\[\"upload/2.jpg\",.*\"upload/9.jpg\"\\]"));
	}

	@Test
	public void proofImagesStillUploadingCannotBeSubmitted() {
		MainTabbarActivity main = meTab("13800000001");
		menu(main, R.string.my_menu_apply_chef);
		ChefInfoActivity chef = startNext(ChefInfoActivity.class);
		clickRow(form(chef), "上传审核资料");
		MultiImagesUploadActivity proofs = startNext(MultiImagesUploadActivity.class);
		GridView grid = (GridView) proofs.findViewById(R.id.create_blog_img_gird);
		// With the server stopped, the upload of the photo added from the empty grid's only tile
		// cannot succeed.
		server.stop();
		grid.performItemClick(null, 0, 0);
		takePhoto(proofs);
		TestSupport.settle();
		click(proofs, R.id.submit_btn);
		// Submit is refused while any photo has not uploaded, and the screen stays open.
		assertEquals("您有图片未上传成功，请稍后...", lastToast());
		assertFalse(proofs.isFinishing());
		waitFor(() -> texts(grid).contains("上传失败！")); // shown as failed, not as uploading
		// Starts a new server and stores it in the field, replacing the stopped one.
		server = TestSupport.startServer();
	}

	private static String works(StubServer server) {
		// cook_works as text, so JSON fragments can be looked for in it.
		return String.valueOf(server.row("customer", 2).get("cook_works"));
	}

	@Test
	public void job65MyDishesAreCreatedEditedAndDeletedAndTheChefPageShowsThem() throws IOException {
		MainTabbarActivity main = meTab("13800000002");
		menu(main, R.string.my_menu_food);
		ChefProductListActivity dishes = startNext(ChefProductListActivity.class);
		ListView list = (ListView) dishes.findViewById(R.id.product_list);
		// The chef starts with the two seeded dishes.
		assertEquals(Arrays.asList("水煮牛肉 | 麻辣鲜香，牛肉滑嫩", "开水白菜 | 清汤见底，味道醇厚"), rows(list));

		// The title bar's save button opens an empty dish editor for a new dish.
		click(dishes, R.id.misp_title_save);
		EditChefProductActivity create = startNext(EditChefProductActivity.class);
		clickRow(form(create), "美食图片");
		pickPhoto(create);
		waitFor(() -> new File(server.getFilesDir().toFile(), "upload/1.jpg").isFile());
		waitFor(() -> image(create).endsWith("upload/1_small.jpg")); // shown once the upload is done
		giveBack(create, editText(create, "美食名称", InfoEditActivity.class, "鱼香肉丝"));
		giveBack(create, editText(create, "美食描述", InfoEditActivity.class, "酸甜微辣"));
		click(create, R.id.user_info_submit_btn);
		// The new dish is handed back to the list, which sends it; the 修改完成 toast marks the save.
		giveBack(dishes, create);
		waitFor(() -> "修改完成".equals(lastToast()));
		assertTrue(works(server), works(server).contains("\"product_name\":\"鱼香肉丝\",\"product_imgs_small\":\"upload/1_small.jpg\""));

		clickRow(list, "开水白菜");
		EditChefProductActivity edit = startNext(EditChefProductActivity.class);
		// The upload of the edited dish's photo fails, so it keeps seed/work2_small.jpg.
		TestSupport.failUploads(); // a photo whose upload fails keeps the dish's own
		clickRow(form(edit), "美食图片");
		pickPhoto(edit);
		TestSupport.settle();
		MemoryCache.setServerPort(String.valueOf(server.getPort()));
		giveBack(edit, editText(edit, "美食描述", InfoEditActivity.class, "高汤慢炖"));
		click(edit, R.id.user_info_submit_btn);
		giveBack(dishes, edit);
		waitFor(() -> works(server).contains("高汤慢炖"));
		assertTrue(works(server), works(server).contains("\"product_name\":\"开水白菜\",\"product_imgs_small\":\"seed/work2_small.jpg\""));

		// Calls the long-click listener directly for row 0, which opens the pop-up with 删除.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
		clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.misp_pop_list), "删除");
		// Deleting the first dish leaves the other two in this order, and the server's cook_works
		// loses it.
		assertEquals(Arrays.asList("开水白菜 | 高汤慢炖", "鱼香肉丝 | 酸甜微辣"), rows(list));
		waitFor(() -> !works(server).contains("水煮牛肉"));

		TestSupport.selectTab(main, 1);
		click(main, R.id.search_chef_btn);
		SearchChefActivity search = startNext(SearchChefActivity.class);
		ListView chefs = (ListView) search.findViewById(R.id.search_list_result);
		waitFor(() -> chefs.getAdapter().getCount() > 0);
		clickRow(chefs, "王师傅");
		ChefIndexActivity page = startNext(ChefIndexActivity.class);
		// The chef's own page shows the dishes in product_text_1 and product_text_2 once it has
		// loaded.
		waitFor(() -> "鱼香肉丝".equals(((TextView) page.findViewById(R.id.product_text_2)).getText().toString()));
		assertEquals("开水白菜", ((TextView) page.findViewById(R.id.product_text_1)).getText().toString());
	}

	@Test
	public void job66LevelAndScoreFromTheShopOwnersMenu() {
		MainTabbarActivity main = meTab("13800000003");
		// A shop owner's menu has only the level and settings rows.
		assertEquals(Arrays.asList("积分等级", "设置"), rows((ListView) main.findViewById(R.id.user_list)));
		menu(main, R.string.my_level_list);
		LevelScoreActivity level = startNext(LevelScoreActivity.class);
		assertEquals("10分", ((TextView) level.findViewById(R.id.score_sum)).getText().toString());
		assertEquals("1级", ((TextView) level.findViewById(R.id.level_sum)).getText().toString());
	}

	@Test
	public void job67UpgradeShowsTheLatestVersionAndHandsItsDownloadedPackageToTheInstaller() throws IOException {
		MainTabbarActivity main = meTab("13800000001");
		menu(main, R.string.my_menu_sys);
		SettingActivity settings = startNext(SettingActivity.class);
		click(settings, R.id.setting_upgrade_btn);
		UpgradeActivity upgrade = startNext(UpgradeActivity.class);
		// No dialog is showing once the upgrade screen has opened.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("最新版本：1.1\n修复已知问题，优化浏览体验。",
				((TextView) upgrade.findViewById(R.id.misp_upgrade_new_version_txt)).getText().toString());
		assertEquals(R.drawable.login_logo,
				shadowOf(((ImageView) upgrade.findViewById(R.id.logo)).getDrawable()).getCreatedFromResId());
		click(upgrade, R.id.misp_upgrade_version_btn);
		// The downloaded package is handed on with an ACTION_VIEW intent carrying the
		// package-archive MIME type; its bytes are read from the file the intent's URI names.
		Intent install = asked(Intent.ACTION_VIEW);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("MeChef 1.1 package (stand-in)\n",
				new String(java.nio.file.Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
	}

	@Test
	public void job68ClearTheCacheResetsTheLastBlogAndEmptiesTheBlogTable() {
		MainTabbarActivity main = meTab("13800000001");
		// Precondition: login stored a last blog id and cached blogs, so the effect of clearing is
		// visible.
		assertTrue(AppCache.getInstance().getLastBlogId() > 0);
		assertFalse(BlogCache.getBlogCacheList(main).isEmpty());
		menu(main, R.string.my_menu_sys);
		SettingActivity settings = startNext(SettingActivity.class);
		// Clearing shows clean_success, sets the last blog id to 0 and empties the blog cache
		// table.
		click(settings, R.id.setting_clear_btn);
		assertEquals(settings.getString(R.string.clean_success), lastToast());
		assertEquals(0, AppCache.getInstance().getLastBlogId());
		assertTrue(BlogCache.getBlogCacheList(main).isEmpty());
	}
}
