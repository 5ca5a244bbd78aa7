/*
 * Groups four lists of sleep data, for hourly, daily, weekly and monthly views. Each is typed
 * List<?>, so it can hold any element type. Callers supply the lists through the setters, and
 * resetList empties whichever lists are set without replacing them.
 */
package com.alronor.mwb300.item;

import java.util.List;

public class UrbanSleepListItem
{
    /**
     * Package-private fields that stay null until set. Through the wildcard type, code can read
     * elements from these lists but cannot add anything except null.
     */
    List<?> hourList = null ;
    List<?> dailyList = null ;
    List<?> weeklyList = null ;
    List<?> monthlyList = null ;
    
    public UrbanSleepListItem()
    {
    }
    
    public List<?> getDailyList()
    {
        return dailyList;
    }
    
    public List<?> getHourList()
    {
        return hourList;
    }
    
    public List<?> getMonthlyList()
    {
        return monthlyList;
    }
    
    public List<?> getWeeklyList()
    {
        return weeklyList;
    }
    
    /**
     * Clears each held list in place and skips null or empty ones. Because the setters keep the
     * caller's list, this also empties that same list for the caller.
     */
    public void resetList()
    {
        if( dailyList != null && dailyList.size() > 0 )
        {
            dailyList.clear() ;
        }
        if ( hourList != null && hourList.size() > 0 )
        {
            hourList.clear() ;
        }
        if ( weeklyList != null && weeklyList.size() > 0 )
        {
            weeklyList.clear() ;
        }
        if ( monthlyList != null && monthlyList.size() > 0 )
        {
            monthlyList.clear() ;
        }
    }
    
    public void setDailyList( List<?> dailyList )
    {
        this.dailyList = dailyList ;
    }
    
    public void setHourList( List<?> hourList )
    {
        this.hourList = hourList ;
    }
    
    public void setMonthlyList( List<?> monthlyList )
    {
        this.monthlyList = monthlyList ;
    }
    
    public void setWeeklyList( List<?> weeklyList )
    {
        this.weeklyList = weeklyList ;
    }
}
