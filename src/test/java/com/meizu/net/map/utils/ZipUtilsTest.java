/*
 * Checks ZipUtils.unzip against small archives built in a per-test temporary folder. Directory and
 * file entries unpack with their text, and a file whose folder has no entry of its own still gets
 * that folder made. An entry whose name climbs out of the target with "../" ends in IOException,
 * with nothing written beside the target.
 */
package com.meizu.net.map.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The bundled web package and the icon resources are unpacked with ZipUtils at start. */
public class ZipUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Reads its arguments as name, text pairs, so ("poi/", null, "poi/index.html", "<html/>")
     * makes two entries. A null text leaves the entry empty, as a directory entry needs, and an
     * odd count throws ArrayIndexOutOfBoundsException on the missing text.
     */
    private File zip(String... namesAndTexts) throws IOException {
        File f = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                if (namesAndTexts[i + 1] != null) {
                    out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                }
                out.closeEntry();
            }
        }
        return f;
    }

    @Test
    public void unpacksDirectoriesAndFiles() throws Exception {
        File dir = tmp.newFolder("h5");
        assertTrue(ZipUtils.unzip(zip("poi/", null, "poi/index.html", "<html/>").getPath(), dir.getPath()));
        assertEquals("<html/>", new String(Files.readAllBytes(new File(dir, "poi/index.html").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void unpacksFilesInFoldersThatHaveNoEntryOfTheirOwn() throws Exception {
        File dir = tmp.newFolder("icons");
        assertTrue(ZipUtils.unzip(zip("img/home.png", "png").getPath(), dir.getPath()));
        assertEquals("png", new String(Files.readAllBytes(new File(dir, "img/home.png").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void refusesEntryOutsideTarget() throws Exception {
        File dir = tmp.newFolder("res");
        try {
            ZipUtils.unzip(zip("../res2/evil.txt", "x").getPath(), dir.getPath());
            fail("entry outside the target was written");
        } catch (IOException expected) {
            // The target is tmp/res, so the entry would land at tmp/res2/evil.txt, the sibling
            // looked for here.
            assertFalse(new File(dir.getParentFile(), "res2/evil.txt").exists());
        }
    }
}
