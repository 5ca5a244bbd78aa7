/*
 * Wraps an InputConnection so that committed rich content goes first to the CallbackDispatcher and
 * reaches the wrapped connection only when the dispatcher returns false.
 */
package app.input;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import app.holder.TaggedValue;

public final class ContentCommitConnection extends InputConnectionWrapper {

    public final CallbackDispatcher callback;

    public ContentCommitConnection(InputConnection connection, CallbackDispatcher callback) {
        // Passing false makes the wrapper immutable, so setTarget cannot swap the wrapped
        // connection later.
        super(connection, false);
        this.callback = callback;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int i, Bundle bundle) {
        // Below API 25, or when the info is null, the dispatcher receives null; otherwise it
        // receives the info wrapped and tagged 11.
        TaggedValue content = inputContentInfo != null && Build.VERSION.SDK_INT >= 25
                ? new TaggedValue(11, new InputContentInfoWrapper(inputContentInfo))
                : null;

        if (this.callback.commitContent(content, i, bundle)) {
            return true;
        }
        return super.commitContent(inputContentInfo, i, bundle);
    }
}
