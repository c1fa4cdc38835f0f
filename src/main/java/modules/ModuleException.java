/*
 * Checked exception that carries only a message and no cause.
 */
package modules;

/** An asset-pack module could not be handled (e.g. its local files are missing). */
public class ModuleException extends Exception {
    public ModuleException(String message) {
        super(message);
    }
}
