/*
 * Asks the remote billing service whether in-app billing is supported and passes a single true or
 * false verdict to ResponseHandler. It returns the default request id rather than an id from the
 * service.
 */
package org.quadarix.billing;

import android.os.Bundle;
import android.os.RemoteException;

import org.quadarix.handwriting.log.Logger;

/**
 * The request to determine if in-app billing is possible.
 */
public final class BillingCheckRequest extends BillingRequest {
    private BillingService billingService;

    public BillingCheckRequest(BillingService billingService) {
        super(billingService, -1);

        this.billingService = billingService;
    }

    /**
     * Asks the billing service whether billing is supported and passes the
     * answer on to the {@link ResponseHandler}.
     */
    @Override
    protected final long sendRequest() throws RemoteException {
        Bundle request = makeRequestBundle("CHECK_BILLING_SUPPORTED");

        Logger.debug("BillingService", "mService = " + BillingService.mService);
        Logger.debug("BillingService", "request = " + request);

        // A reply without RESPONSE_CODE yields -123. fromCode maps that to RESULT_ERROR, so
        // billing counts as unsupported.
        int response = BillingService.mService
                .sendBillingRequest(request)
                .getInt("RESPONSE_CODE", -123);

        Logger.info("BillingService", "CheckBillingSupported response code: " +
                ResponseCode.fromCode(response));

        boolean billingSupported = false;
        // Only ordinal 0 counts as supported; every other code, including out-of-range ones, gives
        // false.
        if (response == ResponseCode.RESULT_OK.ordinal()) {
            billingSupported = true;
        }
        ResponseHandler.dispatchBillingSupported(billingSupported);

        return BillingConstants.DEFAULT_REQUEST_ID;
    }
}
