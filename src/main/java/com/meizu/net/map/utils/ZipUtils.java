/*
 * Extracts a zip file entry by entry under a target directory. entryFile resolves each entry's
 * canonical path and rejects any entry that would land outside that directory. unzip returns true
 * or throws, and files written before a failure stay on disk.
 */
package com.meizu.net.map.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    public static boolean unzip(String filePath, String path) throws Exception {
        int BUFFER = 1024;
        File file = new File(filePath);
        ZipInputStream zipStream = new ZipInputStream(new FileInputStream(file));
        try {
        ZipEntry zipEntry = null;
        while ((zipEntry = zipStream.getNextEntry()) != null) {
            String zipName = zipEntry.getName();
            if (zipEntry.isDirectory()) {
                // Directory entry names end in "/", which is dropped before the directory is
                // created.
                zipName = zipName.substring(0, zipName.length() - 1);
                entryFile(path, zipName).mkdirs();
            } else {
                File f = entryFile(path, zipName);
                f.getParentFile().mkdirs();
                // An existing file is reused, and FileOutputStream then overwrites it from the
                // start.
                f.createNewFile();
                FileOutputStream fout = new FileOutputStream(f);
                try {
                byte[] buffer = new byte[BUFFER];
                int readBytesLen = -1;
                // Reads stop at the end of the current entry, not at the end of the archive.
                while ((readBytesLen = zipStream.read(buffer)) != -1) {
                    fout.write(buffer, 0, readBytesLen);
                    fout.flush();
                }
                } finally {
                fout.close();
                }
            }
        }
        } finally {
        zipStream.close();
        }
        return true;
    }

    private static File entryFile(String path, String zipName) throws IOException {
        File f = new File(path + File.separator + zipName);
        String base = new File(path + File.separator).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        String target = f.getCanonicalPath();
        // Appending the separator to base keeps a sibling such as "/data/h5x" from matching base
        // "/data/h5". An entry "../x" resolves to "/data/x" and is rejected.
        if (!target.equals(base) && !target.startsWith(prefix)) {
            throw new IOException("Zip entry outside target directory: " + zipName);
        }
        return f;
    }

}
