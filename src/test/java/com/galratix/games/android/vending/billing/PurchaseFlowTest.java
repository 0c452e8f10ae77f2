/*
 * Drives the purchase screen end to end under Robolectric against a billing server whose balances,
 * orders and receipts the tests read and set directly. Each test links a fresh buyer and binds the
 * billing service. It asks that service for a buy intent and launches the returned pending intent
 * as an activity. It then walks the dialog sequence by clicking buttons inside each dialog's view
 * part, which `part` fetches by dialog class and layout id. Every test checks both sides: the
 * activity's result code and result intent, and what the server holds afterwards.
 */
package com.galratix.games.android.vending.billing;

import static com.galratix.games.android.vending.billing.BillingTestSupport.PRODUCT;
import static com.galratix.games.android.vending.billing.BillingTestSupport.part;
import static com.galratix.games.android.vending.billing.BillingTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galratix.games.android.vending.billing.app.BillingFragmentActivity;
import com.galratix.games.android.vending.billing.app.dialog.BuyDialog;
import com.galratix.games.android.vending.billing.app.dialog.CompleteDialog;
import com.galratix.games.android.vending.billing.app.dialog.ConfirmDialog;
import com.galratix.games.android.vending.billing.app.dialog.ErrorDialog;
import com.galratix.games.android.vending.billing.app.dialog.MaintenanceDialog;
import com.galratix.games.android.vending.billing.app.dialog.RetryErrorDialog;
import com.galratix.games.android.vending.billing.app.dialog.ShortageDialog;
import com.google.gson.JsonParser;

