/*
 * Passed to onDownloadError by DownloadTask.download to say which check failed.
 */
package app.player;

/**
 * Why a download task failed.
 */
public enum DownloadError {
    NO_SPACE_AVAILABLE,
    HTTP_ERROR,
    IO_ERROR
}
