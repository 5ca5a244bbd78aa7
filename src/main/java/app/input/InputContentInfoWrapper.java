/*
 * Adapts a platform InputContentInfo to the InputContent interface by delegating each accessor and
 * requestPermission to it.
 */
package app.input;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoWrapper implements InputContent {
    public final InputContentInfo info;

    /**
     * Builds the platform object directly, and that class exists only from API 25.
     */
    public InputContentInfoWrapper(Uri uri, ClipDescription clipDescription, Uri uri2) {
        this.info = new InputContentInfo(uri, clipDescription, uri2);
    }

    @Override
    public final void requestPermission() {
        this.info.requestPermission();
    }

    @Override
    public final Uri getLinkUri() {
        return this.info.getLinkUri();
    }

    @Override
    public final ClipDescription getDescription() {
        return this.info.getDescription();
    }

    /**
     * Returns the platform object itself, typed as Object.
     */
    @Override
    public final Object getInputContentInfo() {
        return this.info;
    }

    @Override
    public final Uri getContentUri() {
        return this.info.getContentUri();
    }

    /**
     * Takes an existing object; anything that is not an InputContentInfo throws
     * ClassCastException.
     */
    public InputContentInfoWrapper(Object inputContentInfo) {
        this.info = (InputContentInfo) inputContentInfo;
    }
}
