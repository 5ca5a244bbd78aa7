package com.alronor.mwb300.item;

/**
 * Base of the Urban* row items: the row's time stamp as stored in the tables
 * ("yyyy-MM-dd HH:mm:ss"), its week of the year, and the calendar fields of the row
 * (month 1-12) as the period queries return them.
 */
public class CommonItem {
    private String date;
    private int week;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }
}
