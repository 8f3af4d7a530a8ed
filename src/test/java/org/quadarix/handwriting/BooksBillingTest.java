/*
 * Drives the books screen under Robolectric to check in-app billing. Each test either registers
 * MarketStandIn or marks it absent, opens the screen, and then inspects the last request Bundle
 * the market recorded or feeds a market broadcast back through the app. startWithTwoBooksAndPress
 * inserts a second book so that the add button brings up the buy dialog, and then presses one of
 * its buttons. broadcast sends an Intent and then runs the BillingService command that the
 * receiver started. paid reads the preference the tests treat as the purchase result, and the main
 * looper is idled after each step because the screen and service post their work.
 */
package org.quadarix.handwriting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quadarix.billing.BillingService;
import org.quadarix.billing.MarketStandIn;
import org.quadarix.handwriting.model.Book;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * In-app billing on the books screen: the support check at start, Buy and Restore of the buy
 * dialog, and the Market's broadcasts through BillingReceiver and BillingService.
 */
@RunWith(RobolectricTestRunner.class)
public class BooksBillingTest {
    /**
     * The application under Robolectric, shared by every helper; its data store, preferences and
     * started-services list are what the assertions read.
     */
    private final HandwritingApplication app =
            (HandwritingApplication) RuntimeEnvironment.getApplication();
    private BooksActivity activity;

