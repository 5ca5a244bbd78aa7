/*
 * Backs three list screens with one BaseAdapter. The mode, fixed by the constructor, decides how
 * items is read and which row layout getView inflates: 0 shows band models as BandItem rows, 1
 * shows scanned devices read through BleDeviceList.get, and 2 shows notification apps as
 * NotiSettingItem rows with a checkbox. getCount treats a null items as an empty list.
 */
package app.bluetooth.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alronor.mwb300.BandSelectActivity;
import com.alronor.mwb300.BluetoothConnectActivity;
import com.alronor.mwb300.R;
import com.alronor.mwb300.item.BandItem;
import com.alronor.mwb300.item.BleDevice;
import com.alronor.mwb300.item.BleDeviceList;
import com.alronor.mwb300.item.NotiSettingItem;

import app.dialog.ItemHolder;
import app.dialog.NotificationSettingDialog;

import java.util.List;

/**
 * List adapter of three screens, picked by the constructor: band models (BandSelectActivity) and
 * scanned bands (BluetoothConnectActivity) and the apps whose notifications go to the band
 * (NotificationSettingDialog).
 */
public final class MultiItemAdapter extends BaseAdapter {
    public final int mode;
    public final Context context;
    public List items;

    /**
     * items is left null here, so getCount returns 0 and the list shows nothing until items is
     * assigned.
     */
    public MultiItemAdapter(BandSelectActivity activity, Context context) {
        this.mode = 0;
        this.context = context;
    }

    /**
     * Mode 1 reads its rows from this BleDeviceList object itself, so changes made to it show
     * after notifyDataSetChanged.
     */
    public MultiItemAdapter(BluetoothConnectActivity activity, BleDeviceList devices) {
        this.mode = 1;
        this.context = activity;
        this.items = devices;
    }

    /**
     * The dialog's activity becomes the context that getView inflates rows with.
     */
    public MultiItemAdapter(NotificationSettingDialog dialog, List apps) {
        this.mode = 2;
        this.context = dialog.getActivity();
        this.items = apps;
    }

    /** Empties the scanned bands: the device map and the list built from it. */
    public final void clearDevices() {
        // Valid only in mode 1, because items must be a BleDeviceList or the cast throws
        // ClassCastException. The map is cleared first and the list is then rebuilt from it, so
        // the list the adapter reads comes out empty. Callers still have to call
        // notifyDataSetChanged.
        BleDeviceList devices = (BleDeviceList) this.items;
        devices.clearMap();
        devices.updateBleList();
    }

    @Override
    public final int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is just the position, so ids are not stable when rows are removed or reordered.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        if (this.mode == 0) {
            if (view == null) {
                view = inflater.inflate(R.layout.band_list_item, parent, false);
            }
            BandItem item = (BandItem) this.items.get(position);
            ((ImageView) view.findViewById(R.id.band_icon)).setImageResource(item.getBandIcon());
            ((TextView) view.findViewById(R.id.band_name)).setText(item.getBandName());
            ((TextView) view.findViewById(R.id.band_title)).setText(item.getBandTitle());
            return view;
        }
        if (this.mode == 2) {
            ItemHolder holder;
            // A new row caches its three views in an ItemHolder stored as the tag, and a recycled
            // row reuses that tag, so findViewById runs once per row view. This depends on
            // recycled views coming from this adapter's own mode 2 rows.
            if (view == null) {
                view = inflater.inflate(R.layout.noti_app_item, parent, false);
                holder = new ItemHolder();
                holder.checkBox = (CheckBox) view.findViewById(R.id.noti_check);
                holder.label = (TextView) view.findViewById(R.id.noti_label);
                holder.icon = (ImageView) view.findViewById(R.id.noti_icon);
                view.setTag(holder);
            } else {
                holder = (ItemHolder) view.getTag();
            }
            NotiSettingItem app = (NotiSettingItem) this.items.get(position);
            holder.icon.setImageDrawable(app.icon);
            holder.label.setText(app.appName);
            holder.checkBox.setChecked(app.checked);
            return view;
        }
        // Every mode other than 0 and 2 lands here, which in practice is mode 1, the scanned
        // devices. These rows look up their views on every call.
        if (view == null) {
            view = inflater.inflate(R.layout.bt_list_item, parent, false);
        }
        // The row is read through BleDeviceList.get rather than List.get.
        BleDevice device = ((BleDeviceList) this.items).get(position);
        ((TextView) view.findViewById(R.id.device_name)).setText(device.getName());
        ((TextView) view.findViewById(R.id.device_address)).setText(device.getAddress());
        return view;
    }
}
