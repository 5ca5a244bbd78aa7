/*
 * Base for delayed work posted to the main looper. Subclasses supply runTask. schedule posts
 * postTask and records the time, and cancel removes it. All instances share one lazily created
 * handler.
 */
package app.measure;

import android.os.Handler;

import com.google.android.gms.common.internal.Preconditions;
import messaging.TargetHandler;
import app.util.TimeProvider;

public abstract class TimedTask {
  public final MeasurementComponent host;
  public final androidx.appcompat.widget.j_2 postTask;
  public volatile long lastScheduledAt;

  public static volatile TargetHandler mainHandler;

  public TimedTask(MeasurementComponent host) {
    Preconditions.checkNotNull(host);
    this.host = host;
    this.postTask = new androidx.appcompat.widget.j_2(8, this, host);
  }

  public abstract void runTask();

  public final void cancel() {
    this.lastScheduledAt = 0L;
    this.handler().removeCallbacks(this.postTask);
  }

  public final void schedule(long timeDelay) {
    // Each schedule first drops any pending post, so a negative delay acts as a plain cancel.
    this.cancel();
    if (timeDelay < 0L) {
      return;
    }
    ((TimeProvider)this.host.getClock()).getClass();
    // lastScheduledAt holds wall-clock milliseconds at posting; cancel resets it to 0.
    this.lastScheduledAt = System.currentTimeMillis();
    if (
            !(this.handler().postDelayed((Runnable) (this.postTask), (long) timeDelay))) {
      this.host.getLogger().errors.logValue(timeDelay, "Failed to schedule delayed post. time");
    }

  }

  public final Handler handler() {
    if (TimedTask.mainHandler != null) {
      return TimedTask.mainHandler;
    } else {
      // Double-checked locking on the volatile static creates the handler only once, even when
      // first calls race.
      synchronized (TimedTask.class) {
        if (TimedTask.mainHandler == null) {
          TimedTask.mainHandler = new TargetHandler(this.host.getContext().getMainLooper());
        }

        return TimedTask.mainHandler;
      }
    }
  }
}
