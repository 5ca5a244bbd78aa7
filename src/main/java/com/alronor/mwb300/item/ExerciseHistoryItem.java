/*
 * Carries one exercise history record through Android Parcels: counts and totals, start and end
 * times, date fields, and string fields for the goal, an image path and the heart-rate and
 * altitude histories. writeToParcel and readFromParcel handle the same 25 fields in the same order
 * with matching types, and CREATOR rebuilds an item through the Parcel constructor. The other
 * getters and setters read and replace single fields without checks.
 */
package com.alronor.mwb300.item;

import android.os.Parcel;
import android.os.Parcelable;

public class ExerciseHistoryItem implements Parcelable {
    /**
     * Android requires a static field with exactly this name to unmarshal the class.
     * createFromParcel delegates to the Parcel constructor, and newArray returns an array of nulls
     * of the requested size.
     */
    public static final Creator CREATOR = new Creator() {
        public ExerciseHistoryItem createFromParcel(Parcel parcel) {
            return new ExerciseHistoryItem(parcel);
        }

        public ExerciseHistoryItem[] newArray(int size) {
            return new ExerciseHistoryItem[size];
        }
    };
    private float altitude;
    private int appStart;
    private int calories;
    /**
     * Row identifier, read and written through getId and setId; it is the first value written to
     * the parcel.
     */
    private int _id;
    private String date;
    private int day;
    private float distance;
    private long endTime;
    private int goal;
    private String goalInfo;
    private String history_altitude;
    private String history_hrm;
    private int hour;
    private int hrm;
    /**
     * Read and written through getImagePath and setImagePath.
     */
    private String image_url;
    private int lock;
    private int mode;
    private int month;
    private int restTime;
    private float speed;
    private long startTime;
    private int step;
    private String time;
    private int week;
    private int zoom;

    /**
     * Fills every field straight from the parcel. The parcel's read position must sit at the start
     * of data written by writeToParcel.
     */
    public ExerciseHistoryItem(Parcel parcel) {
        readFromParcel(parcel);
    }

    public ExerciseHistoryItem() {
    }

