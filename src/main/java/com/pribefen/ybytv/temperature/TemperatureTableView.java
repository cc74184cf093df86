/*
 * Draws a temperature chart: horizontal grid lines labelled 35 to 43 in steps of two, a line
 * joining the readings, and for each reading a coloured circle with its value above it and a time
 * label below the plot. The constructor reads paddings and sizes from dimension resources and
 * computes the vertical scale and horizontal spacing once, so the size and data are fixed when the
 * view is built. Every reading maps to y = paddTop+yTable-(value-Ymin)*yValues, which puts 35 at
 * the bottom of the plot area and 43 at its top.
 */
package com.pribefen.ybytv.temperature;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.pribefen.ybytv.R;
import com.pribefen.ybytv.utils.TimeHelper;

import java.util.Calendar;

public class TemperatureTableView extends View {
	private  int Ymax = 43;
	private  int Ymin = 35;
    private int[] y={35,37,39,41,43};
	private float TableWidth;
	private float TableHeight;
	private Context context;
	private float[] data;
	private String [] times;
	private String timemtxt="";
	
	private int paddLift;//距离左边距
	private int paddDown;//距离底边距
	private int paddTop;
	private int textSize;//字体粗大小
	private int lineSize;//表格线宽度
	private int zlineSize;//连续曲线宽度
    private int csize;//圆圈大小
    private int csize1;//圆圈里面圆大小
	private float yTable; //表格y轴长
	private float yValues;//y轴间隔值长度
	private float xValues;//x轴间隔值
	
