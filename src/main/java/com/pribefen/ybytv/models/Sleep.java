/*
 * Carries one sleep record from a device: times as strings, wake-up and roll-over counts, a
 * per-hour data string, a level, a device address and a download state. It extends BaseDataM, and
 * its constructor tags the record with type 2 through setType. The upper-case constants give short
 * string keys for each value, while tab_name and the f_ constants name a table and columns for the
 * device address and state.
 */
package com.pribefen.ybytv.models;

public class Sleep extends BaseDataM {
	/**
	 * 总睡眠时间
	 */
	private String Total_Sleep_Time;

	/**
	 * 入睡时间
	 */
	private String Start_Sleep_Time;

	/**
	 * 清醒时间
	 */
	private String End_Sleep_Time;

	/**
	 * 睡眠质量
	 */

	private String Sleep_Level = "0";

	/**
	 * 醒来次数
	 */
	private int Wake_Up_Num;

	/**
	 * 深度睡眠时间
	 */
	private String Deep_Sleep_time;

	/**
	 * 浅层睡眠时间
	 */
	private String Shallow_Sleep_time;

	/**
	 * 翻身次数
	 */
	private int Roll_Over_Num;

	/**
	 * 每小时睡眠数据
	 */
	private String dayData;

	/**
	 * 睡眠时间
	 */
	private String sleep_spend;

	/**
	 * 下行数据状态
	 */
	private int state;
	private String deviceAddress;

	/**
	 * 总睡眠时间
	 */
	public static final String TOTAL_SLEEP_TIME = "total_time";

	/**
	 * 入睡时间
	 */
	public static final String START_SLEEP_TIME = "start_time";

	/**
	 * 清醒时间
	 */
	public static final String END_SLEEP_TIME = "end_time";

	/**
	 * 深度睡眠时间
	 */
	public static final String DEEP_SLEEP_TIME = "deep_time";

	/**
	 * 浅度睡眠时间
	 */
	public static final String SHALLOW_SLEEP_TIME = "shallow_time";

	/**
	 * 醒来次数
	 */
	public static final String WAKE_UP_NUM = "wake_up_num";

	/**
	 * 翻身次数
	 */
	public static final String ROLL_OVER_NUM = "roll_over_num";

	/**
	 * 睡眠质量
	 */
	public static final String SLEEP_LEVEL = "level";

	/**
	 * 每小时24小时数据
	 */
	public static final String SLEEP_DATA = "day_data";

	/**
	 * 睡眠时间
	 */
	public static final String SLEEP_SPEND = "sleep_spend";

	/**
	 * 睡眠信息日期
	 */
	public static final String SLEEP_DATE = "sleep_date";

	/**
	 * Only the device address and state get f_ column constants in this class; SLEEP_DATE has no
	 * matching field here.
	 */
	public static final String tab_name = "tab_Data_sleep";

	public static final String f_deviceAddress = "deviceAddress";

	/**
	 * The state column name begins with an underscore, unlike deviceAddress, so queries must use
	 * the constant rather than the field name.
	 */
	public static final String f_state = "_state";
	/**
	 * The state field starts at 0, which is neither state_waiting nor state_finished, until
	 * setState is called.
	 */
	public static final int state_waiting = 1,
			state_finished = 2;
	public Sleep() {
		super();
		// Type 2 marks the object as a sleep record in the base class; StepsM passes 1 and
		// TemperatureM 32, so each of these subclasses has its own code.
		setType(2);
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

	public String getSleep_spend() {
		return sleep_spend;
	}

	public void setSleep_spend(String sleep_spend) {
		this.sleep_spend = sleep_spend;
	}

	public String getDayData() {
		return dayData;
	}

	public void setDayData(String dayData) {
		this.dayData = dayData;
	}

	public String getTotal_Sleep_Time() {
		return Total_Sleep_Time;
	}

	public void setTotal_Sleep_Time(String total_Sleep_Time) {
		Total_Sleep_Time = total_Sleep_Time;
	}

	public String getStart_Sleep_Time() {
		return Start_Sleep_Time;
	}

	public void setStart_Sleep_Time(String start_Sleep_Time) {
		Start_Sleep_Time = start_Sleep_Time;
	}

	public String getEnd_Sleep_Time() {
		return End_Sleep_Time;
	}

	public void setEnd_Sleep_Time(String end_Sleep_Time) {
		End_Sleep_Time = end_Sleep_Time;
	}

	public String getSleep_Level() {
		return Sleep_Level;
	}

	/**
	 * Sleep_Level starts as the string "0", so an object that never receives a level still returns
	 * a non-null value from the getter.
	 */
	public void setSleep_Level(String sleep_Level) {
		Sleep_Level = sleep_Level;
	}

	public int getWake_Up_Num() {
		return Wake_Up_Num;
	}

	public void setWake_Up_Num(int wake_Up_Num) {
		Wake_Up_Num = wake_Up_Num;
	}

	public String getDeep_Sleep_time() {
		return Deep_Sleep_time;
	}

	public void setDeep_Sleep_time(String deep_Sleep_time) {
		Deep_Sleep_time = deep_Sleep_time;
	}

	public String getShallow_Sleep_time() {
		return Shallow_Sleep_time;
	}

	public void setShallow_Sleep_time(String shallow_Sleep_time) {
		Shallow_Sleep_time = shallow_Sleep_time;
	}

	public int getRoll_Over_Num() {
		return Roll_Over_Num;
	}

	public void setRoll_Over_Num(int roll_Over_Num) {
		Roll_Over_Num = roll_Over_Num;
	}

	@Override
	public String toString() {
		// Builds a multi-line debug string with the inherited getDatetime value; the level,
		// sleep_spend, state and device address are left out.
		return "sleep:day:" + getDatetime() + "\ntotal:" + Total_Sleep_Time
				+ "\nstart:" + Start_Sleep_Time + "\nend:" + End_Sleep_Time
				+ "\nshallow:" + Shallow_Sleep_time + "\nDeep:"
				+ Deep_Sleep_time + "\nwake_up:" + Wake_Up_Num + "\nroll_over:"
				+ Roll_Over_Num + "\n sleepdata:" + dayData;
	}

}
