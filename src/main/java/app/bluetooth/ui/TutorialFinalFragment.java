package app.bluetooth.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.z2_2;
import androidx.fragment.app.q_2;
import androidx.fragment.app.u_2;

import com.alronor.mwb300.R;

import app.input.CallbackDispatcher;
import app.result.ResultContract;
import app.util2.AppUtils;

/**
 * Last tutorial page. It reads the band uuid and change flag from its arguments and wires the
 * start button.
 */
public class TutorialFinalFragment extends u_2 {
    public static final int DEFAULT_POSITION = 0;
    public boolean bandChanged;
    public String bandUuid;
    public final q_2 resultLauncher;
    public final z2_2 startClickListener;
    public View rootView;

    public TutorialFinalFragment() {
        this.bandChanged = false;
        this.startClickListener = new z2_2(6, this);
        ResultContract resultContract = new ResultContract(2);
        this.resultLauncher = (q_2) U(new CallbackDispatcher(4, this), resultContract);
    }

    @Override
    public final View D(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Bundle bundle2 = this.h;
        if (bundle2 != null) {
            this.bandUuid = bundle2.getString("alronor.band.uuid");
            // bandChanged comes from the arguments only on first launch. Otherwise, or with no
            // arguments, it keeps the constructor's false.
            if (AppUtils.isFirstLaunch(k())) {
                this.bandChanged = bundle2.getBoolean("alronor.band.change");
            }
        }
        this.rootView = layoutInflater.inflate(R.layout.tutorial_final_fragment, viewGroup, false);
        ((ImageView) this.rootView.findViewById(R.id.tutorial_image)).setBackgroundResource(R.drawable.title_u);
        ((Button) this.rootView.findViewById(R.id.start_button)).setOnClickListener(this.startClickListener);
        return this.rootView;
    }
}
