/*
 * Exposes two tables of the shared music database, "favorites" and "queries", through a
 * ContentProvider whose authority is the package name. Each query, insert, update and delete first
 * maps the URI to a table with getTableName. An unknown URI gives 0 or null and the database is
 * not touched. Writes notify observers on the same URI, and query registers that URI on its cursor
 * so that those observers see later changes. onCreate must run first, because it fetches the
 * database helper that every other method uses.
 */
package app.player;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class FavoritesProvider extends ContentProvider {
    public static final String authority = AppContext.packageName;
    public static final String contentUriString = "content://" + authority;
    public static final Uri contentUri = Uri.parse(contentUriString);
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private MusicDatabaseHelper dbHelper;

    static {
        // The match codes are only compared against NO_MATCH. The table name is read from the path
        // itself, so each registered path must equal its table name.
        uriMatcher.addURI(authority, "favorites", 1);
        uriMatcher.addURI(authority, "queries", 2);
    }

    @Override
    public boolean onCreate() {
        dbHelper = MusicDatabaseHelper.getInstance(getContext());
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String tableName = getTableName(uri);

        if (TextUtils.isEmpty(tableName)) {
            return 0;
        }

        // With a null selection, SQLiteDatabase.delete removes every row of the table. Observers
        // are notified even when no rows were deleted.
        int delRows = db.delete(tableName, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return delRows;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String tableName = getTableName(uri);

        if (TextUtils.isEmpty(tableName)) {
            return null;
        }

        long id = db.insert(tableName, null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        // The new row id is appended to the request URI, so a row inserted with id 5 into
        // .../favorites returns .../favorites/5. If the insert fails, db.insert returns -1 and the
        // URI ends in /-1.
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ContentResolver cr = getContext().getContentResolver();
        String tableName = getTableName(uri);

        if (TextUtils.isEmpty(tableName)) {
            return null;
        }

        Cursor cursor = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        // Binding the cursor to the request URI lets the notifyChange calls in insert, update and
        // delete refresh anyone holding this cursor.
        cursor.setNotificationUri(cr, uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String tableName = getTableName(uri);

        if (TextUtils.isEmpty(tableName)) {
            return 0;
        }

        int updatedRows = db.update(tableName, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return updatedRows;
    }

    private static String getTableName(Uri uri) {
        // match returns NO_MATCH (-1) for a path that is not registered. A matched URI has exactly
        // one path segment, so paths.get(0) is that segment, and the catch only guards against
        // unexpected URIs.
        if (FavoritesProvider.uriMatcher.match(uri) < 0) {
            return null;
        }

        try {
            List<String> paths = uri.getPathSegments();
            String tableName = paths.get(0);
            return tableName;
        } catch (Exception ex) {
            return null;
        }
    }
}
