/*
 * Draws a weekly weight chart from parallel arrays of values and date-time strings. The
 * constructor stores the sizes and dimension resources. init then derives seven y-axis ticks, the
 * pixels per kilogram and the column width once. draw maps each value with y = paddTop + yTable -
 * (value - min) * yValues. It paints a grid line and label per tick, segments between consecutive
 * days up to today, a marker and value for each non-zero day, and a label under each column.
 */
package com.pribefen.ybytv.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.pribefen.ybytv.R;
import com.pribefen.ybytv.utils.TimeHelper;

import java.util.Calendar;

public class WeightHistableView extends View {
	private Context context;
	private float[] data;
	private String[] date;
	/**
	 * Always seven ticks; the last one marks the top of the plot area.
	 */
	private int[] yTicks = new int[7];
	private float yValues;
	private float xValues;
	private float yTable;
	private int min, max, yStep;
	private int TableWidth, TableHeight;

	private int paddTop;
	private int paddlift;
	private int paddDown;
	private int textSize, lineSize, zlineSize, csize, csize1;

	/**
	 * weight is the width in pixels; datas and date1 must have equal length, because draw indexes
	 * both by the same position.
	 */
	public WeightHistableView(Context context, int weight, int height,
			float max2, float min2, float[] datas, String[] date1) {
		super(context);
		this.context = context;
		this.TableWidth = weight;
		this.TableHeight = height;
		data = datas;
		date = date1;
		max = (int) max2;
		min = (int) min2;
		paddlift = context.getResources().getDimensionPixelSize(R.dimen.table_TZlift);
		paddDown = context.getResources().getDimensionPixelSize(R.dimen.table_down1);
		paddTop = context.getResources().getDimensionPixelSize(R.dimen.tableHIS_top);
		textSize = context.getResources().getDimensionPixelSize(R.dimen.table_textsize);
	    lineSize = context.getResources().getDimensionPixelSize(R.dimen.table_lineSize);
		zlineSize = context.getResources().getDimensionPixelSize(R.dimen.table_ZlineSize);
		csize = context.getResources().getDimensionPixelSize(R.dimen.table_csize);
		csize1 = context.getResources().getDimensionPixelSize(R.dimen.table_cSize1);
		init();
	}

