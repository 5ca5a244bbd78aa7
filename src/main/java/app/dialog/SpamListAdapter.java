/*
 * Shows each junk word in items as a row with a remove icon, inflating rows through the owning
 * JunkWordDialog's activity.
 */
package app.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.RowButtonClickListeners;
import androidx.recyclerview.widget.RecyclerView;

import com.alronor.mwb300.R;

import java.util.ArrayList;

public final class SpamListAdapter extends RecyclerView.Adapter
{
    public ArrayList items;

    public final JunkWordDialog ttsDialog;

    public SpamListAdapter(final JunkWordDialog dialog) {
        this.items = new ArrayList();
        this.ttsDialog = dialog;
        this.items.clear();
    }

    @Override
    public int getItemCount() {
        // Same as items.size(), so an empty list gives 0.
        return (this.items.size() > 0) ? this.items.size() : 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int n) {
        androidx.activity.OutlinedHelpers.q("pos = ", n, 4);
        ((SpamViewHolder)viewHolder).title.setText((String)items.get(n));
        // Entries are cast to String, so a non-String entry throws ClassCastException.
        final String s = (String)items.get(n);
        // The listener captures the word itself, not the position n, so it still refers to the
        // same word after other rows shift.
        final RowButtonClickListeners onClickListener = new RowButtonClickListeners(5, this, s);
        ((SpamViewHolder)viewHolder).removeButton.setOnClickListener((View.OnClickListener)onClickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup recyclerView, final int n) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new SpamViewHolder(LayoutInflater.from(ttsDialog.activity).inflate(R.layout.spam_list_item, recyclerView, false));
    }
}
