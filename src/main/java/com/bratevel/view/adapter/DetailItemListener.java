/*
 * Single callback taking an int position, called by DetailClickListener.
 */
package com.bratevel.view.adapter;

/**
 * 分栏列表中文章选中监听，position为文章在整页中的位置
 */
public interface DetailItemListener {

	void onPositionSelected(int position);
}
