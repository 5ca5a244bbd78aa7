package app.setting;

/**
 * Listener of IntervalSettingView's interval buttons; the view hands the chosen interval to the
 * detail-settings screen behind it (SettingChangeListener).
 */
public interface SettingCallback {
}
