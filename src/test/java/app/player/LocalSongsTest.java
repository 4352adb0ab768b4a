/*
 * Tests the My music, Library and Favorites pages against a provider registered under the "media"
 * authority. That provider's rows, last delete and last insert are plain static fields. start()
 * clears the database helper's singleton, registers both providers, runs AsyncTasks inline and
 * builds the activity; other test classes reuse start, fragment and find. Each test sets the rows
 * or files, shows a page with show and reads the result from the page's adapter.
 */
package app.player;

import static org.junit.Assert.*;

import android.app.Fragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** My music, Library and Favorites pages over the media store, the download folder and the provider. */
@RunWith(RobolectricTestRunner.class)
public class LocalSongsTest {
    AppContext activity;

    /** Media store stand-in: rows of the columns asked for. */
    public static class MediaRows extends ContentProvider {
        /**
         * Each row follows the order of columns; tests replace the array before showing a page.
         */
        static Object[][] rows = {};
        /**
         * Selection arguments of the latest delete, null until one happens.
         */
        static String[] deleted;
        /**
         * Values of the latest insert; resetDatabase does not clear this.
         */
        static ContentValues inserted;
        static final String[] columns = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION };

        @Override public boolean onCreate() { return true; }
        /**
         * Selection, arguments and sort order are ignored: every row is returned for any query.
         */
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            // A null projection means all columns, as in the ContentResolver query contract.
            if (projection == null) projection = columns;
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                Object[] values = new Object[projection.length];
                // Each requested column is looked up by name in columns, so any subset in any
                // order works. Every requested name must be one of columns.
                for (int i = 0; i < projection.length; i++) values[i] = row[Arrays.asList(columns).indexOf(projection[i])];
                cursor.addRow(values);
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Every insert succeeds, with id 7 appended to the Uri.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { inserted = v; return Uri.withAppendedPath(uri, "7"); }
        /**
         * Reports one row deleted whatever the selection.
         */
        @Override public int delete(Uri uri, String s, String[] a) { deleted = a; return 1; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    static void resetDatabase() throws Exception {
        // The helper keeps a static instance. Nulling it through reflection makes the next use
        // open a fresh database rather than one an earlier test filled.
        Field instance = MusicDatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Registered with the app's package name as its authority.
        Robolectric.setupContentProvider(FavoritesProvider.class, AppContext.packageName);
        MediaRows.rows = new Object[0][];
        MediaRows.deleted = null;
        // "media" is the authority of MediaStore content Uris, so the app's media-store calls land
        // here.
        Robolectric.setupContentProvider(MediaRows.class, "media");
    }


    static AppContext start() throws Exception {
        resetDatabase();
        // Loaders and tasks run at once on the main thread; their results come with Host.idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return Robolectric.buildActivity(AppContext.class).setup().get();
    }

    @Before
    public void setUp() throws Exception {
        activity = start();
    }

    <F extends Fragment> F show(F page) {
        // commitNow attaches the page before Host.idle delivers its loader results.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        Host.idle();
        return page;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static <F> F fragment(AppContext activity, Class<F> type) {
        // Returns the first fragment of the type in the activity's manager; otherwise the test
        // fails.
        for (Fragment fragment : activity.getFragmentManager().getFragments())
            if (type.isInstance(fragment)) return type.cast(fragment);
        throw new AssertionError(type + " not shown");
    }

    /**
     * Searches depth first, the view itself before its children and children in order. Returns
     * null when the tree has no match.
     */
    static <V> V find(View view, Class<V> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    static List<String> titles(QueueItem items) {
        List<String> titles = new ArrayList<>();
        // Artist and title are joined with "|"; a null artist shows as "null".
        for (Track track : items) titles.add(track.artist + "|" + track.title);
        return titles;
    }

    @Test
    public void myMusicListsMediaStoreRows() {
        // Rows 3 and 4 lack a path or a title and must be dropped. Row 2's title "Beta - Song B"
        // carries the artist, which is split off because its artist column is null.
        MediaRows.rows = new Object[][] {
            { 1L, "/music/a.mp3", "Alpha", "Song A", 215999 },
            { 2L, "/music/b.mp3", null, "Beta - Song B", 60000 },
            { 3L, null, "Gamma", "No path", 1000 },
            { 4L, "/music/d.mp3", "Delta", null, 1000 },
            { 5L, "/music/e.mp3", null, "Plain", 0 } };

        CursorSongListFragment page = show(new CursorSongListFragment());

        QueueItem items = page.adapter.items;
        // Row 5 keeps its null artist, because its title has no separator.
        assertEquals(Arrays.asList("Alpha|Song A", "Beta|Song B", "null|Plain"), titles(items));
        // The key is the _ID as text.
        assertEquals("1", items.get(0).key);
        // 215999 ms becomes 215 s: integer division drops the 999 ms rather than rounding.
        assertEquals(215, items.get(0).duration);
        assertEquals("/music/b.mp3", items.get(1).filePath);
        // A row's texts sit in the first child of frameCard.
        View row = ((ViewGroup) page.adapter.getView(0, null, page.listView).findViewById(R.id.frameCard)).getChildAt(0);
        assertEquals(items.get(0).getLookupName(), text(row, R.id.textTitle));
        assertEquals(DurationFormatter.formatDuration(215000), text(row, R.id.textDuration));
        assertSame(page.adapter, page.listView.getAdapter());
    }

    @Test
    public void libraryListsAudioFilesAndKeepsTheirDuration() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "downloads");
        folder.mkdirs();
        // A directory named like an audio file must not be listed.
        new File(folder, "folder.mp3").mkdir();
        List<String> expected = new ArrayList<>();
        for (String name : new String[] { "Alpha - One.mp3", "Beta - Two.ogg", "Three.wav", "Four.m4a", "notes.txt", "list.xml" }) {
            File file = new File(folder, name);
            file.createNewFile();
            // The last one has no readable duration.
            if (!name.startsWith("Four")) ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "185000");
            // The expected set follows SupportedNames, so the test tracks the app's own list of
            // extensions.
            if (SupportedNames.isListed(name.substring(name.lastIndexOf('.') + 1))) expected.add(file.getPath());
        }
        assertFalse(expected.isEmpty());
        // Natural order of full paths, the order the page must list in.
        expected.sort(null);
        AppContext.rootPath = folder.getPath();

        LibraryFragment page = show(new LibraryFragment());

        List<String> listed = new ArrayList<>();
        for (Track track : page.adapter.items) {
            listed.add(track.filePath);
            String name = new File(track.filePath).getName();
            // 185000 ms gives 185; Four has no duration tag and gives -1.
            assertEquals(name.startsWith("Four") ? -1 : 185, track.duration);
            // The artist comes from an "Artist - Title" name, and is null otherwise.
            assertEquals(name.startsWith("Alpha") ? "Alpha" : name.startsWith("Beta") ? "Beta" : null, track.artist);
            // The title keeps neither the separator nor the extension.
            assertFalse(track.title.contains("-") || track.title.contains("."));
        }
        assertEquals(expected, listed);

        // Read once: a later load takes the stored duration, not the file's.
        ShadowMediaMetadataRetriever.reset();
        assertEquals(185, MetadataTable.getFromHelper(activity).getDuration(expected.get(0)));
        for (Track track : new LibraryLoader(activity).loadInBackground())
            assertEquals(track.filePath.endsWith("Four.m4a") ? -1 : 185, track.duration);
        // A missing root gives an empty list rather than an error.
        AppContext.rootPath = new File(folder, "missing").getPath();
        assertTrue(new LibraryLoader(activity).loadInBackground().isEmpty());
    }

