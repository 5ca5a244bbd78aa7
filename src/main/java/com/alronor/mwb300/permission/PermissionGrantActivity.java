/*
 * Screen that asks for the permissions listed by SmsUtil and then reopens a caller-named activity
 * with the same intent. onResume reads two extras from the launching intent. When the permission
 * flag is 1 and SmsUtil reports the permissions missing, it shows an explanation dialog; if
 * building or showing that dialog throws, it asks the system directly instead. The system's answer
 * arrives in onRequestPermissionsResult, which reopens returnClassName only for request code 1
 * with every result granted. That method finishes this screen in all cases.
 */
package com.alronor.mwb300.permission;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.ClickListeners;

import com.alronor.mwb300.R;

import app.band.prefs.AppLog;

import androidx.appcompat.app.AppCompatActivity;

import app.sms.SmsUtil;

import app.permission.PermissionDialogListener;

public class PermissionGrantActivity extends AppCompatActivity
{
    /**
     * Kept so that a later call to showPermissionInfoDialog can dismiss a dialog still on screen
     * before showing a new one.
     */
    public AlertDialog permissionDialog ;
    /**
     * Set from the intent in onResume and read in onRequestPermissionsResult, so it depends on
     * onResume having run first. It is null when the extra is missing.
     */
    public String returnClassName ;
    
    public final void showPermissionInfoDialog()
    {
        if ( permissionDialog != null && permissionDialog.isShowing() )
        {
            permissionDialog.dismiss() ;
        }
        
        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setTitle( getString( R.string.permission_info_dialog_title )
        );
        
        View dialogLayout = LayoutInflater
                .from( getApplicationContext() ).inflate( R.layout
                        .permission_info_activity, null );
        // The shortcut view inside the dialog gets its own click listener, separate from the two
        // dialog buttons.
        dialogLayout.findViewById( R.id.permission_shortcut )
                .setOnClickListener( new ClickListeners( 13, this ) );
        
        builder.setView( dialogLayout );
        // Back presses and outside taps cannot close the dialog, so it ends through its button
        // listeners.
        builder.setCancelable( false );
        
        // Both buttons use PermissionDialogListener and differ only in the second argument: 0 for
        // apply, 1 for deny.
        builder.setPositiveButton( getString( R.string
                .permission_info_dialog_apply ), new PermissionDialogListener( this , 0) );
        builder.setNegativeButton( getString( R.string
                .permission_info_dialog_deny ), new PermissionDialogListener( this , 1) );
    
        permissionDialog = builder.create();
        permissionDialog.show();
    }
    
    @Override public final void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.permission_info_dialog );
    }
    
    @Override public final void onRequestPermissionsResult( int requestCode,
            String[] permissions, int[] grantResults )
    {
        // Starts true only for request code 1 with at least one result, so an empty result array
        // leaves it false. The loop below can only turn it false; for example, results [GRANTED,
        // DENIED] turn it false at index 1.
        boolean permissionGranted = requestCode == 1 && grantResults.length > 0 ;
        
        if( requestCode == 1 )
        {
            for ( int i = 0 ; i < grantResults.length ; i++ )
            {
                AppLog.info( "permission : " + permissions[i] + ", result : "
                        + grantResults[i] );
                if ( grantResults[i] != PackageManager.PERMISSION_GRANTED )
                {
                    permissionGranted = false ;
                }
            }
        }
        
        // relaunch the requesting screen only when every permission was granted
        if( permissionGranted )
        {
            // Reuses the intent that started this screen, so its extras, including the permission
            // flag and class name, travel to the reopened activity.
            Intent intent = getIntent();
            AppLog.info( "return class name : " + returnClassName );
            intent.setClassName(
                    this, returnClassName );
            startActivity( intent );
        }
        
        // Runs whether or not the permissions were granted, so a denial closes this screen without
        // reopening anything.
        finish();
    }
    
    @Override public final void onResume()
    {
        // When the extra is missing it defaults to 0, which skips the permission check entirely.
        int permission = getIntent().getIntExtra( "intent_key_permission", 0 );
        returnClassName = getIntent().getStringExtra( "intent_key_class_name" );
        
        if ( permission == 1 )
        {
            boolean request_ok = SmsUtil.isPermissionGranted( this );
            if( !request_ok )
            {
                try
                {
                    showPermissionInfoDialog();
                }
                catch( Exception e )
                {
                    e.printStackTrace();
                    // Used only when the dialog path throws; the answer comes back through
                    // onRequestPermissionsResult with request code 1.
                    requestPermissions( SmsUtil.getPermissions(), 1 );
                }
            }
        }
        
        super.onResume();
    }
    
}
