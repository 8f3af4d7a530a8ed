package org.quadarix.billing;

import android.os.Bundle;
import android.os.RemoteException;

import org.quadarix.handwriting.log.Logger;

/*
 * This is an abstract class for all the different billing
 * requests that we can send to Android Market. Each subclass knows
 * how to build the corresponding request bundle.
 */

abstract class BillingRequest {

    private BillingService service;
    private long requestId;
	/**
	 * Passed in by each subclass. onServiceConnected treats it as a start id for stopSelf.
	 */
	private final int startId;

    public BillingRequest(BillingService service, int startId) {
		this.service = service;
		this.startId = startId;
	}

	/**
     * Each request type is responsible for running the actual in-app billing
     * request.
     *
     * @return the request ID for the in-app billing request. Returns
     *     {@link BillingConstants#DEFAULT_REQUEST_ID} if the response
     *     carries no request ID.
     * @throws RemoteException
     */
    protected abstract long sendRequest() throws RemoteException;

    /**
     * Run the request, starting the connection if necessary.
     *
     * @return true if the request was executed or queued; false if there was an
     *     error starting the connection
     */
    public boolean executeOrQueue() {
        // When not connected, a bind is started and this request is queued. true then means
        // queued, not sent.
        if (execute()) {
        	return true;
        } else {
        	if (service.bindMarketService()) {
        		service.pendingRequests.add(this);
        		return true;
        	} else {
        		return false;
        	}
        }
    }

    /**
     * Run the request.
     *
     * @return true if the request was executed; false if the service is not
     *     connected or there was a remote error
     */
    public boolean execute() {
    	Logger.debug("BillingService", this.getClass().getSimpleName());
        if (service.mService != null) {
            try {
                requestId = sendRequest();
                Logger.debug("BillingService", "request id: " + requestId);
                // Negative ids such as DEFAULT_REQUEST_ID are not tracked, so onResponseCode is
                // never called for them.
                if (requestId >= 0) {
                	service.sentRequests.put(requestId, this);
                }
                return true;
            } catch (RemoteException e) {
                // Clears the shared connection, and false makes executeOrQueue bind again.
                onRemoteException(e);
            }
        }
        return false;
    }

	public int getStartId() {
		return startId;
	}

	/**
     * Called when the response code for this request is received.
     */
    protected void onResponseCode(ResponseCode responseCode) {
    }

    /**
     * Called when the request could not be executed due to a remote exception.
     */
    protected void onRemoteException(RemoteException e) {
        Logger.warn("BillingService", "remote billing service crashed");        
        service.mService = null;
    }

    /**
     * Creates the Bundle containing the request: the BILLING_REQUEST name,
     * the API version and the package name.
     */
    protected final Bundle makeRequestBundle(String method) {
        Bundle request = new Bundle();
        request.putString("BILLING_REQUEST", method);
        // The API version is fixed at 1.
        request.putInt("API_VERSION", 1);
        request.putString("PACKAGE_NAME", service.getPackageName());
        return request;
    }

    /**
     * Log any response info.
     */
    protected static void logResponse(String request, Bundle response) {
        ResponseCode responseCode = ResponseCode.fromCode(response.getInt("RESPONSE_CODE"));
        Logger.error("BillingService", request + " received " + responseCode.toString());
    }
}