import example.billing.BillingServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The purchase screen opened from the service's buy intent, against the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseFlowTest {
    private Application app;
    private BillingServer server;
    private String user;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server object comes from the shared support class, and some tests switch maintenance
        // or offline on, so both switches are reset here before each test.
        server = BillingTestSupport.server();
        server.setMaintenance(false);
        server.setOffline(false);
        // A nanoTime suffix gives each test its own buyer, so balances, orders and receipts
        // filtered by this id belong to this test alone.
        user = "buyer-" + System.nanoTime();
        BillingTestSupport.link(app, user, "token-1");
    }

    private Activity openPurchase() {
        // Asks with API version 3 for the shared PRODUCT as an "inapp" item with a developer
        // payload; the bundle's "BUY_INTENT" entry holds the pending intent that starts the
        // purchase screen.
        Bundle result = BillingTestSupport.bind(app).getBuyIntent(3, app.getPackageName(), PRODUCT, "inapp", "payload-1");
        return BillingTestSupport.launch((PendingIntent) result.getParcelable("BUY_INTENT"));
    }

    private long ordersOf(String openId) {
        // Counts the server's orders whose "openId" equals the given user. Tests use it to see
        // that an order exists once the buy dialog shows and that it is gone after a cancel.
        return server.orders().stream().filter(o -> openId.equals(o.get("openId").getAsString())).count();
    }

    private static String text(View part, int id) {
        // The cast assumes the id names a TextView inside the given dialog part.
        return ((TextView) part.findViewById(id)).getText().toString();
    }

    private static void click(View part, int id) {
        part.findViewById(id).performClick();
    }

    @Test
    public void shortageChargeRefreshThenBuyConfirmAndComplete() throws Exception {
        // The buyer has no balance set yet, so the screen opens on the shortage dialog for the 100
        // pt price.
        Activity activity = openPurchase();

        View shortage = part(activity, ShortageDialog.class, R.id.dmm_games_billing_dialog_parts_shortage);
        assertEquals("100 pt", text(shortage, R.id.dmm_games_billing_dialog_point));
        assertEquals("100 pt short", text(shortage, R.id.dmm_games_billing_dialog_shortage_text));
        // The first positive click opens the charge page and relabels the same button to refresh
        // the balance, so the dialog stays up for the second click.
        click(shortage, R.id.dmm_games_billing_dialog_shortage_positive);
        Intent charge = shadowOf(app).getNextStartedActivity();
        assertEquals("https://billing.example/charge", charge.getDataString());
        assertEquals("Refresh balance", text(shortage, R.id.dmm_games_billing_dialog_shortage_positive));

        // With 150 pt on the server, the refresh click moves on to the buy dialog. Confirming
        // charges 100, which leaves the 50 checked at the end.
        server.setBalance(user, 150);
        click(shortage, R.id.dmm_games_billing_dialog_shortage_positive);
        View buy = part(activity, BuyDialog.class, R.id.dmm_games_billing_dialog_parts_buy);
        assertEquals("Balance: 150 pt", text(buy, R.id.dmm_games_billing_dialog_buy_balance));
        click(buy, R.id.dmm_games_billing_dialog_buy_positive);
        View confirm = part(activity, ConfirmDialog.class, R.id.dmm_games_billing_dialog_parts_confirm);
        assertEquals("Buy this item for 100 pt?", text(confirm, R.id.dmm_games_billing_dialog_confirm_text));
        click(confirm, R.id.dmm_games_billing_dialog_confirm_positive);
        part(activity, CompleteDialog.class, R.id.dmm_games_billing_dialog_parts_complete);
        // Completion and finishing happen after the dialog appears, so the test polls until the
        // activity is finishing before it reads the result.
        runUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals(0, data.getIntExtra("RESPONSE_CODE", -1));
        assertEquals(PRODUCT, JsonParser.parseString(data.getStringExtra("INAPP_PURCHASE_DATA"))
                .getAsJsonObject().get("productId").getAsString());
        // Only the signature's presence is checked, not its value.
        assertTrue(data.getStringExtra("INAPP_DATA_SIGNATURE") != null);
        assertEquals(50, server.balance(user));
    }

    @Test
    public void anOwnedItemIsAlreadyPurchased() throws Exception {
        server.setBalance(user, 100);
        // Buying the product first with the same token makes the screen start on the
        // already-purchased error instead of a buy dialog.
        BillingTestSupport.buyDirectly(user, "token-1");
        Activity activity = openPurchase();

        View error = part(activity, ErrorDialog.class, R.id.dmm_games_billing_dialog_parts_error);
        assertEquals("This item has already been purchased.", text(error, R.id.dmm_games_billing_dialog_error_message));
        click(error, R.id.dmm_games_billing_dialog_error_negative);

        runUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(5, shadowOf(activity).getResultIntent().getIntExtra("RESPONSE_CODE", -1));
        // The error path leaves no order for this buyer on the server.
        assertEquals(0, ordersOf(user));
    }

    @Test
    public void cancelDeletesTheOrder() throws Exception {
        server.setBalance(user, 100);
        Activity activity = openPurchase();

        View buy = part(activity, BuyDialog.class, R.id.dmm_games_billing_dialog_parts_buy);
        // The order is created on the server by the time the buy dialog shows.
        assertEquals(1, ordersOf(user));
        click(buy, R.id.dmm_games_billing_dialog_buy_negative);

        // Deleting the order may finish after the activity does, so both conditions are polled
        // together.
        runUntil(() -> activity.isFinishing() && ordersOf(user) == 0);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("RESPONSE_CODE", -1));
        assertEquals(100, server.balance(user));
    }

    @Test
    public void anUnreachableServerWhilePayingOffersRetry() throws Exception {
        server.setBalance(user, 100);
        Activity activity = openPurchase();
        click(part(activity, BuyDialog.class, R.id.dmm_games_billing_dialog_parts_buy), R.id.dmm_games_billing_dialog_buy_positive);
        View confirm = part(activity, ConfirmDialog.class, R.id.dmm_games_billing_dialog_parts_confirm);

        // The server goes offline only after the confirm dialog shows, so the failure happens
        // while paying rather than while loading.
        server.setOffline(true);
        click(confirm, R.id.dmm_games_billing_dialog_confirm_positive);
        // The short sleep and main-looper idle let any late callback post its dialog before the
        // fragment check runs.
        View retry = part(activity, RetryErrorDialog.class, R.id.dmm_games_billing_dialog_parts_retry_error);
        // The failure is reported once: no error dialog follows the retry dialog.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().getFragments().stream().noneMatch(ErrorDialog.class::isInstance));
        server.setOffline(false);
        // Back online, the retry pays in full: 100 − 100 leaves a balance of 0.
        click(retry, R.id.dmm_games_billing_dialog_retry_error_positive);

        runUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(0, server.balance(user));
    }

    @Test
    public void maintenanceShowsItsPageAndEnds() throws Exception {
        server.setMaintenance(true);
        Activity activity = openPurchase();

        View maintenance = part(activity, MaintenanceDialog.class, R.id.dmm_games_billing_dialog_parts_maintenance);
        assertEquals("Point billing is under maintenance.", text(maintenance, R.id.dmm_games_billing_dialog_maintenance_message));
        // The positive button opens the maintenance page without closing the dialog, which is why
        // the negative button on the same view can be clicked next.
        click(maintenance, R.id.dmm_games_billing_dialog_maintenance_positive);
        assertEquals("https://billing.example/maintenance", shadowOf(app).getNextStartedActivity().getDataString());
        click(maintenance, R.id.dmm_games_billing_dialog_maintenance_negative);

        runUntil(activity::isFinishing);
        assertEquals(102, shadowOf(activity).getResultIntent().getIntExtra("RESPONSE_CODE", -1));
    }

    @Test
    public void anotherUserBeforePaymentStopsThePurchase() throws Exception {
        server.setBalance(user, 100);
        Activity activity = openPurchase();
        click(part(activity, BuyDialog.class, R.id.dmm_games_billing_dialog_parts_buy), R.id.dmm_games_billing_dialog_buy_positive);
        View confirm = part(activity, ConfirmDialog.class, R.id.dmm_games_billing_dialog_parts_confirm);

        // Linking a different account between the confirm dialog and the confirm click makes the
        // payment step see another user.
        BillingTestSupport.link(app, "someone-else", "token-2");
        click(confirm, R.id.dmm_games_billing_dialog_confirm_positive);

        View error = part(activity, ErrorDialog.class, R.id.dmm_games_billing_dialog_parts_error);
        assertEquals("The purchase could not be completed.", text(error, R.id.dmm_games_billing_dialog_error_message));
        click(error, R.id.dmm_games_billing_dialog_error_negative);
        runUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(100, server.balance(user));
        // No receipt exists for the original buyer, and their balance stays at 100, so nothing was
        // charged.
        assertTrue(server.receipts().stream().noneMatch(r -> r.get("openId").getAsString().equals(user)));
    }

    @Test
    public void withoutAnOrderTheScreenEndsWithAnError() {
        // An empty intent carries no order, so the activity finishes during create with code 6 and
        // no error object attached.
        Activity activity = Robolectric.buildActivity(BillingFragmentActivity.class, new Intent()).create().get();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(6, shadowOf(activity).getResultIntent().getIntExtra("RESPONSE_CODE", -1));
        assertNull(shadowOf(activity).getResultIntent().getSerializableExtra("ERROR_OBJECT"));
    }
}