    @Test
    public void favoritesFollowTheTrackMenuAndExportImport() throws Exception {
        PlaylistFragment page = show(new PlaylistFragment());
        QueueItem list = new QueueItem();
        Track track = new Track();
        track.key = "k1";
        track.artist = "Alpha";
        track.title = "Song";
        track.filePath = "/nowhere/song.mp3";
        track.duration = 75;
        list.add(track);
        View anchor = new View(activity);

        // Play all on an empty list only tells so.
        assertTrue(page.onOptionsItemSelected(new RoboMenuItem(R.id.itemPlayAll)));
        assertEquals(activity.getString(R.string.no_song_list), ShadowToast.getTextOfLatestToast());

        SongPopupMenu menu = new SongPopupMenu(page, list, 0, anchor);
        // Not yet a favorite: favorite is shown and unfavorite hidden.
        assertTrue(menu.menu.findItem(R.id.itemFavorite).isVisible());
        assertFalse(menu.menu.findItem(R.id.itemUnfavorite).isVisible());
        menu.onMenuItemClick(menu.menu.findItem(R.id.itemFavorite));
        Host.idle();
        // Favoriting adds the track to the page with its duration kept.
        assertEquals(Arrays.asList("Alpha|Song"), titles(page.adapter.items));
        assertEquals(75, page.adapter.items.get(0).duration);

        // Export asks a name and writes <name>.xml in the export folder.
        assertTrue(page.onOptionsItemSelected(new RoboMenuItem(R.id.itemExport)));
        Host.idle();
        EditNameDialog nameDialog = fragment(activity, EditNameDialog.class);
        ((TextView) nameDialog.getDialog().findViewById(R.id.editText)).setText("mine");
        ((android.app.AlertDialog) nameDialog.getDialog()).getButton(-1).performClick();
        Host.idle();
        // The file lands in AppContext.exportDirectory, named after the entered text.
        assertTrue(new File(AppContext.exportDirectory, "mine.xml").isFile());
        assertEquals(activity.getString(R.string.export_success), ShadowToast.getTextOfLatestToast());
        // A name with slashes points into folders that do not exist, so writing fails and the
        // error toast shows.
        page.onNameEntered(new SpannableStringBuilder("no/such/folder"));
        assertEquals(activity.getString(R.string.export_error), ShadowToast.getTextOfLatestToast());

        // The menu is rebuilt so its items reflect the new favorite state.
        menu = new SongPopupMenu(page, list, 0, anchor);
        assertFalse(menu.menu.findItem(R.id.itemFavorite).isVisible());
        assertTrue(menu.menu.findItem(R.id.itemUnfavorite).isVisible());
        menu.onMenuItemClick(menu.menu.findItem(R.id.itemUnfavorite));
        Host.idle();
        // Unfavoriting empties the page, so anything seen after the import came from the file.
        assertTrue(page.adapter.items.isEmpty());

        // Import lists the exported file and adds its tracks back with the same fields.
        assertTrue(page.onOptionsItemSelected(new RoboMenuItem(R.id.itemImport)));
        Host.idle();
        ImportFavoritesDialog importDialog = fragment(activity, ImportFavoritesDialog.class);
        ListView files = find(importDialog.getDialog().getWindow().getDecorView(), ListView.class);
        // Only mine.xml is listed; the failed export left no file.
        assertEquals(1, files.getAdapter().getCount());
        files.performItemClick(null, 0, 0);
        Host.idle();
        assertEquals(activity.getString(R.string.import_success), ShadowToast.getTextOfLatestToast());
        Track back = page.adapter.items.get(0);
        // Every field survives the round trip through TrackUriCodec, and the null sourceName stays
        // null.
        assertEquals(Arrays.asList("k1", "Alpha", "Song", "/nowhere/song.mp3", null, 75),
                Arrays.asList(back.key, back.artist, back.title, back.filePath, back.sourceName, back.duration));
    }
}
