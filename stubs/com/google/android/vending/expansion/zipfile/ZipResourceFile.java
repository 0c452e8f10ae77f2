package com.google.android.vending.expansion.zipfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for the APK-expansion zip library's ZipResourceFile (no served package holds it), on
 * java.util.zip: the entries of one zip with their stored CRC and length, and their data, which
 * is handed out as stored, without a CRC check.
 */
public class ZipResourceFile {
    private final ZipFile zipFile;
    private final String zipFileName;

    public ZipResourceFile(String zipFileName) throws IOException {
        this.zipFileName = zipFileName;
        this.zipFile = new ZipFile(zipFileName);
    }

    public ZipEntryRO[] getAllEntries() {
        List<ZipEntryRO> entries = new ArrayList<>();
        Enumeration<? extends ZipEntry> all = zipFile.entries();
        while (all.hasMoreElements()) {
            ZipEntry entry = all.nextElement();
            entries.add(new ZipEntryRO(zipFileName, entry.getName(), entry.getCrc(), entry.getSize()));
        }
        return entries.toArray(new ZipEntryRO[0]);
    }

    public int size() {
        return zipFile.size();
    }

    public InputStream getInputStream(String assetPath) throws IOException {
        ZipEntry entry = zipFile.getEntry(assetPath);
        return entry == null ? null : zipFile.getInputStream(entry);
    }

    /**
     * One entry: its name, CRC-32 and uncompressed length as the zip records them.
     */
    public static final class ZipEntryRO {
        public final String mZipFileName;
        public final String mFileName;
        public final long mCRC32;
        public final long mUncompressedLength;

        ZipEntryRO(String zipFileName, String fileName, long crc32, long uncompressedLength) {
            mZipFileName = zipFileName;
            mFileName = fileName;
            mCRC32 = crc32;
            mUncompressedLength = uncompressedLength;
        }

        public String getZipFileName() {
            return mZipFileName;
        }
    }
}
