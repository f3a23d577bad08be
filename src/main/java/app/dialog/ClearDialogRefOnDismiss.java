/*
 * Dismiss listener shared as one instance; on dismissal it sets DialogHolder.current to null,
 * whichever dialog was dismissed.
 */
package app.dialog;

import android.content.DialogInterface;

public final class ClearDialogRefOnDismiss implements DialogInterface.OnDismissListener {
    public static final ClearDialogRefOnDismiss instance = new ClearDialogRefOnDismiss();

    @Override
    public final void onDismiss(DialogInterface dialog) {
        DialogHolder.current = null;
    }

    private ClearDialogRefOnDismiss() {
    }
}
