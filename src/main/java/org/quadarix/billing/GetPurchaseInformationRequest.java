/*
 * Sends one GET_PURCHASE_INFORMATION call to the billing service for a set of notification ids and
 * returns the id the service gives the request. A fresh nonce is registered with Security before
 * sending, so the later signed reply can be matched against it. If the remote call fails, the
 * nonce is withdrawn again.
 */
package org.quadarix.billing;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * A request to Android Market for the purchase information of one or
 * more notifications. Android Market answers with a
 * PURCHASE_STATE_CHANGED broadcast that carries the nonce sent here.
 */
public final class GetPurchaseInformationRequest extends BillingRequest {

    private long nonce;

    private String[] notificationIds;

    public GetPurchaseInformationRequest(BillingService service, int startId,
    		String[] notifyIds) {
    	super(service, startId);
        this.notificationIds = notifyIds;
    }

    @Override
    protected final long sendRequest() throws RemoteException {
        nonce = Security.generateNonce();
        Bundle request = makeRequestBundle("GET_PURCHASE_INFORMATION");
        request.putLong("NONCE", nonce);
        request.putStringArray("NOTIFY_IDS", notificationIds);
        Bundle response = BillingService.mService.sendBillingRequest(request);
        logResponse("getPurchaseInformation", response);
        // A response without REQUEST_ID yields BillingConstants.DEFAULT_REQUEST_ID.
        return response.getLong("REQUEST_ID", BillingConstants.DEFAULT_REQUEST_ID);
    }

    @Override
    protected final void onRemoteException(RemoteException e) {
        super.onRemoteException(e);
        // The nonce was registered in sendRequest, and this request failed, so it is dropped from
        // the outstanding set.
        Security.removeNonce(nonce);
    }
}
