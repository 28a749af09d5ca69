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
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	/** whether WeChat is installed */
	boolean isWXAppInstalled();

	/** sends a request to WeChat */
	boolean sendReq(SendMessageToWX.Req request);
}
