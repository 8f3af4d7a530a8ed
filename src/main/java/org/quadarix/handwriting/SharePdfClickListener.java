/*
 * Click handler that asks BookEditActivity to share the exported PDF for the task's activity.
 */
package org.quadarix.handwriting;

import android.view.View;

final class SharePdfClickListener implements View.OnClickListener{	
	private PdfExportTask task;
	
	SharePdfClickListener(PdfExportTask task){
		this.task = task;
	}

	@Override
	public final void onClick(View v) {
		BookEditActivity.sharePdf(task.activity);					
	}
	
}
