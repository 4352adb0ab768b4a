/*
 * Android service that owns a PlayerController and turns intents, player events and phone calls
 * into playback and notifications. onStartCommand maps the ACTION_* intents onto controller calls.
 * The controller reports back through handler with message codes 1 (error), 3 (leave foreground)
 * and 4 (state change), and MessageHandler rebuilds the playback notification from the current
 * track. onCreate creates player and binder, so nothing that uses them may run before it;
 * onDestroy releases the media player and unregisters the phone listener.
 */
package app.player;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;


public class PlaybackService extends ForegroundService
{
    /**
     * Every decodeString call reads this table, and the constants below are built from it during
     * class initialisation, so it must stay declared above them: static initializers run in
     * textual order.
     */
    private static final byte[] encodedBytes2 = {
        98, 26, 102, -126, 51, 2, 17, -11, 6, -1, -64, 32, -9, 19, -4, 51, 2, 17, -11, 6, -1, -64,
        37, 1, -5, 1, -34, 28, 6, -7, -10, -9, -11, 28, -11, 24, -20, 13, -21, 37, 6, -15, 9, 6,
        -84, 82, -13, -2, 2, 4, 13, -17, -1, -68, 8, 57, 2, 17, -11, 6, -1, -78, 29, -29, -4, -1,
        -7, 1, -19, 19, -15, 51, 2, 17, -11, 6, -1, -64, 37, 1, -19, 19, -15, 26, -28, 5, -7, 13,
        -7, -2, 40, -2, -10, -6, -67, 83, 1, -19, 19, -15, -69, 67, 5, -7, 13, -7, -2, -1, -68,
        84, -5, -79, 51, 2, 17, -11, 6, -1, -64, 36, -13, 14, 2, -8, -8, 51, 2, 17, -11, 6, -1,
        -64, 38, -5, -8, 0, 5, -7, 51, 2, 17, -11, 6, -1, -64, 34, 2, -13, 17, 51, 2, 17, -11, 6,
        -1, -64, 34, -15, 20, -2, -14, 51, 2, 17, -11, 6, -1, -64, 34, -4, -11, 24
    };

    /**
     * The constants below also read this field while they initialise, so it too must stay above
     * them.
     */
    private static int seed2 = 0x84;

    /**
     * Each action is AppContext.actionPrefix plus a decoded suffix; senders must use these
     * constants, since onStartCommand compares actions with equals().
     */
    public static final String ACTION_NEXT = AppContext.actionPrefix + decodeString(seed2 | 25, encodedBytes2[85], encodedBytes2[121]);
    public static final String ACTION_PAUSE = AppContext.actionPrefix + decodeString(encodedBytes2[37] - 1, encodedBytes2[85], encodedBytes2[37]);
    public static final String ACTION_PLAY = AppContext.actionPrefix + decodeString(encodedBytes2[135], encodedBytes2[85], encodedBytes2[121]);
    public static final String ACTION_PREVIOUS = AppContext.actionPrefix + decodeString(encodedBytes2[35] - 1, encodedBytes2[85], encodedBytes2[121]);
    public static final String ACTION_RESUME = AppContext.actionPrefix + decodeString(0x31, encodedBytes2[85], encodedBytes2[37] - 1);
    public static final String ACTION_STATE_CHANGED = AppContext.actionPrefix + decodeString(90, encodedBytes2[85], encodedBytes2[8]);
    public static final String ACTION_STOP = AppContext.actionPrefix + decodeString(146, encodedBytes2[85], encodedBytes2[121]);
    public static final String ACTION_TOGGLE = AppContext.actionPrefix + decodeString(encodedBytes2[119], encodedBytes2[85], encodedBytes2[37] - 1);

    private static String TAG = decodeString(seed2 + 3, 'L', 12);

    /**
     * Created in the constructor, where the no-argument Handler binds to the constructing thread's
     * looper, the main thread for a service.
     */
    Handler handler ;
    private PhoneCallListener phoneListener ;
    PlayerController player;
    private WeakPlayerControls binder;


    final class MessageHandler extends Handler
    {

