/*
 * Returns an integer flag value, read as a Long and narrowed, boxed as an Integer through the
 * shared INSTANCE.
 */
package app.measure;

import com.google.android.gms.internal.measurement.w6;
import com.google.android.gms.internal.measurement.y6;

import java.util.List;

public final class IntFlagReader implements FlagSupplier {
    public static final IntFlagReader INSTANCE = new IntFlagReader();

    @Override
    public final Object get() {
        List list = FlagRegistry.flags;
        y6 y6Object = (y6)w6.j.a();
        y6Object.getClass();
        // The int cast keeps only the low 32 bits, so values outside the int range wrap instead of
        // failing.
        return Integer.valueOf(((int)((Long)y6.D.b()).longValue()));
    }
}