	private void init() {
		yTable = TableHeight - paddDown - paddTop;
		// The integer division happens before the float store, so the column width is truncated: a
		// width minus padding of 1436 gives 205, not 205.14.
		xValues = (TableWidth - paddlift) / 7;
		// With non-negative weights, a sum of 0 means every value is 0, as in a week with no
		// records, and that case gets the fixed scale below.
		if ((min + max) != 0) {
			int distance = (max - min);
			// A flat range or a range of up to 6 kg gets one tick per kg, from min to min+6.
			if (distance == 0) {
				for (int i = 0; i < 7; i++) {
					yTicks[i] = min + i;
				}
			} else {
				// Rounds distance/6 up so that six steps cover the whole range: min 58 and max 65
				// give distance 7, step 2 and ticks 58 to 70.
				yStep = (distance + 5) / 6;
				if (yStep == 0) {
					for (int i = 0; i < 7; i++) {
						yTicks[i] = min + i;
					}
				} else {
					for (int i = 0; i < 7; i++) {
						yTicks[i] = yStep * i + min;
					}
				}
			}
		} else {
			// yStep is 10 here, so the ticks run from 30 to 90 even though max is set to 80.
			max = 80;
			min = 30;
			yStep = (max - min) / 5;
			for (int i = 0; i < 7; i++) {
				yTicks[i] = yStep * i + min;
			}
		}
		if (yTicks[6] - min != 0
				) {
			// Pixels per kilogram across the whole tick span: a 500 px plot with ticks 58 to 70
			// gives about 41.7.
			yValues = yTable / (float) (yTicks[6] - min);
		} else {
			yValues = yTable / (float) yTicks[6];
		}
		xValues = (TableWidth - paddlift) / 7;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		// 线
		Paint paint = new Paint();// 创建画笔
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setTextSize(textSize);
		paint.setStrokeWidth(lineSize);
		// 字体
		Paint paint3 = new Paint();// 创建画笔
		paint3.setAntiAlias(true);
		paint3.setColor(Color.WHITE);
		paint3.setStyle(Paint.Style.FILL);// 实心
		paint3.setTextSize(textSize);
		paint3.setStrokeWidth(lineSize);

		for (int i = 0; i < yTicks.length; i++) {
			// min sits at the bottom edge of the plot and yTicks[6] at paddTop; each label goes 4
			// px above its line at the left edge.
			canvas.drawLine(paddlift, yTable - yValues
					* (yTicks[i] - min) + paddTop, TableWidth, yTable - yValues
					* (yTicks[i] - min) + paddTop, paint);
			canvas.drawText(new StringBuilder(String.valueOf(yTicks[i]))
					.toString(), 0, yTable - yValues * (yTicks[i] - min)
					+ paddTop - 4, paint3);
		}
		canvas.drawText("(kg)", 0, 30, paint3);
		Paint paintz = new Paint();// 创建画笔
		paintz.setAntiAlias(true);
		paintz.setColor(Color.WHITE);
		paintz.setStyle(Paint.Style.STROKE);
		paintz.setTextSize(textSize);
		paintz.setStrokeWidth(zlineSize);
		for (int i = 0; i < data.length - 1; i++) {
			Calendar ca = TimeHelper.fromDateTimeStr(date[i]);
			// A segment from day i to day i+1 is drawn only when day i is before now, so no
			// segment starts at today or a future day; the loop stops one short so that i+1 stays
			// in range.
			if(TimeHelper.comparDate(Calendar.getInstance(), ca)>0){
			canvas.drawLine(paddlift + xValues * i, yTable
					- (data[i] - min) * yValues + paddTop, paddlift + xValues
					* (i + 1), yTable - (data[i + 1] - min) * yValues + paddTop,
					paintz);
			}
		}

		// 画圆
		Paint paint1 = new Paint();// 创建画笔
		paint1.setAntiAlias(true);
		paint1.setColor(Color.WHITE);
		paint1.setStyle(Paint.Style.STROKE);
		paint1.setTextSize(textSize);
		paint1.setStrokeWidth(lineSize);

		paint1.setStyle(Paint.Style.FILL);
		Paint paint2 = new Paint();// 创建画笔
		paint2.setAntiAlias(true);
		paint2.setColor(Color.WHITE);
		paint2.setStyle(Paint.Style.STROKE);
		paint2.setTextSize(textSize);
		paint2.setStrokeWidth(lineSize);
		for (int i = 0; i < data.length; i++) {
			// Zero values, used for days without a record, get no marker and no label.
			if(data[i]!=0){
			canvas.drawCircle(paddlift + xValues * i, yTable
					- (data[i] - min) * yValues + paddTop, csize, paint1);
			canvas.drawCircle(paddlift + xValues * i, yTable
					- (data[i] - min) * yValues + paddTop, csize1, paint2);
			// Whole values print without a decimal part: 60.0 shows as 60, while 60.5 shows as
			// 60.5.
			if((int)data[i]-data[i]==0){
				canvas.drawText(new StringBuilder(String.valueOf((int)data[i])).toString(),
						paddlift + xValues * i, yTable - (data[i] - min)
						* yValues - csize1 + paddTop, paint1);
			}else{
			canvas.drawText(new StringBuilder(String.valueOf(data[i])).toString(),
					paddlift + xValues * i, yTable - (data[i] - min)
							* yValues - csize1 + paddTop, paint1);
			}
			}
		}
		Paint paint4 = new Paint();// 创建画笔
		paint4.setAntiAlias(true);
		paint4.setColor(Color.WHITE);
		paint4.setTextSize(textSize);
		paint4.setStrokeWidth(lineSize);

		paint4.setStyle(Paint.Style.FILL);
		for (int i = 0; i < date.length; i++) {
			
            // Every date gets a label, recorded or not, placed 30 px left of its column and 30 px
            // below the bottom of the plot.
            Calendar ca=TimeHelper.fromDateTimeStr(date[i]);
            String timetxt=TimeHelper.getDayOfMonth(ca);
			canvas.drawText(timetxt,
					paddlift + xValues * i-30, yTable + paddTop
							+ 30, paint4);

		}
	}
}
