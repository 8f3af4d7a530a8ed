/*
 * Runnable that applies one purchase state change. It logs the details and stores in the default
 * shared preferences, under "paint_", whether the state is PURCHASED. It then forwards the state,
 * product id, time and payload to ResponseHandler's observer, if one is set. orderId is only
 * logged, and the flag is written the same way whatever productId is.
 */
package org.quadarix.billing;

import android.content.Context;
import android.preference.PreferenceManager;

import org.quadarix.handwriting.log.Logger;

/**
 * Notifies the application of a purchase state change.
 */
final class PurchaseNotifier implements Runnable {
    private final PurchaseState purchaseState;
    private final String productId;
    private final String orderId;
    private final long purchaseTime;
    private final Context context;
    private final String developerPayload;

    PurchaseNotifier(PurchaseState purchaseState, String productId,
            String orderId, long purchaseTime,
            Context context, String developerPayload) {
        this.purchaseState = purchaseState;
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseTime = purchaseTime;
        this.context = context;
        this.developerPayload = developerPayload;
    }

    @Override
    public final void run() {
        Logger.debug("ResponseHandler", "purchaseState = " + purchaseState.name()
                + ", productId = " + productId
                + ", orderId = " + orderId
                + ", purchaseTime = " + purchaseTime);
        // remember whether the item is currently purchased
        if (purchaseState.ordinal() == 0) {
            // Ordinal 0 is PURCHASED, so CANCELED and REFUNDED both clear the flag. commit()
            // writes synchronously, so the flag is stored before the observer hears of the change.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putBoolean("paint_", true)
                    .commit();
        }
        else {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putBoolean("paint_", false)
                    .commit();
        }

        // Reading and calling observer under the ResponseHandler class lock keeps the null check
        // and the call on the same observer, as long as other writers lock that class too.
        synchronized (ResponseHandler.class) {
            if (ResponseHandler.observer != null) {
                ResponseHandler.observer.postPurchaseStateChange(purchaseState, productId, purchaseTime,
                        developerPayload);
            }
        }
    }
}
