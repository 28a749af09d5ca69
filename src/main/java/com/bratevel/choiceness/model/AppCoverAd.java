/*
 * Holds a cover ad's settings and image list; only the image list can be read back, through
 * getImageUrls.
 */
package com.bratevel.choiceness.model;

import java.util.List;

/**
 * 封面广告
 */
public class AppCoverAd {

	private String appCover;
	private String autoClose;
	private List<String> images;

	public void setAppCover(String appCover) {
		this.appCover = appCover;
	}

	public void setAutoClose(String autoClose) {
		this.autoClose = autoClose;
	}

	/**
	 * Returns the stored list itself.
	 */
	public List<String> getImageUrls() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}
}
