/*
 * Parses one zip local file header from bytes that may arrive split across many feed calls. Bytes
 * pile up in buffer until the 30-byte fixed part is complete. The signature is then read once. For
 * a real header, the name and extra lengths give the full header length, and collecting continues
 * up to it. parse() turns what was collected into a ZipEntryHeader and, once the header is
 * complete, resets everything for the next entry.
 */
package app.archive;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Collects the bytes of one zip local file header, fed in pieces, and parses it. A signature other
 * than 0x04034b50 marks the end of the entries.
 */
public final class ZipHeaderParser {
  private byte[] buffer = new byte[4096];
  private int collected;
  private long size;
  private int compressionMethod;
  private long signature;
  private int nameLength;
  public int headerLength;
  private String name;
  private boolean isEndOfArchive;

  public ZipHeaderParser() {
    reset();
  }

  private void reset() {
    collected = 0;
    size = -1;
    compressionMethod = -1;
    signature = -1;
    nameLength = -1;
    headerLength = 30;
    name = null;
    isEndOfArchive = false;
  }

  /** Takes bytes of the header; returns how many were taken, or -1 while it is still incomplete. */
  public int feed(byte[] b, int off, int len) {
    // Nothing can be decoded until 30 bytes are in. For example, feeding 25 bytes keeps them and
    // returns -1. The next feed then takes only the 5 missing bytes here.
    int taken = take(b, off, len, 30);
    if (taken == -1) {
      return -1;
    }
    // The fixed fields are decoded only on the first call that completes the 30 bytes; later calls
    // skip straight to collecting the rest.
    if (signature == -1) {
      signature = u32(0);
      if (signature == 67324752) {
        // Little-endian fields at their local-header offsets: method at 8, compressed size at 18,
        // name length at 26 and extra length at 28.
        compressionMethod = u16(8);
        size = u32(18);
        nameLength = u16(26);
        int extraLength = u16(28);
        // For example, a 10-byte name and no extra give 40. The name then sits in buffer bytes 30
        // to 39.
        headerLength = 30 + nameLength + extraLength;
        // The 4096-byte buffer grows only when a name and extra field push the header past it; it
        // never shrinks.
        if (buffer.length < headerLength) {
          buffer = Arrays.copyOf(buffer, headerLength);
        }
      } else {
        isEndOfArchive = true;
      }
    }
    if (isEndOfArchive) {
      return taken;
    }
    // When 30 bytes are already held, take(…, 30) returned 0 and this call collects straight from
    // off.
    int more = take(b, off + taken, len - taken, headerLength);
    if (more == -1) {
      return -1;
    }
    name = new String(buffer, 30, nameLength, StandardCharsets.UTF_8);
    // The count is what this call used from b, so the caller knows where the entry's data starts.
    // In the 40-byte example, feeding 25 and then 20 bytes returns -1 and then 15.
    return taken + more;
  }

  /** Copies bytes until `upTo` are collected; returns bytes copied, or -1 if still short. */
  private int take(byte[] b, int off, int len, int upTo) {
    int want = upTo - collected;
    if (want <= 0) {
      return 0;
    }
    int n = Math.min(len, want);
    System.arraycopy(b, off, buffer, collected, n);
    collected += n;
    // A short copy still keeps its bytes and advances collected; -1 only says more are needed.
    return n < want ? -1 : n;
  }

  private int u16(int at) {
    return (buffer[at] & 255) | (buffer[at + 1] & 255) << 8;
  }

  private long u32(int at) {
    // The mask keeps the value unsigned, so a size of 2^31 or more does not come out negative.
    return (u16(at) | (long) u16(at + 2) << 16) & 4294967295L;
  }

  /** The header read so far; a complete one also resets the parser for the next entry. */
  public ZipEntryHeader parse() {
    // An incomplete header is reported with the fourth flag set and without a reset, so feeding
    // can go on with the same state.
    if (collected < headerLength) {
      return new ZipEntryHeader(
          name, size, compressionMethod, true, isEndOfArchive, Arrays.copyOf(buffer, collected));
    }
    ZipEntryHeader header =
        new ZipEntryHeader(
            name, size, compressionMethod, false, isEndOfArchive, Arrays.copyOf(buffer, headerLength));
    reset();
    return header;
  }
}
