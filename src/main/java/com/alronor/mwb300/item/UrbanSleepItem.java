/*
 * Holds one sleep record, extends CommonItem, and is filled and read only through its setters and
 * getters. It carries two groups of values side by side. The first group covers the whole session:
 * start and end times, total, deep and light durations, real time and a deep index. The second
 * covers one hourly slice: an id, an hour, hourly deep and light values and a light index. It can
 * also hold a list of UrbanSleepHourItem entries. No method derives one field from another, so
 * whoever fills the item must keep the totals and the hourly values consistent.
 */
package com.alronor.mwb300.item;

import java.util.List;

/// 수면
public class UrbanSleepItem extends CommonItem
{

    // 수면 시작 시간
    private long startSleepTime = 0 ;
    
    // 수면 종료 시간
    private long endSleepTime = 0 ;
    
    // 수면 시간 (시작시간~종료시간)
    private int totalTime = 0 ;
    
    // 총 수면 시간
    private int totalSleep = 0 ;
    
    // 총 깊은 수면 시간
    private int totalDeep = 0 ;
    
    // 총 얕은 수면 시간
    private int totalLight = 0 ;
    
    // 실제 주면 시간
    private int realTime = 0 ;
    
    // 수면 깊은 수면 인덱스
    private int deepIndex = 0 ;
    
    ////////////////////// Hour ///////////////////////
    
    // 시간별 수면 ID
    private long sleepId = 0 ;
    
    // 시간
    private int sleepHour = 0 ;
    
    // 깊은 수면 시간
    private int hourDeep = 0 ;
    
    // 얕은 수면 시간
    private int hourLight = 0 ;
    
    // 얕운 수면 인덱스
    private int lightIndex = 0 ;
    
    /**
     * Stays null until setUrbanSleepHourItems is called, so readers of getUrbanSleepHourItems must
     * handle null as well as an empty list.
     */
    private List<UrbanSleepHourItem> urbanSleepHourItems = null ;
    
    /**
     * Nothing is computed at construction: every numeric field starts at 0 and the list at null.
     * An item read before its setters run therefore reports zeros, which look the same as values
     * explicitly set to 0.
     */
    public UrbanSleepItem()
    {
    }
    
    /**
     * A 0 here cannot be told apart from an index that was never set, because 0 is also the
     * field's starting value.
     */
    public int getDeepIndex()
    {
        return deepIndex;
    }
    
    public long getEndSleepTime()
    {
        return endSleepTime;
    }
    
    public int getHourDeep()
    {
        return hourDeep;
    }
    
    public int getHourLight()
    {
        return hourLight;
    }
    
    public int getLightIndex()
    {
        return lightIndex;
    }
    
    public int getRealTime()
    {
        return realTime;
    }
    
    public int getSleepHour()
    {
        return sleepHour;
    }
    
    public long getSleepId()
    {
        return sleepId;
    }
    
    public long getStartSleepTime()
    {
        return startSleepTime;
    }
    
    public int getTotalDeep()
    {
        return totalDeep;
    }
    
    public int getTotalLight()
    {
        return totalLight;
    }
    
    public int getTotalSleep()
    {
        return totalSleep;
    }
    
    public int getTotalTime()
    {
        return totalTime;
    }
    
    /**
     * Returns the stored list reference itself, so changes a caller makes to it also change this
     * item's contents.
     */
    public List<UrbanSleepHourItem> getUrbanSleepHourItems()
    {
        return urbanSleepHourItems;
    }
    
    public void setDeepIndex( int deepIndex )
    {
        this.deepIndex = deepIndex ;
    }
    
    public void setEndSleepTime( long endSleepTime )
    {
        this.endSleepTime = endSleepTime ;
    }
    
    public void setHourDeep( int hourDeep )
    {
        this.hourDeep = hourDeep ;
    }
    
    public void setHourLight( int hourLight )
    {
        this.hourLight = hourLight ;
    }
    
    public void setLightIndex( int lightIndex )
    {
        this.lightIndex = lightIndex ;
    }
    
    public void setRealTime( int realTime )
    {
        this.realTime = realTime ;
    }
    
    public void setSleepHour( int sleepHour )
    {
        this.sleepHour = sleepHour ;
    }
    
    public void setSleepId( long sleepId )
    {
        this.sleepId = sleepId ;
    }
    
    /**
     * The parameter name differs from the field, but the value is stored unchanged as the session
     * start time.
     */
    public void setStartSleepTime( long startSecPhaseTime )
    {
        this.startSleepTime = startSecPhaseTime ;
    }
    
    public void setTotalDeep( int totalDeep )
    {
        this.totalDeep = totalDeep ;
    }
    
    public void setTotalLight( int totalLight )
    {
        this.totalLight = totalLight ;
    }
    
    public void setTotalSleep( int totalSleep )
    {
        this.totalSleep = totalSleep ;
    }
    
    public void setTotalTime( int totalTime )
    {
        this.totalTime = totalTime ;
    }
    
    /**
     * Keeps the caller's list reference rather than a copy, so the caller and this item share one
     * list.
     */
    public void setUrbanSleepHourItems( List<UrbanSleepHourItem>
            urbanSleepHourItems )
    {
        this.urbanSleepHourItems = urbanSleepHourItems ;
    }
    
    @Override
    public String toString()
    {
        // Prints every field, and prints the hour list through its own toString. When no list has
        // been set, string concatenation prints that part as "null".
        return "UrbanSleepItem{" +
                "startSleepTime=" + startSleepTime +
                ", endSleepTime=" + endSleepTime +
                ", totalTime=" + totalTime +
                ", totalSleep=" + totalSleep +
                ", totalDeep=" + totalDeep +
                ", totalLight=" + totalLight +
                ", realTime=" + realTime +
                ", deepIndex=" + deepIndex +
                ", sleepId=" + sleepId +
                ", sleepHour=" + sleepHour +
                ", hourDeep=" + hourDeep +
                ", hourLight=" + hourLight +
                ", lightIndex=" + lightIndex +
                ", urbanSleepHourItems=" + urbanSleepHourItems +
                '}';
    }
}
