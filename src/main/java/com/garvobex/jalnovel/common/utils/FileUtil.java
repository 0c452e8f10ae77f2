/*
 * Manages a per-app folder tree on external storage and a small JSON key-value store in the app
 * cache directory. init stores the context, checks WRITE_EXTERNAL_STORAGE and builds the
 * SDK_DIR_NAME root, then a folder named after the package, then the LOG_FILE folder inside it.
 * The later methods reuse those static directory fields and call tryInitDirectory again when one
 * is still null. Every external-storage method first goes through checkWritePermission, which
 * needs the context from init, so before init they return null. The config helpers don't depend on
 * the permission: each write reads the whole JSON file, sets one key and rewrites the file.
 */
package com.garvobex.jalnovel.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 对游戏内部存储卡进行文件写入操作
 * 返回的File都没有进行删除，需要自行删除
 * 统一调用此类进行目录创建
 */
public class FileUtil {

    /**
     * Only a granted result is cached; a denial is checked again on every call, so a permission
     * granted later is picked up.
     */
    private static boolean isPermissionCompleted = false;
    /**
     * Set by init and read by checkWritePermission; while it is null, every permission-gated
     * method returns null or false.
     */
    private static Context mContext;
    //SDK根目录
    private static File mRootDir;
    //SDK目录
    private static final String SDK_DIR_NAME = "Btsdkgame";
    //SDK游戏目录
    private static File mGameDir;
    // 日志目录名
    private static final String LOG_FILE = "Debug";
    // 日志目录
    private static File mLogDir;

    private static final String LOG_FILE_NAME = "debug.txt";

    /**
     * The config file lives in the context's cache directory, not on external storage, so the
     * config methods work without the storage permission.
     */
    private static final String CONFIG_FILE_NAME = "BtConfigFile";

