/*
 * Draws a row of evenly spaced dots centred vertically, like a page indicator, with the selected
 * dot in green and the others in grey. setDotCount sets how many dots there are and resets the
 * selection, and setSelectedIndex moves it. Both setters lead to postInvalidate, so a redraw is
 * scheduled.
 */
package com.bratevel.choiceness.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MyPointView extends View {
	private Paint normalPaint;
	private Paint selectedPaint;
	private int selectedIndex;
	private float dotRadius = 5f;
	private int dotCount;

	public MyPointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initPaints();
	}

	public MyPointView(Context context) {
		super(context);
		this.initPaints();
	}

	private void initPaints() {
		this.selectedPaint = new Paint();
		this.selectedPaint.setColor(Color.rgb(110, 191, 17));
		this.selectedPaint.setAntiAlias(true);
		this.normalPaint = new Paint();
		this.normalPaint.setColor(Color.rgb(170, 170, 170));
		this.normalPaint.setAntiAlias(true);
	}

	private static void drawDot(Canvas canvas, Paint p, float centerX,
			float centerY, float radius) {
		canvas.drawCircle(centerX, centerY, radius, p);
	}

	public final void setSelectedIndex(int index) {
		this.selectedIndex = index;
		this.postInvalidate();
	}

	public final void setDotCount(int count) {
		this.dotCount = count;
		// Changing the count always moves the highlight back to the first dot and redraws through
		// this call.
		this.setSelectedIndex(0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.dotCount > 0) {
			// The width left after padding and dot diameters is split into dotCount + 1 equal
			// gaps; width 100, no padding, three dots of radius 5 gives (100 - 30) / 4 = 17.5.
			float gapWidth = (this.getWidth() - this.dotRadius * 2f
					* this.dotCount - this.getPaddingLeft() - this
					.getPaddingRight()) / (this.dotCount + 1);
			float x = this.getPaddingLeft() + gapWidth;
			for (int i = 0; i < this.dotCount; ++i) {
				if (i == this.selectedIndex) {
					drawDot(canvas, this.selectedPaint, x, this.getHeight() / 2,
							this.dotRadius);
				} else {
					drawDot(canvas, this.normalPaint, x, this.getHeight() / 2,
							this.dotRadius);
				}
				// Each next x comes from i rather than being added up, so padding + (i + 1) *
				// (diameter + gap) + gap gives 45, then 72.5, for the example above.
				x = (2 * this.dotRadius + gapWidth) * (i + 1) + gapWidth
						+ this.getPaddingLeft();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
