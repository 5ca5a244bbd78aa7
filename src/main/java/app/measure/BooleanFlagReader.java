/*
 * Returns a flag value as a Boolean. get calls through a chain of static accessors and casts, then
 * unboxes and reboxes the result. One shared instance is exposed as INSTANCE.
 */
package app.measure;

import com.google.android.gms.internal.measurement.q6;
import com.google.android.gms.internal.measurement.r6;
import com.google.android.gms.internal.measurement.s6;

import java.util.List;

public final class BooleanFlagReader implements FlagSupplier {
    public static final BooleanFlagReader INSTANCE = new BooleanFlagReader();

    @Override
    public final Object get() {
        List list = FlagRegistry.flags;
        s6 s6Object = (s6)((r6)q6.j.i.a());
        s6Object.getClass();
        // The returned value comes from a static accessor on s6, not from the object fetched
        // above.
        return Boolean.valueOf(((boolean)((Boolean)s6.a.b())));
    }
}
