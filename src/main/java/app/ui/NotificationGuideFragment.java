/*
 * Non-cancelable dialog that shows a caller-set title and message with two buttons, both handled
 * by DialogButtonListener. Code 0 opens notification-listener settings through the presenter's
 * activity. Code 1 stores false for the guide key in preferences. Both then dismiss. The dialog
 * uses the same binding layout as LocationPermissionFragment plus its second button, and fades the
 * view in once the activity is created.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import app.backoff.GattUuids;
import app.bluetooth.ui.SyncFailureHandler;

public class NotificationGuideFragment extends DialogFragment {

    /**
     * May stay null; both buttons then only dismiss the dialog.
     */
    public SyncFailureHandler presenter;
    public String titleText;
    public String messageText;
    public GattUuids binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Blocks back-press and outside-touch dismissal, so only the buttons close the dialog.
        setCancelable(false);
        // The dialog may not exist yet at this point, so the direct call is guarded; the
        // fragment-level flag covers the later dialog.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(false);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Keeps the binding so onViewCreated can fill in the text and listeners.
        return (ConstraintLayout) (binding = GattUuids.a(inflater, parent)).c;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Released after super.onDestroyView(), so views are not held past the view's lifetime.
        this.binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        ((AppCompatTextView) binding.e).setText(titleText);
        ((AppCompatTextView) binding.d).setText(messageText);
        ((TextView) binding.g).setOnClickListener(new DialogButtonListener(this, 0));
        ((TextView) binding.f).setOnClickListener(new DialogButtonListener(this, 1));
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fades from fully transparent to opaque over 360 ms, starting slowly and speeding up.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(360L);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        getView().startAnimation(alphaAnimation);
    }

}
