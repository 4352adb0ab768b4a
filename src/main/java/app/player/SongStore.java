/*
 * Keeps favorite tracks in the app's favorites provider, under a path appended to
 * FavoritesProvider.contentUri. insert writes a Track's fields to columns, delete and exists match
 * rows by track key, and fromCursor reads rows back into a QueueItem. insert and fromCursor build
 * each column name with the same decodeString arguments, so changing one call means changing its
 * partner too.
 */
package app.player;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

public final class SongStore {
	/**
	 * This table is declared before the static fields that read it, since static initializers run
	 * in text order. Placed after them, it would still be null when placeholderValues is built.
	 */
	private static final byte[] encodedKey = {102, 91, 115, -34, 13, 39, 11, 21, 9, 29, 3, 32, 15, 12, 7, 13, 7, 29, 10, 11, 35,
		20, 7, 28, 19, 35, 15, 1, 37, 7, 24, 17, 14, 24, 15, 3, 20, 13, -50, 47, -11, 49, 28, 4, 26, 24};

	private static int keySeed = 49;

	/**
	 * These are the two source names whose tracks keep no file path.
	 */
	private static final List<String> placeholderValues = Arrays.asList(decodeString(encodedKey[28], encodedKey[43], encodedKey[18]),
			decodeString(encodedKey[8], encodedKey[14], encodedKey[7]));
			
	public static final Uri contentUri = Uri.withAppendedPath(FavoritesProvider.contentUri, decodeString(-encodedKey[27], -encodedKey[27] + 1, -encodedKey[27] + 1 + 5));

	public static void insert(AppContext appContext, Track track) {
		ContentResolver contentResolver = appContext.getContentResolver();
		ContentValues values = new ContentValues();

		// The file path is kept if sourceName is null or not a placeholder value. Otherwise null
		// is stored.
		String filePath = track.sourceName == null || !placeholderValues.contains(track.sourceName) ? track.filePath : null;

		values.put(decodeString(encodedKey[18], encodedKey[14], encodedKey[14] + 1), track.key);
		values.put(decodeString(encodedKey[12], encodedKey[10], encodedKey[10] - 3), track.artist);
		values.put(decodeString(encodedKey[6], encodedKey[43], encodedKey[24]), track.title);
		// duration is stored boxed as an Integer.
		values.put(decodeString(encodedKey[21], encodedKey[27], encodedKey[10]), Integer.valueOf(track.duration));
		values.put(decodeString(encodedKey[23] - 1, encodedKey[10], encodedKey[24] - 1), track.sourceName);
		values.put(decodeString(encodedKey[14], encodedKey[14] - 1, encodedKey[21]), filePath);

		// The inserted row's URI is discarded.
		contentResolver.insert(contentUri, values);
	}

	public static void delete(AppContext appContext, Track track) {
		ContentResolver contentResolver = appContext.getContentResolver();

		// The selection takes track.key as its argument, so every row with that key is removed.
		contentResolver.delete(contentUri, decodeString(encodedKey[11], encodedKey[10], encodedKey[10] + 5), new String[] { track.key });
	}

	public static boolean exists(AppContext appContext, Track track) {
		ContentResolver contentResolver = appContext.getContentResolver();

		Cursor cursor = contentResolver.query(contentUri, null, decodeString(encodedKey[11], encodedKey[10], encodedKey[10] + 5), new String[] { track.key }, null);

		// A null cursor counts as not found.
		if (cursor == null) return false;

		boolean exists = cursor.getCount() > 0;
		cursor.close();
		return exists;
	}

	public static QueueItem fromCursor(Cursor cursor) {
		QueueItem queueItem = new QueueItem();

		// A null cursor gives an empty QueueItem, never null.
		if (cursor == null) return queueItem;

		int columnKey = cursor.getColumnIndex(decodeString(encodedKey[18], encodedKey[14], encodedKey[14] + 1));
		int columnArtist = cursor.getColumnIndex(decodeString(encodedKey[12], encodedKey[10], encodedKey[10] - 3));
		int columnTitle = cursor.getColumnIndex(decodeString(encodedKey[6], encodedKey[43], encodedKey[24]));
		int columnFilePath = cursor.getColumnIndex(decodeString(encodedKey[14], encodedKey[14] - 1, encodedKey[21]));
		int columnDuration = cursor.getColumnIndex(decodeString(encodedKey[21], encodedKey[27], encodedKey[10]));
		int columnSourceName = cursor.getColumnIndex(decodeString(encodedKey[23] - 1, encodedKey[10], encodedKey[24] - 1));

		cursor.moveToPosition(-1);
		while(cursor.moveToNext()) {
			Track track = new Track();

			track.key = cursor.getString(columnKey);
			track.artist = cursor.getString(columnArtist);
			track.title = cursor.getString(columnTitle);
			track.filePath = cursor.getString(columnFilePath);
			track.sourceName = cursor.getString(columnSourceName);
			// The stored duration is used as is, with no unit conversion.
			track.duration =  cursor.getInt(columnDuration);
			// This applies the same placeholder rule as insert, so a path is dropped whenever
			// sourceName is a placeholder value.
			track.filePath = track.sourceName == null || !placeholderValues.contains(track.sourceName) ? track.filePath : null;

			queueItem.add(track);
		}

		return queueItem;
	}

	// Rebuilds an obfuscated string from the encoded key table
	private static String decodeString(int seed, int limit, int offset) {
		// The result has 9 - limit bytes. The first byte is offset + 97, and each later byte adds
		// the next table entry minus 18, reading from index seed + 5.
		int index = seed + 4;
		int i = 0;
		int c = offset + 97;
		int max = 9 - limit;
		byte[] data = encodedKey;
		byte[] result = new byte[max];

		if (data == null) {
			c = max + index - 18;
		}

		while(true) {
			index++;

			result[i++] = (byte) c;

			if (i == max) {
				return new String(result, 0).intern();
			}

			c = c + data[index] - 18;
		}
	}
}
