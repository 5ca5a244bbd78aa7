package app.sync;

/** Run once the band service is bound (TBServiceManager.syncTask). */
public interface SyncTask {
    void onSyncComplete();
}
