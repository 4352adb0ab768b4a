/*
 * Keeps one duration per file path in the metadata table and reads it back. MusicDatabaseHelper
 * creates the instance, getFromHelper finds it in the helper's table list, and each query opens
 * the helper's database.
 */
package app.player;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class MetadataTable extends DatabaseTable {
    public MetadataTable(MusicDatabaseHelper helper) {
        super(helper);
    }
    
    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE metadata (id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT NOT NULL, duration INTEGER NOT NULL);");
    }
    
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion) {
        // Databases from before version 4 lack this table, so upgrade creates it; new installs get
        // it from onCreate, since SQLiteOpenHelper runs only one of the two.
        if (oldVersion < 4) {
            db.execSQL("CREATE TABLE metadata (id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT NOT NULL, duration INTEGER NOT NULL);");
        }
    }
    
    public final void saveDuration(String filePath, int duration) {
        SQLiteDatabase writableDb = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("path", filePath);
        values.put("duration", duration);
        // path is not unique, so the file's earlier row goes first.
        writableDb.delete("metadata", "path = ?", new String[] { filePath });
        // With the old row deleted, replace behaves as a plain insert and the row gets a new
        // AUTOINCREMENT id.
        writableDb.replace("metadata", null, values);
    }
    
    public final boolean hasMetadata(String filePath) {
        SQLiteDatabase readableDb = helper.getReadableDatabase();
        String[] selectionArgs = new String[1];
        selectionArgs[0] = filePath;
        Cursor cursor = readableDb.query("metadata", null, "path = ?", selectionArgs, null, null, null);
        // Any matching row counts; the cursor is read only for its size and is closed before
        // returning.
        boolean hasData = cursor.getCount() > 0;
        cursor.close();
        return hasData;
    }
    
    public final int getDuration(String filePath) {
        SQLiteDatabase readableDb = helper.getReadableDatabase();
        String[] selectionArgs = new String[1];
        selectionArgs[0] = filePath;
        Cursor cursor = readableDb.query("metadata", null, "path = ?", selectionArgs, null, null, null);
        // Zero covers both a missing row and a stored duration of 0; hasMetadata tells those
        // apart.
        if (cursor == null) {
            return 0;
        }
        
        if (!cursor.moveToFirst()) {
            cursor.close();
            return 0;
        }
        
        int durationIndex = cursor.getColumnIndex("duration");
        int duration = cursor.getInt(durationIndex);
        cursor.close();
        return duration;
    }
    
    public static MetadataTable getFromHelper(Context context) {
        MusicDatabaseHelper helper = MusicDatabaseHelper.getInstance(context);
        DatabaseTable[] tableArray = helper.tables;
        int length = tableArray.length;
        for (int i = 0; i < length; i++) {
            DatabaseTable table = tableArray[i];
            // The class must match exactly, so a subclass of MetadataTable would not; with the
            // helper's current table list, the loop always finds one.
            if (table.getClass().equals(MetadataTable.class)) {
                return (MetadataTable)table;
            }
        }
        return null;
    }
}
