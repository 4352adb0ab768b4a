/*
 * Keeps the downloads in tasks, which onStartCommand and the tasks' posted callbacks both change
 * on the main thread. Every intent and every finished or failed task ends in updateNotification.
 * That method keeps the service in the foreground while any task is running and stops the service
 * once tasks is empty.
 */
package app.player;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.ArrayList;

/**
 * Runs the DownloadRequests sent with the add action, each on its own worker thread, and takes
 * pause, resume, cancel and cancel-all intents (DownloadUtils' actions, the task id as extra).
 * While any download runs the service stays in the foreground with the notification of
 * buildNotification. Bound clients list the downloads through PlayerBinder.
 */
public abstract class BaseDownloadService extends Service {
    static final String ACTION_ADD = "com.lowlevel.dl.action.ADD";
    static final String EXTRA_REQUEST = "request";
    // Not 1, the id of the playback notification.
    private static final int NOTIFICATION_ID = 2;

    final ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();
    Handler handler;
    /**
     * Task ids start at 0 and only grow, so the -1 used for a missing id extra never matches a
     * task.
     */
    private int nextId;
    /**
     * Passed to stopSelf, which stops the service only if no newer start request has come in
     * since.
     */
    private int lastStartId;

    protected abstract Notification buildNotification(DownloadTask task);

    @Override
    public void onCreate() {
        super.onCreate();
        // Created on the main thread, so the runnables that worker threads post through it run
        // there, alongside onStartCommand.
        handler = new Handler();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets its own stub, and getDownloads builds new DownloadItems on every call.
        return new PlayerBinder.Stub() {
            @Override
            public ArrayList<DownloadItem> getDownloads() {
                ArrayList<DownloadItem> items = new ArrayList<DownloadItem>();
                for (DownloadTask task : tasks) {
                    items.add(task.getItem());
                }
                return items;
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        // A null intent gives a null action, and nothing is done for it.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_ADD.equals(action)) {
            DownloadRequest request = intent.getParcelableExtra(EXTRA_REQUEST);
            DownloadTask task = new DownloadTask(this, nextId++, request);
            tasks.add(task);
            task.start();
            updateNotification(task);
        } else if (DownloadUtils.ACTION_CANCEL_ALL.equals(action)) {
            for (DownloadTask task : tasks) {
                task.cancel();
            }
            tasks.clear();
            updateNotification(null);
        } else if (action != null) {
            // Pause, resume and cancel for an id not in tasks are dropped without touching the
            // notification.
            DownloadTask task = findTask(intent.getIntExtra(DownloadUtils.EXTRA_ID, -1));
            if (task != null) {
                if (action.equals(DownloadUtils.ACTION_PAUSE)) {
                    task.pause();
                } else if (action.equals(DownloadUtils.ACTION_RESUME)) {
                    task.resume();
                } else if (action.equals(DownloadUtils.ACTION_CANCEL)) {
                    task.cancel();
                    tasks.remove(task);
                }
                updateNotification(task);
            }
        }
        // With START_NOT_STICKY, a killed process does not have the service recreated just to
        // receive a null intent.
        return START_NOT_STICKY;
    }

    public void onTaskDone(DownloadTask task, DownloadResult result) {
        tasks.remove(task);
        updateNotification(task);
    }

    // The partial file of a failed download is removed.
    public void onDownloadError(DownloadTask task, DownloadResult result, DownloadError error) {
        // cancel sets the status to CANCELED and starts a worker that deletes the file once the
        // failing worker has ended.
        task.cancel();
        tasks.remove(task);
        updateNotification(task);
    }

    private DownloadTask findTask(int id) {
        for (DownloadTask task : tasks) {
            if (task.id == id) {
                return task;
            }
        }
        return null;
    }

    // Shows the notification while a download runs, and stops the service once the list is empty.
    private void updateNotification(DownloadTask task) {
        // Pausing the last running task leaves tasks non-empty, so the service leaves the
        // foreground but keeps running.
        if (task != null && task.getActiveCount() > 0) {
            startForeground(NOTIFICATION_ID, buildNotification(task));
        } else {
            stopForeground(true);
        }
        if (tasks.isEmpty()) {
            stopSelf(lastStartId);
        }
    }
}
