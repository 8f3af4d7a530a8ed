/*
 * Handler for the export result dialog's done button; it adds nothing beyond the dialog's own
 * dismissal.
 */
package org.quadarix.handwriting;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {	
	private PdfExportTask task;
	
	NoOpDialogListener(PdfExportTask task){
		this.task = task;
	}
	@Override
	public final void onClick(DialogInterface dialog , int which) {
	}	
}
