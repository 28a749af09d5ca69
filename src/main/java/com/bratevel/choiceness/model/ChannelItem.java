/*
 * Describes one side-menu entry: its position, title, icon image address and a ChannelMode value.
 */
package com.bratevel.choiceness.model;

/**
 * 侧边菜单条目
 */
public class ChannelItem {

	private int index;
	private String title;
	/**
	 * Icon address; ChannelAdapter downloads it when it starts with http and no local file
	 * decodes.
	 */
	private String image;
	private ChannelMode mode;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public ChannelMode getMode() {
		return mode;
	}

	public void setMode(ChannelMode mode) {
		this.mode = mode;
	}
}
