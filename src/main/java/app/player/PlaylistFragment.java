package app.player;

import android.content.Loader;
import android.database.Cursor;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;


import java.io.File;

/**
 * Favorites tab. PlaylistLoader delivers a Cursor that SongStore turns into the song list. The
 * export menu item opens an EditNameDialog with this fragment as listener, and its callback writes
 * the favorites as XML under the export directory; import opens ImportFavoritesDialog.
 */
public class PlaylistFragment extends SongListFragment implements EditNameDialog.NameEnteredListener {

    public PlaylistFragment() {
    }

    @Override
    public final void onDataLoaded(Object result) {
        // The loader result is cast to Cursor, so it must be a Cursor.
        setSongs(SongStore.fromCursor((Cursor) result));
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.favorites, menu);
        // Own items are inflated before the parent adds its items.
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        AppContext activity = super.activity;
        switch (menuItem.getItemId()) {
            case R.id.itemExport:
                EditNameDialog dialog = new EditNameDialog();
                dialog.title = activity.getString(R.string.type_name);
                dialog.listener = this;
                dialog.display(activity);
                return true;

            case R.id.itemImport:
                new ImportFavoritesDialog().display(activity);
                return true;

        }

        // Items other than export and import go to the parent.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected final ItemAdapter createAdapter() {
        return new ItemAdapter(this);
    }

    @Override
    protected final Loader createLoader() {
        return new PlaylistLoader(activity);
    }

    @Override
    public final void onNameEntered(Editable editable) {
        AppContext activity = super.activity;
        // The typed name is used as is; for the name mix the file is exportDirectory followed by
        // /mix.xml.
        File file = new File(AppContext.exportDirectory + "/" + editable + ".xml");
        try {
            // Success and failure are reported only by toast; the exception itself is dropped.
            FavoritesXml.writeFavorites(activity, file);
            Toast.makeText(activity, R.string.export_success, Toast.LENGTH_LONG).show();
            return;
        } catch (Exception exception) {
            Toast.makeText(activity, R.string.export_error, Toast.LENGTH_LONG).show();
            return;
        }
    }

}
