/*
 * Fragment that shows the heart-rate zone explanation for an exercise. onCreateView reads the
 * mode, zone boundaries, history JSON and real-time flag from its arguments. It fills the tip text
 * with one of two explanations plus a shared third line, asks BandPreferences for the heart-beat
 * list, and formats the zone boundaries into two texts.
 */
package app.measure2;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import com.alronor.mwb300.R;

public class HeartBeatExerciseFragment extends Fragment {
    public View rootView;
    public int mode;
    public TextView karvonenText;
    public TextView karvonenText2;
    public TextView tipText;
    /**
     * Zone boundaries used by both karvonen texts; when non-empty, the array needs at least five
     * entries, since indices 0 to 4 are read.
     */
    public double[] karvonenInfo;
    public String historyJson;
    public boolean realTime;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.exercise_sub_heartbeat, container, false);
        Bundle bundle = this.getArguments();
        // Without arguments every field keeps its default: mode 0, no zones, no history and not
        // real time, so both zone texts become empty.
        if (bundle != null) {
            this.mode = bundle.getInt("extra.exercise.mode");
            this.karvonenInfo = bundle.getDoubleArray("exercise.heart.karvonen.info");
            this.historyJson = bundle.getString("exercise.history.heart.json");
            this.realTime = bundle.getBoolean("exercise.real.time.heart");
        }
        this.karvonenText = (TextView) this.rootView.findViewById(R.id.karvonen_text);
        this.karvonenText2 = (TextView) this.rootView.findViewById(R.id.karvonen_text2);
        this.tipText = (TextView) this.rootView.findViewById(R.id.hearbeat_tip);
        boolean isRealTime = this.realTime;
        AppLog.log("isRealTime = " + isRealTime, 4);
        AppLog.trace();
        SpannableStringBuilder sb;
        if (isRealTime) {
            sb = new SpannableStringBuilder(getString(R.string.heartbeat_sub_explanation2_1));
        } else {
            sb = new SpannableStringBuilder(getString(R.string.heartbeat_sub_explanation2));
        }
        sb.append("\n");
        sb.append(getString(R.string.heartbeat_sub_explanation3));
        this.tipText.setText(sb);
        // Stored history JSON takes precedence; otherwise the list for the current mode is
        // requested.
        if (!TextUtils.isEmpty(this.historyJson)) {
            BandPreferences.parseExerciseHeartBeatList(getActivity(), this.historyJson);
        } else {
            BandPreferences.getExerciseHeartBeatList(getActivity(), this.mode);
        }
        // Boundaries are truncated to int and passed from the highest index down as 4, 3, 3, 2, 2,
        // 1, so indices 3 and 2 each appear twice. For example, {100,120,140,160,180} gives 180,
        // 160, 160, 140, 140, 120.
        this.karvonenText.setText(((this.karvonenInfo == null) || (this.karvonenInfo.length <= 0)) ? "" : getString(R.string.exercise_mode_ppg_comment1,
                (int) this.karvonenInfo[4],
                (int) this.karvonenInfo[3],
                (int) this.karvonenInfo[3],
                (int) this.karvonenInfo[2],
                (int) this.karvonenInfo[2],
                (int) this.karvonenInfo[1]));
        // The second text continues the sequence with indices 1, 0, 0; with the example above,
        // that is 120, 100, 100.
        this.karvonenText2.setText(((this.karvonenInfo == null) || (this.karvonenInfo.length <= 0)) ? "" : getString(R.string.exercise_mode_ppg_comment2,
                (int) this.karvonenInfo[1],
                (int) this.karvonenInfo[0],
                (int) this.karvonenInfo[0]));
        return this.rootView;
    }

    // Lifecycle callback with no extra work; only sets the base class's call flag.
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
