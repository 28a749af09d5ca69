/*
 * Four kinds of side-menu entry, stored in ChannelItem's mode.
 */
package com.bratevel.choiceness.model;

/**
 * 侧边菜单条目的模式
 */
public enum ChannelMode {
	READENTRY, COLLECT, RECOMMEND, SETTING
}
