/*
 * Maps an integer purchase-state code to its constant by ordinal. Codes outside 0..2 fall back to
 * CANCELED; for example, 5 gives CANCELED.
 */
package org.quadarix.billing;

/**
 * The purchase state of an order.
 */
public enum PurchaseState {
    PURCHASED,
    CANCELED,
    REFUNDED;

    public static PurchaseState fromCode(int purchaseState) {
        PurchaseState states[] = PurchaseState.values();
        if (purchaseState < 0 || purchaseState >= states.length) {
            return CANCELED;
        } else {
            return states[purchaseState];
        }
    }
}
