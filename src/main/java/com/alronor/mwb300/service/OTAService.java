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

import com.google.android.gms.internal.measurement.f3_2;
import com.alronor.mwb300.MainActivity;
import com.alronor.mwb300.R;

import app.band.prefs.AppLog;

import app.band.handlers.OtaBinder;

import app.ota.DownloadRunner;

import n3.g_2;

import v.o_2;

public class OTAService extends Service
{
    //OTA 진행중 여부 체크
    public static boolean isOtaRunning = false;
    public final OtaBinder binder = new OtaBinder();
    
    @Override public final int onStartCommand( Intent intent, int flags, int startId )
    {
        String action = null ;
        if( intent != null )
        {
            action = intent.getAction();
        }
        
        AppLog.log( "action = " + action, 4 ) ;
        if( !TextUtils.isEmpty( action ) )
        {
            if( action.equalsIgnoreCase( "action.start.ota" ) )
            {
                synchronized( this )
                {
                    f3_2.b( getApplicationContext(), true );
                }
                
                isOtaRunning = true;
                
                synchronized( DownloadRunner.class )
                {
                    synchronized( DownloadRunner.class )
                    {
                        NotificationManager manager =
                                ( NotificationManager ) getSystemService(
                                        NOTIFICATION_SERVICE );

                        manager.cancel( 1 );
                        DownloadRunner.notificationBuilder = null;
                    }
                    NotificationManager manager =
                            ( NotificationManager ) getSystemService(
                                        NOTIFICATION_SERVICE) ;
    
                    if ( Build.VERSION.SDK_INT >= 26 )
                    {
                        if ( g_2.r( manager ) == null )
                        {
                            g_2.k() ;
                            NotificationChannel notificationChannel
                                    = g_2.q() ;
                            g_2.m( notificationChannel );
                            g_2.s(
                                    notificationChannel );
    
                            manager.createNotificationChannel( notificationChannel ) ;
                        }
                    }
                    
                    DownloadRunner.notificationBuilder = new o_2( this
                , "Urban_Contoso_OTA" );
                    
                    DownloadRunner.notificationBuilder.s.icon = R.mipmap.icon;
                    
                    String title = getString( R.string
                            .ota_transfer_dialog_title );
                    DownloadRunner.notificationBuilder.s.tickerText = o_2.c( title );
                    
                    DownloadRunner.notificationBuilder.e = o_2.c( getString( R.string
                            .ota_transfer_dialog_title ) );
                    
                    DownloadRunner.notificationBuilder.l = 100;
                    DownloadRunner.notificationBuilder.m = 0;
                    DownloadRunner.notificationBuilder.n = false;
                    DownloadRunner.notificationBuilder.d( 2, true );

                    DownloadRunner.notificationBuilder.s.defaults = 0 ;
                    
                    Intent mIntent = new Intent( this, MainActivity.class ) ;
                    mIntent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent
                            .FLAG_ACTIVITY_NEW_TASK | Intent
                            .FLAG_ACTIVITY_CLEAR_TOP ) ;
                    
                    PendingIntent pi_ok = PendingIntent.getActivity( this,
                            0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT
                            | PendingIntent.FLAG_MUTABLE ) ;
                    
                    DownloadRunner.notificationBuilder.g = pi_ok;
                    DownloadRunner.notificationBuilder.d( 16, true );
                    
                    startForeground( 1,
                            DownloadRunner.notificationBuilder.a());
                }
            }
            else if(
                    action.equalsIgnoreCase( "action.update.ota" ) )
            {
                int progress = intent.getIntExtra(
                        "extra.notification.progress.value" ,
                        -1);
                
                if( progress != -1 )
                {
                    synchronized( DownloadRunner.class )
                    {
                        if( DownloadRunner.notificationBuilder != null )
                        {
                            if( DownloadRunner.lastProgress == -1 ||
                                    DownloadRunner.lastProgress != progress )
                            {
                                DownloadRunner.lastProgress = progress;
                                DownloadRunner.notificationBuilder.l = 100;
                                DownloadRunner.notificationBuilder.m = progress;
                                DownloadRunner.notificationBuilder.n = false;
                                
                                DownloadRunner.notificationBuilder.h =
                                        o_2.c(
                                                progress + "%" );
                                NotificationManager manager =
                                        ( NotificationManager ) getSystemService(
                                                NOTIFICATION_SERVICE );

                                manager.notify( 1,
                                        DownloadRunner.notificationBuilder.a());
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
                    f3_2.f();
                }
                
                stopForeground( true );
                stopSelf();
                
                synchronized( DownloadRunner.class )
                {
                    Context context = getApplicationContext();
                    
                    NotificationManager manager =
                            ( NotificationManager ) getSystemService(
                                    NOTIFICATION_SERVICE) ;
    
                    if ( Build.VERSION.SDK_INT >= 26 )
                    {
                        if ( g_2.e( manager ) == null )
                        {
                            g_2.k() ;
                            NotificationChannel notificationChannel
                                    = g_2.d() ;
                            manager.createNotificationChannel( notificationChannel ) ;
                        }
                    }
                    DownloadRunner.notificationBuilder = new o_2( this
            , "Urban_OTA" );

                    String message = context.getString( R.string
                            .ota_update_success ) ;
                    DownloadRunner.notificationBuilder.s.tickerText = o_2.c(
                            message ) ;
                    DownloadRunner.notificationBuilder.e = o_2.c( context
                            .getString( R.string.ota_update_success ) ) ;
        
                    DownloadRunner.notificationBuilder.s.icon = R.mipmap.icon ;
                    DownloadRunner.notificationBuilder.d( 2, false ) ;
                    
                    Intent mIntent = new Intent( context, MainActivity
                            .class ) ;
                    mIntent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP ) ;
                    
                    PendingIntent p = PendingIntent.getActivity(
                            context, 0, mIntent , PendingIntent.FLAG_UPDATE_CURRENT
                            | PendingIntent.FLAG_MUTABLE ) ;
    
                    DownloadRunner.notificationBuilder.g = p ;
                    DownloadRunner.notificationBuilder.d( 16, true ) ;
    
                    
                    manager.notify( 1,
                    DownloadRunner.notificationBuilder.a() ) ;
    
                    
                    DownloadRunner.notificationBuilder = null;
                }
                
                isOtaRunning = false;
            }
            else if( action.equalsIgnoreCase( "action.cancel.ota" ) )
            {
                synchronized( this )
                {
                    getApplicationContext();
                    f3_2.f();
                }
                synchronized( DownloadRunner.class )
                {
                    NotificationManager manager =
                            ( NotificationManager ) getSystemService(
                                    NOTIFICATION_SERVICE ) ;

                    manager.cancel( 1 ) ;
                    DownloadRunner.notificationBuilder = null ;
                }
                
                isOtaRunning = false ;
                
                stopForeground( true ) ;
                stopSelf() ;
            }
        }
        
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
        stopForeground( true ) ;
        stopSelf() ;
    }

    
}
