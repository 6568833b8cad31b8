/*
 * Downloads a zipped game package over HTTP on a background thread, unpacks it into a per-package
 * folder on external storage, and then writes its version JSON beside the files. It also holds
 * small helpers for manifest metadata, string escaping and hiding the system bars. The flow starts
 * in preloadGame, which builds the target folder and keeps the version JSON in a static field.
 * downloadGameRes then starts a worker thread that writes game.zip and calls unzip, which extracts
 * it, deletes the zip, writes _version.json and notifies the launcher with "updateover". Progress
 * and version text pass between threads through static fields, so every preload shares them.
 */
package org.egret.launcher.JianShengSdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

@SuppressLint("InlinedApi")
class Utils {

	private static final String gameUrl = "http://h5game.example/mtapk/index.html";
	/**
	 * Latest download percentage, written by the download thread and read by timer tasks when they
	 * fire.
	 */
	private static double percent = 0;
	/**
	 * Version JSON saved by preloadGame and written to _version.json by unzip; null until a
	 * non-empty version has been parsed.
	 */
	private static String versionContent;

	/**
	 * Extracts each entry under outPathString, passing every name through resolveZipEntry so that
	 * a path resolving outside that folder aborts with IOException; existing files are
	 * overwritten.
	 */
	static void UnZipFolder(String zipFileString, String outPathString) throws Exception {
		ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
		ZipEntry zipEntry;
		String szName = "";
		while ((zipEntry = inZip.getNextEntry()) != null) {
			szName = zipEntry.getName();
			if (zipEntry.isDirectory()) {
				// Directory names end with a slash, so "img/ui/" becomes "img/ui" before mkdirs.
				szName = szName.substring(0, szName.length() - 1);
				File folder = resolveZipEntry(outPathString, szName);
				folder.mkdirs();
			} else {
				Log.e("", outPathString + File.separator + szName);

				File file = resolveZipEntry(outPathString, szName);
				if (!file.exists()) {
					Log.e("", "Create the file:" + outPathString + File.separator + szName);
					// Creates missing parent folders, since a file entry may come before its
					// directory entry or have none at all.
					file.getParentFile().mkdirs();
					file.createNewFile();
				}
				// 获取文件的输出流
				FileOutputStream out = new FileOutputStream(file);
				int len;
				byte[] buffer = new byte[1024];
				// 读取（字节）字节到缓冲区
				while ((len = inZip.read(buffer)) != -1) {
					// 从缓冲区（0）位置写入（字节）字节
					out.write(buffer, 0, len);
					out.flush();
				}
				out.close();
			}
		}
		inZip.close();
	}

