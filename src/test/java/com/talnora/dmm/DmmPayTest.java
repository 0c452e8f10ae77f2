/*
 * Runs the pay flow of EfunDmmProxy and DmmBillingActivity against an EfunLoginServer that takes
 * orders and credits, and a BillingServer from BillingTestSupport that holds balances and
 * receipts. setUp points the pay URLs in the app's meta-data at that server, routes the bind for
 * DmmGamesReciboService to the billing binder and gives each test a new user. It also registers a
 * pay callback that records results in payResults. A test links the user with initAs, opens the
 * pay activity with startPay, drives the purchase screen that activity launched, and returns its
 * result with finish. It then reads payResults, balances and receipts. tearDown calls onDestroy on
 * the proxy singleton.
 */
package com.talnora.dmm;

import static com.galratix.games.android.vending.billing.BillingTestSupport.PRODUCT;
import static com.galratix.games.android.vending.billing.BillingTestSupport.part;
import static com.galratix.games.android.vending.billing.BillingTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.galratix.games.android.vending.billing.BillingTestSupport;
import com.galratix.games.android.vending.billing.R;
import com.galratix.games.android.vending.billing.app.dialog.BuyDialog;
import com.galratix.games.android.vending.billing.app.dialog.ConfirmDialog;
import com.galratix.games.android.vending.billing.app.dialog.ShortageDialog;
import com.galratix.games.android.vending.billing.service.DmmGamesReciboService;
import com.talnora.core.callback.EfunPayCallBack;
import com.talnora.dmm.bean.EfunDmmOrderBean;
import com.talnora.dmm.callback.CheckPayCallback.CheckPayResult;
import com.talnora.dmm.util.DmmBillingActivity;
import com.talnora.dmm.util.IabHelper;
import com.talnora.server.EfunLoginServer;

import example.billing.BillingServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboIntentSender;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * DMM pay as a caller starts it: the efun pay server stand-in takes the order and the credit, the
 * billing stand-in the point purchase (balances start at 0; only these tests give points).
 */
