/*
 * Reports picker results: onSettingUpdated with index, label and value; onValueChanged with s and
 * i.
 */
package app.dialog;

public interface PickerResultListener
{
    void onSettingUpdated(int index, String label, String value);

    void onValueChanged(String s, int i);
}
