package com.market.billing.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the Market's billing service stub, which can't be had here: a Binder that hands
 * itself out as the {@link MarketBillingService} when it lives in the same process. A binder of
 * any other kind is not understood and gives null.
 */
public abstract class MarketBillingServiceStub extends Binder implements MarketBillingService {

    private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";

    public MarketBillingServiceStub() {
        attachInterface(this, DESCRIPTOR);
    }

    public static MarketBillingService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof MarketBillingService) {
            return (MarketBillingService) local;
        }
        // Generated AIDL stubs wrap a remote binder in a proxy; this one returns null instead.
        return null;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
