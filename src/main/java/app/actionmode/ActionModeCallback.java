/*
 * Callback an action mode drives: create and prepare fill the menu, item clicks are forwarded, and
 * destroy runs on finish.
 */
package app.actionmode;

import android.view.MenuItem;

import app.menu.MenuModel;

public interface ActionModeCallback {

	boolean onCreateActionMode(ActionModeBase mode, MenuModel menu);

	boolean onPrepareActionMode(ActionModeBase mode, MenuModel menu);

	boolean onActionItemClicked(ActionModeBase mode, MenuItem item);

	void onDestroyActionMode(ActionModeBase mode);

}
