package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alronor.mwb300.R;

/**
 * A question with OK and cancel buttons (firmware update offer, deleting downloaded firmware).
 * The owner wires the buttons with DialogButtonListener, which calls listener.
 */
public class ConfirmDialog extends Dialog {
    public final TextView messageView;
    public final Button positiveButton;
    public final Button negativeButton;
    public OnUpdateDialogListener listener;

    public ConfirmDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.confirm_dialog);
        messageView = (TextView) findViewById(R.id.message);
        positiveButton = (Button) findViewById(R.id.ok_btn);
        negativeButton = (Button) findViewById(R.id.cancel_btn);
    }
}
