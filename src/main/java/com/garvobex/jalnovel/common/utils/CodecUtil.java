package com.garvobex.jalnovel.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

/**
 * The SDK servers' payload format (see HttpDataUtil.getDataBytes): the UTF-8 bytes with each pair
 * of bytes swapped, then gzipped.
 */
public class CodecUtil {

    /** Swaps bytes 0 and 1, 2 and 3, ... in place; an odd last byte stays. */
    public static void swapEach2Bytes(byte[] buf) {
        for (int i = 0; i + 1 < buf.length; i += 2) {
            byte b = buf[i];
            buf[i] = buf[i + 1];
            buf[i + 1] = b;
        }
    }

    /** Reads a whole payload: gunzip, swap the pairs back, decode UTF-8. */
    public static String decodeWithUnCompress(InputStream in) throws IOException {
        GZIPInputStream gunzip = new GZIPInputStream(in);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = gunzip.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        byte[] data = out.toByteArray();
        swapEach2Bytes(data);
        return new String(data, StandardCharsets.UTF_8);
    }
}
