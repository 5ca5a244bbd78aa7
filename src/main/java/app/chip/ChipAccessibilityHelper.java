/*
 * Presents a chip to accessibility services as up to two virtual views: the chip and, when shown,
 * its close icon. collectVirtualViews decides which ids exist, and populateNodeForVirtualView
 * fills each node with a description and bounds, plus a click action and enabled state for the
 * icon.
 */
package app.chip;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import app.accessibility.NodeAction;
import app.accessibility.NodeInfoWrapper;
import app.widget.VirtualViewTouchHelper;

import com.google.android.material.chip.Chip;
import com.alronor.mwb300.R;

import java.util.ArrayList;

public final class ChipAccessibilityHelper extends VirtualViewTouchHelper {
   public final Chip chip;

   public ChipAccessibilityHelper(Chip chip, Chip host) {
      super(host);
      this.chip = chip;
   }

   // Virtual view 0 is the chip itself, 1 is its close icon.
   @Override
   public final void collectVirtualViews(ArrayList ids) {
      ids.add(Integer.valueOf(0));
      Rect emptyBounds = Chip.v_3;
      Chip chip = this.chip;
      if(chip.d()) {
         ChipStateDrawable chipDrawable = chip.f;
         // Id 1 is added only when chip.d() is true, the chip drawable exists with its close icon
         // visible, and chip.i is set.
         if(chipDrawable != null && chipDrawable.closeIconVisible && chip.i != null) {
            ids.add(Integer.valueOf(1));
         }
      }
   }

   @Override
   public final void populateNodeForVirtualView(int virtualViewId, NodeInfoWrapper node) {
      AccessibilityNodeInfo info = node.info;
      CharSequence emptyText = "";
      if(virtualViewId == 1) {
         Chip chip = this.chip;
         CharSequence closeIconDescription = chip.getCloseIconContentDescription();
         if(closeIconDescription != null) {
            info.setContentDescription(closeIconDescription);
         } else {
            CharSequence text = chip.getText();
            // Without a custom description, a string resource is formatted with the chip text, or
            // with an empty string when the chip has none, and then trimmed.
            info.setContentDescription(chip.getContext().getString(R.string.mtrl_chip_close_icon_content_description, !TextUtils.isEmpty(text) ? text : emptyText).trim());
         }

         info.setBoundsInParent(Chip.b(chip));
         node.addAction(NodeAction.CLICK);
         info.setEnabled(chip.isEnabled());
      } else {
         // Any id other than 1 gets an empty description and the Chip.v_3 bounds.
         info.setContentDescription("");
         info.setBoundsInParent(Chip.v_3);
      }
   }
}
