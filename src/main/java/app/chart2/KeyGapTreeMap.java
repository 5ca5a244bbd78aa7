/*
 * A TreeMap that also records every key passed to put in insertion order, duplicates included, and
 * updates maxGap from each new pair. For example, putting 1, 4 and 5 leaves maxGap at 3.
 */
package app.chart2;

import java.util.ArrayList;
import java.util.TreeMap;

public final class KeyGapTreeMap extends TreeMap {
   public final ArrayList keys = new ArrayList();
   public double maxGap = 0.0D;

   // Keeps the largest distance seen between the two most recently added keys.
   public final void updateGap() {
      ArrayList keyList = this.keys;
      if(keyList.size() < 2) {
         this.maxGap = 0.0D;
      } else if(Math.abs(((Double)keyList.get(keyList.size() - 1)).doubleValue() - ((Double)keyList.get(keyList.size() - 2)).doubleValue()) > this.maxGap) {
         this.maxGap = Math.abs(((Double)keyList.get(keyList.size() - 1)).doubleValue() - ((Double)keyList.get(keyList.size() - 2)).doubleValue());
      }

   }

   @Override
   public final void clear() {
      this.updateGap();
      // maxGap survives clear; the next put, with one key recorded, resets it to 0.
      super.clear();
      this.keys.clear();
   }

   @Override
   public final Object put(Object key, Object value) {
      // Once two keys are recorded they must be Doubles, or the cast in updateGap throws before
      // the entry is stored.
      this.keys.add(key);
      this.updateGap();
      return super.put(key, value);
   }
}
