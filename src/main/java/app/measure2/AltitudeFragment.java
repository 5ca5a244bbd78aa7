/*
 * Builds the altitude panel of an exercise screen. It takes the exercise mode and an optional
 * history JSON from the fragment arguments, picks a metre or foot label, and picks a comment text.
 * It then loads altitude items either from that JSON or from the stored list for the mode. After
 * sorting the list, it shows the last item in the top value and the first item in the bottom
 * value, or 0 in both when there is nothing to show. The lifecycle overrides only call the
 * superclass.
 */
package app.measure2;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alronor.mwb300.R;
import com.alronor.mwb300.item.ExerciseAltitudeDbItem;
import com.alronor.mwb300.item.UnitItem;

import java.util.ArrayList;
import java.util.Collections;

import androidx.fragment.app.Fragment;
import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import locale.LocaleUtils;
import sorting.ComparatorByName;

public class AltitudeFragment extends Fragment {

    public String historyJson;
    public ArrayList<ExerciseAltitudeDbItem> altitudeList;
    public View rootView;
    public int exerciseMode;
    public TextView topTitleView;
    public TextView topValueView;
    public TextView bottomTitleView;
    public TextView bottomValueView;
    public TextView commentView;
    public UnitItem unit;

    public AltitudeFragment() {
        super();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        this.rootView = inflater.inflate(R.layout.exercise_sub_altitude, container, false);
        // Arguments are optional; without them exerciseMode stays 0 and historyJson stays null, so
        // the stored list for mode 0 is shown.
        if(this.getArguments() != null) {
            this.exerciseMode = this.getArguments().getInt("extra.exercise.mode");
            this.historyJson = this.getArguments().getString("exercise.history.altitude.json");
        }
        this.unit = BandPreferences.getUnitItem(this.getActivity());
        this.topTitleView = this.rootView.findViewById(R.id.top_title_view);
        this.topValueView = this.rootView.findViewById(R.id.top_value_view);
        this.bottomTitleView = this.rootView.findViewById(R.id.bottom_title_view);
        this.bottomValueView = this.rootView.findViewById(R.id.bottom_value_view);
        this.commentView = this.rootView.findViewById(R.id.altitude_comments);

        TextView altitudeViewUnit=this.rootView.findViewById(R.id.top_value_unit_view);
        TextView altitudeViewUnit2=this.rootView.findViewById(R.id.bottom_value_unit_view);

        // Metres only when a unit item exists and its length position is 0; a null unit or any
        // other position gives feet, for example position 1 gives "ft". convertAltitude below
        // receives the same unit, so number and label agree.
        String unitAltitude = "";
        if (unit != null && unit.getLENGTH().getPos() == 0)
            unitAltitude = "m";
        else
            unitAltitude = "ft";

        altitudeViewUnit.setText(unitAltitude);
        altitudeViewUnit2.setText(unitAltitude);

        AppLog.init();

        // The alternate comment appears only in exercise mode 3 when the preferences report that a
        // firmware update is needed; every other combination gets the standard comment.
        if(this.exerciseMode == 3 && BandPreferences.needsFirmwareUpdate(this.getActivity())) {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append(getString(R.string.exercise_altitude_comment2));
            this.commentView.setText(sb);
        } else {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append(getString(R.string.exercise_altitude_comment));
            this.commentView.setText(sb);
        }

        this.altitudeList = BandPreferences.getExerciseAltitudeList(this.getActivity(), this.exerciseMode);
        // A non-empty history JSON takes precedence, so the panel shows the recorded altitudes
        // from that JSON instead of the stored list for the current mode.
        if(!TextUtils.isEmpty(this.historyJson)) {
            this.altitudeList = BandPreferences.parseExerciseAltitudeList(this.getActivity(), this.historyJson);
        } else {
            this.altitudeList = BandPreferences.getExerciseAltitudeList(this.getActivity(), this.exerciseMode);
        }

        this.topTitleView.setText(this.getString(R.string.exercise_altitude_top_title));
        this.bottomTitleView.setText(this.getString(R.string.exercise_altitude_bottom_title));
        // Altitudes are cast to int before unit conversion, so a value of 12.9 becomes 12 first. A
        // null or empty list skips sorting and shows 0 for both values.
        if(this.altitudeList != null && this.altitudeList.size() > 0) {
            Collections.sort(this.altitudeList, new ComparatorByName(0x3, this));
            int firstAltitude = LocaleUtils.convertAltitude(this.unit, (int) this.altitudeList.get(0).getAltitude());
            int lastAltitude = LocaleUtils.convertAltitude(this.unit, (int) this.altitudeList.get(this.altitudeList.size() - 1).getAltitude());

            this.topValueView.setText(String.valueOf(lastAltitude));
            this.bottomValueView.setText(String.valueOf(firstAltitude));
        } else {
            this.topValueView.setText(String.valueOf(0));
            this.bottomValueView.setText(String.valueOf(0));
        }

        return this.rootView;
    }

    /**
     * These lifecycle overrides add nothing beyond the superclass calls.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
