/*
 * Runs suggestion queries through Android's Filter. performFiltering, which Filter runs on a
 * worker thread, turns the constraint into a Cursor from the adapter, and publishResults, run on
 * the UI thread, passes that Cursor to the adapter only when it differs from the adapter's current
 * cursor. The adapter must implement CursorFilterClient and CursorHolder and be a t2_2, or the
 * casts fail.
 */
package app.notify;

import android.database.Cursor;
import android.util.Log;
import android.widget.Filter;

import androidx.appcompat.widget.t2_2;

public final class SuggestionFilter extends Filter {
    public final CursorFilterClient adapter;

    public SuggestionFilter(CursorFilterClient cursorFilterClient) {
        adapter = cursorFilterClient;
    }

    @Override
    public final CharSequence convertResultToString(Object obj) {
        Cursor cursor = (Cursor) obj;
        return ((t2_2) adapter).c(cursor);
    }

    @Override
    public final FilterResults performFiltering(CharSequence charSequence) {
        t2_2 suggestionsAdapter = (t2_2) adapter;
        String str = "";
        // A null constraint is queried as the empty string.
        if (charSequence != null) {
            str = charSequence.toString();
        }
        Cursor query = null;
        // The query runs only when l and its window both report visibility 0 (View.VISIBLE);
        // otherwise no query is made.
        if (suggestionsAdapter.l.getVisibility() != 0 || suggestionsAdapter.l.getWindowVisibility() != 0) {
        } else {
            try {
                query = suggestionsAdapter.g(suggestionsAdapter.m, str);
                if (query != null) {
                    query.getCount();
                }
            } catch (RuntimeException e) {
                // If the query call throws, query stays null and empty results are returned.
                Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", e);
            }
        }
        FilterResults results = new FilterResults();
        // With no cursor the results carry count 0 and null values.
        if (query != null) {
            results.count = query.getCount();
            results.values = query;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }

    @Override
    public final void publishResults(CharSequence charSequence, FilterResults filterResults) {
        CursorFilterClient filterCursorAdapter = adapter;
        Cursor currentCursor = ((CursorHolder) filterCursorAdapter).cursor;
        Object obj = filterResults.values;
        // Null values mean no query ran or it failed, so the adapter keeps its current cursor; the
        // same instance is never passed to it again.
        if (obj != null) {
            if (obj != currentCursor) {
                Cursor cursor = (Cursor) obj;
                t2_2 suggestionsAdapter = (t2_2) filterCursorAdapter;
                suggestionsAdapter.b(cursor);
            }
        }
    }
}
