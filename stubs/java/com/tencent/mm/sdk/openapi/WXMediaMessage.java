package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's message.
 */
public class WXMediaMessage {
	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(WXWebpageObject object) {
		this.mediaObject = object;
	}
}
