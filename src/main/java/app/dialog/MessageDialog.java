package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alronor.mwb300.R;

/**
 * Two uses: with only an activity it shows a message with the firmware transfer progress
 * (textView is the message); with a flag it is the update alert, whose textView is its confirm
 * button (flag true: new app version in the store, false: band firmware update).
 */
public class MessageDialog extends Dialog {
    public final View textView;
    public final View progressBar;
    public final TextView percentText;
    public OnUpdateConfirmListener listener;

    public MessageDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.message_dialog);
        textView = findViewById(R.id.message);
        progressBar = findViewById(R.id.progress);
        percentText = (TextView) findViewById(R.id.percent);
        findViewById(R.id.ok_btn).setVisibility(View.GONE);
    }

    public MessageDialog(Activity activity, boolean isVisible) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.message_dialog);
        ((TextView) findViewById(R.id.message)).setText(isVisible ? R.string.update_app_message : R.string.update_firmware_message);
        textView = findViewById(R.id.ok_btn);
        progressBar = findViewById(R.id.progress);
        percentText = (TextView) findViewById(R.id.percent);
        progressBar.setVisibility(View.GONE);
        percentText.setVisibility(View.GONE);
    }
}
