/*
 * Runs subclass work when a track's data URI arrives, then hands the boolean result to onResult on
 * the thread that built the task.
 */
package app.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import java.lang.ref.WeakReference;

public abstract class AsyncUriTask implements UriListener {
    private Handler handler;
    public WeakReference<Context> contextRef;

    public AsyncUriTask(AppContext context) {
        super();
        // The no-argument Handler binds to the Looper of the constructing thread, so the task must
        // be created on a thread that has one, usually the main thread.
        this.handler = new Handler();
        this.contextRef = new WeakReference(context);
    }

    @Override
    public final void onUriReady(Track item, Uri dataUri) {
        // Runs synchronously on the caller's thread. The context may already be null if it was
        // collected.
        final boolean result = this.processItem(this.contextRef.get(), item, dataUri);

        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                onResult(result);
            }
        });
    }

    public abstract boolean processItem(Context context, Track item, Uri dataUri);

    public void onResult(boolean result) {

    }
}
