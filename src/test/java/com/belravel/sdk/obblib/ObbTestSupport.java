package com.belravel.sdk.obblib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.fendatro.ao.pjxx.UnityPlayerActivity;
import com.garvobex.seasdk.btcore.app.SdkLaunchActivity;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * What the launch-gate tests share: a loopback server for the OBB file, zips to serve, and the
 * launch as the system runs it. Each class that downloads runs in a JVM of its own (surefire
 * reuseForks=false), since the downloader and its handler live for the whole process.
 */
public class ObbTestSupport {
    public static final String OBB = "main.19.com.talnora.zwfz.obb";
    public static volatile byte[] served = new byte[0];
    /** Downloads of the OBB file, without the downloader's length probes. */
    public static final AtomicInteger downloads = new AtomicInteger();
    private static HttpServer server;

    public static synchronized int serverPort() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/" + OBB, exchange -> {
                if (!"bytes=0-0".equals(exchange.getRequestHeaders().getFirst("Range"))) {
                    downloads.incrementAndGet();
                }
                byte[] body = served;
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
        }
        return server.getAddress().getPort();
    }

    /** A stored (uncompressed) zip; with damaged set, the first entry's data no longer fits its CRC. */
    public static byte[] zip(boolean damaged, String... namesAndTexts) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                byte[] data = namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8);
                ZipEntry entry = new ZipEntry(namesAndTexts[i]);
                entry.setMethod(ZipEntry.STORED);
                entry.setSize(data.length);
                CRC32 crc = new CRC32();
                crc.update(data);
                entry.setCrc(crc.getValue());
                out.putNextEntry(entry);
                out.write(data);
                out.closeEntry();
            }
        }
        byte[] zip = bytes.toByteArray();
        if (damaged) {
            zip[30 + namesAndTexts[0].length()] ^= 0x55;
        }
        return zip;
    }

    /** Declares an OBB file of that size, fetched from the loopback server. */
    public static void configureObb(Application app, long obbSize) throws IOException {
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putInt("btObbSize", (int) obbSize);
        meta.putString("btObbDownloadUrl", "http://127.0.0.1:" + serverPort() + "/");
    }

    /** Starts the launcher as the system does and returns the gate it is redirected to. */
    public static SdkLaunchActivity launchGate(Application app) {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup();
        Intent redirect = shadowOf(app).getNextStartedActivity();
        assertEquals(SdkLaunchActivity.class.getName(), redirect.getComponent().getClassName());
        return Robolectric.buildActivity(SdkLaunchActivity.class, redirect).setup().get();
    }

    /** Runs the main looper, and the services the app starts, until the condition holds (20 s at most). */
    @SuppressWarnings("unchecked")
    public static void runUntil(Application app, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
                Robolectric.buildService(cls, service).create().startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The next started intent for the game's action, skipping others; null when there is none. */
    public static Intent nextGameIntent(Application app) {
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            if ("com.belravel.action.main".equals(started.getAction())) {
                return started;
            }
        }
        return null;
    }
}
