/*
 * Single no-argument hook; each implementation decides what it logs.
 */
package app.profile;

/** Told diagnostics found while a profile is installed. */
public interface InstallDiagnostics {
    void logCompressedDiagnostic();
}
