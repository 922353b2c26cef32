/*
 * Extracts every entry of a zip file into a target directory, creating that directory and any
 * missing parent folders. Each entry's canonical path is checked to lie inside the target before
 * anything is written for it; an entry outside stops the extraction with an IOException, leaving
 * files already written in place. Both streams are closed in finally blocks, also when an
 * exception is thrown.
 */
package tv.fun.orange.growth.resource;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks downloaded resource archives.
 */
public class ZipUtils {

    public static void unzip(String zipPath, String outDir) throws IOException {
        File out = new File(outDir);
        if (!out.exists()) {
            out.mkdirs();
        }
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath));
        try {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            // Canonical form resolves ".." and symbolic links, so the check below compares real
            // locations.
            String base = out.getCanonicalPath();
            while ((entry = zis.getNextEntry()) != null) {
                File file = new File(out, entry.getName());
                String dest = file.getCanonicalPath();
                // Accepting only the base itself or paths under base plus a separator rejects
                // names like ../x and also a sibling folder such as outDir2 that merely shares the
                // prefix.
                if (!dest.equals(base) && !dest.startsWith(base + File.separator)) {
                    throw new IOException("Entry outside target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    // FileOutputStream overwrites an existing file of the same name.
                    OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
                    try {
                        int len;
                        // The read returns -1 at the end of the current entry, which ends the copy
                        // for this file only.
                        while ((len = zis.read(buffer)) > 0) {
                            os.write(buffer, 0, len);
                        }
                    } finally {
                        os.close();
                    }
                }
                zis.closeEntry();
            }
        } finally {
            zis.close();
        }
    }
}
