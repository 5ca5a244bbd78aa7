/*
 * Dialog that shows a caller-set title and message with one button. The button's click goes to
 * DialogButtonListener with code 2, which requests background location through the presenter's
 * exercise fragment and then dismisses. Callers set the public fields before the view is created,
 * because onViewCreated reads them once.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import app.backoff.GattUuids;
import app.exercise.LocationPermissionCallback;

public class LocationPermissionFragment extends DialogFragment {

    /**
     * May stay null; the button then only dismisses the dialog.
     */
    public LocationPermissionCallback presenter;
    public String titleText;
    public String messageText;
    /**
     * Valid only between onCreateView and onDestroyView.
     */
    public GattUuids binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The binding is kept so the views can be filled in later. It is cleared again after
        // super.onDestroyView().
        return (ConstraintLayout) (binding = GattUuids.a(inflater, parent)).c;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    /**
     * Code 2 routes the click to DialogButtonListener's default branch.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        ((AppCompatTextView) binding.e).setText(titleText);
        ((AppCompatTextView) binding.d).setText(messageText);
        ((TextView) binding.g).setOnClickListener(new DialogButtonListener(this, 2));
    }

}
