/*
 * Holds the fields of one order that Security.verifyPurchase read from signed purchase data, fixed
 * once built. notificationId and developerPayload are null when the order lacks them, and orderId
 * is empty when it is missing.
 */
package org.quadarix.billing;

/**
 * One verified order of a purchase state change.
 */
final class ParsedPurchase {
    final PurchaseState state;
    final String notificationId;
    final String productId;
    final String orderId;
    final long purchaseTime;
    final String developerPayload;

    ParsedPurchase(PurchaseState state, String notificationId, String productId,
            String orderId, long purchaseTime, String developerPayload) {
        this.state = state;
        this.notificationId = notificationId;
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseTime = purchaseTime;
        this.developerPayload = developerPayload;
    }
}
