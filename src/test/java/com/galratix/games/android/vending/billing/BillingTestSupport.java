package com.galratix.games.android.vending.billing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import com.galratix.games.android.linkage.app.ExternalLinkageActivity;
import com.galratix.games.android.vending.billing.app.BillingFragmentActivity;
import com.galratix.games.android.vending.billing.service.DmmGamesReciboService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import example.billing.BillingServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;

/**
 * What the billing tests share: the billing stand-in on this machine (billing.example and log.example
 * resolve to 127.0.0.1 through surefire's hosts file), the launcher's hand-over, the bound service,
 * and the purchase screen with its dialogs.
 */
public class BillingTestSupport {
    public static final String PRODUCT = "gem_100";
    public static final int TYPE_ERROR = 6;
    private static BillingServer server;

    /** The stand-in, started once per test JVM, selling {@link #PRODUCT} at 100 points. */
    public static synchronized BillingServer server() throws Exception {
        if (server == null) {
            server = new BillingServer(new File(System.getProperty("javax.net.ssl.trustStore")),
                    System.getProperty("javax.net.ssl.trustStorePassword"), 443);
            server.addProduct(PRODUCT, "100 gems", 100);
        }
        return server;
    }

    /** The launcher hands over a user's credentials, as it starts the linkage activity. */
    public static void link(Context app, String openId, String token) {
        Intent intent = new Intent(app, ExternalLinkageActivity.class)
                .putExtra("dmm_games_open_id", openId)
                .putExtra("dmm_games_access_token", token);
        Robolectric.buildActivity(ExternalLinkageActivity.class, intent).create();
    }

    /** Binds the billing service and returns the interface a client gets from its binder. */
    public static BillingService bind(Context app) {
        Intent intent = new Intent(app, DmmGamesReciboService.class);
        DmmGamesReciboService service = Robolectric.buildService(DmmGamesReciboService.class, intent).create().get();
        return BillingService.BillingServiceStub.asInterface(service.onBind(intent));
    }

    /** Runs a blocking billing call off the main thread while the main looper delivers responses. */
    public static <T> T offMain(Callable<T> call) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            Future<T> result = executor.submit(call);
            runUntil(result::isDone);
            return result.get();
        } finally {
            executor.shutdown();
        }
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    public static void runUntil(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Opens the purchase screen from a buy intent, as the client fires it. */
    public static Activity launch(PendingIntent buyIntent) {
        Intent intent = shadowOf(buyIntent).getSavedIntent();
        // The dialogs show the app's icon, which Robolectric's package manager does not load.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setApplicationIcon(intent.getComponent().getPackageName(), new ColorDrawable(Color.GREEN));
        return Robolectric.buildActivity(BillingFragmentActivity.class, intent).setup().get();
    }

    /** Waits for the dialog of that type to show and returns the part of the layout it shows. */
    public static View part(Activity activity, Class<? extends DialogFragment> type, int partId) throws Exception {
        DialogFragment[] found = new DialogFragment[1];
        runUntil(() -> {
            for (Fragment fragment : activity.getFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.isAdded() && fragment.getView() != null
                        && ((DialogFragment) fragment).getDialog().isShowing()) {
                    found[0] = (DialogFragment) fragment;
                    return true;
                }
            }
            return false;
        });
        View part = found[0].getView().findViewById(partId);
        assertTrue(part.getVisibility() == View.VISIBLE);
        return part;
    }

    /** Another client buys on the stand-in directly: order and receipt for the user. */
    public static JsonObject buyDirectly(String openId, String token) throws Exception {
        JsonObject order = request("POST", "/v1/orders", openId, token, "{\"locale\":\"ja-JP\",\"productId\":\"" + PRODUCT + "\"}");
        return request("POST", "/v1/receipts", openId, token, "{\"orderId\":\"" + order.get("orderId").getAsString() + "\"}");
    }

    private static JsonObject request(String method, String path, String openId, String token, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://billing.example" + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-DMMGAMES-API-KEY", "test-client");
        connection.setRequestProperty("X-DMMGAMES-OPEN-ID", openId);
        connection.setRequestProperty("X-DMMGAMES-ACCESS-TOKEN", token);
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
