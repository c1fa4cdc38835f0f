package app.archive;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/** Wraps another InputStream to give access to zip entries. */
public final class ZipEntryInputStream extends FilterInputStream {
  public final ZipHeaderParser headerReader = new ZipHeaderParser();
  public byte[] buffer = new byte[4096];
  /**
   * Bytes of the current entry's data not yet returned; read never goes past this into the next
   * header.
   */
  public long entryBytesLeft;
  public boolean dataEnded = false;
  public boolean archiveEnded = false;

  public ZipEntryInputStream(InputStream in) {
    super(in);
  }

  /** Returns zip entry headers, with empty objects indicating error or lack of data. */
  public final ZipEntryHeader getNextEntry() throws IOException {
    // Seek to end of current entry if reading interrupted.
    if (entryBytesLeft > 0) {
      // Drains through this.read, which stops at the entry boundary, so the stream ends up at the
      // next header.
      while (read(buffer, 0, buffer.length) != -1) {}
    }

    // Check if we have data to read.
    if (dataEnded || archiveEnded) {
      // No more entries: null name, size -1, method -1.
      return new ZipEntryHeader(null, -1L, -1, false, false, null);
    }

    // Read the 30 bytes of base fields.
    if (!readFully(30)) {
      dataEnded = true;
      return headerReader.parse();
    }
    ZipEntryHeader header = headerReader.parse();
    if (header.isEndOfArchive) {
      archiveEnded = true;
      return header;
    }

    // Files of 4GiB or more are not supported.
    if (header.size == 4294967295L) {
      // The 32-bit size field is at its maximum, so the real size cannot be taken from this
      // header.
      throw new ArchiveException("Files bigger than 4GiB are not supported.");
    }

    // Read the rest of the header.
    int restLen = headerReader.headerLength - 30;
    if (restLen > buffer.length) {
      // Resize buffer to fit extra fields.
      int newLen = buffer.length;
      // Doubles until the buffer fits; 4096 with restLen 9000 grows to 8192, then 16384.
      do {
        newLen += newLen;
      } while (newLen < restLen);
      buffer = Arrays.copyOf(buffer, newLen);
    }
    if (!readFully(restLen)) {
      dataEnded = true;
      return headerReader.parse();
    }
    header = headerReader.parse();

    // Prepare parser for data read.
    entryBytesLeft = header.size;
    return header;
  }

  /** Reads 'headerLen' bytes in at most two reads and passes what was read to the parser. */
  public final boolean readFully(int headerLen) throws IOException {
    // Read first chunk.
    int headerReadLen = Math.max(0, super.read(this.buffer, 0, headerLen));
    if (headerReadLen != headerLen) {
      // Read second chunk if first does not contain the whole header.
      int secondReadLen = headerLen - headerReadLen;
      // On a short second read only the first chunk is fed and false is returned; the caller then
      // marks the data ended.
      if (Math.max(0, super.read(this.buffer, headerReadLen, secondReadLen)) != secondReadLen) {
        headerReader.feed(this.buffer, 0, headerReadLen);
        return false;
      }
    }
    headerReader.feed(this.buffer, 0, headerLen);
    return true;
  }

  @Override
  public final int read(byte[] dstBuffer) throws IOException {
    return read(dstBuffer, 0, dstBuffer.length);
  }

  @Override
  public final int read(byte[] dstBuffer, int offset, int length) throws IOException {
    if (entryBytesLeft <= 0 || dataEnded) {
      return -1;
    }

    // Never requests more than entryBytesLeft; the int cast holds because the minimum is at most
    // length.
    int bytesRead =
        Math.max(0, super.read(dstBuffer, offset, (int) Math.min(entryBytesLeft, length)));
    entryBytesLeft -= bytesRead;
    // A zero-byte read ends the data for good; this call returns 0 and later calls return -1.
    if (bytesRead == 0) {
      dataEnded = true;
      return 0;
    }
    return bytesRead;
  }
}
