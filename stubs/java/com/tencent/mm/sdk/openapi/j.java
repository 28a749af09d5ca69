package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's message request: a is the transaction,
 * b the message, c_2 the scene (1 timeline, 0 chat).
 */
public class j {
	public String a;
	public WXMediaMessage b;
	public int c_2;
}
