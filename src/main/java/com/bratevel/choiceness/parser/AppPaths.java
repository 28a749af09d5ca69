/*
 * Builds file-system path strings under one root on external storage, plus a few device, version
 * and color helpers. getExternalRootDir gives root/bratevel/online; getCachePath and getCollectDir
 * add "cachepath" and "collectpath" to it. The per-feature getters then append category, article
 * or image-name segments, using getFileName to cut a URL down to its last segment. Nothing here
 * creates directories: the FileUtils writers make parent folders when they get these strings. The
 * other methods read the app version, SDK level, device model and a device identifier, or pick a
 * color by position.
 */
package com.bratevel.choiceness.parser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import java.io.File;

public final class AppPaths {
	/**
	 * Seven ARGB colors indexed by getColor; valid positions are 0 through 6.
	 */
	private static int[] colors = new int[] { 0xFF207CE1, 0xFFFE2B62, 0xFFDE1C24,
			0xFF6B2EE3, 0xFF84AE02, 0xFFFF5E00, 0xFF06B2BA };
	public static ImageView shownActionView = null;

	/**
	 * Storage state is read on every call, so each path getter reflects the current mount state
	 * rather than a cached value.
	 */
	private static String getExternalRootDir() {
		String state = Environment.getExternalStorageState();
		String mExternalStorageDir = null;

		if (state.equals(Environment.MEDIA_MOUNTED)) {
			mExternalStorageDir = Environment.getExternalStorageDirectory()
					.toString();
		}
		return mExternalStorageDir + File.separator + "bratevel"
				+ File.separator + "online";
	}

	public static String getAppPushDir() {
		return getCollectDir() + File.separator + "apppush";
	}

	private static String getCollectDir() {
		return getExternalRootDir() + File.separator + "collectpath";
	}

	// return cache/category/.item_category.dll
	public static String getCategoryFilePath(String category) {
		// FileUtils.deleteRecursively skips any file with exactly this name, so clearing a
		// category's cache folder leaves this file in place.
		return getCachePath() + File.separator + category + File.separator
				+ ".item_category.dll";
	}

	public static String getCategoryIconPath() {
		return getCollectDir() + File.separator + "appicon" + File.separator
				+ "category.png";
	}

	public static String getCachePath() {
		return getExternalRootDir() + File.separator + "cachepath";
	}

	public static String getAppPushFilePath() {
		return getAppPushDir() + File.separator + "apppush.pep";
	}

	// return cache/category/images/imagename
	public static String getImagePath(String category, String imageUrl) {
		return getCachePath() + File.separator + category + File.separator
				+ "images" + File.separator + getFileName(imageUrl);
	}

	// return cache/banner/category/imagename
	public static String getBannerImagePath(String category, String imageUrl) {
		return getCachePath() + File.separator + "banner" + File.separator
				+ category + File.separator + getFileName(imageUrl);
	}

	// return cache/banner/adplists.pep
	public static String getBannerListPath() {
		return getCachePath() + File.separator + "banner" + File.separator
				+ "adplists.pep";

	}

	// return collect/favorites/.category.item_category.dll
	public static String getFavoriteCategoryPath(String category) {
		// The category sits between two dots, so "news" gives ".news.item_category.dll". That name
		// does not equal ".item_category.dll", so the deleteRecursively exemption does not cover
		// it.
		return getCollectDir() + File.separator + "favorites" + File.separator
				+ "." + category + ".item_category.dll";
	}

	// return cache/category/content/.articleid_article{".pep"}
	public static String getArticlePath(String category, String articleId) {
		return getCachePath() + File.separator + category + File.separator
				+ "content" + File.separator + "." + articleId + "_article.pep";
	}

	// return collect/favorites/content/.articleid_article{".pep"}
	public static String getFavoriteArticlePath(String articleId) {
		return getCollectDir() + File.separator + "favorites" + File.separator
				+ "content" + File.separator + "." + articleId
				+ "_article.pep";
	}

