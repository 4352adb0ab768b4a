/*
 * Creates the queries table, where each row holds an auto-numbered id and a non-null query text;
 * upgrades change nothing.
 */
package app.player;

import android.database.sqlite.SQLiteDatabase;

public final class QueriesTable extends DatabaseTable {
    public QueriesTable(MusicDatabaseHelper helper) {
        super(helper);
    }
    
    @Override
    public final void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE queries (id INTEGER PRIMARY KEY AUTOINCREMENT, query TEXT NOT NULL);";
        db.execSQL(sql);
    }
    
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion) {
    }
}
