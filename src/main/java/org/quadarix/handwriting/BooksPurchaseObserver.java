/*
 * Receives billing callbacks for the book list and turns them into log lines, toasts and the
 * activity's billingState. onBillingSupported stores 0 when billing is supported and 2 when it is
 * not. The purchase and restore dialog listeners read that value to choose between sending a
 * request and showing the dialog with that id. Purchase state changes and request responses each
 * map to one of several toast messages, while restore responses are only logged.
 */
package org.quadarix.handwriting;

import android.os.Handler;
import android.widget.Toast;

import org.quadarix.billing.PurchaseObserver;
import org.quadarix.billing.PurchaseRequest;
import org.quadarix.billing.PurchaseState;
import org.quadarix.billing.ResponseCode;
import org.quadarix.handwriting.log.Logger;

final class BooksPurchaseObserver extends PurchaseObserver {

  private BooksActivity activity;

  public BooksPurchaseObserver(BooksActivity activity, Handler handler) {
    super(activity, handler);
    this.activity = activity;
  }

  @Override
  public final void onRestoreTransactionsResponse(ResponseCode code) {
    if (code == ResponseCode.RESULT_OK) {
      Logger.debug("BooksActivity", "completed RestoreTransactions request");
    } else {
      Logger.debug("BooksActivity", "RestoreTransactions error: " + code);
    }
  }

  @Override
  public final void onPurchaseStateChanged(PurchaseState purchaseState, String itemId) {
    Logger.info("BooksActivity", "onPurchaseStateChange() itemId: " + itemId + " "
        + purchaseState);
    // Only PURCHASED, CANCELED and REFUNDED get a toast; any other state is only logged.
    switch (purchaseState) {
      case PURCHASED:
        Toast.makeText(activity, R.string.purchase_success, Toast.LENGTH_LONG).show();
        break;
      case CANCELED:
        Toast.makeText(activity, R.string.purchase_cancel_confirm, Toast.LENGTH_LONG).show();
        break;
      case REFUNDED:
        Toast.makeText(activity, R.string.purchase_refunded, Toast.LENGTH_LONG).show();
        break;
      default:
        break;
    }
  }

  @Override
  public final void onRequestPurchaseResponse(PurchaseRequest purchaseRequest, ResponseCode code) {
    Logger.debug("BooksActivity", purchaseRequest.itemId + ": " + code);
    // RESULT_OK and RESULT_USER_CANCELED get their own toasts; every other code is reported as a
    // failure.
    if (code == ResponseCode.RESULT_OK) {
      Logger.info("BooksActivity", "purchase was successfully sent to server");
      Toast.makeText(activity, R.string.purchase_success_sent, Toast.LENGTH_LONG).show();
    } else if (code == ResponseCode.RESULT_USER_CANCELED) {
      Logger.info("BooksActivity", "user canceled purchase");
      Toast.makeText(activity, R.string.purchase_canceled, Toast.LENGTH_LONG).show();
    } else {
      Logger.info("BooksActivity", "purchase failed");
      Toast.makeText(activity, R.string.purchase_failed, Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public final void onBillingSupported(boolean supported) {
    Logger.info("BooksActivity", "supported: " + supported);
    if (supported) {
      activity.billingState = 0;
    } else {
      activity.billingState = 2;
    }
  }

}
