/*
 * Shows a spinner ProgressDialog whose title and message are resolved from string resource ids in
 * newInstance. Both strings are carried in the fragment's arguments under keys produced by decode.
 * onCreate reads them back and marks the fragment retained, onCreateDialog builds a fresh dialog
 * from them whenever one is needed, and onCancel forwards a user cancel to cancelListener. The
 * fragment must be created through newInstance, because onCreate expects the arguments it writes.
 */
package app.player;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Alternative progress dialog
 * 
 */
public final class ProgressDialogFragment extends BaseFragment {

    // Encoded string table
    private static final byte[] keyBytes = new byte[] {
            112, 35, -41, -70, 9, -13, 6, 5, 6, -16, -2, 16, -8, 0
    };

    /**
     * Its low two bits feed the message key in both onCreate and newInstance, so a different value
     * changes that key on both sides together.
     */
    private static int sentinel = 111;

    // The title to show
    private String title;

    // Cancel listener to let external code know user canceled the dialog
    public DialogInterface.OnCancelListener cancelListener;

    // The message to display
    private String message;

    /**
     * Called on creation
     * 
     * @param savedInstanceState
     *            Saved instance state
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get values
        Bundle arg = arguments;
        // These keys must match the ones newInstance writes, with message and title swapped.
        message = arg.getString(decode(sentinel & 3, (sentinel & 3) - 2, keyBytes[13]).intern());
        // Message and title are read with exactly the decode calls newInstance writes them with,
        // and getString gives null for an entry that was stored as null.
        title = arg.getString(decode(keyBytes[13] - 1, keyBytes[13], keyBytes[13] + 1).intern());

        // Prevent dialog from being added on configuration changes
        if (parentFragment != null) {
            // The check runs after the strings are read but before retainInstance is set, so a
            // nested fragment is never marked retained.
            throw new IllegalStateException("Can't retain fragements that are nested in other fragments");
        }
        // Retained so the dialog survives configuration changes. This is not allowed when nested.
        retainInstance = true;
    }

    /**
     * Called to create the dialog itself
     * 
     * @param savedInstanceState
     *            The saved instance state
     * @return The dialog
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Rebuilt from the stored title and message each time the dialog is recreated.
        ProgressDialog dialog = new ProgressDialog(context); // progress spinner
        // Either string may be null when newInstance received a resource id of 0 or below.
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return dialog;
    }

    /**
     * Called when the dialog was canceled
     * 
     * @param dialog
     *            The dialog that was canceled
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        // The external listener runs after the base class has handled the cancel.
        super.onCancel(dialog);
        // cancelListener is a public field read at cancel time, so it may be assigned at any point
        // before the user cancels.
        if (cancelListener != null)
            cancelListener.onCancel(dialog);
    }

    /**
     * Create a new instance of a dialog fragment
     * 
     * @param context
     *            The application context
     * @param resTitle
     *            The title to show
     * @param resMessage
     *            The message to show
     * @return Return ProgressDialogFragment
     */
    public static ProgressDialogFragment newInstance(AppContext context, 
            int resTitle, int resMessage) {
        // Get title and message to show
        final String title = (resTitle > 0) ? context.getString(resTitle) : null;
        // A resource id of 0 or below stores null instead of looking a string up.
        final String msg = (resMessage > 0) ? context.getString(resMessage) : null;

        // Create a new fragment
        ProgressDialogFragment f = new ProgressDialogFragment();

        // Add arguments
        Bundle args = new Bundle();
        // A null title or message is stored as a null entry, and onCreate reads it back as null.
        args.putString(decode(keyBytes[13] - 1, keyBytes[13], keyBytes[13] + 1).intern(), title);
        args.putString(decode(sentinel & 3, (sentinel & 3) - 2, keyBytes[13]).intern(), msg);
        if (f.index >= 0) {
            throw new IllegalStateException("Fragment already active");
        }
        f.arguments = args;
        return f;
    }

    // String decoder
    private static String decode(int keyStart, int keyOffset, int shift) {
        // Output length is 7 - shift * 2, and the first byte is 116 - keyOffset * 7. Each later
        // byte subtracts table[index] + 2, starting at table[keyStart + 5]. Callers intern the
        // result.
        int value = 116 - keyOffset * 7;
        // index starts one below the first slot read, because it is incremented before each read.
        int index = keyStart + 4;
        int length = 7 - shift * 2;
        byte[] table = keyBytes;
        int i = 0;
        // shift must be 3 or less. Shift 3 gives a single byte, while shift 4 gives length -1 and
        // new byte[-1] throws NegativeArraySizeException. The length is always odd.
        byte[] buffer = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + -value - 2;
        }
        while (true) {
            // Each byte is the previous one minus a delta from the table
            buffer[i] = (byte) value;
            index++;
            if (i == last)
                // Make a final string
                return new String(buffer, 0);

            i++;
            // value is an int and may leave the byte range; the cast above keeps only its low 8
            // bits, so 300 is stored as 44.
            value = value + -table[index] - 2;
        }
    }
}
