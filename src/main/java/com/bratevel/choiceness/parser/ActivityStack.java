/*
 * Process-wide static stack of activities; removeActivity drops the first matching entry and does
 * nothing when it is absent.
 */
package com.bratevel.choiceness.parser;

import android.app.Activity;

import java.util.Stack;

/**
 * 打开中的页面栈
 */
public final class ActivityStack {

	private static Stack<Activity> activities = new Stack<Activity>();

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}
}
