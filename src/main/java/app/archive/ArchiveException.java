/*
 * Unchecked, so the slice and header code can throw it without declaring it.
 */
package app.archive;

/** Thrown when archive data or slice metadata is corrupt or unsupported. */
public class ArchiveException extends RuntimeException {
  public ArchiveException(String message) {
    super(message);
  }
}
