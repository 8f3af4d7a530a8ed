/*
 * Saves the edited book and exports it to PDF from the save-as popup, or shows a toast when the
 * book has no pages.
 */
package org.quadarix.handwriting;

import android.view.View;
import android.widget.Toast;

final class BookEditPdfExportClickListener implements View.OnClickListener {
  private BookEditActivity activity;

  BookEditPdfExportClickListener(BookEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.saveAsPopup.dismiss();

    // The save runs before the page-count check and before the export task starts.
    activity.saveBook();

    if (activity.currentBook.getPageCount() <= 0) {
      Toast.makeText(activity,
          activity.getResources().getString(R.string.be_toastmessage_pdf_no_notes),
          Toast.LENGTH_LONG).show();
    } else {
      new PdfExportTask(activity, activity.app).execute();
    }
  }
}
