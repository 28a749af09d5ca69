/*
 * Seek bar listener that turns the bar position into a font size, saves it in the FontSize
 * preferences, and applies it to every page at once.
 */
package com.bratevel.choiceness.reader;

import android.content.Context;
import android.widget.SeekBar;

/**
 * 调整字体大小：保存并应用到所有页面
 */
final class FontSizeListener implements SeekBar.OnSeekBarChangeListener {

	final ContentActivity activity;

	FontSizeListener(ContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress is offset by 14, so position 0 gives size 14 and position 6 gives 20.
		int size = progress + 14;
		// commit() writes synchronously on every change, including changes not made by the user,
		// since fromUser is not checked.
		activity.getSharedPreferences("FontSize", Context.MODE_PRIVATE).edit()
				.putInt("size", size).commit();
		activity.pageView.setFontSizeAll(size);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
