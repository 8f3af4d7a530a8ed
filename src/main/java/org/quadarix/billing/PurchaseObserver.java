/*
 * Abstract receiver of billing results, tied to one Activity and one Handler. Four abstract
 * callbacks carry the support, purchase and restore results. Two package-private helpers let
 * billing code open the Market buy page through the activity, and move purchase state changes onto
 * the handler's thread by posting a PurchaseRunnable, where subclasses may touch their views.
 */
package org.quadarix.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;

import org.quadarix.handwriting.log.Logger;

/**
 * Receives the billing results for a screen. Register it with
 * {@link ResponseHandler#setObserver}; purchase state changes reach it on its handler's thread.
 */
public abstract class PurchaseObserver {
    private final Activity activity;
    private final Handler handler;

    public PurchaseObserver(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * Called with the answer to the check whether the Market supports in-app billing.
     */
    public abstract void onBillingSupported(boolean supported);

    /**
     * Called on the handler's thread when an item's purchase state changed.
     */
    public abstract void onPurchaseStateChanged(PurchaseState purchaseState, String itemId);

    /**
     * Called with the response code of a purchase request.
     */
    public abstract void onRequestPurchaseResponse(PurchaseRequest request, ResponseCode code);

    /**
     * Called with the response code of a restore transactions request.
     */
    public abstract void onRestoreTransactionsResponse(ResponseCode code);

    /**
     * Starts the Market's buy page from the screen, so that it runs on top of it.
     */
    void startBuyPageActivity(PendingIntent pendingIntent, Intent intent) {
        try {
            // Flags and extra flags are all zero, so the intent sender runs as given. A failure to
            // send is only logged, and the caller is not told.
            activity.startIntentSender(pendingIntent.getIntentSender(), intent, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            Logger.error("PurchaseObserver", "error starting buy page", e);
        }
    }

    /**
     * Hands a purchase state change over to the handler's thread.
     */
    void postPurchaseStateChange(PurchaseState purchaseState, String productId,
            long purchaseTime, String developerPayload) {
        // Posting returns at once. The values travel inside the PurchaseRunnable and are handled
        // later on the handler's looper thread.
        handler.post(new PurchaseRunnable(this, purchaseState, productId, purchaseTime,
                developerPayload));
    }
}
