package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's message request.
 */
public final class SendMessageToWX {

	/**
	 * transaction identifies the request, message is what is sent, scene
	 * where (1 timeline, 0 chat).
	 */
	public static class Req {
		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
