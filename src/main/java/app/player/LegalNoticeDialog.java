/*
 * Shows the legal notice as an OK-only dialog. show displays it every time; showOnce displays it
 * only while a boolean in default shared preferences is unset, then sets it. The preference key is
 * built by _tostr.
 */
package app.player;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;


public final class LegalNoticeDialog extends BaseFragment implements DialogInterface.OnClickListener {
    private static final byte[] _data = new byte[]{3, 84, 85, -68, 20, -5, 11, -10, 4, 10, 35, -35, 10, -9, -1, 10, 25, -32, 15, 1};
    private static int _k = 254;

    public LegalNoticeDialog() {
        super();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);

        builder.setTitle(R.string.legal_notice);
        builder.setMessage(R.string.legal_message);
        builder.setPositiveButton(R.string.ok, this);

        return builder.create();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only a positive button is set, so every click here comes from OK.
        this.close(true);
    }

    public static void show(AppContext activity) {
        LegalNoticeDialog dlg = new LegalNoticeDialog();
        FragmentTransactionRef transaction = activity.fragmentManager.beginTransaction();

        // Not cancelable and modal, so the user has to press OK to leave.
        dlg.cancelable = false;
        dlg.modal = true;
        transaction.add(dlg);
        transaction.commit();
    }

    public static void showOnce(ContextProvider context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int seed = _data[19] - 1;

        // Uses the same seeds as the write below, so the read and the write use one key. A missing
        // key means the notice has not been shown yet.
        if(!preferences.getBoolean(_tostr(seed, seed, seed).intern(), false)) {
            SharedPreferences.Editor editor = preferences.edit();
            LegalNoticeDialog dialog = new LegalNoticeDialog();

            dialog.display(context);
            int putSeed = _data[19] - 1;
            // The flag is written after display is requested, and commit writes synchronously, so
            // a second call sees true.
            editor.putBoolean(_tostr(putSeed, putSeed, putSeed).intern(), true);
            editor.commit();
        }
    }

    // Decodes an obfuscated string from the byte table
    private static String _tostr(int valueSeed, int lengthSeed, int indexSeed) {
        byte[] table = _data;
        // Length is lengthSeed * 3 + 17 and the first byte is valueSeed * 4 + 119. Each later byte
        // subtracts the next table entry and adds 2, with reads starting at index 3 - 2 *
        // indexSeed + 1.
        int length = lengthSeed * 3 + 17;
        int value = valueSeed * 4 + 119;
        int index = 3 - indexSeed * 2;
        int pos = 0;
        byte[] out = new byte[length];
        if(table == null) {
            value = index + -value + 2;
        }

        while(true) {
            out[pos++] = ((byte)value);
            if(pos == length) {
                break;
            }

            ++index;
            value = value + -table[index] + 2;
        }

        return new String(out, 0);
    }
}
