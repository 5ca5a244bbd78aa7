/*
 * Builds a description of an animation from ObjectAnimators: for each property name, its
 * PropertyValuesHolders and a MotionTiming with delay, duration, interpolator and repeat settings.
 * Animators come from a resource, and an AnimatorSet is flattened to its children. Equality and
 * hashing look only at the timings.
 */
package motion;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;

import collection.CompactMap;

public final class MotionSpec {

    public final CompactMap timings = new CompactMap();
    public final CompactMap propertyValuesHolders = new CompactMap();

    /**
     * Returns null when the resource loads no animator or when loading throws; the failure is
     * logged with the id in hex. That includes the IllegalArgumentException from
     * createFromAnimators, so one non-ObjectAnimator child makes the whole resource return null.
     */
    public static MotionSpec createFromResource(Context context, int id) {
        try {
            Animator animator = AnimatorInflater.loadAnimator(context, id);
            if (animator instanceof AnimatorSet) {
                // Only the set's direct children are read; the set's own timing is not copied.
                ArrayList<Animator> childAnimations = ((AnimatorSet) animator).getChildAnimations();
                return createFromAnimators(childAnimations);
            } else if (animator != null) {
                ArrayList<Animator> list = new ArrayList<>();
                list.add(animator);
                return createFromAnimators(list);
            }
            return null;
        } catch (Exception e) {
            Log.w("MotionSpec", "Can't load animation resource ID #0x" + Integer.toHexString(id), e);
            return null;
        }
    }

    /**
     * Both maps are keyed by property name. An animator that is not an ObjectAnimator aborts the
     * build with IllegalArgumentException.
     */
    public static MotionSpec createFromAnimators(ArrayList<Animator> arrayList) {
        MotionSpec spec = new MotionSpec();
        for (int i = 0; i < arrayList.size(); i++) {
            Animator animator = arrayList.get(i);
            if (!(animator instanceof ObjectAnimator)) {
                throw new IllegalArgumentException("Animator must be an ObjectAnimator: " + animator);
            }
            ObjectAnimator objectAnimator = (ObjectAnimator) animator;
            PropertyValuesHolder[] values = objectAnimator.getValues();
            spec.propertyValuesHolders.put(objectAnimator.getPropertyName(), values);
            String str = objectAnimator.getPropertyName();
            long startDelay = objectAnimator.getStartDelay();
            long duration = objectAnimator.getDuration();
            TimeInterpolator interpolator = objectAnimator.getInterpolator();
            // Platform interpolators are swapped for the shared ones in MotionConstants, and a
            // missing interpolator gets the ease-in-out one; any other interpolator is kept as it
            // is.
            if ((interpolator instanceof AccelerateDecelerateInterpolator) || interpolator == null) {
                interpolator = MotionConstants.FAST_OUT_SLOW_IN_INTERPOLATOR;
            } else if (interpolator instanceof AccelerateInterpolator) {
                interpolator = MotionConstants.EASE_IN_INTERPOLATOR;
            } else if (interpolator instanceof DecelerateInterpolator) {
                interpolator = MotionConstants.EASE_OUT_INTERPOLATOR;
            }
            MotionTiming timing = new MotionTiming(startDelay, duration, interpolator);
            // Repeat settings are copied after construction because the MotionTiming constructor
            // takes only delay, duration and interpolator.
            timing.repeatCount = objectAnimator.getRepeatCount();
            timing.repeatMode = objectAnimator.getRepeatMode();
            spec.timings.put(str, timing);
        }
        return spec;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MotionSpec)) {
            return false;
        }
        // Two specs with equal timings are equal even when their property values differ.
        return this.timings.equals(((MotionSpec) o).timings);
    }

    @Override
    public final int hashCode() {
        return this.timings.hashCode();
    }

    @Override
    public final String toString() {
        // Identifies the instance by its identity hash in hex and prints the timings map.
        return "\n" + MotionSpec.class.getName() + "{" + Integer.toHexString(System.identityHashCode(this)) + " timings: " + this.timings + "}\n";
    }
}
