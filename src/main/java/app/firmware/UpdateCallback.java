package app.firmware;

/** Told by BaseBandActivity.checkFirmwareUpdate when the band's model cannot be updated. */
public interface UpdateCallback {
    void onSkipped();
}
