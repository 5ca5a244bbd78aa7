/*
 * Abstract contract for a contextual action mode: title, subtitle and custom view accessors, a
 * menu model with an inflater, and invalidate and finish hooks. Subclasses back these with a real
 * view, and every instance carries the public tag and titleOptional fields.
 */
package app.actionmode;

import android.view.MenuInflater;
import android.view.View;

import app.menu.MenuModel;

public abstract class ActionModeBase {

	public abstract void setCustomView(View view);

	public abstract void setSubtitle(CharSequence subtitle);

	public abstract void setTitle(CharSequence title);

	public abstract void setSubtitleResId(int resId);

	public abstract void setTitleResId(int resId);

	public abstract MenuModel getMenu();

	public abstract MenuInflater getMenuInflater();

	public abstract void invalidate();

	public abstract void finish();

	public abstract CharSequence getSubtitle();

	public abstract CharSequence getTitle();

	public abstract View getCustomView();

	public abstract void setTitleOptional(boolean titleOptional);

	public abstract boolean isTitleOptional();

	public Object tag;

	public boolean titleOptional;

}
