package app.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;


import java.util.ArrayList;

/**
 * Downloads tab. It binds DownloadService while started and polls its binder every 500 ms, copying
 * the returned list into the adapter. The fragment is retained across recreation. Tapping a row
 * opens a TrackPopupMenu, and the menu can cancel every download.
 */
public class QueueWatcherFragment extends ListViewFragment implements Refreshable, Runnable, ServiceConnection {

    /**
     * Created once in the constructor; because the instance is retained, its items survive
     * configuration changes.
     */
    private DownloadListAdapter adapter;
    /**
     * Created in the constructor, so it posts to the looper of the thread that built the fragment.
     */
    private Handler handler;
    /**
     * Non-null only between onServiceConnected and onStop or disconnect; run stops polling while
     * it is null.
     */
    private PlayerBinder playerBinder;

    public QueueWatcherFragment() {
        adapter = new DownloadListAdapter(this);
        handler = new Handler();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setListAdapter(adapter);
        setHasOptionsMenu(true);
        // Instance retention is refused for a fragment nested in another, with the same message as
        // the platform check.
        if (childFragmentManager != null) {
            throw new IllegalStateException("Can't retain fragements that are nested in other fragments");
        }
        retainInstance = true;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.downloads, menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.itemCancelAll) {
            DownloadUtils.cancelAllDownloads(activity);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.downloads_page, null);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ensureList();
        listView.setClipToPadding(false);
    }

    @Override
    public final void onStart() {
        super.onStart();
        Intent intent = new Intent(activity, DownloadService.class);
        // BIND_AUTO_CREATE starts the service if it is not running.
        activity.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Clearing the binder makes the next scheduled run return without reposting, which ends
        // the polling loop.
        activity.unbindService(this);
        playerBinder = null;
    }

    @Override
    public final void onItemClick(ListView list, View view, int position, long id) {
        // The position indexes the adapter's list, which the poller replaces every cycle.
        DownloadItem item = adapter.items.get(position);
        View anchor = view.findViewById(R.id.buttonPopup);
        TrackPopupMenu popupMenu = new TrackPopupMenu(this, item, anchor);
        if (!popupMenu.popupHelper.show()) {
            throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
        }
    }

    @Override
    public final void refresh() {
    }

    // Polls the service for the current list every 500 ms while bound.
    @Override
    public void run() {
        // This early return, without reposting, is the only way the polling loop ends.
        if (playerBinder == null) {
            return;
        }
        try {
            // If getDownloads throws, the list is left unchanged and polling goes on.
            ArrayList downloads = playerBinder.getDownloads();
            adapter.items.clear();
            adapter.items.addAll(downloads);
            adapter.notifyDataSetChanged();
        } catch (Exception exception) {
        }
        // Reposted after every poll, failed or not, as long as the binder was set at entry.
        handler.postDelayed(this, 500L);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Starts the polling loop once the binding is established.
        playerBinder = PlayerBinder.Stub.asInterface(service);
        handler.postDelayed(this, 500L);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        playerBinder = null;
    }
}
