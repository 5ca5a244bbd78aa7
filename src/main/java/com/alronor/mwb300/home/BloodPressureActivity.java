/*
 * Runs the blood-pressure measurement screen: onCreate builds the views, a progress ring, a wave
 * chart and the last stored reading, then calls startMeasure. startMeasure either sends message 7
 * to uiHandler at once or, when the band is not connected, sets pendingStart and connects, so that
 * onConnectionStateChanged can post message 7 later. The measuring flag gates the stop requests
 * sent to the band service from the stop button and the back key. onBackPressed, onDestroy and
 * stopMeasurement cancel pending handler messages and dismiss dialogs. resetChart and
 * stopMeasurement are static helpers that clear the shared chart data and return the screen to its
 * start prompt.
 */
package com.alronor.mwb300.home;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.AppRunnables;

import com.alronor.mwb300.R;
import com.alronor.mwb300.item.MeasureBpItem;

import app.chart.AxisChart;
import app.chart.DataSeries;

import app.chart.ChartData;
import app.chart.ChartModel;

import app.exercise.RecordAdapter;

import gesture.DetailChartView;

import app.band.handlers.TBServiceManager;

import locale.LocaleUtils;

import app.measure2.BloodPressureCallback;
import app.measure2.BloodPressureClickListener;

import messaging.TargetHandler;

import app.band.prefs.BandPreferences;
import app.band.prefs.BaseBandActivity;

import app.chart.IndexedChartRenderer;

import sorting.ComparatorByName;

import app.ota.ConnectionState;

import app.band.TimeFormatter;

import ui.ToastUtil;

