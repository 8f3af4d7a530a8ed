/*
 * Sets up Robolectric's application shadow for the billing code's bindService call. register maps
 * the bind intent, limited to the com.android.vending package, to a new MarketBillingStandIn kept
 * in market. absent makes that action unbindable. Both first clear BillingService's static
 * connection and request queues, so nothing carries over between tests.
 */
package org.quadarix.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.market.billing.remote.MarketBillingStandIn;

/**
 * Makes the Market's bind intent reach the billing stand-in, as a phone's Market would, or be
 * refused, as on a phone without the Market. Both start from no connection, as a new process does.
 */
public final class MarketStandIn {

    /**
     * Action of the bind intent; both mappings apply only to this action.
     */
    static final String BIND = "com.android.vending.billing.MarketBillingService.BIND";

    /** The stand-in registered last. */
    public static MarketBillingStandIn market;

    private MarketStandIn() {
    }

    public static void register(Application app) {
        disconnect();
        market = new MarketBillingStandIn(app);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BIND).setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "com.android.vending.billing.MarketBillingService"),
                market);
    }

    public static void absent(Application app) {
        disconnect();
        shadowOf(app).declareActionUnbindable(BIND);
    }

    private static void disconnect() {
        BillingService.mService = null;
        BillingService.pendingRequests.clear();
        BillingService.sentRequests.clear();
    }
}
