/*
 * Creates the favorites table, keyed by a text id, with a required title, a duration defaulting to
 * -1, and url and source columns; upgrades change nothing.
 */
package app.player;

import android.database.sqlite.SQLiteDatabase;

public final class FavoritesTable extends DatabaseTable {
    public FavoritesTable(MusicDatabaseHelper helper) {
        super(helper);
    }
    
    @Override
    public final void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE favorites (id TEXT PRIMARY KEY, artist TEXT, title TEXT NOT NULL, duration INTEGER DEFAULT -1, url TEXT, source TEXT);";
        db.execSQL(sql);
    }
    
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion) {
    }
}
