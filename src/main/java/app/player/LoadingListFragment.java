package app.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;


/**
 * List page that remembers a loading text across recreation and applies it once the view exists.
 * Tapping a row plays or toggles the track through the shared PlayerService, and a long press
 * opens a SongPopupMenu anchored on the row's popup button.
 */
public class LoadingListFragment extends BaseListFragment implements Refreshable,
        android.widget.AdapterView.OnItemLongClickListener {

    /**
     * Last text given to setLoadingText, saved under the "loadingText" key and restored in
     * onCreate.
     */
    private CharSequence loadingText;

    public LoadingListFragment() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The bundle is null on first creation, so the text stays null and no text is applied in
        // onViewCreated.
        if (bundle != null) {
            loadingText = bundle.getCharSequence("loadingText");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.list_page, null);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ensureList();
        listView.setOnItemLongClickListener(this);
        // Applies text that was stored while the fragment was not yet attached.
        if (loadingText != null) {
            setLoadingText(loadingText);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putCharSequence("loadingText", loadingText);
    }

    @Override
    protected final void onEmptyList() {
    }

    // Plays the selected track, or toggles playback if it is already the current one.
    @Override
    public final void onItemSelected(int position) {
        // The adapter's items are expected to be Track objects; a failed cast is not caught
        // because it happens before the try.
        Track track = (Track) adapter.getItem(position);
        try {
            PlayerService player = MusicServiceHolder.service;
            // Another track becomes current. The current track is paused while it plays, otherwise
            // it resumes. Any error, including a null service, is swallowed.
            if (!player.isCurrentTrack(track.key)) {
                player.playTrack(track);
                return;
            }
            if (player.isPlaying()) {
                player.pause();
                return;
            }
            player.resume();
            return;
        } catch (Exception exception) {
            return;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ItemAdapter itemAdapter = (ItemAdapter) adapter;
        View popupButton = view.findViewById(R.id.buttonPopup);
        // Without an adapter the long press is not consumed, so the list can handle it as usual.
        if (itemAdapter == null) {
            return false;
        }
        QueueItem tracks = itemAdapter.items;
        SongPopupMenu popupMenu = new SongPopupMenu(this, tracks, position, popupButton);
        // show returns false when there is no anchor view, which is turned into an exception here.
        if (!popupMenu.popupHelper.show()) {
            throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
        }
        return true;
    }

    @Override
    public void refresh() {
    }

    @Override
    public final void setLoadingText(CharSequence text) {
        loadingText = text;
        // While detached the text is only stored; onViewCreated applies it later.
        if (isAttached()) {
            super.setLoadingText(text);
        }
    }

}
