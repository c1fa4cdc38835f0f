/*
 * Shows the long error toast for PurchaseChecker on whatever thread runs it, which PurchaseChecker
 * makes the UI thread through runOnUiThread. Kind 0 and every other kind show the same string
 * resource from the owner's activity, which must not be null.
 */
package app.shuffle.log;

import android.widget.Toast;

import org.zennetia.virtualshufflev2.MainActivity;

public final class ToastRunnable
    implements Runnable
{

    public final int kind;
    public final PurchaseChecker owner;

    public ToastRunnable(PurchaseChecker purchaseChecker, int id)
    {
        kind = id;
        this.owner = purchaseChecker;
    }

    @Override
    public final void run()
    {
        switch(this.kind)
        {
        default:
            MainActivity mainactivity = owner.activity;
            android.widget.Toast.makeText(mainactivity, mainactivity.getResources().getString(2131820553), 1).show();
            return;

        case 0: // '\0'
            MainActivity mainactivity1 = owner.activity;
            android.widget.Toast.makeText(mainactivity1, mainactivity1.getResources().getString(2131820553), 1).show();
            break;
        }
    }
}
