package app.bluetooth.ui;

import com.alronor.mwb300.R;

/**
 * If these are read with obtainStyledAttributes, values come back by array position, so reordering
 * shifts every index.
 */
public abstract class ThemeAttrs {
    public static final int[] dimenAttrs = {R.attr.lm2_sdk_ui_item_height, R.attr.lm2_sdk_ui_item_width};
    public static final int[] themeAttrs = {R.attr.lm2_sdk_ui_adjustCompoundDrawable, R.attr.lm2_sdk_ui_blockShadow, R.attr.lm2_sdk_ui_card_back_color, R.attr.lm2_sdk_ui_card_back_half_color, R.attr.lm2_sdk_ui_card_back_selector_color, R.attr.lm2_sdk_ui_text_color_normal, R.attr.lm2_sdk_ui_text_color_selected, R.attr.lm2_sdk_ui_unit_stroke_color_normal, R.attr.lm2_sdk_ui_unit_stroke_color_selected, R.attr.lm2_sdk_ui_value_text_color, R.attr.lm2_sdk_ui_weather_text_color};
}
