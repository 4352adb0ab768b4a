package app.player;

/**
 * Loader that keeps the last non-null value and delivers it again whenever pending results are
 * applied.
 */
public abstract class DeferredResult<T> extends ResultLoader<T> {
    private T cachedValue;
    
    public DeferredResult(AppContext context) {
        super(context);
    }
    
    @Override
    public final void setValue(T value) {
        // A null value is passed on but never clears the cached one.
        if (value != null) {
            cachedValue = value;
        }
        super.setValue(value);
    }
    
    @Override
    protected void applyPending() {
        if (cachedValue != null) {
            super.setValue(cachedValue);
        }
        
        // With a cached value, reload only when the content has changed
        if (cachedValue != null) {
            boolean changed = contentChanged;
            contentChanged = false;
            processingChange |= changed;
            if (!changed) {
                return;
            }
        }
        
        // Without a cached value, a load is always forced.
        forceLoad();
    }
    
    @Override
    protected void reloadValue() {
        cancelLoad();
    }
}
