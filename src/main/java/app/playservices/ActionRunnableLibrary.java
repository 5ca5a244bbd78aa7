package app.playservices;

/*
 * Library-only code that R8 merged into ActionRunnable: no served package holds its types and no
 * app code reaches it, so it was taken out of that class and kept here, verbatim, out of the build.
 */
final class ActionRunnableLibrary {
    // from ActionRunnable.java, lines 86-101 of the first commit
            case 1:
                k_2 picker = (k_2) target;
                if (!picker.c0.v) {
                    o0_2 layoutManager = picker.c0.m;
                    // Without a layout manager the scroll is skipped and an error is logged
                    // instead of throwing.
                    if (layoutManager == null) {
                        Log.e("RecyclerView", "Cannot smooth scroll without a LayoutManager set. Call setLayoutManager with a non-null argument.");
                        return;
                    } else {
                        layoutManager.s0(picker.c0, value);
                        return;
                    }
                }
                return;

}
