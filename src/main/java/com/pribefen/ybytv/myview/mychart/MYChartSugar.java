/*
 * Plots a series of (x, y) points against two axes and a dashed grid, with axis labels, a ring at
 * every point, connecting segments and an optional goal line. Before the view is measured, callers
 * set Points, XInaxle, YInaxle, maxX, maxY, Xgrides and Ygrides, and goal if a goal line is
 * wanted. onMeasure records the size and calls initData, which converts every value into pixel
 * positions and builds the grid paths. onDraw paints only those prepared fields. Data units map
 * linearly, so maxX reaches the right edge of the plot and maxY reaches its top.
 */
package com.pribefen.ybytv.myview.mychart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Shader;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MYChartSugar extends View {
    public static String Tag="MYChart7";
	
    private int width;
	private int height;
	private Paint pLine;
	private Paint pCircle;
	private Paint pAxle;
	private Paint pLable;
	private Paint PBg;
	private Paint pInaxle;
	private Paint pGoal;
	private Path path;
	private Paint pGrid;
	int padLeft;
	int padTop;
	int padBot;
	int padRight;
	/**
	 * Data points in chart units. initData scales x by maxX and y by maxY, and onDraw also reads y
	 * to detect zero-to-zero segments.
	 */
	private PointF[] Points;
	/**
	 * Pixel positions of Points, in the same length and order, rebuilt by initData.
	 */
	private PointF[] DPoints;
	private float[] DXInaxle;
	private float[] DYInaxle;
	private int color_inaxle;
	private int color_lable;
	private int color_line;
	private int color_circle;
	private int color_goal;
	private int[] color_inbg;
	/**
	 * Number of grid columns; initData puts one vertical line at the right end of each column, and
	 * draws none when the count is zero or less.
	 */
	private int Xgrides;
	private int Ygrides;
	/**
	 * One Path per grid line, horizontal lines first; replaced on each initData run.
	 */
	private List<Path> grides;
	private String[] XInaxle;
	private String[] YInaxle;
	private Shader mShader;
	private float goal;
	private float Dgoal;
	private float maxX;
	private float maxY;
	int lable_txt_size;

	public MYChartSugar(Context context) {
		super(context);
		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		color_inaxle=Color.GRAY;
		color_lable=Color.GRAY;
		color_line=Color.parseColor("#0f9b7c");
		color_circle=Color.parseColor("#0f9b7c");
		color_goal=Color.parseColor("#3ca73b");
		setColor_inbg(new int[] {Color.parseColor("#0f9b7c"), Color.parseColor("#0f9b7c50") });
		
		lable_txt_size=20;
		padLeft=25;
		padTop=20;
		padBot=20;
		padRight=30;
		
		pLine = new Paint();
		PBg = new Paint();
		path = new Path();
		pAxle = new Paint();
		pInaxle = new Paint();
		pGrid = new Paint();
		pLable = new Paint();
		pCircle = new Paint();
		pGoal = new Paint();

		pLine.setColor(color_line);
		pLine.setStyle(Paint.Style.STROKE);
		pLine.setStrokeWidth(3);
		pLine.setAntiAlias(true);

		PBg.setAntiAlias(true);

		pAxle.setStyle(Paint.Style.STROKE);
		pAxle.setColor(Color.BLUE);
		// Short dash pattern shared by the axis paint and the grid paint.
		PathEffect effects = new DashPathEffect(new float[] { 1, 5, 1, 5 }, 10);
		pAxle.setPathEffect(effects);

		pInaxle.setColor(color_inaxle);

		pGrid.setColor(Color.GRAY);
		pGrid.setStyle(Paint.Style.STROKE);
		pGrid.setPathEffect(effects);
		pGrid.setAntiAlias(true);

		pLable.setColor(color_lable);
		pLable.setTextSize(lable_txt_size);
		pLable.setAntiAlias(true);

		pCircle.setColor(color_circle);
		pCircle.setStyle(Paint.Style.STROKE);
		pCircle.setStrokeWidth(3);
		pCircle.setAntiAlias(true);

		pGoal.setColor(color_goal);
		pGoal.setStyle(Paint.Style.STROKE);
		pGoal.setStrokeWidth(4);

		Point point=new Point();
		point.x=1;
		PointF pointf=new PointF();
		pointf.x=1.1f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Bottom axis at padBot above the bottom edge, then the left axis from there up to padTop.
		canvas.drawLine(padLeft, height - padBot, width - padRight, height - padBot, pInaxle);
		canvas.drawLine(padLeft, height - padBot, padLeft, padTop, pInaxle);

		for (Path path : grides) {
			canvas.drawPath(path, pGrid);
		}
		for (int i = 0; i < XInaxle.length; i++) {
			// X labels hang from the bottom edge, 10 px left of their tick; the Y labels below
			// start at the left edge and sit 5 px below their tick.
			canvas.drawText(XInaxle[i], DXInaxle[i] - 10, height, pLable);
		}
		for (int i = 0; i < YInaxle.length; i++) {
			canvas.drawText(YInaxle[i], 0, DYInaxle[i] + 5, pLable);
		}

		for (int i = 0; i < DPoints.length; i++) {
			canvas.drawCircle(DPoints[i].x, DPoints[i].y, 5, pCircle);
		}
		// A goal of exactly 0 means no goal line is drawn.
		if (goal != 0) {
			canvas.drawLine(padLeft, Dgoal, width - padRight, Dgoal, pGoal);
		}
		for (int i = 0; i < DPoints.length - 1; i++) {
			// A segment is skipped only when both of its ends have y equal to 0, which leaves gaps
			// over runs of zeros.
			if (Points[i + 1].y == 0 && Points[i].y == 0) {

			} else {
				canvas.drawLine(DPoints[i].x, DPoints[i].y, DPoints[i + 1].x, DPoints[i + 1].y, pLine);
			}

		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = measureWidth(widthMeasureSpec);
		height = measureHeight(heightMeasureSpec);
		setMeasuredDimension(width, height);
		// All pixel data is rebuilt here, so the arrays initData reads must already be set.
		initData();
	}

	/**
	 * 根据xml的设定获取高度 
	 *
	 * @param measureSpec
	 * @return the measured height
	 */
	private int measureHeight(int measureSpec) {
		// 500 px is used only when the parent sets no limit; both AT_MOST and EXACTLY take the
		// offered size.
		int result = 500;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		
		if (specMode == MeasureSpec.AT_MOST) {
			// Wrap_content
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {
			// Match_parent  精确值模式
			result = specSize;
		}
	 
		return result;
	}

	/**
	 * 根据xml的设定获取宽度 
	 *
	 * @param measureSpec
	 * @return the measured width
	 */
	private int measureWidth(int measureSpec) {
		// Same rule as measureHeight, applied to the width.
		int result = 500;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.AT_MOST) {
			// Wrap_content
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {
			// Match_parent  精确值模式
			result = specSize;
		}
		
		return result;
	}
	public PointF[] getPoints() {
		return Points;
	}

	public void setPoints(PointF[] points) {
		// Stored as given; pixel positions follow only at the next measure pass, when initData
		// runs.
		Points = points;
	}

	public String[] getYInaxle() {
		return YInaxle;
	}

	public void setYInaxle(String[] yInaxle) {
		YInaxle = yInaxle;
	}

	public String[] getXInaxle() {
		return XInaxle;
	}

	public void setXInaxle(String[] xInaxle) {
		XInaxle = xInaxle;
	}

	public float getMaxY() {
		return maxY;
	}

	public void setMaxY(float maxY) {
		this.maxY = maxY;
	}

	public float getMaxX() {
		return maxX;
	}

	public void setMaxX(float maxX) {
		this.maxX = maxX;
	}

	public int[] getColor_inbg() {
		return color_inbg;
	}

	public void setColor_inbg(int[] color_inbg) {
		this.color_inbg = color_inbg;
	}

	public float getGoal() {
		return goal;
	}

	public void setGoal(float goal) {
		this.goal = goal;
	}

	public int getColor_line() {
		return color_line;
	}

	public void setColor_line(int color_line) {
		this.color_line = color_line;
		// Also updates the paint, so the next draw uses the new colour without re-measuring; the
		// goal and circle setters below do the same.
		pLine.setColor(color_line);
	}

	public int getColor_goal() {
		return color_goal;
	}

	public void setColor_goal(int color_goal) {
		this.color_goal = color_goal;
		pGoal.setColor(color_goal);
	}

	public int getColor_circle() {
		return color_circle;
	}

	public void setColor_circle(int color_circle) {
		this.color_circle = color_circle;
		pCircle.setColor(color_circle);
	}

	public int getXgrides() {
		return Xgrides;
	}

	public void setXgrides(int xgrides) {
		Xgrides = xgrides;
	}

	public int getYgrides() {
		return Ygrides;
	}

	public void setYgrides(int ygrides) {
		Ygrides = ygrides;
	}

	void initData() {
		// Vertical gradient from color_inbg's first colour at the top of the view to its last
		// colour at the bottom.
		mShader = new LinearGradient(0, 0, 0, this.height, color_inbg, null,
				Shader.TileMode.CLAMP);
		PBg.setShader(mShader);

		DPoints = new PointF[Points.length];
		// With height 500, padTop and padBot 20 and maxY 10, the scale is 46 px per unit, so y = 5
		// lands at 500 - 230 - 20 = 250. With width 500, padLeft 25, padRight 30 and maxX 24, x =
		// 12 lands near 12 * 18.54 + 25 = 247.5.
		float scalY = (float) (height - padTop - padBot) / maxY;
		float scalX = (float) (width - padLeft - padRight) / (maxX);
		for (int i = 0; i < Points.length; i++) {
			DPoints[i] = new PointF(Points[i].x * scalX + padLeft, height - Points[i].y * scalY
					- padBot);
		}
		// The goal uses the same vertical scale, truncated to whole pixels; goal 7 gives 500 - 322
		// - 20 = 158 in the example above.
		Dgoal = (int) (height - goal * scalY - padBot);

		DXInaxle = new float[XInaxle.length];
		// Label ticks are spread evenly across the plot width, the first at padLeft and the last
		// at width - padRight.
		float ix = (float) (width - padLeft - padRight) / (XInaxle.length - 1);
		int i = 0;
		for (i = 0; i < DXInaxle.length; i++) {
			float x = (float) i * ix + padLeft;
			DXInaxle[i] = x;
		}
		DYInaxle = new float[YInaxle.length];
		// Y ticks climb from the baseline (i = 0) to padTop (the last label), so YInaxle is
		// ordered bottom to top.
		float iy = (float) (height - padTop - padBot) / (YInaxle.length - 1);
		for (i = 0; i < DYInaxle.length; i++) {
			float y = height - (float) i * iy - padBot;
			DYInaxle[i] = y;
		}

		path.reset();
		// Outline of the area under the series, starting on the baseline at padLeft.
		path.moveTo(padLeft, height - padBot);
		for (i = 0; i < DPoints.length; i++) {
			path.lineTo(DPoints[i].x, DPoints[i].y);
		}
		// After the loop, i equals the length, so i - 1 is the last point and the fill drops from
		// it to the axis; with no points it drops at padLeft.
		path.lineTo(i > 0 ? DPoints[i - 1].x : padLeft, height - padBot);
		path.lineTo(0, height - padBot);
		path.close();

		// Dashed grid: horizontal lines first, then vertical ones
		grides = new ArrayList<Path>();
		// Row height. With Ygrides 4 and a 460 px plot each step is 115 px, giving lines at y =
		// 365, 250, 135 and 20, so the last line falls on padTop.
		float iy1 = (float) (height - padTop - padBot) / Ygrides;
		for (int j = 1; j < Ygrides + 1; j++) {
			Path path = new Path();
			path.moveTo(padLeft, height - j * iy1 - padBot);
			path.lineTo(width - padRight, height - j * iy1 - padBot);
			path.close();
			grides.add(path);
		}
		// Columns work the same way, so the last vertical line falls on width - padRight.
		float ix1 = (float) (width - padLeft - padRight) / Xgrides;
		for (int j = 1; j < Xgrides + 1; j++) {
			Path path = new Path();
			path.moveTo(padLeft + j * ix1, height - padBot);
			path.lineTo(padLeft + j * ix1, padTop);
			path.close();
			grides.add(path);
		}

	}
}
