package app.widget;

/** Listener of ExerciseTabView's mode buttons; the tab view hands the mode to its host. */
public interface ExerciseButtonClickListener {
}
