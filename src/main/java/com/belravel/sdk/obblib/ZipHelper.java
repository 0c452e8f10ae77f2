/*
 * Extracts an OBB archive into a directory and checks an OBB's entries against their stored CRC32
 * values, both synchronously on the calling thread. Each method walks the entries in order,
 * reports whole-percent progress through its listener, fires a success callback when the count
 * reaches 100 percent, and records success or failure with SaTrackManager. Failures never escape:
 * they are caught, tracked with the reason and the last progress, and passed to the listener's
 * exception callback.
 */
package com.belravel.sdk.obblib;

import android.content.Context;
import android.util.Log;

import com.garvobex.jalnovel.track.SaTrackManager;
import com.garvobex.seasdk.btcore.common.constant.TrackEventType;
import com.garvobex.seasdk.btcore.common.util.BtFileUtil;
import com.garvobex.seasdk.btcore.common.util.Utils;
import com.google.android.vending.expansion.zipfile.ZipResourceFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipHelper {

    private final static String TAG = "ZipHelper";

    /**
     * Callbacks arrive on the thread running unzipSync; onUnzipSuccess follows the final
     * onUnzipProgress(100).
     */
    public interface UnzipListener {
        void onUnzipSuccess();

        void onUnzipProgress(int progress);

        void onUnzipException(Exception e);
    }

    public interface ValidateListener {
        void onValidateSuccess();

        void onValidateProgress(int progress);

        void onValidateException(Exception e);
    }

    /**
     * unzipListener may be null; progress logging and tracking still happen.
     */
    public static void unzipSync(Context context, String fileName, File outFile, UnzipListener unzipListener) {
        int progress = 0;
        ZipFile zipFile = null;
        try {
            // A bare name is resolved into the save directory; a path already under it is used as
            // is.
            if (!fileName.startsWith(Utils.getSaveFilePath(context))) {
                fileName = Utils.generateSaveFileName(context, fileName);
            }

            Log.d("BtsdkLog", TAG + ".unzipSync() - File: " + fileName);

            // outFile is passed to deleteAllFile before the archive is opened, so this runs even
            // when opening then fails.
            BtFileUtil.deleteAllFile(outFile);

            // Any exception, from opening the archive to a single entry, ends extraction; files
            // already written stay, and onUnzipException receives the error. The archive is closed
            // either way.
            zipFile = new ZipFile(fileName);
            Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
            // An empty archive never enters the loop, so neither success nor exception is
            // reported.
            int totalCount = zipFile.size();
            long currFileIndex = 0;
            long lastProgress = progress;
            while (zipEntries.hasMoreElements()) {
                unzipEntry(zipFile, zipEntries.nextElement(), outFile);

                // Progress counts entries, not bytes: with 250 entries, entry 3 gives 1.2,
                // truncated to 1 and reported; entry 4 gives 1.6, still 1, and is skipped; entry 5
                // reports 2.
                double progressFloat = (++currFileIndex * 1.0) / totalCount * 100.0;
                progress = (int) progressFloat;
                if (progress - lastProgress >= 1 || progress == 100) {
                    Log.d("BtsdkLog", "解压进度：" + progress + " %");
                    if (unzipListener != null) {
                        unzipListener.onUnzipProgress(progress);
                    }
                    lastProgress = progress;
                }

                // The last entry gives exactly 100, so success is tracked and reported after
                // onUnzipProgress(100).
                if (progress == 100) {
                    SaTrackManager.getInstance().saTrackEvent(TrackEventType.OBB_UNZIP_SUCCESS.eventId, true);
                    if (unzipListener != null) {
                        unzipListener.onUnzipSuccess();
                    }
                }
            }

        } catch (Exception e) {
            // The track event carries the message and the last progress reached, for example '40'
            // if an entry failed after 40 percent.
            Log.d("BtsdkLog", TAG + ".unzipSync() - Error extracting file " + fileName + ": " + e.getMessage());
            Map<String, String> data = new HashMap<>();
            data.put("reason", e.getMessage());
            data.put("progress", "" + progress);
            SaTrackManager.getInstance().saTrackEvent(TrackEventType.OBB_UNZIP_FAIL.eventId, data, true);
            if (unzipListener != null) {
                unzipListener.onUnzipException(e);
            }
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static void unzipEntry(ZipFile zipfile, ZipEntry entry,
                            File outputDir) throws Exception {
        // Directory entries only create their directory; file entries get a missing parent created
        // first, since archives need not list parent directories before their files.
        if (entry.isDirectory()) {
            createDirectory(resolveEntryFile(outputDir, entry.getName()));
            return;
        }

        File outputFile = resolveEntryFile(outputDir, entry.getName());
        if (!outputFile.getParentFile().exists()) {
            createDirectory(outputFile.getParentFile());
        }

        // Copies in 4096-byte chunks; if FileOutputStream throws, outputStream stays null and only
        // the input stream is closed.
        BufferedInputStream inputStream = new BufferedInputStream(zipfile.getInputStream(entry));
        BufferedOutputStream outputStream = null;
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
            int bytesRead;
            byte readBuff[] = new byte[4096];

            while ((bytesRead = inputStream.read(readBuff)) != -1) {
                outputStream.write(readBuff, 0, bytesRead);
            }
        } catch (Exception e) {
            Log.d("BtsdkLog", TAG + ".unzipEntry() - Error: " + e.getMessage());
            // Rethrown so unzipSync stops; the finally block closes the streams that were opened
            // before the exception leaves.
            throw e;
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
            inputStream.close();
        }
    }

    private static File resolveEntryFile(File outputDir, String name) throws IOException {
        // Canonical paths resolve '..' and symlinks, so an entry named '../x' lands outside
        // outputDir and is rejected with IOException, which stops the extraction.
        File file = new File(outputDir, name);
        String dirPath = outputDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (!filePath.equals(dirPath) && !filePath.startsWith(dirPath + File.separator)) {
            throw new IOException("Entry is outside of the target directory: " + name);
        }
        return file;
    }

    private static void createDirectory(File dir) {
        // An existing path returns early; a mkdirs failure becomes a RuntimeException that
        // unzipSync catches like any other error.
        Log.d("BtsdkLog", TAG + ".createDir() - Creating directory: " + dir.getName());
        if (dir.exists()) {
            Log.d("BtsdkLog", TAG + ".createDir() - Exists directory: " + dir.getName());
            return;
        }
        if (!dir.mkdirs()) {
            throw new RuntimeException("Can't create directory " + dir);
        }
    }

    public static void validateObbSync(Context context, String mainObbFilePath, long mainObbFileSize, final ValidateListener onValidateListener) {
        int progress = 0;
        try {
            // The existence and size check comes first; a false result throws, so the failure is
            // tracked and reported like any other.
            boolean fileExist = Utils.doesFileExist(context, mainObbFilePath, mainObbFileSize, false);
            if (!fileExist) {
                throw new RuntimeException("File doesn't exist: " + mainObbFilePath);
            }

            String saveFileName = Utils.generateSaveFileName(context, mainObbFilePath);
            // One 256 KiB buffer is reused for every entry.
            byte[] buffer = new byte[262144];

            ZipResourceFile obbFile = new ZipResourceFile(saveFileName);
            ZipResourceFile.ZipEntryRO[] entries = obbFile.getAllEntries();
            int totalCount = obbFile.size();

            long currFileIndex = 0;
            long lastProgress = progress;
            for (ZipResourceFile.ZipEntryRO entry : entries) { // cycle in every file

                // entries without a CRC are not checked but still count towards progress
                if (-1 != entry.mCRC32) {
                    long length = entry.mUncompressedLength;

                    CRC32 crc = new CRC32();
                    DataInputStream fin = null;

                    try {
                        // Open an Android input stream to this entry
                        fin = new DataInputStream(obbFile.getInputStream(entry.mFileName));

                        // Reads exactly mUncompressedLength bytes in blocks: a 600000-byte entry
                        // is read as 262144, 262144 and 75712, and readFully throws EOFException
                        // if the stream ends early.
                        while (length > 0) { // reads file by block, and calculate crc
                            int toRead = (int) ((length > buffer.length) ? buffer.length : length);
                            fin.readFully(buffer, 0, toRead);
                            crc.update(buffer, 0, toRead);
                            length -= toRead;
                        }

                        // A mismatch throws out of the loop, so later entries are not checked and
                        // onValidateSuccess is not called.
                        if (crc.getValue() != entry.mCRC32) {
                            Log.e("ZipHelper", "CRC does not match for entry: " + entry.mFileName);
                            Log.e("ZipHelper", "In file: " + entry.getZipFileName());
                            throw new RuntimeException("CRC32 does not match!");
                        }

                    } finally {
                        // Closes the entry stream whether the CRC check passes or throws.
                        if (fin != null) fin.close();
                    }
                }

                // progress
                double progressFloat = (++currFileIndex * 1.0) / totalCount * 100.0;
                progress = (int) progressFloat;
                if (progress - lastProgress >= 1 || progress == 100) {
                    Log.d("BtsdkLog", "验证进度：" + progress + " %");
                    if (onValidateListener != null) {
                        onValidateListener.onValidateProgress(progress);
                    }
                    lastProgress = progress;
                }

                if (progress == 100) {
                    SaTrackManager.getInstance().saTrackEvent(TrackEventType.OBB_VALIDATE_SUCCESS.eventId, true);
                    if (onValidateListener != null) {
                        onValidateListener.onValidateSuccess();
                    }
                }
            }

        } catch (Exception e) {
            // Any failure, from the existence check to a CRC mismatch, is tracked with its message
            // and the last progress, then sent to onValidateException.
            Log.e("BtsdkLog", "验证obb发送异常：" + e.getMessage());
            e.printStackTrace();
            Map<String, String> data = new HashMap<>();
            data.put("reason", e.getMessage());
            data.put("progress", "" + progress);
            SaTrackManager.getInstance().saTrackEvent(TrackEventType.OBB_VALIDATE_FAIL.eventId, data, true);
            if (onValidateListener != null) {
                onValidateListener.onValidateException(e);
            }
        }
    }
}
