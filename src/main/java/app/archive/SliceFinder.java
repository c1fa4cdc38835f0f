/*
 * Rebuilds the ordered file list of a split archive. The slice files are placed by the number at
 * the front of each name. Each LFH slice is opened with ZipEntryInputStream so its first local
 * header can be read, and the asset file in dataDir that the header names is added right after the
 * slice. Any gap, duplicate, unreadable header or missing asset ends the search with an
 * ArchiveException.
 */
package app.archive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import app.shuffle.log.LogFileFilter;

/** Finds the slice files of a split archive and the asset files their local file headers name. */
public final class SliceFinder {
  /** A slice file name: its number, then NAM (name slice) or LFH (local file header slice). */
  public static final Pattern NAME_PATTERN = Pattern.compile("[0-9]+-(NAM|LFH)\\.dat");

  /**
   * Returns the slices of sliceDir in number order; each LFH slice is followed by the asset file
   * in dataDir that its header names.
   */
  public static ArrayList<File> findSlices(File dataDir, File sliceDir) throws IOException {
    ArrayList<File> result = new ArrayList<>();
    // A null listing means sliceDir could not be read as a directory, so the result is an empty
    // list rather than an error.
    File[] found = sliceDir.listFiles(new LogFileFilter(1));
    if (found == null) {
      return result;
    }
    // The numbers must be exactly 0 to n-1 for n files. For example, 0-NAM.dat and 1-LFH.dat fit
    // an array of length 2, while 0-NAM.dat and 2-NAM.dat throw, because 2 is past the end.
    File[] ordered = new File[found.length];
    for (File file : found) {
      String name = file.getName();
      // A name without '-' makes substring throw, and a non-numeric prefix makes parseInt throw.
      // Such names are therefore assumed to be kept out by the filter.
      int number = Integer.parseInt(name.substring(0, name.indexOf('-')));
      // Catches both a number too large and two slices with the same number, for example 1-NAM.dat
      // next to 1-LFH.dat.
      if (number >= ordered.length || ordered[number] != null) {
        throw new ArchiveException("Metadata folder ordering corrupt.");
      }
      ordered[number] = file;
    }
    for (File slice : ordered) {
      result.add(slice);
      if (slice.getName().contains("LFH")) {
        ZipEntryInputStream stream = new ZipEntryInputStream(new FileInputStream(slice));
        try {
          // Only the first header of each LFH slice is read; the asset it names is looked up
          // relative to dataDir.
          ZipEntryHeader header = stream.getNextEntry();
          if (header.name == null) {
            throw new ArchiveException("Metadata files corrupt. Could not read local file header.");
          }
          File asset = new File(dataDir, header.name);
          if (!asset.exists()) {
            throw new ArchiveException(
                String.format(
                    "Missing asset file %s during slice reconstruction.", asset.getCanonicalPath()));
          }
          result.add(asset);
        } finally {
          // Closed in finally, so the slice file is released even when a missing name or asset
          // throws.
          stream.close();
        }
      }
    }
    return result;
  }
}
