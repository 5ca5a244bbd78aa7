/*
 * Holds an IndexedArray of observers and a static FusedLocationProvider created with argument 1;
 * the a override resets the array's size to zero when it holds no entries.
 */
package app.viewmodel;

import app.collection.IndexedArray;
import app.common.FusedLocationProvider;

import androidx.activity.OutlinedHelpers;
import androidx.lifecycle.h0_2;

public final class ObserverViewModel extends h0_2 {
   public static final FusedLocationProvider sharedFactory;
   public final IndexedArray observers = new IndexedArray();

   static {
      sharedFactory = new FusedLocationProvider(1);
   }

   @Override
   public final void a() {
      IndexedArray array = this.observers;
      int count = array.size;
      if(count > 0) {
         OutlinedHelpers.p(array.values[0]);
         throw null;
      } else {
         Object[] values = array.values;

         for(int index = 0; index < count; ++index) {
            values[index] = null;
         }

         array.size = 0;
      }
   }
}
