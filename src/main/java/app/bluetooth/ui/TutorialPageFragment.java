/*
 * One of the first five tutorial pages. onCreate reads the position, band UUID and band name from
 * the arguments. onCreateView inflates the layout, loads a fade animation and, switched on
 * position, picks an image and tip text by band UUID and, on some pages, by the locale type from
 * LocaleUtils. Every branch writes both through setTip. Page 0 starts its fade at once;
 * PageCallback replays the fade through the imageView and fadeAnimation fields when a page is
 * selected, so those fields must be set before selection.
 */
package app.bluetooth.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alronor.mwb300.R;

import app.band.prefs.AppLog;
import locale.LocaleUtils;
import app.util2.AppUtils;

public class TutorialPageFragment extends Fragment {

    public View rootView;
    /**
     * Page index 0 to 4, or 0 when no arguments were given.
     */
    public int position;
    /**
     * Filled into the tip_mwb format string on page 0.
     */
    public String bandName;
    /**
     * Every branch of pages 0 to 2, and page 4 in locale type 0, calls equalsIgnoreCase on this,
     * so it must be non-null there.
     */
    public String bandUuid;

    /**
     * These three are null until onCreateView runs.
     */
    public ImageView imageView;
    public TextView textView;
    public Animation fadeAnimation;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.position = getArguments() != null ? getArguments().getInt("position") : 0;
        if (getArguments() != null) {
            this.bandUuid = getArguments().getString("alronor.band.uuid");
            this.bandName = getArguments().getString("alronor.band.name");
        }
        AppLog.debug(">>>>>>>>mBandName = " + this.bandName);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {

        AppLog.log(">>>>>>>>mBandName = " + this.bandName, 4);
        this.rootView = inflater.inflate(R.layout.toturial_fragment_layout, viewGroup, false);
        this.imageView = (ImageView) this.rootView.findViewById(R.id.tutorial_image);
        this.textView = (TextView) this.rootView.findViewById(R.id.tutorial_text);

        // loadAnimation returns a new instance, so each page animates on its own.
        this.fadeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.image_alpha);

