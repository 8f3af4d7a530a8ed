/*
 * Purchase-dialog handler that requests the item "3rdnotebook" when billingState is 0, and
 * otherwise shows the dialog whose id equals billingState.
 */
package org.quadarix.handwriting;

import android.content.DialogInterface;

final class BooksPurchaseDialogListener implements DialogInterface.OnClickListener {
  private BooksActivity activity;

  BooksPurchaseDialogListener(BooksActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    if (activity.billingState == 0) {
      // A false return from the request shows dialog id 2.
      if (!activity.billingService.requestPurchase("3rdnotebook")) {
        activity.showDialog(2);
      }
    } else {
      activity.showDialog(activity.billingState);
    }
  }

}
