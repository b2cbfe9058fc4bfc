/*
 * Tests the helper's utilities. DexExtractor must find dex images in an oat file or a lone dex and
 * rewrite their checksums, and detect a classes.dex in a zip or in its sibling odex. ShellExecutor
 * must capture the exit code and output. ArrayUtils must search arrays and prune keys by its
 * rules. Dex images are hand-built bare 0x70-byte headers, joined into temporary files.
 */
package com.seltatra.gaia.helper.utils;

import static org.junit.Assert.*;

import android.util.SparseArray;

import com.seltatra.commons.download.BinaryUtils;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.*;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.zip.*;

@RunWith(RobolectricTestRunner.class)
public class HelperUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds a 0x70-byte header: "dex\n" plus the three-character version in the first 7 bytes,
     * and the length's low byte at offset 32, so lengths above 255 can't be expressed.
     */
    private static byte[] dex(String version, int length) {
        byte[] d = new byte[0x70];
        System.arraycopy(("dex\n" + version).getBytes(), 0, d, 0, 7);
        d[32] = (byte) length;
        d[0x60] = 7;
        return d;
    }

    /**
     * Appends the parts in order to a new temporary file, so the images end up back to back.
     */
    private File file(String name, byte[]... parts) throws IOException {
        File f = tmp.newFile(name);
        for (byte[] p : parts) {
            Files.write(f.toPath(), p, StandardOpenOption.APPEND);
        }
        return f;
    }

    @Test
    public void extractsValidDexesAndFixesHeaders() throws Exception {
        // valid, bad version, length past the end
        File oat = file("a.oat", "oat\n".getBytes(), dex("035", 0x70), dex("034", 0x70), dex("039", 0x71));
        // Of the three images only the first is kept: version 034 is rejected, and the 039 image
        // claims 0x71 bytes, one past the end of the file.
        byte[] d = DexExtractor.extractDexes(oat).get(0);
        assertEquals(1, DexExtractor.extractDexes(oat).size());
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        // The 20 bytes at 12..31 must equal the SHA-1 of bytes 32 to the end: 0x70 - 32 = 0x50
        // bytes.
        sha1.update(d, 32, 0x50);
        assertArrayEquals(sha1.digest(), Arrays.copyOfRange(d, 12, 32));
        Adler32 adler = new Adler32();
        // The Adler-32 at offset 8 covers bytes 12 to the end, 0x70 - 12 = 0x64 bytes; readInt
        // gives a signed int, so the mask yields the unsigned value.
        adler.update(d, 12, 0x64);
        assertEquals(adler.getValue(), BinaryUtils.readInt(d, 8) & 0xffffffffL);
        // a dex that is the whole file is valid; a zero length is not
        assertEquals(1, DexExtractor.extractDexes(file("b.dex", dex("038", 0x70))).size());
        // A zero length is rejected even though the header bytes are present.
        assertEquals(0, DexExtractor.extractDexes(file("c.dex", dex("035", 0))).size());
    }

    /**
     * Writes a zip whose entries, all empty, have the given names, and returns its path.
     */
    private String zip(String name, String... entries) throws IOException {
        File f = tmp.newFile(name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            for (String e : entries) {
                out.putNextEntry(new ZipEntry(e));
            }
        }
        return f.getPath();
    }

    @Test
    public void detectsClassesDexInZipAndSiblingOdex() throws Exception {
        // Neither a classes.dex inside a folder nor a directory entry named classes.dex/ counts.
        String apk = zip("base.apk", "assets/classes.dex", "classes.dex/");
        // With true, the sibling .odex of the same base name is checked too; it only counts once
        // it is created below.
        assertFalse(DexExtractor.containsDex(apk, false));
        assertFalse(DexExtractor.containsDex(apk, true));
        // A file that is not a zip gives false rather than an exception.
        assertFalse(DexExtractor.hasClassesDex(file("x.txt", "no zip".getBytes())));
        zip("base.odex", "classes.dex");
        assertTrue(DexExtractor.containsDex(apk, true));
        assertTrue(DexExtractor.containsDex(zip("g.apk", "a.xml", "classes.dex"), false));
    }

    @Test
    public void shellExecutorGivesExitCodeAndOutput() throws Exception {
        // The shell writes a and b to stdout and c to stderr, then exits with 3; output lines come
        // back joined with no separator.
        ShellExecutor.ExecResult r = ShellExecutor.run(Arrays.asList("/bin/sh", "-c", "echo a; echo b; echo c >&2; exit 3"));
        assertEquals(3, r.getExitCode());
        assertEquals("ab", r.getStdout());
        assertEquals("c", r.getStderr());
        assertFalse(r.isSuccessful());
    }

    @Test
    public void arrayUtilsRules() {
        Object[] args = {null, "a", 1, "b", new StringBuilder()};
        // Exact-class search skips null and the Integer, finding "a" at 1 first and "b" at 3 last.
        assertEquals(1, ArrayUtils.indexOfExactClass(args, String.class));
        assertEquals(3, ArrayUtils.lastIndexOfExactClass(args, String.class));
        // Searching from index 2 skips the Integer there and takes "b" at 3 before the
        // StringBuilder at 4.
        assertEquals(3, ArrayUtils.indexOfInstanceFrom(args, CharSequence.class, 2));
        // 8192 is accepted, while 8193 and -1 throw ArrayIndexOutOfBoundsException.
        ArrayUtils.checkSize(8192);
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> ArrayUtils.checkSize(8193));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> ArrayUtils.checkSize(-1));
        SparseArray<String> uids = new SparseArray<>();
        for (int uid = 1; uid <= 4; uid++) {
            uids.put(uid, "u");
        }
        // Keys 2 and 4 are removed and returned, in the order [4, 2], leaving only 1 and 3 in the
        // array.
        assertEquals("[4, 2]", ArrayUtils.removeKeysExcept(uids, new int[]{1, 3}).toString());
        assertEquals("{1=u, 3=u}", uids.toString());
    }
}
