/*
 * Implements an action mode on top of an ActionBarContextView. Title, subtitle and custom view
 * calls are forwarded to that view, while a MenuModel built in the constructor holds the action
 * items. The instance registers itself as that menu's callback, so item selections reach
 * ActionModeCallback.onActionItemClicked and a menu close re-runs onPrepareActionMode through
 * invalidate. finish reports onDestroyActionMode at most once, guarded by the finished flag.
 */
package app.actionmode;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import app.menu.MenuModel;
import app.menu.MenuModelCallback;

import java.lang.ref.WeakReference;

public final class ActionModeImpl extends ActionModeBase implements MenuModelCallback {

	public final Context context;
	public final ActionBarContextView contextView;
	public final ActionModeCallback callback;
	public final MenuModel menu;
	public WeakReference<View> viewRef;
	public boolean finished;

	public ActionModeImpl(Context context,
												ActionBarContextView contextView,
												ActionModeCallback callback) {

		this.context = context;
		this.contextView = contextView;
		this.callback = callback;
		MenuModel menu = new MenuModel(contextView.getContext());
		menu.defaultShowAsAction = 1;
		this.menu = menu;
		// Registering here is what routes the menu's selection and close events to
		// onMenuItemSelected and onMenuClosed below.
		this.menu.callback = this;
	}

	@Override
	public final void setCustomView(View view) {
		contextView.setCustomView(view);
		// The view is held weakly so this mode does not keep it alive; passing null clears the
		// reference, and getCustomView then returns null.
		this.viewRef = (view != null ? new WeakReference<>(view) : null);
	}

	@Override
	public final void setSubtitle(CharSequence subtitle) {
		contextView.setSubtitle(subtitle);
	}

	@Override
	public final void setTitle(CharSequence title) {
		contextView.setTitle(title);
	}

	@Override
	public final void setSubtitleResId(int resId) {
		setSubtitle(context.getString(resId));
	}

	@Override
	public final void setTitleResId(int resId) {
		setTitle(context.getString(resId));
	}

	@Override
	public final MenuModel getMenu() {
		return menu;
	}

	@Override
	public final MenuInflater getMenuInflater() {
		// A new inflater is built on each call, using the context view's context rather than the
		// constructor's context.
		return new ActionModeMenuInflater(contextView.getContext());
	}

	@Override
	public final void invalidate() {
		callback.onPrepareActionMode(this, menu);
	}

	@Override
	public final void finish() {
		if (finished) {
			return;
		}
		// The flag is set before the callback runs, so a finish called again from inside
		// onDestroyActionMode returns early.
		finished = true;
		callback.onDestroyActionMode(this);
	}

	@Override
	public final CharSequence getSubtitle() {
		return contextView.getSubtitle();
	}

	@Override
	public final CharSequence getTitle() {
		return contextView.getTitle();
	}

	@Override
	public final View getCustomView() {
		return (viewRef != null ? viewRef.get() : null);
	}

	@Override
	public final void setTitleOptional(boolean titleOptional) {
		// The value is also stored in the base field, but isTitleOptional reads it back from the
		// context view rather than from this field.
		super.titleOptional = titleOptional;
		contextView.setTitleOptional(titleOptional);
	}

	@Override
	public final boolean isTitleOptional() {
		return contextView.t;
	}


	@Override
	public final void onMenuClosed(MenuModel menu) {
		// Closing the menu re-runs onPrepareActionMode first, then calls l on the context view's
		// presenter when one is set.
		invalidate();
		androidx.appcompat.widget.m_2 presenter = contextView.e;
		if (presenter != null) {
			presenter.l();
		}
	}

	@Override
	public final boolean onMenuItemSelected(MenuModel menu, MenuItem item) {
		return callback.onActionItemClicked(this, item);
	}
}
