/*
 * Bottle models keyed by label in VALUE_MAP, which the static block fills after the constants
 * exist.
 */
package app.ota;

import java.util.HashMap;

public enum WaterBottleModel {
    PWB_100(100, "PWB_100"),
    PWB_200(200, "PWB_200"),
    PWB_250(250, "PWB_250"),
    PWB_400(400, "PWB_400"),
    PWB_500(500, "PWB_500");

    public final int value;
    public final String label;

    WaterBottleModel(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public static final HashMap VALUE_MAP = new HashMap(values().length);

    static {
        for (WaterBottleModel model : values()) {
            VALUE_MAP.put(model.label, model.value);
        }
    }

    /**
     * modelToValue("PWB_250") returns 250; a label with no entry unboxes null and throws
     * NullPointerException.
     */
    public static int modelToValue(String model) {
        return (Integer) VALUE_MAP.get(model);
    }
}
