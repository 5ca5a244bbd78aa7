/*
 * Updates text layout when k delivers a Typeface or when i is called, for a Chip in mode 0 or for
 * a TextSizeTracker in any other mode. For a chip, the text is reset and a new layout pass is
 * requested. For a tracker, the size is marked dirty and the referenced ChipStateDrawable rebuilds
 * its text layout and redraws.
 */
package app.chip;

import android.graphics.Typeface;

import app.text.TextDrawableDelegate;
import app.text.TextSizeTracker;

import com.google.android.gms.internal.measurement.k3_2;
import com.google.android.material.chip.Chip;

public final class ChipTypefaceCallback extends k3_2 {
   public final int mode;
   public final Object target;

   public ChipTypefaceCallback(int mode, Object target) {
      this.mode = mode;
      this.target = target;
   }

   @Override
   public final void i(int reason) {
      switch(this.mode) {
      case 0:
         // Mode 0 ignores i; only k updates a chip.
         return;
      default: {
         TextSizeTracker tracker = (TextSizeTracker)this.target;
         tracker.textSizeDirty = true;
         TextDrawableDelegate delegate = (TextDrawableDelegate)tracker.delegateRef.get();
         if(delegate != null) {
            ChipStateDrawable textDrawable = (ChipStateDrawable)delegate;
            textDrawable.refreshTextLayout();
            textDrawable.invalidateSelf();
         }

         return;
      }
      }
   }

   @Override
   public final void k(Typeface typeface, boolean fontResolvedSynchronously) {
      Object target = this.target;
      switch(this.mode) {
      case 0: {
         Chip chip = (Chip)target;
         ChipStateDrawable chipDrawable = chip.f;
         // Setting the text again, then requesting layout and invalidating, makes the chip size
         // and draw with the new typeface; the drawable's own text is used when useDrawableText is
         // set.
         chip.setText(chipDrawable.useDrawableText ? chipDrawable.text : chip.getText());
         chip.requestLayout();
         chip.invalidate();
         return;
      }
      default: {
         // The tracker is refreshed only when the boolean argument is false; the delegate must be
         // a ChipStateDrawable, or the cast throws.
         if(!fontResolvedSynchronously) {
            TextSizeTracker tracker = (TextSizeTracker)target;
            tracker.textSizeDirty = true;
            TextDrawableDelegate delegate = (TextDrawableDelegate)tracker.delegateRef.get();
            if(delegate != null) {
               ChipStateDrawable textDrawable = (ChipStateDrawable)delegate;
               textDrawable.refreshTextLayout();
               textDrawable.invalidateSelf();
            }
         }

         return;
      }
      }
   }
}
