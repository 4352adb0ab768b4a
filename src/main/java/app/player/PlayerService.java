/*
 * Defines the binder contract for controlling a music player across processes, with transaction
 * codes 1 to 25 assigned in the same order the methods are declared. A client calls
 * Stub.asInterface on a binder. If the service object is in the same process, it gets that object
 * and calls it directly. Otherwise it gets a Proxy, which packs each call into a Parcel and sends
 * it through transact. On the service side, Stub.onTransact checks the interface token, unpacks
 * the arguments in the order Proxy wrote them, calls the matching abstract method and writes a
 * status header followed by any result. Stub builds its descriptor at run time with decodeString,
 * while Proxy writes a literal token, and enforceInterface compares the two.
 */
package app.player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Remote binder interface of the music player service.
 */
public interface PlayerService extends IInterface {
    /**
     * Sent as transaction code 1. A null track travels as a 0 marker with no body and reaches the
     * service as null.
     */
    void playTrack(Track track) throws RemoteException;

    /**
     * Transaction code 2, with no arguments and no result beyond the status header.
     */
    void pause() throws RemoteException;

    /**
     * Transaction code 3. The position is written as a raw int, and neither side checks its range.
     */
    void seekTo(int position) throws RemoteException;

    /**
     * Transaction code 4, with no arguments.
     */
    void resume() throws RemoteException;

    /**
     * Transaction code 5, with no arguments.
     */
    void stop() throws RemoteException;

    /**
     * Transaction code 6, with no arguments.
     */
    void togglePlayback() throws RemoteException;

    /**
     * Transaction code 7. A null result is sent as a 0 marker and comes back to the caller as
     * null.
     */
    Track getCurrentTrack() throws RemoteException;

    /**
     * Transaction code 8. The key is sent with writeString, so a null key arrives as null.
     */
    boolean isCurrentTrack(String key) throws RemoteException;

    /**
     * Transaction code 9. The key is written and read the same way as in isCurrentTrack.
     */
    boolean isActiveTrack(String key) throws RemoteException;

    /**
     * Transaction code 10, with no arguments.
     */
    void clearQueue() throws RemoteException;

    /**
     * Transaction code 11. The wire order is a presence marker, the item if present, then the
     * shuffle flag as 1 or 0.
     */
    void playAll(QueueItem item, boolean shuffle) throws RemoteException;

    /**
     * Transaction code 12. The wire order is the marker, the item, the position, then the shuffle
     * flag.
     */
    void playFrom(QueueItem item, int position, boolean shuffle) throws RemoteException;

    /**
     * Transaction code 13, with no arguments.
     */
    void playNext() throws RemoteException;

    /**
     * Transaction code 14, with no arguments.
     */
    void playPrevious() throws RemoteException;

    /**
     * Transaction code 15. This and the other boolean queries come back as an int, and any nonzero
     * value counts as true.
     */
    boolean hasQueue() throws RemoteException;

    /**
     * Transaction code 16.
     */
    boolean canPause() throws RemoteException;

    /**
     * Transaction code 17.
     */
    boolean canSeekBackward() throws RemoteException;

    /**
     * Transaction code 18.
     */
    boolean canSeekForward() throws RemoteException;

    /**
     * Transaction code 19. The int is passed through as-is, and no range is enforced here.
     */
    int getBufferPercentage() throws RemoteException;

    /**
     * Transaction code 20. The value is returned unchanged from the service.
     */
    int getCurrentPosition() throws RemoteException;

    /**
     * Transaction code 21. The value is returned unchanged from the service.
     */
    int getDuration() throws RemoteException;

    /**
     * Transaction code 22.
     */
    boolean isLoading() throws RemoteException;

    /**
     * Transaction code 23.
     */
    boolean isPaused() throws RemoteException;

    /**
     * Transaction code 24.
     */
    boolean isPlaying() throws RemoteException;