        // resId starts as the position for the switch; branches that choose an image by locale
        // then reuse it for the drawable id, which works because the switch value is read once.
        int resId = position;
        CharSequence text;
            // locale type 0 and 2 select the localized tutorial images
            switch (resId) {
                case 0:
                    // An unknown UUID leaves the layout's own image and text, though the fade
                    // below still starts.
                    if (bandUuid.equalsIgnoreCase("PWB_200")) {
                        // PWB_200 and PWB_250 format the band name into tip_mwb; PWB_100 uses its
                        // own tip, and PWB_400 and PWB_500 share another.
                        setTip(R.drawable.tutorial_png, String.format(getString(R.string.tutorial_tip_mwb), bandName));
                    } else if (bandUuid.equalsIgnoreCase("PWB_100")) {
                        setTip(R.drawable.tutorial_u_png, getString(R.string.tutorial_tip_u_01));
                    } else if (bandUuid.equalsIgnoreCase("PWB_250")) {
                        setTip(R.drawable.tutorial_band, String.format(getString(R.string.tutorial_tip_mwb), bandName));
                    } else if (bandUuid.equalsIgnoreCase("PWB_400")) {

                        setTip(R.drawable.tutorual400_1, getString(R.string.tutorial_tip_01));
                    } else if (bandUuid.equalsIgnoreCase("PWB_500")) {

                        setTip(R.drawable.tutorual500_1, getString(R.string.tutorial_tip_01));
                    }

                    // Only page 0 starts the fade here; later pages get it from the pager listener
                    // when selected.
                    this.imageView.startAnimation(this.fadeAnimation);
                    break;
                case 1:
                    // Page 1 pairs a per-model connect image with tip_02, except PWB_100, which
                    // has its own tip.
                    if (bandUuid.equalsIgnoreCase("PWB_200")) {
                        setTip(R.drawable.connect_tu, getString(R.string.tutorial_tip_02));
                    } else if (bandUuid.equalsIgnoreCase("PWB_100")) {
                        setTip(R.drawable.connect_tu_u, getString(R.string.tutorial_tip_u_02));
                    } else if (bandUuid.equalsIgnoreCase("PWB_250")) {
                        setTip(R.drawable.tutorial_product, getString(R.string.tutorial_tip_02));
                    } else if (bandUuid.equalsIgnoreCase("PWB_400")) {

                        setTip(R.drawable.tutorual400_2, getString(R.string.tutorial_tip_02));
                    } else if (bandUuid.equalsIgnoreCase("PWB_500")) {

                        setTip(R.drawable.tutorual500_2, getString(R.string.tutorial_tip_02));
                    }
                    break;
                case 2:
                    text = null;
                    // PWB_200 and PWB_250 share one image in every locale.
                    if (bandUuid.equalsIgnoreCase("PWB_200") || bandUuid.equalsIgnoreCase("PWB_250")) {
                        // All branches of this page build the same text from refresh_txt and
                        // tip_03; only the image varies.
                        setTip(R.drawable.tutorial_urban, AppUtils.buildImageSpanText(R.drawable.refresh_txt, getActivity(), getString(R.string.tutorial_tip_03)));
                    } else if (bandUuid.equalsIgnoreCase("PWB_400")) {

                        // Locale type 0 gets the model's own image, type 2 gets home_tu_zh and any
                        // other type gets home_tu_en; for example, type 1 fails both tests and
                        // lands on home_tu_en.
                        if (LocaleUtils.getLocaleType() == 0) {
                            text = AppUtils.buildImageSpanText(R.drawable.refresh_txt, getActivity(), getString(R.string.tutorial_tip_03));
                            resId = R.drawable.tutorual400_3;
                        } else if (LocaleUtils.getLocaleType() != 2) {
                            text = AppUtils.buildImageSpanText(R.drawable.refresh_txt, getActivity(), getString(R.string.tutorial_tip_03));
                            resId = R.drawable.home_tu_en;
                        } else {
                            text = AppUtils.buildImageSpanText(R.drawable.refresh_txt, getActivity(), getString(R.string.tutorial_tip_03));
                            resId = R.drawable.home_tu_zh;
                        }

                        setTip(resId, text);

                    } else if (bandUuid.equalsIgnoreCase("PWB_500")) {

                        // Same choice as PWB_400, with the PWB_500 image for locale type 0.
                        if (LocaleUtils.getLocaleType() == 0) {
                            text = AppUtils.buildImageSpanText(R.drawable.refresh_txt, getActivity(), getString(R.string.tutorial_tip_03));
                            resId = R.drawable.tutorual500_3;

                        } else if (LocaleUtils.getLocaleType() != 2) {
                            text = AppUtils.buildImageSpanText(R.drawable.refresh_txt, getActivity(), getString(R.string.tutorial_tip_03));
                            resId = R.drawable.home_tu_en;
                        } else {
                            text = AppUtils.buildImageSpanText(R.drawable.refresh_txt, getActivity(), getString(R.string.tutorial_tip_03));
                            resId = R.drawable.home_tu_zh;
                        }

                        setTip(resId, text);

                    } else if (bandUuid.equalsIgnoreCase("PWB_100")) {
                        // Tests run 0, then 2, then the rest, giving home_tu_u, home_tu_u_zh or
                        // home_tu_u_en.
                        if (LocaleUtils.getLocaleType() == 0) {
                            text = AppUtils.buildImageSpanText(R.drawable.refresh_txt, getActivity(), getString(R.string.tutorial_tip_03));
                            resId = R.drawable.home_tu_u;
                        } else if (LocaleUtils.getLocaleType() == 2) {
                            text = AppUtils.buildImageSpanText(R.drawable.refresh_txt, getActivity(), getString(R.string.tutorial_tip_03));
                            resId = R.drawable.home_tu_u_zh;
                        } else {
                            text = AppUtils.buildImageSpanText(R.drawable.refresh_txt, getActivity(), getString(R.string.tutorial_tip_03));
                            resId = R.drawable.home_tu_u_en;
                        }

                        setTip(resId, text);
                    }
                    break;
                case 3:
                    // Page 3 ignores the band and picks the swipe image by locale alone, with one
                    // tip for all.
                    if (LocaleUtils.getLocaleType() == 0) {
                        resId = R.drawable.tutorial_swipe;
                    } else if (LocaleUtils.getLocaleType() == 2) {
                        resId = R.drawable.swip_img_zh;
                    } else {
                        resId = R.drawable.swip_img_en;
                    }

                    setTip(resId, getString(R.string.tutorial_tip_04));
                    break;
                case 4:
                    // Only locale type 0 has model images for PWB_400 and PWB_500; every other
                    // case, in both outer branches, shows tutorial_exmode with tip_05.
                    if (LocaleUtils.getLocaleType() == 0) {
                        if (bandUuid.equalsIgnoreCase("PWB_400"))
                            setTip(R.drawable.tutorual400_5, getString(R.string.tutorial_tip_05));
                        else if (bandUuid.equalsIgnoreCase("PWB_500"))
                            setTip(R.drawable.tutorual500_5, getString(R.string.tutorial_tip_05));
                        else
                            setTip(R.drawable.tutorial_exmode, getString(R.string.tutorial_tip_05));
                    } else if (LocaleUtils.getLocaleType() != 2)
                        setTip(R.drawable.tutorial_exmode, getString(R.string.tutorial_tip_05));
                    else
                        setTip(R.drawable.tutorial_exmode, getString(R.string.tutorial_tip_05));
                    break;
                // Positions outside 0 to 4 keep the layout's defaults; the adapter builds position
                // 5 as a TutorialFinalFragment instead.
                default:
                    break;
            }


        return this.rootView;
    }

    /**
     * Changes image and text together; imageView and textView must already be set by onCreateView.
     */
    public final void setTip(int leftDrawable, CharSequence tipText) {
        this.imageView.setBackgroundResource(leftDrawable);
        this.textView.setText(tipText);
    }
}
