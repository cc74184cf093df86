/*
 * Draws a line chart of up to a few float readings on a canvas, with seven horizontal grid lines,
 * a dot for each reading, its clock time under the axis and its value above the dot. The
 * constructor reads all paddings and sizes from dimension resources, then init picks seven y-axis
 * labels and the pixel scales from the data's min and max. With no data, NullData supplies a fixed
 * label range chosen by TypeData. draw maps each value v to y = paddTop + yTable - yValues * (v -
 * min), so min sits on the bottom line and yLabels[6] on the top one. A new day label and a dashed
 * vertical line are drawn only where a reading's day differs from the previous reading's.
 */
package com.pribefen.ybytv.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.view.View;

import com.pribefen.ybytv.R;
import com.pribefen.ybytv.utils.TimeHelper;

import java.util.Calendar;

public class ShowTableView extends View {

	private Context context;
	private int TableWidth;
	private int TableHeight;
	/**
	 * time is read at the same index for every entry of list, so it must be at least as long as
	 * list.
	 */
	private float[] list;
	private String[] time;
	/**
	 * Casting to int truncates the bounds, so a max of 86.7 becomes 86.
	 */
	private int max;
	private int min;
	private int yStep;
	private int paddRight;// 数据右边的边距
	private int paddlift;// TableView左边的边距
	private int paddDown;// Tableview下部的距离
	private int paddTop;// Tableview顶部的距离
	private int textSize;
	private int lineSize;
	private int zlineSize;
	private int cSize;
	private int cSize1;
	/**
	 * Always seven grid values, rising from min by a fixed step.
	 */
	private int[] yLabels = new int[7];
	private int yTable;
	/**
	 * yValues is pixels per value unit; xValues is the horizontal pixel gap between consecutive
	 * readings.
	 */
	private float yValues;
	private float xValues;
	private int TypeData;// 类型数据

	public ShowTableView(Context context, float max, float[] list,
			int TableWidth, int TableHeight, float min, String[] time,
			int TypeData) {
		super(context);
		this.context = context;
		this.TableWidth = TableWidth;
		this.TableHeight = TableHeight;
		this.list = list;
		this.time = time;
		this.max = (int) max;
		this.min = (int) min;
		this.TypeData = TypeData;
		paddlift = (int) context.getResources().getDimension(
				R.dimen.table_TZlift);
		paddDown = (int) context.getResources().getDimension(
				R.dimen.table_down1);
		paddTop = (int) context.getResources().getDimension(R.dimen.table_top);
		textSize = (int) context.getResources().getDimension(
				R.dimen.table_textsize);
		lineSize = (int) context.getResources().getDimension(
				R.dimen.table_lineSize);
		zlineSize = (int) context.getResources().getDimension(
				R.dimen.table_ZlineSize);
		paddRight = (int) context.getResources().getDimension(
				R.dimen.table_right);
		cSize = (int) context.getResources().getDimension(R.dimen.table_csize);
		cSize1 = (int) context.getResources()
				.getDimension(R.dimen.table_cSize1);
		init();
	}

