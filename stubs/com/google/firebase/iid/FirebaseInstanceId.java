package com.google.firebase.iid;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.UUID;

/**
 * Stand-in for the instance id: the app's push token, made once and kept in the app's storage.
 * The first request makes it and hands it to the app's messaging service as the system does
 * (a service start); that request answers null, as the token is not there yet.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public synchronized String getToken() {
        Application app = ActivityThread.currentApplication();
        SharedPreferences prefs = app.getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token != null) {
            return token;
        }
        token = UUID.randomUUID().toString().replace("-", "");
        prefs.edit().putString("token", token).commit();
        Intent find = new Intent(FirebaseMessagingService.ACTION_MESSAGE).setPackage(app.getPackageName());
        ResolveInfo service = app.getPackageManager().resolveService(find, 0);
        if (service != null) {
            app.startService(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN)
                    .setClassName(app, service.serviceInfo.name).putExtra("token", token));
        }
        return null;
    }
}
