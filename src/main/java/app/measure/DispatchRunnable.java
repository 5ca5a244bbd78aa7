/*
 * Defers one of three pieces of measurement work, chosen by kind. Kind 0 sets or clears the
 * current screen on a MeasurementServiceImpl's manager. Kind 1 records a user property through an
 * EventRecorder. Any other kind logs a screen_view event through a ScreenTracker. The owner and
 * the three generic slots are cast differently for each kind, so callers must pass matching types.
 */
package app.measure;

import android.os.Bundle;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object first;
    public final Object second;
    public final Object third;
    public final long timestamp;

    public DispatchRunnable(Object owner1, Object first, Object second, Object third, long timestamp, int kind) {
        this.kind = kind;
        this.owner = owner1;
        this.first = first;
        this.second = second;
        this.third = third;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Object obj = this.owner;
        Object first = this.first;
        Object second = this.second;
        Object third = this.third;
        ScreenInfo screenInfo = null;

        switch (i) {
            case 0: {
                String screenClassName = (String) first;
                MeasurementManager manager;
                String screenOwner;
                // A null class name clears the screen: screenInfo stays null, so currentScreen is
                // reset to null below.
                if(screenClassName == null) {
                    manager = ((MeasurementServiceImpl) obj).manager;
                    screenOwner = (String) second;
                    manager.getScheduler().checkOnWorkerThread();
                    String previousOwner = manager.screenOwner;
                    // Clearing the screen is ignored when another owner has set it.
                    if (previousOwner != null && !previousOwner.equals(screenOwner)) {
                        return;
                    }
                } else {
                    // When a class name is given, the new ScreenInfo and owner are stored whether
                    // or not another owner set the screen before.
                    screenInfo = new ScreenInfo((String) third, screenClassName, this.timestamp);
                    manager = ((MeasurementServiceImpl) obj).manager;
                    screenOwner = (String) second;
                    manager.getScheduler().checkOnWorkerThread();
                    String previousOwner = manager.screenOwner;
                    if (previousOwner != null) {
                        previousOwner.equals(screenOwner);
                    }
                }
                manager.screenOwner = screenOwner;
                manager.currentScreen = screenInfo;
                break;
            }
            case 1:
                ((EventRecorder) obj).setUserProperty(this.timestamp, third, ((String) first), ((String) second));
                break;
            default:
                // The two keys are removed from the caller's own Bundle before the event is built,
                // so the event is built without them and the caller sees the change.
                Bundle b = (Bundle) first;
                b.remove("screen_name");
                b.remove("screen_class");
                MeasurementUtils utils = ((MeasurementRuntime) ((ScreenTracker) obj).runtime).utils;
                MeasurementRuntime.checkNotNull(utils);
                ((ScreenTracker) obj).logScreenView(((ScreenInfo) second), ((ScreenInfo) third), this.timestamp, true,
                        utils.buildEvent("screen_view", b, null, false));
                break;

        }
    }
}