	/**
	 * 构造方法中的一些计算
	 */
	private void init() {
		// Plot height in pixels, between the top and bottom paddings.
		yTable = TableHeight - paddDown - paddTop;// 图表区域的高度
		// 自动生成
		if (list.length > 1) {
			if (max - min == 0) {
				for (int i = 0; i < 7; i++) {
					yLabels[i] = min + i;
				}
			} else {
				// Five steps plus one keeps the span covered after integer division. Example: max
				// 80, min 62 gives (18 / 5) + 1 = 4, labels 62, 66, …, 86.
				yStep = (max - min) / 5 + 1;
				// A zero step falls back to unit steps, the same as when max equals min.
				if (yStep == 0) {
					for (int i = 0; i < 7; i++) {
						yLabels[i] = min + i;
					}
				} else {
					for (int i = 0; i < 7; i++) {
						yLabels[i] = yStep * i + min;
					}
				}
			}
		} else if (list.length == 1) {
			// A single reading also gets unit steps starting at its truncated value.
			for (int i = 0; i < 7; i++) {
				yLabels[i] = min + i;
			}

		} else {
			NullData();
		}
		// Scales the span from min to the top label onto the plot height. With yTable 600 and
		// labels 62 to 86: 600 / 24 = 25 px per unit.
		if (yLabels[6] - min != 0) {
			yValues = (float) yTable / (float) (yLabels[6] - min);
		} else {
			yValues = (float) yTable / (float) (yLabels[6]);
		}
		// The integer division happens before the float assignment. Example: width 800 with
		// paddings 60 and 40 gives 700 / 7 = 100 px.
		xValues = (TableWidth - paddlift - paddRight) / 7;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#ffffff"));
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(textSize);
		paint.setStrokeWidth(lineSize);
		// 画横向线及纵坐标标签
		for (int i = 0; i < yLabels.length; i++) {
			// Each grid line runs from the left padding to the full width, and its label is drawn
			// at x 0 on the same y.
			canvas.drawLine(
					paddlift,
					(yTable - yValues * (float) (yLabels[i] - min) + paddTop),
					TableWidth,
					(yTable - yValues * (float) (yLabels[i] - min) + paddTop),
					paint);
			canvas.drawText(yLabels[i] + "", 0, (yTable - yValues
					* (float) (yLabels[i] - min)
					+ paddTop), paint);
		}
		// 画曲线
		Paint paint3 = new Paint();
		paint3.setAntiAlias(true);
		paint3.setColor(Color.parseColor("#ffffff"));
		paint3.setStrokeWidth(zlineSize);
		paint3.setTextSize(textSize);
		paint3.setStyle(Paint.Style.STROKE);
		// Joins consecutive readings, so n readings give n - 1 segments.
		for (int i = 0; i < (list.length - 1); i++) {
			canvas.drawLine(paddlift + xValues * i, yTable - yValues
					* (list[i] - min)
					+ paddTop, paddlift + xValues * (i + 1), yTable - yValues
					* (list[i + 1] - min)
					+ paddTop, paint3);
		}
		// 画 内圈圆点
		paint.reset();
		// Clears the grid paint's state for the filled inner dots; the later FILL style overrides
		// the STROKE set just before it.
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#ffffff"));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(lineSize);
		paint.setTextSize(textSize);
		paint.setStyle(Paint.Style.FILL);
		// 画时间与时间文字及虚线
		Paint paint2 = new Paint();
		paint2.setAntiAlias(true);
		paint2.setColor(Color.parseColor("#ffffff"));
		paint2.setStrokeWidth(lineSize);
		paint2.setTextSize(textSize);
		paint2.setStyle(Paint.Style.FILL);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setStyle(Paint.Style.STROKE);
		p.setColor(Color.parseColor("#ffffff"));// 颜色
		p.setStrokeWidth(lineSize);
		// Dashes of 5 px on and 5 px off, with a phase of 1.
		PathEffect effects = new DashPathEffect(
				new float[] { 5, 5, 5, 5 }, 1);
		p.setPathEffect(effects);// 设置画笔的效果
		Path path = new Path();
		// Holds the previous reading's day label, so a new day is detected by a change in text.
		String textTime = "";

		// 外圈圆点
		Paint paint4 = new Paint();
		paint4.setAntiAlias(true);
		paint4.setColor(Color.parseColor("#ffffff"));
		paint4.setStrokeWidth(lineSize);
		paint4.setTextSize(textSize);
		paint4.setStyle(Paint.Style.STROKE);
		// Each reading gets a filled inner dot of radius cSize and a stroked outer ring of radius
		// cSize1 at the same centre.
		for (int i = 0; i < list.length; i++) {
			canvas.drawCircle(paddlift + xValues * i,
					yTable - yValues * (list[i] - min) + paddTop, cSize,
					paint);
			canvas.drawCircle(paddlift + xValues * i,
					yTable - yValues * (list[i] - min) + paddTop,
					cSize1, paint4);
			Calendar ca = TimeHelper.fromDateTimeStr(time[i]);
			String timetxt = TimeHelper.decideTodayrYesterday(ca);
			String timemtxt = TimeHelper.toHMStr(ca);
			// The clock time sits 30 px below the plot, shifted 40 px left of the dot.
			canvas.drawText(timemtxt, paddlift + xValues * i - 40, yTable
					+ paddTop + 30, paint2);// 文本
			// On the same day as the previous reading only the value is drawn. On a new day a
			// dashed line and the day label at y 30 are added.
			if (textTime.equals(timetxt)) {
				// Whole values are printed without a fraction, so 70.0 shows "70" and 70.5 shows
				// "70.5". Zero values get no label in either branch.
				if (list[i] - (int) list[i] == 0) {
					if (list[i] != 0) {
						canvas.drawText((int) list[i] + "",
								paddlift + xValues * i, yTable
										- yValues * (list[i] - min)
										+ paddTop - cSize1, paint);
					}

				} else {
					if (list[i] != 0) {
						canvas.drawText(list[i] + "", paddlift + xValues * i,
								yTable - yValues * (list[i] - min)
										+ paddTop - cSize1, paint);
					}

				}
			} else {
				// The same Path collects every day line, so each drawPath also redraws the earlier
				// lines.
				path.moveTo(paddlift + xValues * i, 0);
				path.lineTo(paddlift + xValues * i, yTable + paddTop); // 上下间画一条垂直线
				canvas.drawPath(path, p);
				canvas.drawText(timetxt, paddlift + xValues * i, 30, paint);// 日期文本
				if (list[i] - (int) list[i] == 0) {
					if (list[i] != 0) {
						canvas.drawText((int) list[i] + "",
								paddlift + xValues * i, yTable
										- yValues * (list[i] - min)
										+ paddTop - cSize1, paint);
					}
				} else {
					if (list[i] != 0) {
						canvas.drawText(list[i] + "", paddlift + xValues * i,
								yTable - yValues * (list[i] - min)
										+ paddTop - cSize1, paint);
					}
				}
			}
			textTime = timetxt;
		}
	}

