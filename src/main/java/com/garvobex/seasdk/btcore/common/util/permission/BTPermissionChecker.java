/*
 * Decides whether the storage permission in FORCE_PERMISSIONS is granted and asks the user for it
 * when needed. getInstance creates the single instance lazily and registers it with
 * SdkEventManager at that moment, so it receives the events it posts itself. The activity's
 * permission result is meant to be forwarded to onRequestPermissionsResult. Only answers carrying
 * REQUEST_CODE become an SdkCheckPermisionEvent, and assertResults judges an answer's arrays
 * without touching any state.
 */
package com.garvobex.seasdk.btcore.common.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.garvobex.seasdk.btcore.common.event.SdkCheckPermisionEvent;
import com.garvobex.seasdk.btcore.common.event.SdkEventManager;
import com.garvobex.seasdk.btcore.common.util.BtsdkLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The permissions the game cannot start without: external storage, where the expansion file is
 * kept. The answer to the request is posted as a SdkCheckPermisionEvent.
 */
public class BTPermissionChecker {
    /**
     * Tags the request made in checkPermissionOnInit, so onRequestPermissionsResult can tell its
     * answer apart from other requests made by the same activity.
     */
    private static final int REQUEST_CODE = 0x1B7;
    private static final String[] FORCE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Set once by getInstance and guarded by the class lock of that synchronized method.
     */
    private static BTPermissionChecker instance;

    public static synchronized BTPermissionChecker getInstance() {
        if (instance == null) {
            instance = new BTPermissionChecker();
            // Registration happens only when the instance is created, so each posted
            // SdkCheckPermisionEvent reaches onSdkCheckPermisionEvent once from this subscription.
            SdkEventManager.register(instance);
        }
        return instance;
    }

    /**
     * Collects, in FORCE_PERMISSIONS order, the permissions not yet granted; an empty list means
     * all of them are granted.
     */
    private List<String> missingPermissions(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : FORCE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    public boolean isPassAllForceAgreeermissions(Activity activity) {
        return missingPermissions(activity).isEmpty();
    }

    public void checkPermissionOnInit(Activity activity) {
        List<String> missing = missingPermissions(activity);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * Nothing to check on resume: the answer comes through onRequestPermissionsResult.
     */
    public void onResume(Activity activity) {
    }

    /**
     * True when every forced permission among the answered ones was granted.
     */
    public boolean assertResults(String[] permissions, int[] results) {
        // An empty or missing answer counts as not granted rather than as a pass.
        if (permissions == null || results == null || permissions.length == 0) {
            return false;
        }
        List<String> forced = Arrays.asList(FORCE_PERMISSIONS);
        // Only the indexes present in both arrays are checked, and answers for permissions outside
        // FORCE_PERMISSIONS are ignored. Example: [WRITE_EXTERNAL_STORAGE] with
        // [PERMISSION_DENIED] returns false.
        for (int i = 0; i < permissions.length && i < results.length; i++) {
            if (forced.contains(permissions[i]) && results[i] != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            // The answer is posted rather than handled here, so every registered subscriber
            // receives it, this instance included.
            SdkEventManager.postEvent(new SdkCheckPermisionEvent(permissions, grantResults));
        }
    }

    public void onSdkCheckPermisionEvent(SdkCheckPermisionEvent event) {
        BtsdkLog.d("forced permissions answered: " + Arrays.toString(event.getPermissions()));
    }
}
