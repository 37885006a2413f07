/*
 * Compares the installed version from MemoryCache with a version record from the server. When the
 * server's code is higher and the record has a package path, the user can download that package.
 * The download runs on a daemon thread, which posts progress and completion to a main-thread
 * Handler that updates a dialog the user cannot cancel. On success the file goes to the system
 * installer through an ACTION_VIEW intent; on failure a network-error toast is shown. The
 * downloading flag stops repeated clicks from starting a second download.
 */
package cn.weltavex.misp.ui.common.upgrade;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.misp.R;
import cn.weltavex.misp.constant.MispErrorCode;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.ui.base.MispBaseActivtiy;
import cn.weltavex.misp.webservice.up.model.base.ClientVersionJson;

/**
 * 版本升级：显示当前版本和新版本，点按钮下载新安装包（显示进度），
 * 下载完交给系统的安装程序
 *
 */
public class UpgradeActivity extends MispBaseActivtiy {

	private static final FuegoLog log = FuegoLog.getLog(UpgradeActivity.class);

	private static final String APK_TYPE = "application/vnd.android.package-archive";

	private static final String JUMP_DATA = "jump_data";

	private static final String JUMP_ICON = "jump_icon";

	private ClientVersionJson version;

	private int icon;

	private Dialog downloadDialog;

	private boolean downloading = false;

	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * @param version 服务器返回的最新版本
	 * @param iconRes 显示的图标
	 */
	public static void jump(Context context, ClientVersionJson version, int iconRes) {
		Intent intent = new Intent(context, UpgradeActivity.class);
		intent.putExtra(JUMP_DATA, version);
		intent.putExtra(JUMP_ICON, iconRes);
		// A context that isn't an activity, such as the application, needs NEW_TASK to start an
		// activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void initData() {
		// Read in initData, before setup, so initView can use version and icon; a missing icon
		// defaults to 0, which means none.
		version = (ClientVersionJson) getIntent().getSerializableExtra(JUMP_DATA);
		icon = getIntent().getIntExtra(JUMP_ICON, 0);
	}

	@Override
	public void initRes() {
		activityRes.setAvtivityView(R.layout.misp_upgrage_page);
		activityRes.setName("版本更新");
		activityRes.getButtonIDList().add(R.id.misp_upgrade_version_btn);
	}

	@Override
	protected void initView() {
		ImageView logo = (ImageView) findViewById(R.id.logo);
		if (logo != null && icon != 0) {
			try {
				logo.setImageResource(icon);
			} catch (Exception e) {
				log.warn("no icon " + icon);
			}
		}
		ShowTextView(R.id.misp_upgrade_old_version_txt, "当前版本：" + strOf(MemoryCache.getVersionName()));

		Button button = (Button) findViewById(R.id.misp_upgrade_version_btn);
		// The button is enabled only when there is something to download.
		if (hasNewVersion()) {
			String text = "最新版本：" + strOf(version.getVersion_name());
			if (!ValidatorUtil.isEmpty(version.getVersion_desp())) {
				text += "\n" + version.getVersion_desp();
			}
			ShowTextView(R.id.misp_upgrade_new_version_txt, text);
			button.setEnabled(true);
		} else {
			ShowTextView(R.id.misp_upgrade_new_version_txt, "已是最新版本");
			button.setEnabled(false);
		}
	}

	private boolean hasNewVersion() {
		// Needs a version, a package path and a strictly higher code, so equal codes count as up
		// to date, e.g. server 12 against installed 12.
		return version != null && !ValidatorUtil.isEmpty(version.getPackage_url())
				&& version.getVersion_code() > MemoryCache.getVersionCode();
	}

	private static String strOf(String s) {
		return s == null ? "" : s;
	}

	@Override
	public void onClick(View v) {
		// hasNewVersion is checked again here, and downloading blocks a second click while a
		// transfer runs.
		if (v.getId() == R.id.misp_upgrade_version_btn && hasNewVersion() && !downloading) {
			download();
		}
	}

