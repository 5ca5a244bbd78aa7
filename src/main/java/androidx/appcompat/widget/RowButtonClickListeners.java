package androidx.appcompat.widget;

import android.view.View;

import app.band.prefs.BandPreferences;
import app.dialog.SpamListAdapter;

/** R8-merged click listeners with two targets; {@code type} picks the owner's case. */
public final class RowButtonClickListeners implements View.OnClickListener {
    public final int type;
    public final Object a;
    public final Object b;

    public RowButtonClickListeners(int type, Object a, Object b) {
        this.type = type;
        this.a = a;
        this.b = b;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 5: {
                // Junk-word row: remove that word from the stored list.
                SpamListAdapter adapter = (SpamListAdapter) a;
                adapter.items.remove(b);
                BandPreferences.setSpamIds(adapter.ttsDialog.activity, adapter.items);
                adapter.notifyDataSetChanged();
                return;
            }
            case 6: {
                // Calendar-app radio: pick that app as a tap on its row does.
                app.exercise.RecordAdapter adapter = (app.exercise.RecordAdapter) a;
                ((com.alronor.mwb300.setting.CalendarNotificationActivity) adapter.activity).itemClickListener
                        .onItemClick(null, view, ((java.util.List) adapter.items).indexOf(b), 0);
                return;
            }
            default:
                return;
        }
    }
}