	// return collect/favorites/collect.map
	public static String getFavoriteCollectMapPath() {
		return getCollectDir() + File.separator + "favorites" + File.separator
				+ "collect.map";
	}

	public static String getAppIconDir() {
		return getCollectDir() + File.separator + "appicon";
	}

	public static String getTemplatePath(String TemplateName) {
		return getCollectDir() + File.separator + "template" + File.separator
				+ TemplateName;
	}

	public static String getWebIconPath(String websiteName) {
		return getExternalRootDir() + File.separator + "webicon"
				+ File.separator + websiteName;
	}

	// xxxx/xxxx/name --- return name
	public static String getFileName(String url) {
		return url.substring(url.lastIndexOf("/") + 1);
	}

	// return collect/favorites/images/imagename
	public static String getFavoriteImagePath(String imageUrl) {
		return getCollectDir() + File.separator + "favorites" + File.separator
				+ "images" + File.separator + getFileName(imageUrl);
	}

	public static String getReadMapPath() {
		return getCollectDir() + File.separator + "favorites" + File.separator
				+ "read.map";
	}

	public static String getIsReadMapPath() {
		// This file sits under cachepath/favorites, while read.map sits under
		// collectpath/favorites.
		return getCachePath() + File.separator + "favorites" + File.separator
				+ "isread.map";
	}

	// 构造临时HTML缓存[ "temphtml_articleId" ]
	public static String getTempHtmlPath(String articleId) {
		// Dots are stripped from the id, e.g. "12.5" gives "temphtml_125"; ids that differ only by
		// dots map to the same file.
		return getCollectDir() + File.separator + "template" + File.separator
				+ "temphtml_" + articleId.replace(".", "");
	}

	public static String getCoverDir() {
		return AppPaths.getExternalRootDir() + "/conver";
	}

	// 启动图的本地路径，LaunchTask下载到这里，SplashActivity从这里显示
	public static String getCoverImagePath(String imageUrl) {
		// Only the URL's last segment is kept, so two image URLs ending in the same file name
		// share one local file.
		return getCoverDir() + "/" + getFileName(imageUrl);
	}

	public static String getCoverAdJsonPath() {
		return AppPaths.getCoverDir() + "/ad.json";
	}

	public static String getWeiboDir() {
		return AppPaths.getExternalRootDir() + "/weibo";
	}

	public static int getColor(int position) {
		// Out-of-range positions fall back to the first color: with seven entries, position 7 or
		// -1 returns colors[0].
		if (position >= 0 && position <= colors.length - 1) {
			return colors[position];
		} else {
			return colors[0];
		}

	}

	public static String getLastLoadTimePath(String category) {
		return getCachePath() + File.separator + category + File.separator
				+ ".lastloadtime";
	}

	public static double getAppVersion(Context context) {
		double versionCode = -1;
		try {
			String pkName = context.getPackageName();
			// versionName must be a plain decimal: "2.1" gives 2.1, while "2.1.3" fails to parse
			// and the method returns -1.
			versionCode = Double.parseDouble(context.getPackageManager()
					.getPackageInfo(pkName, 0).versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static String getSdkVersion() {
		return android.os.Build.VERSION.SDK;
	}

	public static String getDeviceModel() {
		return android.os.Build.MODEL;
	}

	public static String getDeviceId(Context context) {
		// Tries the telephony device id first. If that is null, it uses the Wi-Fi MAC with colons
		// removed plus a trailing "m", e.g. "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeffm". If both
		// are null, it returns null.
		String deviceId = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		if (deviceId == null) {
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			String mac = info.getMacAddress();
			if (mac != null) {
				deviceId = mac.replace(":", "").trim();
				deviceId += "m";
			}
		}
		return deviceId;
	}

	public static Bitmap decodeBitmap(String path) {
		// BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, so
		// callers must check for null.
		return BitmapFactory.decodeFile(path);
	}

}
