package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's answer: errCode is its result code
 * (0 sent, -2 cancelled, -4 refused).
 */
public class BaseResp {
	public int errCode;
}
