package org.quadarix.billing;

import android.app.PendingIntent;
import android.content.Intent;

import org.quadarix.handwriting.log.Logger;

/**
 * Delivers the responses of the billing requests to the registered
 * {@link PurchaseObserver}, if there is one.
 *
 */
public class ResponseHandler {
	
    /**
     * At most one observer at a time. While it is null, every dispatch is dropped.
     */
    static PurchaseObserver observer;
    
    /**
     * Unregisters an observer from this handler.
     */
    public static synchronized void clearObserver() {
        ResponseHandler.observer = null;
    }

    public static void dispatchIntent(PendingIntent pendingIntent, Intent intent) {
       	if (observer == null) {
       		Logger.debug("ResponseHandler", "UI is not running");
       		return;
       	}
        // The buy page is started only through a registered observer.
        observer.startBuyPageActivity(pendingIntent, intent);
    }
    
    public static void dispatchResponseCode(ResponseCode responseCode) {
    	if (observer != null) {
    		observer.onRestoreTransactionsResponse(responseCode);
    	}
    }
    
    public static void dispatchPurchaseResponse(PurchaseRequest request, ResponseCode responseCode) {
    	if (observer != null) {
    		observer.onRequestPurchaseResponse(request, responseCode);
    	}
    }
    
    /**
     * Registers an observer with this handler.
     * 
     * @param po the observer to register
     * @see PurchaseObserver
     */
    public static synchronized void setObserver(PurchaseObserver po) {
        observer = po;
    }

    /**
     * Calls {@link PurchaseObserver#onBillingSupported(boolean)} if a purchase observer is registered.
     * @param supported the flag passed to the observer
     */
    public static void dispatchBillingSupported(boolean supported) {
        // Read once into a local, so a concurrent clearObserver cannot null it between the check
        // and the call.
        PurchaseObserver observer = ResponseHandler.observer;
        if (observer != null) {
        	observer.onBillingSupported(supported);
        }
    }

}
