/*
 * Clock object exposed as four shared static instances, all built with the no-argument constructor
 * and so behaving alike. currentTimeMillis reads the system wall clock. The Provider method a()
 * always throws IllegalStateException, so callers must not use it to obtain a value.
 */
package app.util;

import com.google.android.gms.internal.measurement.v3_2;

import java.util.concurrent.ConcurrentHashMap;

import ui.ToastUtil;
import app.config.ble;
import app.core.Provider;

public final class TimeProvider implements TimeSource, v3_2, Provider {

    public static final TimeProvider defaultClock = new TimeProvider();
    public static final TimeProvider uptimeClock = new TimeProvider();
    public static final TimeProvider wallClock = new TimeProvider();
    public static final TimeProvider testClock = new TimeProvider();
    public static volatile TimeProvider instance;

    public TimeProvider() {}

    public TimeProvider(ble annotation) {
         ToastUtil.i(annotation);
         new ConcurrentHashMap<>();
    }

    @Override
    public Object a() {
        throw new IllegalStateException();
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

}
