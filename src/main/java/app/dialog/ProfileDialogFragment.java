/*
 * Asks the user to connect the band. On OK it picks a connection path from bluetoothReady, the
 * stored band address and AppUtils.isBluetoothEnabled. The host must be a BaseBandActivity,
 * because two paths cast requireActivity() to it. The caller sets message, which fills the
 * description text. OK and cancel both dismiss.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.band.prefs.BaseBandActivity;
import app.util2.AppUtils;

import com.alronor.mwb300.BluetoothConnectActivity;
import com.alronor.mwb300.R;

public class ProfileDialogFragment extends DialogFragment implements View.OnClickListener {
	public static ProfileDialogFragment instance;
	
	public Button okButton;
	public Button cancelButton;
	public TextView descriptionText;
	/**
	 * True selects the address-based paths and false selects connectBandIfRegistered; it defaults
	 * to false.
	 */
	public boolean bluetoothReady = false;
	public String message;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		requireDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View root = inflater.inflate(R.layout.bluetooth_connect_dialog, container);
		TextView tv = (TextView) root.findViewById(R.id.dialog_title);
		tv.setText(getString(R.string.band_connection_dialog_title));
		
		okButton = (Button) root.findViewById(R.id.ok);
		cancelButton = (Button) root.findViewById(R.id.cancle);
		descriptionText = (TextView) root.findViewById(R.id.description);
		
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		descriptionText.setText(message);
		
		return root;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState);
	}
	
	@Override
	public void onClick(View v) {
		if (v.equals(okButton)) {
			// With bluetoothReady true and a stored address, a false isBluetoothEnabled result
			// calls connectBand(false) and a true one opens BluetoothConnectActivity. With no
			// stored address, that activity opens directly.
			if (bluetoothReady) {
				String address = BandPreferences.getAddress(requireContext());
				AppLog.log("::address=  " + address);
				if (!TextUtils.isEmpty(address)) {
					if (!AppUtils.isBluetoothEnabled(requireContext())) {
						((BaseBandActivity) requireActivity()).connectBand(false);
					}else {
						Intent intent = new Intent(requireActivity(), BluetoothConnectActivity.class);
						// Started from the host activity, so request code 700 comes back to the
						// activity's onActivityResult, not to this fragment.
						requireActivity().startActivityForResult(intent,
								700);
					}
				}
				else {
					Intent intent = new Intent(requireActivity(), BluetoothConnectActivity.class);
					requireActivity().startActivityForResult(intent,
							700);
				}
			}else{
				((BaseBandActivity)requireActivity()).connectBandIfRegistered();
			}
		} else if (!v.equals(cancelButton)) {
			// Clicks from any other view return without dismissing.
			return;
		}
		
		dismiss();
	}
}