@RunWith(RobolectricTestRunner.class)
public class DmmPayTest {
    /**
     * Static so the server is started once, on a free port, and reused by every test. The
     * meta-data that points at it is rewritten in each setUp.
     */
    private static EfunLoginServer efunServer;
    /**
     * Callbacks may come on another thread than the one polling in runUntil, so a list that
     * tolerates concurrent reads and writes is used.
     */
    private final List<String> payResults = new CopyOnWriteArrayList<>();
    private Application app;
    private BillingServer billing;
    private String user;
    private ActivityController<DmmBillingActivity> payScreen;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        billing = BillingTestSupport.server();
        if (efunServer == null) {
            efunServer = EfunLoginServer.start(0);
        }
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // The preferred and spare pay URLs both point at the same local server, so whichever one
        // the SDK tries reaches it.
        meta.putString("efunPayPreferredUrl", "http://127.0.0.1:" + efunServer.port() + "/");
        meta.putString("efunPaySpareUrl", "http://127.0.0.1:" + efunServer.port() + "/");
        // The bind the helper makes reaches the billing service's binder, as in the app's process.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DmmGamesReciboService.class), BillingTestSupport.bind(app).asBinder());
        // A user id unique to each test, so balances and receipts left in the billing server by
        // earlier tests never match this one; ownsReceipt filters on it.
        user = "dmm-" + System.nanoTime();
        // The proxy is a singleton, so each test installs its own callback, replacing the previous
        // test's.
        EfunDmmProxy.getInstance().setEfunPayCallback(new EfunPayCallBack() {
            @Override
            public void onPaySuccess(Bundle bundle) {
                payResults.add("success");
            }

            @Override
            public void onPayFailure(Bundle bundle) {
                payResults.add("failure");
            }
        });
    }

    @After
    public void tearDown() {
        EfunDmmProxy.getInstance().onDestroy();
    }

    private void initAs(String openId) throws Exception {
        // Links openId with token "token-1" in the billing service, which the proxy's setup needs.
        // The last test shows setup failing without it.
        BillingTestSupport.link(app, openId, "token-1");
        EfunDmmProxy proxy = EfunDmmProxy.getInstance();
        proxy.init(app);
        // The proxy keeps the id of an earlier test's helper: wait for this helper's.
        IabHelper helper = proxy.getPayHelper();
        // The helper is captured once, and the wait holds until the id it learned equals the one
        // the proxy reports.
        runUntil(() -> helper.getDmmGamesId() != null && helper.getDmmGamesId().equals(proxy.getDmmId()));
    }

    private DmmBillingActivity startPay() throws Exception {
        Intent intent = new Intent(app, DmmBillingActivity.class).putExtra(DmmBillingActivity.DMM_BILLING_INFO,
                new EfunDmmOrderBean(user, "s1", "10", "role-1", PRODUCT, "100 gems"));
        // setup runs the activity through resume. During that, it asks for the purchase through an
        // IntentSender, which the next line waits for.
        payScreen = Robolectric.buildActivity(DmmBillingActivity.class, intent).setup();
        DmmBillingActivity dmm = payScreen.get();
        runUntil(() -> shadowOf(dmm).getLastIntentSenderRequest() != null);
        return dmm;
    }

    private static Activity purchaseScreen(DmmBillingActivity dmm) {
        // The purchase screen is the activity behind the pending intent of the last IntentSender
        // request, started by BillingTestSupport.launch.
        return BillingTestSupport.launch(((RoboIntentSender) shadowOf(dmm).getLastIntentSenderRequest().intentSender).getPendingIntent());
    }

    /** Buys on the purchase screen and confirms. */
    private static void buy(Activity purchase) throws Exception {
        // The buy dialog's positive button must be clicked first, because the confirm dialog is
        // only reached after it.
        part(purchase, BuyDialog.class, R.id.dmm_games_billing_dialog_parts_buy)
                .findViewById(R.id.dmm_games_billing_dialog_buy_positive).performClick();
        part(purchase, ConfirmDialog.class, R.id.dmm_games_billing_dialog_parts_confirm)
                .findViewById(R.id.dmm_games_billing_dialog_confirm_positive).performClick();
    }

    /** The purchase screen's result goes back to the activity that asked for it. */
    private static void finish(Activity purchase, DmmBillingActivity dmm) throws Exception {
        // Waits until the purchase screen is finishing, so its result code and intent are set
        // before they are read.
        runUntil(purchase::isFinishing);
        // The result is delivered by hand to the pay activity under
        // EfunDmmProxy.DMM_PAY_REQUEST_CODE.
        shadowOf(dmm).callOnActivityResult(EfunDmmProxy.DMM_PAY_REQUEST_CODE,
                shadowOf(purchase).getResultCode(), shadowOf(purchase).getResultIntent());
    }

    private boolean ownsReceipt() {
        // True while the billing server still holds a receipt for this test's user, that is, while
        // the purchase has not been consumed.
        return billing.receipts().stream().anyMatch(r -> r.get("openId").getAsString().equals(user));
    }

    @Test
    public void aPaidPurchaseIsConsumedAndCredited() throws Exception {
        billing.setBalance(user, 100);
        initAs(user);
        DmmBillingActivity dmm = startPay();
        Activity purchase = purchaseScreen(dmm);

        buy(purchase);
        finish(purchase, dmm);

        runUntil(() -> !payResults.isEmpty());
        assertEquals(List.of("success"), payResults);
        assertTrue(dmm.isFinishing());
        // The balance of 100 is fully spent on the product, and no receipt remains because the
        // purchase was consumed.
        assertEquals(0, billing.balance(user));
        assertTrue(!ownsReceipt());
    }

    @Test
    public void aPurchaseThatEndsAfterThePayScreenIsDestroyedIsStillReported() throws Exception {
        billing.setBalance(user, 100);
        initAs(user);
        DmmBillingActivity dmm = startPay();
        Activity purchase = purchaseScreen(dmm);

        buy(purchase);
        // The efun server takes the credit only once the system has reclaimed the pay screen: the
        // test holds the lock the server answers under until then.
        synchronized (efunServer) {
            finish(purchase, dmm);
            // With both arguments set as shown, the thread dump includes locked monitors but not
            // synchronizers. getLockInfo shows the monitor a thread is blocked on.
            ThreadMXBean threads = ManagementFactory.getThreadMXBean();
            // Polls until some thread is blocked on the efunServer monitor, meaning the credit
            // request has reached the server. Only then is the pay activity destroyed, and leaving
            // the synchronized block lets the server answer. The success that follows shows the
            // result does not depend on the pay activity still being alive.
            runUntil(() -> Arrays.stream(threads.dumpAllThreads(true, false)).anyMatch(t -> t.getLockInfo() != null
                    && t.getLockInfo().getIdentityHashCode() == System.identityHashCode(efunServer)));
            payScreen.destroy();
        }

        runUntil(() -> !payResults.isEmpty());
        assertEquals(List.of("success"), payResults);
    }

    @Test
    public void withoutPointsThePaymentFails() throws Exception {
        // No balance is set, so it stays at 0 and the purchase screen shows the shortage dialog
        // instead of the buy dialog.
        initAs(user);
        DmmBillingActivity dmm = startPay();
        Activity purchase = purchaseScreen(dmm);

        // Closing the shortage dialog ends the purchase without a charge. The pay result is
        // failure and no receipt is left.
        part(purchase, ShortageDialog.class, R.id.dmm_games_billing_dialog_parts_shortage)
                .findViewById(R.id.dmm_games_billing_dialog_shortage_negative).performClick();
        finish(purchase, dmm);

        runUntil(() -> !payResults.isEmpty());
        assertEquals(List.of("failure"), payResults);
        assertTrue(dmm.isFinishing());
        assertTrue(!ownsReceipt());
    }

    @Test
    public void checkDmmOrderConsumesALeftoverPurchase() throws Exception {
        billing.setBalance(user, 100);
        initAs(user);
        // A purchase is made directly in the billing service for this user, leaving an unconsumed
        // receipt with no pay activity involved.
        BillingTestSupport.buyDirectly(user, "token-1");
        List<CheckPayResult> checks = new CopyOnWriteArrayList<>();

        EfunDmmProxy.getInstance().checkDmmOrder(app, checks::add);
        runUntil(() -> !checks.isEmpty());
        // The first check finds the leftover purchase and consumes it. The second check, below,
        // finds nothing and reports no_orders.
        assertEquals(List.of(CheckPayResult.consumed), checks);
        assertTrue(!ownsReceipt());

        EfunDmmProxy.getInstance().checkDmmOrder(app, checks::add);
        runUntil(() -> checks.size() == 2);
        assertEquals(CheckPayResult.no_orders, checks.get(1));
    }

    @Test
    public void aFailedSetupIsSetUpAgainByTheNextInit() throws Exception {
        // Not started through the launcher yet: the service has no account.
        EfunDmmProxy.getInstance().init(app);
        // init before any account link fails its setup and leaves the proxy without a helper.
        runUntil(() -> EfunDmmProxy.getInstance().getPayHelper() == null);

        // After linking, initAs waits for the new helper's id; that wait would never end if a
        // failed setup kept the next init from setting up again.
        initAs(user);
    }
}
