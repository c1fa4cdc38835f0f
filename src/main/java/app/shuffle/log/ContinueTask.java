/*
 * Continues on the main thread with the outcome GoogleReviewCheck chose: kind 0 runs the owner's
 * onSuccess listener, and any other kind runs its onFailure callback.
 */
package app.shuffle.log;

public final class ContinueTask implements Runnable {
    public final GoogleReviewCheck owner;
    public final int kind;
    public ContinueTask(GoogleReviewCheck owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                Logger.logInfo("operationToContinueIfUserIsAllowedToUseApp is running");
                GoogleReviewCheck operationToContinueIfUserIsAllowedToUseApp = owner;
                // Both branches log the same message; only the callback they run differs.
                operationToContinueIfUserIsAllowedToUseApp.onSuccess.run();
                break;
            }
            default: {
                Logger.logInfo("operationToContinueIfUserIsAllowedToUseApp is running");
                GoogleReviewCheck operationToContinueIfUserIsAllowedToUseApp = owner;
                operationToContinueIfUserIsAllowedToUseApp.onFailure.run();
                break;
            }
        }
    }
}
