/*
 * Button click listener that dismisses the dialog it was clicked in, whichever button was pressed;
 * one stateless instance is shared.
 */
package app.dialog;

import android.content.DialogInterface;

public final class DialogDismissClickListener implements DialogInterface.OnClickListener {
    public static final DialogDismissClickListener instance = new DialogDismissClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private DialogDismissClickListener() {
    }
}
