/*
 * Debug screen that sends fixed seven-byte test packets straight to the band over Bluetooth GATT
 * and listens for broadcasts of sent and received test data. onCreate finds the log views and
 * registers the receiver for the two test actions, and onDestroy unregisters it, so the two calls
 * must stay paired. Each button handler builds its packet, reaches the GATT manager through the
 * band service, and writes the bytes to the characteristic that manager returns, without waiting
 * for a reply.
 */
package com.alronor.mwb300.hidden;

import android.bluetooth.BluetoothGattCharacteristic;
import app.band.HexUtils;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alronor.mwb300.R;

import app.band.TimeFormatter;
import app.band.prefs.BaseBandActivity;
import app.ota.BandLogger;
import app.ota.BandManager;
import app.ota.BleGattManager;
import app.receiver.DispatchReceiver;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;

import android.content.Context;

public class PacketLogActivity extends BaseBandActivity {

    public static final int DEFAULT_FLAG = 0;

    /**
     * Formats times on a 24-hour clock as hours, minutes and seconds, e.g. 14:05:09.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    public TextView logView;
    public ScrollView logScroll;

    /**
     * Created with the activity so the same instance is registered in onCreate and unregistered in
     * onDestroy.
     */
    public final DispatchReceiver receiver = new DispatchReceiver(7, this);

    @Override
    public final Object getContentView() {
        return R.layout.packet_log_activity;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        logView = (TextView)findViewById(R.id.log_tv);
        logScroll = (ScrollView)findViewById(R.id.log_scroll);
        
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alronor.wearable.band.sdk.action_ble_send_data_test");
        filter.addAction("com.alronor.wearable.band.sdk.action_ble_receive_data_test");
        // From Android 12 on, the receiver is registered as not exported, so other apps cannot
        // deliver these actions to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(receiver, filter);
        }
    }
    
    /**
     * Takes a View, so it overloads rather than overrides the lifecycle onStart() and runs only
     * when called as a button handler.
     */
    public void onStart(View v) {
        BandLogger.d("packetStart");
        
        try {
            // Capacity is exactly seven, matching the seven puts, so array() returns the whole
            // packet with no trailing zero bytes.
            ByteBuffer testPacketStartBuffer = ByteBuffer.allocate(7);
            testPacketStartBuffer.put((byte)(0xAA));
            testPacketStartBuffer.put((byte)(0xF1));
            testPacketStartBuffer.put((byte)(0x00));
            testPacketStartBuffer.put((byte)(0xF1));
            testPacketStartBuffer.put((byte)(0xA5));
            testPacketStartBuffer.put((byte)(0x5A));
            testPacketStartBuffer.put((byte)(0x7E));
          
            // The casts assume these concrete manager types; a wrong type or a null anywhere along
            // the chain throws and ends in the catch below.
            BleGattManager bleManager = (BleGattManager) ((BandManager) getBandService().getSdkManager().manager).gattManager;
            BluetoothGattCharacteristic tx = bleManager.findCharacteristic();
            // Value and write type are set on the characteristic object before the write;
            // no-response mode sends without waiting for a GATT acknowledgement.
            tx.setValue(testPacketStartBuffer.array());
            tx.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            
            BandLogger.d("Send Packet = [" + HexUtils.bytesToHex(tx.getValue()) +"]");
            // writeCharacteristic reports only whether the write was started, not whether the band
            // received it, so that is all the logged status means.
            BandLogger.d("status : " + bleManager.gatt.writeCharacteristic(tx));
          
        } catch (Exception e) {
            // Any failure is printed and swallowed, so a failed send shows nothing on screen.
            e.printStackTrace();
        }
    }
    
    /**
     * Same steps as onStart; its packet differs from onStart's only in the second and fourth
     * bytes.
     */
    public void onStop(View v) {
        BandLogger.d("packetStop");
        
        try {
            ByteBuffer testPacketStartBuffer = ByteBuffer.allocate(7);
            testPacketStartBuffer.put((byte)(0xAA));
            testPacketStartBuffer.put((byte)(0xF2));
            testPacketStartBuffer.put((byte)(0x00));
            testPacketStartBuffer.put((byte)(0xF2));
            testPacketStartBuffer.put((byte)(0xA5));
            testPacketStartBuffer.put((byte)(0x5A));
            testPacketStartBuffer.put((byte)(0x7E));
          
            BleGattManager bleManager = (BleGattManager) ((BandManager) getBandService().getSdkManager().manager).gattManager;
            BluetoothGattCharacteristic tx = bleManager.findCharacteristic();
            tx.setValue(testPacketStartBuffer.array());
            tx.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            
            BandLogger.d("Send Packet = [" + HexUtils.bytesToHex(tx.getValue()) +"]");
            BandLogger.d("status : " + bleManager.gatt.writeCharacteristic(tx));
          
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(receiver);
    }
}