	/**
	 * Compares canonical paths, which resolve ".." and links: with base /data/g, entry "../x"
	 * becomes /data/x, fails the /data/g/ prefix test and throws.
	 */
	private static File resolveZipEntry(String outPathString, String entryName) throws IOException {
		String basePath = new File(outPathString).getCanonicalPath();
		File target = new File(outPathString + File.separator + entryName);
		String targetPath = target.getCanonicalPath();
		// Adds the separator so that a sibling such as /data/gx does not pass as inside /data/g.
		String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!targetPath.equals(basePath) && !targetPath.startsWith(basePrefix)) {
			throw new IOException("Zip entry is outside of the target directory: " + entryName);
		}
		return target;
	}

	/**
	 * 字符串转为UniCode
	 * @param gbString
	 * @return
     */
	static String chineaseToUnicode(String gbString) {
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < gbString.length(); i++) {
			char c = gbString.charAt(i);
			if (c >= 0x4E00 && c <= 0x9FA5) {
				stringBuilder.append("\\u").append(Integer.toHexString(c));
			} else {
				stringBuilder.append(gbString.charAt(i));
			}
		}
		return stringBuilder.toString();
	}

	/**
	 * 简单字符串URL转化为文件路径
	 * @param url
	 * @return
	 */
	static String getFileDirByUrl(String url) {
		String tempUrl = url.substring(0, url.lastIndexOf("/") + 1);
		tempUrl = tempUrl.replaceFirst("://", "/");
		return tempUrl.replace(":", "#0A");
	}

	/**
	 * 获取应用的配置项内容
	 * @param context 上下文环境
	 * @param key
     * @return
     */
	static String getMetaData(Activity context, String key) {
		Object obj = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			obj = appInfo.metaData.get(key);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Returns null when the key is absent or the package lookup fails.
		return obj != null?obj.toString():null;
	}

	/**
	 * 隐藏上下导航栏
	 * @param context
     */
	static void hideNavigation(Activity context) {
		// Sets the flags through the window's layout params rather than the decor view; immersive
		// mode keeps the bar hidden while the user interacts.
		Window _window = context.getWindow();
		WindowManager.LayoutParams params = _window.getAttributes();
		params.systemUiVisibility =
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
						| View.SYSTEM_UI_FLAG_IMMERSIVE; // keep it hidden while interacting
		_window.setAttributes(params);
	}

	@SuppressLint("InlinedApi")
	static void hideNavigationKeys(Activity activity) {
		// Lays content out behind the status and navigation bars and hides both.
		int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN;
		// Sticky immersive mode exists from KitKat on; older versions fall back to dimming the
		// bars with low profile.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		else
			uiFlags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
		activity.getWindow().getDecorView().setSystemUiVisibility(uiFlags);
	}

	/**
	 * 预加载游戏（下载、解压）
	 * @param context 上下文环境
	 * @param packageUrl 游戏包地址
	 * @param versionJson 游戏版本信息内容（JSON）
     */
	static void preloadGame(final MainActivity context, String packageUrl, String versionJson) {
		// This path must match the one rebuilt in unzip, because _version.json is written there.
		String gameResPath = "/sdcard/.a-egret/" + context.getPackageName() + "_151/";
		String curFileDir = getFileDirByUrl(gameUrl);
		gameResPath += curFileDir;
		File gameResFolder = new File(gameResPath);
		if (!gameResFolder.exists()) {
			gameResFolder.mkdirs();
		}
		try {
			JSONObject lastObj = new JSONObject(versionJson);
			String version = lastObj.getString("version");
			// Read only so that JSON without packageUrl throws; in that case, as with a missing or
			// empty version, versionContent keeps its earlier value.
			lastObj.getString("packageUrl");
			if (!"".equals(version)) {
				versionContent = versionJson;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Utils", "exception: " + e.toString());
		}
		downloadGameRes(context, packageUrl, gameResPath);
	}

	/**
	 * 下载游戏包
	 * @param context 上下文环境
	 * @param resUrl 游戏包地址
	 * @param gameResPath 游戏包保存目录
     */
	@SuppressLint("ShowToast")
	static void downloadGameRes(final MainActivity context, final String resUrl, final String gameResPath) {
		final String downFile = gameResPath + "game.zip";
		File deleteFile = new File(downFile);
		// Deletes any old zip first, because the stream below opens in append mode and would
		// otherwise add to the stale bytes.
		if (deleteFile.exists()) {
			Log.e("Utils", "downloadGameRes：tempFile is delete" + deleteFile.delete());
		}
		final File gameFile = new File(downFile);
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean unzip = false;
				HttpURLConnection urlConn = null;
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					urlConn = (HttpURLConnection) new URL(resUrl).openConnection();// 打开http链接
					// Held as a double so that curLen / totalLen divides in floating point; 2048
					// of 8192 bytes gives 25.0.
					double totalLen = urlConn.getContentLength();
					if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						is = urlConn.getInputStream();
						fos = new FileOutputStream(gameFile, true);
						int len;
						int curLen = 0;
						byte[] buff = new byte[1024 * 4];
						Timer dlPercentTimer = new Timer();
						while ((len = is.read(buff)) != -1) {
							curLen += len;
							percent = Math.floor(curLen / totalLen * 100);
							// Each chunk schedules a task 200 ms ahead on the same timer, and that
							// task sends the value percent holds when it runs, not when it was
							// scheduled.
							dlPercentTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									context.getLauncher.callExternalInterface("download", "" + percent);
								}
							}, 200);
							fos.write(buff, 0, len);
						}
						unzip = true;
					}
				} catch (IOException e) {
					// On a network or write error unzip stays false, so extraction is skipped and
					// the user is asked to retry.
					Log.e("Utils", "exception: " + e.getMessage());
					showRetryToast(context);
				} finally {
					try {
						if (fos != null) {
							fos.close(); // 关闭流
						}
						if (is != null) {
							is.close();
						}
						if (urlConn != null) {
							urlConn.disconnect(); // 断开连接
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A failure while closing returns before unzip, even if the download
						// finished.
						return;
					}
				}
				if (unzip) {
					unzip(context, gameFile);
				}
			}
		}).start();
	}

	private static void showRetryToast(final MainActivity context) {
		// Toasts must be shown on the UI thread, while callers run on the download thread.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, "网络连接出现问题，请退出重试", Toast.LENGTH_LONG).show();
			}
		});
	}

	static void unzip(final MainActivity context, final File file) {
		String zipFileString = file.getPath();
		// Extracts next to game.zip, which is the game resource folder.
		String outPathString = file.getParent() + "/";
		try {
			UnZipFolder(zipFileString, outPathString);
		} catch (Exception e) {
			e.printStackTrace();
			showRetryToast(context);
			return;
		}
		// Removes the zip only after extraction has succeeded.
		file.delete();
		String gameResPath = "/sdcard/.a-egret/" + context.getPackageName() + "_151/";
		String curFileDir = getFileDirByUrl(gameUrl);
		gameResPath += curFileDir;
		File versionFile = new File(gameResPath + "/_version.json");
		if (versionContent != null) {
			try {
				if (!versionFile.exists()) {
					versionFile.createNewFile();
				}
				// Mode "rwd" writes content through to storage on each update; seek and
				// setLength(0) clear older, longer content before the write.
				RandomAccessFile versionFileRd = new RandomAccessFile(versionFile, "rwd");
				try {
					versionFileRd.seek(0);
					versionFileRd.setLength(0);
					versionFileRd.write(versionContent.getBytes());
				} finally {
					versionFileRd.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Signals completion even when no version text was stored.
		context.getLauncher.callExternalInterface("updateover", "");
	}
}
