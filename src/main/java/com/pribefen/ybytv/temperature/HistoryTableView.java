/*
 * Draws a temperature history chart on a canvas: horizontal grid lines at fixed tick values, a
 * polyline joining the readings, a colored dot and value label for each reading, and its time
 * below the chart. The constructor reads pixel sizes from dimension resources, and init() then
 * derives the x step, the plot height and the y scale. draw() maps every temperature through the
 * same formula, y = plotHeight - (t - Ymin) * yScale + paddTop, so 35 sits at the bottom of the
 * plot area and 43 at the top. onMeasure reports the width and height this object stores, not the
 * ones the parent offers.
 */
package com.pribefen.ybytv.temperature;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.pribefen.ybytv.R;
import com.pribefen.ybytv.models.TemperatureM;
import com.pribefen.ybytv.utils.TimeHelper;

import java.util.List;

/**
 * 温度 表格，图形产生的类
 */
public class HistoryTableView extends View {
	/**table 的宽，高*/
	private float tableWidth, tableHeight;
	
	/**网格、文字、折线和点的画笔*/
	private Paint gridPaint, timePaint, valuePaint, linePaint, pointPaint, pointRingPaint;
	/**x轴步长*/
	private float xStep;
	/**温度比例*/
	private float yScale;
	/**表格绘制高度*/
	private float plotHeight;
	/** 最大值 最小值*/
	private int Ymax = 43, Ymin = 35;
	
	/** 文字、线条、点的尺寸与边距*/
	private int textSize,lineSize,mainLineSize,pointSize,pointRingSize,paddLift,paddDown,paddTop;
	
	/**第一个点的偏移量*/
	private int pointOffset = 12;
	/** 温度数据y轴刻度的值 */
	private int[] tickValues; 
	/**显示的温度数据*/
	private List<TemperatureM> tempdata;

	/**
	 * 表格绘制功能
	 * @param context
	 * @param tableWidth table的整个宽度
	 * @param tableHeight table的整个高度
	 * @param tempdata 要绘制的温度数据
	 */
	public HistoryTableView(Context context,int tableWidth, int tableHeight, 
			List<TemperatureM> tempdata) {
		super(context);
		this.tableWidth = tableWidth;
		this.tableHeight = tableHeight;
		this.tempdata = tempdata;
		textSize=context.getResources().getDimensionPixelSize(R.dimen.table_textsize);
		lineSize=context.getResources().getDimensionPixelSize(R.dimen.table_lineSize);
		mainLineSize=context.getResources().getDimensionPixelSize(R.dimen.table_ZlineSize);
		pointSize=context.getResources().getDimensionPixelSize(R.dimen.table_csize);
		pointRingSize=context.getResources().getDimensionPixelSize(R.dimen.table_cSize1);
		paddLift=context.getResources().getDimensionPixelSize(R.dimen.table_lift);
		paddDown=context.getResources().getDimensionPixelSize(R.dimen.table_down);
		paddTop=context.getResources().getDimensionPixelSize(R.dimen.tableHIS_top);
		this.init();

	}

