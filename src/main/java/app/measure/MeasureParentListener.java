package app.measure;

/** Marks the history screen that hosts a detail fragment (DetailModeParentActivity). */
public interface MeasureParentListener {
}
