/*
 * Exercises the track menu's local-file items and the settings page, on an activity built by
 * LocalSongsTest.start, so media-store calls reach MediaRows and tasks run at once. Each test adds
 * a library page to host the menu and creates an empty file. That file's path is both key and path
 * of the single track. MediaRows.deleted and inserted show what reached the media store, and
 * toasts are read through ShadowToast.
 */
package app.player;

import static app.player.LocalSongsTest.fragment;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The local items of the track menu (delete, metadata, ringtone) and the settings page. */
@RunWith(RobolectricTestRunner.class)
public class LocalDialogsTest {
    AppContext activity;
    LibraryFragment host;
    File song;

    @Before
    public void setUp() throws Exception {
        // Resets the database and providers, clearing the recorded delete so each test sees only
        // its own.
        activity = LocalSongsTest.start();
        host = new LibraryFragment();
        // commitNow attaches the page before any menu uses it as host.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        Host.idle();
        song = new File(activity.getCacheDir(), "Alpha - Song.mp3");
        // An empty file is enough: delete and ringtone act on its path, and metadata comes from
        // the shadow retriever.
        song.createNewFile();
    }

    SongPopupMenu menuFor(File file) {
        QueueItem list = new QueueItem();
        Track track = new Track();
        track.key = file.getPath();
        track.artist = "Alpha";
        track.title = "Song";
        track.filePath = file.getPath();
        list.add(track);
        // Built with a bare View anchor; the tests call onMenuItemClick directly instead of
        // showing the popup.
        return new SongPopupMenu(host, list, 0, new View(activity));
    }

    void click(SongPopupMenu menu, int id) {
        // Fails if the item is hidden, so each test also checks that the menu offers it for a
        // local file.
        assertTrue(menu.menu.findItem(id).isVisible());
        menu.onMenuItemClick(menu.menu.findItem(id));
        Host.idle();
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void deleteAsksThenRemovesFileAndMediaStoreRow() {
        click(menuFor(song), R.id.itemDelete);
        // The delete item only asks at first: the file stays until the positive button is pressed.
        AlertDialog dialog = (AlertDialog) fragment(activity, DeleteSongDialog.class).getDialog();
        assertTrue(dialog.isShowing());
        assertTrue(song.exists());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertFalse(song.exists());
        // The media-store delete received this file's path as its only selection argument.
        assertArrayEquals(new String[] { song.getPath() }, LocalSongsTest.MediaRows.deleted);
        assertEquals(activity.getString(R.string.song_deleted), toast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void metadataShowsTheFileTagsOrClosesWithAToast() {
        // Tags are keyed by path, so the retriever returns them only for this file.
        ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_ALBUM, "The Album");
        ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_ARTIST, "The Artist");
        ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_BITRATE, "128000");
        ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "215000");
        ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_GENRE, "Rock");
        click(menuFor(song), R.id.itemMetadata);
        Dialog dialog = fragment(activity, MetadataDialogFragment.class).getDialog();
        assertEquals("The Album", text(dialog, R.id.textAlbum));
        assertEquals("The Artist", text(dialog, R.id.textArtist));
        // Only the leading digits are checked, leaving the unit and format to the dialog.
        assertTrue(text(dialog, R.id.textBitrate).startsWith("128"));
        assertEquals(DurationFormatter.formatDuration(215000), text(dialog, R.id.textDuration));
        assertEquals("Rock", text(dialog, R.id.textGenre));
        // No title tag: the track's own title.
        assertEquals("Song", text(dialog, R.id.textTitle));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.content).getVisibility());

        File notAudio = new File(activity.getCacheDir(), "notes.mp3");
        // Any read of this path throws, and the dialog must turn that into a toast.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(notAudio.getPath()), new IllegalArgumentException());
        ShadowToast.reset();
        click(menuFor(notAudio), R.id.itemMetadata);
        // The failed read also closes its dialog, so the count below finds only the earlier one.
        assertEquals(activity.getString(R.string.error_getting_metadata), toast());
        // Only the first dialog is left.
        assertEquals(1, activity.getFragmentManager().getFragments().stream().filter(f -> f instanceof MetadataDialogFragment).count());
    }

    @Test
    public void ringtoneReplacesOnlyThisFilesRow() {
        click(menuFor(song), R.id.itemRingtone);
        // Setting a ringtone deletes the file's earlier media row and then inserts a new one.
        assertEquals(activity.getString(R.string.set_ringtone_msg), toast());
        // Only this file's earlier row is replaced.
        assertArrayEquals(new String[] { song.getPath() }, LocalSongsTest.MediaRows.deleted);
        // The inserted row's DATA column holds the file path.
        assertEquals(song.getPath(), LocalSongsTest.MediaRows.inserted.getAsString(android.provider.MediaStore.MediaColumns.DATA));

        // A file gone since the menu was built gives no toast.
        SongPopupMenu menu = menuFor(song);
        // Deleted after the menu was built, so the item is still offered and the click runs its
        // check.
        song.delete();
        ShadowToast.reset();
        click(menu, R.id.itemRingtone);
        // The reset above makes a null latest toast prove that no toast was shown at all.
        assertNull(toast());
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsItems() throws Exception {
        File folder = new File(activity.getCacheDir(), "music/sub");
        folder.mkdirs();
        // A nested folder, so the picker has a parent to go up to.
        AppContext.rootPath = folder.getPath();
        SettingsFragment page = new SettingsFragment();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        Host.idle();
        PreferenceManager manager = page.preferenceManager;
        String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        // The about category's title joins the app name and the version name with a space.
        assertEquals(activity.getString(R.string.app_name) + " " + version, manager.findPreference("app_cat").getTitle());

        // Download folder: the picker opens at the current folder, back goes up, OK stores it.
        clickPreference(page, "download_folder_pref");
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker's title shows the folder it is in.
        assertEquals(folder.getPath(), shadowOf(picker).getTitle().toString());
        // Back moves the picker up to the parent instead of closing it.
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(picker.isShowing());
        assertEquals(folder.getParent(), shadowOf(picker).getTitle().toString());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        // OK stores the folder shown at that moment, the parent.
        assertEquals(folder.getParent(), PreferenceManager.getDefaultSharedPreferences(activity).getString("download_folder_pref", null));
        assertEquals(activity.getString(R.string.restart_apply_changes), toast());

        // One entry is added first so clearing has something to remove; the provider's queries
        // table must then be empty.
        HistoryStore.addEntry(activity, "query");
        clickPreference(page, "clear_history_pref");
        Cursor queries = activity.getContentResolver().query(Uri.withAppendedPath(FavoritesProvider.contentUri, "queries"), null, null, null, null);
        assertEquals(0, queries.getCount());
        queries.close();
        assertEquals(activity.getString(R.string.history_cleared), toast());

        clickPreference(page, "legal_notice_pref");
        assertTrue(fragment(activity, LegalNoticeDialog.class).getDialog().isShowing());
    }

    static void clickPreference(SettingsFragment page, String key) {
        Preference preference = page.preferenceManager.findPreference(key);
        // Each of these items must report the click as not consumed (false). The looper then runs
        // so their dialogs and toasts appear.
        assertFalse(page.onPreferenceTreeClick(PreferenceManagerBridge.getPreferenceScreen(page.preferenceManager), preference));
        Host.idle();
    }
}
