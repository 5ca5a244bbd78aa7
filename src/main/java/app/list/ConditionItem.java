package app.list;

/**
 * One row of the home condition list: icons, title, value text, unit, goal and sub value.
 */
public final class ConditionItem {
    public final int iconRes;
    public final int iconRes2;
    public final String name;
    public final String value;
    public final String unit;
    public final int goal;
    public final String subValue;

    public ConditionItem(int iconRes, int iconRes2, String name, String value, String unit, int goal, String subValue) {
        this.iconRes = iconRes;
        this.iconRes2 = iconRes2;
        this.name = name;
        this.value = value;
        this.unit = unit;
        this.goal = goal;
        this.subValue = subValue;
    }
}
