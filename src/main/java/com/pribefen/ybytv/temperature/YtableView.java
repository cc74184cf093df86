/*
 * Draws only the vertical scale labels 35 to 43 and a unit label, using the same value-to-height
 * mapping as the chart, but with the tableHIS_top padding. Its measured size is always the width
 * and height given to the constructor.
 */
package com.pribefen.ybytv.temperature;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.pribefen.ybytv.R;

public class YtableView extends View {
	private Paint tPaint;
	private int[] Y;
	private int Ymax = 43;
	private int Ymin = 35;
	private float tableWidth;
	private float tableHeight;
	private int textSize;//字体粗大小
	private int lineSize;//表格线宽度
	private int paddTop;
	private int paddDown;
	private float tableY;//表格纵轴长
	private float yValues;//y轴间隔值
	public YtableView(Context context,int width,int height) {
		super(context);
		this.tableWidth=width;
		this.tableHeight=height;
		this.textSize=context.getResources().getDimensionPixelSize(
                R.dimen.table_textsize);
		this.lineSize=context.getResources().getDimensionPixelSize(
                R.dimen.table_lineSize);
		this.paddTop=context.getResources().getDimensionPixelSize(
                R.dimen.tableHIS_top);
		this.paddDown=context.getResources().getDimensionPixelSize(
                R.dimen.table_down);
		init();
	}
	private void init(){
		// Y is only filled when still null, and the scale is computed from the constructor size a
		// single time.
		if(Y==null){
			Y=new int[]{35,37,39,41,43};
		}
		tableY = tableHeight-paddDown-paddTop;
		// With a plot height of 400 pixels and a range of 8, each degree is 50 pixels.
		yValues = tableY/(Ymax-Ymin);
		 tPaint = new Paint();
		tPaint.setAntiAlias(true);
		tPaint.setColor(Color.WHITE);
		tPaint.setStyle(android.graphics.Paint.Style.FILL);
		tPaint.setStrokeWidth(lineSize);
		tPaint.setTextSize(textSize);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		for(int i=0;i<Y.length;i++){
			canvas.drawText(Y[i]+"", 0,
					tableY-(Y[i]-Ymin)*yValues+paddTop, tPaint);
		}
        // The unit label uses a fixed baseline of 50 pixels, not the top padding.
        canvas.drawText("(℃)", 0, 50, tPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored, so the parent cannot shrink or stretch this view.
		setMeasuredDimension((int)tableWidth, (int)tableHeight);
	}

}
