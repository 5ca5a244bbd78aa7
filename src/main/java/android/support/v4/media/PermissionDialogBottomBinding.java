package android.support.v4.media;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's view binding of the permission dialog's bottom bar (R8 placed it in this package):
 * a root, b bar, c cancel text, d confirm text, e next, f deactivate text, g its row, h prev.
 */
public final class PermissionDialogBottomBinding {
    public final LinearLayout a;
    public final LinearLayout b;
    public final TextView c;
    public final TextView d;
    public final LinearLayout e;
    public final TextView f;
    public final LinearLayout g;
    public final LinearLayout h;

    public PermissionDialogBottomBinding(LinearLayout root, LinearLayout container, TextView cancel, TextView confirm, LinearLayout next,
               TextView deactive, LinearLayout deactiveContainer, LinearLayout prev) {
        this.a = root;
        this.b = container;
        this.c = cancel;
        this.d = confirm;
        this.e = next;
        this.f = deactive;
        this.g = deactiveContainer;
        this.h = prev;
    }
}
