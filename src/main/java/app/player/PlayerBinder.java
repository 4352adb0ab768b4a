/*
 * A binder interface for use within one process. Stub registers itself under the interface's class
 * name, asInterface returns that same local object, and getDownloads is then called on it
 * directly.
 */
package app.player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Local binder of the download service. getDownloads lists the current downloads as DownloadItems.
 */
public interface PlayerBinder extends IInterface {
    ArrayList<DownloadItem> getDownloads() throws RemoteException;

    abstract class Stub extends Binder implements PlayerBinder {
        /**
         * attachInterface and queryLocalInterface must use this same string for the local lookup
         * to match.
         */
        private static final String DESCRIPTOR = PlayerBinder.class.getName();

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        // Only callers in the service's own process get an interface; others get null.
        public static PlayerBinder asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // The cast holds because the object attached under DESCRIPTOR is this Stub.
            return (PlayerBinder) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
