/*
 * Returns a flag value as a Boolean through the shared INSTANCE.
 */
package app.measure;

import com.google.android.gms.internal.measurement.n8;
import com.google.android.gms.internal.measurement.o8;
import com.google.android.gms.internal.measurement.p8;

public final class BooleanFlagReaderAlt implements FlagSupplier {
    public static final BooleanFlagReaderAlt INSTANCE = new BooleanFlagReaderAlt();

    @Override
    public final Object get() {
        p8 p8Object = (p8)((o8)n8.j.i.a());
        p8Object.getClass();
        // The result is unboxed here and autoboxed again, because get returns Object.
        return ((Boolean)p8.a.b()).booleanValue();
    }
}
