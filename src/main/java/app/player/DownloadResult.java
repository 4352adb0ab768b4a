/*
 * Handed to onTaskDone and onDownloadError with the task's target file.
 */
package app.player;

import java.io.File;

/**
 * What a download task leaves behind: the file it wrote.
 */
public final class DownloadResult {
    public File file;

    public DownloadResult(File file) {
        this.file = file;
    }
}
