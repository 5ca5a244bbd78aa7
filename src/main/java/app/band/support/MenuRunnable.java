/*
 * Runs a step that MenuActivityCallback posts on the activity's UI handler. Mode 0 refreshes the
 * menu list. Any other mode starts the firmware file request, and a new callback receives the
 * answer.
 */
package app.band.support;

import android.content.Context;

import com.alronor.mwb300.setting.MenuActivity;

import app.task2.DialogManager;
import app.task2.FirmwareFile;
import app.download.DownloadRunner;

public class MenuRunnable implements Runnable {

    public final int mode;
    public final MenuActivityCallback owner;

    public MenuRunnable(MenuActivityCallback owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch(mode) {
            case 0:
                // Any exception from the refresh is printed rather than thrown to the handler.
                // This includes the one raised when the adapter is null.
                try {
                    owner.activity.menuAdapter.notifyDataSetChanged();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch(Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                MenuActivity menuActivity = owner.activity;
                DialogManager dialogManager = DialogManager.getInstance(menuActivity.getApplicationContext());
                Context appContext = menuActivity.getApplicationContext();
                // Mode 3 routes onResult to its default branch. onResponse does not
                // depend on mode.
                MenuActivityCallback callback = new MenuActivityCallback(menuActivity, 3);
                FirmwareFile firmwareFile = new FirmwareFile(appContext);
                DownloadRunner.request(appContext, callback);
        }
    }
}
