/*
 * Buy-dialog button handler that checks billing support and, when the activity's restored flag is
 * set, requests the purchase of a fixed item id.
 */
package org.quadarix.handwriting;

import android.content.DialogInterface;

final class BooksBuyDialogListener implements DialogInterface.OnClickListener {
  private BooksActivity activity;

  BooksBuyDialogListener(BooksActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    if (!activity.billingService.checkBillingSupported()) {
      activity.showDialog(1);
    }

    if (activity.restored) {
      // A false return from the request shows dialog id 2.
      if (!activity.billingService.requestPurchase("android.test.purchased")) {
        activity.showDialog(2);
      }
    }
  }

}
