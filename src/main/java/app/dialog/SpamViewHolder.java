/*
 * Looks up a junk-word row's title text and remove icon once when the row is inflated, so
 * SpamListAdapter's binding reuses them without searching again.
 */
package app.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alronor.mwb300.R;

public final class SpamViewHolder extends RecyclerView.ViewHolder
{
    public final ImageView removeButton;
    public final TextView title;
    
    public SpamViewHolder(final View view) {
        super(view);
        this.title = (TextView) view.findViewById(R.id.title);
        this.removeButton = (ImageView) view.findViewById(R.id.remove);
    }
}
