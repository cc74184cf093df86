/*
 * Plots float readings as a line chart on a solid background, with a shaded target band, seven
 * grid lines, filled areas under each series and coloured markers. Constructors record data and
 * sizes, layout sizes the view to the wider of the data width and displayWidth, and onDraw
 * computes every coordinate. Sizes, the selected column, column labels and plotted points are
 * static, so all instances share them. Readings of 0 or less get no marker, and the line bridges
 * over them.
 */
package com.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.pribefen.ybytv.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SugarXView extends View {
	private Paint paint;
	int displayWidth;
	int textSize;
	/**
	 * Column to highlight; -1 matches no column, and this class never changes it.
	 */
	public static int selcet = -1;
	ArrayList<ArrayList<Float>> packet = new ArrayList<ArrayList<Float>>();
	static float rowWidth, offSetRight;
	static int height;
	/**
	 * Maps a column index to label text, drawn with a dashed vertical line at that column.
	 */
	public static HashMap<Integer, String> dashedmap = new HashMap<Integer, String>();
	public static ArrayList<Point> packetpoint = new ArrayList<Point>();
	public static int width;
	Point point;

	public SugarXView(Context context) {
		super(context);
	}

	/**
	 * packet is new and empty here, so width stays displayWidth.
	 */
	public SugarXView(Context context, int textSize, int displayWidth,
			int lineChartheight) {
		super(context);

		this.paint = new Paint();
		this.packet = new ArrayList<ArrayList<Float>>();
		this.width = displayWidth;

		if (packet.size() > 0) {
			this.width = ((packet.get(0).size()*displayWidth/7))+  displayWidth / 7 / 4;
		}

		this.height = lineChartheight;
		this.displayWidth = displayWidth;
		this.textSize = textSize;
	}
	

	/**
	 * width is one displayWidth/7 column per reading plus one extra, e.g. displayWidth 700 with 14
	 * readings gives 1400 + 100 = 1500.
	 */
	public SugarXView(Context context, int textSize,
			ArrayList<ArrayList<Float>> packet, int displayWidth,
			int lineChartheight) {
		super(context);
		this.paint = new Paint();
		this.packet = packet;
		this.width = displayWidth;

		if (packet.size() > 0) {
			this.width = ((packet.get(0).size()*displayWidth/7))+ ((displayWidth/7));
		}

		this.height = lineChartheight;
		this.displayWidth = displayWidth;
		this.textSize = textSize;
	}

	/**
	 * Leaves sizes at 0 and packet empty; the static sizes are not touched.
	 */
	public SugarXView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public SugarXView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Lays out at the origin whatever bounds are passed, never narrower than displayWidth.
	 */
	@Override
	public void layout(int l, int t, int r, int b) {
		if (SugarXView.width < displayWidth) {
			super.layout(0, 0, displayWidth, SugarXView.height);
		} else {
			super.layout(0, 0, SugarXView.width, SugarXView.height);
		}
	}

	@Override
	public void getDrawingRect(Rect outRect) {
		super.getDrawingRect(outRect);
	}
	/**
	 * Returns the left margin from the most recent draw of any instance; it is 0 before any draw.
	 */
	public static float getOffSetRight(){
		return offSetRight;}
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvasTemp) {
		canvasTemp.drawColor(Color.parseColor("#029ec4") );
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(textSize);
		paint.setStrokeWidth(1);

		// Integer division first: height 700 gives lineHeight 100 and offSetDown 80.
		float lineHeight = height / 7;
		rowWidth = (displayWidth / 7);

		float offSetDown = lineHeight * 4 / 5;
		// Stored in the static offSetRight that getOffSetRight returns.
		offSetRight = rowWidth;
		int Xwidth = displayWidth;
		if (packet.size() > 0) {
			if (packet.get(0).size() > 7) {
				Xwidth = width;
			}
		}
		// With lineHeight 100 the band spans y 280 to 480, which the reading mapping below places
		// at readings 8 and 4.
		Path mPathGoal = new Path();
		// target range band
		mPathGoal.moveTo(0, offSetDown + lineHeight * 2);
		mPathGoal.lineTo(width + Xwidth, offSetDown + lineHeight * 2);
		mPathGoal.lineTo(width + Xwidth, offSetDown + lineHeight * 4);
		mPathGoal.lineTo(0, offSetDown + lineHeight * 4);
		mPathGoal.close();

		paint.setColor(0x771b74a3);
		paint.setStyle(Style.FILL);
		paint.setAntiAlias(true);

		canvasTemp.drawPath(mPathGoal, paint);
		paint.setColor(Color.WHITE);
		// grid lines
		for (int i = 0; i < 7; i++) {
			canvasTemp.drawLine(0, offSetDown + i*lineHeight, width
					+ Xwidth, offSetDown + i*lineHeight, paint);
		}
		paint.setPathEffect(null);

		float Markr = rowWidth / 15;

		// The first series is filled with this colour, and every later one with the colour set
		// after the fill.
		int color = 0x883fb2ce;
		packetpoint = new ArrayList<Point>();
		for (int k = 0; k < packet.size(); k++) {
			Path mPath = new Path();
			mPath.moveTo(offSetRight, height);
			float goalX = 0;
			float goalY = 0;
			float CacheX = 0;
			float CacheY = 0;
			// stays 1 until the first drawable value, so the fill starts there
			int rubit=1;
			// Readings from 2 to 13 rise half a grid line per unit, and values above 13 or between
			// 0 and 2 are pinned to 13 and 2; e.g. with height 700 a reading of 6 lands at 700 −
			// 20 − 300 = 380, and 20 lands at 30.
			for (int i = 0; i < (packet.get(k)).size(); i++) {
				if ((packet.get(k)).get(i) >= 2 && (packet.get(k)).get(i) <= 13) {
					goalY = height - (lineHeight / 5)
							- (((packet.get(k)).get(i) - (2-2)) * lineHeight / 2);

					goalX = offSetRight + displayWidth * i/7;

				} else if ((packet.get(k)).get(i) > 13) {
					goalY = height - (lineHeight / 5) - 13 * lineHeight / 2;
					 goalX = offSetRight + displayWidth * i/7;
				}else if ((packet.get(k)).get(i) < 2&&(packet.get(k)).get(i) > 0) {
					goalY = height - (lineHeight / 5) - 2 * lineHeight / 2;
					goalX = offSetRight + displayWidth * i/7;

				}
					// A reading of 0 or less matches no branch, so goalX and goalY keep the
					// previous point, or 0 before any placed reading.
					paint.setColor(Color.WHITE);
					paint.setStrokeWidth(2);
					paint.setAntiAlias(true);

					if (CacheX != 0)
						canvasTemp.drawLine(CacheX, CacheY, goalX, goalY, paint);

				CacheX = goalX;
				CacheY = goalY;

				// While nothing has been placed, each skipped reading moves the fill's start along
				// the bottom edge one column further on, e.g. a leading 0 at i = 0 with
				// displayWidth 700 starts the fill at x 200, under column 1.
				if(CacheX==0){
					
					if(rubit==1){
						mPath.moveTo((i+1)*rowWidth+ offSetRight, height);
					}
				}else{
					rubit=2;
				}
					// Skips the path point while no reading has been placed, so the bottom-edge
					// start is not joined to (0, 0).
					if(goalX!=0)
					mPath.lineTo(goalX, goalY);
				
			}
			// Closes the fill down to the bottom edge under the last placed point.
			mPath.lineTo(goalX, height);
			mPath.close();
			paint.setColor(color);
			paint.setStyle(Style.FILL);

			canvasTemp.drawPath(mPath, paint);
			color = 0x55009966;

			for (int i = 0; i < (packet.get(k)).size(); i++) {
				// For values of 0 or less, cx and cy stay 0 and the value is skipped.
				float cx = 0;
				float cy = 0;
				if ((packet.get(k)).get(i) >= 2 && (packet.get(k)).get(i) <= 13) {
					cy = height
							- (lineHeight / 5)
							- (((packet.get(k)).get(i) - (2-2)) * lineHeight / 2);

					cx = offSetRight + displayWidth * i/7;

				} else if ((packet.get(k)).get(i) > 13) {
					cy = height - (lineHeight / 5) - 13 * lineHeight / 2;

					cx = offSetRight + displayWidth * i/7;
				}else if ((packet.get(k)).get(i) < 2&&(packet.get(k)).get(i) > 0) {
					cy = height - (lineHeight / 5) - 2 * lineHeight / 2;
					cx = offSetRight + displayWidth * i/7;

				}
				if ((packet.get(k)).get(i) <= 0)
					continue;
				paint.setStyle(Style.FILL);
				paint.setColor(Color.WHITE);
				canvasTemp.drawCircle(cx, cy, 2 + Markr, paint);

				// Marker colour depends on the reading: below 4.4, 4.4 to 8, or above 8.
				if ((packet.get(k)).get(i) < 4.4) {
					paint.setColor(0xff99cccc);
				} else if ((packet.get(k)).get(i) <= 8) {
					paint.setColor(Color.GREEN);
				} else {
					paint.setColor(Color.RED);
				}
				canvasTemp.drawCircle(cx, cy, Markr, paint);
				// marked column: dashed vertical line with its label
				if (dashedmap.get(i) != null) {
					paint.setColor(Color.WHITE);
					paint.setStrokeWidth(2);
					PathEffect effects = new DashPathEffect(new float[] { 2, 4, 8 },
							1);
					paint.setPathEffect(effects);
					canvasTemp.drawLine(cx, 0, cx, height, paint);
					paint.setStrokeWidth(0.5f);
					paint.setStyle(Style.FILL);
					paint.setPathEffect(null);
					paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.txt_view));
					// Labels longer than five characters are split into characters 0–3 and the
					// rest from index 5, so index 4 is not drawn, e.g. "ABCD EFGH" shows "ABCD"
					// above "EFGH".
					if (dashedmap.get(i).length() <= 5 ) {
						canvasTemp.drawText(dashedmap.get(i), cx + 10, 30,
								paint);
					} else {
						canvasTemp.drawText(
								dashedmap.get(i).substring(0, 4), cx + 20, 30,
								paint);

						canvasTemp.drawText(
								dashedmap.get(i).substring(5,
										dashedmap.get(i).length()), cx + 20,
								60, paint);
					}
				}
				
				// A stroked ring around the marker and a solid vertical line mark the selected
				// column.
				if (selcet == i) {
					paint.setStyle(Style.STROKE);
					paint.setColor(0xff00ff00);
					paint.setStrokeWidth(2);
					canvasTemp.drawCircle(cx, cy, Markr + 7, paint);

					paint.setColor(0xff00ff00);
					canvasTemp.drawLine(cx, 0, cx, height, paint);
				}
				// Stored in series order, one per value above 0.
				packetpoint.add(new Point(cx, cy));
			}
		}
	}
	/**
	 * Column width from the most recent draw of any instance; it is 0 before any draw.
	 */
	public static float getRowWidth() {
		return rowWidth;
	}

	/**
	 * Screen position of one plotted reading; the setters take ints and drop fractions.
	 */
	public class Point {
		float cx, cy;

		public Point(float cx, float cy) {
			this.cx = cx;
			this.cy = cy;
		}

		public float getCx() {
			return cx;
		}

		public void setCx(int cx) {
			this.cx = cx;
		}

		public float getCy() {
			return cy;
		}

		public void setCy(int cy) {
			this.cy = cy;
		}

	}
}