    /**
     * Transaction code 25, the highest code. Any larger code falls through to Binder's default
     * handling.
     */
    boolean isPrepared() throws RemoteException;

    /**
     * Service-side base class. A concrete service extends it and implements the player methods,
     * and the Binder machinery delivers incoming calls to onTransact, which dispatches them.
     */
    abstract class Stub extends Binder implements PlayerService {

        /**
         * Source bytes for decodeString. Each call passes the value at index 26 as both base and
         * lengthKey, and that value minus one as index, so the start value, the length and the run
         * of deltas all come from this array.
         */
        private static final byte table[] =
                { 19, -53, 66, 30, 12, -2, -63, 51, 13, -10, 14, -3, -2, 8, -2, -69, 53, 12, 8, -21, 13, 10, -6, -13,
                        12, -13, 0, -55, 63, 8, -2, -10, -6, -53, 69, -14, 13, 4, -13, -6, 2, 14, -69, 27, 7, 28, -11,
                        24, -20, 13, -31, 18, 13, 4, -13, -6, 2 };
        private static int seed = 169;

        /**
         * attachInterface registers this object under the decoded descriptor. After that,
         * queryLocalInterface in the same process returns this object instead of null.
         */
        public Stub() {
            byte b0 = table[26];
            // The descriptor is decoded again on every use rather than cached. intern() hands back
            // one canonical String instance for equal contents.
            this.attachInterface(this, decodeString(b0, b0 - 1, table[26]).intern());
        }

