/*
 * Takes abstractTxt, txt and title once in its constructor; no setter exists to change them
 * afterwards.
 */
package com.pribefen.ybytv.fragmentpager.mode;

public class LearnMore {
	private String abstractTxt;
	private String txt;
	private String title;

	public LearnMore(String abstractTxt, String txt, String title) {
		this.abstractTxt = abstractTxt;
		this.txt = txt;
		this.title = title;
	}
}
