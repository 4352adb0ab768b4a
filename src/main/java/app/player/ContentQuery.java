package app.player;

import android.database.Cursor;
import android.net.Uri;

/**
 * Loader of a cursor over a content Uri with the given columns. The cursor is watched, so a change
 * to its content loads it again.
 */
public class ContentQuery extends ResultLoader<Cursor> {
    private final ForceLoadContentObserver observer;
    private final Uri uri;
    private final String[] projection;
    private Cursor cursor;

    public ContentQuery(AppContext context, Uri uri, String[] projection) {
        super(context);
        this.observer = new ForceLoadContentObserver();
        this.uri = uri;
        this.projection = projection;
    }

    @Override
    public Cursor loadInBackground() {
        Cursor result = getContext().getContentResolver().query(uri, projection, null, null, null);
        if (result != null) {
            // Fills the window here, off the main thread, before the cursor is delivered.
            result.getCount();
            result.registerContentObserver(observer);
        }
        return result;
    }

    @Override
    public void setValue(Cursor value) {
        // A reset loader no longer delivers, so its late result is closed.
        if (isReset()) {
            if (value != null) {
                value.close();
            }
            return;
        }

        Cursor old = cursor;
        cursor = value;
        if (isStarted()) {
            super.setValue(value);
        }
        if (old != null && old != value && !old.isClosed()) {
            old.close();
        }
    }

    @Override
    protected void applyPending() {
        if (cursor != null) {
            setValue(cursor);
        }

        boolean changed = contentChanged;
        contentChanged = false;
        processingChange |= changed;
        if (changed || cursor == null) {
            forceLoad();
        }
    }

    @Override
    public void onCanceled(Cursor value) {
        if (value != null && !value.isClosed()) {
            value.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        cancelLoad();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }
}
