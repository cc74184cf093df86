/*
 * Draws a line chart with a gradient-filled area under it and two horizontal reference lines, one
 * at the low value and one at the deep value. Callers set Yvalues, Xvalues, low and deep before
 * the view is first measured. onMeasure takes the size and calls initData, which turns the data
 * into pixel positions, the fill outline and the two reference paths. onDraw only paints what
 * initData left in the fields. Because pixel values are rebuilt only while measuring, new data
 * appears after a new layout pass, not after a bare redraw.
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
import android.graphics.Shader;
import android.view.View;
import android.widget.LinearLayout;

public class MYChartS extends View {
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
	private Paint pdeep;
	private Paint plow;
	private Path Ldeep;
	private Path Llow;
	int padLeft;
	int padTop;
	int padBot;
	int padRight;
	/**
	 * Raw data values, one per x position; initData scales them and onDraw checks them for
	 * zero-to-zero segments.
	 */
	private float[] Yvalues;
	private String[] Xvalues;
	private int color_inaxle;
	private int color_lable;
	private int color_line;
	private int color_circle;
	private int color_goal;
	private int[] color_inbg;
	/**
	 * Pixel y for each Yvalues entry, truncated to whole pixels by initData.
	 */
	private int[] DYvalues;
	/**
	 * Pixel x for each label. It must be at least as long as Yvalues, because the fill outline and
	 * the segments index it by Yvalues' positions.
	 */
	private float[] DXvalues;
	private Shader mShader;
	private float goal;
	private float Dgoal;
	private float low;
	private float Dlow;
	/**
	 * Value that maps to the top of the plot area; initData divides the plot height by it to get
	 * the vertical scale.
	 */
	private float deep;
	private float Ddeep;
	int lable_txt_size;

	public MYChartS(Context context) {
		super(context);
		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		color_inaxle=Color.GRAY;
		color_lable=Color.GRAY;
		color_line=Color.parseColor("#0f9b7c");
		color_circle=Color.parseColor("#0f9b7c");
		color_goal=Color.parseColor("#3ca73b");
		// The first colour sits at the top of the fill gradient and the second at the bottom;
		// initData builds the shader from this array.
		setColor_inbg(new int[] {Color.parseColor("#0f9b7c"), Color.parseColor("#0f9b7c50") });
		
		lable_txt_size=20;
		padLeft=50;
		padTop=40;
		padBot=20;
		padRight=30;
		
		pLine = new Paint();
		PBg = new Paint();
		path = new Path();
		pAxle = new Paint();
		pInaxle = new Paint();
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
		PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
		pAxle.setPathEffect(effects);

		pInaxle.setColor(color_inaxle);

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

		pdeep = new Paint();
		pdeep.setColor(Color.GRAY);
		pdeep.setStyle(Paint.Style.STROKE);
		pdeep.setPathEffect(effects);
		pdeep.setAntiAlias(true);

		// The low reference line reuses the goal paint object, so it is drawn solid and 4 px wide,
		// and any change to pGoal changes it too.
		plow = pGoal;
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
	
		// Baseline of the plot, padBot above the bottom edge.
		canvas.drawLine(padLeft, height - padBot, width - padRight, height - padBot, pInaxle);
		
		canvas.drawPath(Ldeep, pdeep);
		canvas.drawPath(Llow, plow);
		// Each line label is drawn at the left edge, lowered by half the text size (20 / 2 = 10
		// px) so it sits roughly centred on its line.
		canvas.drawText("浅睡眠", 0, Dlow + lable_txt_size / 2, pLable);
		canvas.drawText("深睡眠", 0, Ddeep + lable_txt_size / 2, pLable);	
		// Thin out the x labels: every one below 8, every second below 16, else every fourth
		for (int i = 0; i < Xvalues.length; i++) {
			if (Xvalues.length < 8) {
				// Labels hang from the bottom edge, 10 px left of their point, and a small ring
				// marks that position on the baseline.
				canvas.drawText(Xvalues[i] + "", DXvalues[i] - 10, height, pLable);
				canvas.drawCircle(DXvalues[i], height - padBot, 5, pCircle);
			} else if ((Xvalues.length >= 8 && Xvalues.length < 16) && (i % 2 == 0)) {
				canvas.drawText(Xvalues[i] + "", DXvalues[i] - 10, height, pLable);
				canvas.drawCircle(DXvalues[i], height - padBot, 5, pCircle);
			} else if (Xvalues.length >= 16 && i % 4 == 0) {
				canvas.drawText(Xvalues[i] + "", DXvalues[i] - 10, height, pLable);
				canvas.drawCircle(DXvalues[i], height - padBot, 5, pCircle);
			}
		}
		// The fill is painted before the segments so the line strokes stay on top of it.
		canvas.drawPath(path, PBg);
		for (int i = 0; i < DYvalues.length - 1; i++) {
			// A segment is left out only when both of its end values are zero, so runs of zeros
			// show as gaps while a step to or from zero is still drawn.
			if(Yvalues[i+1]==0&&Yvalues[i]==0){
				
			}else{
				canvas.drawLine(DXvalues[i], DYvalues[i], DXvalues[i + 1], DYvalues[i + 1], pLine);
			}
			
		}
		
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = measureWidth(widthMeasureSpec);
		height = measureHeight(heightMeasureSpec);
		setMeasuredDimension(width, height);
		// Every measure pass rebuilds all pixel data, so Yvalues and Xvalues must already be set
		// when this runs.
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

	public float[] getYvalues() {
		return Yvalues;
	}

	public void setYvalues(float[] yvalues) {
		Yvalues = yvalues;
	}

	public String[] getXvalues() {
		return Xvalues;
	}

	public void setXvalues(String[] xvalues) {
		Xvalues = xvalues;
	}

	public int[] getColor_inbg() {
		return color_inbg;
	}

	public void setColor_inbg(int[] color_inbg) {
		this.color_inbg = color_inbg;
	}

	public int getColor_line() {
		return color_line;
	}

	public void setColor_line(int color_line) {
		this.color_line = color_line;
	}

	public int getColor_goal() {
		return color_goal;
	}

	public void setColor_goal(int color_goal) {
		this.color_goal = color_goal;
	}

	public int getColor_circle() {
		return color_circle;
	}

	public void setColor_circle(int color_circle) {
		this.color_circle = color_circle;
	}

	public float getLow() {
		return low;
	}

	public void setLow(float low) {
		this.low = low;
	}

	public float getDeep() {
		return deep;
	}

	public void setDeep(float deep) {
		this.deep = deep;
	}
	
	  void initData(){
		  
		  mShader = new LinearGradient(0, 0, 0, this.height, color_inbg, null,
		   Shader.TileMode.CLAMP);
		PBg.setShader(mShader);
		  
		DYvalues = new int[Yvalues.length];
		// Pixels per data unit, chosen so that deep reaches the top of the plot. With height 500,
		// padTop 40, padBot 20 and deep 4, scal is 440 / 4 = 110, so a value of 2 lands at 500 -
		// 220 - 20 = 260.
		float scal = (float) (height - padTop - padBot) / deep;

		for (int i = 0; i < Yvalues.length; i++) {
			DYvalues[i] = (int) (height - Yvalues[i] * scal - padBot);
		}
		Dgoal = (int) (height - goal * scal - padBot);

		Dlow = (int) (height - low * scal - padBot);
		// Since deep * scal equals the plot height, Ddeep comes out at padTop, the top of the plot
		// area.
		Ddeep = (int) (height - deep * scal - padBot);

		Llow = new Path();
		Llow.moveTo(padLeft, Dlow);
		Llow.lineTo(width - padRight, Dlow);

		Ldeep = new Path();
		Ldeep.moveTo(padLeft, Ddeep);
		Ldeep.lineTo(width - padRight, Ddeep);

		DXvalues = new float[Xvalues.length];
		// Spacing between labels. Width 500 with 8 labels gives 420 / 7 = 60 px, so x runs 50,
		// 110, and so on up to 470.
		float ix = (float) (width - padLeft - padRight)
		/ (Xvalues.length - 1);
		int i = 0;
		for (i = 0; i < DXvalues.length; i++) {
			float x = (float) i * ix + padLeft;
			DXvalues[i] = x;
		}

		path.reset();
		// The fill outline starts on the baseline at padLeft and climbs to the first point.
		path.moveTo(padLeft, height - padBot);
		for (i = 0; i < DYvalues.length; i++) {
			path.lineTo(DXvalues[i], DYvalues[i]);
		}
		// After the loop, i equals the length, so i - 1 is the last point. The fill drops straight
		// down from it to the axis, or at padLeft when there are no points.
		path.lineTo(i > 0 ? DXvalues[i - 1] : padLeft, height - padBot);
		// The outline runs along the baseline to the left edge before closing back to its start.
		path.lineTo(0, height - padBot);
		path.close();
	  }
}
