/*
 * Base dialog fragment that places a subclass-supplied view inside a shared layout holding a
 * content area and a progress view. It keeps both as fields so subclasses can switch between them.
 */
package app.player;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;


public abstract class ContentDialog extends BaseFragment {
    ViewGroup contentContainer;
    ViewGroup customView;
    ViewGroup progressView;

    public ContentDialog() {
        super();
    }

    protected abstract View createContentView();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        View dialogView = LayoutInflater.from(this.activity).inflate(R.layout.dialog_content_progress, null);
        this.contentContainer = dialogView.findViewById(R.id.content);
        this.progressView = dialogView.findViewById(R.id.progress);
        // The cast requires createContentView to return a ViewGroup; any other View throws
        // ClassCastException here.
        this.customView = (ViewGroup)this.createContentView();
        this.contentContainer.addView(this.customView);

        builder.setView(dialogView);

        return builder.create();
    }
}
