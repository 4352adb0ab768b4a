/*
 * Asks the user for a name. Callers set title and listener before showing it, onCreateDialog
 * builds the text field, and OK passes the field's text to the listener before the dialog closes.
 */
package app.player;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;


public final class EditNameDialog extends BaseFragment implements DialogInterface.OnClickListener {
    private EditText nameInput;
    public EditNameDialog.NameEnteredListener listener;
    /**
     * Defaults to empty so setTitle never receives null when no title was given.
     */
    public CharSequence title;

    public EditNameDialog() {
        super();

        this.title = "";
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        View customView = LayoutInflater.from(this.activity).inflate(R.layout.dialog_edit_text, null);
        // Assigned only here, so onClick depends on the dialog having been created first.
        this.nameInput = customView.findViewById(R.id.editText);

        builder.setTitle(this.title);
        builder.setView(customView);
        builder.setPositiveButton(R.string.ok, this);
        builder.setNegativeButton(R.string.cancel, this);

        return builder.create();
    }

    @Override
    public final void onClick(DialogInterface dialog, int buttonId) {
        switch(buttonId) {
            // There is no break: after reporting the name, control falls through so OK closes the
            // dialog the same way cancel does.
            case DialogInterface.BUTTON_POSITIVE: {
                // The listener is optional; without one, OK just closes the dialog.
                if(this.listener != null) {
                    this.listener.onNameEntered(this.nameInput.getText());
                }
            }

            default: {
                this.close(false);
                return;
            }
        }

    }

    public static interface NameEnteredListener {
        void onNameEntered(Editable name);
    }
}