        @Override
        public final void handleMessage(Message message)
        {
            Log.i(TAG, "Message received (what = " + message.what + ")");
            switch(message.what)
            {
            // Code 4 comes from PlayerController.onPlaybackStateChanged with the PlaybackState in
            // obj. The state is broadcast, and unless it is STOPPED or ERROR the notification is
            // rebuilt and the service is made foreground or its notification updated.
            case 4:
            {
                PlayerBase.PlaybackState playerState = (PlayerBase.PlaybackState)message.obj;
                Intent intent = new Intent(PlaybackService.ACTION_STATE_CHANGED);
                intent.putExtra(decodeString(94, 'J', -encodedBytes2[38]), playerState);
                sendBroadcast(intent);
                Log.i(TAG, decodeString(71, encodedBytes2[119], encodedBytes2[49]-1) + playerState.name());
                switch(playerState)
                {
                // These states leave the foreground status and notification as they are; leaving
                // the foreground is done by code 3.
                case STOPPED:
                case ERROR:
                    break;

                default:
                    Notification notification = buildNotification();
                    if(notification != null)
                    {
                        showForeground(notification);
                    }
                    break;
                }
                break;
            }

            // Code 3 is sent by stop and when the last track completes with an empty queue. The
            // service leaves the foreground and removes the notification only when there is no
            // current track; otherwise it reposts the notification as an ordinary one under id 1,
            // keeping its controls.
            case 3:
            {
                Notification notification = buildNotification();

                stopForeground(notification == null);
                // Cleared so the next state change calls startForeground again rather than only
                // posting.
                isForeground = false;
                if(notification != null)
                {
                    postNotification(notification);
                }
                return;
            }

            // Skipped when no track is current. The error notice uses dialogParams.notificationId as its id,
            // and tapping it opens the app's launch activity.
            case 1:
            {
                // Playback failed: tell the user with a notification
                Track track = player.currentTrack;
                if(track != null)
                {
                    DialogParams dialogParams = new DialogParams(PlaybackService.this);
                    dialogParams.message = track.getLookupName();
                    dialogParams.title = dialogParams.context.getResources().getText(R.string.play_error_notification);

                    NotificationManager notificationManager = (NotificationManager)dialogParams.context.getSystemService(Context.NOTIFICATION_SERVICE);

                    int notificationId = dialogParams.notificationId;
                    NotificationHelper.NotificationBuilder notificationBuilder = new NotificationHelper.NotificationBuilder(dialogParams.context);
                    Context context = dialogParams.context;
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), 0);
                    notificationBuilder.setContentIntent(pendingIntent);
                    notificationBuilder.setContentTitle(dialogParams.title);
                    notificationBuilder.setContentText(dialogParams.message);
                    notificationManager.notify(notificationId, notificationBuilder.build());
                }
                return;
            }

