/*
 * Handles three billing broadcasts by their action string. For each one it starts BillingService
 * with a new intent that carries the extras, so the real work runs in the service's onStart. A
 * purchase-state change passes its signed data and signature on unchanged. A notification becomes
 * a purchase-information request under its notification id. A response code passes on its request
 * id and code index. Any other action is only logged.
 */
package org.quadarix.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.quadarix.handwriting.log.Logger;

/*
 * Receives the in-app billing broadcasts from Android Market and
 * forwards them to the BillingService.
 */
public class BillingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.debug("BillingReceiver", action);

        if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
            Logger.debug("BillingReceiver",  "intent = " + intent);
            String signedData = intent.getStringExtra("inapp_signed_data");
            String signature = intent.getStringExtra("inapp_signature");
            purchaseStateChanged(context, signedData, signature);
        } else if ("com.android.vending.billing.IN_APP_NOTIFY".equals(action)) {
            String notifyId = intent.getStringExtra("notification_id");
            Logger.info("BillingReceiver", "notifyId: " + notifyId);
            getPurchaseInformation(context, notifyId);
        } else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
            // Missing extras fall back to DEFAULT_REQUEST_ID and to the ordinal of RESULT_ERROR.
            // An incomplete response therefore reaches the service as an error with no request id.
            long requestId = intent.getLongExtra("request_id", BillingConstants.DEFAULT_REQUEST_ID);
            int responseCodeIndex = intent.getIntExtra("response_code", 
                    ResponseCode.RESULT_ERROR.ordinal());
            checkResponseCode(context, requestId, responseCodeIndex);
        } else {
            Logger.warn("BillingReceiver", "unexpected action: " + action);
        }
    }

    private void purchaseStateChanged(Context context, String signedData, String signature) {
        Intent intent = new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED");
        // setClass makes the intent explicit, so it is delivered only to BillingService.
        intent.setClass(context, BillingService.class);
        intent.putExtra("inapp_signed_data", signedData);
        intent.putExtra("inapp_signature", signature);
        context.startService(intent);
    }

    private void getPurchaseInformation(Context context, String notifyId) {
        // The notification action becomes the app's own GET_PURCHASE_INFORMATION action, which
        // BillingService.onStart turns into a purchase-information request.
        Intent intent = new Intent("org.quadarix.handwriting.GET_PURCHASE_INFORMATION");
        intent.setClass(context, BillingService.class);
        intent.putExtra("notification_id", notifyId);
        context.startService(intent);
    }

    private void checkResponseCode(Context context, long requestId, int responseCodeIndex) {
        Intent intent = new Intent("com.android.vending.billing.RESPONSE_CODE");
        intent.setClass(context, BillingService.class);
        intent.putExtra("request_id", requestId);
        intent.putExtra("response_code", responseCodeIndex);
        context.startService(intent);
    }
}
