/*
 * A dialog dismiss listener that records a kind number at construction; the private pre- and
 * post-dismiss hooks and the dismiss callback all have empty bodies, whatever the kind.
 */
package app.shuffle.log;

import android.content.DialogInterface;

public final class DismissListener
    implements android.content.DialogInterface.OnDismissListener
{

    public final int kind;

    public DismissListener(int id)
    {
        kind = id;
    }

    private final void onPreDismiss(DialogInterface dialogInterface)
    {
    }

    private final void onPostDismiss(DialogInterface dialogInterface)
    {
    }

    // No kind needs any work when the dialog closes.
    @Override
    public final void onDismiss(DialogInterface dialogInterface)
    {
    }
}