    /**
     * 0 tells Android that the flattened data holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public float getAltitude() {
        return this.altitude;
    }

    public int getAppStart() {
        return this.appStart;
    }

    public int getCalories() {
        return this.calories;
    }

    public String getDate() {
        return this.date;
    }

    public int getDay() {
        return this.day;
    }

    public float getDistance() {
        return this.distance;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public int getGoal() {
        return this.goal;
    }

    public String getGoalInfo() {
        return this.goalInfo;
    }

    public String getHistory_altitude() {
        return this.history_altitude;
    }

    public String getHistory_hrm() {
        return this.history_hrm;
    }

    public int getHour() {
        return this.hour;
    }

    public int getHrm() {
        return this.hrm;
    }

    public int getId() {
        return this._id;
    }

    public String getImagePath() {
        return this.image_url;
    }

    public int getLock() {
        return this.lock;
    }

    public int getMode() {
        return this.mode;
    }

    public int getMonth() {
        return this.month;
    }

    public int getRestTime() {
        return this.restTime;
    }

    public float getSpeed() {
        return this.speed;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public int getStep() {
        return this.step;
    }

    public String getTime() {
        return this.time;
    }

    public int getWeek() {
        return this.week;
    }

    public int getZoom() {
        return this.zoom;
    }

    /**
     * Reads in exactly the order writeToParcel writes, because a Parcel carries no field names.
     * Swapping two reads, or reading with the wrong type, shifts or corrupts every later field.
     * The method is public, so it can also overwrite an existing instance in place.
     */
    public void readFromParcel(Parcel parcel) {
        this._id = parcel.readInt();
        this.mode = parcel.readInt();
        // goalInfo sits between two ints. It may be null, because writeString accepts null and
        // readString returns it.
        this.goalInfo = parcel.readString();
        this.appStart = parcel.readInt();
        this.lock = parcel.readInt();
        this.goal = parcel.readInt();
        this.step = parcel.readInt();
        this.hrm = parcel.readInt();
        this.distance = parcel.readFloat();
        this.speed = parcel.readFloat();
        this.calories = parcel.readInt();
        this.altitude = parcel.readFloat();
        this.image_url = parcel.readString();
        this.history_hrm = parcel.readString();
        this.history_altitude = parcel.readString();
        this.day = parcel.readInt();
        this.month = parcel.readInt();
        this.week = parcel.readInt();
        this.hour = parcel.readInt();
        this.time = parcel.readString();
        // startTime and endTime are longs and take 8 bytes each, against 4 for the ints and
        // floats, so their reads must stay readLong.
        this.startTime = parcel.readLong();
        this.endTime = parcel.readLong();
        this.date = parcel.readString();
        this.restTime = parcel.readInt();
        this.zoom = parcel.readInt();
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public void setAppStart(int appStart) {
        this.appStart = appStart;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setGoal(int goal) {
        this.goal = goal;
    }

    public void setGoalInfo(String goalInfo) {
        this.goalInfo = goalInfo;
    }

    public void setHistory_altitude(String history_altitude) {
        this.history_altitude = history_altitude;
    }

    public void setHistory_hrm(String history_hrm) {
        this.history_hrm = history_hrm;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setHrm(int hrm) {
        this.hrm = hrm;
    }

    public void setId(int id) {
        this._id = id;
    }

    public void setImagePath(String imagePath) {
        this.image_url = imagePath;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setRestTime(int restTime) {
        this.restTime = restTime;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    /**
     * Lists every field in parcel order and quotes the string fields, so a null string prints as
     * 'null' in quotes.
     */
    public String toString() {
        return "ExerciseHistoryItem{_id=" + this._id + ", mode=" + this.mode + ", goalInfo='" + this.goalInfo + '\'' + ", appStart=" + this.appStart + ", lock=" + this.lock + ", goal=" + this.goal + ", step=" + this.step + ", hrm=" + this.hrm + ", distance=" + this.distance + ", speed=" + this.speed + ", calories=" + this.calories + ", altitude=" + this.altitude + ", image_url='" + this.image_url + '\'' + ", history_hrm='" + this.history_hrm + '\'' + ", history_altitude='" + this.history_altitude + '\'' + ", day=" + this.day + ", month=" + this.month + ", week=" + this.week + ", hour=" + this.hour + ", time='" + this.time + '\'' + ", startTime=" + this.startTime + ", endTime=" + this.endTime + ", date='" + this.date + '\'' + ", restTime=" + this.restTime + ", zoom= " + this.zoom + '}';
    }

    /**
     * Writes the 25 fields in a fixed order that readFromParcel mirrors. To add a field, put the
     * matching write and read at the same position in both methods.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this._id);
        parcel.writeInt(this.mode);
        parcel.writeString(this.goalInfo);
        parcel.writeInt(this.appStart);
        parcel.writeInt(this.lock);
        parcel.writeInt(this.goal);
        parcel.writeInt(this.step);
        parcel.writeInt(this.hrm);
        // distance, speed and altitude go out as floats and must be read back with readFloat.
        parcel.writeFloat(this.distance);
        parcel.writeFloat(this.speed);
        parcel.writeInt(this.calories);
        parcel.writeFloat(this.altitude);
        parcel.writeString(this.image_url);
        parcel.writeString(this.history_hrm);
        parcel.writeString(this.history_altitude);
        parcel.writeInt(this.day);
        parcel.writeInt(this.month);
        parcel.writeInt(this.week);
        parcel.writeInt(this.hour);
        parcel.writeString(this.time);
        parcel.writeLong(this.startTime);
        parcel.writeLong(this.endTime);
        // date is written as a string after the two longs. The separate day, month, week and hour
        // ints are written earlier, and nothing here derives them from date.
        parcel.writeString(this.date);
        parcel.writeInt(this.restTime);
        parcel.writeInt(this.zoom);
    }
}
