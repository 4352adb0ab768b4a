/*
 * Filled by DownloadTask.getItem with the task's values read at one moment, so it doesn't change
 * as the download goes on.
 */
package app.player;

import android.net.Uri;

import java.io.File;

/**
 * Snapshot of one download as the Downloads page shows it. speed is in kb/s.
 */
public final class DownloadItem {
    public int id;
    public DownloadTask.Status state;
    public File file;
    public Uri location;
    public String name;
    public long downloadedBytes;
    public long totalBytes;
    public int percent;
    public long speed;
}
