/*
 * Groups four lists of any element type, one each for hour, day, week and month. The setters keep
 * the caller's list rather than a copy, so resetList empties that same list in place and every
 * holder sees it empty.
 */
package com.alronor.mwb300.item;

import java.util.List;

public class UrbanBPListItem {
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
	public List<?> getWeeklyList() {
		return weeklyList;
	}
	/**
	 * Null and empty lists are skipped, so an empty unmodifiable list passes. A non-empty one,
	 * such as a list from Collections.unmodifiableList, throws UnsupportedOperationException here.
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
