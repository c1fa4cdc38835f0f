/*
 * Immutable description of one zip entry header: name, size, compression method, partial and
 * end-of-archive flags, and the raw header bytes. ZipEntryInputStream builds one with a null name,
 * size -1 and method -1 when it has no data left to read. Equality and hashing cover every field,
 * including the header bytes.
 */
package app.archive;

import java.util.Arrays;

public final class ZipEntryHeader {
  public final String name;
  public final long size;
  public final int compressionMethod;
  public final boolean isPartial;
  public final boolean isEndOfArchive;
  public final byte[] headerBytes;

  public ZipEntryHeader(
      String name,
      long size,
      int compressionMethod,
      boolean isPartial,
      boolean isEndOfArchive,
      byte[] headerBytes) {
    this.name = name;
    this.size = size;
    this.compressionMethod = compressionMethod;
    this.isPartial = isPartial;
    this.isEndOfArchive = isEndOfArchive;
    // The array is kept by reference, so later changes made through the caller's array show up in
    // equals, hashCode and toString.
    this.headerBytes = headerBytes;
  }

  @Override
  public final boolean equals(Object object) {
    if (object == this) {
      return true;
    } else if (object instanceof ZipEntryHeader) {
      ZipEntryHeader that = (ZipEntryHeader) object;
      // headerBytes is compared by content through Arrays.equals, so two headers built from
      // separate arrays with the same bytes are equal.
      return (this.name == null ? that.name == null : this.name.equals(that.name))
          && this.size == that.size
          && this.compressionMethod == that.compressionMethod
          && this.isPartial == that.isPartial
          && this.isEndOfArchive == that.isEndOfArchive
          && Arrays.equals(this.headerBytes, that.headerBytes);
    }
    return false;
  }

  @Override
  public final int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= (this.name == null) ? 0 : this.name.hashCode();
    h *= 1000003;
    h ^= (this.size >>> 32) ^ this.size;
    h *= 1000003;
    h ^= this.compressionMethod;
    h *= 1000003;
    // Booleans hash to 1231 for true and 1237 for false, the same values Boolean.hashCode uses.
    h ^= this.isPartial ? 1231 : 1237;
    h *= 1000003;
    h ^= this.isEndOfArchive ? 1231 : 1237;
    h *= 1000003;
    h ^= Arrays.hashCode(this.headerBytes);
    return h;
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder("ZipEntry{");
    sb.append("name=");
    sb.append(this.name);
    sb.append(", size=");
    sb.append(this.size);
    sb.append(", compressionMethod=");
    sb.append(this.compressionMethod);
    sb.append(", isPartial=");
    sb.append(this.isPartial);
    sb.append(", isEndOfArchive=");
    sb.append(this.isEndOfArchive);
    sb.append(", headerBytes=");
    sb.append(Arrays.toString(this.headerBytes));
    sb.append("}");
    return sb.toString();
  }
}
