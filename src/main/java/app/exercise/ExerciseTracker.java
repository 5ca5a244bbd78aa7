/*
 * Turns exercise records into per-interval speed, climb and calorie figures while phone location
 * is in use; otherwise it passes records on unchanged. setGpsEnabled arms the location tracker and
 * three timers, and sets the indoor-check flag. calculateExercise then takes each record and may
 * fall back to the band's own data when the recent signal history or the recorded route suggests
 * the user is not moving outdoors. Every path ends in sendExerciseInfo, which checks the stored
 * goals once, sends command 120 to the device, and broadcasts the record. The running totals live
 * in calculateInfo, which is saved to shared preferences after each step so a new tracker can
 * resume from them.
 */
package app.exercise;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.OutlinedHelpers;

import app.band.handlers.UrbanCallbacks;
import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.database.UrbanDbUtil;
import model.ExerciseGoal;
import model.ExerciseRecord;
import app.ota.ActivityType;
import app.ota.BandDevice;
import app.ota.CompletionCallback;
import app.ota.WaterBottleModel;

import altitude.AltitudeTracker;
import altitude.LocationMode;

import com.google.android.gms.maps.model.LatLng;
import com.alronor.mwb300.item.ExerciseCaculateInfo;
import com.alronor.mwb300.item.ExerciseGoalItem;
import com.alronor.mwb300.item.ExerciseStateItem;
import com.alronor.mwb300.item.UserProfileItem;
import com.alronor.mwb300.service.TBService;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Timer;

public final class ExerciseTracker {
    public final Context context;
    /**
     * Latches to true the first time sendExerciseInfo finds a goal met. While it is true the goal
     * check is skipped, so the goal command goes to the device at most once while the flag stays
     * set.
     */
    public boolean goalReached = false;
    public TBService service;
    /**
     * When true, calculateExercise computes its own metrics and sendExerciseInfo runs the goal
     * check. When false, records pass through as the band produced them. changeToBandInfo clears
     * it.
     */
    public boolean isGps = false;
    /**
     * Starts at -1 until a mode is assigned. Mode 1, mode 2 and mode 3 each get their own calorie
     * table, and any other value uses the default table. Mode 3 also skips the indoor check, the
     * calorie resync and the 210 s one-shot timer.
     */
    public int exerciseMode = -1;
    /**
     * Float samples. isMoving reads only the newest 15 and needs more than 15 before it can return
     * false. The list is cast element by element, so it must hold only Float values.
     */
    public final ArrayList accuracyHistory = new ArrayList();
    /**
     * Float samples, tested by isMoving with threshold 5, whereas accuracyHistory is tested with
     * threshold 20.
     */
    public final ArrayList gpsTimeHistory = new ArrayList();
    /**
     * Set by setGpsEnabled(true) and cleared by calculateExercise once the indoor/outdoor test
     * passes without a fallback. The test runs only while this is true.
     */
    public boolean indoorCheckPending = false;
    public boolean active = true;
    /**
     * Kind 0. In mode 3, setGpsEnabled attaches it as the tracker's serviceRef when a firmware
     * update is flagged.
     */
    public final ExerciseLocationListener gpsListener = new ExerciseLocationListener(this, 0);
    /**
     * Kind 1. It becomes the location callback of the AltitudeTracker that setGpsEnabled creates.
     */
    public final ExerciseLocationListener locationListener = new ExerciseLocationListener(this, 1);
    public boolean calculating = false;
    /**
     * Running state shared by calculateExercise and sendExerciseInfo: distances, speeds, altitude,
     * calories and the time of the last record handled. Both methods write it back to preferences
     * after changing it.
     */
    public ExerciseCaculateInfo calculateInfo;
    public boolean locationPending = false;
    /**
     * Created once, by the first setGpsEnabled(true). It runs an ExerciseTimerTask of kind 0 every
     * 70 s.
     */
    public Timer infoTimer;
    /**
     * Created once, by the first setGpsEnabled(true). It runs kind 2 first after 300 s, then every
     * 60 s.
     */
    public Timer gpsCheckTimer;
    public final UserProfileItem userProfile;
    /**
     * Created lazily on the first setGpsEnabled(true) and reused for every later call.
     */
    public AltitudeTracker locationManager;

