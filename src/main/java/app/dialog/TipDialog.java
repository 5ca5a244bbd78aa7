/*
 * Dialog fragment showing a title and a message, with a confirm button and an optional cancel
 * button. The static show method builds an instance, stores it in the static instance field, and
 * adds it by tag with commitAllowingStateLoss, so the commit is allowed even after state has been
 * saved. Confirm and cancel taps dismiss it, and so does pausing. onDestroy clears the static
 * reference only if it still points at this dialog.
 */
package app.dialog;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.alronor.mwb300.R;

public class TipDialog extends androidx.fragment.app.DialogFragment implements View.OnClickListener {

    public TextView tipText;
    public Button confirmButton, cancelButton;
    public String title;
    /**
     * Kept as Object, but onCreateView casts it to CharSequence, so only CharSequence values
     * display.
     */
    public Object message;
    public boolean cancelVisible = false;

    public static TipDialog instance;

    public static void show(FragmentManager fragmentManager, String title, CharSequence tip) {
        instance = new TipDialog();
        instance.title = title;
        instance.message = tip;
        // show sets cancelVisible to false, so this path never makes the cancel button visible.
        instance.setCancelVisible(false);
        fragmentManager.beginTransaction().add(instance, "TipDialog").commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent style is set in onCreate, before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.TransparentDialog);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {

        requireDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View v = inflater.inflate(R.layout.tip_dialog, container);

        confirmButton = (Button) v.findViewById(R.id.set_btn);
        cancelButton = (Button) v.findViewById(R.id.cancel_btn);
        tipText = (TextView) v.findViewById(R.id.tip_comment);

        TextView dialogTitle = v.findViewById(R.id.dialog_title);
        dialogTitle.setText(this.title);


        tipText.setText((CharSequence) message);

        androidx.activity.OutlinedHelpers.r(new StringBuilder("::::::::isCancelVisible : "), cancelVisible, 4);
        // The cancel button is only made visible here; otherwise it keeps the visibility set in
        // the layout.
        if(cancelVisible) {
            cancelButton.setVisibility(View.VISIBLE);
        }

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        return v;
    }

    @Override
    public final void onPause() {
        super.onPause();

        if (isAdded()) {
            dismiss();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public final void onClick(View v) {


        // With cancel visible, every click dismisses the dialog. Otherwise only the confirm and
        // cancel buttons do, and any other view returns early.
        if (cancelVisible) {

            if (v.equals(confirmButton)){

            }

            } else {
            if (v.equals(confirmButton)
                    || v.equals(cancelButton)) {

            } else {
                return;
            }
        }

        dismiss();

    }

    private void setCancelVisible(boolean state){
        cancelVisible =  state;
    }
}
