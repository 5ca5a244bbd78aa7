/*
 * Caches one holder of the application context behind a weak reference. It also carries a static
 * busy flag that the firmware loader clears when an update fails.
 */
package app.task2;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * 持有应用上下文的弱引用单例
 */
public final class WeakContextHolder {

    public static WeakReference cachedInstance;

    public final Context context;
    public static boolean busy;

    public static WeakContextHolder getInstance(Context context) {
        // If the cached holder was collected, a new one is made and cached in its place.
        WeakContextHolder holder = cachedInstance == null ? null : (WeakContextHolder) cachedInstance.get();
        if (holder == null) {
            holder = new WeakContextHolder(context);
            cachedInstance = new WeakReference(holder);
        }
        return holder;
    }

    public WeakContextHolder(Context context) {
        this.context = context.getApplicationContext();
    }

}
