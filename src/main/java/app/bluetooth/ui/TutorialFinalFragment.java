/*
 * Last tutorial page: it reads the band UUID and, on first launch only, the band-change flag from
 * its arguments, then shows a fixed image and a start button. The button's listener and the
 * activity-result launcher are both built with this fragment.
 */
package app.bluetooth.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.ClickListeners;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.alronor.mwb300.R;

import app.input.CallbackDispatcher;
import app.util2.AppUtils;

public class TutorialFinalFragment extends Fragment {
    public static final int DEFAULT_POSITION = 0;
    public boolean bandChanged;
    public String bandUuid;
    public final ActivityResultLauncher resultLauncher;
    public final ClickListeners startClickListener;
    public View rootView;

    public TutorialFinalFragment() {
        this.bandChanged = false;
        this.startClickListener = new ClickListeners(6, this);
        // Registering in the constructor meets the rule that registerForActivityResult be called
        // before the fragment is created.
        this.resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CallbackDispatcher(4, this));
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Bundle bundle2 = getArguments();
        if (bundle2 != null) {
            this.bandUuid = bundle2.getString("alronor.band.uuid");
            // Outside first launch, bandChanged stays false even if the argument is true.
            if (AppUtils.isAppFirstLaunch(getActivity())) {
                this.bandChanged = bundle2.getBoolean("alronor.band.change");
            }
        }
        this.rootView = layoutInflater.inflate(R.layout.tutorial_final_fragment, viewGroup, false);
        ((ImageView) this.rootView.findViewById(R.id.tutorial_image)).setBackgroundResource(R.drawable.title_u);
        ((Button) this.rootView.findViewById(R.id.start_button)).setOnClickListener(this.startClickListener);
        return this.rootView;
    }
}
