package org.quadarix.billing;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * A request to Android Market for the client to restore user transactions.
 *
 */
public final class RestoreTransactionsRequest extends BillingRequest {

    private long nonce;
    private BillingService service;

    public RestoreTransactionsRequest(BillingService service) {
    	// -1 as start id, so this request never supplies a stop id in onServiceConnected.
    	super(service, -1);
        this.service = service;
    }

    @Override
    protected final long sendRequest() throws RemoteException {
        // A fresh nonce is generated on every send, including resends after a reconnect.
        nonce = Security.generateNonce();
        Bundle request = makeRequestBundle("RESTORE_TRANSACTIONS");
        request.putLong("NONCE", nonce);
        Bundle response = BillingService.mService.sendBillingRequest(request);
        logResponse("restoreTransactions", response);
        return response.getLong("REQUEST_ID", BillingConstants.DEFAULT_REQUEST_ID);
    }

    @Override
    protected final void onRemoteException(RemoteException e) {
        super.onRemoteException(e);
        // The nonce of a send that failed is passed to Security.removeNonce.
        Security.removeNonce(nonce);
    }

    @Override
    protected final void onResponseCode(ResponseCode responseCode) {
        // The response code goes to the observer's onRestoreTransactionsResponse.
        ResponseHandler.dispatchResponseCode(responseCode);
    }
}
