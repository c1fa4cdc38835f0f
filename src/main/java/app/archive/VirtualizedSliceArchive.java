package app.archive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import source.ArchiveSource;

/** An archive read from a sequence of split archive files. */
public final class VirtualizedSliceArchive extends ArchiveSource {
  /** Keyed by archive-wide offset. */
  public final TreeMap<Long, File> slicesByOffset = new TreeMap<>();

  /**
   * Slices are laid end to end in the order SliceFinder returns them.
   */
  public VirtualizedSliceArchive(File dataDir, File sliceDir) throws IOException {
    // Find files that correspond to expected slices.
    ArrayList<File> files = SliceFinder.findSlices(dataDir, sliceDir);
    // An empty list is rejected, so slicesByOffset always holds at least one entry afterwards.
    if (files.isEmpty()) {
      throw new ArchiveException(
          String.format("Virtualized slice archive empty for %s, %s", dataDir, sliceDir));
    }

    // Map files to archive-wide offsets.
    long fileStartOffset = 0;
    for (File file : files) {
      // Each key is the sum of all earlier slice lengths; lengths 100, 250 and 50 give keys 0, 100
      // and 350.
      slicesByOffset.put(fileStartOffset, file);
      fileStartOffset += file.length();
    }
  }

  @Override
  public final void close() {}

  public final long totalLength() {
    Map.Entry<Long, File> lastEntry = slicesByOffset.lastEntry();
    // Last key plus last length; with the example above, 350 + 50 = 400. lastEntry is non-null
    // because the constructor rejects an empty slice list.
    return lastEntry.getKey() + lastEntry.getValue().length();
  }

  /**
   * fileOffset must be an exact key of slicesByOffset and offset must be at least fileOffset;
   * their difference is the position inside that slice.
   */
  public final FileInputStream openAt(long offset, Long fileOffset) throws IOException {
    // Open target file and skip to data offset.
    FileInputStream inputStream = new FileInputStream(this.slicesByOffset.get(fileOffset));
    if (inputStream.skip(offset - fileOffset) != (offset - fileOffset)) {
      throw new ArchiveException(
          "Virtualized slice archive corrupt, could not skip in file with key " + fileOffset);
    }
    return inputStream;
  }
}
