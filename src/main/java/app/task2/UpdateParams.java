/*
 * Bundles what VersionCheckCallback learned about an available update so it can be handed to
 * MarketVersionTask and read later by UpdateDialogListener.
 */
package app.task2;

public final class UpdateParams {
    public final VersionCheckCallback owner;
    public final boolean appForced;
    public final boolean fwForced;
    public final boolean existFwData;
    public final String firmwareUrl;
    public final String fileName;
    public final String versionName;
    public final int fwType;
    /**
     * Null when no entry in the version list had a firmware_desc object.
     */
    public final StringBuilder description;

    public UpdateParams(VersionCheckCallback owner, boolean appForced, boolean fwForced, boolean existFwData, String firmwareUrl, String fileName, String versionName, int fwType, StringBuilder description) {
        this.owner = owner;
        this.appForced = appForced;
        this.fwForced = fwForced;
        this.existFwData = existFwData;
        this.firmwareUrl = firmwareUrl;
        this.fileName = fileName;
        this.versionName = versionName;
        this.fwType = fwType;
        this.description = description;
    }
}
