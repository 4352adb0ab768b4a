/*
 * Popup menu for one track. The constructor inflates the menu, then decides which items show from
 * the track's local file, its favorite state and its media store entry, and only then registers
 * itself as listener. onMenuItemClick sends each item to a helper: download, favorites, queueing
 * in the player service, dialogs added through the host's fragment manager, sharing, or setting a
 * ringtone. host, tracks and position are kept for the life of the menu.
 */
package app.player;

import android.os.Build;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;


import java.io.File;

/**
 * Popup menu for one track of a list. It listens to its own clicks, and each click reads the track
 * again from tracks at the stored position.
 */
public final class SongPopupMenu extends PopupMenuBase implements PopupMenuBase.OnMenuItemClickListener {
    /**
     * Supplies the activity for store lookups and the fragment manager for dialogs.
     */
    private BaseFragment host;
    /**
     * Must be a valid index into tracks both when the menu is built and when an item is clicked.
     */
    private int position;
    private QueueItem tracks;
    
    public SongPopupMenu(BaseFragment host, QueueItem tracks, int position, View anchor) {
        super(anchor.getContext(), anchor);
        this.host = host;
        this.position = position;
        this.tracks = tracks;
        
        Menu menu = this.menu;
        // This track only decides which items are visible. A click acts on whatever
        // tracks.get(position) returns at that moment.
        Track primaryTrack = tracks.get(position);
        new MenuInflater(context).inflate(R.menu.track, menu);

        MenuItem downloadItem = menu.findItem(R.id.itemDownload);
        MenuItem deleteItem = menu.findItem(R.id.itemDelete);
        MenuItem favoriteItem = menu.findItem(R.id.itemFavorite);
        MenuItem unfavoriteItem = menu.findItem(R.id.itemUnfavorite);
        MenuItem metadataItem = menu.findItem(R.id.itemMetadata);
        MenuItem shareItem = menu.findItem(R.id.itemShare);
        MenuItem ringtoneItem = menu.findItem(R.id.itemRingtone);
        
        boolean hasSourceName = primaryTrack.sourceName != null;
        // getFilePath gives the track's own local path, or for a remote track its path under
        // AppContext.rootPath, so this checks whether a copy is already on disk.
        boolean fileExists = new File(primaryTrack.getFilePath()).exists();
        // Favorites and the media store are queried on the calling thread, once each time a menu
        // is built.
        boolean isInFavorites = SongStore.exists(host.activity, primaryTrack);
        boolean existsInStore = MediaStoreHelper.exists(host.activity, primaryTrack);
        
        // Download is offered only when no local file exists and the track has a display name,
        // which resolveAndProcess needs to look up a URL.
        downloadItem.setVisible(!fileExists && hasSourceName);
        // Delete stays visible when the file is gone but a media store entry still exists.
        deleteItem.setVisible(fileExists || existsInStore);
        // Setting a ringtone needs a local file.
        ringtoneItem.setVisible(fileExists);
        // Exactly one of favorite and unfavorite is shown.
        favoriteItem.setVisible(!isInFavorites);
        unfavoriteItem.setVisible(isInFavorites);
        // Sharing needs sourceName because ShareLinkTask looks the source up by that name.
        shareItem.setVisible(hasSourceName);
        
        // The metadata item is hidden below API level 9.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            metadataItem.setVisible(false);
        }
        
        // Registered last, so no click can reach this object before the menu is built.
        clickListener = this;
    }
    
    /**
     * Play-from and lyrics have no visibility rule and are always shown.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        FragmentManagerRef fragmentManager = host.fragmentManager;
        Track track = tracks.get(position);
        
        switch (item.getItemId()) {
            case R.id.itemDownload:
                DownloadUtils.downloadTrack(host, track);
                break;

            case R.id.itemDelete:
                BaseFragment deleteDialog = DeleteSongDialog.newInstance(track);
                // Mark the dialog as shown before adding it
                deleteDialog.dismissed = false;
                deleteDialog.shownByMe = true;
                // Each dialog gets its own transaction, which is committed at once.
                FragmentTransactionRef deleteTx = fragmentManager.beginTransaction();
                deleteTx.add(deleteDialog);
                deleteTx.commit();
                break;

            case R.id.itemFavorite:
                // The menu is not rebuilt after this, so the favorite items change only the next
                // time a menu opens.
                SongStore.insert(host.activity, track);
                break;

            case R.id.itemUnfavorite:
                SongStore.delete(host.activity, track);
                break;

            case R.id.itemPlayFrom:
                PlayerService service = MusicServiceHolder.service;
                try {
                    // Queues the whole list starting at position. A null service throws inside the
                    // try and is swallowed, so the click does nothing.
                    service.playFrom(tracks, position, false);
                } catch (Exception e) {
                    // Silently ignore exceptions during enqueue
                }
                break;

            case R.id.itemMetadata:
                BaseFragment metadataDialog = MetadataDialogFragment.newInstance(track);
                // Same steps as the delete dialog: the flags are set before the transaction adds
                // it.
                metadataDialog.dismissed = false;
                metadataDialog.shownByMe = true;
                FragmentTransactionRef metadataTx = fragmentManager.beginTransaction();
                metadataTx.add(metadataDialog);
                metadataTx.commit();
                break;

            case R.id.itemLyrics:
                // Lyrics follows the same steps as the other dialogs.
                BaseFragment lyricsDialog = LyricsDialogFragment.newInstance(track);
                lyricsDialog.dismissed = false;
                lyricsDialog.shownByMe = true;
                FragmentTransactionRef lyricsTx = fragmentManager.beginTransaction();
                lyricsTx.add(lyricsDialog);
                lyricsTx.commit();
                break;

            case R.id.itemShare:
                // The link is built off the main thread, and the chooser opens later only if host
                // still has an activity.
                ShareLinkTask.startShare(host, track);
                break;

            case R.id.itemRingtone:
                AppContext context = host.activity;
                String filePath = track.getFilePath();
                File audioFile = new File(filePath);
                
                // The file is checked again because it may have gone since the menu was built. If
                // it is missing, no toast appears.
                if (audioFile.exists()) {
                    Toast toast;
                    // The boolean from insertRingtone picks either the success toast or the error
                    // toast.
                    if (RingtoneHelper.insertRingtone(context, track)) {
                        toast = Toast.makeText(context, R.string.set_ringtone_msg, Toast.LENGTH_LONG);
                    } else {
                        toast = Toast.makeText(context, R.string.error_set_ringtone, Toast.LENGTH_LONG);
                    }
                    toast.show();
                }
                break;
        }
        
        // Every click counts as handled, including ids this switch does not list.
        return true;
    }
}