	/**
	 * 初始化x轴步长，画笔等
	 */
	private void init() {
		// Each reading gets one seventh of the given width. If there are seven or more readings,
		// the width grows to hold them all. For example, a width of 700 gives xStep 100, and 10
		// readings stretch tableWidth to 1000.
		this.xStep = tableWidth / 7;
		if (xStep * tempdata.size() >= tableWidth) {
			tableWidth = xStep * tempdata.size();
		}
		// The default ticks apply only when setY was not called first. The constructor runs
		// init(), so in practice these defaults are always used at construction.
		if (tickValues == null) {
			tickValues = new int[] { 35, 37, 39, 41, 43 };
		}
		// The plot area excludes the top and bottom padding. For example, a height of 500 with
		// paddDown 60 and paddTop 40 gives plotHeight 400. With the range 43 - 35 = 8, yScale is
		// 50 pixels per degree.
		plotHeight = tableHeight - paddDown- paddTop;
		yScale = plotHeight / (Ymax - Ymin);
		// All paints start white. The dot and ring paints are recolored for each reading inside
		// draw().
		gridPaint = new Paint();
		gridPaint.setAntiAlias(true);
		gridPaint.setColor(Color.WHITE);
		gridPaint.setStyle(Paint.Style.FILL);
		gridPaint.setStrokeWidth(lineSize);
		timePaint = new Paint();
		timePaint.setAntiAlias(true);
		timePaint.setColor(Color.WHITE);
		timePaint.setStyle(Paint.Style.FILL);
		timePaint.setStrokeWidth(lineSize);
		timePaint.setTextSize(textSize);
		valuePaint = new Paint();
		valuePaint.setAntiAlias(true);
		valuePaint.setColor(Color.WHITE);
		valuePaint.setStyle(Paint.Style.FILL);
		valuePaint.setStrokeWidth(lineSize);
		valuePaint.setTextSize(textSize);
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setColor(Color.WHITE);
		linePaint.setStyle(Paint.Style.FILL);
		linePaint.setStrokeWidth(mainLineSize);
		linePaint.setTextSize(textSize);
		pointPaint = new Paint();
		pointPaint.setAntiAlias(true);
		pointPaint.setColor(Color.WHITE);
		pointPaint.setStyle(Paint.Style.FILL);
		pointPaint.setStrokeWidth(lineSize);
		pointPaint.setTextSize(textSize);
		pointRingPaint = new Paint();
		pointRingPaint.setAntiAlias(true);
		pointRingPaint.setColor(Color.WHITE);
		pointRingPaint.setStyle(Paint.Style.STROKE);
		pointRingPaint.setStrokeWidth(lineSize);
		pointRingPaint.setTextSize(textSize);
	}


