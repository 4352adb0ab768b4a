/*
 * Reads and changes the device's shared audio index. delete and exists match rows by the track's
 * file path through one selection string, and fromCursor turns an audio cursor into a QueueItem of
 * Tracks. scanFile broadcasts an intent that carries the file's URI. The column names, the
 * selection, the artist check and the intent action all come from decodeString and one table.
 */
package app.player;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

public final class MediaStoreHelper {
	private static final Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

	public static void delete(AppContext appContext, Track track) {
		ContentResolver contentResolver = appContext.getContentResolver();
		// All rows whose path matches are removed, and the returned count is ignored.
		contentResolver.delete(audioUri, decodeString(keySeed + 5, encodedKey[2], encodedKey[16]), new String[] { track.getFilePath() });
	}
	
	public static boolean exists(AppContext appContext, Track track) {
		ContentResolver contentResolver = appContext.getContentResolver();
		Cursor cursor = contentResolver.query(audioUri, null, decodeString(keySeed + 5, encodedKey[2], encodedKey[16]), new String[] { track.getFilePath() }, null);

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

		int columnId = cursor.getColumnIndex(decodeString(keySeed + 5, (keySeed + 5) | 34, encodedKey[3]));
		int columnArtist = cursor.getColumnIndex(decodeString(encodedKey[28], encodedKey[28] >>> 1, encodedKey[55]));
		int columnTitle = cursor.getColumnIndex(decodeString(encodedKey[3], -encodedKey[46], encodedKey[5]));
		int columnFilePath = cursor.getColumnIndex(decodeString(keySeed + 5, encodedKey[45], encodedKey[5]));
		int columnDuration = cursor.getColumnIndex(decodeString(keySeed, encodedKey[3], encodedKey[57]));

		// Rewinding first makes sure every row is read, even if the cursor was moved before.
		cursor.moveToPosition(-1);
		while(cursor.moveToNext()) {
			Track track = new Track();

			long id = cursor.getLong(columnId);
			String artist = cursor.getString(columnArtist);
			String title = cursor.getString(columnTitle);
			String filePath = cursor.getString(columnFilePath);
			
			int duration = cursor.getInt(columnDuration);

			// Rows without a title or a file path are skipped entirely.
			if (TextUtils.isEmpty(title) || TextUtils.isEmpty(filePath)) continue;
			
			// Without a usable artist, split "artist - title" from the title column
			if (artist == null || artist.equals(decodeString(encodedKey[40], 67, encodedKey[16]))) {
				// The split happens at the first dash. "A - B - C" gives artist "A" and title "B -
				// C". With no dash, the artist is null and the title is unchanged.
				int dash = title.indexOf('-');
				artist = dash != -1 ? title.substring(0, dash).trim() : null;
				title = dash != -1 ? title.substring(dash + 1).trim() : title;
			}

			// The numeric row id becomes the key in text form, so 42 becomes "42".
			track.key = String.valueOf(id);
			track.artist = artist;
			track.title = title;
			// Integer division truncates, so 125999 becomes 125.
			track.duration =  duration / 1000;
			track.filePath = filePath;

			queueItem.add(track);
		}

		return queueItem;
	}
	
	public static void scanFile(DownloadService service, File outputFile) {
		// The file's URI goes in as the intent data.
		service.sendBroadcast(new Intent(decodeString(encodedKey[28], keySeed | 37, 42), Uri.fromFile(outputFile)));
	}

	// Rebuilds an obfuscated string from the encoded key table
	private static String decodeString(int seed, int letter, int step) {
		// The result has step + 3 bytes. The first byte is 116 - seed, and each later byte adds
		// the next table entry minus 5, reading from index 79 - letter. With step 42 in scanFile,
		// that gives 45 bytes.
		int i = 0;
		int index = 78 - letter;
		int max = step + 3;
		int c = 116 - seed;
		byte[] data = encodedKey;
		byte[] result = new byte[max];
		
		if (data == null) {
			c = max + c - 5;
		}

		while(true) {
			result[i++] = (byte) c;

			if (i == max) {
				return new String(result, 0).intern();
			}

			index++;
			c = c + data[index] - 5;
		}
	}
	
	private static int keySeed = 16;
	
	private static final byte[] encodedKey = {125, -54, 75, 0, 10, 2, 24, -14, -60, 34, -24, 36, 62, -2, 2, 8, 6, 13, -4, -43, -6,
		16, -3, -2, 15, 0, 18, -5, 19, 2, -1, 0, -49, 64, 10, 11, -10, 14, 11, -65, 56, 7, 22, -6, 11, 4, -59, 36, -3, 4, 10, -3, 35,
		-7, -11, 3, 18, 5, -4, 18, 18, -7, -11, 3, 18, 22, -20, 8, 8, -2, 22, 7, -6, 15, 6, 10, 2, 24, -14, 22, 2, -12, 24, -6, 11, 4};
}
