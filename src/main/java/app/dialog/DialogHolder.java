/*
 * Holds a static reference to the dialog currently open and turns a dialog's text input into a
 * number for a listener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Spinner;

public final class DialogHolder {

    public static Dialog current = null;

    /**
     * Функция для закрытия текущего открытого диалога.
     */
    public static void dismissCurrent() {
        if (current != null) {
            if (current.isShowing()) {
                current.dismiss();
                // The reference is dropped only when the dialog was showing; a hidden dialog stays
                // in current.
                current = null;
            }
        }
    }

    public interface ValueSelectionListener {
        void onValueSelected(int value, int itemId);
    }

    public static void confirmValueInput(
            EditText inputEditText,
            ValueSelectionListener listener,
            Spinner spinner,
            DialogInterface dialog, int id) {

        String input = inputEditText.getText().toString();

        int hour = 0;
        // Empty or non-numeric input leaves the value at 0: "12" gives 12, "ab" gives 0.
        if (!TextUtils.isEmpty(input)) {
            try {
                hour = Integer.parseInt(input);
            } catch (Exception ignored) {
            }
        }

        if (listener != null) {
            // The spinner's selected position is passed along as itemId.
            listener.onValueSelected(hour, spinner.getSelectedItemPosition());
        }
    }
}
