package org.quadarix.billing;

/**
 * Delivers one purchase state change to the observer when run. listener must be non-null.
 */
final class PurchaseRunnable implements Runnable {
    
    private PurchaseObserver listener;
    private final PurchaseState product;
    private final String data;
    private final long purchaseTime;
    private final String signature;
    
    PurchaseRunnable(PurchaseObserver listener, PurchaseState product, 
    		String data, long purchaseTime, String signature) {
    	this.listener = listener;
    	this.product = product;
    	this.data = data;
    	this.purchaseTime = purchaseTime;
    	this.signature = signature;
    }
  
    public final void run() {
    	listener.onPurchaseStateChanged(product, data);
    }
}