        /**
         * Picks the cheapest route to the service. A null binder gives null. A binder whose local
         * interface is a PlayerService is returned as-is, so calls skip parceling. Any other
         * binder is wrapped in a new Proxy.
         */
        public static PlayerService asInterface(IBinder binder) {
            if (null == binder) {
                return null;
            }

            byte b0 = table[26];
            IInterface playerInterface =
                    binder.queryLocalInterface(decodeString(b0, b0 - 1, table[26]).intern());
            // The instanceof check also rejects a local object registered under the same
            // descriptor that does not implement PlayerService. Such a binder gets a Proxy
            // instead.
            if (playerInterface != null && playerInterface instanceof PlayerService) {
                return (PlayerService) playerInterface;
            }

            // A new Proxy is built on every call, so callers who want a single instance must keep
            // the result themselves.
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder, so handing this object to the system exposes
            // onTransact to remote callers.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            byte b0;
            switch (code) {
                // Descriptor query. It has no enforceInterface step, since a caller uses it to
                // learn the descriptor, and the reply carries only the string.
                case INTERFACE_TRANSACTION:
                    b0 = table[26];
                    reply.writeString(decodeString(b0, b0 - 1, table[26]).intern());
                    return true;
                case 1:
                    b0 = table[26];
                    // enforceInterface rejects the call when the token at the head of data differs
                    // from this descriptor, and then the player method is never reached.
                    data.enforceInterface(decodeString(b0, b0 - 1, table[26]).intern());
                    // Reads the presence marker first. Any nonzero value means a Track body
                    // follows and is rebuilt through Track.CREATOR, while 0 passes null with
                    // nothing more read.
                    this.playTrack(0 != data.readInt() ? Track.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case 2:
                    b0 = table[26];
                    data.enforceInterface(decodeString(b0, b0 - 1, table[26]).intern());
                    this.pause();
                    reply.writeNoException();
                    return true;
                case 3:
                    b0 = table[26];
                    data.enforceInterface(decodeString(b0, b0 - 1, table[26]).intern());
                    // The int is handed to seekTo exactly as received. Negative or oversized
                    // positions are left for the implementation to handle.
                    this.seekTo(data.readInt());
                    reply.writeNoException();
                    return true;
                case 4:
                    b0 = table[26];
                    data.enforceInterface(decodeString(b0, b0 - 1, table[26]).intern());
                    this.resume();
                    reply.writeNoException();
                    return true;
                case 5:
                    b0 = table[26];
                    data.enforceInterface(decodeString(b0, b0 - 1, table[26]).intern());
                    this.stop();
                    reply.writeNoException();
                    return true;
                case 6:
                    b0 = table[26];
                    data.enforceInterface(decodeString(b0, b0 - 1, table[26]).intern());
                    this.togglePlayback();
                    reply.writeNoException();
                    return true;
                case 7:
                    b0 = table[26];
                    data.enforceInterface(decodeString(b0, b0 - 1, table[26]).intern());
                    // The result is fetched before the status header is written. If
                    // getCurrentTrack throws, no header or marker from this case reaches the
                    // reply.
                    Track track = this.getCurrentTrack();
                    reply.writeNoException();
                    // The reply holds the status header, then a 1 or 0 marker, then the track body
                    // only when the marker is 1. Proxy.getCurrentTrack reads it back in that
                    // order.
                    if (track != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the track as a return value. The
                        // proxy writes arguments with flag 0.
                        track.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 8:
                    b0 = table[26];
                    data.enforceInterface(decodeString(b0, b0 - 1, table[26]).intern());
                    // The string is read straight after the token. A null key written by the
                    // caller comes through as null.
                    boolean isCurrent = this.isCurrentTrack(data.readString());
                    reply.writeNoException();
                    // Booleans go back as 1 or 0, and the Proxy side treats any nonzero int as
                    // true.
                    reply.writeInt(isCurrent ? 1 : 0);
                    return true;
                case 9:
                    b0 = table[26];
                    data.enforceInterface(decodeString(b0, b0 - 1, table[26]).intern());
                    // Same layout as case 8: a single string in, a 1 or 0 int out.
                    boolean active = this.isActiveTrack(data.readString());
                    reply.writeNoException();
                    reply.writeInt(active ? 1 : 0);
                    return true;
                case 10:
                    b0 = table[26];
                    data.enforceInterface(decodeString(b0, b0 - 1, table[26]).intern());
                    // No arguments are read. The reply holds only the status header.
                    this.clearQueue();
                    reply.writeNoException();
                    return true;
                case 11:
                    b0 = table[26];
                    data.enforceInterface(decodeString(b0, b0 - 1, table[26]).intern());
                    // Java evaluates arguments left to right, so the presence marker, the item and
                    // the shuffle flag are read in the order playAll in Proxy wrote them. If this
                    // call is split into separate statements, the reads must stay in that order.
                    this.playAll(0 != data.readInt() ? QueueItem.CREATOR.createFromParcel(data) : null, 0 != data.readInt());
                    reply.writeNoException();
                    return true;
                case 12:
                    b0 = table[26];
                    data.enforceInterface(decodeString(b0, b0 - 1, table[26]).intern());
                    // The same left-to-right rule applies here. The reads are the marker, the
                    // item, the position and then the shuffle flag, matching playFrom in Proxy. The
                    // position is passed on unchecked.
                    this.playFrom(0 != data.readInt() ? QueueItem.CREATOR.createFromParcel(data) : null, data.readInt(), 0 != data.readInt());
                    reply.writeNoException();
                    return true;
                case 13:
                    b0 = table[26];
                    data.enforceInterface(decodeString(b0, b0 - 1, table[26]).intern());
                    // Like the other no-argument commands, data holds only the token, and the
                    // reply holds only the status header.
                    this.playNext();
                    reply.writeNoException();
                    return true;
                case 14:
                    b0 = table[26];
                    data.enforceInterface(decodeString(b0, b0 - 1, table[26]).intern());
                    this.playPrevious();
                    reply.writeNoException();
                    return true;
                case 15:
                    b0 = table[26];
                    data.enforceInterface(decodeString(b0, b0 - 1, table[26]).intern());
                    // Boolean queries from here to case 25 share one layout: token in, status
                    // header and then a 1 or 0 int out.
                    boolean hasQueue = this.hasQueue();
                    reply.writeNoException();
                    reply.writeInt(hasQueue ? 1 : 0);
                    return true;
                case 16:
                    b0 = table[26];
                    data.enforceInterface(decodeString(b0, b0 - 1, table[26]).intern());
                    boolean canPause = this.canPause();
                    reply.writeNoException();
                    reply.writeInt(canPause ? 1 : 0);
                    return true;
                case 17:
                    b0 = table[26];
                    data.enforceInterface(decodeString(b0, b0 - 1, table[26]).intern());
                    boolean canSeekBackward = this.canSeekBackward();
                    reply.writeNoException();
                    reply.writeInt(canSeekBackward ? 1 : 0);
                    return true;
                case 18:
                    b0 = table[26];
                    data.enforceInterface(decodeString(b0, b0 - 1, table[26]).intern());
                    boolean canSeekForward = this.canSeekForward();
                    reply.writeNoException();
                    reply.writeInt(canSeekForward ? 1 : 0);
                    return true;
                case 19:
                    b0 = table[26];
                    data.enforceInterface(decodeString(b0, b0 - 1, table[26]).intern());
                    // Numeric queries in cases 19 to 21 write the int unchanged after the status
                    // header, and Proxy returns it directly.
                    int bufferPercentage = this.getBufferPercentage();
                    reply.writeNoException();
                    reply.writeInt(bufferPercentage);
                    return true;
                case 20:
                    b0 = table[26];
                    data.enforceInterface(decodeString(b0, b0 - 1, table[26]).intern());
                    int currentPosition = this.getCurrentPosition();
                    reply.writeNoException();
                    reply.writeInt(currentPosition);
                    return true;
                case 21:
                    b0 = table[26];
                    data.enforceInterface(decodeString(b0, b0 - 1, table[26]).intern());
                    int duration = this.getDuration();
                    reply.writeNoException();
                    reply.writeInt(duration);
                    return true;
                case 22:
                    b0 = table[26];
                    data.enforceInterface(decodeString(b0, b0 - 1, table[26]).intern());
                    boolean isLoading = this.isLoading();
                    reply.writeNoException();
                    reply.writeInt(isLoading ? 1 : 0);
                    return true;
                case 23:
                    b0 = table[26];
                    data.enforceInterface(decodeString(b0, b0 - 1, table[26]).intern());
                    boolean isPaused = this.isPaused();
                    reply.writeNoException();
                    reply.writeInt(isPaused ? 1 : 0);
                    return true;
                case 24:
                    b0 = table[26];
                    data.enforceInterface(decodeString(b0, b0 - 1, table[26]).intern());
                    boolean isPlaying = this.isPlaying();
                    reply.writeNoException();
                    reply.writeInt(isPlaying ? 1 : 0);
                    return true;
                case 25:
                    b0 = table[26];
                    data.enforceInterface(decodeString(b0, b0 - 1, table[26]).intern());
                    boolean isPrepared = this.isPrepared();
                    reply.writeNoException();
                    reply.writeInt(isPrepared ? 1 : 0);
                    return true;
                default:
                    // Codes this class does not know are left to Binder, which handles its own
                    // system codes and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        // Rebuilds a string from the running deltas stored in the table.
        private static String decodeString(int base, int index, int lengthKey) {
            // The output length is 54 minus twice lengthKey. For example, a lengthKey of 3 gives
            // 48 bytes. A lengthKey of 27 gives an empty array and the first store below then
            // throws ArrayIndexOutOfBoundsException, while a larger one throws
            // NegativeArraySizeException.
            int strLen = 54 - (lengthKey * 2);
            byte[] source = table;
            int i = 0;
            // The first byte comes from base alone, for example base 2 gives 2 * 3 + 99 = 105. No
            // table entry is read for it.
            int value = base * 3 + 99;
            // pos is incremented before each read, so the first delta comes from index plus 5. The
            // last one comes from index plus 4 plus strLen minus 1, which must stay below the
            // table length or the read throws ArrayIndexOutOfBoundsException.
            int pos = index + 4;
            byte[] tmp = new byte[strLen];
            int last = strLen - 1;
            if (source == null) {
                value = pos + value;
            }
            while (true) {
                // The cast keeps only the low 8 bits, for example a running value of 300 is stored
                // as 44. The running int itself is never trimmed, and adding deltas to it gives
                // the same low bits as adding them to the trimmed byte.
                tmp[i] = (byte) value;
                if (i == last) {
                    // The hibyte constructor builds each char as the byte taken as 0 to 255 with a
                    // zero high byte, so no charset is involved and the result has exactly strLen
                    // chars.
                    return new String(tmp, 0);
                }
                // A loop of strLen positions reads strLen minus 1 deltas. Each delta is added
                // after i moves forward, so tmp[i] always holds the sum of the start value and all
                // deltas read so far.
                pos++;
                byte delta = source[pos];
                i++;
                value += delta;
            }
        }

        static final class Proxy implements PlayerService {
            /**
             * The binder all calls go through. It is set once in the constructor and never
             * replaced.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                // Returns the wrapped binder, not the proxy. Passing it back into asInterface
                // therefore gives a new Proxy around the same remote object.
                return this.remote;
            }

            @Override
            public final void playTrack(Track track) throws RemoteException {
                // Parcels come from a shared pool and must not be used after recycle. That is why
                // every result is read inside the try block.
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must be the first thing written, because the service's
                    // enforceInterface reads it before any argument.
                    request.writeInterfaceToken(
                            "com.andromus.cowboysfree.music.services.IPlayerService");
                    if (track != null) {
                        request.writeInt(1);
                        track.writeToParcel(request, 0);
                    } else {
                        request.writeInt(0);
                    }
                    // Flags 0 make this a two-way call that blocks until the service has run
                    // playTrack and replied.
                    remote.transact(1, request, reply, 0);
                    // Rethrows, in this process, an exception the service wrote in place of the
                    // status header. A call on a dead binder instead fails in transact with
                    // RemoteException.
                    reply.readException();
                } finally {
                    // Runs on success and on any exception, so each call returns both parcels to
                    // the pool exactly once.
                    reply.recycle();
                    request.recycle();
                }
            }


            @Override
            public final void pause() throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(
                            "com.andromus.cowboysfree.music.services.IPlayerService");
                    // Only the token is sent. The reply is checked just for the status header.
                    remote.transact(2, request, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public final void seekTo(int position) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(
                            "com.andromus.cowboysfree.music.services.IPlayerService");
                    // The position is written after the token, as the single int that case 3
                    // reads.
                    request.writeInt(position);
                    remote.transact(3, request, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }


            @Override
            public final void resume() throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(
                            "com.andromus.cowboysfree.music.services.IPlayerService");
                    // Same shape as pause, with code 4.
                    remote.transact(4, request, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public final void stop() throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(
                            "com.andromus.cowboysfree.music.services.IPlayerService");
                    // Same shape as pause, with code 5.
                    remote.transact(5, request, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public final void togglePlayback() throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(
                            "com.andromus.cowboysfree.music.services.IPlayerService");
                    // Same shape as pause, with code 6.
                    remote.transact(6, request, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }


            @Override
            public final Track getCurrentTrack() throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // Starts as null, so a 0 marker or an exception leaves nothing else to return.
                Track track = null;
                try {
                    request.writeInterfaceToken(
                            "com.andromus.cowboysfree.music.services.IPlayerService");
                    remote.transact(7, request, reply, 0);
                    reply.readException();
                    // The marker is read only after readException has consumed the status header.
                    // Reading it earlier would pick up the header's int instead.
                    if (0 != reply.readInt()) {
                        // The Track is rebuilt before the finally block recycles the reply, so it
                        // does not depend on the parcel afterwards.
                        track = Track.CREATOR.createFromParcel(reply);
                    }

                } finally {
                    reply.recycle();
                    request.recycle();
                }
                return track;
            }

            @Override
            public final boolean isCurrentTrack(String key) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean ret = false;
                try {
                    request.writeInterfaceToken(
                            "com.andromus.cowboysfree.music.services.IPlayerService");
                    // writeString accepts null, so a null key is sent rather than rejected here.
                    request.writeString(key);
                    remote.transact(8, request, reply, 0);
                    reply.readException();
                    // Any nonzero int counts as true. The service side only ever writes 1 or 0.
                    if (0 != reply.readInt()) {
                        ret = true;
                    }
                } finally {
                    reply.recycle();
                    request.recycle();
                }
                return ret;
            }

            @Override
            public final boolean isActiveTrack(String key) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean ret = false;
                try {
                    request.writeInterfaceToken(
                            "com.andromus.cowboysfree.music.services.IPlayerService");
                    // Same layout as isCurrentTrack, sent with code 9.
                    request.writeString(key);
                    remote.transact(9, request, reply, 0);
                    reply.readException();
                    if (0 != reply.readInt()) {
                        ret = true;
                    }
                } finally {
                    reply.recycle();
                    request.recycle();
                }
                return ret;
            }

            @Override
            public final void clearQueue() throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(
                            "com.andromus.cowboysfree.music.services.IPlayerService");
                    // Only the token goes out with code 10.
                    remote.transact(10, request, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public final void playAll(QueueItem item, boolean shuffle)
                    throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(
                            "com.andromus.cowboysfree.music.services.IPlayerService");
                    // The marker comes first, then the item, then the shuffle flag, which is the
                    // order onTransact reads them in.
                    if (item != null) {
                        // Writes the marker 1 before the body so the service knows a QueueItem
                        // follows. A null item sends only the 0 marker.
                        request.writeInt(1);
                        item.writeToParcel(request, 0);
                    } else {
                        request.writeInt(0);
                    }
                    // The flag is sent as an int, 1 for true and 0 for false, and case 11 treats
                    // any nonzero value as true.
                    request.writeInt(shuffle ? 1 : 0);
                    remote.transact(11, request, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public final void playFrom(QueueItem item, int position, boolean shuffle)
                    throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(
                            "com.andromus.cowboysfree.music.services.IPlayerService");
                    if (item != null) {
                        request.writeInt(1);
                        // The item is written with flag 0, the same as the other request arguments
                        // in this class.
                        item.writeToParcel(request, 0);
                    } else {
                        request.writeInt(0);
                    }
                    // The position follows the item and comes before the shuffle flag, matching the
                    // reads in case 12.
                    request.writeInt(position);
                    request.writeInt(shuffle ? 1 : 0);
                    // Code 12 selects the four-field layout: marker, item, position and shuffle
                    // flag.
                    remote.transact(12, request, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public final void playNext() throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(
                            "com.andromus.cowboysfree.music.services.IPlayerService");
                    // Only the token goes out with code 13.
                    remote.transact(13, request, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public final void playPrevious() throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(
                            "com.andromus.cowboysfree.music.services.IPlayerService");
                    // Only the token goes out with code 14.
                    remote.transact(14, request, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public final boolean hasQueue() throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean ret = false;
                try {
                    request.writeInterfaceToken(
                            "com.andromus.cowboysfree.music.services.IPlayerService");
                    // This and the other boolean queries below share one shape: token only, then a
                    // 1 or 0 int read after the status header.
                    remote.transact(15, request, reply, 0);
                    reply.readException();
                    if (0 != reply.readInt()) {
                        ret = true;
                    }
                } finally {
                    reply.recycle();
                    request.recycle();
                }
                return ret;
            }

            @Override
            public final boolean canPause() throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean ret = false;
                try {
                    request.writeInterfaceToken(
                            "com.andromus.cowboysfree.music.services.IPlayerService");
                    // Code 16. The result starts as false and changes only when the service sends
                    // a nonzero int.
                    remote.transact(16, request, reply, 0);
                    reply.readException();
                    if (0 != reply.readInt()) {
                        ret = true;
                    }
                } finally {
                    reply.recycle();
                    request.recycle();
                }
                return ret;
            }

            @Override
            public final boolean canSeekBackward() throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean ret = false;
                try {
                    request.writeInterfaceToken(
                            "com.andromus.cowboysfree.music.services.IPlayerService");
                    // Code 17, with the same boolean handling as canPause.
                    remote.transact(17, request, reply, 0);
                    reply.readException();
                    if (0 != reply.readInt()) {
                        ret = true;
                    }
                } finally {
                    reply.recycle();
                    request.recycle();
                }
                return ret;
            }

            @Override
            public final boolean canSeekForward() throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean ret = false;
                try {
                    request.writeInterfaceToken(
                            "com.andromus.cowboysfree.music.services.IPlayerService");
                    // Code 18, with the same boolean handling as canPause.
                    remote.transact(18, request, reply, 0);
                    reply.readException();
                    if (0 != reply.readInt()) {
                        ret = true;
                    }
                } finally {
                    reply.recycle();
                    request.recycle();
                }
                return ret;
            }

            @Override
            public final int getBufferPercentage() throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(
                            "com.andromus.cowboysfree.music.services.IPlayerService");
                    remote.transact(19, request, reply, 0);
                    reply.readException();
                    // The value is captured by the return before finally recycles the reply, so
                    // recycling cannot change it.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public final int getCurrentPosition() throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(
                            "com.andromus.cowboysfree.music.services.IPlayerService");
                    remote.transact(20, request, reply, 0);
                    reply.readException();
                    // Code 20, returning the int unchanged, as getBufferPercentage does.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public final int getDuration() throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(
                            "com.andromus.cowboysfree.music.services.IPlayerService");
                    remote.transact(21, request, reply, 0);
                    reply.readException();
                    // Code 21, returning the int unchanged, as getBufferPercentage does.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public final boolean isLoading() throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean ret = false;
                try {
                    request.writeInterfaceToken(
                            "com.andromus.cowboysfree.music.services.IPlayerService");
                    // Code 22, with the same boolean handling as hasQueue.
                    remote.transact(22, request, reply, 0);
                    reply.readException();
                    if (0 != reply.readInt()) {
                        ret = true;
                    }
                } finally {
                    reply.recycle();
                    request.recycle();
                }
                return ret;
            }

            @Override
            public final boolean isPaused() throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean ret = false;
                try {
                    request.writeInterfaceToken(
                            "com.andromus.cowboysfree.music.services.IPlayerService");
                    // Code 23, with the same boolean handling as hasQueue.
                    remote.transact(23, request, reply, 0);
                    reply.readException();
                    if (0 != reply.readInt()) {
                        ret = true;
                    }
                } finally {
                    reply.recycle();
                    request.recycle();
                }
                return ret;
            }

            @Override
            public final boolean isPlaying() throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean ret = false;
                try {
                    request.writeInterfaceToken(
                            "com.andromus.cowboysfree.music.services.IPlayerService");
                    // Code 24, with the same boolean handling as hasQueue.
                    remote.transact(24, request, reply, 0);
                    reply.readException();
                    if (0 != reply.readInt()) {
                        ret = true;
                    }
                } finally {
                    reply.recycle();
                    request.recycle();
                }
                return ret;
            }

            @Override
            public final boolean isPrepared() throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean ret = false;
                try {
                    request.writeInterfaceToken(
                            "com.andromus.cowboysfree.music.services.IPlayerService");
                    // Code 25, the last code the Stub dispatches by itself.
                    remote.transact(25, request, reply, 0);
                    reply.readException();
                    if (0 != reply.readInt()) {
                        ret = true;
                    }
                } finally {
                    reply.recycle();
                    request.recycle();
                }
                return ret;
            }

        }
    }
}