	public TemperatureTableView(Context context,float TableWidth,float TableHeight,
	float[] data,String[] times) {
		super(context);
		this.context=context;
		this.TableWidth=TableWidth;
		this.TableHeight=TableHeight;
		this.data=data;
		this.times=times;
		paddLift=context.getResources().getDimensionPixelSize(
				R.dimen.table_lift);
		paddDown=context.getResources().getDimensionPixelSize(
				R.dimen.table_down);
		paddTop=context.getResources().getDimensionPixelSize(
				R.dimen.table_top);
		textSize=context.getResources().getDimensionPixelSize(
                R.dimen.table_textsize);
		lineSize=context.getResources().getDimensionPixelSize(
                R.dimen.table_lineSize);
		zlineSize=context.getResources().getDimensionPixelSize(
                R.dimen.table_ZlineSize);
		csize=context.getResources().getDimensionPixelSize(
                R.dimen.table_csize);
		csize1=context.getResources().getDimensionPixelSize(
                R.dimen.table_cSize1);
		yTable = TableHeight-paddTop-paddDown;
		// Pixels per degree: with yTable 400 and a range of 8 degrees, yValues is 50, so a value
		// of 37 plots 100 pixels above the bottom.
		yValues = yTable/(Ymax-Ymin);
		// The area right of the left padding is split into 7 steps, so point i sits at
		// paddLift+i*xValues; with width 800 and padding 100, xValues is 100 and an eighth point
		// lands on the right edge.
		xValues = (TableWidth-paddLift)/7;
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// This paint is used for the grid lines and their labels, and later for the time labels.
		Paint p0 = new Paint();
		p0.setAntiAlias(true);
		p0.setColor(Color.WHITE);
		p0.setStyle(android.graphics.Paint.Style.FILL);
		p0.setTextSize(textSize);
		p0.setStrokeWidth(lineSize);
        
		//绘制表格 横线+ y坐标值
		for(int i=0;i<y.length;i++){
				canvas.drawLine(paddLift, paddTop+yTable-(y[i]-Ymin)*yValues , 
						TableWidth, paddTop+yTable-(y[i]-Ymin)*yValues, p0);
				// Labels start at x 0 with their baseline on the matching grid line.
				canvas.drawText(y[i]+"", 0, paddTop+yTable-(y[i]-Ymin)*yValues, p0);
		}
		
		//绘制曲线
		Paint zPaint = new Paint();
		zPaint.setAntiAlias(true);
		zPaint.setColor(Color.WHITE);
		zPaint.setStyle(android.graphics.Paint.Style.FILL);
		zPaint.setTextSize(textSize);
		zPaint.setStrokeWidth(zlineSize);
		// Draws data.length-1 segments, each joining point i to point i+1, so zero or one reading
		// draws no line.
		for (int i=0;i<data.length-1;i++){
			canvas.drawLine(paddLift+i*xValues,paddTop+yTable-(data[i]-Ymin)*yValues,
			paddLift+(i+1)*xValues,paddTop+yTable-(data[i+1]-Ymin)*yValues, zPaint);
		}
		
	//绘制数据点圆圈、温度值和时间
		Paint p7 = new Paint();
		p7.setAntiAlias(true);
		p7.setColor(Color.WHITE);
		p7.setTextSize(textSize);
		p7.setStrokeWidth(lineSize);
		p7.setStyle(android.graphics.Paint.Style.FILL);
		
		Paint p3 = new Paint();
		p3.setAntiAlias(true);
		p3.setColor(Color.WHITE);
		p3.setStyle(android.graphics.Paint.Style.STROKE);
		p3.setTextSize(textSize);
		p3.setStrokeWidth(lineSize);
		
		Paint p4 = new Paint();
		p4.setAntiAlias(true);
		p4.setColor(Color.RED);
		p4.setTextSize(textSize);
		p4.setStrokeWidth(lineSize);
		p4.setStyle(android.graphics.Paint.Style.FILL);
		for(int i=0;i<data.length;i++){
			// Readings above 37.3, below 35.5 and in between each get their own colour; both p4
			// and p3 are recoloured in every branch because they are shared across points.
			if(data[i]>37.3){
				p4.setColor(Color.parseColor("#D92114"));
				p3.setColor(Color.parseColor("#D92114"));
				// A filled circle of radius csize is drawn first, then an outlined circle of
				// radius csize1 on the same centre.
				canvas.drawCircle(paddLift+i*xValues, paddTop+yTable-(data[i]-Ymin)*yValues, csize, p4);
				canvas.drawCircle(paddLift+i*xValues, paddTop+yTable-(data[i]-Ymin)*yValues, csize1, p3);
				// Whole values drop the decimal part, so 37.0 prints as 37 while 37.5 prints as
				// 37.5; the text sits 10 pixels above the circle centre.
				if(data[i]-(int)data[i]==0)
					canvas.drawText((int)data[i]+"", paddLift+i*xValues, paddTop+yTable-(data[i]-Ymin)*yValues-10,p7);//圆圈上方的温度值
				else
					
					canvas.drawText(data[i]+"", paddLift+i*xValues, paddTop+yTable-(data[i]-Ymin)*yValues-10,p7);//圆圈上方的温度值
			}
			else if(data[i]<35.5){
				p4.setColor(Color.parseColor("#EBF000"));
				p3.setColor(Color.parseColor("#EBF000"));
				canvas.drawCircle(paddLift+i*xValues, paddTop+yTable-(data[i]-Ymin)*yValues, csize, p4);
				canvas.drawCircle(paddLift+i*xValues, paddTop+yTable-(data[i]-Ymin)*yValues, csize1, p3);
				if(data[i]-(int)data[i]==0)
					canvas.drawText((int)data[i]+"", paddLift+i*xValues, paddTop+yTable-(data[i]-Ymin)*yValues-10,p7);//圆圈上方的温度值
				else
					canvas.drawText(data[i]+"", paddLift+i*xValues, paddTop+yTable-(data[i]-Ymin)*yValues-10,p7);//圆圈上方的温度值
			
			}
			else {
				p4.setColor(Color.parseColor("#0CD107"));
				p3.setColor(Color.parseColor("#0CD107"));
				canvas.drawCircle(paddLift+i*xValues, paddTop+yTable-(data[i]-Ymin)*yValues, csize, p4);
				canvas.drawCircle(paddLift+i*xValues, paddTop+yTable-(data[i]-Ymin)*yValues, csize1, p3);
				if(data[i]-(int)data[i]==0)
					canvas.drawText((int)data[i]+"", paddLift+i*xValues, paddTop+yTable-(data[i]-Ymin)*yValues-10,p7);//圆圈上方的温度值
				else
					canvas.drawText(data[i]+"", paddLift+i*xValues, paddTop+yTable-(data[i]-Ymin)*yValues-10,p7);//圆圈上方的温度值
			}
			// times is indexed alongside data, so it needs at least as many entries; the local
			// timemtxt hides the field of the same name.
			Calendar ca=TimeHelper.fromDateTimeStr(times[i]);
			String  timemtxt=TimeHelper.toHMStr(ca);
			// The time label is shifted 40 pixels left of its point and placed 30 pixels below the
			// bottom of the plot.
			canvas.drawText(timemtxt, paddLift+xValues*i-40, TableHeight-paddDown+30, p0);	
		}
	}
}
