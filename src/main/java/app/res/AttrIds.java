/*
 * Holds two fixed int arrays, primaryAttrIds and secondaryAttrIds, as shared static constants.
 */
package app.res;

public abstract class AttrIds {
   public static final int[] primaryAttrIds = new int[]{2130969075, 2130969432};
   public static final int[] secondaryAttrIds = new int[]{16842931, 2130969089, 2130969090, 2130969091, 2130969140, 2130969150, 2130969151};
}
