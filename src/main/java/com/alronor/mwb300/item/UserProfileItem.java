/*
 * Holds a user's body profile (name, birth, height, weight and sex) and compares two profiles by
 * their numeric fields only. Sex starts at -1, while the other numbers start at 0. Before
 * answering, equals logs each pair of compared values through AppLog.
 */
package com.alronor.mwb300.item;

import app.band.prefs.AppLog;

public class UserProfileItem
{
    private String name = null ;
    private int birth = 0 ;
    private int height = 0 ;
    private int weight = 0 ;
    /**
     * Starts at -1 rather than 0, so a fresh profile never matches a profile whose sex was set to
     * 0.
     */
    private int sex = -1 ;
    
    public UserProfileItem()
    {
    }
    
    /**
     * Two profiles are equal when birth, height, weight and sex all match, so profiles that differ
     * only by name compare equal. The argument is cast and dereferenced without a check, so
     * callers must pass a non-null UserProfileItem.
     */
    @Override public boolean equals( Object obj )
    {
        UserProfileItem obj_item = ( UserProfileItem ) obj ;
        // These debug lines print each compared pair as "mine = theirs" before the result is
        // computed.
        AppLog.debug( birth + " = " + obj_item.getBirth() );
        AppLog.debug( height + " = " + obj_item.getHeight() );
        AppLog.debug( weight + " = " + obj_item.getWeight() );
        AppLog.debug( sex + " = " + obj_item.getSex() );
        return birth == obj_item.getBirth() && height == obj_item.getHeight()
                && weight == obj_item.getWeight() && sex == obj_item
                .getSex() ;
        
    }
    
    public int getBirth()
    {
        return birth ;
    }
    
    public int getHeight()
    {
        return height ;
    }
    
    public String getName()
    {
        return name ;
    }
    
    public int getSex()
    {
        return sex ;
    }
    
    public int getWeight()
    {
        return weight ;
    }
    
    public void setBirth( int birth )
    {
        this.birth = birth ;
    }
    
    public void setHeight( int height )
    {
        this.height = height ;
    }
    
    public void setName( String name )
    {
        this.name = name ;
    }
    
    public void setSex( int sex )
    {
        this.sex = sex ;
    }
    
    public void setWeight( int weight )
    {
        this.weight = weight ;
    }
    
    @Override
    public String toString()
    {
        return "UserProfileItem{" +
                "name='" + name + '\'' +
                ", birth=" + birth +
                ", height=" + height +
                ", weight=" + weight +
                ", sex=" + sex +
                '}';
    }
}
