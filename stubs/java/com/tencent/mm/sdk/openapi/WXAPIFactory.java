package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the WeChat SDK's factory. The API it makes answers as an
 * installed WeChat that takes every request; the last one taken is kept in
 * lastRequest. An answer intent carries its result code in the extra
 * RESULT_CODE.
 */
public final class WXAPIFactory {

	public static final String RESULT_CODE = "wxapi_result_code";

	public static SendMessageToWX.Req lastRequest;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(RESULT_CODE)) {
					return false;
				}
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra(RESULT_CODE, 0);
				handler.onResp(resp);
				return true;
			}

			public boolean isWXAppInstalled() {
				return true;
			}

			public boolean sendReq(SendMessageToWX.Req request) {
				lastRequest = request;
				return true;
			}
		};
	}
}
