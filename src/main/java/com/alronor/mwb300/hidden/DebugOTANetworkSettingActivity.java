/*
 * Hidden debug screen for firmware-update settings. A radio group chooses the test server (type 0)
 * or the release server (type 1), and the choice is stored through BandPreferences. Each change
 * reapplies the choice and starts a DownloadRunner request with its own ActionCallback code. The
 * server URL field can be edited only for type 0, and it is saved to the "band_preferences" file.
 * Three checkboxes mirror boolean preferences and write them back on every click. The screen also
 * lists the files in the cache's download_firmware folder and offers to delete stored firmware
 * after a confirmation dialog.
 */
package com.alronor.mwb300.hidden;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alronor.mwb300.R;

import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;

import java.io.File;

import app.download.DownloadRunner;
import app.task2.FirmwareFile;

import app.dialog.ConfirmDialog;
import app.dialog.DialogButtonListener;

import app.ota.BandLogger;

import ui.ToastUtil;

public class DebugOTANetworkSettingActivity extends Activity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	public RadioGroup radioGroup;
	public EditText serverUrlInput;
	public TextView firmwareListView;
	public CheckBox logCheckBox;
	public CheckBox fwCheckCheckBox;
	public CheckBox versionMenuCheckBox;
	/**
	 * A new dialog is created on each delete click when firmware data exists, and its listener is
	 * ActionCallback code 3.
	 */
	public ConfirmDialog confirmDialog;
	public final Handler handler = new Handler();

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The URL field is saved only while type 0 is stored and the trimmed text is non-empty, but
	 * the untrimmed text is what gets written. commit() writes synchronously, so the value is
	 * stored before this returns.
	 */
	public final void saveFirmwareServerUrl() {
		// the URL can only be edited for the test server (type 0)
		if (BandPreferences.getFirmwareServerType(getApplicationContext()) == 0) {

			if (serverUrlInput.getText().toString().trim().length() > 0) {
				Context context = getApplicationContext();
				String url = serverUrlInput.getText().toString();
				if (context != null) {
					SharedPreferences.Editor editor = context.getSharedPreferences("band_preferences", 0).edit();
					editor.putString("user_firmware_server_url", url);
					editor.commit();
				}
			}
		}
	}

	/**
	 * Shows the absolute path of each file in <cache dir>/download_firmware, one per line, or a
	 * fixed message when no file can be listed.
	 */
	public final void showDownloadedFiles() {
		Context context = getApplicationContext();
		File dir = new File(context.getCacheDir() + File.separator + "download_firmware");

		File[] files = null;
		if (dir.isDirectory() && dir.length() > 0) {
			files = dir.listFiles();
		}
		// listFiles() returns null on an I/O error, and the null check turns that case into the
		// no-files message.
		if (files != null && files.length > 0) {
			StringBuilder sb = new StringBuilder();
			for (File f : files) {
				sb.append(f.getAbsolutePath()).append("\n");
			}
			firmwareListView.setText(sb);
		} else {
			firmwareListView.setText("다운로드 받은 band binary가 없습니다.");
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Keeps the screen on while this debug page is open.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hidden_firmware_network_setting_layout);

		radioGroup = (RadioGroup) findViewById(R.id.debug_server_group);
		// The listener is registered before the check() calls below, so any check() that changes
		// the selected button also runs onCheckedChanged.
		radioGroup.setOnCheckedChangeListener(this);

		serverUrlInput = (EditText) findViewById(R.id.debug_firmware_server_url);
		Button resetServerButton = (Button) findViewById(R.id.debug_reset_firmware_server);
		resetServerButton.setOnClickListener(this);

		TextView textView = (TextView) findViewById(R.id.debug_app_version);
		Context context = getApplicationContext();
		String version;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is looked up, so a failure is turned into an unchecked
			// exception that ends onCreate.
			throw new IllegalStateException("getPackageInfo failed");
		}
		textView.setText("App Ver " + version);

		Button setServerButton = (Button) findViewById(R.id.debug_set_firmware_server);
		setServerButton.setOnClickListener(this);

		Button deleteServerButton = (Button) findViewById(R.id.debug_delete_firmware);
		deleteServerButton.setOnClickListener(this);

		firmwareListView = (TextView) findViewById(R.id.debug_firmware_list);

		logCheckBox = (CheckBox) findViewById(R.id.show_log);
		fwCheckCheckBox = (CheckBox) findViewById(R.id.enable_fw_check);
		versionMenuCheckBox = (CheckBox) findViewById(R.id.show_firmware_version_menu);

		logCheckBox.setClickable(true);
		fwCheckCheckBox.setClickable(true);

		logCheckBox.setOnClickListener(this);
		fwCheckCheckBox.setOnClickListener(this);
		versionMenuCheckBox.setOnClickListener(this);

		// Through the listener, each check() here that changes the selection runs
		// applyServerType(false), which makes its own DownloadRunner request; for type 1 the
		// request below then follows with code 0. A stored type other than 0 or 1 leaves no button
		// checked and the URL field as the layout sets it.
		switch (BandPreferences.getFirmwareServerType(getApplicationContext())) {
			case 0: // test server
				radioGroup.check(R.id.debug_server_test);
				serverUrlInput.setEnabled(true);
				break;
			case 1: // release server
				radioGroup.check(R.id.debug_server_release);
				serverUrlInput.setEnabled(false);
				DownloadRunner.request(getApplicationContext(), new ActionCallback(this, 0));
				break;
		}
		showDownloadedFiles();
		Context fwCheckContext = getApplicationContext();
		// setChecked() does not fire the click listeners, so loading these states writes nothing
		// back. The defaults are firmware check off, log off and version menu item on.
		fwCheckCheckBox.setChecked(fwCheckContext != null
				&& fwCheckContext.getSharedPreferences("band_preferences", 0)
				.getBoolean("user_firmware_check_enable", false));
		logCheckBox.setChecked(getApplicationContext().getSharedPreferences("band_preferences", 0)
				.getBoolean("log.enable", false));
		Context versionMenuContext = getApplicationContext();
		versionMenuCheckBox.setChecked(versionMenuContext != null
				&& versionMenuContext.getSharedPreferences("band_preferences", 0)
				.getBoolean("show_firmware_version_menu_item", true));
	}

	@Override
	public void onClick(View v) {

		// Reset fills in the default test URL for type 0, which applyServerType then saves; for
		// type 1 it requests the release download again.
		if (v.getId() == R.id.debug_reset_firmware_server) {
			applyServerType(true);
			return;
		}

		if (v.getId() == R.id.debug_set_firmware_server) {
			saveFirmwareServerUrl();
			return;
		}

		if (v.getId() == R.id.show_firmware_version_menu) {
			Context context = getApplicationContext();
			boolean enable = false;

			if (versionMenuCheckBox.isChecked()) {
				enable = true;
			} else {
				enable = false;
			}
			if (context != null) {
				SharedPreferences.Editor editor = context.getSharedPreferences("band_preferences", 0).edit();
				editor.putBoolean("show_firmware_version_menu_item", enable);
				editor.commit();
			}
			return;
		}

		// A confirmation is asked only when FirmwareFile reports stored data. The dialog's
		// listener is ActionCallback code 3, and its buttons get DialogButtonListener codes 0
		// (positive) and 1 (negative).
		if (v.getId() == R.id.debug_delete_firmware) {
			if (FirmwareFile.hasFirmwareData(getApplicationContext())) {
				confirmDialog = new ConfirmDialog(this);
				TextView messageView = confirmDialog.messageView;
				if (messageView != null) {
					messageView.setText("binary 파일을 삭제할까요?");
				}
				confirmDialog.listener = new ActionCallback(this, 3);
				confirmDialog.positiveButton.setOnClickListener(new DialogButtonListener(confirmDialog, 0));
				confirmDialog.negativeButton.setOnClickListener(new DialogButtonListener(confirmDialog, 1));
				confirmDialog.show();
			} else {
				ToastUtil.showToast(1, getApplicationContext(), "삭제할 파일이 없습니다");
			}
		}

		// Turns the app logger and the band logger on or off together, and saves the choice as
		// log.enable, which onCreate reads back.
		if (v.getId() == R.id.show_log) {
			SharedPreferences.Editor editor;
			if (logCheckBox.isChecked()) {
				AppLog.enabled = true;
				BandLogger.enabled = true;
				editor = getApplicationContext().getSharedPreferences("band_preferences", 0).edit()
						.putBoolean("log.enable", true);
			} else {
				AppLog.enabled = false;
				BandLogger.enabled = false;
				editor = getApplicationContext().getSharedPreferences("band_preferences", 0).edit()
						.putBoolean("log.enable", false);
			}
			editor.commit();
			AppLog.log("L.enableLog = " + AppLog.enabled, 2);
		}

		if (v.getId() == R.id.enable_fw_check) {
			AppLog.log("L.mCheckFWVersion.isChecked() = " + fwCheckCheckBox.isChecked(), 2);

			Context context = getApplicationContext();
			if (context == null) {
				return;
			}
			SharedPreferences.Editor editor = context.getSharedPreferences("band_preferences", 0).edit();
			if (fwCheckCheckBox.isChecked()) {
				editor.putBoolean("user_firmware_check_enable", true);
			} else {
				editor.putBoolean("user_firmware_check_enable", false);
			}
			editor.commit();
		}
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the two known button ids change the stored type; applyServerType runs in either
		// case and re-checks the button that matches the stored type.
		if (checkedId == R.id.debug_server_test) {
			AppLog.debug("Firmware Server Type : DEV");
			BandPreferences.setFirmwareServerType(getApplicationContext(), 0);
		} else if (checkedId == R.id.debug_server_release) {
			AppLog.debug("Firmware Server Type : RELEASE");
			BandPreferences.setFirmwareServerType(getApplicationContext(), 1);
		}
		applyServerType(false);
	}

	/**
	 * Rereads the stored type and brings the radio button, URL field and download into line with
	 * it. With delete true on type 0, the field is reset to the default test URL instead of
	 * starting a download. check() on a button that is already checked does not fire the listener,
	 * so calling this from onCheckedChanged does not recurse.
	 */
	public final void applyServerType(boolean delete) {
		AppLog.verbose("type : " + BandPreferences.getFirmwareServerType(getApplicationContext()));
		switch (BandPreferences.getFirmwareServerType(getApplicationContext())) {
			case 0: // test server
				radioGroup.check(R.id.debug_server_test);
				serverUrlInput.setEnabled(true);
				if (delete) {
					serverUrlInput.setText("https://firmware.example/TestServer/OTA/MWB_300/band_info");
				} else {
					DownloadRunner.request(getApplicationContext(), new ActionCallback(this, 2));
				}
				break;
			case 1: // release server
				radioGroup.check(R.id.debug_server_release);
				serverUrlInput.setEnabled(false);
				DownloadRunner.request(getApplicationContext(), new ActionCallback(this, 1));
				break;
		}
		// Saves the field only for type 0, so after a reset the default test URL is stored; for
		// type 1 nothing is written.
		saveFirmwareServerUrl();
	}
}
