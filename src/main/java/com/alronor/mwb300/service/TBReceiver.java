/*
 * Broadcast receiver that turns system events into requests for the band service. The events are
 * incoming SMS and calls, time and timezone changes, Bluetooth turning off and a few alarm
 * actions. onReceive dispatches on the action string. SMS, MMS and phone-state broadcasts are
 * handled only while SmsUtil reports the permissions granted, and those branches also check an
 * on/off switch in BandPreferences. Notifications reach the band through sendBandNoti or
 * sendBandNotiWithValue, which build an intent addressed to TBService and pass it to BandNotifier
 * while holding a wake lock. SMS work is queued on the shared WorkQueue rather than done inline.
 * The static isCallRinging flag links a ringing broadcast to the later off-hook one.
 */
package com.alronor.mwb300.service;

import android.app.AlarmManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.band.WakeLocks;
import com.alronor.mwb300.R;

import app.sms.SmsUtil;

import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;

import app.workqueue.WorkQueue;

import java.text.SimpleDateFormat;

import app.band.handlers.TBServiceManager;

import app.band.BandNotifier;

import app.ota.WaterBottleModel;
import app.ota.BleGattManager;

import app.band.handlers.BandRequestQueue;
import app.band.handlers.SmsNotifyTask;

import app.util2.AppUtils;

public class TBReceiver extends BroadcastReceiver
{
    /**
     * Set when a ringing broadcast carries an incoming number and cleared on off-hook or idle, so
     * off-hook is forwarded only for a call first seen ringing here. It is static, so it survives
     * across receiver instances within one process.
     */
    public static boolean isCallRinging = false ;
    
    public TBReceiver() {
        new Handler( Looper.getMainLooper() ) ;
    }
    /**
     * Passes the intent to the BandNotifier singleton instead of starting TBService directly.
     */
    public static void sendIntentToService( Context context, Intent intent )
    {
        AppLog.trace() ;
        BandNotifier.getInstance( context ).sendNotification( intent ) ;
    }
    
    public static void sendBandNotiWithValue(
            int notiType, Context context, String value )
    {
        // Returns without sending anything when no user profile is stored or Bluetooth is off.
        if( BandPreferences.getUserProfileItem( context ) == null )
        {
            return ;
        }
        else if( !AppUtils.isBluetoothEnabled( context ) )
        {
            AppLog.log( "Bluetooth Adapter is disabled...", 4 ) ;
            return ;
        }
    
        Context mContext = context.getApplicationContext() ;
        Intent intent = null ;
        // The wake lock is held only across the hand-off to BandNotifier and is released as soon
        // as that call returns.
        WakeLocks.acquire( mContext, false ) ;
        intent = new Intent( context, TBService.class ) ;
        // type 6 passes the value through as the action itself
        if ( notiType == 6 )
        {
            intent.setAction( value ) ;
        }
        else
        {
            // Other types use the band-noti action and carry the type and the value as extras. For
            // example, an incoming call sends type 0 with the phone number.
            intent.setAction( "com.alronor.pwb200.ACTION_BAND_NOTI" ) ;
            intent.putExtra( "com.alronor.pwb200.extra.band_noti", notiType ) ;
            intent.putExtra( "com.alronor.pwb200.extra.band_noti_sys_value",
                    value ) ;
        }
        sendIntentToService( context, intent ) ;
        context.getApplicationContext() ;
        WakeLocks.release() ;
    }
    
    /**
     * Same checks and wake-lock handling as sendBandNotiWithValue, but sends only the type, with
     * no value extra. Time changes use type 5.
     */
    public static void sendBandNoti(
            Context context, int notiType)
    {
        if( BandPreferences.getUserProfileItem( context ) == null )
        {
            return ;
        }
        else if( !AppUtils.isBluetoothEnabled( context ) )
        {
            AppLog.log( "Bluetooth Adapter is disabled...", 4 ) ;
            return ;
        }
    
        Context mContext = context.getApplicationContext() ;
        Intent intent = null ;
        WakeLocks.acquire( mContext, false ) ;
        intent = new Intent( context, TBService.class ) ;
        intent.setAction( "com.alronor.pwb200.ACTION_BAND_NOTI" ) ;
        intent.putExtra( "com.alronor.pwb200.extra.band_noti", notiType ) ;
        sendIntentToService( context, intent ) ;
        context.getApplicationContext() ;
        WakeLocks.release() ;
    }
    
