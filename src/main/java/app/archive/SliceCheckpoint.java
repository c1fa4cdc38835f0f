/*
 * Immutable record of where extraction stood in one file: a status code, the file path, an offset,
 * the bytes still remaining and a previous chunk number. Equality and hashing cover all five
 * fields, so two checkpoints match only when every value is the same. toString lists the fields in
 * declaration order.
 */
package app.archive;

public final class SliceCheckpoint {
  public SliceCheckpoint(
      int fileExtractionStatus,
      String filePath,
      long fileOffset,
      long remainingBytes,
      int previousChunk) {
    this.fileExtractionStatus = fileExtractionStatus;
    this.filePath = filePath;
    this.fileOffset = fileOffset;
    this.remainingBytes = remainingBytes;
    this.previousChunk = previousChunk;
  }

  public final int fileExtractionStatus;
  public final String filePath;
  public final long fileOffset;
  public final long remainingBytes;
  public final int previousChunk;

  @Override
  public final boolean equals(Object object) {
    if (object == this) {
      return true;
    } else if (object instanceof SliceCheckpoint) {
      SliceCheckpoint that = (SliceCheckpoint) object;
      return this.fileExtractionStatus == that.fileExtractionStatus
          && (this.filePath == null
              ? that.filePath == null
              : this.filePath.equals(that.filePath))
          && this.fileOffset == that.fileOffset
          && this.remainingBytes == that.remainingBytes
          && this.previousChunk == that.previousChunk;
    }
    return false;
  }

  @Override
  public final int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.fileExtractionStatus;
    h *= 1000003;
    // A null path hashes as 0, consistent with equals accepting two null paths.
    h ^= (this.filePath == null) ? 0 : this.filePath.hashCode();
    h *= 1000003;
    // The compound ^= narrows the long to int, keeping the low 32 bits of high half XOR low half;
    // for fileOffset 0x100000002 that is 1 ^ 2 = 3.
    h ^= (this.fileOffset >>> 32) ^ this.fileOffset;
    h *= 1000003;
    h ^= (this.remainingBytes >>> 32) ^ this.remainingBytes;
    h *= 1000003;
    h ^= this.previousChunk;
    return h;
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder("SliceCheckpoint{");
    sb.append("fileExtractionStatus=");
    sb.append(this.fileExtractionStatus);
    sb.append(", filePath=");
    sb.append(this.filePath);
    sb.append(", fileOffset=");
    sb.append(this.fileOffset);
    sb.append(", remainingBytes=");
    sb.append(this.remainingBytes);
    sb.append(", previousChunk=");
    sb.append(this.previousChunk);
    sb.append("}");
    return sb.toString();
  }
}
