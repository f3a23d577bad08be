/*
 * Dismiss listener shared as one instance that nulls DialogHolder.current once a dialog closes by
 * any route.
 */
package app.dialog;

import android.content.DialogInterface;

/**
 * Сброс ссылка на диалог при его закрытии.
 */
public final class ClearDialogRefOnClose implements DialogInterface.OnDismissListener {
    public static final ClearDialogRefOnClose instance = new ClearDialogRefOnClose();

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Clears the reference whichever dialog was dismissed.
        DialogHolder.current = null;
    }

    private ClearDialogRefOnClose() {
    }
}
