/*
 * Shared SQLiteOpenHelper for usound.db at schema version 4. It holds the three table objects and
 * passes creation and upgrade to each in array order; downgrade does nothing.
 */
package app.player;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class MusicDatabaseHelper extends SQLiteOpenHelper {
    private static MusicDatabaseHelper instance = null;
    
    final DatabaseTable[] tables;
    
    {
        tables = new DatabaseTable[]{
            new FavoritesTable(this),
            new MetadataTable(this),
            new QueriesTable(this)
        };
    }
    
    private MusicDatabaseHelper(Context context) {
        super(context, "usound.db", null, 4);
    }
    
    @Override
    public final void onCreate(SQLiteDatabase db) {
        int length = tables.length;
        for (int i = 0; i < length; i++) {
            DatabaseTable table = tables[i];
            table.onCreate(db);
        }
    }
    
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        int length = tables.length;
        for (int i = 0; i < length; i++) {
            DatabaseTable table = tables[i];
            // Every table gets the old version and decides for itself which steps apply;
            // newVersion is not passed on.
            table.onUpgrade(db, oldVersion);
        }
    }
    
    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
    
    /**
     * Creates the instance on the first call from the context given and returns that same instance
     * afterwards, whatever context later calls pass.
     */
    public static MusicDatabaseHelper getInstance(Context context) {
        MusicDatabaseHelper helper = null;
        MusicDatabaseHelper existing = instance;
        if (existing != null) {
            helper = existing;
        } else {
            instance = new MusicDatabaseHelper(context);
            helper = instance;
        }
        return helper;
    }
}
