/*
 * Dialog that lets the user browse directories with a FileBrowserView and confirm one. newInstance
 * stores the starting path in the arguments under a decoded key. onCreate reads it back and marks
 * the fragment non-cancelable and retained, and onCreateDialog builds the browser and the alert.
 * Path changes in the browser update the title, Back on key-up moves to the parent directory, and
 * OK passes the current directory to listener before the dialog is dismissed.
 */
package app.player;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;


import java.io.File;

public final class PathPickerDialog extends BaseFragment implements DialogInterface.OnClickListener, DialogInterface.OnKeyListener, FileBrowserView.OnPathChangeListener {
    private static final byte[] encodedKeys = new byte[] {78, -35, 48, 123, -7, 5, 10, 1, -11};
    private static int seed = 123;
    
    private String initialPath;
    private FileBrowserView browser;
    
    /**
     * If no listener is set, OK just closes the dialog.
     */
    public OnPathChangedListener listener;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Bundle bundle = arguments;
        if (bundle != null) {
            // The argument key is decoded from the same inputs as in newInstance; changing either
            // side loses the initial path.
            int keyIndex = encodedKeys[7] - 1;
            String key = decodeString(keyIndex, keyIndex, keyIndex).intern();
            initialPath = bundle.getString(key);
        }
        
        // Keep the dialog non-cancelable and retained across recreation
        cancelable = false;
        
        // If the dialog is not built yet, only the cancelable field is changed.
        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.setCancelable(false);
        }
        
        if (parentFragment != null) {
            throw new IllegalStateException("Can't retain fragements that are nested in other fragments");
        }
        
        // As a retained fragment it survives activity recreation, keeping initialPath and
        // listener.
        retainInstance = true;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AppContext appContext = activity;
        
        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        
        FileBrowserView fileBrowserView = new FileBrowserView(appContext);
        
        // With no initial path, the browser keeps whatever directory FileBrowserView starts with.
        if (initialPath != null) {
            fileBrowserView.setPath(initialPath);
        }
        
        fileBrowserView.setOnPathChangeListener(this);
        browser = fileBrowserView;
        
        // The title starts as currentDir.getPath() and is later replaced by onPathChanged with the
        // absolute path.
        builder.setTitle(browser.currentDir.getPath());
        builder.setView(browser);
        builder.setOnKeyListener(this);
        
        builder.setPositiveButton(R.string.ok, this);
        
        builder.setNegativeButton(R.string.cancel, this);
        
        return builder.create();
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancel only dismisses.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            OnPathChangedListener listener = this.listener;
            if (listener != null) {
                // The directory is read at click time, so it reflects any navigation done since
                // the dialog opened.
                listener.onPathChanged(browser.currentDir);
            }
        }
        
        // Both OK and Cancel end here, so the dialog closes either way.
        dismissInternal(false);
    }
    
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Down events return false and go on to the dialog.
        if (event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        
        // Back goes to the parent directory instead of closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FileBrowserView browser = this.browser;
            // At the filesystem root getParentFile returns null; Back is still consumed, so the
            // dialog stays open.
            File parent = browser.currentDir.getParentFile();
            if (parent != null) {
                browser.setPath(parent);
            }
            return true;
        }
        
        return false;
    }
    
    @Override
    public void onPathChanged(File path) {
        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.setTitle(path.getAbsolutePath());
        }
    }
    
    public static PathPickerDialog newInstance(String initialPath) {
        PathPickerDialog dialog = new PathPickerDialog();
        Bundle arguments = new Bundle();
        int keyIndex = encodedKeys[7] - 1;
        String key = decodeString(keyIndex, keyIndex, keyIndex).intern();
        arguments.putString(key, initialPath);
        // Arguments may be attached only while index is negative.
        if (dialog.index >= 0) {
            throw new IllegalStateException("Fragment already active");
        }
        dialog.arguments = arguments;
        return dialog;
    }
    
    // Decodes a string from the obfuscated byte table
    private static String decodeString(int start, int step, int count) {
        // Builds count * 2 + 6 bytes: the first is 102 - step * 4 and each next one is the
        // previous minus table[start * 3 + 4 + k] plus two; every read must stay within the
        // nine-byte table.
        int size = count * 2 + 6;
        int value = 102 - step * 4;
        int writeIndex = 0;
        int readIndex = start * 3 + 4;
        byte[] table = encodedKeys;
        byte[] buffer = new byte[size];
        int last = size - 1;
        if (table == null) {
            int previous = readIndex;
            readIndex++;
            value = previous + -value + 2;
        }
        while (true) {
            buffer[writeIndex] = (byte) value;
            if (writeIndex++ == last) {
                // The two-argument String constructor maps each byte to one char with a high byte
                // of 0.
                return new String(buffer, 0);
            }
            byte delta = table[readIndex];
            readIndex++;
            value = value + -delta + 2;
        }
    }
    
    public interface OnPathChangedListener {
        void onPathChanged(File path);
    }
}
