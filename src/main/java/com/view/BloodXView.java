/*
 * Draws one or more integer series as a wide line chart with a shaded target band, seven grid
 * lines, filled areas under each series and per-column coloured markers. Constructors store the
 * data and sizes, layout forces the view to the wider of the data width and displayWidth, and
 * onDraw does all plotting. Chart sizes, the selected column, column labels and plotted points
 * live in static fields, so every instance shares them and the last view constructed or drawn sets
 * them. packetpoint is rebuilt on each draw for other code to read.
 */
package com.view;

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

public class BloodXView extends View {
	private Paint paint;
	int displayWidth;
	int textSize;
	/**
	 * Index of the column to highlight with a green ring and vertical line; -1 matches no column,
	 * and this class never changes it.
	 */
	public static int selcet = -1;
	/**
	 * One list per series, each holding one reading per column; the first series sets the column
	 * count used for width and marker colours.
	 */
	ArrayList<ArrayList<Integer>> packet = new ArrayList<ArrayList<Integer>>();
	static float rowWidth, offSetRight;
	static int height;
	/**
	 * Maps a column index to label text; each mapped column gets a dashed vertical line with its
	 * label at the top.
	 */
	public static HashMap<Integer, String> dashedmap = new HashMap<Integer, String>();
	public static ArrayList<Point> packetpoint = new ArrayList<Point>();
	public static int width;
	Point point;

	public BloodXView(Context context) {
		super(context);
	}
	/**
	 * Sizes the chart for the given series: each column is w/7 wide and one extra column is added,
	 * e.g. w = 700 with 10 readings per series gives width 1000 + 100 = 1100.
	 */
	public BloodXView(Context context, int textSize,
			ArrayList<ArrayList<Integer>> packet, int w, int henght) {
		super(context);
		this.paint = new Paint();
		this.packet = packet;
		this.width = w;

		if (packet.size() > 0) {
			this.width = ((packet.get(0).size()*w/7))+ ((w/7));
		}

		this.height = henght;
		this.displayWidth = w;
		this.textSize = textSize;
	}
	/**
	 * packet is new and empty here, so width stays displayWidth.
	 */
	public BloodXView(Context context, int textSize, int displayWidth,
			int henght) {
		super(context);
		this.paint = new Paint();
		this.packet = new ArrayList<ArrayList<Integer>>();
		this.width = displayWidth;

		if (packet.size() > 0) {
			this.width = ((packet.get(0).size()*displayWidth/7))+ ((displayWidth/7)/4);
		}

		this.height = henght;
		this.displayWidth = displayWidth;
		this.textSize = textSize;
	}
	/**
	 * Ignores the requested bounds and lays out from the origin, using displayWidth when the data
	 * is narrower so the chart is never narrower than the width passed in.
	 */
	@Override
	public void layout(int l, int t, int r, int b) {
		if (BloodXView.width < displayWidth) {
			super.layout(0, 0, displayWidth, BloodXView.height);
		} else {
			super.layout(0, 0, BloodXView.width, BloodXView.height);
		}
	}

	@Override
	public void getDrawingRect(Rect outRect) {
		super.getDrawingRect(outRect);
	}