	/**
	 * 绘制table
	 */
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Each tick maps through the temperature formula. With the numbers above, tick 37 lands at
		// 400 - 2 * 50 + 40 = 340.
		for (int i = 0; i < tickValues.length; i++) {
			canvas.drawLine(0.0f, plotHeight - (tickValues[i] - Ymin) * yScale+ paddTop, tableWidth, plotHeight
					- (tickValues[i] - Ymin) * yScale + paddTop, gridPaint);// 水平网格线

		}
		/**
		 * xStep是Table的X轴的一个格子的分组
		 */
		for (int i = 0; i < tempdata.size() - 1; i++) {
			// 两点之间画的线
			if (i == 0) {
				// Only the first segment starts pointOffset pixels to the right, matching the
				// shifted first dot. Every later point sits at exactly i * xStep.
				canvas.drawLine(xStep * i+pointOffset, plotHeight- (tempdata.get(i).getTemperaturedata() - Ymin) * yScale+ paddTop,
						xStep * (i + 1), plotHeight
								- (tempdata.get(i + 1).getTemperaturedata() - Ymin) * yScale + paddTop, linePaint);
			} else {
				canvas.drawLine(xStep * i, plotHeight
						- (tempdata.get(i).getTemperaturedata() - Ymin) * yScale + paddTop, xStep * (i + 1),
						plotHeight - (tempdata.get(i + 1).getTemperaturedata() - Ymin) * yScale + paddTop,
						linePaint);
			}

		}
		/**
		 * 绘制点和点里面的点
		 */
		for (int i = 0; i < tempdata.size(); i++) {
			// 设置不同值得点的颜色
			if (tempdata.get(i).getTemperaturedata() > 37.3) {
				// Readings above 37.3 get one color, readings below 35.5 another, and the rest a
				// third. The ring and the filled dot always share the same color.
				pointPaint.setColor(Color.parseColor("#D92114"));
				pointRingPaint.setColor(Color.parseColor("#D92114"));
			} else if (tempdata.get(i).getTemperaturedata() < 35.5) {
				pointPaint.setColor(Color.parseColor("#EBF000"));
				pointRingPaint.setColor(Color.parseColor("#EBF000"));
			} else {
				pointPaint.setColor(Color.parseColor("#0CD107"));
				pointRingPaint.setColor(Color.parseColor("#0CD107"));
			}
			// 画点及其数值
			if (i == 0) {
				canvas.drawCircle(xStep * i+ pointOffset, plotHeight- (tempdata.get(i).getTemperaturedata() - Ymin) * yScale+ paddTop,
						pointSize, pointPaint);
				canvas.drawCircle(xStep * i + pointOffset, plotHeight- (tempdata.get(i).getTemperaturedata() - Ymin) * yScale+ paddTop,
						pointRingSize, pointRingPaint);
				// A whole-number reading is labelled without its fraction, so 37.0 prints as "37"
				// while 36.5 prints unchanged. The label sits 10 pixels right of and above the
				// dot.
				if(((tempdata.get(i).getTemperaturedata()) - ((int)tempdata.get(i).getTemperaturedata())) == 0){
					canvas.drawText(((int)tempdata.get(i).getTemperaturedata()) + "", xStep * i + 10+pointOffset, plotHeight- (tempdata.get(i).getTemperaturedata() - Ymin) * yScale+ paddTop - 10, valuePaint);
				}else{
					canvas.drawText(tempdata.get(i).getTemperaturedata() + "", xStep * i + 10+pointOffset, plotHeight- (tempdata.get(i).getTemperaturedata() - Ymin) * yScale+ paddTop - 10, valuePaint);
				}
			} else {
				canvas.drawCircle(i * xStep, plotHeight- (tempdata.get(i).getTemperaturedata() - Ymin) * yScale+ paddTop,
						pointSize, pointPaint);
				canvas.drawCircle(i * xStep, plotHeight- (tempdata.get(i).getTemperaturedata() - Ymin) * yScale+ paddTop,
						pointRingSize, pointRingPaint);
				if(((tempdata.get(i).getTemperaturedata()) - ((int)tempdata.get(i).getTemperaturedata())) == 0){
					canvas.drawText(((int)tempdata.get(i).getTemperaturedata()) + "", xStep * i + 10, plotHeight- (tempdata.get(i).getTemperaturedata() - Ymin) * yScale+ paddTop - 10, valuePaint);
				}else{
					canvas.drawText(tempdata.get(i).getTemperaturedata() + "", xStep * i + 10, plotHeight- (tempdata.get(i).getTemperaturedata() - Ymin) * yScale+ paddTop - 10, valuePaint);
				}				
			}
		}
		// 绘制X轴时间
		for (int i = 0; i < tempdata.size(); i++) {
			if (i == 0) {
				// The first time label starts at x 0. Later labels move 40 pixels left of their
				// point, and all of them sit 30 pixels below the plot area.
				canvas.drawText(TimeHelper.toHMStr(tempdata.get(i).getDatetime()), xStep * i, plotHeight+ paddTop + 30, timePaint);
			} else {
				canvas.drawText(TimeHelper.toHMStr(tempdata.get(i).getDatetime()), xStep * i - 40, plotHeight+ paddTop + 30, timePaint);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored. The size is always the stored table size, including any
		// width growth from init().
		setMeasuredDimension((int) tableWidth, (int) tableHeight);

	}
	

	public float getTableWidth() {
		return tableWidth;
	}

	/**
	 * The size and data setters only replace fields. xStep, plotHeight and yScale keep the values
	 * init() computed in the constructor.
	 */
	public void setTableWidth(int tableWidth) {
		this.tableWidth = tableWidth;
	}

	public float getTableHeight() {
		return tableHeight;
	}

	public void setTableHeight(int tableHeight) {
		this.tableHeight = tableHeight;
	}


	public List<TemperatureM> getTempdata() {
		return tempdata;
	}

	public void setTempdata(List<TemperatureM> tempdata) {
		this.tempdata = tempdata;
	}

	/**
	 * y轴刻度的值
	 * @param y
	 */
	public void setY(int[] y) {
		// The new ticks take effect on the next draw and are used as raw temperatures in the same
		// mapping.
		this.tickValues = y;
	}
}