    /**
     * Takes the application context from the service, reads the user profile and restores the
     * saved calculation state, so totals from an earlier session carry over.
     */
    public ExerciseTracker(TBService exerciseService) {
        this.service = exerciseService;
        this.context = exerciseService.getApplicationContext();
        this.userProfile = BandPreferences.getUserProfileItem(this.context);
        // The field is always null at this point, so the saved state is always loaded. If the
        // context is null, calculateInfo stays null.
        if (this.calculateInfo == null) {
            ExerciseCaculateInfo info = null;
            if (this.context != null) {
                String json = this.context.getSharedPreferences("band_preferences", 0).getString("exercise_calculate_info", null);
                // A missing key gives a null string, which Gson maps to null, so a fresh
                // ExerciseCaculateInfo is used instead.
                ExerciseCaculateInfo savedInfo = BandPreferences.createGson().fromJson(json, ExerciseCaculateInfo.class);
                info = savedInfo == null ? new ExerciseCaculateInfo() : savedInfo;
            }
            this.calculateInfo = info;
        }
    }

    // Compares the variance of the last 15 samples with the threshold
    public static boolean isMoving(int threshold, ArrayList history) {
        // The default is true, so with 15 or fewer samples, or a null list, the method reports
        // movement and the caller falls back.
        boolean isMoving = true;
        if (history == null || history.size() <= 15) {
            if (history == null) {
                AppLog.i("list.size() is null", 4);
            } else {
                AppLog.i("list.size() is " + history.size(), 4);
            }
        } else {
            AppLog.i("list.size() : " + history.size(), 4);
            // Walks backward from the last index down to size-15. That is exactly 15 entries,
            // newest first, so arrays[0] holds the latest sample.
            int count = history.size() - 1;
            int idx = 0;
            float avg = 0.0f;
            float[] arrays = new float[15];
            while (true) {
                if (count >= history.size()) {
                    break;
                }
                AppLog.i("data : " + history.get(count), 1);
                avg += ((Float) history.get(count)).floatValue();
                arrays[idx] = ((Float) history.get(count)).floatValue();
                // Stopping at size-15 after filling 15 slots keeps idx within the 15-element
                // array.
                if (count == history.size() - 15) {
                    break;
                }
                count--;
                idx++;
            }
            // Despite its name, avg holds the sum until this division.
            float avg2 = avg / 15.0f;
            AppLog.i("avg : " + avg2, 1);
            AppLog.i("sum : " + avg, 1);
            int length = arrays.length;
            AppLog.i("arrays.length = " + length, 1);
            float sum = 0.0f;
            for (float value : arrays) {
                AppLog.i("arrays[i] : " + value, 4);
                sum = (float) (sum + Math.pow(value - avg2, 2.0d));
                AppLog.i("varianceSum : " + sum, 1);
            }
            // Population variance over 15 samples. Example: samples alternating 10 and 20 give a
            // mean near 15 and a variance near 25. With threshold 20 that returns true, and with
            // threshold 25 it returns false.
            float variance = sum / 15.0f;
            AppLog.i("variance : " + variance, 4);
            // False is returned when the variance lies in (0, threshold]. It is also returned when
            // all 15 samples are equal and the latest is at or below threshold: fifteen values of
            // 10.0 with threshold 20 give false. Fifteen values of 30.0 have zero variance but
            // exceed the threshold, so they give true.
            if (variance > 0.0f && variance <= threshold || sum == 0.0f && !(arrays[0] > threshold)) {
                isMoving = false;
            }
        }
        return isMoving;
    }

