/*
 * Reads and writes small settings in private SharedPreferences files. Four guide-page flags share
 * the "GuideStatus" file under separate keys, font size is read from "FontSize", and a login
 * status int is kept in "weiboStatus". Each setter opens the preferences, writes one key and
 * commits immediately.
 */
package com.bratevel.choiceness.parser;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppPrefs {

	/** 菜单栏引导页*/
	public static void setMenuGuideStatus(Context context, boolean isShow) {
		final String PREFS_NAME = "GuideStatus";
		final SharedPreferences setting = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		// commit() writes synchronously and returns a boolean that is ignored here, so a failed
		// write goes unnoticed.
		setting.edit().putBoolean("menu_guide_status", isShow).commit();
	}

	/** 主界面引导页*/
	public static void setMainGuideStatus(Context context, boolean isShow) {
		final String PREFS_NAME = "GuideStatus";
		final SharedPreferences setting = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		setting.edit().putBoolean("main_guide_status", isShow).commit();
	}

	/** 收藏引导页*/
	public static void setFavGuideStatus(Context context, boolean isShow) {
		final String PREFS_NAME = "GuideStatus";
		final SharedPreferences setting = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		setting.edit().putBoolean("fav_guide_status", isShow).commit();
	}

	/** 阅读页引导页*/
	public static void setReadGuideStatus(Context context, boolean isShow) {
		final String PREFS_NAME = "GuideStatus";
		final SharedPreferences setting = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		setting.edit().putBoolean("read_guide_status", isShow).commit();
	}

	/** 获取字体大小 */
	public static int getFontSize(Context context) {
		final SharedPreferences setting = context.getSharedPreferences(
				"FontSize", Context.MODE_PRIVATE);
		// Only a reader exists here. If nothing has ever been stored under "size", the font size
		// is 14.
		return setting.getInt("size", 14);
	}

	/** 获取微博授权状态 */
	public static int getLoginStatus(Context context) {
		final String PREFS_NAME = "weiboStatus";
		final SharedPreferences setting = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		// Returns -1 when no status has been stored yet, so -1 means never set.
		return setting.getInt("login_status", -1);
	}

	/** 设置微博授权状态 */
	public static void setLoginStatus(Context context, int loginStatus) {
		final String PREFS_NAME = "weiboStatus";
		final SharedPreferences setting = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		// Overwrites the value that getLoginStatus reads. Both use the same file name and key, so
		// the two must stay in step.
		setting.edit().putInt("login_status", loginStatus).commit();
	}

}
