/*
 * The service's main thread calls start, pause, resume and cancel, which only change status and
 * start worker threads. Each worker first joins the one before it, then either downloads or
 * deletes the file. The download loop runs only while the task is RUNNING and its thread is still
 * the newest worker, and only such a worker reports the outcome, posted to the service's handler.
 * Progress fields are volatile so the main thread sees what the worker writes.
 */
package app.player;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

/**
 * One download of BaseDownloadService, written by a worker thread into directory/fileName of its
 * request. Pausing keeps the partial file, and resuming asks the server for the rest with a Range
 * header (a server that sends the whole file again restarts it).
 */
public final class DownloadTask {
    public enum Status {
        RUNNING,
        PAUSED,
        CANCELED
    }

    final BaseDownloadService service;
    final int id;
    final DownloadRequest request;
    final File file;
    volatile Status status = Status.RUNNING;
    volatile long downloadedBytes;
    volatile long totalBytes;
    volatile long speed;
    private volatile Thread worker;

    DownloadTask(BaseDownloadService service, int id, DownloadRequest request) {
        this.service = service;
        this.id = id;
        this.request = request;
        this.file = new File(request.directory, request.fileName);
    }

    /**
     * Number of downloads of the same service that are running now.
     */
    public int getActiveCount() {
        // Counts over the service's whole list, not just this task, so the service stays in the
        // foreground while any other download is running.
        int count = 0;
        for (DownloadTask task : service.tasks) {
            if (task.status == Status.RUNNING) {
                count++;
            }
        }
        return count;
    }

    int getPercent() {
        // Integer percent, 0 while the length is unknown; for example, 2,500 of 10,000 bytes gives
        // 25.
        return totalBytes > 0 ? (int) (downloadedBytes * 100 / totalBytes) : 0;
    }

    DownloadItem getItem() {
        DownloadItem item = new DownloadItem();
        item.id = id;
        item.state = status;
        item.file = file;
        item.location = Uri.fromFile(file);
        item.name = request.lookupName;
        item.downloadedBytes = downloadedBytes;
        item.totalBytes = totalBytes;
        item.percent = getPercent();
        item.speed = speed;
        return item;
    }

    void start() {
        status = Status.RUNNING;
        launch(true);
    }

    void pause() {
        if (status == Status.RUNNING) {
            status = Status.PAUSED;
        }
    }

    void resume() {
        // Only a paused task restarts; resuming a running or canceled one does nothing.
        if (status == Status.PAUSED) {
            start();
        }
    }

    // The partial file goes once the worker has stopped writing it.
    void cancel() {
        status = Status.CANCELED;
        launch(false);
    }

    // Each new worker waits for the one before it, so no two threads write the file at once.
    private void launch(final boolean download) {
        final Thread previous = worker;
        worker = new Thread() {
            @Override
            public void run() {
                // An interrupted join still goes on to its own work.
                try {
                    if (previous != null) {
                        previous.join();
                    }
                } catch (InterruptedException e) {
                }
                if (download) {
                    download();
                } else {
                    file.delete();
                }
            }
        };
        worker.start();
    }

    private boolean isCurrent() {
        // A paused task, or a worker replaced by a newer launch, fails this check, so its loop
        // stops and it reports nothing.
        return status == Status.RUNNING && worker == Thread.currentThread();
    }

    private void download() {
        HttpURLConnection connection = null;
        FileOutputStream out = null;
        File directory = file.getParentFile();
        try {
            // Bytes already on disk from a paused run are the resume point.
            downloadedBytes = file.exists() ? file.length() : 0;
            connection = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
            Iterator<Map.Entry<String, String>> headers = request.headers.entrySet().iterator();
            while (headers.hasNext()) {
                Map.Entry<String, String> header = headers.next();
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (downloadedBytes > 0) {
                // With 1,000 bytes on disk this asks for bytes=1000-. A 206 reply then appends,
                // and any other success rewrites the file from the start.
                connection.setRequestProperty("Range", "bytes=" + downloadedBytes + "-");
            }
            int code = connection.getResponseCode();
            // Any status of 400 or more, including a rejected range, ends the task as an HTTP
            // error.
            if (code >= 400) {
                fail(DownloadError.HTTP_ERROR);
                return;
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                downloadedBytes = 0;
            }
            long length = connection.getContentLengthLong();
            // The length is -1 when unknown, which leaves totalBytes at 0. A 206 of 4,000 bytes
            // after 1,000 on disk gives 5,000.
            totalBytes = length < 0 ? 0 : downloadedBytes + length;
            directory.mkdirs();
            // An unknown length of -1 always passes this check.
            if (length > directory.getUsableSpace()) {
                fail(DownloadError.NO_SPACE_AVAILABLE);
                return;
            }
            InputStream in = connection.getInputStream();
            out = new FileOutputStream(file, append);
            byte[] buffer = new byte[8192];
            long mark = System.currentTimeMillis();
            long markBytes = downloadedBytes;
            int count;
            while (isCurrent() && (count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                downloadedBytes += count;
                long now = System.currentTimeMillis();
                // Speed is refreshed at most every 500 ms; for example, 600,000 bytes over 500 ms
                // gives 1,200.
                if (now - mark >= 500) {
                    // bytes per millisecond are kilobytes per second
                    speed = (downloadedBytes - markBytes) / (now - mark);
                    mark = now;
                    markBytes = downloadedBytes;
                }
            }
            out.close();
            out = null;
            if (isCurrent()) {
                // Reaching the end of the stream sets the total to what was actually written.
                totalBytes = downloadedBytes;
                finish();
            }
        } catch (IOException e) {
            if (isCurrent()) {
                // A failure with less than one buffer (8,192 bytes) of space left counts as no
                // space.
                fail(directory.getUsableSpace() < 8192 ? DownloadError.NO_SPACE_AVAILABLE : DownloadError.IO_ERROR);
            }
        } finally {
            // Runs for every worker, so a paused or finished task shows a speed of 0.
            speed = 0;
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void finish() {
        // Reported on the main thread, where the service changes its task list.
        service.handler.post(new Runnable() {
            @Override
            public final void run() {
                service.onTaskDone(DownloadTask.this, new DownloadResult(file));
            }
        });
    }

    private void fail(final DownloadError error) {
        service.handler.post(new Runnable() {
            @Override
            public final void run() {
                service.onDownloadError(DownloadTask.this, new DownloadResult(file), error);
            }
        });
    }
}
