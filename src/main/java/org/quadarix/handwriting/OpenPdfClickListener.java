/*
 * Click handler that asks BookEditActivity to open the exported PDF for the task's activity.
 */
package org.quadarix.handwriting;

import android.view.View;

final class OpenPdfClickListener implements View.OnClickListener{	
	private PdfExportTask task;
	
	OpenPdfClickListener(PdfExportTask task){
		this.task = task;
	}

	@Override
	public final void onClick(View v) {
		BookEditActivity.viewPdf(task.activity);					
	}
	
}
