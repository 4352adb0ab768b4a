/*
 * Holds the bound player service in static fields. The listener converts the binder to a
 * PlayerService on connect, notifies an optional callback, and clears the reference on disconnect.
 */
package app.player;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class MusicServiceHolder {
    public static ServiceConnection connection;
    public static final class ServiceConnectionListener implements ServiceConnection {
        private ConnectionCallback callback;

        public ServiceConnectionListener(ContextProvider callback) {
            super();
            // For this assignment to compile, the constructor's parameter type must be a
            // ConnectionCallback.
            this.callback = callback;
        }

        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            MusicServiceHolder.service = PlayerService.Stub.asInterface(service);
            if(this.callback != null) {
                this.callback.onConnected();
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            // Callers must check service for null, since it is null before connecting and after a
            // disconnect.
            MusicServiceHolder.service = null;
        }
    }
    public static PlayerService service;

    public interface ConnectionCallback {
        void onConnected();
    }
}
