/*
 * Runs the bike-exercise screen, which shows date and time, average speed, distance, heart rate,
 * calories and altitude, with a pager whose first page shows current speed. onCreate binds the
 * views and pager and registers one DispatchReceiver for eight exercise actions with both the
 * system and LocalBroadcastManager; onDestroy removes both registrations. onResume refreshes the
 * start/stop icon, the values and the time text from data that BandPreferences stores under mode
 * 3. Band connection changes either tap the enable button in code or, during a running exercise,
 * mark the stopwatch paused and broadcast a pause. Results for request codes 700 and 21 trigger a
 * status request or a start broadcast.
 */
package com.alronor.mwb300.extreme;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.location.LocationRequest;
import com.alronor.mwb300.R;
import com.alronor.mwb300.item.ExerciseStateItem;
import com.alronor.mwb300.item.UnitItem;

import app.exercise.BikeDriveClickListener;
import app.exercise.BikeDriveClickListener2;
import app.exercise.BikeDriveStopListener;
import app.exercise.BikeInfoFragment;
import bike.BikePagerAdapter;
import app.exercise.BikeStartResultListener;
import app.exercise.ExerciseRunnable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import app.ota.ConnectionState;
import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.band.prefs.BaseBandActivity;
import app.receiver.DispatchReceiver;
import model.ExerciseRecord;
import app.band.handlers.TBServiceManager;
import stopwatch.ExerciseTimerRecord;
import app.band.TimeFormatter;
import locale.LocaleUtils;
import app.util2.AppUtils;

