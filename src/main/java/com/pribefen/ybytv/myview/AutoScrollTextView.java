package com.pribefen.ybytv.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

// A one-line notice that moves its text once from the right edge out past the left edge, then
// calls onFinish(). Clearing isRun stops it.
public class AutoScrollTextView extends TextView {
	public boolean isRun = true;
	private float x = Float.NaN;

	public AutoScrollTextView(Context context) {
		super(context);
		setSingleLine();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!isRun) {
			return;
		}
		String text = getText().toString();
		Paint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		if (Float.isNaN(x)) {
			x = getWidth();
		}
		Paint.FontMetrics fm = paint.getFontMetrics();
		canvas.drawText(text, x, (getHeight() - fm.ascent - fm.descent) / 2, paint);
		x -= 3;
		if (x < -paint.measureText(text)) {
			onFinish();
		} else {
			postInvalidateDelayed(20);
		}
	}

	// Called once when the text has gone past the left edge.
	public void onFinish() {
		isRun = false;
	}
}
