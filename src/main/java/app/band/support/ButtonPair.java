/*
 * Bundles two buttons into one immutable pair; setSelectorState in DetailSettingActivity receives
 * these pairs.
 */
package app.band.support;

import android.widget.Button;

public final class ButtonPair {
   public final Button firstButton;
   public final Button secondButton;

   public ButtonPair(Button firstButton, Button secondButton) {
      this.firstButton = firstButton;
      this.secondButton = secondButton;
   }
}
