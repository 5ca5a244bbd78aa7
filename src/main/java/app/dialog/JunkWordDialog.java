/*
 * Builds the content of a dialog for the stored junk-word list. It inflates the popup layout,
 * wires both buttons to one shared ClickListeners, and fills a vertical RecyclerView through a
 * SpamListAdapter seeded from BandPreferences.getSpamIds. The adapter keeps a reference back to
 * this object and inflates its rows through activity. A GlobalLayoutListener is registered on the
 * list's tree observer after the adapter is attached. The builder is set cancelable, but the
 * dialog field is not assigned here.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.ClickListeners;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alronor.mwb300.R;
import com.alronor.mwb300.setting.DetailSettingActivity;

import app.ui.GlobalLayoutListener;

public final class JunkWordDialog {
    public final Activity activity;
    public SpamListAdapter adapter;
    public final Button cancelButton;
    public final Button confirmButton;
    public final AlertDialog.Builder dialogBuilder;
    public final View popupView;
    public final RecyclerView recyclerView;
    public final EditText wordInput;
    public AlertDialog dialog;
    
    public JunkWordDialog(final DetailSettingActivity activity) {
        // One listener instance, built with 7 and this, serves both confirm and cancel.
        final ClickListeners listener = new ClickListeners(7, this);
        this.activity = (Activity)activity;
        (this.dialogBuilder = new AlertDialog.Builder(activity)).setCancelable(true);
        final Activity owner = this.activity;
        // Inflated with a null parent, so the root's layout parameters are not applied until it is
        // placed in a window.
        this.popupView = LayoutInflater.from(owner).inflate(R.layout.popup_junk, null);
        this.confirmButton = (Button)this.popupView.findViewById(R.id.btn_confirm);
        this.cancelButton = (Button)this.popupView.findViewById(R.id.btn_cancel);
        this.recyclerView = (RecyclerView)this.popupView.findViewById(R.id.recycler_View);
        this.wordInput = (EditText)this.popupView.findViewById(R.id.et_junk_word);
        this.confirmButton.setOnClickListener(listener);
        this.cancelButton.setOnClickListener(listener);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        this.recyclerView.setLayoutManager(layoutManager);
        // setHasFixedSize(true) lets RecyclerView skip resizing itself when the adapter contents
        // change.
        this.recyclerView.setHasFixedSize(true);
        this.adapter = new SpamListAdapter(this);
        // Added after the adapter's constructor clears its list, so the stored ids are kept.
        this.adapter.items.addAll(app.band.prefs.BandPreferences.getSpamIds(this.activity));
        this.recyclerView.setAdapter(this.adapter);
        final ViewTreeObserver viewTreeObserver = this.recyclerView.getViewTreeObserver();
        final GlobalLayoutListener listener2 = new GlobalLayoutListener(5, this);
        viewTreeObserver.addOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)listener2);
    }
}
