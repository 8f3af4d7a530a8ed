/*
 * Carries one purchase-state change to a PurchaseObserver so that the callback runs on whichever
 * thread executes it.
 */
package org.quadarix.billing;

final class PurchaseRunnable implements Runnable {
    
    private PurchaseObserver listener;
    private final PurchaseState purchaseState;
    private final String productId;
    private final long purchaseTime;
    private final String developerPayload;
    
    PurchaseRunnable(PurchaseObserver listener, PurchaseState purchaseState, 
    		String productId, long purchaseTime, String developerPayload) {
    	this.listener = listener;
    	this.purchaseState = purchaseState;
    	this.productId = productId;
    	this.purchaseTime = purchaseTime;
    	this.developerPayload = developerPayload;
    }
  
    public final void run() {
    	// Only the state and product id reach the observer; the purchase time and payload are
    	// stored here but not passed on.
    	listener.onPurchaseStateChanged(purchaseState, productId);
    }
}