	@Override
	protected void onDraw(Canvas canvasTemp) {
		canvasTemp.drawColor(Color.TRANSPARENT);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(textSize);
		paint.setStrokeWidth(1);
		// height / 7 is integer division before the float store, e.g. height 700 gives lineHeight
		// 100 and offSetDown 80.
		float lineHeight = height / 7;
		rowWidth = (displayWidth / 7);

		float offSetDown = lineHeight * 4 / 5;
		offSetRight = rowWidth;
		int Xwidth = displayWidth;
		// Grid and band run to width + Xwidth, which doubles the data width only when the first
		// series has more than seven columns.
		if (packet.size() > 0) {
			if (packet.get(0).size() > 7) {
				Xwidth = width;
			}
		}
		// With lineHeight 100 the band spans y 180 to 430, which the reading mapping below places
		// at readings 140 and 90.
		Path mPathGoal = new Path();
		// target range band
		mPathGoal.moveTo(0, offSetDown + lineHeight * 1);
		mPathGoal.lineTo(width + Xwidth, offSetDown + lineHeight * 1);
		mPathGoal.lineTo(width + Xwidth, offSetDown + lineHeight * 7 / 2);
		mPathGoal.lineTo(0, offSetDown + lineHeight * 7 / 2);
		mPathGoal.close();

		paint.setColor(0x55b0404b);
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

		int color = 0x11ffffff;
		// Replaced on every draw so it only holds the points of this pass.
		packetpoint = new ArrayList<Point>();
		// Sized to the first series; a 0 entry means that column's marker colour is still open.
		int colorArray[]=new int[10];
		if(packet.size()>0){
			colorArray=new int[(packet.get(0)).size()];
		}
		for (int k = 0; k < packet.size(); k++) {
			Path mPath = new Path();
			// The fill path starts on the bottom edge under the first column and is later closed
			// down to the bottom under the last point.
			mPath.moveTo(offSetRight, height);

			float goalX = 0;
			float goalY = 0;
			float CacheX = 0;
			float CacheY = 0;
			// Three linear pieces meet without jumps: below 60 one grid line per 60 units, 60 to
			// 140 one per 20, above 140 one per 40. With height 700 a reading of 100 lands at 700
			// − 120 − 40·5 = 380, and 60 and 140 give 580 and 180 from either side.
			for (int i = 0; i < (packet.get(k)).size(); i++) {
				// readings are scaled piecewise: below 60, 60-140 and above 140
				if ((packet.get(k)).get(i) >= 0&& (packet.get(k)).get(i)<=200) {
					if ((packet.get(k))
						.get(i) >= 60&& (packet.get(k))
						.get(i) <= 140) {
						goalY = height -(lineHeight *1 +lineHeight / 5) - (((packet
										.get(k)).get(i) - 60)*lineHeight / 20);
						// displayWidth * i / 7 is integer arithmetic; with displayWidth 700,
						// column 2 sits at x 100 + 200 = 300.
						goalX = offSetRight + displayWidth * i/7;

					} else if ((packet.get(k))
							.get(i) < 60) {
						goalY = height - ((lineHeight / 5)
								+ (((packet.get(k)).get(i)+0)*lineHeight / 60));

						goalX = offSetRight + displayWidth * i/7;
					} else if ((packet.get(k))
							.get(i) > 140) {
						goalY = height - (lineHeight *5 + (lineHeight / 5))
								- (((packet.get(k)).get(i) -140)*lineHeight / 40);

						goalX = offSetRight + displayWidth * i/ 7;
					}
					
				}else{
					// values outside 0-200 are drawn at the level of 200
					goalY = height - (lineHeight *5 + (lineHeight / 5))
							- (60*lineHeight / 40);
					goalX = offSetRight + displayWidth * i/ 7;
				}
					
					paint.setColor(Color.WHITE);
					paint.setStrokeWidth(2);
					paint.setAntiAlias(true);

					// CacheX is 0 only before the first point, so no segment is drawn into the
					// first point.
					if (CacheX != 0)
						canvasTemp.drawLine(CacheX, CacheY, goalX, goalY, paint);

				CacheX = goalX;
				CacheY = goalY;

					mPath.lineTo(goalX, goalY);
				
			}
			mPath.lineTo(goalX, height);
			mPath.close();
			paint.setColor(color);
			paint.setStyle(Style.FILL);

			canvasTemp.drawPath(mPath, paint);
			// Later series are filled more opaquely than the first.
			color = 0x55ffffff;

			// Recomputes each point with the same mapping, then draws a white ring under a
			// coloured dot.
			for (int i = 0; i < (packet.get(k)).size(); i++) {
				float cx = 0;
				float cy = 0;
				if ((packet.get(k)).get(i) >= 0&& (packet.get(k)).get(i)<=200) {
					if ((packet.get(k))
						.get(i) >= 60&& (packet.get(k))
						.get(i) <= 140) {
						cy = height -(lineHeight *1 +lineHeight / 5)
										- (((packet.get(k)).get(i) - 60 )* lineHeight / 20);

						cx = offSetRight + displayWidth * i/7;

					} else if ((packet.get(k))
							.get(i) < 60) {
						cy = height - ((lineHeight / 5)
								+ (((packet.get(k)).get(i)+0  )
										* lineHeight / 60));

						cx = offSetRight + displayWidth * i
								/ 7;
						paint.setColor(0xccffff);
					}else if ((packet.get(k))
							.get(i) > 140) {
						cy = height - (lineHeight / 5)-lineHeight *5
										- (((packet.get(k)).get(i) - 140)* lineHeight / 40);

						cx = offSetRight + displayWidth * i
								/ 7;
					}
	
				}else{
					cy = height - (lineHeight *5 + (lineHeight / 5))
							- (60*lineHeight / 40);
					cx = offSetRight + displayWidth * i/ 7;
				}
				
				paint.setStyle(Style.FILL);
				paint.setColor(Color.WHITE);
				canvasTemp.drawCircle(cx, cy, 2 + Markr, paint);
				// the first series decides the marker colour of each column
				if (colorArray[i]==0) {
					// Colour bands are up to 89, 90–110, 111–140, 141–159, 160–179, and above 179,
					// which includes readings above 200.
					if (packet.get(k).get(i) <= 89) {
						colorArray[i]=0xffccffff;
						paint.setColor(0xffccffff);
					} else if (packet.get(k).get(i) <= 110) {
						colorArray[i]=0xff00ff00;
						paint.setColor(0xff00ff00);
					} else if (packet.get(k).get(i) <=140) {
						colorArray[i]=0xffffff00;
						
						paint.setColor(0xffffff00);
					} else if (packet.get(k).get(i) <= 159) {
						colorArray[i]=0XFFFF9966;
						paint.setColor(0XFFFF9966);
					} else if (packet.get(k).get(i) <=179) {
						colorArray[i]=0XFFcc6699;
						paint.setColor(0XFFcc6699);
					} else {
						colorArray[i]=0XFFFF0033;
						paint.setColor(0XFFFF0033);
					}
				} else {
					paint.setColor(colorArray[i]);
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
					// The paint is shared across columns, so the stroke width and text size set
					// here carry over to later drawing in this pass.
					paint.setStrokeWidth(0.5f);
					paint.setStyle(Style.FILL);
					paint.setPathEffect(null);
					paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.txt_view));
					// Labels of up to five characters go on one line; longer ones are split into
					// the first four characters and the rest from index 5, so the character at
					// index 4 is not drawn, e.g. "ABCD EFGH" shows "ABCD" above "EFGH".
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
				
				// The highlight ring is stroked, so it circles the marker without covering it.
				if (selcet == i) {
					paint.setStyle(Style.STROKE);
					paint.setColor(0xff00ff00);
					paint.setStrokeWidth(2);
					canvasTemp.drawCircle(cx, cy, Markr + 7, paint);

					paint.setColor(0xff00ff00);
					canvasTemp.drawLine(cx, 0, cx, height, paint);
					
				}
				// One point per reading, in series order then column order, whether or not the
				// reading is inside 0–200.
				packetpoint.add(new Point(cx, cy));
			}

		}
		

	}
	/**
	 * Returns values from the most recent onDraw of any instance; both are 0 before the first
	 * draw.
	 */
	public static float getOffSetRight(){
		return offSetRight;}
	public static float getRowWidth(){return rowWidth;}
	
	/**
	 * Screen position of one plotted reading; the setters take ints, so setting drops any
	 * fraction.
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
	/**
	 * Leaves displayWidth and textSize at 0 and packet empty, and does not change the static
	 * sizes.
	 */
	public BloodXView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BloodXView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


}
