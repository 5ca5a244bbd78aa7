/*
 * Shows a dialog with a single text field and a confirm button for editing a profile value. The
 * caller sets title, inputType, initialValue and owner before the view is built. Only inputType 1
 * is handled: the field is prefilled from initialValue, and on confirm the text is written to the
 * owning UserProfileActivity's name button and profile before the dialog closes.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alronor.mwb300.R;
import com.alronor.mwb300.UserProfileActivity;

public class ProfileEditDialog extends DialogFragment implements View.OnClickListener {
    public Button confirmButton;
    public EditText inputEdit;
    public TextView dialogTitle;
    public ProfileHost owner;
    public String title;
    public static ProfileEditDialog current = null;
    public Object initialValue;
    public int inputType;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        requireDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.profile_dialog, container);
        dialogTitle = (TextView)view.findViewById(R.id.dialog_title);
        confirmButton = (Button)view.findViewById(R.id.set_btn);
        inputEdit = (EditText)view.findViewById(R.id.edittext);

        confirmButton.setOnClickListener(this);
        dialogTitle.setText(title);

        // Type 1 edits the user's name
        if (inputType == 1) {
            // initialValue must be a String or null here, or the cast throws ClassCastException.
            String nameStr = (String)initialValue;
            if(TextUtils.isEmpty(nameStr)) {
                inputEdit.setText("");
            } else {
                inputEdit.setText(nameStr);
            }
            // Puts the cursor after the existing text so that typing appends to it.
            inputEdit.setSelection(inputEdit.length());
        }


        inputEdit.requestFocus();


        // Asks the window to show the soft keyboard as soon as the dialog opens, together with the
        // focus request above.
        requireDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        return view;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Dismisses the instance stored in the static current field, which may be a different
        // instance from this one.
        if (current != null && current.isAdded())
            current.dismiss();
    }
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public final void onClick(View v) {
        if (v.equals(confirmButton)) {
            switch (inputType) {
                case 1:
                    // Any text is accepted, including an empty string.
                    String name = String.valueOf(inputEdit.getText().toString());
                    // owner must actually be a UserProfileActivity, or this cast throws.
                    UserProfileActivity activity = (UserProfileActivity) owner;
                    activity.nameButton.setText(name);
                    activity.nameButton.setTextColor(Color.parseColor("#181818"));
                    activity.profile.setName(name);
                    break;
                default:
                    break;
            }
            // The dialog closes for every inputType, so other types close without changing
            // anything.
            dismiss();
        }
    }

}