public class BikeDriveActivity extends BaseBandActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Pager position of the BikeInfoFragment. It is used as the initial page and in every getItem
     * call that updates or pauses the speed page.
     */
    public final static int DEFAULT_MODE = 0;
    public BikePagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public UnitItem unitItem;
    public LinearLayout rootLayout;
    public TextView dateText;
    public TextView timeText;
    public TextView averageSpeedText;
    public TextView distanceText;
    public TextView hrmText;
    public TextView kcalText;
    public TextView altitudeText;
    public Button gpsButton;
    public Button backgroundChangeButton;
    public Button bikeModeEnableButton;
    public int pageIndex = DEFAULT_MODE;
    public boolean isExerciseRunning = false;
    public boolean isNightMode = false;
    public final int[] themeViewIds = new int[] {
            R.id.root_layout,
            R.id.btn_background_cahnge,
            R.id.date_layout,
            R.id.tv_date,
            R.id.tv_time,
            R.id.tv_bike_average_speed,
            R.id.tv_bike_average_speed_amount,
            R.id.tv_bike_speed_amount_unit,
            R.id.tv_bike_distance,
            R.id.tv_bike_distance_amount,
            R.id.tv_bike_distance_amount_unit,
            R.id.tv_bike_hrm,
            R.id.tv_bike_hrm_amount,
            R.id.tv_bike_hrm_amount_unit,
            R.id.tv_bike_kcal,
            R.id.tv_bike_kcal_amount,
            R.id.tv_bike_kcal_amount_unit,
            R.id.tv_bike_altitude,
            R.id.tv_bike_altitude_amount,
            R.id.tv_bike_altitude_unit
    };
    /**
     * Both buttons use the BikeDriveClickListener type, and the two instances differ only in the
     * index passed, 0 or 1.
     */
    public final BikeDriveClickListener gpsClickListener = new BikeDriveClickListener(this, 0);
    public final BikeDriveClickListener backgroundClickListener = new BikeDriveClickListener(this, 1);
    public LocationRequest locationRequest;
    public GoogleApiClient bandCallback;
    /**
     * Created when the activity is constructed, so it posts to the main thread's looper. It runs
     * ExerciseRunnable after a band-triggered pause.
     */
    public final Handler handler4 = new Handler();
    /**
     * The same instance is registered twice in onCreate, once with the context and once with
     * LocalBroadcastManager, so onDestroy must unregister it from both.
     */
    public final DispatchReceiver exerciseReceiver = new DispatchReceiver(5, this);
    public final BikeStartResultListener chartListener = new BikeStartResultListener(this, 0);

    /**
     * Click handler from the layout. Unlike onBackPressed, it finishes without checking
     * hasLoadingItem.
     */
    public void onBackBtn(View view) {
        finishWithAnimation(3);
    }

    @Override
    public final void onBackPressed() {
        // Back is ignored entirely while hasLoadingItem returns true. Otherwise the default back
        // handling runs, then the animated finish with 3.
        if (hasLoadingItem()) return;

        super.onBackPressed();
        finishWithAnimation(3);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup below runs on every creation, including recreation from a saved state.
        this.rootLayout = findViewById(R.id.root_layout);
        // The altitude row is hidden on every creation, but altitudeText is still bound and filled
        // by updateDisplayValues.
        LinearLayout altitudeLayout = findViewById(R.id.altitude_layout);
        altitudeLayout.setVisibility(View.GONE);

        this.dateText = findViewById(R.id.tv_date);
        this.timeText = findViewById(R.id.tv_time);
        this.averageSpeedText = findViewById(R.id.tv_bike_average_speed_amount);
        this.distanceText = findViewById(R.id.tv_bike_distance_amount);
        this.hrmText = findViewById(R.id.tv_bike_hrm_amount);
        this.kcalText = findViewById(R.id.tv_bike_kcal_amount);
        this.altitudeText = findViewById(R.id.tv_bike_altitude_amount);
        this.gpsButton = findViewById(R.id.btn_bike_mode_gps);
        this.backgroundChangeButton = findViewById(R.id.btn_background_cahnge);
        this.bikeModeEnableButton = findViewById(R.id.btn_bike_mode_enable);
        this.viewPager = findViewById(R.id.pager);
        this.pagerAdapter = new BikePagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        // An offscreen limit equal to the page count keeps every page retained while swiping, not
        // only the neighbouring ones.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.setCurrentItem(0);

        // Read only here. updateDisplayValues dereferences it without a null check, so it must be
        // set before onResume runs.
        unitItem = BandPreferences.getUnitItem(getApplicationContext());
        // The eight actions delivered to the DispatchReceiver built with index 5, whether sent
        // through the system or locally.
        IntentFilter filter = new IntentFilter();
        filter.addAction("updateExercisePPGInfo");
        filter.addAction("updateExerciseAltitudeInfo");
        filter.addAction("updateExerciseMainInfo");
        filter.addAction("updateSpeedInfo");
        filter.addAction("changeDayandNight");
        filter.addAction("doStopExrBikeResult");
        filter.addAction("doStartExrBikeResult");
        filter.addAction("onBandCharging");

        int sdkVersion = Build.VERSION.SDK_INT;
        DispatchReceiver dispatchReceiver = this.exerciseReceiver;
        // On API 31 and above, registration passes RECEIVER_NOT_EXPORTED.
        // Older levels take only senders that hold this app's signature permission.
        if (sdkVersion >= 31) {
            registerReceiver(dispatchReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(dispatchReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        // The exercise screens send these through LocalBroadcastManager, which reaches only its own receivers.
        LocalBroadcastManager.getInstance(this).registerReceiver(dispatchReceiver, filter);

        this.gpsButton.setOnClickListener(this.gpsClickListener);
        this.backgroundChangeButton.setOnClickListener(this.backgroundClickListener);

        // The same listener also runs when onConnectionStateChanged clicks this button in code.
        BikeDriveClickListener2 driveClickListener = new BikeDriveClickListener2(this);
        this.bikeModeEnableButton.setOnClickListener(driveClickListener);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removes both registrations made in onCreate. Leaving either in place would keep routing
        // broadcasts to the destroyed activity.
        unregisterReceiver(this.exerciseReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.exerciseReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Only the START state shows the stop icon. A null state, PAUSE, STOP or any other state
        // shows the start icon.
        ExerciseStateItem exerciseStateItem = BandPreferences.getExerciseState(this.getApplicationContext());
        if( exerciseStateItem != null && exerciseStateItem.state == ExerciseStateItem.EXERCISE_STATE.START ) {
            this.bikeModeEnableButton.setBackgroundResource( R.drawable.ic_bike_exercise_stop );
        } else {
            this.bikeModeEnableButton.setBackgroundResource( R.drawable.ic_bike_exercise_start );
        }

        // The values are refreshed before the time text. Both methods read BandPreferences again
        // on every resume.
        this.updateDisplayValues();
        this.updateExerciseTime();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.log(":::::::::::::::::::::::::requestCode = " + requestCode + ", resultCode = " + resultCode, 4);
        // Request 700 with RESULT_OK (-1) shows loading and asks the band service for the exercise
        // status, answered through BikeStartResultListener index 1. No request is sent while
        // bandConnection is null.
        if (requestCode == 700) {
            if (resultCode == -1) {
                AppLog.log("::::::mTBServiceManager = " + this.bandConnection, 4);
                showLoadingWithoutText("onCheckExerciseBike");
                TBServiceManager serviceManager = this.bandConnection;
                if (serviceManager != null) {
                    serviceManager.requestExerciseStatus(new BikeStartResultListener(this, 1));
                }
            }
        } else if (requestCode == 21 && resultCode == -1) {
            // Request 21 with RESULT_OK shows loading and sends doStartExrBike only through
            // LocalBroadcastManager. Other codes or results do nothing.
            showLoadingWithoutText("doStartExrBike");
            Intent startIntent = new Intent("doStartExrBike");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(startIntent);
        }
    }

    /**
     * Uses mode 3 for both the record and the start time. modeIndex is the record's time, or 0
     * when there is no record.
     */
    public final void updateExerciseTime() {
        ExerciseStateItem exerciseStateItem = BandPreferences.getExerciseState( getApplicationContext() );
        ExerciseRecord exerciseItem = BandPreferences.getExerciseMainItem( getApplicationContext(), 3 );
        long startTime = BandPreferences.getExerciseStartTime( getApplicationContext(), 3 );
        int modeIndex = exerciseItem != null ? exerciseItem.time : 0;
        String exerciseState = null;
        // Visibility depends only on startTime: a zero start hides both views whatever modeIndex
        // is, and the two nonzero-start branches build identical text. With a nonzero start in
        // START or PAUSE, only the start time shows. In STOP, or with no stored state, the text is
        // the start time and the end time joined by two spaces, a dash and two spaces.
        if( startTime == 0 && modeIndex == 0 ) {
            this.dateText.setVisibility( View.GONE );
            this.timeText.setVisibility( View.GONE );
        } else if( startTime != 0 && modeIndex == 0 ) {
            this.dateText.setVisibility( View.VISIBLE );
            this.timeText.setVisibility( View.VISIBLE );
            this.dateText.setText(TimeFormatter.formatDate( startTime ) );
            if( exerciseStateItem == null ) {
                exerciseState = TimeFormatter.formatTime( startTime ) + "  -  " + TimeFormatter.formatEndTime( getApplicationContext(), startTime, modeIndex );
            } else {
                ExerciseStateItem.EXERCISE_STATE state = exerciseStateItem.state;
                if( state == ExerciseStateItem.EXERCISE_STATE.START || state == ExerciseStateItem.EXERCISE_STATE.PAUSE ) {
                    exerciseState = TimeFormatter.formatTime( startTime );
                } else if( state == ExerciseStateItem.EXERCISE_STATE.STOP ) {
                    exerciseState = TimeFormatter.formatTime( startTime ) + "  -  " + TimeFormatter.formatEndTime( getApplicationContext(), startTime, modeIndex );
                }
            }
        } else if( startTime != 0 && modeIndex != 0 ) {
            this.dateText.setVisibility( View.VISIBLE );
            this.timeText.setVisibility( View.VISIBLE );
            this.dateText.setText(TimeFormatter.formatDate( startTime ) );
            if( exerciseStateItem == null ) {
                exerciseState = TimeFormatter.formatTime( startTime ) + "  -  " + TimeFormatter.formatEndTime( getApplicationContext(), startTime, modeIndex );
            } else {
                ExerciseStateItem.EXERCISE_STATE state = exerciseStateItem.state;
                if( state == ExerciseStateItem.EXERCISE_STATE.START || state == ExerciseStateItem.EXERCISE_STATE.PAUSE ) {
                    exerciseState = TimeFormatter.formatTime( startTime );
                } else if( state == ExerciseStateItem.EXERCISE_STATE.STOP ) {
                    exerciseState = TimeFormatter.formatTime( startTime ) + "  -  " + TimeFormatter.formatEndTime( getApplicationContext(), startTime, modeIndex );
                }
            }
        } else {
            this.dateText.setVisibility( View.GONE );
            this.timeText.setVisibility( View.GONE );
        }

        // Runs in every case. When the views are hidden, or the state is none of START, PAUSE or
        // STOP, exerciseState is still null and the text is cleared.
        this.timeText.setText( exerciseState );
    }

    @Override
    public final Object getContentView() {
        // Returns a layout resource id, boxed through the Object return type, rather than an
        // inflated View.
        return R.layout.bike_layout;
    }

    /**
     * Not cancelable, so the user must press a button. The positive button, labelled str_no, gets
     * BikeDriveStopListener index 1; the negative button, labelled str_yes, gets index 0.
     */
    public static void showGpsDialog(BikeDriveActivity activity) {
        String mesage = activity.getString( R.string.str_gps_popup_alert ) + "\n" + activity.getString( R.string.str_gps_popup_alert_bike );
        new AlertDialog.Builder(activity).setCancelable(false).setMessage( mesage ).setPositiveButton(activity.getString( R.string.str_no ), new BikeDriveStopListener(activity, 1) ).setNegativeButton(activity.getString( R.string.str_yes ), new BikeDriveStopListener(activity, 0) ).show();
    }

    @Override
    public final void onConnectionStateChanged(int statusCode, ConnectionState connectionState) {
        super.onConnectionStateChanged(statusCode, connectionState);
        AppLog.log("onBandConnectState, state : " + statusCode, 4);
        // Branches on the enum's ordinal, so reordering ConnectionState changes which branch runs.
        // Ordinals other than 0 and 1 do nothing beyond the log.
        switch(connectionState.ordinal()) {
            case 0:
                // With status 0, no open alert and a bound button, this clicks the enable button
                // in code, which runs BikeDriveClickListener2 as a tap would.
                if( statusCode == 0 && this.alertBuilder == null && this.bikeModeEnableButton != null ) {
                    AppLog.log("", 4);
                    this.bikeModeEnableButton.performClick();
                }
                break;

            case 1:
                if( statusCode == 0 ) {
                    ExerciseStateItem exerciseItem = BandPreferences.getExerciseState( getApplicationContext() );
                    // Pauses only an exercise in START. The stopwatch is saved as paused at the
                    // current time before the runnable is posted and the pause broadcast is sent,
                    // so code that reads it afterwards sees the pause.
                    if( exerciseItem != null && exerciseItem.state == ExerciseStateItem.EXERCISE_STATE.START ) {
                        BikeInfoFragment fragment = (BikeInfoFragment)pagerAdapter.getItem( DEFAULT_MODE );
                        ExerciseTimerRecord stopWatch = BandPreferences.getStopWatchInfo( getApplicationContext() );
                        if( stopWatch != null ) {
                            stopWatch.isPause = true;
                            stopWatch.pauseTime = System.currentTimeMillis();
                            BandPreferences.setStopWatchInfo( getApplicationContext(), stopWatch );
                        }

                        ExerciseRunnable exerciseRunnable = new ExerciseRunnable(0, this);
                        // post defers ExerciseRunnable until this callback has returned, so the
                        // fragment pause and the broadcast below happen first.
                        this.handler4.post(exerciseRunnable);
                        fragment.pauseExercise();

                        Intent intent = new Intent("doPauseExrBike");
                        LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(intent);
                    }
                }
                break;
        }
    }

    /**
     * All three GoogleApiClient callbacks are empty, so connection events from that client have no
     * effect here.
     */
    @Override
    public final void onConnected(Bundle bundle) {
    }

    @Override
    public final void onConnectionFailed(ConnectionResult event) { }

    @Override
    public final void onConnectionSuspended(int event) { }

    public final void setScreenKeepOn(boolean screenOn) {
        // rootLayout stays null until onCreate binds it, and the call does nothing before then.
        if (this.rootLayout != null)
            this.rootLayout.setKeepScreenOn(screenOn);
    }

    public final void updateDisplayValues() {
        ExerciseRecord exerciseItem = BandPreferences.getExerciseMainItem( getApplicationContext(), 3 );
        // Speed position 0 selects km/h and any other position selects mph. Length position 0
        // selects km and m, otherwise mile and ft. The altitude unit follows the length setting.
        if( unitItem.getSPEED().getPos() == 0x0 ) {
            ((TextView) this.findViewById( R.id.tv_bike_speed_amount_unit )).setText( getString( R.string.unit_kmh ) );
        } else {
            ((TextView) this.findViewById( R.id.tv_bike_speed_amount_unit )).setText( getString( R.string.unit_mph ));
        }

        if( unitItem.getLENGTH().getPos() == 0x0 ) {
            ((TextView) this.findViewById( R.id.tv_bike_distance_amount_unit )).setText( getString( R.string.unit_km ) );
        } else {
            ((TextView) this.findViewById( R.id.tv_bike_distance_amount_unit )).setText( getString( R.string.unit_mile ) );
        }

        if( unitItem.getLENGTH().getPos() == 0x0 ) {
            ((TextView) this.findViewById( R.id.tv_bike_altitude_unit )).setText( getString( R.string.unit_m ) );
        } else {
            ((TextView) this.findViewById( R.id.tv_bike_altitude_unit )).setText( getString( R.string.unit_ft ) );
        }

        if( exerciseItem != null ) {
            if( this.averageSpeedText != null ) {
                double speed = LocaleUtils.convertSpeed( this.unitItem, exerciseItem.speed );
                // One decimal place, so a converted 12.34 shows as 12.3. String.format uses the
                // default locale, and its result passes through normalizeDecimal before display.
                String str = String.format( "%.1f", speed );
                this.averageSpeedText.setText( AppUtils.normalizeDecimal( str ) );
            }

            if( this.distanceText != null ) {
                double length = LocaleUtils.convertDistance( this.unitItem, exerciseItem.distance );
                // Two decimal places, so a converted 3.456 shows as 3.46.
                String str = String.format( "%.2f", length );
                this.distanceText.setText( AppUtils.normalizeDecimal( str ) );
            }

            if( this.kcalText != null ) {
                this.kcalText.setText( String.valueOf( exerciseItem.calorie ) );
            }

            if( this.hrmText != null ) {
                int hrm = BandPreferences.getExerciseMainHrm(this.getApplicationContext(), 3 );
                this.hrmText.setText( String.valueOf( hrm ) );
            }

            if( this.altitudeText != null ) {
                this.altitudeText.setText( String.valueOf( LocaleUtils.convertAltitude( this.unitItem, exerciseItem.altitude ) ) );
            }

            BikeInfoFragment fragment = (BikeInfoFragment)pagerAdapter.getItem( DEFAULT_MODE );
            Context applicationContext = this.getApplicationContext();
            // Read from the band_preferences file in private mode (0), defaulting to 0.0, while
            // holding the BandPreferences class monitor. That is the same lock a static
            // synchronized BandPreferences method would take.
            float currentSpeed;
            // Last bike speed stored in the shared band preferences
            synchronized (BandPreferences.class) {
                currentSpeed = applicationContext.getSharedPreferences("band_preferences", 0).getFloat("bike_current_speed", 0.0F);
            }
            fragment.updateSpeedText( currentSpeed );
        } else {
            // Without a record, every value shows zero with the same number of decimal places as
            // the formatted case, and the page-0 fragment's speed is set to 0.
            if( this.averageSpeedText != null ) {
                this.averageSpeedText.setText( "0.0" );
            }

            if( this.distanceText != null ) {
                this.distanceText.setText( "0.00" );
            }

            if( this.kcalText != null ) {
                this.kcalText.setText( "0" );
            }

            if( this.hrmText != null ) {
                this.hrmText.setText( "0" );
            }

            if( this.altitudeText != null ) {
                this.altitudeText.setText( "0" );
            }

            BikeInfoFragment fragment = (BikeInfoFragment)pagerAdapter.getItem(DEFAULT_MODE);
            fragment.updateSpeedText( 0 );
        }
    }

    public void onAltitudeChart(View view) {
        // Opens the altitude chart for mode 3. The start flag is true only while the stored state
        // is START.
        Intent intent = new Intent( getApplicationContext(), ExerciseChartActivity.class );
        intent.putExtra( "extra.graphic.type", "exercise.altitude.detail" );
        intent.putExtra( "extra.exercise.mode", 3 );
        ExerciseStateItem exerciseStateItem = BandPreferences.getExerciseState( getApplicationContext() );
        intent.putExtra( "extra.exercise.mode.start", exerciseStateItem != null && exerciseStateItem.state == ExerciseStateItem.EXERCISE_STATE.START );
        intent.putExtra( "extra.graphic.title", this.getString( R.string.exercise_altitude_title ) );
        this.startActivityWithAnimation( intent, 2 );
    }

    public void onAvgSpeedChart(View view) {
    }

    public void onCurrentSpeedChart(View view) {
    }

    /**
     * Uses the same extras as onAltitudeChart except the graph type and title, so the chart shows
     * heart rate instead.
     */
    public void onHrmChart(View view) {
        Intent intent = new Intent( getApplicationContext(), ExerciseChartActivity.class );
        intent.putExtra( "extra.graphic.type", "exercise.heart.detail" );
        intent.putExtra( "extra.exercise.mode", 3 );
        ExerciseStateItem exerciseStateItem = BandPreferences.getExerciseState( getApplicationContext() );
        intent.putExtra( "extra.exercise.mode.start", exerciseStateItem != null && exerciseStateItem.state == ExerciseStateItem.EXERCISE_STATE.START );
        intent.putExtra( "extra.graphic.title", this.getString( R.string.exercise_heartbeat_title ) );
        this.startActivityWithAnimation( intent, 2 );
    }

}
