/*
 * One click listener serves many screens: the type set at construction picks the case, and target
 * is the owning activity, fragment, dialog or helper that the case casts it to. Each case reads
 * and changes the owner's fields directly, stores settings or starts the next screen, and returns.
 * A type with no case, or a click on the wrong view for a case, does nothing beyond what that case
 * checks.
 */
package androidx.appcompat.widget;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.band.prefs.BandPreferences;
import app.bluetooth.ui.TutorialFinalFragment;
import com.alronor.mwb300.PolicyActivity;
import com.alronor.mwb300.R;
import com.alronor.mwb300.UserProfileActivity;

import app.measure2.BandStatusUpdater;

/** R8-merged click listeners; {@code type} picks the owner's case. */
public final class ClickListeners implements View.OnClickListener {
    /**
     * Fixed at construction; target must be of the class its case casts to, or the click throws
     * ClassCastException.
     */
    public final int type;
    public final Object target;

    public ClickListeners(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Types not listed here, such as 9 or 15, fall through to default and do nothing.
        switch (type) {
            case 5: {
                // Terms confirm: while the boxes are shown both must be ticked, then the profile
                // step follows (request 500); opened from the menu (boxes hidden) it only closes.
                PolicyActivity activity = (PolicyActivity) target;
                if (activity.agreeCheckBox.getVisibility() != View.VISIBLE) {
                    activity.finish();
                    return;
                }
                if (!activity.agreeCheckBox.isChecked() || !activity.privacyCheckBox.isChecked()) {
                    Toast.makeText(activity, activity.getString(R.string.policy_agree_all), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The agreement is stored before the profile screen opens, so it stays set even if
                // the profile step is left unfinished.
                BandPreferences.setSwitchSetting(activity.getApplicationContext(), "policy_agreed", true);
                Intent intent = new Intent(activity, UserProfileActivity.class);
                intent.putExtra("alronor.band.uuid", activity.bandUuid);
                intent.putExtra("alronor.band.change", activity.bandChange);
                // The profile screen's result comes back to this activity with request code 500.
                activity.startActivityForResult(intent, 500);
                return;
            }
            case 6: {
                // Last tutorial page: on to the terms, whose result comes back to the fragment.
                TutorialFinalFragment fragment = (TutorialFinalFragment) target;
                Intent intent = new Intent(fragment.getActivity(), PolicyActivity.class);
                intent.putExtra("alronor.band.uuid", fragment.bandUuid);
                intent.putExtra("alronor.band.change", fragment.bandChanged);
                fragment.resultLauncher.launch(intent);
                return;
            }
            case 12: {
                // Home band status row while disconnected: reconnect the band.
                BandStatusUpdater updater = (BandStatusUpdater) target;
                // Without a main activity the tap does nothing.
                if (updater.owner.mainActivity != null) {
                    updater.owner.mainActivity.connectBand(true);
                }
                return;
            }
            case 7: {
                // Junk-word popup: confirm adds the typed word to the stored list, cancel closes.
                app.dialog.JunkWordDialog popup = (app.dialog.JunkWordDialog) target;
                // Any view other than the confirm button acts as cancel.
                if (view == popup.confirmButton) {
                    // Trimming means blank input adds nothing; for example "  spam " adds "spam",
                    // and a word already listed is skipped. The field is cleared either way.
                    String word = popup.wordInput.getText().toString().trim();
                    if (word.length() > 0 && !popup.adapter.items.contains(word)) {
                        popup.adapter.items.add(word);
                        // The whole list is stored on each add, before the adapter redraws.
                        app.band.prefs.BandPreferences.setSpamIds(popup.activity, popup.adapter.items);
                        popup.adapter.notifyDataSetChanged();
                    }
                    popup.wordInput.setText("");
                } else if (popup.dialog != null) {
                    popup.dialog.dismiss();
                }
                return;
            }
            case 8:
            case 13: {
                // Permission shortcut: open this app's details page in the system settings.
                android.content.Context context = target instanceof androidx.fragment.app.Fragment
                        ? ((androidx.fragment.app.Fragment) target).requireContext() : (android.content.Context) target;
                // The URI has the form "package:<this app's package name>".
                android.content.Intent intent = new android.content.Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        android.net.Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(intent);
                return;
            }
            case 10: {
                // Hidden menu: toggle "only Urban-S devices in the scan" and relabel the button.
                com.alronor.mwb300.hidden.HiddenMainActivity activity = (com.alronor.mwb300.hidden.HiddenMainActivity) target;
                // The new value is the opposite of the stored one, and commit writes it
                // synchronously so the next read sees it.
                boolean filtered = !app.band.prefs.BandPreferences.isSearchFilteredUrban(activity.getApplicationContext());
                activity.getApplicationContext().getSharedPreferences("band_preferences", 0).edit()
                        .putBoolean("search_filtered_urban_s", filtered).commit();
                // The label shows the state just stored.
                activity.sShowDeviceButton.setText(filtered ? "Show Only Urban-S Devices" : "Show All Ble Devices");
                return;
            }
            case 11: {
                // Notification test: switch between the notification tests and the schedule test.
                com.alronor.mwb300.hidden.NotiTestActivity activity = (com.alronor.mwb300.hidden.NotiTestActivity) target;
                // The group's own enabled flag is the toggle state, and each child is also set on
                // its own; the two groups always end up opposite.
                boolean enable = !activity.notiTypeGroup.isEnabled();
                activity.notiTypeGroup.setEnabled(enable);
                for (int i = 0; i < activity.notiTypeGroup.getChildCount(); i++) {
                    activity.notiTypeGroup.getChildAt(i).setEnabled(enable);
                }
                activity.scheduleTypeGroup.setEnabled(!enable);
                for (int i = 0; i < activity.scheduleTypeGroup.getChildCount(); i++) {
                    activity.scheduleTypeGroup.getChildAt(i).setEnabled(!enable);
                }
                return;
            }
            case 14:
                // Calendar notification screen: back.
                ((com.alronor.mwb300.setting.CalendarNotificationActivity) target).onBackPressed();
                return;
            case 16: {
                // Update alert (DialogManager.showAlertDialog): its one button confirms.
                app.dialog.MessageDialog dialog = (app.dialog.MessageDialog) target;
                // With no listener the button does nothing, and this case never dismisses the
                // dialog.
                if (dialog.listener != null) {
                    dialog.listener.onConfirm();
                }
                return;
            }
            default:
                return;
        }
    }
}
