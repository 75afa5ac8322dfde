/*
 * Stand-in for the archive helper com.ai.cwf.unrar.util.ArchiveUtils, which no registry serves:
 * extracts a .zip with java.util.zip and a .rar with the served junrar library.
 */
package com.ai.cwf.unrar.util;

import com.github.junrar.Junrar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ArchiveUtils {

    public static void extractZip(String archive, String destDir) throws IOException {
        File dest = new File(destDir);
        dest.mkdirs();
        String root = dest.getCanonicalPath() + File.separator;
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(archive))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                copy(zip, out);
            }
        }
    }

    public static void extractRar(String archive, String destDir) throws Exception {
        File dest = new File(destDir);
        dest.mkdirs();
        Junrar.extract(new File(archive), dest);
    }

    private static void copy(InputStream in, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
