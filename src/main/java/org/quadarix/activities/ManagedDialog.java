package org.quadarix.activities;

import android.app.Dialog;

/**
 * A dialog built on demand by CommonActivity. setDialog receives the shown instance before each
 * display.
 */
public abstract class ManagedDialog {
	private int dialogId;
	private Dialog dialog;

	public abstract Dialog createDialog();

	public final int getDialogId() {
		return dialogId;
	}

	public final void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}
}
