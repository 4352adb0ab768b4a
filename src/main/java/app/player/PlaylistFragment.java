package app.player;

import android.database.Cursor;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;


import java.io.File;

/**
 * Favorites tab, loaded through PlaylistLoader, with export and import of favorites as XML.
 */
public class PlaylistFragment extends SongListFragment implements EditNameDialog.NameEnteredListener {

    public PlaylistFragment() {
    }

    @Override
    public final void onDataLoaded(Object obj) {
        // The loader must deliver a Cursor, or the cast throws.
        setSongs(SongStore.fromCursor((Cursor) obj));
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuinflater) {
        menuinflater.inflate(R.menu.favorites, menu);
        super.onCreateOptionsMenu(menu, menuinflater);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuitem) {
        AppContext activity = super.activity;
        switch (menuitem.getItemId()) {
            case R.id.itemExport:
                EditNameDialog dialog = new EditNameDialog();
                dialog.title = activity.getString(R.string.type_name);
                // The typed name comes back through onNameEntered.
                dialog.listener = this;
                dialog.display(activity);
                return true;

            case R.id.itemImport:
                new ImportFavoritesDialog().display(activity);
                return true;

        }

        return super.onOptionsItemSelected(menuitem);
    }

    @Override
    protected final ItemAdapter createAdapter() {
        return new ItemAdapter(this);
    }

    @Override
    protected final DataSource createLoader() {
        return new PlaylistLoader(activity);
    }

    @Override
    public final void onNameEntered(Editable editable) {
        AppContext activity = super.activity;
        // The entered text is used as the file name. For example, "mine" gives exportDirectory +
        // "/mine.xml".
        File file = new File((new StringBuilder()).append(AppContext.exportDirectory).append("/").append(editable).append(".xml").toString());
        try {
            FavoritesXml.writeFavorites(activity, file);
            // 1 is Toast.LENGTH_LONG.
            Toast.makeText(activity, R.string.export_success, 1).show();
            return;
        } catch (Exception exception) {
            Toast.makeText(activity, R.string.export_error, 1).show();
            return;
        }
    }

}
