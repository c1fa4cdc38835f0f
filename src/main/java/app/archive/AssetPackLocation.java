/*
 * Immutable value pairing a pack path with an optional assets path, compared and hashed over both
 * fields. A fixed storage-method value of 0 appears only in hashCode, as an extra multiply step,
 * and in toString.
 */
package app.archive;

public final class AssetPackLocation {

  public final String path;
  public final String assetsPath;

  public AssetPackLocation(String path, String assetsPath) {
    this.path = path;
    this.assetsPath = assetsPath;
  }

  @Override
  public final boolean equals(Object object) {
    if (object == this) {
      return true;
    } else if (object instanceof AssetPackLocation) {
      AssetPackLocation that = (AssetPackLocation) object;
      return this.path.equals(that.path)
          && (this.assetsPath == null
              ? that.assetsPath == null
              : this.assetsPath.equals(that.assetsPath));
    }
    return false;
  }

  @Override
  public final int hashCode() {
    int h = 1;
    h *= 1000003;
    // The pack storage method is always 0.
    h *= 1000003;
    h ^= this.path.hashCode();
    h *= 1000003;
    // A null assetsPath hashes as 0, matching equals, which treats two null assets paths as equal.
    h ^= (this.assetsPath == null) ? 0 : this.assetsPath.hashCode();
    return h;
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder("AssetPackLocation{");
    sb.append("packStorageMethod=");
    sb.append("0");
    sb.append(", path=");
    sb.append(path);
    sb.append(", assetsPath=");
    sb.append(assetsPath);
    sb.append("}");
    return sb.toString();
  }
}
