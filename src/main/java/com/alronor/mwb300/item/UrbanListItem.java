/*
 * Holds hour, day, week and month lists with element types left open. Each setter stores the
 * reference it is given, so clearing through resetList also empties the list for whoever passed it
 * in.
 */
package com.alronor.mwb300.item;

import java.util.List;

public class UrbanListItem {
	List<?> hourList;
	List<?> dailyList;
	List<?> weeklyList;
	List<?> monthlyList;
	
	public List<?> getDailyList() {
		return dailyList;
	}
	public List<?> getHourList() {
		return hourList;
	}
	public List<?> getMonthlyList() {
		return monthlyList;
	}
	public List<?>getWeeklyList() {
		return weeklyList;
	}
	/**
	 * Only non-null, non-empty lists are cleared. A non-empty list that does not support clear,
	 * such as one from Collections.unmodifiableList, throws UnsupportedOperationException.
	 */
	public void resetList(){
		if(dailyList != null && dailyList.size() > 0 ){
			dailyList.clear();
		}
		if(hourList != null && hourList.size() > 0 ){
			hourList.clear();
		}
		if(weeklyList != null && weeklyList.size() > 0 ){
			weeklyList.clear();
		}
		if(monthlyList != null && monthlyList.size() > 0 ){
			monthlyList.clear();
		}
	}
	
	public void setDailyList(List<?> dailyList) {
		this.dailyList = dailyList;
	}
	public void setHourList(List<?> hourList) {
		this.hourList = hourList;
	}
	public void setMonthlyList(List<?> monthlyList) {
		this.monthlyList = monthlyList;
	}
	public void setWeeklyList(List<?> weeklyList) {
		this.weeklyList = weeklyList;
	};
	
	

}