    @Override
    public void onReceive( final Context context, Intent intent )
    {
        final String action = intent.getAction() ;
        AppLog.log( action, 2 ) ;
        
        // Runs the body when SMS permissions are granted or when the action is not SMS, WAP push
        // or phone state. Without permissions only those three are ignored; a Bluetooth state
        // change, for example, still goes through.
        if( SmsUtil.isPermissionGranted( context ) ||
                !( Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals( action ) ||
                Telephony.Sms.Intents.WAP_PUSH_RECEIVED_ACTION.equals( action ) ||
                TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals( action ) ) )
        {
            // An exception thrown in any branch below is printed instead of leaving onReceive.
            try
            {
                if ( action.equals(
                        Intent.ACTION_BOOT_COMPLETED ) )
                {
                    AppLog.log( "::AcmeAlarmManager ::::" , 4 ) ;
                    AlarmManager alarmManager =
                            (AlarmManager) context.getSystemService(
                                    Context.ALARM_SERVICE ) ;
                }
                else if( action.equalsIgnoreCase(
                        "com.alronor.pwb200.ACTION_ALARM_MANAGER" ) ||
                        action.equalsIgnoreCase(
                        "com.alronor.pwb200.ACTION_SYNC_AFTER_SLEEP_END" ) )
                {
                    // these alarms need no handling here
                }
                else if ( action.equalsIgnoreCase(
                        "com.alronor.pwb200.INTENT_ALARM_ACTION_DAILY" ) )
                {
                    AppLog.log( "::::[AlarmReceiver:onReceive] Band " +
                            "Reconnet Try. for ACTION_ALARM_INTENT_DAILY:::" , 4 ) ;
                    // Both extras default to -1 and are read only to be logged.
                    long triggerTime = intent.getLongExtra( "triggerTime",
                            -1 ) ;
                    int alarmCount = intent.getIntExtra( "repeatCount", - 1 ) ;
            
                    AppLog.log( "::::::::: triggerAtTime :::::::::: " + new
                            SimpleDateFormat( "yyyy.MM.dd EE HH:mm" ).format( triggerTime ) + " alarmCount : " + alarmCount, 4 ) ;
                }
                else if ( action.equals( Telephony.Sms.Intents
                .WAP_PUSH_RECEIVED_ACTION ) )
                {
                    // MMS uses the same switch as SMS. When the switch is on, this branch does
                    // nothing more.
                    boolean isMmsNotification =
                            BandPreferences.getSwitchSetting( context,
                                    "sms_alarm_key" ) ;
                    if ( ! isMmsNotification )
                    {
                        return ;
                    }
                }
                else if ( action.equals( Telephony.Sms.Intents
                .SMS_RECEIVED_ACTION ) )
                {
                    boolean isSmsNotification =
                            BandPreferences.getSwitchSetting( context,
                            "sms_alarm_key" ) ;
                    if( !isSmsNotification )
                    {
                        return ;
                    }
                    
                    // The stored band uuid is needed to pick the model value for the task; without
                    // it the SMS is dropped.
                    String bandName = BandPreferences.getBandUuid( context ) ;
                    if ( TextUtils.isEmpty( bandName ) )
                    {
                        AppLog.log( "Band uuid is null....", 4 ) ;
                        return ;
                    }
                    
                    int bandNameValue = WaterBottleModel.modelToValue( bandName ) ;
                    
                    try
                    {
                        // The shared queue is created lazily on first use.
                        if( WorkQueue.instance == null )
                        {
                            WorkQueue.instance = new WorkQueue();
                        }
                        
                        // Passes this receiver, the model value, the broadcast and the context to
                        // an SmsNotifyTask. The queue then processes the message outside
                        // onReceive.
                        WorkQueue.instance.enqueue( new SmsNotifyTask( this,
                                bandNameValue, intent, context ) )  ;
                    }
                    catch ( Exception e )
                    {
                        e.printStackTrace() ;
                    }
                }
                else if( action.equals(
                        TelephonyManager.ACTION_PHONE_STATE_CHANGED ) )
                {
                    boolean isCallNotification =
                            BandPreferences.getSwitchSetting( context,
                                    "call_alarm_key" ) ;
                    if ( ! isCallNotification )
                    {
                        return ;
                    }
                    
                    String extra_state = intent.getStringExtra(
                            TelephonyManager.EXTRA_STATE ) ;
                    // Ringing is acted on only when the broadcast carries the incoming-number
                    // extra. Broadcasts without it leave isCallRinging unchanged.
                    if( extra_state.equalsIgnoreCase(
                            TelephonyManager.EXTRA_STATE_RINGING ) )
                    {
                        if( intent.hasExtra(
                                TelephonyManager.EXTRA_INCOMING_NUMBER) )
                        {
                            isCallRinging = true ;
                            String incomingPhone =
                                    intent.getExtras().getString(
                                            TelephonyManager
                                                    .EXTRA_INCOMING_NUMBER ) ;
                            // An empty or null number is replaced by the unknown-number text and
                            // not saved. A real number is saved under "phone" before being sent.
                            if( incomingPhone == null ||
                                    incomingPhone.isEmpty() )
                            {
                                incomingPhone = context.getString( R.string
                                        .unknown_phone_number) ;
                            }
                            else
                            {
                                // Synchronized on BandPreferences.class, so this write excludes
                                // other code that locks on that class. apply writes to storage in
                                // the background.
                                synchronized( BandPreferences.class )
                                {
                                    SharedPreferences.Editor editor =
                                            context.getSharedPreferences(
                                                    "band_preferences", 0 ).edit() ;
                                    editor.putString( "phone", incomingPhone ) ;
                                    editor.apply() ;
                                }
                            }

                            // Type 0 carries either the number or the unknown-number text as its
                            // value.
                            sendBandNotiWithValue( 0,
                                    context, incomingPhone ) ;
                        }
                    }
                    else if( extra_state.equalsIgnoreCase(
                            TelephonyManager.EXTRA_STATE_OFFHOOK ) )
                    {
                        // Off-hook after a ringing seen here sends type 1. Off-hook with no prior
                        // ringing, as on an outgoing call, sends nothing.
                        if( isCallRinging )
                        {
                            AppLog.log( "EXTRA_STATE_OFFHOOK", 4 ) ;
                
                            sendBandNotiWithValue( 1,
                                    context, "com.alronor.pwb200.extra.phone.offhook" ) ;
                        }
                        isCallRinging = false ;
                    }
                    else if( extra_state.equalsIgnoreCase(
                            TelephonyManager.EXTRA_STATE_IDLE ) )
                    {
                        isCallRinging = false ;
                    }
                    else
                    {
                        // Any other state returns without changing anything.
                        return ;
                    }
                }
                else if( action.equals(
                        BluetoothAdapter.ACTION_STATE_CHANGED ) )
                {
                    AppLog.log( "ACTION_BLUETOOTH", 2);
                    // Integer.MIN_VALUE as the default can never equal STATE_OFF, so a missing
                    // extra does nothing.
                    int blueToothState = intent.getIntExtra(
                    BluetoothAdapter.EXTRA_STATE ,
                    Integer.MIN_VALUE);
    
                    // Needs the running service held by TBServiceManager; when there is none,
                    // there is nothing to disconnect.
                    TBService service = TBServiceManager.getInstance(
                            context ).service ;
                    if( service == null )
                    {
                        return ;
                    }
                    else
                    {
                        AppLog.log( "service.isConnected() = " + service.isConnected(), 4 ) ;
    
                        if( blueToothState == BluetoothAdapter.STATE_OFF )
                        {
                            // The forced disconnect runs only while connected, on devices whose
                            // brand contains "lge", and on API levels above N.
                            if( service.isConnected() && Build.BRAND
                            .contains( "lge" ) && ( Build.VERSION.SDK_INT > Build
                    .VERSION_CODES.N ) )
                            {
                                // When the SDK manager is present, the GATT link is disconnected
                                // first. bandGattCloseSDK runs in either case.
                                if( service.getSdkManager() != null )
                                {
                                    BandRequestQueue requestQueue = service.sdkManager ;
                                    AppLog.log( "bandDisconnectSDK", 1 ) ;
                                    BleGattManager gattManager = ( BleGattManager )
                                            requestQueue.manager.gattManager ;
                                    if( gattManager != null )
                                    {
                                        gattManager.disconnect() ;
                                    }
                                }
                                service.bandGattCloseSDK();
                            }
                        }
                    }
                    
                }
                else if( action.equals(
                        Intent.ACTION_TIMEZONE_CHANGED) ||
                        action.equals( "android.intent.action.TIME_CHANGED" )||
                        action.equals( Intent.ACTION_TIME_CHANGED ) )
                {
                    AppLog.log( "ACTION_TIME_CHANGED", 2);
                    // Time and timezone changes all send type 5 with no value.
                    sendBandNoti( context, 5 ) ;
                }
                else
                {
                    action.equalsIgnoreCase( "reject_call" ) ;
                }
            }
            catch ( Exception e )
            {
                e.printStackTrace() ;
            }
        }
    }
}
