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
import androidx.fragment.app.m_2;

import app.backoff.GattUuids;
import app.bluetooth.ui.SyncFailureHandler;

/**
 * A guide dialog with two buttons. One opens notification listener settings and the other stores
 * the guide flag as false.
 */
public class NotificationGuideFragment extends m_2 {

    public SyncFailureHandler presenter;
    public String titleText;
    public String messageText;
    public GattUuids binding;

    @Override
    public final void C(Bundle savedInstanceState) {
        super.C(savedInstanceState);
        b0 = false;
        Dialog dialog = this.g0_3;
        // This is null when no dialog exists yet. In that case cancelability is left unchanged.
        if (dialog != null) {
            // Back presses and outside taps no longer cancel the dialog, so only its buttons act.
            dialog.setCancelable(false);
        }
    }

    @Override
    public final View D(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return (ConstraintLayout) (binding = GattUuids.a(inflater, parent)).c;
    }

    @Override
    public final void F() {
        super.F();
        this.binding = null;
    }

    /**
     * Both buttons are bound here, g with action 0 and f with action 1. The text fields must be
     * set first.
     */
    @Override
    public final void Q(View view, Bundle savedInstanceState) {
        ((AppCompatTextView) binding.e).setText(titleText);
        ((AppCompatTextView) binding.d).setText(messageText);
        ((TextView) binding.g).setOnClickListener(new DialogButtonListener(this, 0));
        ((TextView) binding.f).setOnClickListener(new DialogButtonListener(this, 1));
    }

    @Override
    public final void y(Bundle savedInstanceState) {
        this.E = true;
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        // This is a 360 ms fade from transparent to opaque that speeds up as it runs.
        alphaAnimation.setDuration(360L);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
    }

}
