package app.player;

import android.content.ComponentName;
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
 * Download queue screen, kept current by polling the bound DownloadService every 500 ms.
 */
public class QueueWatcherFragment extends BaseFragment3 implements Refreshable, Runnable, ServiceConnection {

    private DownloadListAdapter adapter;
    private Handler handler;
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
        // Nested fragments cannot be retained, so this throws. Otherwise retaining keeps the
        // adapter and handler across configuration changes.
        if (childFragmentManager != null) {
            throw new IllegalStateException("Can't retain fragements that are nested in other fragments");
        }
        retainInstance = true;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuinflater) {
        menuinflater.inflate(R.menu.downloads, menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuitem) {
        if (menuitem.getItemId() == R.id.itemCancelAll) {
            DownloadUtils.startService(activity);
            return true;
        }
        return super.onOptionsItemSelected(menuitem);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup) {
        return layoutinflater.inflate(R.layout.downloads_page, null);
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
        // Flag 1 is Context.BIND_AUTO_CREATE, so binding starts the service if it is not running.
        activity.bindService(intent, this, 1);
    }

    @Override
    public final void onStop() {
        super.onStop();
        activity.unbindService(this);
        // Clearing the binder ends the poll loop, because the next run() returns without
        // reposting.
        playerBinder = null;
    }

    @Override
    public final void onItemClick(ListView listview, View view, int i, long l) {
        DownloadItem destination = adapter.items.get(i);
        View view1 = view.findViewById(R.id.buttonPopup);
        TrackPopupMenu popupmenu = new TrackPopupMenu(this, destination, view1);
        // show() returns false when there is no anchor, for example a row without buttonPopup.
        if (!popupmenu.popupHelper.show()) {
            throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
        }
    }

    @Override
    public final void refresh() {
    }

    // Polls the service for the current list every 500 ms while bound.
    @Override
    public void run() {
        // A null binder stops the loop. It restarts only from onServiceConnected.
        if (playerBinder == null) {
            return;
        }
        // A failed fetch skips this update but still schedules the next poll.
        try {
            ArrayList arraylist = playerBinder.getTracks();
            adapter.items.clear();
            adapter.items.addAll(arraylist);
            adapter.notifyDataSetChanged();
        } catch (Exception exception) {
        }
        handler.postDelayed(this, 500L);
    }

    @Override
    public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        playerBinder = PlayerBinder.Stub.asInterface(ibinder);
        // Starts the poll loop. run() then reposts itself each time.
        handler.postDelayed(this, 500L);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentname) {
        playerBinder = null;
    }
}
