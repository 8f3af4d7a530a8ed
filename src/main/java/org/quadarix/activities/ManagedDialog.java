package org.quadarix.activities;

import android.app.Dialog;

/**
 * A dialog built on demand by CommonActivity. setDialog receives the shown instance before each
 * display.
 */
public abstract class ManagedDialog {
	private int dialogId;
	private Dialog dialog;

	/** dialogId is the key the screen registers this dialog under. */
	protected ManagedDialog(int dialogId) {
		this.dialogId = dialogId;
	}

	public abstract Dialog createDialog();

	public final int getDialogId() {
		return dialogId;
	}

	public final void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}
}
