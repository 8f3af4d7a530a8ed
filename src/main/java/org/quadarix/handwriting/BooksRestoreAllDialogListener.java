/*
 * Restore-all dialog handler that checks billing support and shows dialog id 1 when the check
 * returns false, then restores transactions if the activity's restored flag is set.
 */
package org.quadarix.handwriting;

import android.content.DialogInterface;

final class BooksRestoreAllDialogListener implements DialogInterface.OnClickListener {
  private BooksActivity activity;

  BooksRestoreAllDialogListener(BooksActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    if (!activity.billingService.checkBillingSupported()) {
      activity.showDialog(1);
    }

    if (activity.restored) {
      BooksActivity.restoreTransactions(activity);
    }

  }

}