	/**
	 * 无数据时按类型设置默认的纵坐标范围
	 */
	void NullData() {
		// Each type sets fixed bounds with five equal steps. Example: type 1 gives step 10 and
		// labels 30 to 90. Type 5 gives step 2 and labels 0 to 12. Other TypeData values leave
		// yLabels unchanged.
		if (TypeData == 1)
		{
			max = 80;
			min = 30;
			yStep = (max - min) / 5;
			for (int i = 0; i < 7; i++) {
				yLabels[i] = yStep * i + min; //y轴的值
			}
		} else if (TypeData == 2) {
			max = 60;
			min = 10;
			yStep = (max - min) / 5;
			for (int i = 0; i < 7; i++) {
				yLabels[i] = yStep * i + min;
			}
		} else if (TypeData == 3) {
			max = 100;
			min = 10;
			yStep = (max - min) / 5;
			for (int i = 0; i < 7; i++) {
				yLabels[i] = yStep * i + min;
			}
		} else if (TypeData == 4) {
			max = 100;
			min = 10;
			yStep = (max - min) / 5;
			for (int i = 0; i < 7; i++) {
				yLabels[i] = yStep * i + min;
			}
		} else if (TypeData == 5) {
			max = 10;
			min = 0;
			yStep = (max - min) / 5;
			for (int i = 0; i < 7; i++) {
				yLabels[i] = yStep * i + min;
			}
		} else if (TypeData == 6) {
			max = 100;
			min = 10;
			yStep = (max - min) / 5;
			for (int i = 0; i < 7; i++) {
				yLabels[i] = yStep * i + min;
			}
		} else if (TypeData == 7) {
			max = 100;
			min = 10;
			yStep = (max - min) / 5;
			for (int i = 0; i < 7; i++) {
				yLabels[i] = yStep * i + min;
			}
		} else if (TypeData == 8) {
			// Step 800, so the labels run from 1000 to 5800.
			max = 5000;
			min = 1000;
			yStep = (max - min) / 5;
			for (int i = 0; i < 7; i++) {
				yLabels[i] = yStep * i + min;
			}
		}
	}

}
