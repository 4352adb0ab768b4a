/*
 * A ListView of the subfolder names of currentDir, starting at external storage. setPath rebuilds
 * the adapter and notifies the listener, and a tap on a row calls setPath with that subfolder.
 * Plain files are left out.
 */
package app.player;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;

/**
 * Lists the folders of currentDir. Tapping one opens it, and every change of folder is reported to
 * the listener.
 */
public final class FileBrowserView extends ListView implements AdapterView.OnItemClickListener {
    public File currentDir;
    private final ArrayAdapter<String> folders;
    private OnPathChangeListener listener;

    public FileBrowserView(Context context) {
        super(context);
        folders = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        setAdapter(folders);
        setOnItemClickListener(this);
        // No listener can be set yet, so this first path is never reported.
        setPath(Environment.getExternalStorageDirectory());
    }

    public void setOnPathChangeListener(OnPathChangeListener listener) {
        this.listener = listener;
    }

    public void setPath(String path) {
        setPath(new File(path));
    }

    public void setPath(File path) {
        // Set before listing, so it changes even when the folder can't be read.
        currentDir = path;
        folders.clear();
        // An unreadable folder lists nothing.
        File[] files = path.listFiles();
        if (files != null) {
            // Sorted by File's natural order, which compares path names.
            Arrays.sort(files);
            for (File file : files) {
                if (file.isDirectory()) folders.add(file.getName());
            }
        }

        if (listener != null) {
            listener.onPathChanged(path);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter holds names only, so the tapped name is joined back onto currentDir.
        setPath(new File(currentDir, folders.getItem(position)));
    }

    public interface OnPathChangeListener {
        void onPathChanged(File path);
    }
}