    /**
     * Switches the session back to band-reported data. It saves the state item, clears isGps so
     * later records skip the GPS path, then forwards this record unchanged.
     */
    public final void changeToBandInfo(ExerciseStateItem exerciseStateItem, ExerciseRecord recordItem, boolean isAccucyCheck, boolean isGpsTimeCheck) {
        if (AppLog.enabled) {
            AppLog.i("Change App Info to Band Info!!!", 4);
            // Posted to the main thread with both check results; only done when logging is on.
            new Handler(Looper.getMainLooper()).post(new AccuracyChangeLogTask(this, isAccucyCheck, isGpsTimeCheck));
        }
        BandPreferences.setExerciseState(this.context, exerciseStateItem);
        // Clearing isGps before sending keeps sendExerciseInfo from running the goal check for
        // this record.
        this.isGps = false;
        sendExerciseInfo(recordItem);
    }

    /**
     * Handles one record. It may run the one-time indoor test, computes the speed and calories for
     * the interval since the last record, adds them to the saved totals, overwrites distance,
     * calorie and speed on the record, and forwards it. Records with time below 3 outside mode 3
     * are forwarded untouched.
     */
    public final void calculateExercise(ExerciseRecord recordItem) {
        int altitude_cal = 0;
        float speed;
        double CPM = 0.0d;
        this.calculating = true;
        Context appContext = this.context;
        ExerciseStateItem mExerciseStateItem = BandPreferences.getExerciseState(appContext);
        OutlinedHelpers.r(new StringBuilder("isGps : "), this.isGps, 4);
        int calories = 0;
        // The state item is read before this check, but a null record returns without sending
        // anything.
        if (recordItem == null) {
            return;
        }
        AppLog.i(mExerciseStateItem.toString(), 4);
        // Mode 3 is processed from the first record. Other modes wait until the record time
        // reaches 3.
        if (this.exerciseMode == 3 || recordItem.time >= 3) {
            // The indoor test runs only for app-started sessions with GPS on, the pending flag
            // set, a mode other than 3 and time of at least 3.
            if (mExerciseStateItem.isAppStart && this.isGps && this.indoorCheckPending && this.exerciseMode != 3 && recordItem.time >= 3) {
                AppLog.i("3 TIME => totalDistance : " + this.calculateInfo.totalDistance, 4);
                // A true result here means the signal samples are either too few or not stable
                // enough under the threshold. Either result alone triggers the fallback.
                boolean accuracyTrue = isMoving(20, this.accuracyHistory);
                boolean gpsTimeTrue = isMoving(5, this.gpsTimeHistory);
                AppLog.i("isAccucyCheck : " + accuracyTrue + " , isGpsTimeCheck : " + gpsTimeTrue, 4);
                if (accuracyTrue || gpsTimeTrue) {
                    AppLog.i("indoor changed", 4);
                    changeToBandInfo(mExerciseStateItem, recordItem, accuracyTrue, gpsTimeTrue);
                    return;
                } else {
                    // Second test: if the stored route for this mode starts and ends within 150 of
                    // each other, the session is treated as indoor. With an empty route list this
                    // test is skipped.
                    ArrayList latLngList = UrbanDbUtil.getLatLngList(appContext.getApplicationContext(), this.exerciseMode);
                    if (latLngList.size() > 0) {
                        this.calculateInfo.startLocation.setLatitude(((LatLng) latLngList.get(0)).latitude);
                        this.calculateInfo.startLocation.setLongitude(((LatLng) latLngList.get(0)).longitude);
                        this.calculateInfo.endLocation.setLatitude(((LatLng) latLngList.get(latLngList.size() - 1)).latitude);
                        this.calculateInfo.endLocation.setLongitude(((LatLng) latLngList.get(latLngList.size() - 1)).longitude);
                        if (this.calculateInfo.startLocation.distanceTo(this.calculateInfo.endLocation) <= 150.0f) {
                            AppLog.i("outdoor to indoor changed", 4);
                            changeToBandInfo(mExerciseStateItem, recordItem, accuracyTrue, gpsTimeTrue);
                            return;
                        }
                    }
                    // Cleared only when the check completes here. The early returns above leave it
                    // set, but isGps is then false, so the block is not re-entered.
                    this.indoorCheckPending = false;
                }
            }
            // Once the indoor test leaves GPS off, the record is forwarded with the band's own
            // values.
            if (!this.isGps) {
                sendExerciseInfo(recordItem);
                return;
            }
            // Outside mode 3, the calorie total is resynced from the band when records were
            // skipped.
            if (this.exerciseMode != 3) {
                int currentTime = recordItem.time;
                AppLog.i("isCalorieChangeCheck, pre time = " + this.calculateInfo.time + ", current time = " + currentTime, 4);
                boolean isCalorieChanged = false;
                // Example: last handled time 10 and current time 13 gives 11 < 13, so the band's
                // calorie value replaces totalKcal. A current time of 11 keeps the computed total.
                if (this.calculateInfo.time + 1 < currentTime) {
                    isCalorieChanged = true;
                } else if (this.service != null) {
                    AppLog.i("Ble Connected = " + this.service.isConnected(), 4);
                }
                if (isCalorieChanged) {
                    this.calculateInfo.totalKcal = recordItem.calorie;
                }
            }
            AppLog.i(recordItem.toString(), 4);
            // sendExerciseInfo stores each record's time, so a repeated time means the record was
            // already handled; it is dropped and no broadcast is sent.
            if (this.calculateInfo.time == recordItem.time) {
                return;
            }
            int time = recordItem.time;
            int altitude = recordItem.altitude;
            int weight = this.userProfile.getWeight();
            AppLog.e(this.calculateInfo);
            // totalDistance is only read here. The interval distance is its growth since the
            // previous call, and the baseline moves forward immediately.
            float distance = this.calculateInfo.totalDistance - this.calculateInfo.preTotalDistance;
            this.calculateInfo.preTotalDistance = this.calculateInfo.totalDistance;
            AppLog.i(OutlinedHelpers.l("onExerciseCaculate, time : ", time, ", altitude : ", altitude, ", distance = ").append(distance).toString(), 4);
            // Speed is the interval distance divided by 1000 and multiplied by 60, stored via kpm.
            // Example: a distance of 50 gives kpm 0.05 and speed 3.0.
            this.calculateInfo.speed = (this.calculateInfo.kpm = distance / 1000.0f) * 60.0f;
            this.calculateInfo.totalSpeed += this.calculateInfo.speed;
            // Dividing the summed per-interval speeds by the record time gives avgSpeed; skipped
            // at time 0 to avoid dividing by zero.
            if (time != 0) {
                this.calculateInfo.avgSpeed = this.calculateInfo.totalSpeed / time;
            }
            AppLog.i("time : " + time + ", distance = " + distance + ", pre Altitude = " + this.calculateInfo.preAltitude + " / current Altitude = " + altitude, 4);
            // Only climbs count. A zero previous altitude, such as the first record, or a descent
            // contributes nothing.
            if (this.calculateInfo.preAltitude != 0 && this.calculateInfo.preAltitude < altitude) {
                AppLog.i("pre Altitude < current Altitude", 4);
                int diffAltitude = Math.abs(altitude - this.calculateInfo.preAltitude);
                OutlinedHelpers.q("diffAltitude : ", diffAltitude, 4);
                // Gains below 3 are ignored and gains above 8 are capped at 8, so one interval
                // adds at most 8 to the climb term.
                if (diffAltitude >= 3) {
                    if (diffAltitude > 8) {
                        diffAltitude = 8;
                    }
                    altitude_cal = diffAltitude;
                }
            }
            OutlinedHelpers.q("result diffAltitude : ", altitude_cal, 4);
            // Updated even when the gain was ignored, so the next comparison is against this
            // record.
            this.calculateInfo.preAltitude = altitude;
            // Climb energy term. Example: weight 70 and a gain of 5 give 4.18*70*9.8*5/1000, about
            // 14.34, which truncates to 14.
            int altitude_cal2 = (int) ((4.18d * weight * 9.8d * altitude_cal) / 1000.0d);
            // Each mode picks a CPM factor from speed. Calories for the interval are then
            // 3.5*CPM*weight/200, truncated, plus the climb term except in mode 3.
            switch (this.exerciseMode) {
                case 1:
                    // Example for mode 1: speed 3.0 is below 8, so CPM is 1.1*3.0/1.6 = 2.0625.
                    // With weight 70 that gives 3.5*2.0625*70/200 ≈ 2.53, so 2 kcal plus the climb
                    // term.
                    if (this.calculateInfo.speed > 22.4d) {
                        CPM = 10.75d;
                    } else if (this.calculateInfo.speed == 0.0f) {
                        CPM = 0.0d;
                    } else if (this.calculateInfo.speed < 8.0d) {
                        CPM = 1.1d * (this.calculateInfo.speed / 1.6d);
                    } else {
                        CPM = 1.5d * (this.calculateInfo.speed / 1.6d);
                    }
                    calories = altitude_cal2 + ((int) ((3.5d * CPM * weight) / 200.0d));
                    break;
                case 2:
                    AppLog.i("<<<<<<<<<<<<<<<<<<<<<<<< EXERCISE_MODE_HIKE - Start", 4);
                    AppLog.i("Speed : " + this.calculateInfo.speed, 1);
                    // Mode 2 uses the same thresholds and factors as the default branch, with
                    // extra logging.
                    if (this.calculateInfo.speed > 8.0d) {
                        CPM = 7.15d;
                    } else if (this.calculateInfo.speed == 0.0f) {
                        CPM = 0.0d;
                    } else if (this.calculateInfo.speed < 1.8d) {
                        CPM = 0.5d;
                    } else {
                        CPM = 1.1d * (this.calculateInfo.speed / 1.6d);
                    }
                    int CPM2 = altitude_cal2 + ((int) ((3.5d * CPM * weight) / 200.0d));
                    AppLog.i(OutlinedHelpers.l("CPM : ", CPM2, ", weight : ", weight, ", altitude_cal : ").append(altitude_cal2).toString(), 1);
                    AppLog.i("<<<<<<<<<<<<<<<<<<<<<<<< EXERCISE_MODE_HIKE - End", 4);
                    calories = CPM2;
                    break;
                case 3:
                    // Mode 3 uses fixed bands with upper bounds inclusive. At 1.5 or below, CPM
                    // stays at its initial 0, so no calories are added.
                    speed = this.calculateInfo.speed;
                    if (this.calculateInfo.speed > 1.5d && this.calculateInfo.speed <= 2.7d) {
                        CPM = 2.0d;
                    } else if (this.calculateInfo.speed > 2.7d && this.calculateInfo.speed <= 4.8d) {
                        CPM = 3.3d;
                    } else if (this.calculateInfo.speed > 4.8d && this.calculateInfo.speed <= 8.9d) {
                        CPM = 3.5d;
                    } else if (this.calculateInfo.speed > 8.9d && this.calculateInfo.speed <= 16.0d) {
                        CPM = 4.0d;
                    } else if (this.calculateInfo.speed > 16.0d && this.calculateInfo.speed <= 19.0d) {
                        CPM = 6.8d;
                    } else if (this.calculateInfo.speed > 19.0d && this.calculateInfo.speed <= 22.0d) {
                        CPM = 8.0d;
                    } else if (this.calculateInfo.speed > 22.0d && this.calculateInfo.speed <= 25.0d) {
                        CPM = 10.0d;
                    } else if (this.calculateInfo.speed > 25.0d && speed <= 30.0f) {
                        CPM = 12.0d;
                    } else if (speed > 30.0f) {
                        CPM = 15.8d;
                    }
                    // Mode 3 adds no climb term even when altitude rose.
                    calories = (int) ((3.5d * CPM * weight) / 200.0d);
                    break;
                // Any other mode value, including the initial -1, uses this table.
                default:
                    if (this.calculateInfo.speed > 8.0d) {
                        CPM = 7.15d;
                    } else if (this.calculateInfo.speed == 0.0f) {
                        CPM = 0.0d;
                    } else if (this.calculateInfo.speed < 1.8d) {
                        CPM = 0.5d;
                    } else {
                        CPM = 1.1d * (this.calculateInfo.speed / 1.6d);
                    }
                    calories = altitude_cal2 + ((int) ((3.5d * CPM * weight) / 200.0d));
                    break;
            }
            // The interval calories are added to the running total, which may just have been
            // replaced by the band's value above.
            this.calculateInfo.totalKcal += calories;
            // Saved before sending so the stored totals match what is broadcast. sendExerciseInfo
            // then saves again with the updated time.
            BandPreferences.setExerciseCalculateInfo(appContext, this.calculateInfo);
            AppLog.i(this.calculateInfo.toString(), 1);
            recordItem.step = recordItem.step;
            // Distance is reported as totalDistance divided by 1000, and the calorie field now
            // carries the cumulative total rather than the band's figure.
            recordItem.distance = (float) (this.calculateInfo.totalDistance / 1000.0d);
            recordItem.calorie = this.calculateInfo.totalKcal;
            recordItem.speed = this.calculateInfo.speed;
            recordItem.time = recordItem.time;
            recordItem.altitude = recordItem.altitude;
            sendExerciseInfo(recordItem);
            return;
        }
        // Reached for records below time 3 outside mode 3.
        sendExerciseInfo(recordItem);
    }

