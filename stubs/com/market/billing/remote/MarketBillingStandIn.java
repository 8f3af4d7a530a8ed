package com.market.billing.remote;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stand-in for the Market's billing service, which can't be had here. It runs in the app's
 * process and answers as a Market whose user never pays: billing is supported; a purchase gets a
 * request id and a buy page, and nothing answers that page, so the item is never paid; restoring
 * finds nothing; confirmations succeed. Every request it receives is kept in {@link #requests}.
 */
public final class MarketBillingStandIn extends MarketBillingServiceStub {

    private static final int RESULT_OK = 0;
    private static final int RESULT_DEVELOPER_ERROR = 5;

    public final ArrayList<Bundle> requests = new ArrayList<Bundle>();

    private final Context context;
    private long nextRequestId = 1;

    public MarketBillingStandIn(Context context) {
        this.context = context;
    }

    @Override
    public synchronized Bundle sendBillingRequest(Bundle request) {
        requests.add(request);
        String method = request.getString("BILLING_REQUEST");
        Bundle response = new Bundle();
        // Unlike the Market, no asynchronous RESPONSE_CODE broadcast follows any request here, so
        // the returned Bundle is the only answer.
        if ("CHECK_BILLING_SUPPORTED".equals(method)) {
            response.putInt("RESPONSE_CODE", RESULT_OK);
        } else if ("REQUEST_PURCHASE".equals(method)) {
            long requestId = nextRequestId++;
            Intent buyPage = new Intent("com.android.vending.billing.BUY_PAGE")
                    .setPackage("com.android.vending")
                    .putExtra("ITEM_ID", request.getString("ITEM_ID"))
                    .putExtra("REQUEST_ID", requestId);
            response.putInt("RESPONSE_CODE", RESULT_OK);
            response.putLong("REQUEST_ID", requestId);
            response.putParcelable("PURCHASE_INTENT", PendingIntent.getActivity(context,
                    (int) requestId, buyPage, PendingIntent.FLAG_IMMUTABLE));
        } else if ("RESTORE_TRANSACTIONS".equals(method)
                || "GET_PURCHASE_INFORMATION".equals(method)
                || "CONFIRM_NOTIFICATIONS".equals(method)) {
            response.putInt("RESPONSE_CODE", RESULT_OK);
            response.putLong("REQUEST_ID", nextRequestId++);
        } else {
            response.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
        }
        return response;
    }
}
