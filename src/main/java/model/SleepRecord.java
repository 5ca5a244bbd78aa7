package model;

/** One hour of a night's sleep, as the band's sleep history sends it. */
public class SleepRecord extends SleepDataRecord {
}