    /**
     * Final step for every record. In GPS mode other than mode 2, it checks the stored goals once
     * and sends the goal command to the device. It then always records the time in calculateInfo,
     * saves it and broadcasts the record.
     */
    public final void sendExerciseInfo(ExerciseRecord exerciseInfoItem) {
        AppLog.i("sendExerciseInfo, exerciseInfoItem : " + exerciseInfoItem.toString() + ", mIsGps : " + this.isGps + ", mExerciseMode : " + this.exerciseMode, 1);
        // Goals are checked only with GPS on and outside mode 2.
        if (this.isGps && this.exerciseMode != 2) {
            int time = exerciseInfoItem.time;
            int step = exerciseInfoItem.step;
            float distance = exerciseInfoItem.distance;
            int altitude = exerciseInfoItem.altitude;
            Context appContext = this.context;
            int exerciseMode = this.exerciseMode;
            ExerciseGoalItem exerciseGoalItem = BandPreferences.getExerciseGoal(appContext, exerciseMode);
            int goalTime = exerciseGoalItem.getGoalTime();
            int goalStep = exerciseGoalItem.getGoalStep();
            float goalDistance = exerciseGoalItem.getGoalDistance();
            int goalAltitude = exerciseGoalItem.getGoalAltitude();
            AppLog.i(exerciseGoalItem.toString(), 4);
            AppLog.i("time : " + time + " , step : " + step + " , dis : " + distance + " , alti : " + altitude, 4);
            ExerciseStateItem exerciseStateItem = BandPreferences.getExerciseState(appContext);
            // A missing state item is treated the same as an app-started session.
            if (exerciseStateItem == null || exerciseStateItem.isAppStart) {
                if (!this.goalReached) {
                    // goalType: 1 step, 2 distance, 3 time, 4 altitude, 0 none reached
                    int goalType = 0;
                    // Goals are tested in order time, step, distance, altitude, and the first one
                    // met wins. A goal counts only when both the goal and the value are non-zero
                    // and the value is at least the goal. Example: goal time 30 and time 30 give
                    // type 3 even if steps also passed their goal.
                    if (goalTime == 0 || time == 0 || goalTime > time) {
                        if (goalStep == 0 || goalStep > step || step == 0) {
                            if (goalDistance == 0.0f || goalDistance > distance || distance == 0.0f) {
                                if (goalAltitude == 0 || goalAltitude > altitude || altitude == 0) {
                                    goalType = 0;
                                } else {
                                    goalType = 4;
                                    AppLog.i("GOAL ALTITUDE", 4);
                                    this.goalReached = true;
                                }
                            } else {
                                goalType = 2;
                                AppLog.i("GOAL DISTANCE", 4);
                                this.goalReached = true;
                            }
                        } else {
                            goalType = 1;
                            AppLog.i("GOAL STEP!!!", 4);
                            this.goalReached = true;
                        }
                    } else {
                        goalType = 3;
                        AppLog.i("GOAL TIME!!!", 4);
                        this.goalReached = true;
                    }
                    // Once any goal matched, the goal flag and GPS are both true, so the command
                    // is sent whenever a service exists.
                    if (goalType != 0 && this.isGps) {
                        OutlinedHelpers.r(new StringBuilder("onExerciseGoalReq : "), this.goalReached, 1);
                        if (this.goalReached) {
                            if (this.service != null) {
                                String bandModel = BandPreferences.getBandUuid(appContext);
                                WaterBottleModel defaultModel = WaterBottleModel.PWB_250;
                                // For the three named models, the command carries the mode and the
                                // single goal that was met. Every other model gets command 120
                                // with one null argument and callback code 6.
                                if (!bandModel.equalsIgnoreCase("PWB_250") && !BandPreferences.getBandUuid(appContext).equalsIgnoreCase("PWB_400") && !BandPreferences.getBandUuid(appContext).equalsIgnoreCase("PWB_500")) {
                                    TBService bandService = this.service;
                                    ExerciseLocationListener exerciseLocationListener = new ExerciseLocationListener(this, 3);
                                    if (bandService.getSdkManager() != null) {
                                        BandDevice notificationManager = (BandDevice) bandService.sdkManager.manager.notificationManager;
                                        notificationManager.getClass();
                                        boolean[] flags = {false};
                                        int[] codes = new int[1];
                                        Object[] results = new Object[1];
                                        Object[] args = new Object[1];
                                        try {
                                            // Failures are printed and swallowed, so the record is
                                            // still stored and broadcast below.
                                            notificationManager.sendCommand((byte) 120, notificationManager.buildPacket((byte) 120, args), new CompletionCallback(notificationManager, flags, codes, results, exerciseLocationListener, 6), 3, 1000);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    ExerciseGoalItem exerciseGoalItem2 = BandPreferences.getExerciseGoal(appContext, this.exerciseMode);
                                    ExerciseGoal exerciseGoal = new ExerciseGoal();
                                    // Mode 0 maps to walking, 1 to running, 2 to climbing and 3 to
                                    // bicycle; any other value falls back to walking.
                                    switch (this.exerciseMode) {
                                        case 0:
                                            exerciseGoal.mode = ActivityType.WALKING;
                                            break;
                                        case 1:
                                            exerciseGoal.mode = ActivityType.RUNNING;
                                            break;
                                        case 2:
                                            exerciseGoal.mode = ActivityType.CLIMBING;
                                            break;
                                        case 3:
                                            exerciseGoal.mode = ActivityType.BICYCLE;
                                            break;
                                        default:
                                            exerciseGoal.mode = ActivityType.WALKING;
                                            break;
                                    }
                                    int exerciseType = 0;
                                    // exerciseType is goalType plus one, and only the goal value
                                    // that was met is copied into the ExerciseGoal.
                                    switch (goalType) {
                                        case 1:
                                            exerciseType = 2;
                                            exerciseGoal.goalStep = exerciseGoalItem2.getGoalStep();
                                            break;
                                        case 2:
                                            exerciseType = 3;
                                            exerciseGoal.goalDistance = exerciseGoalItem2.getGoalDistance();
                                            break;
                                        case 3:
                                            exerciseType = 4;
                                            exerciseGoal.goalTime = exerciseGoalItem2.getGoalTime();
                                            break;
                                        case 4:
                                            exerciseType = 5;
                                            exerciseGoal.goalAltitude = exerciseGoalItem2.getGoalAltitude();
                                            break;
                                    }
                                    String modeName;
                                    switch (this.exerciseMode) {
                                        case 0:
                                            modeName = ActivityType.WALKING.toString();
                                            break;
                                        case 1:
                                            modeName = ActivityType.RUNNING.toString();
                                            break;
                                        case 2:
                                            modeName = ActivityType.CLIMBING.toString();
                                            break;
                                        case 3:
                                            modeName = ActivityType.BICYCLE.toString();
                                            break;
                                        default:
                                            modeName = ActivityType.WALKING.toString();
                                            break;
                                    }
                                    AppLog.i("mode = " + modeName + ", exerciseType = " + exerciseType, 2);
                                    TBService bandService2 = this.service;
                                    ExerciseLocationListener exerciseLocationListener2 = new ExerciseLocationListener(this, 2);
                                    if (bandService2.getSdkManager() != null) {
                                        BandDevice notificationManager2 = (BandDevice) bandService2.sdkManager.manager.notificationManager;
                                        notificationManager2.getClass();
                                        boolean[] flags2 = {false};
                                        int[] codes2 = new int[1];
                                        Object[] results2 = new Object[1];
                                        // The arguments are the type code followed by the goal
                                        // object, sent with callback code 7 and listener kind 2.
                                        Object[] args2 = {Integer.valueOf(exerciseType), exerciseGoal};
                                        try {
                                            notificationManager2.sendCommand((byte) 120, notificationManager2.buildPacket((byte) 120, args2), new CompletionCallback(notificationManager2, flags2, codes2, results2, exerciseLocationListener2, 7), 3, 1000);
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                        }
                                    }
                                }
                            }
                            UrbanCallbacks urbanCallbacks = this.service.bandStateListener;
                        }
                    }
                }
            }
        }
        // Stored time drives the duplicate check and the calorie-gap check in calculateExercise on
        // the next record.
        this.calculateInfo.time = exerciseInfoItem.time;
        BandPreferences.setExerciseCalculateInfo(this.context, this.calculateInfo);
        // Each record is broadcast under this action with the record as the extra, whether or not
        // GPS or goal logic ran.
        Intent intent = new Intent("com.alronor.pwb200.ACTION_EXERCISE_INFO ");
        intent.putExtra("com.alronor.pwb200.extra.band_exercise_info", exerciseInfoItem);
        this.context.sendBroadcast(intent);
    }

    /**
     * Passing false only clears the flag. Timers and location updates started earlier keep
     * running.
     */
    public final void setGpsEnabled(boolean gpsEnabled) {
        this.isGps = gpsEnabled;
        // Enabling GPS arms the timed checks and the indoor test, and starts location updates.
        if (gpsEnabled) {
            if (this.exerciseMode != 3) {
                // One-shot kind 1 after 210 s. It is not stored, so every true call outside mode 3
                // schedules another one that cannot be cancelled here.
                new Timer().schedule(new ExerciseTimerTask(this, 1), 210000L);
            }
            // The null checks keep repeated enable calls from stacking periodic timers.
            if (this.infoTimer == null) {
                this.infoTimer = new Timer();
                this.infoTimer.schedule(new ExerciseTimerTask(this, 0), 70000L, 70000L);
            }
            if (this.gpsCheckTimer == null) {
                this.gpsCheckTimer = new Timer();
                this.gpsCheckTimer.schedule(new ExerciseTimerTask(this, 2), 300000L, 60000L);
            }
            // Re-arms the one-time indoor test for calculateExercise.
            this.indoorCheckPending = true;
            this.locationPending = true;
            AppLog.i("startLocation, mExerciseMode = " + this.exerciseMode + ", mLocationManager = " + this.locationManager, 1);
            // The tracker is built once, routed to locationListener and put in exercise mode
            // before its first start.
            if (this.locationManager == null) {
                this.locationManager = new AltitudeTracker(this.context);
                this.locationManager.locationCallback = this.locationListener;
                this.locationManager.setLocationMode(LocationMode.EXERCISE);
            }
            // Only in mode 3 with a firmware update flagged does gpsListener become the tracker's
            // serviceRef.
            if (BandPreferences.needsFirmwareUpdate(this.context) && this.exerciseMode == 3) {
                this.locationManager.serviceRef = this.gpsListener;
            }
            // Called on every enable, including when the tracker already existed.
            this.locationManager.startUpdates();
        }
    }
}
