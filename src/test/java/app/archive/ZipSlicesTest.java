/*
 * Tests ZipEntryInputStream, which reads a ZIP one local entry at a time, and
 * VirtualizedSliceArchive, which lays slice files and data files end to end by offset. zip()
 * builds archives of STORED entries so that header sizes and offsets are predictable. rest() reads
 * with a small buffer to cover reads that split an entry. fails() expects an ArchiveException
 * whose message begins with the given text.
 */
package app.archive;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.*;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipSlicesTest {
  /**
   * Temporary folders are created fresh and deleted around each test.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The header returned once the stream has nothing left: no name, sizes -1, neither partial nor
   * end of archive.
   */
  private static final ZipEntryHeader NONE = new ZipEntryHeader(null, -1, -1, false, false, null);

  private static byte[] zip(String... namesAndData) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(out)) {
      for (int i = 0; i < namesAndData.length; i += 2) {
        byte[] data = namesAndData[i + 1].getBytes();
        ZipEntry entry = new ZipEntry(namesAndData[i]);
        // STORED entries need size and CRC set before putNextEntry, because ZipOutputStream writes
        // them into the local header.
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(data.length);
        CRC32 crc = new CRC32();
        crc.update(data);
        entry.setCrc(crc.getValue());
        zip.putNextEntry(entry);
        zip.write(data);
      }
    }
    return out.toByteArray();
  }

  private static String rest(ZipEntryInputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] b = new byte[3];
    // The 3-byte buffer forces several reads per entry, e.g. "hello" arrives as 3 bytes, then 2.
    for (int n; (n = in.read(b)) != -1; ) out.write(b, 0, n);
    return out.toString();
  }

  private static void fails(String message, ThrowingRunnable r) throws IOException {
    try {
      r.run();
      // fail() throws AssertionError, which the ArchiveException catch below does not swallow.
      fail();
    } catch (ArchiveException e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith(message));
    }
  }

  interface ThrowingRunnable {
    void run() throws IOException;
  }

  @Test
  public void readsEntriesOneByOne() throws IOException {
    ZipEntryInputStream in = new ZipEntryInputStream(new ByteArrayInputStream(zip("a.txt", "hello", "dir/b.bin", "0123456789", "c", "xyz")));
    ZipEntryHeader a = in.getNextEntry();
    assertEquals("a.txt", a.name);
    assertEquals(5, a.size);
    assertEquals(0, a.compressionMethod);
    assertFalse(a.isPartial);
    // 35 is the 30-byte fixed local header plus the 5-byte name "a.txt".
    assertEquals(35, a.headerBytes.length);
    assertEquals("hello", rest(in));
    ZipEntryHeader b = in.getNextEntry();
    assertEquals("dir/b.bin", b.name);
    assertEquals(10, b.size);
    byte[] one = new byte[1];
    assertEquals(1, in.read(one, 0, 1));
    assertEquals('0', one[0]); // the rest of b is skipped unread
    assertEquals("c", in.getNextEntry().name);
    assertEquals("xyz", rest(in));
    ZipEntryHeader end = in.getNextEntry();
    // After the last local entry comes the central directory, reported as an end-of-archive header
    // with no name.
    assertTrue(end.isEndOfArchive);
    assertNull(end.name);
    // Every call after the end header returns the NONE header.
    assertEquals(NONE, in.getNextEntry());
  }

  @Test
  public void headerCutShortOrTooBig() throws IOException {
    byte[] whole = zip("name.txt", "data");
    // 20 bytes stop inside the 30-byte fixed header, so the result is partial and carries exactly
    // the bytes read.
    ZipEntryInputStream in = new ZipEntryInputStream(new ByteArrayInputStream(Arrays.copyOf(whole, 20)));
    ZipEntryHeader cut = in.getNextEntry();
    assertTrue(cut.isPartial);
    assertArrayEquals(Arrays.copyOf(whole, 20), cut.headerBytes);
    assertEquals(NONE, in.getNextEntry());

    in = new ZipEntryInputStream(new ByteArrayInputStream(Arrays.copyOf(whole, 34)));
    cut = in.getNextEntry();
    assertTrue(cut.isPartial);
    assertNull(cut.name);
    assertEquals(4, cut.size);
    assertEquals(-1, in.read(new byte[4], 0, 4));

    // Bytes 18 to 21 are the local header's compressed-size field; 0xFFFFFFFF there is the ZIP64
    // marker for a size beyond 32 bits.
    Arrays.fill(whole, 18, 22, (byte) 0xFF);
    fails("Files bigger than 4GiB are not supported.", () -> new ZipEntryInputStream(new ByteArrayInputStream(whole)).getNextEntry());
  }

  @Test
  public void slicesAreFoundAndLaidEndToEnd() throws IOException {
    File data = tmp.newFolder("data");
    File slices = tmp.newFolder("slices");
    // Slice names start with a number and a kind; notes.txt has neither and must be left out of
    // the offsets.
    Files.write(new File(slices, "0-NAM.dat").toPath(), "NAMES".getBytes());
    // The first 35 bytes of a one-entry zip are just the local header of "a.txt", whose data comes
    // from the data folder.
    Files.write(new File(slices, "1-LFH.dat").toPath(), Arrays.copyOf(zip("a.txt", ""), 35));
    Files.write(new File(slices, "notes.txt").toPath(), new byte[7]);
    Files.write(new File(data, "a.txt").toPath(), "0123456789".getBytes());

    VirtualizedSliceArchive archive = new VirtualizedSliceArchive(data, slices);
    // Offsets are running sums: the NAM slice at 0, the LFH slice at 5 after the 5 bytes of
    // "NAMES", and a.txt at 5 + 35 = 40.
    assertEquals(Arrays.asList(0L, 5L, 40L), Arrays.asList(archive.slicesByOffset.keySet().toArray()));
    assertEquals(new File(data, "a.txt"), archive.slicesByOffset.get(40L));
    // 50 is 40 plus the 10 bytes of a.txt.
    assertEquals(50, archive.totalLength());
    // openAt(43, 40) opens the slice that starts at 40, 3 bytes in, so the first byte read is '3'.
    try (FileInputStream in = archive.openAt(43, 40L)) {
      assertEquals('3', in.read());
    }

    // With a.txt gone, the entry in the LFH slice has no data file, so construction fails.
    new File(data, "a.txt").delete();
    fails("Missing asset file", () -> new VirtualizedSliceArchive(data, slices));
    // a.txt is still missing, so this failure also shows that the ordering check runs before the
    // asset check.
    Files.write(new File(slices, "1-NAM.dat").toPath(), new byte[1]);
    fails("Metadata folder ordering corrupt.", () -> new VirtualizedSliceArchive(data, slices));
    // A slice folder with no files is rejected.
    fails("Virtualized slice archive empty", () -> new VirtualizedSliceArchive(data, tmp.newFolder("empty")));
  }
}
