package app.ota;

/** Marks the history screen's period-tab listener (DetailModeCallbacks), which PeriodTabView calls back. */
public interface ChartCallbacks {
}
