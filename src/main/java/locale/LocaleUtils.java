package locale;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import java.util.Locale;

import com.alronor.mwb300.item.UnitItem;

/** Language, unit and display-size helpers that follow the phone's locale and screen. */
public final class LocaleUtils {
    /** The screen width, in dp, that the layouts' sizes were made for. */
    private static final float BASE_WIDTH_DP = 360f;

    private LocaleUtils() {
    }

    /** 0 when the phone's language is Korean, otherwise 1 (English). */
    public static int getLocaleType() {
        return "ko".equals(Locale.getDefault().getLanguage()) ? 0 : 1;
    }

    /** 0 for metric units; 1 where the country uses imperial units (US, Liberia, Myanmar). */
    public static int getUnitMode() {
        String country = Locale.getDefault().getCountry();
        return "US".equals(country) || "LR".equals(country) || "MM".equals(country) ? 1 : 0;
    }

    /** Speed in km/h, or mph when the unit item's speed unit is imperial. */
    public static float convertSpeed(UnitItem unit, float kmh) {
        return unit.getSPEED().getPos() == 0 ? kmh : kmh * 0.621371f;
    }

    /** Distance in km, or miles when the unit item's length unit is imperial. */
    public static float convertDistance(UnitItem unit, float km) {
        return unit.getLENGTH().getPos() == 0 ? km : km * 0.621371f;
    }

    /** Altitude in metres, or feet when the unit item's length unit is imperial. */
    public static int convertAltitude(UnitItem unit, int metres) {
        return unit.getLENGTH().getPos() == 0 ? metres : toDisplayValue(metres);
    }

    /** Metres to whole feet. */
    public static int toDisplayValue(int metres) {
        return (int) Math.round(metres / 0.3048d);
    }

    /** Kilograms to whole pounds. */
    public static int convertWeightUnit(int kg) {
        return (int) Math.round(kg * 2.20462d);
    }

    /** dp to pixels on this screen. */
    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** Text and stroke sizes scale with the screen width against the 360 dp design width. */
    public static float getTextScale(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels / metrics.density / BASE_WIDTH_DP;
    }

    /** Today's date and time as DateUtils shows them for the given format flags. */
    public static String getLocalizedText(Context context, int flags) {
        return DateUtils.formatDateTime(context, System.currentTimeMillis(), flags);
    }

    /** Blinks the view (fades out and in, repeating) until its animation is cleared. */
    public static void startBlinkAnimation(View view) {
        Animation blink = new AlphaAnimation(1.0f, 0.0f);
        blink.setDuration(500);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(Animation.INFINITE);
        view.startAnimation(blink);
    }
}