    /**
     * Runs everything queued on the main looper; assertions made before this would see the state
     * from before the posted tasks ran.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the books screen with a second book and presses the given button of the buy dialog. */
    private void startWithTwoBooksAndPress(int button) {
        // setup() runs create, start and resume before returning; the controller is kept so the
        // screen can be paused and resumed once the new row exists.
        ActivityController<BooksActivity> books = Robolectric.buildActivity(BooksActivity.class).setup();
        activity = books.get();
        idle();
        Book second = new Book();
        second.setTitle("Second");
        // The second book is written straight to the store, and the pause/resume on the next line
        // makes the screen reload; only then does add lead to the buy dialog checked below.
        Book.insert(second, app.getDataStore());
        books.pause().resume();
        activity.findViewById(R.id.add).performClick();
        // The message check confirms that the latest dialog is the buy dialog and not some other
        // one.
        AlertDialog buy = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.buy_dialog_message), shadowOf(buy).getMessage().toString());
        // Pressing BUTTON_POSITIVE acts as Buy and BUTTON_NEUTRAL as Restore in the tests below.
        buy.getButton(button).performClick();
        idle();
    }

    /**
     * Reads the "paint_" boolean from the default shared preferences, false when it is unset.
     */
    private boolean paid() {
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean("paint_", false);
    }

    /** Sends a Market broadcast and runs the BillingService command that BillingReceiver starts. */
    private void broadcast(Intent marketIntent) {
        // Clearing first makes getNextStartedService return the service started by this broadcast,
        // not one left over from the screen's start.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(marketIntent);
        idle();
        // If the receiver started no service this is null, and the next line throws rather than
        // failing an assertion.
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals(BillingService.class.getName(), command.getComponent().getClassName());
        // Robolectric does not run a started service by itself, so the test builds BillingService
        // with the captured Intent and calls startCommand with flags 0 and start id 1.
        Robolectric.buildService(BillingService.class, command).create().startCommand(0, 1);
        idle();
    }

    private Bundle lastMarketRequest() {
        // MarketStandIn.market keeps each request Bundle in order, so the last element comes from
        // the newest action; this throws if no request was made.
        return MarketStandIn.market.requests.get(MarketStandIn.market.requests.size() - 1);
    }

    @Test
    public void startWithTheMarketFindsBillingSupported() {
        MarketStandIn.register(app);
        activity = Robolectric.buildActivity(BooksActivity.class).setup().get();
        idle();

        // billingState is 0 after the support check with the market present, against 1 in the
        // absent-market test.
        assertEquals(0, activity.billingState);
        assertEquals("CHECK_BILLING_SUPPORTED", lastMarketRequest().getString("BILLING_REQUEST"));
    }

    @Test
    public void buyStartsTheBuyPageAndStaysUnpaid() {
        MarketStandIn.register(app);
        startWithTwoBooksAndPress(DialogInterface.BUTTON_POSITIVE);

        // The buy page is started as an IntentSender; unwrapping it to its PendingIntent and saved
        // Intent exposes the extras it carries.
        ShadowActivity.IntentSenderRequest buyPage = shadowOf(activity).getLastIntentSenderRequest();
        Intent page = shadowOf(((RoboIntentSender) buyPage.intentSender).getPendingIntent())
                .getSavedIntent();
        assertEquals("3rdnotebook", page.getStringExtra("ITEM_ID"));
        assertEquals("REQUEST_PURCHASE", lastMarketRequest().getString("BILLING_REQUEST"));
        // Starting the buy page alone leaves the paid flag false.
        assertFalse(paid());
    }

    @Test
    public void restoreToastsAndSendsANonce() {
        MarketStandIn.register(app);
        startWithTwoBooksAndPress(DialogInterface.BUTTON_NEUTRAL);

        assertEquals(app.getString(R.string.restoring_transactions), ShadowToast.getTextOfLatestToast());
        Bundle restore = lastMarketRequest();
        assertEquals("RESTORE_TRANSACTIONS", restore.getString("BILLING_REQUEST"));
        // The NONCE sent here is reused by madeUpPurchaseIsRefusedAndNotConfirmed so that its
        // signed data carries a nonce the app issued.
        assertTrue(restore.containsKey("NONCE"));
    }

    @Test
    public void userCanceledResponseShowsPurchaseCanceled() {
        MarketStandIn.register(app);
        startWithTwoBooksAndPress(DialogInterface.BUTTON_POSITIVE);
        // The REQUEST_ID on the buy page's Intent is echoed in the RESPONSE_CODE broadcast below
        // so the response names this purchase.
        Intent page = shadowOf(((RoboIntentSender) shadowOf(activity).getLastIntentSenderRequest()
                .intentSender).getPendingIntent()).getSavedIntent();

        // With response_code 1 for this request, the app shows the purchase_canceled toast and
        // stays unpaid.
        broadcast(new Intent("com.android.vending.billing.RESPONSE_CODE")
                .putExtra("request_id", page.getLongExtra("REQUEST_ID", -1))
                .putExtra("response_code", 1));

        assertEquals(app.getString(R.string.purchase_canceled), ShadowToast.getTextOfLatestToast());
        assertFalse(paid());
    }

    /** Signed data with a nonce this app sent, but a signature no key of the app's verifies. */
    @Test
    public void madeUpPurchaseIsRefusedAndNotConfirmed() {
        MarketStandIn.register(app);
        startWithTwoBooksAndPress(DialogInterface.BUTTON_NEUTRAL);
        // The nonce is taken from the restore request so that the signed data matches it and only
        // the signature fails.
        long nonce = lastMarketRequest().getLong("NONCE");
        // Counting requests beforehand lets the test show that no request followed the refused
        // order.
        int requestsBefore = MarketStandIn.market.requests.size();

        broadcast(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
                .putExtra("inapp_signed_data", "{\"nonce\":" + nonce + ",\"orders\":[{"
                        + "\"notificationId\":\"n1\",\"orderId\":\"o1\",\"productId\":\"3rdnotebook\","
                        + "\"purchaseTime\":1,\"purchaseState\":0}]}")
                .putExtra("inapp_signature", "bWFkZSB1cCBzaWduYXR1cmU="));

        // The order stays unpaid, no request is added and the latest toast is still the restore
        // one.
        assertFalse(paid());
        assertEquals(requestsBefore, MarketStandIn.market.requests.size());
        assertEquals(app.getString(R.string.restoring_transactions), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheMarketBuyShowsCannotConnect() {
        // With MarketStandIn.absent, pressing Buy leaves billingState at 1 and shows the
        // cannot-connect dialog instead of a buy page.
        MarketStandIn.absent(app);
        startWithTwoBooksAndPress(DialogInterface.BUTTON_POSITIVE);

        assertEquals(1, activity.billingState);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        assertEquals(app.getString(R.string.cannot_connect_title), shadowOf(notice).getTitle().toString());
    }
}
