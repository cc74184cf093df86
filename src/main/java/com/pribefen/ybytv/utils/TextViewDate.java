/*
 * Shows a year, a month and a day, each on three TextViews as the previous, current and next
 * value, wrapping months past 12 and days past the month's length. set writes all nine views from
 * a Date, and getDate reads the date back from the three middle views. The month that picks the
 * day range is parsed from the middle month view after it is written, so months are set before
 * days. Date is a non-static inner class, so it needs an enclosing TextViewDate, as in buildDate
 * and getDate.
 */
package com.pribefen.ybytv.utils;

import android.widget.TextView;

public class TextViewDate {
	
	public class Date{
		int nian;
		int ri;
		int yue;
		public int getYue() {
			return yue;
		}
		public void setYue(int yue) {
			this.yue = yue;
		}
		public int getRi() {
			return ri;
		}
		public void setRi(int ri) {
			this.ri = ri;
		}
		public int getNian() {
			return nian;
		}
		public void setNian(int nian) {
			this.nian = nian;
		}
	}

	private TextView tvN1;
	private TextView tvN2;
	private TextView tvN3;
	private TextView tvY1;
	private TextView tvY2;
	private TextView tvY3;

	private TextView tvR1;
	private TextView tvR2;
	private TextView tvR3;
	private int nian;
	private int yue;
	private int ri;
	
	public Date buildDate(int n,int y,int r){
		Date date = new Date();
		date.setYue(y);
		date.setRi(r);
		date.setNian(n);
		return date;
	}
	
	public Date getDate(){
		Date date = new Date();
		// Integer.parseInt throws NumberFormatException if a middle view holds non-numeric text.
		date.setNian(Integer.parseInt(tvN2.getText().toString())); 
		date.setYue(Integer.parseInt(tvY2.getText().toString()));
		date.setRi(Integer.parseInt(tvR2.getText().toString()));
		return date;
	}
	
	
	public TextViewDate(TextView tvN1, TextView tvN2, TextView tvN3,
			TextView tvY1, TextView tvY2, TextView tvY3, TextView tvR1,
			TextView tvR2, TextView tvR3) {
		super();
		this.tvN1 = tvN1;
		this.tvN2 = tvN2;
		this.tvN3 = tvN3;
		this.tvY1 = tvY1;
		this.tvY2 = tvY2;
		this.tvY3 = tvY3;
		this.tvR1 = tvR1;
		this.tvR2 = tvR2;
		this.tvR3 = tvR3;
	}
	
	public void set(Date date) {
		nian = date.getNian();
		tvN1.setText((nian - 1) + "");
		tvN2.setText(nian + "");
		tvN3.setText((nian + 1) + "");
		// A negative month is moved up first, so -1 gives (-1 % 12) + 12 = 11.
		if(date.getYue()<0){
			date.setYue((date.getYue()%12)+12);
		}
			// Month 13 leaves remainder 1 and shows 12, 1, 2, while month 12 leaves remainder 0
			// and shows 11, 12, 1.
			if ((date.getYue() % 12) == 1) {
				tvY1.setText("12");
				tvY2.setText("1");
				tvY3.setText("2");
			} else if ((date.getYue() % 12) == 0) {
				tvY1.setText("11");
				tvY2.setText("12");
				tvY3.setText("1");
			} else {
				tvY1.setText(((date.getYue() % 12) - 1) + "");
				tvY2.setText((date.getYue() % 12) + "");
				tvY3.setText(((date.getYue() % 12) + 1) + "");
			}
		yue = Integer.parseInt(tvY2.getText().toString());
		// February has 29 days when the year is divisible by 4 and 28 otherwise. Other months wrap
		// at 30 or 31 in the same way, so day 32 in a 31-day month shows 31, 1, 2.
		if (yue == 2 && (date.getNian() % 4 == 0)) {
			if(date.getRi()<0){
				date.setRi((date.getRi()%29)+29);
			}
			if ((date.getRi() % 29) == 1) {
				tvR1.setText("29");
				tvR2.setText("1");
				tvR3.setText("2");
			} else if ((date.getRi() % 29) == 0) {
				tvR1.setText("28");
				tvR2.setText("29");
				tvR3.setText("1");
			} else {
				tvR1.setText(((date.getRi() % 29) - 1) + "");
				tvR2.setText((date.getRi() % 29) + "");
				tvR3.setText(((date.getRi() % 29) + 1) + "");
			}
		} else if (yue == 2) {
			if(date.getRi()<0){
				date.setRi((date.getRi()%28)+28);
			}
			if ((date.getRi() % 28) == 1) {
				tvR1.setText("28");
				tvR2.setText("1");
				tvR3.setText("2");
			} else if ((date.getRi() % 28) == 0) {
				tvR1.setText("27");
				tvR2.setText("28");
				tvR3.setText("1");
			} else {
				tvR1.setText(((date.getRi() % 28) - 1) + "");
				tvR2.setText((date.getRi() % 28) + "");
				tvR3.setText(((date.getRi() % 28) + 1) + "");
			}
		} else if ((yue == 4) | (yue == 6) | (yue == 9) | (yue == 11)) {
			if(date.getRi()<0){
				date.setRi((date.getRi()%30)+30);
			}
			if ((date.getRi() % 30) == 1) {
				tvR1.setText("30");
				tvR2.setText("1");
				tvR3.setText("2");
			} else if ((date.getRi() % 30) == 0) {
				tvR1.setText("29");
				tvR2.setText("30");
				tvR3.setText("1");
			} else {
				tvR1.setText(((date.getRi() % 30) - 1) + "");
				tvR2.setText((date.getRi() % 30) + "");
				tvR3.setText(((date.getRi() % 30) + 1) + "");
			}
		} else {
			if(date.getRi()<0){
				date.setRi((date.getRi()%31)+31);
			}
			if ((date.getRi() % 31) == 1) {
				tvR1.setText("31");
				tvR2.setText("1");
				tvR3.setText("2");
			} else if ((date.getRi() % 31) == 0) {
				tvR1.setText("30");
				tvR2.setText("31");
				tvR3.setText("1");
			} else {
				tvR1.setText(((date.getRi() % 31) - 1) + "");
				tvR2.setText((date.getRi() % 31) + "");
				tvR3.setText(((date.getRi() % 31) + 1) + "");
			}
		}

	}
	
	

}
