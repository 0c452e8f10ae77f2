/*
 * Wraps the bound billing service so that callers go through setup first, then an inventory query,
 * a purchase or a consume, with each of these guarded by one busy flag. startSetup stores the
 * service in mService only after the support and account checks pass. Until then, service() throws
 * for every later call, and a disconnect or dispose clears it again. flagStartAsync and
 * flagEndAsync bracket each flagged operation: the async ones clear the flag on the main handler
 * before calling their listener, while a purchase keeps it set until handleActivityResult or its
 * own failure path clears it.
 */
package com.talnora.dmm.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.galratix.games.android.vending.billing.BillingService;
import com.galratix.games.android.vending.billing.service.DmmGamesReciboService;
import com.talnora.core.tools.EfunLogUtil;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Client of the point-billing service (DmmGamesReciboService) in the app's own process: binds it,
 * checks "inapp" support and reads the DMM games id, lists the owned purchases, opens the purchase
 * screen from the service's buy intent and consumes purchases by token. The service's calls block,
 * so they run on a worker thread; every listener is called on the main thread. One operation runs
 * at a time; a purchase counts until its activity result is handled.
 */
public class IabHelper {
    /** Response codes of the billing service. */
    static final int OK = 0;
    /**
     * Codes this helper produces itself; ERROR is also the default whenever a service Bundle lacks
     * RESPONSE_CODE.
     */
    static final int BILLING_UNAVAILABLE = 3;
    static final int DEVELOPER_ERROR = 5;
    static final int ERROR = 6;

    /**
     * Passed to every service call together with the package name and the item type "inapp".
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ServiceConnection mServiceConn;
    /**
     * volatile because the setup worker thread writes it, other threads read it through service(),
     * and dispose or a disconnect clears it.
     */
    private volatile BillingService mService;
    /**
     * Written on the setup worker thread and read by getDmmGamesId from any thread; null until
     * setup succeeds.
     */
    private volatile String mDmmGamesId;
    /**
     * Guarded by this object's lock through the synchronized flag methods; set from an operation's
     * start until just before its listener runs.
     */
    private boolean mAsyncInProgress;
    /**
     * Set only when a buy intent is launched; handleActivityResult matches on both fields and
     * clears the listener, so a purchase result is delivered once.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    public IabHelper(Context context) {
        // The application context lets the binding outlive any one activity without holding an
        // activity reference.
        mContext = context.getApplicationContext();
    }

    /** Binds the service, checks "inapp" support and reads the DMM games id of the linked account. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A null interface means the binder gave no billing service, so the listener is
                // told directly, on the main thread where connection callbacks arrive.
                final BillingService service = BillingService.BillingServiceStub.asInterface(binder);
                if (service == null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_UNAVAILABLE, "Billing service unavailable."));
                    return;
                }
                // checkSupport and getAccountInfo block, so they run off the main thread and the
                // result is posted back.
                background(() -> {
                    IabResult result;
                    int response = service.checkSupport(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    if (response != OK) {
                        result = new IabResult(response, "In-app billing is not supported.");
                    } else {
                        Bundle account = service.getAccountInfo();
                        // An account Bundle without RESPONSE_CODE counts as ERROR.
                        response = account.getInt("RESPONSE_CODE", ERROR);
                        if (response == OK) {
                            mDmmGamesId = account.getString("DMM_GAMES_ID");
                            // Assigned after the games id, so a non-null mService means the id is
                            // already stored.
                            mService = service;
                            result = new IabResult(OK, "Setup successful.");
                        } else {
                            result = new IabResult(response, "No DMM games account.");
                        }
                    }
                    final IabResult setup = result;
                    mMainHandler.post(() -> listener.onIabSetupFinished(setup));
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Later calls fail in service() with ERROR. If the system reconnects,
                // onServiceConnected runs the checks again and calls the setup listener a second
                // time.
                mService = null;
            }
        };
        // A false return means no binding was made and no connection callback will come, so the
        // failure is reported at once.
        if (!mContext.bindService(new Intent(mContext, DmmGamesReciboService.class), mServiceConn, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_UNAVAILABLE, "Billing service unavailable."));
        }
    }

    public String getDmmGamesId() {
        return mDmmGamesId;
    }

    public synchronized boolean isAsyncInProgress() {
        return mAsyncInProgress;
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        // Throws IllegalStateException here, on the caller's thread, when another operation holds
        // the flag.
        flagStartAsync("queryInventory");
        background(() -> {
            IabResult result = new IabResult(OK, "Inventory refresh successful.");
            Inventory inventory = null;
            try {
                inventory = queryInventory();
            } catch (IabException e) {
                result = e.getResult();
            }
            final IabResult queried = result;
            final Inventory owned = inventory;
            mMainHandler.post(() -> {
                // Cleared before the listener runs, so the listener can start the next operation,
                // such as consuming what it found.
                flagEndAsync();
                listener.onQueryInventoryFinished(queried, owned);
            });
        });
    }

    /**
     * Opens the purchase screen for the sku; its result comes through
     * {@link #handleActivityResult}. Throws IllegalStateException while another operation runs.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        // The flag is taken before any check. Each failure path below clears it, and on success it
        // stays set until handleActivityResult.
        flagStartAsync("launchPurchaseFlow");
        IabResult failure;
        try {
            // Runs on the calling thread, so this blocking service call blocks that thread too.
            Bundle buy = service().getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, "");
            int response = buy.getInt("RESPONSE_CODE", ERROR);
            if (response == OK) {
                PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
                // Saved before the screen opens, so a result that arrives for this request code
                // finds its listener.
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
            failure = new IabResult(response, "Unable to buy item " + sku);
        } catch (IabException e) {
            failure = e.getResult();
        } catch (IntentSender.SendIntentException e) {
            failure = new IabResult(ERROR, "Failed to open the purchase screen.");
        }
        // Failure path: the listener gets the result with no purchase, on this thread, before the
        // method returns.
        mPurchaseListener = null;
        flagEndAsync();
        listener.onIabPurchaseFinished(failure, null);
    }

    /** Hands the purchase screen's result to the purchase listener; false for other requests. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Also returns false when no purchase is pending, for example for a second result with the
        // same code after the first was handled.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        // Released before the listener runs, so the listener can consume the purchase right away.
        flagEndAsync();
        // Example: resultCode RESULT_CANCELED with RESPONSE_CODE 0 gives response 0, and the
        // result passed on becomes ERROR (6), so it is never read as success. A data Intent with
        // RESPONSE_CODE 3 keeps 3.
        int response = data == null ? ERROR : data.getIntExtra("RESPONSE_CODE", ERROR);
        if (resultCode != Activity.RESULT_OK || response != OK) {
            listener.onIabPurchaseFinished(new IabResult(response == OK ? ERROR : response,
                    "Purchase not completed (result " + resultCode + ")"), null);
            return true;
        }
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        Purchase purchase;
        try {
            // Missing purchase data becomes "", which JSONObject rejects, so the case ends in the
            // unreadable-data failure rather than a null pointer.
            purchase = new Purchase(purchaseData == null ? "" : purchaseData);
        } catch (JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(ERROR, "Unreadable purchase data."), null);
            return true;
        }
        listener.onIabPurchaseFinished(new IabResult(OK, "Success"), purchase);
        return true;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        // The list has exactly one element, so the results list also has one, and that is why the
        // worker reads both at index 0.
        consumeAsync(Collections.singletonList(purchase), listener, null);
    }

    public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) {
        consumeAsync(purchases, null, listener);
    }

    private void consumeAsync(final List<Purchase> purchases, final OnConsumeFinishedListener single,
                              final OnConsumeMultiFinishedListener multi) {
        flagStartAsync("consume");
        background(() -> {
            // Purchases are consumed one at a time, in list order. A failure is recorded and the
            // loop goes on, so results holds one entry per purchase in the same order.
            final List<IabResult> results = new ArrayList<IabResult>();
            for (Purchase purchase : purchases) {
                try {
                    consume(purchase);
                    results.add(new IabResult(OK, "Consumed " + purchase.getSku()));
                } catch (IabException e) {
                    results.add(e.getResult());
                }
            }
            mMainHandler.post(() -> {
                flagEndAsync();
                if (single != null) {
                    single.onConsumeFinished(purchases.get(0), results.get(0));
                }
                if (multi != null) {
                    multi.onConsumeMultiFinished(purchases, results);
                }
            });
        });
    }

    /** Unbinds the service; the helper is unusable afterwards. */
    public void dispose() {
        // Cleared first, so any later call fails in service() with ERROR; the busy flag is left as
        // it is.
        mService = null;
        if (mServiceConn != null) {
            try {
                // unbindService throws IllegalArgumentException for a connection that is not
                // registered, for example after bindService returned false; that case is only
                // logged.
                mContext.unbindService(mServiceConn);
            } catch (IllegalArgumentException e) {
                EfunLogUtil.logD("billing service was not bound");
            }
            mServiceConn = null;
        }
    }

