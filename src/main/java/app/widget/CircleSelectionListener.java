package app.widget;

/** Selection listener a CircleAni accepts (the view ignores it). */
public interface CircleSelectionListener {
}
