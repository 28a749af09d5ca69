package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's handler of answers.
 */
public interface IWXAPIEventHandler {
	void onResp(BaseResp resp);
}
