/*
 * Base for one database table: MusicDatabaseHelper calls onCreate and onUpgrade on it, and
 * subclasses reach the database through helper.
 */
package app.player;

import android.database.sqlite.SQLiteDatabase;

public abstract class DatabaseTable {
    public abstract void onCreate(SQLiteDatabase db);
    
    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion);
    
    protected MusicDatabaseHelper helper;
    
    public DatabaseTable(MusicDatabaseHelper helper) {
        this.helper = helper;
    }
}
