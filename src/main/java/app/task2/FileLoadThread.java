/*
 * Reads the firmware file on its own thread and passes the bytes to the band service's
 * sendFirmware, with a CollectionItemCompat around this thread to receive result codes and
 * progress. Each failure path clears the shared WeakContextHolder.busy flag and cancels through
 * the update callback when one is set. The failure paths are a missing file, an empty file, or an
 * exception while reading or sending.
 */
package app.task2;

import android.util.Log;

import app.band.handlers.TBServiceManager;
import app.band.prefs.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * 文件加载线程
 */
public final class FileLoadThread extends Thread {

    public final WeakContextHolder task;

    public final FirmwareFile data;

    public FileLoadThread(WeakContextHolder firmwareUpdateTask, FirmwareFile firmwareFile) {
        this.task = firmwareUpdateTask;
        this.data = firmwareFile;
    }

    @Override
    public final synchronized void run() {
        // This thread has no Runnable, so this call does nothing.
        super.run();
        AppLog.log(">>>>>>>>>>>>>>data.mFile = " + data.firmwareFile, Log.INFO);
        if (data.firmwareFile == null || !data.firmwareFile.isFile() || data.firmwareFile == null) {
            if (data != null ){
                if (data.updateCallback != null) {
                    WeakContextHolder.busy = false;
                    data.updateCallback.cancelUpdate();
                }
            }
            return;
        }
        try {
            data.fileInputStream = new FileInputStream(data.firmwareFile.getAbsolutePath());
            // Reads 12 bytes at a time into the growing stream. writeCount holds each chunk's
            // length and read returns -1 at the end, so a 30-byte file is copied as 12, 12 and 6
            // bytes.
            data.readBuffer = new byte[12];
            data.byteBuffer = new ByteArrayOutputStream();
            while ((data.writeCount = data.fileInputStream.read(data.readBuffer)) != -1) {
                data.byteBuffer.write(data.readBuffer, 0, data.writeCount);
            }
            data.firmwareBytes = data.byteBuffer.toByteArray();
            // An empty file sends nothing, clears busy and cancels the update.
            if (data.firmwareBytes != null && data.firmwareBytes.length > 0) {
                // The service receives the whole image in one call.
                TBServiceManager.getInstance(task.context).service.sendFirmware(
                        data.firmwareBytes, new CollectionItemCompat(this));
            } else if (data.updateCallback != null) {
                WeakContextHolder.busy = false;
                data.updateCallback.cancelUpdate();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (data != null) {
                if (data.updateCallback != null) {
                    WeakContextHolder.busy = false;
                    data.updateCallback.cancelUpdate();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (data != null) {
                if (data.updateCallback != null) {
                    WeakContextHolder.busy = false;
                    data.updateCallback.cancelUpdate();
                }
            }
        } finally {
            // Closes the input stream on every path that opened it; a close error is only printed.
            if (data.fileInputStream != null) {
                try {
                    data.fileInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
