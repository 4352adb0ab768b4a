package app.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * Main tabbed screen of the player. It starts and binds the playback service through
 * MusicServiceHolder, or reuses a service that is already there, and then wires the player into
 * the control bar in onConnected. A broadcast receiver for playback state changes shows the
 * controls when playback is playing or paused and refreshes each tab's fragment. Launch and new
 * intents go through handleIntent, which can open a link or jump to the downloads tab. Pause,
 * resume and back presses are forwarded to AccessChecker, and onDestroy undoes the receiver, the
 * binding and the shared service reference.
 */
public class ContextProvider extends ThemedActivity implements MusicServiceHolder.ConnectionCallback {

    /**
     * Byte table read by decodeString as a start value plus running deltas; element 9 also
     * supplies the three key arguments in handleIntent.
     */
    private static final byte[] encodedAction;
    private static int seed;
    /**
     * Assigned in initViews; onConnected and the receiver dereference it, so it must exist before
     * the service connects.
     */
    private PlayerControlView playerControls;
    /**
     * Set only in onConnected; until then it is null, and the currentTrack and isPlayerActive
     * wrappers turn the resulting exception into null or false.
     */
    private PlayerService player;
    /**
     * Tab order fixes page positions; the menu and handleIntent look up pages with indexOf by
     * fragment class instead of fixed indices.
     */
    private final TabPagerAdapter.TabList tabs;
    private BroadcastReceiver stateReceiver;
    static {
        encodedAction = new byte[] { 83, -81, 102, -51, 18, -5, 19, 2, -1, 0,
                -49, 64, 10, 11, -10, 14, 11, -65, 56, 7, 22, -6, 11, 4, -59, 45,
                -8, 1, 23 };
        seed = 42;
    }


    public ContextProvider() {
        tabs = new TabPagerAdapter.TabList(
                new TabPagerAdapter.Tab(R.string.search, SearchFragment.class),
                 new TabPagerAdapter.Tab(R.string.favorites, PlaylistFragment.class),
                new TabPagerAdapter.Tab(R.string.library, LibraryFragment.class),
                 new TabPagerAdapter.Tab(R.string.my_music, CursorSongListFragment.class),
                 new TabPagerAdapter.Tab(R.string.downloads, QueueWatcherFragment.class),
                new TabPagerAdapter.Tab(R.string.preferences, SettingsFragment.class));

        // Built in the constructor so it already exists when onCreate registers it and onDestroy
        // unregisters it.
        stateReceiver = new BroadcastReceiver() {
                @Override
                public final void onReceive(Context context, Intent intent) {
                    Refreshable fragment;
                    TabPagerAdapter pagerAdapter = (TabPagerAdapter) ContextProvider.this.adapter;
                    TabPager pager = ContextProvider.this.pager;
                    PlayerBase.PlaybackState state = (PlayerBase.PlaybackState) intent.getSerializableExtra("state");
                    switch (state) {
                        default:
                            break;

                        case PLAYING:
                        case PAUSED:
                            // Show the controls once playback starts
                            if (ContextProvider.this.playerControls != null && ContextProvider.this.playerControls.getVisibility() != View.VISIBLE) {
                                ContextProvider.this.playerControls.toggleVisibility();
                            }
                            break;
                    }
                    // Each tab position is refreshed on every state broadcast, whatever the state;
                    // pages whose fragment has not been created yet come back null and are
                    // skipped.
                    int pageCount = pagerAdapter.tabs.size();
                    for (int j = 0; j < pageCount; j++) {
                        fragment = (Refreshable) FragmentLookup.findFragment(pagerAdapter.context, pager, j);
                        if (fragment != null) {
                            fragment.refresh();
                        }
                    }
                }
            };
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A service left in the shared holder is reused without binding. Otherwise the service is
        // started first because bindService with flags 0 does not create it, so the later binding
        // only attaches to the running service.
        if (MusicServiceHolder.service != null) {
            onConnected();
        } else {

            MusicServiceHolder.connection = new MusicServiceHolder.ServiceConnectionListener(this);
            startService(new Intent(this, PlaybackService.class));
            bindService(new Intent(this, PlaybackService.class), MusicServiceHolder.connection, 0);
        }
        // The bundle is null only on a fresh launch, not on recreation, so the legal notice and
        // the hosts step run once per launch; any failure of the hosts step is ignored.
        if (bundle == null) {
            LegalNoticeDialog.showOnce(this);
            if (FileUtil.isRooted()) {
                try {
                    new HostsFileBlocker(this).ensureBlocked();
                } catch (Exception e)
                {
                }
            }
        }
        registerReceiver(stateReceiver, new IntentFilter(PlaybackService.ACTION_STATE_CHANGED));
        // Same RemoteConfig condition as in onBackPressed, so AccessChecker is started only when
        // back presses are also routed to it.
        if (!RemoteConfig.needsUpdate(this)) {
            AccessChecker.start(this);
        }
    }

