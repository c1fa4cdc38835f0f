/*
 * Static file and flag helpers; zipFiles packs any list of paths into one archive.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public abstract class UrlUtils {

    /** Set by the licence check: false only while the server says the trial is on. */
    public static boolean trialOver;

    /** Writes the given files into one zip archive, each under its own file name. */
    public static void zipFiles(ArrayList<String> files, String zipPath) throws IOException {
        byte[] buffer = new byte[8192];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            for (String path : files) {
                File file = new File(path);
                // Entries are named by file name only, so two paths ending in the same name make
                // putNextEntry throw a ZipException for a duplicate entry.
                out.putNextEntry(new ZipEntry(file.getName()));
                try (FileInputStream in = new FileInputStream(file)) {
                    int n;
                    // read returns -1 at end of file, which ends the copy; the 8192-byte buffer is
                    // reused for every file.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
            }
        }
    }

    /** Takes a value only so that it counts as used. */
    public static void consume(Object value) {
    }
}