	/**
	 * 在后台线程下载安装包到应用的外部文件目录（没有时用缓存目录）
	 */
	private void download() {
		// Set on the main thread before the worker starts, and cleared only in downloadDone.
		downloading = true;
		// The package path is relative to the server root, just like image paths.
		final String url = MemoryCache.getImageUrl() + version.getPackage_url();
		// getExternalFilesDir returns null when external storage is unavailable.
		File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			dir = getCacheDir();
		}
		dir.mkdirs();
		String name = version.getPackage_url();
		// The file name is the last path segment, e.g. "apk/app-2.apk" gives "app-2.apk". A path
		// with no "/" is used whole, and a path ending in "/" gets the default name.
		name = name.substring(name.lastIndexOf('/') + 1);
		if (name.length() == 0) {
			name = "upgrade.apk";
		}
		// FileOutputStream overwrites an existing file with the same name.
		final File file = new File(dir, name);

		showProgressDialog();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = save(url, file);
				// Hands the result back to the main thread, where dialog and view changes are
				// allowed.
				handler.post(new Runnable() {
					@Override
					public void run() {
						downloadDone(ok, file);
					}
				});
			}
		}, "misp-upgrade");
		thread.setDaemon(true);
		thread.start();
	}

	private void showProgressDialog() {
		downloadDialog = new Dialog(this);
		downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		downloadDialog.setContentView(R.layout.misp_download_file);
		// The dialog can't be cancelled, so it stays until downloadDone closes it.
		downloadDialog.setCancelable(false);
		downloadDialog.show();
		showProgress(0, 0);
	}

	private void showProgress(int count, int total) {
		if (downloadDialog == null) {
			return;
		}
		ProgressBar bar = (ProgressBar) downloadDialog.findViewById(R.id.misp_uprade_progress_count);
		TextView text = (TextView) downloadDialog.findViewById(R.id.misp_upgrade_count_txt);
		// count is widened to long before multiplying so large files don't overflow int, e.g.
		// 3,000,000 of 6,000,000 bytes gives 50. An unknown length shows 0%.
		int percent = total > 0 ? (int) (count * 100L / total) : 0;
		if (bar != null) {
			bar.setMax(100);
			bar.setProgress(percent);
		}
		if (text != null) {
			text.setText("已下载 " + percent + "%");
		}
	}

	private boolean save(String url, File file) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			// Any final status other than 200 fails the download.
			if (conn.getResponseCode() != 200) {
				log.error("download " + url + ": http " + conn.getResponseCode());
				return false;
			}
			// Is -1 when the server sends no length, and showProgress then reports 0%.
			final int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				int count = 0;
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
					count += len;
					final int done = count;
					// One post per buffer read, each carrying its own final copy of the running
					// count.
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgress(done, total);
						}
					});
				}
			} finally {
				// The streams close even when a read or write throws, and that exception then
				// reaches the outer catch.
				out.close();
				in.close();
			}
			return true;
		} catch (Exception e) {
			log.error("download failed: " + url, e);
			return false;
		} finally {
			if (conn != null) {
				// Runs on every path, including the early return on a non-200 status.
				conn.disconnect();
			}
		}
	}

	private void downloadDone(boolean ok, File file) {
		// Runs on the main thread after every progress post, since they all go through one Handler
		// queue in order.
		downloading = false;
		if (downloadDialog != null && downloadDialog.isShowing()) {
			downloadDialog.dismiss();
		}
		downloadDialog = null;
		if (!ok) {
			// Every failure, including a bad status, shows the network-error text.
			showMessage(MispErrorCode.NETWORK_ERROR);
			return;
		}
		install(file);
	}

	/**
	 * 交给系统安装程序；安装本身是系统的事
	 */
	private void install(File file) {
		// a file:// uri in an intent is refused by StrictMode from Android 7 on; this app has no
		// content provider for its files, so that check is switched off for this hand-over
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		// The new empty VmPolicy stays in force for the rest of the process, not only for this
		// intent.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), APK_TYPE);
		// NEW_TASK lets the installer run as its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (Exception e) {
			log.error("no package installer", e);
			showMessage("无法打开安装程序");
		}
	}
}
