package source;

import java.io.Closeable;

/** A source of archive bytes that is closed when done. */
public abstract class ArchiveSource implements Closeable {}