    /**
     * 检查是否拥有指定权限
     *
     * @return 结果
     */
    private static boolean checkPermission(Context context, String permission) {
        boolean result;
        // From API 23 permissions are granted at runtime and ContextCompat asks the package
        // manager; below that PermissionChecker is used, which can also report an app-op denial as
        // not granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = ContextCompat
                    .checkSelfPermission(context, permission)
                    == PackageManager.PERMISSION_GRANTED;
        } else {
            result = PermissionChecker
                    .checkSelfPermission(context, permission)
                    == PermissionChecker.PERMISSION_GRANTED;
        }
        return result;
    }

    /**
     * 检查是否拥有WRITE_EXTERNAL_STORAGE权限
     *
     * @return 结果
     */
    private static boolean checkWritePermission() {

        if (isPermissionCompleted) {
            return true;
        }

        if (mContext == null) {
            return false;
        }

        isPermissionCompleted = checkPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return isPermissionCompleted;
    }

    /**
     * 初始化，尝试初始化目录
     */
    public static void init(Context context) {
        mContext = context;
        if (checkWritePermission()) {
            // Without the permission the directory fields stay null; the getters below call
            // tryInitDirectory again when they find them null.
            tryInitDirectory();
        } else {
            Log.d("BtJalnoVel", "No WRITE_EXTERNAL_STORAGE Permission");
        }
    }

    /**
     * 确认目录(SDK目录以及游戏目录)
     */
    private static void tryInitDirectory() {

        // isSdCardIn also requires the write permission, so setup stops here without it.
        if (!isSdCardIn()) {
            Log.d("BtJalnoVel", "SD card is not in This phone");
            return;
        }

        // Only the path is built here; the folder itself is created below.
        try {
            //获取SD卡根目录
            File pRootDir = Environment.getExternalStorageDirectory();
            //创建或者获取SDK目录
            mRootDir = new File(pRootDir, SDK_DIR_NAME);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        //判断并创建SDK目录
        if (!mRootDir.exists() || mRootDir.isFile()) {
            boolean isSuccess = mRootDir.mkdir();
            if (!isSuccess) {
                Log.d("BtJalnoVel", "创建btsdk目录失败");
                return;
            }
        }

        //创建或者获取游戏目录
        try {
            // The folder is named by the package name, so each app using this code gets its own
            // folder under the shared root.
            mGameDir = new File(mRootDir, mContext.getPackageName());
            if (!mGameDir.exists() || mGameDir.isFile()) {
                boolean isSuccess = mGameDir.mkdir();
                if (!isSuccess) {
                    Log.d("BtJalnoVel", "创建mGameDir目录失败");
                    return;
                }
            }
        } catch (Exception e) {
            Log.d("BtJalnoVel", "创建mGameDir目录异常");
            e.printStackTrace();
        }

        //log目录
        mLogDir = new File(mGameDir, LOG_FILE);
        if (!mLogDir.exists() || mLogDir.isFile()) {
            boolean isSuccess = mLogDir.mkdir();
            if (!isSuccess) {
                Log.d("BtJalnoVel", "创建Log目录失败");
            }
        }
    }

    /**
     * 存储卡是否存在
     */
    private static boolean isSdCardIn() {

        //如果没有权限，确认SD卡无效
        if (!checkWritePermission()) {
            return false;
        }

        // Only the fully mounted state counts; a read-only mount is treated the same as no card.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }


    /**
     * 获取log文件
     *
     * @return 文件地址
     */
    public static String getLogFile() throws IOException {

        //没有权限无效
        if (!checkWritePermission()) {
            return null;
        }


        // Retries setup when init ran without the permission or setup stopped early.
        if (mLogDir == null) {
            tryInitDirectory();
        }

        // An IOException from createNewFile is passed to the caller, as the method declares.
        File file = new File(mLogDir, LOG_FILE_NAME);
        // An existing debug.txt is returned as is; otherwise it is created, and null is returned
        // when createNewFile reports that it did not create it.
        if (file.isFile() && file.exists()) {
            return file.getAbsolutePath();
        } else {
            boolean isSuccess = file.createNewFile();
            if (!isSuccess) {
                Log.d("BtJalnoVel", "创建Log.txt失败");
                return null;
            } else {
                Log.d("BtJalnoVel", "创建Log.txt成功");
            }
        }
        return file.getAbsolutePath();
    }


    /**
     * 读取配置文件
     *
     * @param filePath 配置文件路径
     * @return 返回配置信息
     */
    public static HashMap<String, String> readFile(String filePath) {
        //没有权限无效
        if (!checkWritePermission()) {
            return null;
        }

        // Parses plain key=value lines into a map; each line is also logged.
        HashMap<String, String> fileInfo = new HashMap<>();
        BufferedReader in = null;

        try {
            FileInputStream fin = new FileInputStream(filePath);
            in = new BufferedReader(new InputStreamReader(fin));
            String str;
            while ((str = in.readLine()) != null) {
                Log.d("BtJalnoVel", str);
                // Only the first two parts count, so "a=b=c" maps a to b; a line without '=', such
                // as an empty one, makes info[1] throw, and the catch below then returns null for
                // the whole file.
                String[] info = str.split("=");
                fileInfo.put(info[0], info[1]);
            }
        } catch (Exception e) {
            // Any failure, including a missing file, gives null rather than a partial map.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileInfo;
    }

    /**
     * Returns the named folder inside the game folder, creating it with mkdir, which makes one
     * level only, so a nested name needs its parent to exist already.
     */
    public static File makedirInGameDirectory(String dirName) {

        //没有权限无效
        if (!checkWritePermission()) {
            return null;
        }

        if (mGameDir == null) {
            tryInitDirectory();
        }

        File file = new File(mGameDir, dirName);
        if (!file.exists() || file.isFile()) {
            // 创建一个目录
            boolean isSuccess = file.mkdir();// 结果为创建是否成功
            if (!isSuccess) {
                Log.d("BtJalnoVel", "创建" + dirName + "目录失败");
                return null;
            }
        }

        return file;
    }

    /**
     * Returns a File under the game folder, creating an empty file when none exists; an
     * IOException from createNewFile is only printed, and the File is still returned.
     */
    public static File makeFileInGameDirectory(String fileName) {
        //没有权限无效
        if (!checkWritePermission()) {
            return null;
        }

        if (mGameDir == null) {
            tryInitDirectory();
        }

        File file = new File(mGameDir, fileName);
        try {
            if (!file.exists() || !file.isFile()) {
                boolean isSuccess = file.createNewFile();
                if (!isSuccess) {
                    Log.d("BtJalnoVel", "创建" + fileName + "文件失败");
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }

    /**
     * Unlike the other getters, this rebuilds mGameDir from the given context's package name on
     * every call, replacing what init stored, and returns it even when mkdir fails.
     */
    public static File getGameDir(Context context) {
        //没有权限无效
        if (!checkWritePermission()) {
            return null;
        }

        try {
            if (mGameDir == null) {
                tryInitDirectory();
            }
            mGameDir = new File(mRootDir, context.getPackageName());
            if (!mGameDir.exists() || mGameDir.isFile()) {
                boolean isSuccess = mGameDir.mkdir();
                if (!isSuccess) {
                    Log.d("BtJalnoVel", "创建mGameDir目录失败");
                }
            }
        } catch (Exception e) {
            Log.d("BtJalnoVel", "创建mGameDir目录异常");
            e.printStackTrace();
        }
        return mGameDir;
    }

    public static String getPath(final Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // The query runs on the activity from SdkContextUtil and reads the media store's file path
        // column. Without an activity there is no cursor.
        Activity activity = SdkContextUtil.getInstance().getActivity();
        Cursor actualimagecursor =
                activity == null ? null : activity.managedQuery(uri, proj, null, null, null);
        if (actualimagecursor == null) {
            return uri.toString();
        } else {
            int actual_image_column_index =
                    actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // Only the first row's path is returned.
            actualimagecursor.moveToFirst();
            return actualimagecursor.getString(actual_image_column_index);
        }
    }

    /**
     * An absent file or a path that isn't a regular file, such as a directory, counts as already
     * deleted and gives true; otherwise delete is tried up to three times and the result of the
     * last attempt is returned.
     */
    public static boolean deleteFile(File file) {
        boolean isSuccess = false;
        if (!file.exists() || !file.isFile()) {
            isSuccess = true;
        }

        int tryCount = 0;
        final int tryMax = 3;

        while (!isSuccess && tryCount < tryMax) {
            tryCount++;
            try {
                isSuccess = file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    /**
     * Wraps the path string and defers to deleteFile(File).
     */
    public static boolean deleteFile(String fileUrl) {
        File file = new File(fileUrl);
        return deleteFile(file);
    }


    /**
     * Ensures the file exists, trying createNewFile up to three times when it is missing; the same
     * File is returned whether or not creation worked, so callers must check exists() themselves.
     */
    public static File writeFile(File file) {
        boolean isSuccess = false;

        if (file.exists() && file.isFile()) {
            isSuccess = true;
        }

        int tryCount = 0;
        final int tryMax = 3;

        while (!isSuccess && tryCount < tryMax) {
            tryCount++;
            try {
                isSuccess = file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return file;
    }

    /**
     * 判断文件是否存在
     *
     * @return 是否存在
     */
    public static boolean isFileExists(String path) {
        File file = new File(path);
        return file.exists() && file.isFile();
    }

    /**
     * Booleans are stored as the text "true" or "false". A missing or empty value gives def; any
     * other text goes through Boolean.parseBoolean, so only "true" in any letter case gives true,
     * and "yes" gives false.
     */
    public static Boolean readBooleanConfigFromFile(Context context, String key, Boolean def) {
        String varStr = readConfigFromFile(context, key, def == null ? null : def + "");
        if(TextUtils.isEmpty(varStr)) {
            return def;
        }
        return Boolean.parseBoolean(varStr);
    }

    public static String readConfigFromFile(Context context, String key, String def) {

        JSONObject data = readConfig(context);
        // optString returns an empty string for a missing key, which the check below turns into
        // def.
        String varStr = data.optString(key);
        if(TextUtils.isEmpty(varStr)) {
            return def;
        }
        return varStr;
    }

    public static void writeBooleanConfigToFile(Context context, String key, Boolean var) {
        writeConfigToFile(context, key, var == null ? null : var + "");
    }

    public static void writeConfigToFile(Context context, String key, String var) {
        JSONObject conf = readConfig(context);
        FileWriter fw = null;
        BufferedWriter bw = null;
        // 仅在写入并关闭都成功时保留
        File writtenFile = null;
        try {
            // The key is set in the full map read above; with a null var, JSONObject.put removes
            // the key instead.
            conf.put(key, var);
            File target = new File(context.getCacheDir() + "/" + CONFIG_FILE_NAME);
            // FileWriter truncates the file, so the serialized object fully replaces the earlier
            // content.
            fw = new FileWriter(target);
            bw = new BufferedWriter(fw);
            bw.write(conf.toString());
            writtenFile = target;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // bw is closed first so that its buffered text reaches fw before fw closes.
            if (bw != null) {
                try {
                    bw.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    writtenFile = null;
                }
            }

            if (fw != null) {
                try {
                    fw.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    writtenFile = null;
                }
            }
        }

        // writtenFile survives only if the write and both closes succeeded. writeFile then just confirms
        // the file exists.
        if (writtenFile != null) {
            writeFile(writtenFile);
        }
    }

    private static JSONObject readConfig(Context context) {
        JSONObject data;
        // readString gives null for a missing file and bad JSON is caught below, so both cases
        // start from an empty object instead of failing.
        String vars = readString(context.getCacheDir() + "/" + CONFIG_FILE_NAME);
        if(TextUtils.isEmpty(vars)) {
            data = new JSONObject();
        } else {
            try {
                data = new JSONObject(vars);
            } catch (Exception e) {
                e.printStackTrace();
                data = new JSONObject();
            }
        }
        return data;
    }

    private static String readString(String filePath) {
        File f = new File(filePath);
        if (f.exists() && f.isFile()) {
            // The file is read with a single read call into a buffer sized to its length, then
            // decoded as UTF-8.
            byte[] buffer = new byte[(int) f.length()];
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
                fis.read(buffer);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            try {
                return new String(buffer, "UTF-8");
            } catch (Exception e) {
                System.err.println("The OS does not support " + "UTF-8");
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the installed APK path from ApplicationInfo.sourceDir, or null when the info is
     * absent or the lookup throws.
     */
    @Nullable
    public static String getApkPath(@NonNull Context context) {
        try {
            ApplicationInfo ai = context.getApplicationInfo();
            if (ai == null) {
                return null;
            }
            return ai.sourceDir;
        } catch (Throwable e) {
            return null;
        }
    }

    public static void destroy() {

    }

}
