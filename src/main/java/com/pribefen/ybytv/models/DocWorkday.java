/*
 * Holds a did and fourteen int slots, an A and a P for each of days 1 to 7, each with a plain
 * getter and setter. No constants give the slot values a meaning, every slot defaults to 0, and
 * setters store any int unchecked.
 */
package com.pribefen.ybytv.models;

public class DocWorkday {
	/**
	 * Stored as given; nothing here links it to a DoctorM.
	 */
	private int did;
	private int day1A;
	private int day1P;
	private int day2A;
	private int day2P;
	private int day3A;
	private int day3P;
	private int day4A;
	private int day4P;
	private int day5A;
	private int day5P;
	private int day6A;
	private int day6P;
	private int day7A;

	public int getDid() {
		return did;
	}

	public void setDid(int did) {
		this.did = did;
	}

	public int getDay1A() {
		return day1A;
	}

	/**
	 * Each setter assigns through its lowercase parameter without a range check.
	 */
	public void setDay1A(int day1a) {
		day1A = day1a;
	}

	public int getDay1P() {
		return day1P;
	}

	public void setDay1P(int day1p) {
		day1P = day1p;
	}

	public int getDay2A() {
		return day2A;
	}

	public void setDay2A(int day2a) {
		day2A = day2a;
	}

	public int getDay2P() {
		return day2P;
	}

	public void setDay2P(int day2p) {
		day2P = day2p;
	}

	public int getDay3A() {
		return day3A;
	}

	public void setDay3A(int day3a) {
		day3A = day3a;
	}

	public int getDay3P() {
		return day3P;
	}

	public void setDay3P(int day3p) {
		day3P = day3p;
	}

	public int getDay4A() {
		return day4A;
	}

	public void setDay4A(int day4a) {
		day4A = day4a;
	}

	public int getDay4P() {
		return day4P;
	}

	public void setDay4P(int day4p) {
		day4P = day4p;
	}

	public int getDay5A() {
		return day5A;
	}

	public void setDay5A(int day5a) {
		day5A = day5a;
	}

	public int getDay5P() {
		return day5P;
	}

	public void setDay5P(int day5p) {
		day5P = day5p;
	}

	public int getDay6A() {
		return day6A;
	}

	public void setDay6A(int day6a) {
		day6A = day6a;
	}

	public int getDay6P() {
		return day6P;
	}

	public void setDay6P(int day6p) {
		day6P = day6p;
	}

	public int getDay7A() {
		return day7A;
	}

	public void setDay7A(int day7a) {
		day7A = day7a;
	}

	public int getDay7P() {
		return day7P;
	}

	public void setDay7P(int day7p) {
		day7P = day7p;
	}

	/**
	 * Declared after the accessors, but it is still an ordinary field, and the getters and setters
	 * above use it like the rest.
	 */
	private int day7P;
}
