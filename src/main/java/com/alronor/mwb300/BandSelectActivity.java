/*
 * Shows the band model choice list. onCreate either ends a restored instance at once or fills a
 * ListView through MultiItemAdapter with BandItem rows built from parallel icon, name and title
 * arrays. Row clicks go to the ItemClickListeners instance, and back navigation finishes the
 * activity.
 */
package com.alronor.mwb300;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ListView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.ItemClickListeners;

import app.band.prefs.BaseBandActivity;
import app.bluetooth.ui.MultiItemAdapter;
import app.input.CallbackDispatcher;
import app.util2.AppUtils;

import com.alronor.mwb300.item.BandItem;

import java.util.ArrayList;

public class BandSelectActivity extends BaseBandActivity {
    public static final int NO_FLAGS = 0;
    public ListView bandListView;
    public MultiItemAdapter bandAdapter;
    public ArrayList bandItems;
    public boolean isBandChange = false;
    /**
     * Registered in a field initializer so it exists before the activity starts, which
     * registerForActivityResult requires.
     */
    public final ActivityResultLauncher permissionLauncher2 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CallbackDispatcher(1, this));
    public final ItemClickListeners itemClickListener = new ItemClickListeners(2, this);

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Saved state means the system recreated the activity, so it closes instead of rebuilding
        // the list.
        if (bundle != null) {
            finish();
            return;
        }
        if (AppUtils.isAppFirstLaunch(getApplicationContext())) {
            Bundle extras = getIntent().getExtras();
            // When isAppFirstLaunch is true and the intent carries no extras, onCreate returns
            // here, before the status bar colour and the list are set up.
            if (extras == null) {
                return;
            }
            this.isBandChange = extras.getBoolean("alronor.band.change");
        }
        AppUtils.setStatusBarColor(this, Color.argb(255, 5, 194, 249));
        ListView listView = (ListView) findViewById(R.id.band_list);
        this.bandListView = listView;
        listView.setOnItemClickListener(this.itemClickListener);
        MultiItemAdapter multiItemAdapter = new MultiItemAdapter(this, getApplicationContext());
        this.bandAdapter = multiItemAdapter;
        this.bandItems = new ArrayList();
        int[] iArr = {R.drawable.mobis_band_check, R.drawable.mobis_band_check};
        String[] strArr = {getString(R.string.band_mwb300), getString(R.string.band_mwb300a7)};
        String[] strArr2 = {getString(R.string.band_urbans_smart_key_title), getString(R.string.band_urbans_smart_key_title)};
        // The loop runs once, so only index 0 of the three arrays becomes a row; the second
        // entries are built but not added.
        for (int i = 0; i < 1; i++) {
            this.bandItems.add(new BandItem(iArr[i], strArr[i], strArr2[i]));
        }
        // The items are assigned before setAdapter, so the ListView has them when it first binds
        // to the adapter.
        multiItemAdapter.items = this.bandItems;
        this.bandListView.setAdapter(this.bandAdapter);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // finish follows the default back handling so the activity closes even if the base class
        // would not.
        finish();
    }

    @Override
    public final Object getContentView() {
        return R.layout.select_layout;
    }
}
