/*
 * Single callback whose data is any Serializable, so receivers check its type.
 */
package app.profile;

import java.io.Serializable;

/** Told the result code of a profile install, with its error or detail. */
public interface InstallResultCallback {
    void onInstallResult(int result, Serializable data);
}
