/*
 * Exercises the bound billing interface against the local billing server: only in-app items are
 * supported, account info gives a games id and sends an access-log entry, sku details hold only
 * products on sale, an owned purchase can be consumed once, buy intents need an item, every call
 * asks for login without credentials, and a newly linked user is a mismatch until account info is
 * fetched again.
 */
package com.galratix.games.android.vending.billing;

import static com.galratix.games.android.vending.billing.BillingTestSupport.PRODUCT;
import static com.galratix.games.android.vending.billing.BillingTestSupport.bind;
import static com.galratix.games.android.vending.billing.BillingTestSupport.link;
import static com.galratix.games.android.vending.billing.BillingTestSupport.offMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.PendingIntent;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import example.billing.BillingServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The bound billing service's calls against the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillingServiceTest {
    private Application app;
    private BillingServer server;
    private String pkg;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        pkg = app.getPackageName();
        // The server is created once per JVM and shared by every test, so each test links its own
        // user id to keep balances and receipts apart.
        server = BillingTestSupport.server();
    }

    @Test
    public void supportsOnlyInAppItems() {
        BillingService billing = bind(app);
        // 0 is OK and 3 is billing unavailable in the in-app billing response codes.
        assertEquals(0, billing.checkSupport(3, pkg, "inapp"));
        assertEquals(3, billing.checkSupport(3, pkg, "subs"));
    }

    @Test
    public void initializeGivesTheGamesIdAndSendsTheAccessLog() throws Exception {
        link(app, "user-init", "token-1");
        BillingService billing = bind(app);

        Bundle result = offMain(billing::getAccountInfo);

        assertEquals(0, result.getInt("RESPONSE_CODE"));
        String gamesId = result.getString("DMM_GAMES_ID");
        assertNotNull(gamesId);
        // The access log arrives after the answer, so the test polls the server's log for a query
        // with this app id and games id instead of checking it at once.
        String access = "app_id=zwfz&user_id=" + gamesId + "&device=";
        BillingTestSupport.runUntil(() -> server.accessLog().stream().anyMatch(q -> q.startsWith(access)));
    }

    @Test
    public void anEmptyInitializeAnswerGivesAnEmptyGamesId() throws Exception {
        link(app, "user-empty", "token-1");
        BillingService billing = bind(app);
        // The flag changes shared server state, so the finally resets it for the other tests in
        // this JVM.
        server.setEmptyInitialize(true);
        try {
            Bundle result = offMain(billing::getAccountInfo);

            assertEquals(0, result.getInt("RESPONSE_CODE"));
            // An empty server answer still counts as success, with an empty string rather than
            // null as the games id.
            assertEquals("", result.getString("DMM_GAMES_ID"));
        } finally {
            server.setEmptyInitialize(false);
        }
    }

    @Test
    public void skuDetailsComeFromTheServer() throws Exception {
        link(app, "user-sku", "token-1");
        BillingService billing = bind(app);
        Bundle query = new Bundle();
        // One product on sale and one unknown id; only the first comes back in the details list.
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(Arrays.asList(PRODUCT, "not_on_sale")));

        Bundle result = offMain(() -> billing.getSkuDetails(3, pkg, "inapp", query));

        assertEquals(0, result.getInt("RESPONSE_CODE"));
        ArrayList<String> details = result.getStringArrayList("DETAILS_LIST");
        assertEquals(1, details.size());
        JsonObject detail = JsonParser.parseString(details.get(0)).getAsJsonObject();
        assertEquals(PRODUCT, detail.get("productId").getAsString());
        // 100 points become 100,000,000 micros, one million micros per point.
        assertEquals(100_000_000L, detail.get("priceAmountMicros").getAsLong());
    }

    @Test
    public void ownedPurchasesAreListedAndConsumedOnce() throws Exception {
        link(app, "user-owned", "token-1");
        // The user needs 100 points to buy the 100-point product directly on the server.
        server.setBalance("user-owned", 100);
        JsonObject receipt = BillingTestSupport.buyDirectly("user-owned", "token-1");
        // The purchase token sits inside the JSON string held by inappPurchaseData, so the receipt
        // is parsed twice to reach it.
        String token = JsonParser.parseString(receipt.get("inappPurchaseData").getAsString())
                .getAsJsonObject().get("purchaseToken").getAsString();
        BillingService billing = bind(app);

        Bundle owned = offMain(() -> billing.getPurchases(3, pkg, "inapp", null));

        assertEquals(0, owned.getInt("RESPONSE_CODE"));
        assertEquals(Arrays.asList(PRODUCT), owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST"));
        assertEquals(receipt.get("inappDataSignature").getAsString(),
                owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST").get(0));
        // The first consume succeeds and removes the receipt on the server; the second finds
        // nothing to consume and gets 6, the error code.
        assertEquals(0, (int) offMain(() -> billing.consumePurchase(3, pkg, token)));
        assertTrue(server.receipts().isEmpty());
        assertEquals(BillingTestSupport.TYPE_ERROR, (int) offMain(() -> billing.consumePurchase(3, pkg, token)));
    }

    @Test
    public void buyIntentNeedsAnItem() {
        link(app, "user-buy", "token-1");
        BillingService billing = bind(app);

        // Called on the test thread without offMain, so the buy intent is built without waiting on
        // the main looper.
        Bundle result = billing.getBuyIntent(3, pkg, PRODUCT, "inapp", "payload");
        assertEquals(0, result.getInt("RESPONSE_CODE"));
        assertTrue(result.getParcelable("BUY_INTENT") instanceof PendingIntent);

        // A null item id gives 5, the developer-error code, and a subscription type gives 3,
        // billing unavailable.
        assertEquals(5, billing.getBuyIntent(3, pkg, null, "inapp", "payload").getInt("RESPONSE_CODE"));
        assertEquals(3, billing.getBuyIntent(3, pkg, PRODUCT, "subs", "payload").getInt("RESPONSE_CODE"));
    }

    @Test
    public void withoutCredentialsEveryCallAsksForLogin() throws Exception {
        BillingService billing = bind(app);

        Bundle init = offMain(billing::getAccountInfo);
        // 100 signals that no credentials are linked, and no games id is returned.
        assertEquals(100, init.getInt("RESPONSE_CODE"));
        assertNull(init.getString("DMM_GAMES_ID"));
        assertEquals(100, billing.getBuyIntent(3, pkg, PRODUCT, "inapp", null).getInt("RESPONSE_CODE"));
        // Consume also answers 100, even for an unknown token, so the login check decides the
        // result before the token matters.
        assertEquals(100, (int) offMain(() -> billing.consumePurchase(3, pkg, "T1")));
    }

    @Test
    public void anotherUserIsAMismatchUntilInitializedAgain() throws Exception {
        link(app, "user-a", "token-a");
        BillingService billing = bind(app);
        String first = offMain(billing::getAccountInfo).getString("DMM_GAMES_ID");

        // Linking a second user replaces the stored credentials, while the account info was last
        // fetched for the first user.
        link(app, "user-b", "token-b");
        // 101 marks the mismatch between the linked user and the user last initialized.
        assertEquals(101, offMain(() -> billing.getPurchases(3, pkg, "inapp", null)).getInt("RESPONSE_CODE"));

        Bundle again = offMain(billing::getAccountInfo);
        assertEquals(0, again.getInt("RESPONSE_CODE"));
        // Fetching account info again moves to the second user: the games id differs from the
        // first one, and purchases succeed again.
        assertTrue(!first.equals(again.getString("DMM_GAMES_ID")));
        assertEquals(0, offMain(() -> billing.getPurchases(3, pkg, "inapp", null)).getInt("RESPONSE_CODE"));
    }
}
