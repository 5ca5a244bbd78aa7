package androidx.recyclerview.widget;

import android.view.View;
import android.view.ViewGroup;

import app.bluetooth.ui.TimerCallback;

import com.alronor.mwb300.widget.LoadingAniView;

import java.util.ArrayList;
import java.util.Timer;

/**
 * The app's loading overlay of one activity (R8 placed it in this package). Every requester shown
 * is listed in a; the overlay view d stays over the screen until the list is emptied and d() runs,
 * or the timer started by k(seconds) fires.
 */
public final class LoadingOverlay {
    public ArrayList<String> a = new ArrayList<>();
    public Object d;
    public final Object e;
    public Object f;
    public Object g;
    public Object i;

    public LoadingOverlay(Object activity) {
        this.e = activity;
    }

    public final void a(String requester) {
        // A requester is listed once: the sync connection and onBandReady both show
        // "urbanSyncRequest", and the sync's end removes it once.
        if (!this.a.contains(requester)) {
            this.a.add(requester);
        }
    }

    /** Closes the overlay: stops its animation, takes the view off the screen and the timer off. */
    public final void d() {
        View view = (View) this.d;
        if (view != null) {
            LoadingAniView progressView = (LoadingAniView) view.findViewById(com.alronor.mwb300.R.id.progress);
            if (progressView != null && progressView.animation != null) {
                progressView.animation.stop();
            }
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        Timer timer = (Timer) this.i;
        if (timer != null) {
            timer.cancel();
        }
        this.d = null;
        this.f = null;
        this.g = null;
        this.i = null;
    }

    /** Closes the overlay after the given seconds unless it is closed before. */
    public final void k(int seconds) {
        Timer timer = (Timer) this.i;
        if (timer != null) {
            timer.cancel();
        }
        Timer newTimer = new Timer();
        this.i = newTimer;
        newTimer.schedule(new TimerCallback(this), seconds * 1000L);
    }
}
