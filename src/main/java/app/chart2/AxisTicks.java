/*
 * Computes evenly spaced axis tick values between two bounds. The step is rounded to 1, 2, 5 or 10
 * times a power of ten, and both ends are snapped to multiples of it. Each value is then cut to
 * five fraction digits through a shared NumberFormat.
 */
package app.chart2;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;

public abstract class AxisTicks {
   public static final NumberFormat numberFormat;

   static {
      numberFormat = NumberFormat.getNumberInstance();
   }

   public static ArrayList computeTicks(double start, double end, int count) {
      ArrayList ticks = new ArrayList();
      // A count of zero or below yields an empty list.
      if(count <= 0) {
         return ticks;
      } else {
         NumberFormat format = numberFormat;
         format.setMaximumFractionDigits(5);
         double[] range;
         // When the bounds are closer than about 1e-7 the step is zero; tickCount then rounds 0/0,
         // which Math.round turns into 0, so the list holds start alone.
         if(Math.abs(start - end) < 1.0000000116860974E-7D) {
            range = new double[]{start, start, 0.0D};
         } else {
            double low;
            boolean descending;
            if(start > end) {
               low = end;
               descending = true;
            } else {
               low = start;
               start = end;
               descending = false;
            }

            // start now holds the upper bound; round the step to 1, 2, 5 or 10 times a power of ten
            double rawStep = Math.abs(low - start) / (double)count;
            int exponent = (int)Math.floor(Math.log10(rawStep));
            double fraction = Math.pow(10.0D, (double)(-exponent)) * rawStep;
            if(fraction > 5.0D) {
               fraction = 10.0D;
            } else if(fraction > 2.0D) {
               fraction = 5.0D;
            } else if(fraction > 1.0D) {
               fraction = 2.0D;
            }

            double step = Math.pow(10.0D, (double)exponent) * fraction;
            // The small tolerance stops a bound that sits a hair off a multiple from shifting by a
            // whole step. Example: 3 to 97 with count 5 gives rawStep 18.8, step 20, first 20 and
            // last 80.
            double first = Math.ceil(low / step - 1.0000000116860974E-7D) * step;
            double last = Math.floor(start / step + 1.0000000116860974E-7D) * step;
            if(descending) {
               // Descending input starts at the top and steps down, so 97 to 3 gives 80, 60, 40,
               // 20.
               range = new double[]{last, first, step * -1.0D};
            } else {
               range = new double[]{first, last, step};
            }
         }

         int tickCount = (int)Math.round((range[1] - range[0]) / range[2]) + 1;

         for(int index = 0; index < tickCount; ++index) {
            double origin = range[0];
            double value = (double)index * range[2] + origin;

            try {
               // Round to at most five fraction digits.
               value = format.parse(format.format(value)).doubleValue();
            } catch (ParseException e) {
            }

            ticks.add(Double.valueOf(value));
         }

         return ticks;
      }
   }
}
