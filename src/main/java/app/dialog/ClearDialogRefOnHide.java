/*
 * Dismiss listener shared as one instance; on dismissal it sets DialogHolder.current to null,
 * whichever dialog was dismissed.
 */
package app.dialog;

import android.content.DialogInterface;

public final class ClearDialogRefOnHide implements DialogInterface.OnDismissListener {
    public static final ClearDialogRefOnHide instance = new ClearDialogRefOnHide();

    @Override
    public final void onDismiss(DialogInterface dialog) {
        DialogHolder.current = null;
    }

    private ClearDialogRefOnHide() {
    }
}
