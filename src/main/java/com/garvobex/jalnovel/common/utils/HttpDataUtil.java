/*
 * Turns outgoing JSON text into request bytes and response streams back into text, in two modes
 * chosen by DebugUtil's code flag. With the flag set, both directions use plain UTF-8 text.
 * Without it, outgoing bytes are swapped in pairs by CodecUtil and then gzip-compressed, and
 * incoming streams are handed to CodecUtil.decodeWithUnCompress.
 */
package com.garvobex.jalnovel.common.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class HttpDataUtil {

    /**
     * Returns null for null or empty input, and also when encoding fails, because the exceptions
     * are only logged.
     */
    public static byte[] getDataBytes(String json_data) {
        if (TextUtils.isEmpty(json_data)) {
            return null;
        }
        byte[] result = null;
        try {
            if (DebugUtil.getInstance().isCodeFlag()) {
                result = json_data.getBytes("utf-8");
            } else {
                byte[] buf = json_data.getBytes("utf-8");
                // The swap runs before compression, so the gzip data carries the swapped bytes.
                CodecUtil.swapEach2Bytes(buf);// 两两交换字节

                result = compress(buf);
            }

        } catch (UnsupportedEncodingException e) {
            LogUtil.e(e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Closes the stream in both modes (in code-flag mode inside convertStreamToString); an empty
     * decoded result is reported as null.
     */
    public static String readJsonData(InputStream inputS) {
        if (inputS == null) {
            return null;
        }
        String result = null;
        // 日志打开
        if (DebugUtil.getInstance().isCodeFlag()) {
            return convertStreamToString(inputS);
        } else {
            // 默认发布版本
            try {
                result = CodecUtil.decodeWithUnCompress(inputS);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    inputS.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (result != null && result.length() > 0) {
            return result;
        }

        return null;
    }

    /**
     * The gzip data is complete only after finish in the inner compress, which runs before
     * toByteArray; flushing and closing byte-array streams afterwards does not change the result.
     */
    private static byte[] compress(byte[] bytes) throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        compress(in, out);
        byte[] output = out.toByteArray();
        out.flush();
        out.close();
        in.close();
        return output;
    }

    private static void compress(InputStream in, OutputStream out)
            throws IOException {
        // Closing gzipOut also closes out; a ByteArrayOutputStream keeps its bytes readable after
        // close.
        GZIPOutputStream gzipOut = new GZIPOutputStream(out);
        // transfer
        byte[] buffer = new byte[1024];
        int offset = -1;
        while ((offset = in.read(buffer, 0, buffer.length)) != -1) {
            gzipOut.write(buffer, 0, offset);
        }
        gzipOut.finish();
        gzipOut.close();
    }

    /**
     * Inflates a whole gzip stream into memory; any IOException, such as input that isn't gzip,
     * gives null.
     */
    private static byte[] unzip(InputStream is) {
        if (is == null) {
            return null;
        }
        try {
            GZIPInputStream gunzip = new GZIPInputStream(is);
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int n;
            while ((n = gunzip.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            gunzip.close();
            out.close();
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * readLine drops line endings and none are added back, so "a\nb" comes back as "ab"; bytes are
     * decoded with the platform default charset.
     */
    public static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }


}
