package com.market.billing.remote;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the Market's in-app billing service interface, which can't be had here: one call
 * carries every billing request as a Bundle and answers with a Bundle.
 */
public interface MarketBillingService extends IInterface {

    Bundle sendBillingRequest(Bundle request) throws RemoteException;
}
