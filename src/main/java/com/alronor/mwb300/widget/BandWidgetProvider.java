/*
 * Fills a home-screen widget with the step and calorie counts from the stored DailySummary and a
 * heart-rate value, both read from BandPreferences. On an APPWIDGET_UPDATE broadcast, onReceive
 * builds one RemoteViews and pushes it to every widget instance of this provider. Tapping the
 * widget body opens MainActivity, and tapping the PPG-measure button opens HeartBeatActivity above
 * its parent stack. AppWidgetProvider.onReceive passes an update broadcast that carries widget ids
 * to onUpdate, which posts a BackgroundTask. Such a broadcast therefore both redraws the widgets
 * and queues that task.
 */
package com.alronor.mwb300.widget;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.alronor.mwb300.MainActivity;
import com.alronor.mwb300.R;
import com.alronor.mwb300.home.HeartBeatActivity;

import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;

import app.exercise.BackgroundTask;

import app.data.DailySummary;

public class BandWidgetProvider extends AppWidgetProvider {

	public static final int DEFAULT_VALUE;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the provider; onUpdate
	 * posts its task here.
	 */
	public final Handler handler = new Handler();

	static {
		DEFAULT_VALUE = 0;
	}
	
	@Override
	public final void onReceive(Context paramContext, Intent paramIntent) {
		super.onReceive(paramContext, paramIntent);
		String str = paramIntent.getAction();
		// isEmpty rules out a null action before equals is called on it.
		if (!TextUtils.isEmpty(str) && str.equals("android.appwidget.action.APPWIDGET_UPDATE")) {
				AppWidgetManager localAppWidgetManager = AppWidgetManager.getInstance(paramContext);
				// Null when nothing is stored; the step and calorie views then keep the text from
				// the layout.
				DailySummary localData = BandPreferences.getUrbanMainItem(paramContext);
				ComponentName localComponentName = new ComponentName(paramContext, getClass());
				// Ids of every placed instance of this provider; if none are placed, the loop
				// below runs zero times and nothing is updated.
				int[] arrayOfInt = localAppWidgetManager.getAppWidgetIds(localComponentName);
				// One RemoteViews is shared by all instances, so every widget shows the same
				// values and click targets.
				RemoteViews rv = new RemoteViews(paramContext.getPackageName(), R.layout.widget_layout);
				int hr = BandPreferences.getUrbanPpgItem(paramContext);
				
				if(localData != null) {
					rv.setTextViewText(R.id.widget_steps_value, String.valueOf(localData.step));
					rv.setTextViewText(R.id.widget_calorie_value, String.valueOf(localData.calorie));
				}
				rv.setTextViewText(R.id.widget_heart_value, String.valueOf(hr));
				// 화면 클릭시
				for(int appWidgetId : arrayOfInt) {

					// My step 클릭시
			        Intent configIntent = new Intent(paramContext, MainActivity.class);
			        configIntent.putExtra("extra.launched_from_widget", true);
			        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity instead of stacking
			        // a new one, and the extra lets it tell that it came from the widget.
			        configIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NO_ANIMATION);

			        // Request code 0 with FLAG_UPDATE_CURRENT means every instance shares one
			        // PendingIntent whose extras are refreshed each pass; Android 12 and later
			        // require a mutability flag.
			        PendingIntent pendingIntent = PendingIntent.getActivity(paramContext, 0, configIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			        rv.setOnClickPendingIntent(R.id.root_layout, pendingIntent);

					// PPG Measure 클릭시
					AppLog.writeWithLevel("=======================", 4);
					Intent ppg_intent = new Intent(paramContext, HeartBeatActivity.class);
					ppg_intent.putExtra("extra.launched_from_widget", true);
					ppg_intent.putExtra("extra.graphic.title", paramContext.getString(R.string.ppg_measure_title));
					ppg_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NO_ANIMATION);
					
					// Adds HeartBeatActivity's declared parent activities under it, so back from
					// the measurement screen goes to the parent and not to the home screen.
					TaskStackBuilder ppg_pendingIntent = TaskStackBuilder.create(paramContext);
					ppg_pendingIntent.addParentStack(HeartBeatActivity.class);
					ppg_pendingIntent.addNextIntent(ppg_intent);
					PendingIntent measurePPgIntent = ppg_pendingIntent.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					rv.setOnClickPendingIntent(R.id.widget_measure_ppg, measurePPgIntent);
					// Each id gets the full set of texts and click intents on every pass.
					localAppWidgetManager.updateAppWidget(appWidgetId, rv);
				}
		}
	}    

	@Override
	public final void onAppWidgetOptionsChanged(Context paramContext,
			AppWidgetManager paramAppWidgetManager, int paramInt,
			Bundle paramBundle) {
		super.onAppWidgetOptionsChanged(paramContext, paramAppWidgetManager,
				paramInt, paramBundle);
	}

	@Override
	public final void onDeleted(Context paramContext, int[] paramArrayOfInt) {
		super.onDeleted(paramContext, paramArrayOfInt);
	}

	@Override
	public final void onDisabled(Context paramContext) {
		super.onDisabled(paramContext);
	}

	@Override
	public final void onEnabled(Context paramContext) {
		super.onEnabled(paramContext);
	}

	@Override
	public final void onUpdate(Context paramContext,
			AppWidgetManager paramAppWidgetManager, int[] paramArrayOfInt) {
		super.onUpdate(paramContext, paramAppWidgetManager, paramArrayOfInt);
    	// Posting delays the task until after onUpdate and the rest of onReceive have returned.
    	handler.post(new BackgroundTask(12, this, paramContext));
	}
}
