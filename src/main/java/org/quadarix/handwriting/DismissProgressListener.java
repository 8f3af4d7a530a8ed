/*
 * Dialog button handler that hides the export task's progress dialog; the export itself keeps
 * running.
 */
package org.quadarix.handwriting;

import android.content.DialogInterface;

final class DismissProgressListener implements DialogInterface.OnClickListener {
	private PdfExportTask task;
	
	DismissProgressListener(PdfExportTask task){
		this.task = task;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		task.progressDialog.dismiss();
	}
	
}
