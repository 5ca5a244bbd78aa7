/*
 * Dialog listing notification options through a MultiItemAdapter over items, with a single OK
 * button that dismisses it. The fields items, selectedItems, dialogTitle and settingHelper are
 * read here but not set, so the caller fills them before the view is created. Pausing also
 * dismisses. onDestroy inspects selectedItems before releasing the static instance if it still
 * points here.
 */
package app.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.ItemClickListeners;
import androidx.fragment.app.DialogFragment;

import app.band.support.ButtonPair;
import app.band.support.SettingChangeListener;
import app.bluetooth.ui.MultiItemAdapter;

import com.alronor.mwb300.R;
import com.alronor.mwb300.setting.DetailSettingActivity;

import java.util.List;

public class NotificationSettingDialog extends DialogFragment implements View.OnClickListener {
    public List items;
    public List selectedItems;
    /**
     * Current dialog, reset in onDestroy only while it still refers to the destroyed fragment.
     */
    public static NotificationSettingDialog instance;
    public Button okButton;
    public ListView listView;
    public TextView titleText;
    public String dialogTitle;

    public MultiItemAdapter adapter;
    public SettingChangeListener settingHelper;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // Feature 1 is Window.FEATURE_NO_TITLE and ColorDrawable(0) is fully transparent. The
        // feature request must come before any content is set.
        requireDialog().getWindow().requestFeature(1);
        requireDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        final View inflate = layoutInflater.inflate(R.layout.notification_setting_dialog, viewGroup);
        this.titleText = (TextView)inflate.findViewById(R.id.dialog_title);
        this.okButton = (Button)inflate.findViewById(R.id.ok);
        this.listView = (ListView)inflate.findViewById(R.id.noti_setting_listview);
        this.adapter = new MultiItemAdapter(this, this.items);
        this.listView.setAdapter(this.adapter);
        // itemClickListener is a field initializer, so it is already built by construction time,
        // before this runs.
        this.listView.setOnItemClickListener(this.itemClickListener);
        this.okButton.setOnClickListener((View.OnClickListener)this);
        this.titleText.setText((CharSequence)this.dialogTitle);
        return inflate;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses this dialog when it is added.
        if (isAdded()) {
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // The selection is examined before super.onDestroy runs.
        if (this.selectedItems != null && this.selectedItems.size() > 0) {
            final SettingChangeListener settingHelper = this.settingHelper;
            final int size = this.selectedItems.size();
            if (size == 0) {
                final int[] array = { 0, 1 };
                final String[] alarmKeys = DetailSettingActivity.alarmKeys;
                final DetailSettingActivity activity = settingHelper.activity;
                activity.saveAlarmSetting(array);
                DetailSettingActivity.setSelectorState((ButtonPair)activity.alarmSelectors.get(0), 1);
            }
        }
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onClick(final View obj) {
        // Only OK dismisses; other views sent here are ignored.
        if (obj.equals(this.okButton)) {
            this.dismiss();
        }
    }

    /**
     * Built with 3 and this while the fragment is constructed.
     */
    public final ItemClickListeners itemClickListener = new ItemClickListeners(3, this);
}
