package com.talnora.core.tools;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.talnora.core.db.EfunDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Facts about this device and app: the device id used by guest login, and the version name.
 */
public class EfunLocalUtil {

    /**
     * True when the device id is kept in the app's private storage: where the app has no shared
     * storage (scoped storage), so no storage permission is needed.
     */
    public static boolean isPrivateUUID(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * This device's id, made once: on shared storage (it outlives a reinstall) when that is
     * writable, else in Efun.db.
     */
    public static String getDeviceUuid(Context context) {
        String uuid = EfunDatabase.getSimpleString(context, "Efun.db", "efunDeviceUuid");
        File file = new File(Environment.getExternalStorageDirectory(), "efun/.uuid");
        boolean shared = !isPrivateUUID(context)
                && PermissionUtil.hasSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (shared && file.isFile()) {
            try (FileInputStream in = new FileInputStream(file)) {
                byte[] data = new byte[(int) file.length()];
                uuid = new String(data, 0, Math.max(in.read(data), 0), StandardCharsets.UTF_8).trim();
            } catch (IOException e) {
                EfunLogUtil.logE("device id not readable: " + e);
            }
        }
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
        }
        if (shared && !file.isFile() && (file.getParentFile().isDirectory() || file.getParentFile().mkdirs())) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(uuid.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                EfunLogUtil.logE("device id not written: " + e);
            }
        }
        EfunDatabase.saveSimpleInfo(context, "Efun.db", "efunDeviceUuid", uuid);
        return uuid;
    }
}
