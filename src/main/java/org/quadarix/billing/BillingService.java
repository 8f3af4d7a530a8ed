package org.quadarix.billing;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.market.billing.remote.MarketBillingService;
import com.market.billing.remote.MarketBillingServiceStub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.quadarix.handwriting.log.Logger;

/*
 * This class is the client-side service for in-app billing. It sends
 * billing requests to Android Market and handles the commands forwarded
 * by the BillingReceiver.
 */

public class BillingService extends Service implements ServiceConnection {

    /** The interface to Android Market. */
    static MarketBillingService mService;

    /** The list of requests that are pending while we are binding to Android Market. */
    static LinkedList<BillingRequest> pendingRequests = new LinkedList<BillingRequest>();

    /** The list of requests that we have sent to Android Market. */
    static HashMap<Long, BillingRequest> sentRequests = new HashMap<Long, BillingRequest>();

    /**
     * Binding is asynchronous. true means only that binding began; queued requests run in
     * onServiceConnected.
     */
    final boolean bindMarketService() {
        try {
            Logger.info("BillingService", "binding to Market billing service");
            if (bindService(new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"), this,
                    Context.BIND_AUTO_CREATE)) {
                return true;
            } else {
                Logger.error("BillingService", "Could not bind to service.");
            }
        } catch (SecurityException e) {
            Logger.error("BillingService", "Security exception: " + e);
        }
        return false;
    }

    /**
     * Disconnects the application from Android Market.
     */
    public final void unbindMarketService() {
        // Unbinding when not bound throws IllegalArgumentException, which is ignored.
        try {
            unbindService(this);
        } catch (IllegalArgumentException e) {
            // This might happen if the service was disconnected
        }
    }

    /**
     * Checks if the Billing Application supports in-app billing.
     */
    public final boolean checkBillingSupported() {
        return new BillingCheckRequest(this).executeOrQueue();
    }    

    /**
     * Requests a purchase for the given productId.
     */
    public final boolean requestPurchase(String productId) {
    	return new PurchaseRequest(this, productId).executeOrQueue();
    }

    /**
     * Requests transaction information for all managed items.
     */
    public final boolean restoreTransactions() {
        return new RestoreTransactionsRequest(this).executeOrQueue();
    }

    /**
     * Exposes the protected attachBaseContext so a caller can supply the context that bindService
     * and getPackageName use.
     */
    public final void attachContext(Context base) {
    	attachBaseContext(base);
    }
    /**
     * IBinder interface method
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger.debug("BillingService", "Billing service connected");
        // Stored in a static field so every request sees the same connection.
        mService = MarketBillingServiceStub.asInterface(service);
        
        // Drains the queue in order. ConfirmNotificationsRequest carries its start id and
        // RestoreTransactionsRequest carries -1, so stopSelf runs only when a request
        // with a start id of 0 or more was sent.
        int maxStartId = -1;
        while (true) {
        	BillingRequest request = pendingRequests.peek();
        	if (request == null) {
                if (maxStartId >= 0) {
                    Logger.info("BillingService", "stopping service, startId: " + maxStartId);
                    stopSelf(maxStartId);
                }
                return;
            }
        	if (request.execute()) {
                pendingRequests.remove();
                if (maxStartId < request.getStartId()){
                	maxStartId = request.getStartId();
                }
            } else {
                // The failed request stays at the head and is retried on the next connection.
                bindMarketService();
                return;
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logger.warn("BillingService", "Billing service disconnected");
        // Cleared so execute() returns false and requests are queued instead of sent.
        mService = null;        
    }

    /**
     * Handles a command sent to this service.
     * 
     * @param intent the intent containing information about the inapp message.
     *     The possible commands are CONFIRM_NOTIFICATION, GET_PURCHASE_INFORMATION,
     *     PURCHASE_STATE_CHANGED, RESPONSE_CODE.
     * @param startId an identifier for the invocation instance of this service
     */
    @Override
    public void onStart(Intent intent, int startId) {
        // Actions not listed here are ignored.
        String action = intent.getAction();
        Logger.info("BillingService", "handleCommand() action: " + action);
        if ("org.quadarix.handwriting.CONFIRM_NOTIFICATION".equals(action)) {
            String[] notifyIds = intent.getStringArrayExtra("notification_id");
            confirmNotifications(startId, notifyIds);
        } else if ("org.quadarix.handwriting.GET_PURCHASE_INFORMATION".equals(action)) {
            String notifyId = intent.getStringExtra("notification_id");
            // The single id is wrapped so it uses the same array-based request as confirmations.
            String[] notifyIds = new String[] {notifyId};
            getPurchaseInformation(startId, notifyIds);
        } else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
            String signedData = intent.getStringExtra("inapp_signed_data");
            String signature = intent.getStringExtra("inapp_signature");
            purchaseStateChanged(startId, signedData, signature);
        } else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
            long requestId = intent.getLongExtra("request_id", BillingConstants.DEFAULT_REQUEST_ID);
            int responseCodeIndex = intent.getIntExtra("response_code", 
                    ResponseCode.RESULT_ERROR.ordinal());
            checkResponseCode(requestId, responseCodeIndex);
        }
    }

    /**
     * Confirms receipt of a purchase state change. Each {@code notifyId} is
     * an opaque identifier that came from the server. This method sends those
     * identifiers back to the MarketBillingService. Returns false if the
     * request could neither be executed nor queued.
     */
    private boolean confirmNotifications(int startId, String[] notifyIds) {
        return new ConfirmNotificationsRequest(this, startId, notifyIds).executeOrQueue();
    }

    /**
     * Gets the purchase information for the given notification IDs.
     * Returns false if the request could neither be executed nor queued.
     */
    private boolean getPurchaseInformation(int startId, String[] notifyIds) {
        return new GetPurchaseInformationRequest(this, startId, notifyIds)
        		.executeOrQueue();
    }

    /**
     * Verifies that the data was signed with the given signature and parses
     * the list of purchase states and signed requests from the given 
     * response. 
     */
    private void purchaseStateChanged(int startId, String signedData, String signature) {
        ArrayList<ParsedPurchase> purchases;
        purchases = Security.verifyPurchase(signedData, signature);
        // null means verification did not pass; nothing is notified or confirmed.
        if (purchases == null) {
            return;
        }

        ArrayList<String> notifyList = new ArrayList<String>();
        for (ParsedPurchase purchase : purchases) {
            // Only purchases that carry a notification id are confirmed. Each purchase is notified
            // on its own thread, so observer callbacks may run in any order.
            if (purchase.notificationId != null) {
                notifyList.add(purchase.notificationId);
            }
            // Notify the purchase observer of the purchase state in a separate thread.
        	new Thread(new PurchaseNotifier(purchase.state, 
            		purchase.productId, 
            		purchase.orderId, 
            		purchase.purchaseTime,
            		this,
            		purchase.developerPayload)).start();
        }
        // Confirmation is sent only when there is at least one id, and reuses this startId.
        if (!notifyList.isEmpty()) {
            String[] notifyIds = notifyList.toArray(new String[notifyList.size()]);
            confirmNotifications(startId, notifyIds);
        }
    }

    private void checkResponseCode(long requestId, int responseCodeIndex) {
        ResponseCode responseCode = ResponseCode.fromCode(responseCodeIndex);
        // Unknown ids, including -1, are ignored. The remove below is harmless when the id is
        // absent.
        BillingRequest request = sentRequests.get(requestId);
        if (request != null) {
        	Logger.debug("BillingService", request.getClass().getSimpleName() + ": " 
        			+ responseCode);
            request.onResponseCode(responseCode);
        }
        sentRequests.remove(requestId);
    }
}
