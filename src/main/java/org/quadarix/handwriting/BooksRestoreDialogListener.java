/*
 * Restore-dialog handler that restores transactions when billingState is 0, which
 * BooksPurchaseObserver sets when billing is supported; otherwise it shows the dialog whose id
 * equals billingState.
 */
package org.quadarix.handwriting;

import android.content.DialogInterface;

final class BooksRestoreDialogListener implements DialogInterface.OnClickListener {
  private BooksActivity activity;

  BooksRestoreDialogListener(BooksActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    if (activity.billingState == 0) {
      BooksActivity.restoreTransactions(activity);
    } else {
      activity.showDialog(activity.billingState);
    }
  }

}
