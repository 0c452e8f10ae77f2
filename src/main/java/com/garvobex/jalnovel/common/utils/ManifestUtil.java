/*
 * Reads app meta-data by delegating to com.jalsania.unity.util.ManifestUtil with a default, plus a
 * shortcut for the channel id and the Reyun key. It also reads a flag from the APK signing block:
 * find the zip's end record, follow it to the central directory, check the magic just before it,
 * then scan the block's id-value pairs for a JSON object holding the key.
 */
package com.garvobex.jalnovel.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.garvobex.jalnovel.common.constants.ManifestKey;

import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Application meta-data reader. The three-argument forms are those of
 * com.jalsania.unity.util.ManifestUtil; the two-argument forms give -1, false or "" for a missing
 * key.
 */
public class ManifestUtil {

    public static String getMetaData(Context context, String key) {
        return getMetaData(context, key, "");
    }

    public static String getMetaData(Context context, String key, String def) {
        return com.jalsania.unity.util.ManifestUtil.getMetaData(context, key, def);
    }

    public static int getIntMetaData(Context context, String key) {
        return getIntMetaData(context, key, -1);
    }

    public static int getIntMetaData(Context context, String key, int def) {
        return com.jalsania.unity.util.ManifestUtil.getIntMetaData(context, key, def);
    }

    public static boolean getBooleanMetaData(Context context, String key) {
        return com.jalsania.unity.util.ManifestUtil.getBooleanMetaData(context, key, false);
    }

    public static boolean getBooleanMetaData(Context context, String key, boolean def) {
        return com.jalsania.unity.util.ManifestUtil.getBooleanMetaData(context, key, def);
    }

    public static int getBtChannelId(Context context) {
        return getIntMetaData(context, ManifestKey.KEY_CHANNEL_ID);
    }

    public static boolean isSupportReyunSDK(Context context) {
        return !TextUtils.isEmpty(getMetaData(context, ManifestKey.KEY_REYUN_APP_KEY));
    }

    /**
     * An int flag that channel packaging wrote into the APK signing block (the block beside the
     * v2 signature): a JSON object in one of the block's id-value pairs. -1 when there is none.
     */
    public static int getSupportIntFlagInV2Signer(Context context, String key) {
        String apkPath = FileUtil.getApkPath(context);
        if (apkPath == null) {
            return -1;
        }
        try (RandomAccessFile apk = new RandomAccessFile(apkPath, "r")) {
            // End of central directory: its last 22 bytes when the zip has no comment.
            long eocd = apk.length() - 22;
            // Scans back byte by byte for the end-record signature, so a zip comment after the
            // record is stepped over.
            while (eocd >= 0 && readInt(apk, eocd, 4) != 0x06054b50L) {
                eocd--;
            }
            // Bytes 16 to 19 of the end record hold the central directory's offset; the signing
            // block ends right before it.
            long centralDirectory = readInt(apk, eocd + 16, 4);
            byte[] magic = new byte[16];
            apk.seek(centralDirectory - 16);
            apk.readFully(magic);
            if (!"APK Sig Block 42".equals(new String(magic, StandardCharsets.US_ASCII))) {
                return -1;
            }
            // The size field sits 24 bytes before the directory, ahead of the 16-byte magic; it
            // counts the pairs plus this field and the magic, so the pairs span centralDirectory -
            // blockSize up to centralDirectory - 24.
            long blockSize = readInt(apk, centralDirectory - 24, 8);
            for (long pair = centralDirectory - blockSize; pair < centralDirectory - 24; ) {
                // Each pair is an 8-byte length, a 4-byte id and a value of length - 4 bytes: with
                // the directory at 10000, block size 500 and a first length of 40, the value is 36
                // bytes at 9512 and the next pair starts at 9548.
                long length = readInt(apk, pair, 8);
                byte[] value = new byte[(int) length - 4];
                apk.seek(pair + 12);
                apk.readFully(value);
                String text = new String(value, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{") && new JSONObject(text).has(key)) {
                    return new JSONObject(text).getInt(key);
                }
                pair += 8 + length;
            }
        } catch (Exception e) {
            LogUtil.d("no " + key + " in the APK signing block: " + e.getMessage());
        }
        return -1;
    }

    private static long readInt(RandomAccessFile file, long position, int size) throws IOException {
        byte[] bytes = new byte[8];
        file.seek(position);
        file.readFully(bytes, 0, size);
        // Only size bytes go into the zeroed 8-byte buffer, so a 4-byte field decodes as its
        // unsigned little-endian value.
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getLong();
    }
}
