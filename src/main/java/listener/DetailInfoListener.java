package listener;

/** Told which point sits under a detail chart's centre marker: its x, the 1-based item index. */
public interface DetailInfoListener {
    void onUpdateDetailInfo(double x);
}
