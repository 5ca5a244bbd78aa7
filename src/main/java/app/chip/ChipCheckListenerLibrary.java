package app.chip;

/*
 * Library-only code that R8 merged into ChipCheckListener: no served package holds its types and no
 * app code reaches it, so it was taken out of that class and kept here, verbatim, out of the build.
 */
final class ChipCheckListenerLibrary {
    // from ChipCheckListener.java, lines 36-62 of the first commit
      case 0: {
         ChipGroup chipGroup = (ChipGroup)target;
         // While chipGroup.m is set, check changes are ignored.
         if(!chipGroup.m) {
            // With nothing checked and chipGroup.i set, the button is checked again and kept as
            // chipGroup.l.
            if(chipGroup.getCheckedChipIds().isEmpty() && chipGroup.i) {
               chipGroup.c(button.getId(), true);
               chipGroup.l = button.getId();
            } else {
               int id = button.getId();
               if(isChecked) {
                  int checkedId = chipGroup.l;
                  // When chipGroup.h is set, the previously recorded chip is unchecked first.
                  if(checkedId != -1 && checkedId != id && chipGroup.h) {
                     chipGroup.c(checkedId, false);
                  }

                  ChipGroup.a(chipGroup, id);
               } else if(chipGroup.l == id) {
                  ChipGroup.a(chipGroup, -1);
               }
            }
         }

         return;
      }
}