            default:
                break;
            }
        }

        MessageHandler()
        {

        }
    }




    /**
     * Registered in onCreate and removed in onDestroy; it acts on the media player directly, not
     * through handler.
     */
    final class PhoneCallListener extends PhoneStateListener
    {

        @Override
        public final void onCallStateChanged(int state, String phoneNumber)
        {
            // Only ringing has any effect. Playback is not resumed after the call.
            switch(state)
            {
            default:
                return;

            case TelephonyManager.CALL_STATE_RINGING: // pause playback
                // Pausing only when playing means a call that rings during a pause or while
                // loading changes nothing.
                if(player.mediaPlayer.isPlaying())
                {
                    player.mediaPlayer.pause();
                    return;
                }
                break;
            }
        }

        PhoneCallListener()
        {
        }
    }


    /**
     * Only the handler and phone listener are made here; player and binder stay null until
     * onCreate.
     */
    public PlaybackService()
    {
        handler = new MessageHandler();
        phoneListener = new PhoneCallListener();
    }




    @Override
    public IBinder onBind(Intent intent)
    {

        // Android calls onCreate before binding, so clients get the WeakPlayerControls made there.
        return binder;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        AppContext.init(this);
        // AppContext is set up first, then the controller, whose constructor stores this service
        // in a WeakReference, then the binder.
        player = new PlayerController(this);
        binder = new WeakPlayerControls(this);
        TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // onDestroy passes LISTEN_NONE to unregister the same listener.
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onDestroy()
    {
        player.mediaPlayer.release();
        TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);

        // false keeps the notification while leaving the foreground; the flag is reset here as
        // well as in the superclass onDestroy.
        stopForeground(false);
        isForeground = false;

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // After a START_STICKY restart the intent can be null, so the intent and its action are
        // both checked before any equals call.
        if(intent != null)
        if(intent.getAction() != null)
        {
            Log.i(TAG, decodeString(122, encodedBytes2[11], encodedBytes2[135]) + intent.getAction() + decodeString(122, encodedBytes2[135], encodedBytes2[135] | 0x19));
            // Separate if tests, not else-if; an action matching none of the constants does
            // nothing.
            if(intent.getAction().equals(ACTION_NEXT))
            {
                player.playNext();
            }
            if(intent.getAction().equals(ACTION_PAUSE))
            {
                player.mediaPlayer.pause();
            }
            if(intent.getAction().equals(ACTION_PLAY))
            {
                // ACTION_PLAY carries the Track as a Parcelable extra under a decoded key.
                Track track = intent.getParcelableExtra(decodeString(encodedBytes2[0]-1, 74, 22));
                player.play(track);
            }
            if(intent.getAction().equals(ACTION_PREVIOUS))
            {
                player.playPrevious();
            }
            // Resume starts the player only when a track is loaded; with no current track the
            // action is ignored.
            if(intent.getAction().equals(ACTION_RESUME) && player.currentTrack != null)
            {
                player.mediaPlayer.start();
            }
            if(intent.getAction().equals(ACTION_STOP))
            {
                player.stop();
            }
            if(intent.getAction().equals(ACTION_TOGGLE))
            {
                player.togglePlayback();
            }
        }
        return START_STICKY;
    }

    /**
     * Returns null when no track is current; code 4 then shows nothing, and code 3 drops the
     * notification. The content shows the app name and the track's lookup name, tapping it opens
     * ContextProvider, and the notification is ongoing.
     */
    private Notification buildNotification()
    {
        Track track = player.currentTrack;
        if(track == null)
        {
            return null;
        }
        boolean playing = player.mediaPlayer.isPlaying();
        boolean hasSongsInQueue = !player.playlist.isEmpty();
        NotificationHelper.NotificationBuilder notificationBuilder = new NotificationHelper.NotificationBuilder(this);

        String appName = getString(R.string.app_name);
        String title = track.getLookupName();
        Bitmap bmIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, ContextProvider.class), 0);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setContentTitle(appName);
        notificationBuilder.setContentText(title);
        notificationBuilder.setLargeIcon(bmIcon);
        notificationBuilder.setSmallIcon(R.drawable.icon);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setPriority(Notification.PRIORITY_DEFAULT);
        // The first button follows the live state: pause while playing, otherwise ACTION_RESUME,
        // which needs no Track extra, unlike ACTION_PLAY.
        if(playing)
        {
            NotificationHelper.addAction(notificationBuilder, this, R.drawable.ic_pause, R.string.pause, ACTION_PAUSE);
        } else
        {
            NotificationHelper.addAction(notificationBuilder, this, R.drawable.ic_play, R.string.play, ACTION_RESUME);
        }
        // A non-empty queue gets previous and next; an empty one gets only stop, since playNext
        // and playPrevious do nothing on an empty playlist.
        if(hasSongsInQueue)
        {
            NotificationHelper.addAction(notificationBuilder, this, R.drawable.ic_previous, R.string.previous, ACTION_PREVIOUS);
            NotificationHelper.addAction(notificationBuilder, this, R.drawable.ic_next, R.string.next, ACTION_NEXT);
        } else
        {
            NotificationHelper.addAction(notificationBuilder, this, R.drawable.ic_stop, R.string.stop, ACTION_STOP);
        }
        return notificationBuilder.build();
    }

    /** Rebuilds a string from the delta-encoded byte table. */
    private static String decodeString(int startBase, int valueBase, int lengthBase)
    {
        byte[] table = encodedBytes2;
        // The parameters are offsets: length is 26 minus lengthBase, the first character is
        // valueBase plus 41, and the first delta read is table[161 - startBase]. Each later
        // character adds the next byte, so 161 - startBase + length - 1 must stay within the
        // table.
        int length = 26 - lengthBase;
        int value = valueBase + 41;
        int pos = 0;
        int index = 161 - startBase;
        byte[] decoded = new byte[length];
        int last = length - 1;
        if(table == null)
        {
            index++;
            value = last + value;
        }
        while(true)
        {
            decoded[pos] = (byte)value;
            if(pos == last)
            {
                return new String(decoded, 0).intern();
            }
            byte delta = table[index];
            pos++;
            index++;
            value += delta;
        }
    }

}
