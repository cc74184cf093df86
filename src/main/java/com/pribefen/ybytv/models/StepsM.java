/*
 * Holds an activity record from a device as four parallel long arrays (steps, run steps, calorie
 * and distance) plus a device address and a state. Each array can be set directly or parsed from a
 * bracketed comma list, and the plural getters sum one array into a total. The constructor tags
 * the record as type 1 in BaseDataM.
 */
package com.pribefen.ybytv.models;

import com.pribefen.ybytv.utils.StringUtils;

public class StepsM extends BaseDataM {

	public static final String tab_name = "tab_Data_Steps";

	public static final String f_steps = "steps";
	public static final String f_stepsRun = "stepsRun";
	public static final String f_calorie = "calorie";
	public static final String f_distance = "distance";
	public static final String f_deviceAddress = "deviceAddress";
	public static final String f_state = "_state";
	public static final int state_waiting = 1,
			state_finished = 2;
	public static final int dataLength = 24;

	private long steps[];

	private long stepsRun[];

	private long calorie[];

	private long distance[];

	private String deviceAddress;
	private int state;

	public StepsM() {
		super();
		setType(1);
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getDeviceAddress() {
		return deviceAddress;
	}

	public void setDeviceAddress(String deviceAddress) {
		this.deviceAddress = deviceAddress;
	}

	public long[] getSteps() {
		return steps;
	}

	/**
	 * Adds every element into a long; the array must be set first or the loop throws
	 * NullPointerException. For {100, 250, 0} the result is 350.
	 */
	public long getStepses() {
		long stepses = 0;
		for (long s : steps)
			stepses += s;
		return stepses;
	}

	public void setSteps(long[] steps) {
		this.steps = steps;
	}

	/**
	 * Expects text such as "[3, 5, 8]": the first and last characters are dropped, the rest is
	 * split on commas, and each part is trimmed and parsed, giving {3, 5, 8}.
	 */
	public void setSteps(String stepsStr) {
		// When StringUtils.strIsNull returns true, the current array is left as it was.
		if (!StringUtils.strIsNull(stepsStr)) {
			try {
				// Input must be at least two characters; a one-character string makes substring
				// throw StringIndexOutOfBoundsException, which is not caught.
				String[] strs = stepsStr
						.substring(1, stepsStr.length() - 1).split(",");
				// The array is replaced before parsing, so when a part fails the swallowed
				// NumberFormatException leaves the values parsed so far followed by zeros; "[]"
				// leaves {0}, since splitting an empty string yields one empty part.
				steps = new long[strs.length];
				for (int i = 0; i < strs.length; i++) {
					steps[i] = Long.parseLong(strs[i].trim());
				}
			} catch (NumberFormatException e) {
			}
		}
	}

	public long[] getStepsRun() {
		return stepsRun;
	}

	public long getStepsRuns() {
		long steps = 0;
		for (long s : stepsRun)
			steps += s;
		return steps;
	}

	public void setStepsRun(long[] stepsRun) {
		this.stepsRun = stepsRun;
	}

	/**
	 * Parses the same bracketed format as setSteps(String), with the same partial-array and
	 * empty-list results; setCalorie and setDistance below follow it too.
	 */
	public void setStepsRun(String stepsRunStr) {
		if (!StringUtils.strIsNull(stepsRunStr)) {
			try {
				String[] strs = stepsRunStr.substring(1,
						stepsRunStr.length() - 1).split(",");
				stepsRun = new long[strs.length];
				for (int i = 0; i < strs.length; i++) {
					stepsRun[i] = Long.parseLong(strs[i].trim());
				}
			} catch (NumberFormatException e) {
			}
		}
	}

	public long[] getCalorie() {
		return calorie;
	}

	public long getCalories() {
		long v = 0;
		for (long s : calorie)
			v += s;
		return v;
	}

	public void setCalorie(long[] calorie) {
		this.calorie = calorie;
	}

	public void setCalorie(String calorieStr) {
		if (!StringUtils.strIsNull(calorieStr)) {
			try {
				String[] strs = calorieStr.substring(1,
						calorieStr.length() - 1).split(",");
				calorie = new long[strs.length];
				for (int i = 0; i < strs.length; i++) {
					calorie[i] = Long.parseLong(strs[i].trim());
				}
			} catch (NumberFormatException e) {
			}
		}
	}

	public long[] getDistance() {
		return distance;
	}

	public long getDistances() {
		long v = 0;
		for (long s : distance)
			v += s;
		return v;
	}

	public void setDistance(long[] distance) {
		this.distance = distance;
	}

	public void setDistance(String distanceStr) {
		if (!StringUtils.strIsNull(distanceStr)) {
			try {
				String[] strs = distanceStr.substring(1, distanceStr.length() - 1)
						.split(",");
				distance = new long[strs.length];
				for (int i = 0; i < strs.length; i++) {
					distance[i] = Long.parseLong(strs[i].trim());
				}
			} catch (NumberFormatException e) {
			}
		}
	}
}
