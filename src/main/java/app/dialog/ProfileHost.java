package app.dialog;

/**
 * The screen that owns a ProfileEditDialog; the dialog writes the edited name back into it.
 */
public interface ProfileHost {
}
