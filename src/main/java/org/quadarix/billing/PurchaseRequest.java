/*
 * Builds a REQUEST_PURCHASE bundle for one item id and sends it to the billing service. When the
 * reply carries a PURCHASE_INTENT, that pending intent and an empty fill-in Intent go to
 * ResponseHandler. The method returns the service's REQUEST_ID, or the default id when the intent
 * or the id is missing. onResponseCode forwards the later result code for this request to
 * ResponseHandler.
 */
package org.quadarix.billing;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import org.quadarix.handwriting.log.Logger;

/**
 * The request to buy an item.
 */
public final class PurchaseRequest extends BillingRequest {
    private BillingService billingService;

    public final String itemId;

    private String developerPayload;

    public PurchaseRequest(BillingService billingService, String item) {
        super(billingService, -1);

        this.billingService = billingService;
        itemId = item;
        developerPayload = null;
    }

    @Override
    protected final long sendRequest() throws RemoteException {
        Bundle request = makeRequestBundle("REQUEST_PURCHASE");
        request.putString("ITEM_ID", itemId);
        // The payload starts as null in the constructor, and the DEVELOPER_PAYLOAD key is added
        // only when a payload is set.
        if (developerPayload != null) {
            request.putString("DEVELOPER_PAYLOAD",
                    developerPayload);
        }

        Logger.debug("BillingService", "mService = " + BillingService.mService);
        Logger.debug("BillingService", "request = " + request);

        Bundle response = BillingService.mService.sendBillingRequest(request);
        PendingIntent pendingIntent = (PendingIntent) response
                .getParcelable("PURCHASE_INTENT");
        // With no pending intent nothing is dispatched, and the default id tells the caller that
        // no request is pending.
        if (pendingIntent == null) {
            Logger.error("BillingService", "Error with requestPurchase");
            return BillingConstants.DEFAULT_REQUEST_ID;
        }

        Intent intent = new Intent();
        ResponseHandler.dispatchIntent(pendingIntent, intent);

        // A reply that has the intent but no REQUEST_ID also yields the default id.
        return response.getLong("REQUEST_ID",
                BillingConstants.DEFAULT_REQUEST_ID);
    }

    /**
     * Passes the response code of this request on to the
     * {@link ResponseHandler}.
     */
    @Override
    protected final void onResponseCode(ResponseCode responseCode) {
        ResponseHandler.dispatchPurchaseResponse(this, responseCode);
    }
}