    @Override
    public void onBackPressed() {
        // With no update needed, the back press goes only to AccessChecker and the default
        // handling, which would finish the activity, is skipped; errors from AccessChecker are
        // ignored.
        if (!RemoteConfig.needsUpdate(this)) {
            try {
                AccessChecker.handleBack(this);
            } catch (Exception e) {
            }
            return;
        } else {
            super.onBackPressed();
            return;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume so AccessChecker is stopped whenever the activity leaves the
        // foreground.
        AccessChecker.stop(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AccessChecker.resume(this);
    }

    @Override
    protected final TabPagerAdapter createAdapter() {
        return new TabPagerAdapter(this, tabs);
    }

    @Override
    protected final void initViews() {
        setContentView(R.layout.main);
        playerControls = findViewById(R.id.playerControls);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        currentTrack();
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);

            case R.id.itemControls:
                playerControls.toggleVisibility();
                break;

            case R.id.itemPreferences:
                // The page index comes from the tabs list, so reordering tabs does not break this
                // jump.
                pager.setCurrentItem(tabs.indexOf(SettingsFragment.class));
                break;

            case R.id.itemLegal:
                LegalNoticeDialog.show(this);
                break;

            case R.id.itemExit:
                finish();
                break;
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // unbindService throws when nothing is bound, for example when onCreate reused an existing
        // service, hence the empty catch.
        unregisterReceiver(stateReceiver);
        try {
            unbindService(MusicServiceHolder.connection);
        } catch (Exception e) {
        }
        // Clearing the shared service makes the next onCreate start and bind again instead of
        // reusing a stale reference.
        MusicServiceHolder.service = null;
        super.onDestroy();
    }

    @Override
    public final void onConnected() {
        Intent intent = getIntent();
        player = MusicServiceHolder.service;
        boolean playerActive = isPlayerActive();
        playerControls.setPlayer(player);
        // Controls start visible only while the player is playing.
        playerControls.setVisibility(playerActive ? View.VISIBLE : View.GONE);
        handleIntent(intent);
    }

    /**
     * Returns null when the player is unset or the call fails.
     */
    private Track currentTrack() {
        try {
            return player.getCurrentTrack();
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Returns false when the player is unset or the call fails, which hides the controls in
     * onConnected.
     */
    private boolean isPlayerActive() {
        try {
            return player.isPlaying();
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * Intents without an action are ignored. The two action checks are independent: a matching
     * link action with data starts ResolveLinkTask, and the download notification action selects
     * the downloads tab.
     */
    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        byte byte0 = encodedAction[9];
        if (action.equals(decodeString(byte0, byte0, byte0).intern())) {
            Uri uri = intent.getData();
            if (uri != null) {
              ResolveLinkTask.start(this, uri);
            }
        }
        if (action.equals(DownloadService.notificationAction)) {
            pager.setCurrentItem(tabs.indexOf(QueueWatcherFragment.class));
        }
    }

    // Decodes a string from the byte table.
    private static String decodeString(int key, int decrement, int k) {
        // The output length is k*2+26 and the first character is 97-key*4; each later character
        // adds table[source]-5, where source starts at 3-decrement*2 and advances before each
        // read. The bytes become chars through the String constructor that takes a high byte, here
        // 0.
        byte[] table = encodedAction;
        int length = k * 2 + 26;
        int source = 3 - decrement * 2;
        int value = 97 - key * 4;
        int index = 0;
        byte[] result = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = value + source - 5;
        }
        while (true) {
            result[index] = (byte) value;
            if (index == last) {
                return new String(result, 0);
            }
            source++;
            index++;
            value = value + table[source] - 5;
        }
    }

}
