/*
 * Scans a file's raw bytes for embedded dex images, keeps each hit whose version and length fields
 * are plausible, and rewrites the header checksums of every copy kept. It also reports whether a
 * package path, or in odexMode an .odex file beside it, holds a classes.dex zip entry. Read
 * failures are logged rather than thrown, and extractDexes returns whatever list it has built.
 */
package com.seltatra.gaia.helper.utils;

import com.seltatra.commons.download.BinaryUtils;
import com.seltatra.commons.download.Digests;
import com.seltatra.gaia.GaiaGuestHelper;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DexExtractor {
    private static final String TAG = GaiaGuestHelper.makeTag(DexExtractor.class);
    private static final byte[]  DEX_MAGIC = {'d', 'e', 'x', '\n'};

    public static List<byte[]> extractDexes(File srcFile) {
        List<byte[]> dexes = new LinkedList<>();
        try {
            byte[] data = FileUtils.readBytes(srcFile);

            List<Integer> dexPositions;

            // dex-magic
            dexPositions = BinaryUtils.findAll(data, DEX_MAGIC);
            Logger.debug(TAG, "dex-magic hits: %d", dexPositions.size());

            // A hit passes only if it is followed by '0', '3', a character of at least '5' and a
            // zero byte.
            for (int dexPos : dexPositions) {
                // version
                if (!(data[dexPos + 4] == '0' && data[dexPos + 5] == '3'
                        && data[dexPos + 6] >= '5' && data[dexPos + 7] == 0)) {
                    Logger.warn(TAG, "dex-magic matched but version is invalid");
                    continue;
                }


                // file-length
                int fileLength = BinaryUtils.readInt(data, dexPos + 32);
                // The length read 32 bytes past the magic must be positive and keep the whole
                // image inside data; e.g. a hit at 100 with length 5000 needs data.length of at
                // least 5100.
                if (fileLength <= 0 || dexPos + fileLength > data.length) {
                    Logger.warn(TAG, "dex-magic and version matched but length is invalid");
                    continue;
                }

                Logger.debug(TAG, "found dex with length(%d) in file(%s)", fileLength, srcFile.getAbsolutePath());
                dexes.add(BinaryUtils.copyRange(data, dexPos, fileLength));
            }

            // fix headers
            for (byte[] dex : dexes) {
                fixDexHeader(dex);
            }

        } catch (IOException e) {
            Logger.error(TAG, "extract dex from oat(" + srcFile.getAbsolutePath() + ") failed: " + e.getMessage(), e);
        }

        return dexes;
    }

    /**
     * The 20-byte value at offset 12 is written first, because the 4-byte value at offset 8 is
     * then computed over a range starting at 12 that includes it; reversing the steps would leave
     * the offset-8 checksum stale.
     */
    private static void fixDexHeader(byte[] dex) {
        // 32-byte offset, resume sha1
        System.arraycopy(Digests.sha1BytesFromOffset(dex, 32), 0, dex, 12, 20);

        // 12-byte offset, resume adler
        System.arraycopy(Digests.adler32BytesFromOffset(dex, 12), 0, dex, 8, 4);
    }

    /**
     * Looks for a classes.dex entry in any non-directory ".odex" file next to pkgSrcPath, not in
     * pkgSrcPath itself.
     */
    private static boolean hasDexInParentDir(String pkgSrcPath) {
        File[] files = new File(pkgSrcPath).getParentFile().listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.toString().endsWith(".odex") && !pathname.isDirectory();
            }
        });
        boolean result = false;
        for (File file : files) {
            if (hasClassesDex(file)) {
                result = true;
                break;
            }
        }
        return result;
    }

    private static boolean hasDexFile(String pkgSrcPath) {
        return hasClassesDex(new File(pkgSrcPath));
    }

    /**
     * Reads entries in stream order until a non-directory entry named exactly classes.dex appears,
     * so a nested path such as lib/classes.dex does not count. Running out of entries or an
     * IOException yields false, and the finally block closes the stream on every path, ignoring
     * close errors.
     */
    public static boolean hasClassesDex(File file) {
        ZipInputStream zipIn = null;
        ZipEntry entry;
        try {
            zipIn = new ZipInputStream(new FileInputStream(file));
            do {
                entry = zipIn.getNextEntry();
                if (entry == null) return false;
            } while (entry.isDirectory() || !entry.getName().equals("classes.dex"));
            return true;
        } catch (IOException e) {
            Logger.error(TAG, "chkDexExist failed: " + e.getMessage(), e);
        } finally {
            if (zipIn != null) {
                try {
                    zipIn.close();
                }  catch (Exception ignored)
                {
                }
            }
        }
        return false;
    }

    private static boolean hasZipMagic(File file) {
        return FileUtils.hasMagicAt(file, 0, 0x504b0304L);
    }

    private static boolean hasDexMagic(File file) {
        return FileUtils.hasMagicAt(file, 0, 0x6465780aL);
    }

    private static boolean hasOdexMagic(File file) {
        return FileUtils.hasMagicAt(file, 0, 0x6465790aL);
    }

    /**
     * odexMode switches from checking the archive itself to checking the .odex files in its parent
     * directory.
     */
    public static boolean containsDex(String pkgSrcPath, boolean odexMode) {
        if (odexMode)
            return hasDexInParentDir(pkgSrcPath);
        else
            return hasDexFile(pkgSrcPath);
    }
}
