package org.quadarix.billing;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * A request to Android Market to confirm the delivery of
 * one or more notifications sent previously by Android Market.
 * Each notification is identified by the notification ID that was
 * provided in the notification message.
 *
 */
public final class ConfirmNotificationsRequest extends BillingRequest {

    private BillingService service;

    private String[] notificationIds;

    public ConfirmNotificationsRequest(BillingService service, int startId, 
    		String[] notifyIds) {
    	// The start id is kept with the request, so once the queue drains the service can stopSelf with
    	// it.
    	super(service, startId);
        this.service = service;
        this.notificationIds = notifyIds;
    }

    @Override
    protected final long sendRequest() throws RemoteException {
        Bundle request = makeRequestBundle("CONFIRM_NOTIFICATIONS");
        // The ids are sent exactly as received. From CONFIRM_NOTIFICATION they are null when the
        // intent lacks the extra.
        request.putStringArray("NOTIFY_IDS", notificationIds);
        Bundle response = BillingService.mService.sendBillingRequest(request);
        logResponse("confirmNotifications", response);
        return response.getLong("REQUEST_ID", BillingConstants.DEFAULT_REQUEST_ID);
    }
}
