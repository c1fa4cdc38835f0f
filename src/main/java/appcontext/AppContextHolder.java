/*
 * Process-wide holder of one application context. get rebuilds it whenever the resolved context is
 * a different object from the stored one.
 */
package appcontext;

import android.content.Context;

/** The application context of the process, shared by its callers. */
public final class AppContextHolder {
    private static AppContextHolder instance;

    public final Context appContext;

    private AppContextHolder(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized AppContextHolder get(Context context) {
        // Falls back to the given context itself when getApplicationContext returns null.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != appContext) {
            instance = new AppContextHolder(appContext);
        }
        return instance;
    }
}
