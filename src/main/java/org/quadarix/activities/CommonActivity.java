/*
 * Serves as a base screen that routes dialog and options-menu callbacks to ManagedDialog and
 * MenuAction objects, found by id in two maps that subclasses fill. onCreateDialog builds a dialog
 * from the matching ManagedDialog, and onPrepareDialog then hands the prepared Dialog back to it.
 * Menu selection runs the MenuAction stored under the item id. onResume and onPause move the
 * application's activeCount up and down, and onDestroy removes each registered dialog before
 * emptying both maps.
 */
package org.quadarix.activities;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import java.util.HashMap;

import org.quadarix.handwriting.HandwritingApplication;
import org.quadarix.handwriting.log.Logger;

/**
 * Routes dialog creation and options-menu selection to ManagedDialog and MenuAction objects keyed
 * by id, which subclasses put into dialogs and menuActions, and counts resumed activities in
 * CommonApplication.
 */
public class CommonActivity extends Activity {
	/**
	 * Keyed by dialog id. onCreateDialog and onPrepareDialog look dialogs up by key, while
	 * onDestroy removes each one by its own getDialogId.
	 */
	protected HashMap<Integer, ManagedDialog> dialogs = new HashMap<Integer, ManagedDialog>();
	/**
	 * Keyed by menu item id, which onOptionsItemSelected matches against MenuItem.getItemId.
	 */
	protected HashMap<Integer, MenuAction> menuActions = new HashMap<Integer, MenuAction>();
	private HandwritingApplication handwritingApp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// commonApp stays null when the application is not a CommonApplication, and then onResume
		// and onPause change no count.
		if (getApplication() instanceof CommonApplication){
			commonApp = (CommonApplication)getApplication();
		}
		handwritingApp = (HandwritingApplication) getApplication();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
        // An id with no registered ManagedDialog falls through to the framework default.
        ManagedDialog managedDialog = dialogs.get(id);
        Logger.debug("CommonActivity", "onCreateDialog " + id + ", " + managedDialog);
        if (managedDialog != null) {
        	return managedDialog.createDialog();
        }
        return super.onCreateDialog(id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean handled = false;
		// Every action is asked, even once one has reported true.
		for (MenuAction action : menuActions.values()) {
			// For example, with two actions reporting false and true, handled ends true, so the
			// menu is shown even if the superclass returns false.
			handled = action.isEnabled() || handled;
		}
		return super.onCreateOptionsMenu(menu) || handled;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Each dialog is removed through its own id before the map is cleared, because the loop
		// reads the ids from the map's values.
		for (ManagedDialog managedDialog : dialogs.values()) {
			removeDialog(managedDialog.getDialogId());
		}
		dialogs.clear();
		menuActions.clear();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// An item with no action goes to the superclass. Otherwise the action's return value alone
		// tells the framework whether the selection was consumed.
		MenuAction action = menuActions.get(item.getItemId());
		if (action != null) {
			return action.onSelected();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		for (MenuAction action : menuActions.values()) {
		}
		super.onOptionsMenuClosed(menu);
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (commonApp != null){
			// This is paired with the increment in onResume, so one resume and pause cycle leaves
			// the count where it started.
			commonApp.activeCount--;
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

        ManagedDialog managedDialog = dialogs.get(id);
        if (managedDialog != null) {
        	// The ManagedDialog keeps the Dialog instance the framework is about to show for this
        	// id.
        	managedDialog.setDialog(dialog);
        }
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean handled = false;
		for (MenuAction action : menuActions.values()) {
			handled = true;
		}
		return super.onPrepareOptionsMenu(menu) || handled;
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (commonApp != null) {
			commonApp.activeCount++;
		}
	}

	private CommonApplication commonApp = null;
}