import app.util2.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class BloodPressureActivity extends BaseBandActivity {
	/**
	 * Emptied by resetChart along with the chart series, so both start from nothing for each
	 * measurement.
	 */
	public final ArrayList	historyList = new ArrayList();
	
	public TextView sysView;
	public TextView diaView;
	public TextView measureStartView;
	public TextView preView;
	public TextView stableView;
	public TextView commentView;
	public TextView commentView2;
	public RelativeLayout resultView;
	public CircleView circleView;

	public Dialog historyDialog;
	public Dialog detectDialog;
	public LinearLayout rootLayout = null;
	
	/**
	 * Fixed sample series; its values stay between about 21.1 and 51.5, inside the 15 to 55 Y
	 * range that onCreate gives the chart.
	 */
	public final double[] wave = {
			35.07321,35.08834,35.39199,36.03391,36.76481,
			37.12769,36.9408,36.70533,36.79342,
			36.96919,36.6796,36.25957,36.2206,
			35.83342,35.00328,34.46922,34.4713,
			34.62175,34.40834,33.93238,33.53841,
			33.50421,33.83563,34.0897,33.98031,
			33.76753,34.16181,33.81045,33.99572,
			34.10659,34.20592,34.27094,34.05813,
			33.79149,34.96602,35.40492,35.41513,
			35.20683,34.87979,34.82915,35.23117,
			35.72182,35.74329,35.19209,34.78192,
			34.94188,35.27734,35.50652,35.55167,
			35.20913,34.66818,34.39555,34.48001,
			34.65722,34.8613,35.17565,35.47811,
			35.75972,36.07707,36.32675,36.34581,
			35.99632,35.60795,35.82042,36.52794,
			37.05896,37.14848,36.95216,36.74381,
			36.71604,36.83672,37.03492,37.25165,
			37.29029,37.08136,36.71133,36.2891,
			35.81668,35.24693,34.97867,35.10496,
			35.04936,34.47095,33.5957,32.8294,
			32.24884,31.71093,30.94581,29.69847,
			27.80066,25.21797,22.51108,21.11705,
			23.11835,29.73969,39.58826,48.28112,
			51.49786,49.08065,44.1842,39.67396,
			36.76567,35.48904,35.19689,35.32305,
			35.45458,35.20464,35.03613,35.32586,
			35.46133,35.25424,35.16221,35.24777,
			35.16883,34.96082,34.87629,34.90832,
			34.86672,34.57382,34.10897,33.61236,
			33.18617,32.95438,32.96365,33.02332,
			33.09051,33.35123,33.61499,33.68532,
			33.60425,33.47545,33.67392,34.32434,
			34.99461,35.35888,35.55629,35.75409,
			35.93777,36.1103, 36.05125,35.70947,
			35.53988,35.74488,36.09793,36.30383,
			36.28604,36.13708,35.73961,35.02883,
			34.39493,34.1788, 34.15742,34.19014,
			34.6026,35.32681,35.85096,35.90567,
			35.69642,35.63134,35.58157,35.12816,
			34.36648,33.61686,33.10911,33.05181,
			33.37902,33.94653,34.65222,35.16466,
			35.47253,35.65925,35.39367,34.875,
			34.42101,33.96272,33.74755,34.08841,
			34.86547,35.51121,35.78888,35.8971,
			35.88665,35.80203,35.84785,36.14068,
			36.15358,35.30587,34.09814,33.73339,
			34.47305,35.55164,36.32711,36.36378,
			35.79031,35.23951,35.04686,35.05222,
			35.2773, 35.75538,36.02595,36.17708,
			36.39371,35.94721,35.43246,35.20845,
			35.43206,35.90706,36.29912,36.10184,
			35.4851, 35.16500,35.35017,35.63429,
			35.79999,35.95191,36.16471,36.32128,
			36.17960,35.96946,35.86067,35.61496,
			35.21155,34.99613,35.35892,36.08271,
			36.65889,37.00343,37.00713,36.31329,
			35.04125,33.86074,33.25049,33.07531,
			32.80092,32.34038,32.20575,32.60857,
			33.21379,33.71673,34.07240,34.22133,
			34.10168,33.94170,33.92024,33.83142,
			33.71713,33.73838,33.91944,34.41302,
			34.78109,34.57517,34.13993,33.68567,
			33.24234,33.07535,33.26175,33.56037,
			33.73260,33.61897,33.46835,33.78914,
			34.63108,35.54113,36.10361,36.29414,
			36.10829,35.52027,34.92539,35.06872,
			36.19820,37.22135,37.19282,36.53775,
			35.68036,34.88357,34.62298,34.85976,
			35.03644,34.99682,34.87889,34.64975,
			34.60237,35.03370,35.63533,35.91166,
			35.77292,35.55160,35.47871,35.69889,
			36.21266,36.40092,36.04988,35.79575,
			35.66480,35.23391,34.69196,34.36897,
			34.55054,35.33235,36.24154,36.96080,
			37.52371,37.82093,37.69374,37.25090,
			36.87466,36.90527,37.39564,37.85174,
			37.73877,37.09741,36.39875,36.10103,
			36.02003,35.51209,34.30334,32.67851,
			30.97579,29.44690,33.05303,33.06784,
			33.18041,33.41811,33.49546,33.15328,
			32.77866,32.70716,32.94453,33.65771,
			34.52912,34.88147,34.70509,34.49043,
			34.61687,34.89965,28.30671,27.45017,
			26.36335,24.90694,23.39062,22.16887,
			22.32537,25.16746,31.20336,39.53497,
			46.96745,49.82958,47.85963,43.85952,
			39.99511,37.05381,35.39248,34.97052,
			35.49648,36.35862,36.76658,36.51950,
			35.95847,35.60656,35.76036,35.98652,
			35.74686,35.45222,35.50108,35.19657,
			34.31627,33.44033,33.00631,33.00601
	};

	public final BloodPressureCallback measureCallback = new BloodPressureCallback(this, 1);
	
	/**
	 * Built during construction, so Looper.myLooper() is the looper of the thread creating the
	 * activity, which for an Android activity is the main thread; every message code sent or
	 * removed here is therefore handled on the UI thread.
	 */
	public final TargetHandler uiHandler = new TargetHandler( this, Looper.myLooper(), 13 );

	// Clears the wave data and resets the chart's X range.
	public static void resetChart(BloodPressureActivity activity) {
		activity.historyList.clear();
		ChartData chartData = activity.chartData;
		// Both nested blocks lock the same chartData monitor, which Java locks re-entrantly, so
		// the label lists and the value list are cleared as one step against any other code that
		// synchronizes on chartData.
		synchronized ( chartData ) {
			synchronized ( chartData ) {
				chartData.labelValues.clear();
				chartData.labelPositions.clear();
			}
			synchronized ( chartData ) {
				chartData.values.clear();
				chartData.resetBounds();
			}
		}
		// The counters restart at the values the X axis is rebuilt from below: the range becomes
		// yScale to yMax, here 1.0 to 300.0, rather than the -0.5 to 300.5 that onCreate sets.
		activity.sampleCount = 0;
		activity.yMax = 300.0;
		activity.yScale = 1.0;
		activity.chartView.invalidate();
		activity.chartConfig.setMinX( 0, activity.yScale );
		activity.chartConfig.setMaxX( 0, activity.yMax );
	}
		
	// The band ended the measurement: back to the start prompt, with the wave stopped and cleared.
	public static void stopMeasurement(BloodPressureActivity activity) {
		// Clearing measuring first means a later stop click or back press will not send another
		// stop request to the band.
		activity.measuring = false;
		activity.dismissDialog(activity.detectDialog);
		// Message 16 is removed so that no queued handler work for the finished measurement runs
		// after the screen is reset.
		activity.uiHandler.removeMessages(16);
		activity.measureStartView.setVisibility(View.VISIBLE);
		activity.resultView.setVisibility(View.GONE);
		activity.chartContainer.setVisibility(View.GONE);
		resetChart(activity);
	}

	/**
	 * Replaces any open detect dialog with a new non-cancelable one; since the back key and
	 * outside taps cannot close it, it stays until code dismisses it, as stopMeasurement,
	 * onMeasureStopBtnClick and onDestroy do.
	 */
	public static void showDetectDialog(BloodPressureActivity activity){
		// The old dialog is dismissed before its reference is overwritten; otherwise it would stay
		// on screen with no reference left to close it.
		activity.dismissDialog( activity.detectDialog );
	
		activity.detectDialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
		View	v = activity.getLayoutInflater().inflate(R.layout.measure_bp_detect_layout, null);

		v.findViewById(R.id.history_confirm).setBackgroundColor(Color.parseColor("#ff7e7e"));
		v.findViewById(R.id.history_top_title).setBackgroundColor(Color.parseColor("#ff7e7e"));
		
		activity.detectDialog.setContentView(v);
		activity.detectDialog.setCancelable(false);
		activity.detectDialog.show();
	}
	
	/**
	 * Checks for null and only acts on a showing dialog, so callers may pass a dialog that was
	 * never created or is already closed.
	 */
	public final void dismissDialog(Dialog d) {
		if( d != null && d.isShowing() ) {
			d.dismiss();
		}
	}
	
	public final BloodPressureClickListener shareClickListener = new BloodPressureClickListener(this, 0);
	 
	/**
	 * 측정
	 */
    public final void startMeasure() {
		// hasHeartbeat records whether the band was connected when the start was requested;
		// onConnectionStateChanged only completes a start when it was false.
		hasHeartbeat = isBandConnected();
		
		if( !hasHeartbeat ) {
			// pendingStart marks a deferred start, which onConnectionStateChanged completes once
			// the band connects.
			pendingStart = true;
			connectBand(false);
		} else {
			// When isConnectedFromWidget is true for this intent, only a toast is shown and no
			// start message is sent.
			if( isConnectedFromWidget( getIntent() ) ) {
                ToastUtil.showToast(1, getApplicationContext(), getString(R.string.str_not_heart_measure));
				return;
			}

			// Message 7 is the same start request that onConnectionStateChanged posts after a
			// deferred connect.
			uiHandler.sendEmptyMessage( 7 );
		}
    }
	
    public	boolean measuring = false;
    /** heart band가 연결되어 있어야 측정 가능 */
    public boolean hasHeartbeat = false;
    public boolean pendingStart = false;
    
	@Override
	public final Object getContentView() {
		return R.layout.bloodpressure_layout;
	}
	
	@Override
	public final void onConnectionStateChanged(int state, ConnectionState connection) {
		super.onConnectionStateChanged(state, connection);
		
		// Completes a start deferred by startMeasure, and only once: pendingStart is cleared
		// before anything else, so later state-0 callbacks do nothing. The state is compared by
		// ordinal, so this depends on the declaration order of ConnectionState.
		if ( !hasHeartbeat && pendingStart && connection.ordinal() == 0) {
			pendingStart = false;
			
			if( isConnectedFromWidget( getIntent() ) ) {
                ToastUtil.showToast(1, getApplicationContext(), getString(R.string.str_not_heart_measure));
				return;
			}

			// Posted 500 ms later instead of immediately, unlike the message sent in startMeasure.
			uiHandler.sendEmptyMessageDelayed( 7, 500 );
		} else if( connection.ordinal() == 1 ) {
			pendingStart = false;
			uiHandler.sendEmptyMessage(3);
		}
	}
	
	public void onMeasureStopBtnClick(View v) {
		// The dialog is closed even when nothing is measuring. The stop command goes out only when
		// a service is bound and a measurement is running, and measuring is cleared first so a
		// second click sends nothing.
		dismissDialog( detectDialog );
		if( bandConnection != null && bandConnection.service != null && measuring ) {
			measuring = false;
			bandConnection.service.stopBloodPressure( new BloodPressureCallback(this, 0));
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		// getExtras() is dereferenced directly, so the launching intent must carry extras; a
		// missing title key only leaves textView1 empty.
		String title = getIntent().getExtras().getString("extra.graphic.title");

		// When isContainReceiver is true, the activity hands over to the intro screen and finishes
		// before any view, chart or measurement is set up.
		if (isContainReceiver(getIntent())) {
			moveToIntro();
			finish();
			return;
		}
		
		// serviceCallback is attached as the connection's sync task here and detached again in
		// onDestroy.
		bandConnection.syncTask = serviceCallback;

		// Without a bound service, a service check is started; with one, connectBand(true) is
		// called directly.
		if( bandConnection.service == null ) {
			if( !AppUtils.isTbServiceRunning( getApplicationContext() ) ) {
				bandConnection.startServiceCheck();
			} else {
				bandConnection.startServiceCheck();
			}
		} else {
			connectBand( true );
		}
		
		chartContainer = (ViewGroup)this.findViewById( R.id.ppg_chart );
		TextView tv = ((TextView)findViewById(R.id.measure_date));
		tv.setText( TimeFormatter.getDateText(getApplicationContext()));		

		ImageView iv = ((ImageView)findViewById(R.id.btn_back));
		iv.setOnClickListener(new BloodPressureClickListener(this, 1));

		View topTV = findViewById(R.id.top_view);
		topTV.setBackgroundColor(Color.argb(0xFF, 0xFF, 0x7e, 0x7e));
		
		random = new Random();
		
		ImageView testButton = ((ImageView)findViewById(R.id.test));
		rootLayout = (LinearLayout) findViewById(R.id.bp_root);
		
		ImageButton shareButton = ((ImageButton)findViewById(R.id.share_btn));

		shareButton.setOnClickListener(shareClickListener);
		
		((TextView)findViewById(R.id.textView1)).setText(title);
		
		measureStartView = (TextView)findViewById(R.id.measure_start);
		sysView = ((TextView)findViewById(R.id.measure_value_sys));
		diaView = ((TextView)findViewById(R.id.measure_value_dia));
		resultView = (RelativeLayout) findViewById(R.id.measure_result_view);
		
		commentView = (TextView)findViewById(R.id.hearbeat_tip_comment);
		commentView2 = (TextView)findViewById(R.id.hearbeat_tip_comment2);
		final TextView tv2 = (TextView)findViewById(R.id.measure_date);
		preView = ((TextView)findViewById(R.id.measure_bp_pre));
		stableView = (TextView)findViewById(R.id.measure_hrm_stable);
		
		View rootView = getWindow().getDecorView();
		circleView = (CircleView) findViewById(R.id.bp_circle);
		
		// 현재 애니메이션 값 가져오기
        float animatorScale = 
                Settings.Global.getFloat(getApplicationContext().getContentResolver(),
                        Settings.Global.ANIMATOR_DURATION_SCALE, 0); 
        
        // ValueAnimator durations are multiplied by the system animator duration scale, so each
        // branch picks seconds such that scale times seconds is 60. For example, scale 2 gives 30
        // s, which plays as 60 s, and 0.5 gives 120 s, also 60 s. A missing setting reads as 0
        // and, like any unlisted scale, falls through to 60.
        if (animatorScale == 1.5f) {
        	circleView.setTime(40);
        } else if (animatorScale == 2) {
        	circleView.setTime(30);
        } else if (animatorScale == 5) {
        	circleView.setTime(12);
        } else if (animatorScale == 0.5f) {
        	circleView.setTime(120);
        } else if (animatorScale == 1) {
        	circleView.setTime(60);
        } else if (animatorScale == 10) {
        	circleView.setTime(6);
        } else {
		circleView.setTime(60);
        }
		
		circleView.setColor(Color.parseColor("#ff6363"));

		AppUtils.setStatusBarColor(this, Color.argb(0xFF, 0xFF, 0x7e, 0x7e));
		
		circleView.setOnClickListener(new BloodPressureClickListener(this, 2));
		
		// commentView shows all three tip lines joined with newlines; commentView2 holds only the
		// third line and starts hidden.
		StringBuilder comment1 = new StringBuilder(getString(R.string.bp_measure_comment1)).append("\n")
				.append(getString(R.string.bp_measure_comment2)).append("\n").append(getString(R.string.bp_measure_comment3));
		commentView.setText(comment1.toString());
	    commentView2.setText(getString(R.string.bp_measure_comment3));	
		commentView2.setVisibility(View.GONE);
		
		// Drops any chart view left from an earlier build so the container never holds two.
		if( chartView != null ) {
			chartContainer.removeView( chartView );
			chartView = null;
		}
	
			// chart data
			chartData = new ChartData("");
	        // chartData is the model's only data series and the same object that resetChart clears
	        // under its lock.
	        ChartModel contentModel = new ChartModel();
		contentModel.addSeries(chartData);
		chartModel = contentModel;

		// axis chart
		AxisChart axisWidget = new AxisChart();

		axisWidget.xValues = new double[] {1,0,0,70};
		
		axisWidget.axisColor = getResources().getColor(R.color.back_color);
		DataSeries series = new DataSeries();
		series.color = Color.BLACK;
		series.lineWidth = LocaleUtils.dpToPx(1.5f);
		series.pointStyle = 6;
		series.fillPoints = true;
		series.visibleFlag = false;

		// X covers -0.5 to 300.5 and Y covers 15 to 55; zoom and pan are turned off below, so only
		// code such as resetChart changes this window.
		axisWidget.setMinX(0, -0.5);
		axisWidget.setMaxX(0, 300.5);

		axisWidget.visible = false;
		axisWidget.setMinY( 0, 15);
		axisWidget.setMaxY( 0, 55 );

		axisWidget.showLabels = false;
		axisWidget.showTicks = false;
		axisWidget.addSeries(series);
		// chartConfig must be assigned here because resetChart later changes its X range.
		chartConfig = axisWidget;

		axisWidget.detailModeType = "condition.bp.wave";
		axisWidget.clipToBounds = true;
		axisWidget.labelTextSize = getResources().getDimensionPixelSize( R.dimen.chart_label_text_size );
		axisWidget.enabled = true;
		axisWidget.margins = new int[] { 0, 0, 0, 0 };

		axisWidget.highlightColor = Color.WHITE;
		axisWidget.zoomXEnabled = false;
		axisWidget.zoomYEnabled = false;
		axisWidget.panXEnabled = false;
		axisWidget.panYEnabled = false;
		axisWidget.antiAlias = false;
		axisWidget.showGrid = false;

		axisWidget.xLabelCount = 0;
		axisWidget.yLabelCount = 0;

		Context context = getApplicationContext();
		ChartModel model = chartModel;
		AxisChart config = chartConfig;
		// The model and config go through AppUtils.validateDatasetRenderer before the renderer
		// wraps them; DetailChartView then draws through that renderer.
		AppUtils.validateDatasetRenderer( model, config );
		IndexedChartRenderer presenter = new IndexedChartRenderer( model, config );

		AppUtils.cameraInitialized = false;

		chartView = new DetailChartView( context, presenter );

		chartContainer.addView( chartView );

		//이전 측정 기록 추가하기
		ArrayList list = BandPreferences.getBpHistory(getApplicationContext());
		// A null history hides the previous-reading line and shows the no-records text; an empty
		// but non-null list matches neither branch and leaves both views as the layout defines
		// them.
		if( list == null) {
			preView.setVisibility(View.GONE);
			stableView.setText( getString( R.string.measure_history_no_list ) );
		} else if( list.size() > 0 ) {
				// The last list entry is taken as the previous reading. Its time is formatted as
				// yyyy.MM.dd EE HH:mm in the default locale, and its values with %02d, so sys 120
				// and dia 80 give 120/80 mmHg, and a value of 9 would show as 09.
				preView.setVisibility(View.VISIBLE);
			preView.setText( getString( R.string.measure_pre_history, ( new SimpleDateFormat( "yyyy.MM.dd EE HH:mm" ).format( ( (MeasureBpItem) list.get( list.size() - 1 ) ).getTime() ) ) ) );
			stableView.setText(String.format("%1$02d/%2$02d mmHg", ((MeasureBpItem)list.get( list.size() - 1 )).getSys()
					, ((MeasureBpItem)list.get( list.size() - 1 )).getDia()));
		}
		// Called last, after every view and the chart exist, because the start and stop paths
		// touch them.
		startMeasure();
	}
	
	public long startTime = 0l;

	/**
	 * Posted by onBackPressed 2000 ms after a stop request that is sent while measuring.
	 */
	public final AppRunnables delayedRestart = new AppRunnables(20, this);
	
	public final BloodPressureCallback serviceCallback = new BloodPressureCallback(this, 2);
	
	@Override
	public final void onDestroy() {
		// Every handler code this screen uses is removed first so no queued message reaches a
		// destroyed activity; dialogs are dismissed before super.onDestroy so their windows are
		// not leaked.
		uiHandler.removeMessages( 7 );
		uiHandler.removeMessages( 0 );
		uiHandler.removeMessages( 2 );
		uiHandler.removeMessages( 4 );
		uiHandler.removeMessages( 16 );
		dismissDialog( historyDialog );
		dismissDialog( detectDialog );
		super.onDestroy();
		// Clearing syncTask after super keeps the connection from calling serviceCallback on this
		// finished activity.
		TBServiceManager manager = bandConnection;
		if( manager != null ) {
			manager.syncTask = null;
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		// nothing      
	}

	@Override
	public final void onResume() {
		super.onResume();
		// nothing
	}
	
    @Override
    public final void onBackPressed() {
		// Does the same cleanup as onDestroy. It also clears pendingStart, so a connection that
		// arrives later cannot start a measurement on a closing screen.
		if( uiHandler != null ) {
			uiHandler.removeMessages( 7 );
			uiHandler.removeMessages( 0 );
			uiHandler.removeMessages( 2 );
			uiHandler.removeMessages( 4 );
			uiHandler.removeMessages( 16 );
		}
		
		dismissDialog( historyDialog );
		dismissDialog( detectDialog );

		// Cancels the progress ring if it is running.
		circleView.resetAnimation();
		
		pendingStart = false;
		
        // While measuring, the screen does not close at once: a loading indicator is shown, stop
        // is sent with its own callback, and delayedRestart runs after 2000 ms. Otherwise
        // finishWithAnimation(3) closes the screen directly.
        if( bandConnection != null && bandConnection.service != null && measuring ) {
        	measuring = false;
        	
        	showLoadingWithoutText( "show_loading" );
        	bandConnection.service.stopBloodPressure( new BloodPressureCallback(this, 3));
            uiHandler.postDelayed(delayedRestart, 2000);
        } else {
           	finishWithAnimation( 3 );
        }
    } 
    
    /********************************************
     * 
     * 차트
     ***********************************************/
    public DetailChartView chartView;
    public ViewGroup chartContainer;

    public ChartData	chartData;
    public ChartModel	chartModel;
    public AxisChart	chartConfig;
    public Random 		random;

    /**
     * resetChart sets these back to 0, 1.0 and 300.0; the last two also become the X range it
     * sets.
     */
    public	int         sampleCount = 0;
    public double      yScale = 1.0;
    public double      yMax = 300;

    public void onConfirmBtnClick(View v) {
		// Does nothing when the history dialog was never opened or is already closed.
		dismissDialog( historyDialog );
    }

	public void onHistoryBtnClicked(View v) {
		ArrayList list = BandPreferences.getBpHistory( getApplicationContext() );
		
		if( list != null && list.size() > 0 ) {
			// Sorted in place with ComparatorByName(4, this) before display, so the adapter shows
			// the entries in that order.
			Collections.sort( list, new ComparatorByName( 4, this ) );
			
			// Any open history dialog is dismissed before it is replaced; unlike the detect
			// dialog, the new one stays cancelable.
			dismissDialog( historyDialog );
			historyDialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
			View	tv = this.getLayoutInflater().inflate(R.layout.measure_history_layout, null);
			ListView	lv = (ListView)tv.findViewById( R.id.history_list );

			tv.findViewById(R.id.history_confirm).setBackgroundColor(Color.parseColor("#ff7e7e"));
			tv.findViewById(R.id.history_top_title).setBackgroundColor(Color.parseColor("#ff7e7e"));
			lv.setAdapter( new RecordAdapter( this, this, list ) );
			
			historyDialog.setContentView(tv);
			historyDialog.show();
		} else {
            // A null history and an empty history both end here with a toast.
            ToastUtil.showToast(1, getApplicationContext(), getString(R.string.measure_history_no_list));
		}
	}
	
	
}