    private Inventory queryInventory() throws IabException {
        // Runs on the worker thread; the owned purchases come back in one Bundle.
        Bundle owned = service().getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
        int response = owned.getInt("RESPONSE_CODE", ERROR);
        if (response != OK) {
            throw new IabException(response, "Could not list the owned purchases.");
        }
        List<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        List<Purchase> purchases = new ArrayList<Purchase>();
        // A missing list counts as no purchases. One unreadable entry fails the whole query
        // instead of being skipped.
        for (String purchaseData : data == null ? Collections.<String>emptyList() : data) {
            try {
                purchases.add(new Purchase(purchaseData));
            } catch (JSONException e) {
                throw new IabException(ERROR, "Unreadable purchase data: " + purchaseData, e);
            }
        }
        return new Inventory(purchases);
    }

    private void consume(Purchase purchase) throws IabException {
        // An empty token, which Purchase yields when purchaseToken is absent, is reported as
        // DEVELOPER_ERROR without calling the service.
        if (TextUtils.isEmpty(purchase.getToken())) {
            throw new IabException(DEVELOPER_ERROR, "No purchase token for " + purchase.getSku());
        }
        int response = service().consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
        if (response != OK) {
            throw new IabException(response, "Error consuming " + purchase.getSku());
        }
    }

    private BillingService service() throws IabException {
        // Read once into a local, so a disconnect between the null check and the return cannot
        // yield null.
        BillingService service = mService;
        if (service == null) {
            throw new IabException(ERROR, "IabHelper is not set up.");
        }
        return service;
    }

    private synchronized void flagStartAsync(String operation) {
        // Example: calling queryInventoryAsync while a purchase screen is open throws, because the
        // purchase still holds the flag.
        if (mAsyncInProgress) {
            throw new IllegalStateException("Cannot start " + operation + ": another operation is in progress.");
        }
        mAsyncInProgress = true;
    }

    private synchronized void flagEndAsync() {
        mAsyncInProgress = false;
    }

    private static void background(Runnable job) {
        // One new thread per job, with no pool or queue; only the busy flag keeps flagged
        // operations from overlapping.
        new Thread(job, "iab-helper").start();
    }
}
