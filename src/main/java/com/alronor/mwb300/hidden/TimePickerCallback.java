package com.alronor.mwb300.hidden;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alronor.mwb300.service.TBReceiver;
import com.alronor.mwb300.service.TBService;

import java.util.Calendar;

/**
 * Hidden menu schedule test: at the picked time the alarm hands a schedule notification (type 4)
 * to TBService, which sends it to the band.
 */
public final class TimePickerCallback implements android.app.TimePickerDialog.OnTimeSetListener {
    public final HiddenMainActivity activity;

    public TimePickerCallback(HiddenMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Context context = activity.getApplicationContext();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        Intent intent = new Intent(context, TBService.class);
        intent.setAction("com.alronor.pwb200.ACTION_BAND_NOTI");
        intent.putExtra("com.alronor.pwb200.extra.band_noti", 4);
        intent.putExtra("com.alronor.pwb200.extra.band_noti_sys_value", String.format("%02d:%02d", hourOfDay, minute));
        // At the time the intent goes where the app reads ACTION_BAND_NOTI (BandNotifier, as
        // TBReceiver sends it); TBService.onStartCommand only logs what it gets.
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                "schedule_test", () -> TBReceiver.sendIntentToService(context, intent), null);
        Toast.makeText(context, hourOfDay + ":" + minute, Toast.LENGTH_SHORT).show();
    }
}
