/*
 * Foreground service that shows and updates a notification while an over-the-air update runs,
 * driven only by the action string of each start intent. The start action acquires a wake lock,
 * sets the static isOtaRunning flag and builds a fresh progress notification in the static
 * DownloadRunner.notificationBuilder. Update actions push a new percentage into that builder. The
 * complete action releases the wake lock, stops the service and posts a finished notice; the
 * cancel action releases the wake lock, removes the notification and stops. Every access to the
 * shared builder here happens inside a lock on DownloadRunner.class. All branches use notification
 * id 1, so each new notification replaces the previous one.
 */
package com.alronor.mwb300.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import app.band.WakeLocks;
import com.alronor.mwb300.MainActivity;
import com.alronor.mwb300.R;

import app.band.prefs.AppLog;

import app.band.handlers.OtaBinder;

import app.download.DownloadRunner;

import androidx.core.app.NotificationCompat;

public class OTAService extends Service
{
    //OTA 진행중 여부 체크
    public static boolean isOtaRunning = false;
    /**
     * The same instance is returned from onBind for every binding of this service.
     */
    public final OtaBinder binder = new OtaBinder();
    
    @Override public final int onStartCommand( Intent intent, int flags, int startId )
    {
        // A null intent leaves action null, so no branch runs and the service just returns
        // START_NOT_STICKY.
        String action = null ;
        if( intent != null )
        {
            action = intent.getAction();
        }
        
        AppLog.log( "action = " + action, 4 ) ;
        // Actions are compared ignoring case, so "ACTION.START.OTA" also starts the transfer. An
        // empty action does nothing.
        if( !TextUtils.isEmpty( action ) )
        {
            if( action.equalsIgnoreCase( "action.start.ota" ) )
            {
                synchronized( this )
                {
                    // Taken before any notification work; the complete and cancel branches later
                    // call WakeLocks.releaseLong.
                    WakeLocks.acquire( getApplicationContext(), true );
                }
                
                isOtaRunning = true;
                
                synchronized( DownloadRunner.class )
                {
                    synchronized( DownloadRunner.class )
                    {
                        NotificationManager manager =
                                ( NotificationManager ) getSystemService(
                                        NOTIFICATION_SERVICE );

                        // Drops any notification still under id 1 and the old builder, so a
                        // restarted transfer begins from a new builder rather than the earlier
                        // progress bar.
                        manager.cancel( 1 );
                        DownloadRunner.notificationBuilder = null;
                    }
                    NotificationManager manager =
                            ( NotificationManager ) getSystemService(
                                        NOTIFICATION_SERVICE) ;
    
                    // Notification channels exist only from API 26. On older versions this step is
                    // skipped and NotificationCompat ignores the channel id given to the builder.
                    if ( Build.VERSION.SDK_INT >= 26 )
                    {
                        // The channel is created once. Later starts find it and keep the low
                        // importance, no-sound and no-vibration settings it was created with.
                        if ( manager.getNotificationChannel( "Urban_Contoso_OTA" ) == null )
                        {
                            NotificationChannel notificationChannel
                                    = new NotificationChannel( "Urban_Contoso_OTA", getString( R.string.ota_transfer_dialog_title ), NotificationManager.IMPORTANCE_LOW ) ;
                            notificationChannel.setSound( null, null );
                            notificationChannel.enableVibration(
                                    false );
    
                            manager.createNotificationChannel( notificationChannel ) ;
                        }
                    }
                    
                    DownloadRunner.notificationBuilder = new NotificationCompat.Builder( this
                , "Urban_Contoso_OTA" );
                    
                    DownloadRunner.notificationBuilder.setSmallIcon( R.mipmap.icon );
                    
                    String title = getString( R.string
                            .ota_transfer_dialog_title );
                    DownloadRunner.notificationBuilder.setTicker( title );
                    
                    DownloadRunner.notificationBuilder.setContentTitle( getString( R.string
                            .ota_transfer_dialog_title ) );
                    
                    // The progress bar runs from 0 to a maximum of 100, matching the percentages
                    // that update actions send.
                    DownloadRunner.notificationBuilder.setProgress( 100, 0, false );
                    DownloadRunner.notificationBuilder.setOngoing( true );

                    DownloadRunner.notificationBuilder.setDefaults( 0 ) ;
                    
                    Intent mIntent = new Intent( this, MainActivity.class ) ;
                    mIntent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent
                            .FLAG_ACTIVITY_NEW_TASK | Intent
                            .FLAG_ACTIVITY_CLEAR_TOP ) ;
                    
                    // Tapping opens MainActivity. The flags bring an existing instance to the
                    // front and clear activities above it instead of stacking a new copy.
                    PendingIntent pi_ok = PendingIntent.getActivity( this,
                            0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT
                            | PendingIntent.FLAG_MUTABLE ) ;
                    
                    DownloadRunner.notificationBuilder.setContentIntent( pi_ok );
                    DownloadRunner.notificationBuilder.setAutoCancel( true );
                    
                    // Must come after the builder setup, because the notification is built from
                    // the builder's state at this moment. Running in the foreground with it keeps
                    // the service alive through the transfer.
                    startForeground( 1,
                            DownloadRunner.notificationBuilder.build());
                }
            }
            else if(
                    action.equalsIgnoreCase( "action.update.ota" ) )
            {
                // -1 marks a missing progress extra, and such intents change nothing.
                int progress = intent.getIntExtra(
                        "extra.notification.progress.value" ,
                        -1);
                
                if( progress != -1 )
                {
                    synchronized( DownloadRunner.class )
                    {
                        // Updates that arrive before a start, or after complete or cancel cleared
                        // the builder, are dropped.
                        if( DownloadRunner.notificationBuilder != null )
                        {
                            // Posts only when the percentage differs from the last one posted.
                            // Starting from -1, updates 10, 10, 11 post twice. lastProgress lives
                            // in DownloadRunner, so the check carries across service calls.
                            if( DownloadRunner.lastProgress == -1 ||
                                    DownloadRunner.lastProgress != progress )
                            {
                                DownloadRunner.lastProgress = progress;
                                DownloadRunner.notificationBuilder.setProgress( 100, progress, false );
                                
                                // Shows the number as text; for example, 42 becomes "42%".
                                DownloadRunner.notificationBuilder.setContentInfo(
                                                progress + "%" );
                                NotificationManager manager =
                                        ( NotificationManager ) getSystemService(
                                                NOTIFICATION_SERVICE );

                                manager.notify( 1,
                                        DownloadRunner.notificationBuilder.build());
                            }
                        }
                    }
                }
            }
            else if( action.equalsIgnoreCase( "action.complete" +
                    ".ota"))
            {
                synchronized( this )
                {
                    getApplicationContext();
                    WakeLocks.releaseLong();
                }
                
                // Removes the progress notification as the service leaves the foreground. stopSelf
                // only requests a stop, so the rest of this branch still runs and posts the
                // completion notice.
                stopForeground( true );
                stopSelf();
                
                synchronized( DownloadRunner.class )
                {
                    Context context = getApplicationContext();
                    
                    NotificationManager manager =
                            ( NotificationManager ) getSystemService(
                                    NOTIFICATION_SERVICE) ;
    
                    // Uses a separate channel with default importance and without the sound and
                    // vibration settings given to the progress channel.
                    if ( Build.VERSION.SDK_INT >= 26 )
                    {
                        if ( manager.getNotificationChannel( "Urban_OTA" ) == null )
                        {
                            NotificationChannel notificationChannel
                                    = new NotificationChannel( "Urban_OTA", getString( R.string.ota_update_success ), NotificationManager.IMPORTANCE_DEFAULT ) ;
                            manager.createNotificationChannel( notificationChannel ) ;
                        }
                    }
                    DownloadRunner.notificationBuilder = new NotificationCompat.Builder( this
            , "Urban_OTA" );

                    String message = context.getString( R.string
                            .ota_update_success ) ;
                    DownloadRunner.notificationBuilder.setTicker(
                            message ) ;
                    DownloadRunner.notificationBuilder.setContentTitle( context
                            .getString( R.string.ota_update_success ) ) ;
        
                    DownloadRunner.notificationBuilder.setSmallIcon( R.mipmap.icon ) ;
                    // Not ongoing, and combined with auto-cancel below, so the user can swipe it
                    // away and a tap dismisses it.
                    DownloadRunner.notificationBuilder.setOngoing( false ) ;
                    
                    Intent mIntent = new Intent( context, MainActivity
                            .class ) ;
                    mIntent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP ) ;
                    
                    PendingIntent p = PendingIntent.getActivity(
                            context, 0, mIntent , PendingIntent.FLAG_UPDATE_CURRENT
                            | PendingIntent.FLAG_MUTABLE ) ;
    
                    DownloadRunner.notificationBuilder.setContentIntent( p ) ;
                    DownloadRunner.notificationBuilder.setAutoCancel( true ) ;
    
                    
                    // Reuses id 1, which is free again because stopForeground removed the progress
                    // notification.
                    manager.notify( 1,
                    DownloadRunner.notificationBuilder.build() ) ;
    
                    
                    // Cleared after posting, so later update actions find no builder and are
                    // ignored.
                    DownloadRunner.notificationBuilder = null;
                }
                
                isOtaRunning = false;
            }
            else if( action.equalsIgnoreCase( "action.cancel.ota" ) )
            {
                synchronized( this )
                {
                    getApplicationContext();
                    WakeLocks.releaseLong();
                }
                synchronized( DownloadRunner.class )
                {
                    NotificationManager manager =
                            ( NotificationManager ) getSystemService(
                                    NOTIFICATION_SERVICE ) ;

                    // Cancel removes the notification outright and posts nothing in its place.
                    manager.cancel( 1 ) ;
                    DownloadRunner.notificationBuilder = null ;
                }
                
                isOtaRunning = false ;
                
                stopForeground( true ) ;
                stopSelf() ;
            }
        }
        
        // If the process is killed, the system does not recreate the service until a new start
        // intent arrives.
        return Service.START_NOT_STICKY ;
    }

    @Override public final IBinder onBind( Intent intent )
    {
        return binder ;
    }
    
    @Override public final void onDestroy()
    {
        super.onDestroy() ;

    }
    
    @Override public final void onLowMemory()
    {
        super.onLowMemory() ;
        // Under memory pressure the service only leaves the foreground and stops. isOtaRunning,
        // the wake lock and the shared builder keep their current values.
        stopForeground( true ) ;
        stopSelf() ;
    }

    
}
