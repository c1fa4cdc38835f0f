package app.archive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipSlicesTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private static byte[] zip(String... namesAndData) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(out)) {
      for (int i = 0; i < namesAndData.length; i += 2) {
        byte[] data = namesAndData[i + 1].getBytes(StandardCharsets.UTF_8);
        ZipEntry entry = new ZipEntry(namesAndData[i]);
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(data.length);
        CRC32 crc = new CRC32();
        crc.update(data);
        entry.setCrc(crc.getValue());
        zip.putNextEntry(entry);
        zip.write(data);
        zip.closeEntry();
      }
    }
    return out.toByteArray();
  }

  private static String readAll(ZipEntryInputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] b = new byte[3];
    for (int n; (n = in.read(b)) != -1; ) out.write(b, 0, n);
    return out.toString("UTF-8");
  }

  @Test
  public void readsEntriesOneByOne() throws IOException {
    ZipEntryInputStream in =
        new ZipEntryInputStream(new ByteArrayInputStream(zip("a.txt", "hello", "dir/b.bin", "0123456789", "c", "xyz")));
    ZipEntryHeader a = in.getNextEntry();
    assertEquals("a.txt", a.name);
    assertEquals(5, a.size);
    assertEquals(0, a.compressionMethod);
    assertFalse(a.isPartial);
    assertEquals(30 + 5, a.headerBytes.length);
    assertEquals("hello", readAll(in));
    ZipEntryHeader b = in.getNextEntry();
    assertEquals("dir/b.bin", b.name);
    assertEquals(10, b.size);
    byte[] one = new byte[1];
    assertEquals(1, in.read(one, 0, 1));
    assertEquals('0', one[0]); // the rest of b is skipped unread
    ZipEntryHeader c = in.getNextEntry();
    assertEquals("c", c.name);
    assertEquals("xyz", readAll(in));
    ZipEntryHeader end = in.getNextEntry();
    assertTrue(end.isEndOfArchive);
    assertNull(end.name);
    assertEquals(new ZipEntryHeader(null, -1, -1, false, false, null), in.getNextEntry());
  }

  @Test
  public void headerCutShortGivesPartialHeaderThenNothing() throws IOException {
    byte[] whole = zip("name.txt", "data");
    ZipEntryInputStream in = new ZipEntryInputStream(new ByteArrayInputStream(Arrays.copyOf(whole, 20)));
    ZipEntryHeader cut = in.getNextEntry();
    assertTrue(cut.isPartial);
    assertFalse(cut.isEndOfArchive);
    assertArrayEquals(Arrays.copyOf(whole, 20), cut.headerBytes);
    assertEquals(new ZipEntryHeader(null, -1, -1, false, false, null), in.getNextEntry());

    in = new ZipEntryInputStream(new ByteArrayInputStream(Arrays.copyOf(whole, 34)));
    cut = in.getNextEntry();
    assertTrue(cut.isPartial);
    assertNull(cut.name);
    assertEquals(4, cut.size);
    assertEquals(-1, in.read(new byte[4], 0, 4));

    byte[] huge = whole.clone();
    Arrays.fill(huge, 18, 22, (byte) 0xFF);
    try {
      new ZipEntryInputStream(new ByteArrayInputStream(huge)).getNextEntry();
      fail();
    } catch (ArchiveException e) {
      assertEquals("Files bigger than 4GiB are not supported.", e.getMessage());
    }
  }

  @Test
  public void slicesAreFoundAndLaidEndToEnd() throws IOException {
    File data = tmp.newFolder("data");
    File slices = tmp.newFolder("slices");
    byte[] lfh = zip("a.txt", "");
    Files.write(new File(slices, "0-NAM.dat").toPath(), "NAMES".getBytes(StandardCharsets.UTF_8));
    Files.write(new File(slices, "1-LFH.dat").toPath(), Arrays.copyOf(lfh, 35));
    Files.write(new File(slices, "notes.txt").toPath(), new byte[7]);
    Files.write(new File(data, "a.txt").toPath(), "0123456789".getBytes(StandardCharsets.UTF_8));

    VirtualizedSliceArchive archive = new VirtualizedSliceArchive(data, slices);
    assertEquals(Arrays.asList(0L, 5L, 40L), Arrays.asList(archive.slicesByOffset.keySet().toArray()));
    assertEquals(new File(data, "a.txt"), archive.slicesByOffset.get(40L));
    assertEquals(50, archive.totalLength());
    try (FileInputStream in = archive.openAt(43, 40L)) {
      assertEquals('3', in.read());
    }

    new File(data, "a.txt").delete();
    try {
      new VirtualizedSliceArchive(data, slices);
      fail();
    } catch (ArchiveException e) {
      assertTrue(e.getMessage().startsWith("Missing asset file"));
    }
    Files.write(new File(slices, "1-NAM.dat").toPath(), new byte[1]);
    try {
      new VirtualizedSliceArchive(data, slices);
      fail();
    } catch (ArchiveException e) {
      assertEquals("Metadata folder ordering corrupt.", e.getMessage());
    }
    try {
      new VirtualizedSliceArchive(data, tmp.newFolder("empty"));
      fail();
    } catch (ArchiveException e) {
      assertTrue(e.getMessage().startsWith("Virtualized slice archive empty"));
    }
  }
}
