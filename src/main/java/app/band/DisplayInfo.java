package app.band;

import android.content.Context;
import android.view.Display;
import android.view.View;

public final class DisplayInfo {

    public Display display;        // 디스플레이 정보
    public float scale;            // 비율
    public View view;
    public int bgPadding;          // padding around the screenshot picture

    /**
     * All fields stay null, and scale stays 0, until the caller assigns them.
     */
    public DisplayInfo(final Context context) {
    }
}
