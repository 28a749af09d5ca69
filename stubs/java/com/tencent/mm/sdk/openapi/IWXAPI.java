package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * Stand-in for the WeChat SDK's API object (WeChat is another app on the
 * phone). Only the members the app calls.
 */
public interface IWXAPI {

	/** registers the app with WeChat */
	boolean registerApp(String appId);

	/** hands the handler the answer an intent from WeChat carries */
	boolean a(Intent intent, f handler);

	/** whether WeChat is installed */
	boolean a();

	/** sends a request to WeChat */
	boolean a(j request);
}
