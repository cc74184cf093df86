/*
 * Turns quarter-hour sleep records from two consecutive nights into a Sleep summary. Each record
 * is a comma-separated line: the first three fields give a date, the fourth a slot counted in
 * quarter hours, so 96 make a day, and later fields hold readings. getSleepData resets the static
 * fields, finds bedtime and rise time with getStartSleepTime, keeps the records between them with
 * getSleepTimeList, and counts rolls, wakes and deep sleep in getCalData, all through those shared
 * static fields. The other helpers format slot counts and minute totals as HH:MM and aggregate
 * stored strings.
 */
package com.pribefen.ybytv.utils;

import com.pribefen.ybytv.models.Sleep;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SleepDataUtils {
	public static  int start_sleep_time;  //入睡时间
	public static  int end_sleep_time;   //起床时间
	public static  int wake_up_num;      //清醒次数
	public static  int roll_up_num;      //翻身次数
	public static  int start_deep_time;  //第一次和第二次深睡的开始时间
	public static  int end_deep_time;    //第一次和第二次深睡的结束时间
	public static  int start_sleep; //第一次入睡时间
	
	public static  int sleep_deep_time; //总的深睡的时间
	public static  int sleep_shallow_time;//浅睡的时间
	public static  String deep_time;//深睡的详细时间
	public static  String shallow_time;//浅睡的详细时间
	public static  String sleep_day_data; //白天的小寐数据
	
	/**
	 * 初始化数据
	 */
	public static  void init(){
		// Must run before each computation, because getSleepTimeList appends to sleep_day_data and
		// getCalData adds to the counters rather than assigning them.
		start_sleep_time = 0;  //入睡时间
		end_sleep_time = 0;   //起床时间
		wake_up_num = 0;      //清醒次数
		roll_up_num = 0;      //翻身次数
		start_deep_time = 0;  //第一次和第二次深睡的开始时间
		end_deep_time = 0;    //第一次和第二次深睡的结束时间
		start_sleep = 0; //第一次入睡时间
		sleep_deep_time = 0;
		deep_time = "";
		shallow_time = "";
		sleep_day_data = "";
	}
	
	
	/**
	 * 获取睡眠指标
	 * @param sleep1 今天晚上睡眠数据
	 * @param sleep2 昨天晚上的睡眠数据
	 * @return
	 */
	public static Sleep getSleepData(List<String> sleep1,List<String> sleep2){
		// Logs both raw lists to standard output before any processing.
		String str = "sleep1:";
		for(int i=0;i<sleep1.size();i++){
			str = str + sleep1.get(i) + " ";
		}
		System.out.println(str);
		str = "sleep2:";
		for(int i=0;i<sleep2.size();i++){
			str = str + sleep2.get(i) + " ";
		}
		System.out.println(str);
		
		
		Sleep sd =new Sleep();
		init();
		// sleep1 must be non-empty, since its first record supplies the date.
		sd.setDatetime(getDate(sleep1.get(0)));
		List<String> sleepData = new ArrayList<String>();
		// The earlier night, sleep2, goes first, since getStartSleepTime looks for bedtime in its
		// first list and sets end_sleep_time from its second; this must run before the call that
		// uses end_sleep_time.
		start_sleep_time = getStartSleepTime(sleep2,sleep1);
		if(sleep2.size()!=0){
			sleepData.addAll(getSleepTimeList(sleep2, start_sleep_time,-1));
		}
		
		// Yesterday's records from bedtime onward precede today's records up to rise time in
		// sleepData.
		sleepData.addAll(getSleepTimeList(sleep1, -1, end_sleep_time));
		System.out.println("start_sleep_time:"+start_sleep_time+"end_sleep_time:"+end_sleep_time);
		for(int i=0;i<sleepData.size();i++){
			System.out.println("sleepData:"+sleepData.get(i));
		}
		getCalData(sleepData);
		sd.setRoll_Over_Num(roll_up_num);
		sd.setWake_Up_Num(wake_up_num);
		// Shallow time is the span from first falling asleep to rise time minus deep time;
		// start_sleep 90, end 26 and deep 12 give 96-90+26-12 = 20 slots, shown as 05:00.
		sd.setShallow_Sleep_time(getTime(getSleepTotalTime(start_sleep, end_sleep_time)-sleep_deep_time));
		sd.setDeep_Sleep_time(getTime(sleep_deep_time));
		sd.setStart_Sleep_Time(getTime(start_sleep_time));
		sd.setEnd_Sleep_Time(getTime(end_sleep_time));
		sd.setTotal_Sleep_Time(getSleepTime(start_sleep_time, end_sleep_time));
		sd.setDayData(sleep_day_data);
		sd.setSleep_Level(getSleepLevel(sleep_day_data));
		// Time to fall asleep is a direct difference when start_sleep is not earlier than bedtime;
		// otherwise the span wraps past midnight, so bedtime 92 and start_sleep 2 give 96-92+2 = 6
		// slots, 01:30.
		sd.setSleep_spend(start_sleep>=start_sleep_time ? getTime(start_sleep-start_sleep_time) : getSleepTime(start_sleep_time,start_sleep));
		return sd;
	}
	
	/**
	 * 计算出所需要的时间
	 * @param sleep_data 数组列表,睡眠时间的数据
	 * @param start_time 开始时间
	 * @param end_time   结束时间
	 * @return
	 */
	public static List<String> getSleepTimeList(List<String> sleep_data,int start_time, int end_time){
		// Passing -1 skips a bound. With a start bound it keeps records at or after that slot and
		// adds their evening entries to sleep_day_data. With an end bound it keeps records at or
		// before it and adds their daytime entries. When both bounds are set, both passes run in
		// turn.
		List<String> sleeplist = new ArrayList<String>();
		if(start_time!=-1){
			for(int i=0;i<sleep_data.size();i++){
				String[] strs = sleep_data.get(i).split(",");
				int time = Integer.valueOf(strs[3]);
				if(time>=start_time){
				String res = getDayData(sleep_data.get(i),false);
				if(res!=null){
					sleep_day_data = sleep_day_data+res+",";
				}
				sleeplist.add(sleep_data.get(i));
				}
			}
			
		}
		
		
		if(end_time!=-1){
			for(int i=0;i<sleep_data.size();i++){
				String[] strs = sleep_data.get(i).split(",");
				int time = Integer.valueOf(strs[3]);
				if(time<=end_time){
				String res = getDayData(sleep_data.get(i),true);
				if(res!=null){
					sleep_day_data = sleep_day_data+res+",";
				}
				sleeplist.add(sleep_data.get(i));
				}
			}
			return sleeplist;
		}
		return sleeplist;
	}
	
	/**
	 * 计算入睡时间, 同时求出起床时间 end_sleep_time
	 * @param sleepData1
	 * @param sleepData2
	 * @return
	 */
	public static int getStartSleepTime(List<String> sleepData1,List<String> sleepData2){
		// Scans the first list for the first gap of more than 8 slots between neighbouring records
		// and takes the slot after the gap as bedtime; with no gap the first slot stands, so 40,
		// 41, 42, 60 gives 60.
		int Start_Time1 = 0;
		int Start_Time2 = 0;
		
		if(sleepData1.size()!=0){
			String[] strs1 = sleepData1.get(0).split(",");
			Start_Time1 = Integer.valueOf(strs1[3]);
			int temp = Start_Time1;
			for(int i=1;i<sleepData1.size();i++){
				String[] strs = sleepData1.get(i).split(",");
				int time = Integer.valueOf(strs[3]);
				if((time-temp)>8){
					Start_Time1 = time;
					break;
				}
					temp = time;
			}
		}
		
		
		// The second list must be non-empty. end_sleep_time follows its records until the first
		// gap of more than 8 slots, so 0, 1, 2, 30 leaves it at 2.
		String[] strs2 = sleepData2.get(0).split(",");
		Start_Time2 = Integer.valueOf(strs2[3]);
		end_sleep_time = Start_Time2;
		for(int i=0;i<sleepData2.size();i++){
			String[] strs = sleepData2.get(i).split(",");
			int time = Integer.valueOf(strs[3]);
			if((time-end_sleep_time)>8){
				
				break;
			}
			end_sleep_time = time;
		}
		
		
		// A candidate after slot 48 is taken as bedtime. Otherwise the first slot of the second
		// list is used, and that includes the case of an empty first list.
		if(Start_Time1>48){
			return Start_Time1;
		}else{
			return Start_Time2;
		}
		
	}
	
	/**
	 * 取出白天的每半个小时的小寐数据
	 * @param str
	 * @return
	 */
	public static String getDayData(String str,boolean isday){
		// Slot 47 is the split: with isday false the record counts from slot 47 on, with isday
		// true up to slot 47. The result is "slot:average", or null outside that range.
		String s = null;
		double result = 0.0;
		int[] data  = getDataOfStr(str);
		if(!isday){
			if(data[0]>=47){
				result = getAverage(data);
				s = data[0]+":"+result;
			}
		}else{
			if(data[0]<=47){
				result = getAverage(data);
				s = data[0]+":"+result;
		}
		
		}
		return s;
	}
	
	
	/**
	 * 从数组第三个数开始求和, 按最后一个数是否为0除以7或8
	 * @param data
	 * @return
	 */
	public static double getAverage(int[] data){
		// Needs at least ten entries, because data[9] is read. Readings 2, 4, 6, 8, 10, 12, 14, 0
		// at indexes 2 to 9 sum to 56, and the zero at index 9 makes the divisor 7, giving 8.0.
		double result = 0.0;
		for(int i=2;i<data.length;i++){
			
			result+=data[i];
		}
			if(data[9]==0){
				result/=7;
			}else{
				result/=8;
			}
			
		
		return result;
		
	}
	/**
	 * 深睡眠次数,清醒次数,翻身次数
	 * @param sleepData
	 */
	public static void getCalData(List<String> sleepData){
		// flag counts consecutive readings below 3 across record boundaries, and the 32nd in a row
		// fixes start_sleep at the current record's slot. Rolls (readings 3 to 10) and wakes
		// (readings above 10) are counted only once start_sleep is set.
		int flag = 0;
		int deepflag = 0;
		
		for(int i=0;i<sleepData.size();i++){
			String str = sleepData.get(i);
			int[] data  = getDataOfStr(str);
			for(int j=2;j<data.length;j++){
				if(start_sleep!=0){
					if((data[j]<=10)&&(data[j]>=3)){
						
						roll_up_num+=1;
					}
					if(data[j]>10){
						
						wake_up_num+=1;
					}
				}


			if(data[j]<3){
				flag+=1;
				if(flag==32&&start_sleep==0){  //判断出第一次入睡时间
					start_sleep = data[0];
				}
				if(start_sleep!=0){
					// A run of readings 0 or 1 starts at the current slot. A reading of 2 ends it
					// and adds its length if it held at least 16 readings, while a reading of 3 or
					// more drops the run without adding it.
					if((data[j]==0)||(data[j]==1)){
						if(deepflag==0){
							start_deep_time=data[0]; //记录深睡的第一次开始时间
						}
						deepflag+=1;
						
					}else{
						if(deepflag>=16){
							
							end_deep_time=data[0];  //记录深睡的第一次结束时间
							// A run that crosses midnight wraps, so start 92 and end 4 add 96-92+4
							// = 8 slots.
							sleep_deep_time+=(end_deep_time>=start_deep_time) ? (end_deep_time-start_deep_time) : getSleepTotalTime(start_deep_time, end_deep_time);
						}
						deepflag=0;						
					}
					
				}
			}else{
				flag = 0;
				deepflag=0;
			}
			}
		}
	}
	
	
	/**
	 * 从数据的前三项解析出日期
	 * @param data
	 * @return
	 */
	public static Calendar getDate(String data){
		// Fields 0 to 2 are year, month and day. The year is prefixed with 20 and the text is
		// parsed by TimeHelper.fromDateStr.
		String[] datas = data.split(",");	
		int year = Integer.valueOf(datas[0]);	
		int month =  Integer.valueOf(datas[1]);
		int day = Integer.valueOf(datas[2]);
		String datastr = "20"+year+"-"+month+"-"+day;
		return TimeHelper.fromDateStr(datastr);
	}
	
	/**
	 * 把String 以逗号为分隔符解析成int数组
	 * @param str
	 * @return
	 */
	public static int[] getDataOfStr(String str){
		// Skips the three date fields and the last field. data[0] is the slot and data[1] is the
		// fifth field. Each later entry is its field halved with integer division, so 7 becomes 3.
		String[] strs = str.split(",");		
	int[] data = new int[strs.length-4];
		for(int i=0;i<data.length;i++){		 
            if(i<2){
            	data[i]= Integer.valueOf(strs[i+3]);
            }else{
            	data[i]= Integer.valueOf(strs[i+3])/2;
            }
			
		}
		return data;
	}
	
	/**
	 * 
	 * @param d (d由十五分钟为最小单位算出)
	 * @return
	 */
	public static String getTime(int d){
		// d counts 15-minute slots, so 37 gives hour 9 and minute 15, "09:15". Zero or negative
		// input gives "00:00", and exactly 24 hours prints its hour as 00.
		String s = "";
		if(d<0){
			return "00:00";
		}
		int hour = d/4;
		int minute = (d%4)*15;
		if(d == 0){
			return "00:00";
		}else{
		if(hour/10==0){
			s=s+"0"+hour+":";
		}else{
			if(hour==24){
				s=s+"00"+":";
			}else{
				s=s+hour+":";
			}
			
		}
		if((minute/10)==0){
			s=s+"0"+minute;
		}else{
			s=s+minute;
		}}
		return s;
		
	}
	
	
	/**
	 * 通过开始结束的时间取出时间的周期段的长
	 * @param start_time
	 * @param end_time
	 * @return
	 */
	public static String getSleepTime(int start_time,int end_time){
		// A start at slot 48 or later is read as the evening before, so the span wraps midnight:
		// start 88 and end 28 give 96-88+28 = 36 slots, "09:00".
		int total = 0;
		if(start_time>=48){
			total = 96 - start_time + end_time;
		}else {
			total = end_time - start_time;
		}
		String totalTime = getTime(total);
		
		
		return totalTime;
	}
	
	/**
	 * Same span as getSleepTime, returned as a slot count instead of text.
	 */
	public static int getSleepTotalTime(int start_time,int end_time){
		int total = 0;
		if(start_time>=48){
			total = 96 - start_time + end_time;
		}else {
			total = end_time - start_time;
		}
		return total;
	}
	
	public static  float [] getDayCharData(String data){
		// Parses "slot:average" entries as built into sleep_day_data; a trailing comma adds no
		// entry, since String.split drops trailing empty strings.
		String[] strs = data.split(",");
		System.out.println("datastr"+data);
		float [] result = new float[strs.length];
		
		for(int i=0;i<strs.length;i++){
			float value = Float.valueOf(strs[i].split(":")[1]);
			// The first three and last two entries get (40-v)/4. Others get 40-v when v is at most
			// 1 and (40-v)/2 otherwise, so v = 8 in the middle gives 16.
			if(i<3){
				result[i] = (40-value)/4;
				
			}else if((i<strs.length)&&(i>strs.length-3)){
				result[i] = (40-value)/4;
			}else if(value<=1){
				result[i] = 40-value;
			}else{
				result[i] = (40-value)/2;
			}
		}
		return 	result;
		
	}
	
	/**
	 * Labels each entry with its slot formatted by getTime, index for index with getDayCharData.
	 */
	public static String[] getDayX(String data){
		String[] strs = data.split(",");
		String[] result = new String[strs.length];
		
		for(int i=0;i<strs.length;i++){
			String time = getTime(Integer.valueOf(strs[i].split(":")[0]));
			result[i] = time;
		}
		return 	result;
		
	}
	
	/**
	 * 获取一个时间有几分钟组成
	 * @param time
	 * @return
	 */
	public static int getMinutes(String time){
		// "09:15" gives 9*60+15 = 555, and null gives 0.
		if(time==null){
			return 0;
		}
		int result = 0;
		String[] strs = time.split(":");
		int hours = Integer.valueOf(strs[0]);
		int m = Integer.valueOf(strs[1]);
		if(hours!=0){
			result+=(hours*60);

		} 
		result=result+m;
		return result;
	}
	/**
	 * 累加以分号分隔的各段时间, 返回总时间
	 * @param data
	 * @return
	 */
	public static String getTotalSleepTime(String data){
		// Pieces between semicolons are summed as minutes, skipping empty ones: "01:30;02:45;"
		// gives 90+165 = 255, returned as "04:15".
		String[] strs = data.split(";");
		int result = 0;
		for(int i=0;i<strs.length;i++){
			if((strs[i]!="")&&(!strs[i].equals(""))){
				result+=getMinutes(strs[i]);
			}
		}
		return getTimeForMinutes(result);
	}
	
	
	public static String getTimeForMinutes(int time){
		String result;
		// Hours and minutes are each padded to two digits, so 65 gives "01:05" and 0 gives
		// "00:00".
		int hours = time / 60;
		int minutes = time % 60;
		if(time==0){
			result = "00:00";
		}else{
		if(hours==0){
			result = "00:";
			
		}else{
			if(hours/10==0){
				result = "0"+hours +":";
			}else{
				result = hours +":";
			}
			
		}
		if(minutes==0){
			result = result +"00";
		}else if(minutes / 10 == 0){
			result = result+"0"+minutes;
		}else {
			result = result+minutes;
		}
		}
		return result;
		
	}
	
	public static String getAverageWeekTime(String total){
		int time = getMinutes(total);
		int wt = time/7;
		return getTimeForMinutes(wt);
		
	}
	
	public static String getAverageMonthTime(String total,int day){
		int time = getMinutes(total);
		// Integer division truncates the average, and a day count of 0 throws ArithmeticException.
		int wt = time/day;
		return getTimeForMinutes(wt);
		
	}
	
	public static int getAverageSleepLevel(String level,int day){
		String[] strs = level.split(";");
		int result = 0;
		for(int i=0;i<strs.length;i++){
			if(!strs[i].equals("")){
			// The compound += on an int truncates after each addition: "7.5;8.5" sums to 7 and
			// then 15, and day 2 gives 7.
			result+=Double.valueOf(strs[i]);
			}
		}
		return result/day;
	}
	
	public static String getSleepLevel(String data){
		// Returns 20 minus the mean of the averages in "slot:average" entries, as text, so
		// "50:4.0,51:6.0," gives 20-10/2 = "15.0".
		String[] strs = data.split(",");
		float result = 0;
		for(int i=0;i<strs.length;i++){
			String[] string = strs[i].split(":");
			if(!string[1].equals("")){
	
			result+=Double.valueOf(string[1]);
			}
		}
		return 20-result/strs.length+"";
	}
}
