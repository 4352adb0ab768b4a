package app.player;

import android.content.AsyncTaskLoader;

/**
 * Loader that keeps the last non-null value and delivers it again whenever it starts loading.
 */
public abstract class DeferredResult<T> extends AsyncTaskLoader<T> {
    private T cachedValue;
    
    public DeferredResult(AppContext context) {
        super(context);
    }
    
    @Override
    public final void deliverResult(T value) {
        // A null value is passed on but never clears the cached one.
        if (value != null) {
            cachedValue = value;
        }
        super.deliverResult(value);
    }
    
    @Override
    protected void onStartLoading() {
        if (cachedValue != null) {
            super.deliverResult(cachedValue);
        }
        
        // With a cached value, reload only when the content has changed
        if (cachedValue != null) {
            if (!takeContentChanged()) {
                return;
            }
        }
        
        // Without a cached value, a load is always forced.
        forceLoad();
    }
    
    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}
