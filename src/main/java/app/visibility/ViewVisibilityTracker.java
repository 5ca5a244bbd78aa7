package app.visibility;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Map;
import java.util.WeakHashMap;

// Re-checks the registered views on every layout pass and reports when their shown state changes.
public final class ViewVisibilityTracker
    implements ViewTreeObserver.OnGlobalLayoutListener, View.OnAttachStateChangeListener {

  /**
   * Weak keys let a dropped view disappear from the map. Callers must add each view with its
   * starting state, because onGlobalLayout only updates existing keys.
   */
  public final WeakHashMap<View, Boolean> viewStates = new WeakHashMap();

  @Override
  public void onViewDetachedFromWindow(View v) {}

  @Override
  public void onViewAttachedToWindow(View v) {
    // Each attach adds this listener to the view's current tree observer.
    v.getViewTreeObserver().addOnGlobalLayoutListener(this);
  }

  /**
   * Only does work below API 28. Sends 16 for a view that became shown and 32 for a view
   * that became hidden, then stores the new state.
   */
  @Override
  public void onGlobalLayout() {
    if (Build.VERSION.SDK_INT < 28) {
      for (Map.Entry<View, Boolean> entry : viewStates.entrySet()) {
        View view = entry.getKey();
        boolean wasVisible = entry.getValue();
        // A view counts as shown only if it and its ancestors are visible and its window is
        // visible too.
        boolean isVisible = view.isShown() && view.getWindowVisibility() == View.VISIBLE;
        if (wasVisible != isVisible) {
          ViewAccessibility.notifyStateChanged(view, isVisible ? 16 : 32);
          // Putting a value for an existing key is not a structural change, so the loop over
          // entrySet keeps going.
          viewStates.put(view, isVisible);
        }
      }
    }
  }

}
