/*
 * Shows a yes/no confirmation for deleting a track's downloaded file. newInstance stores the track
 * in the argument bundle under a key that decodeString builds, and onCreate reads it back with the
 * same call, so the two calls must stay identical. On the positive button, onClick deletes the
 * file through DownloadUtils and shows a toast. Either button then dismisses the dialog while the
 * fragment is still added.
 */
package app.player;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;


public final class DeleteSongDialog extends BaseFragment implements DialogInterface.OnClickListener {
	private Track track;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle arguments = this.arguments;
		// With no arguments, track stays null for the rest of the dialog's life.
		if (arguments != null) track = arguments.getParcelable(decodeString(encodedKey[4], encodedKey[4] - 1, encodedKey[4]).intern());
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(R.string.delete);
		builder.setMessage(R.string.sure_delete_song);
		builder.setPositiveButton(R.string.yes, this);
		builder.setNegativeButton(R.string.no, this);

		return builder.create();
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AppContext appContext = context;

		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				DownloadUtils.deleteTrackFile(appContext, track);
				// context is checked again after the delete, so no toast is shown if it is null by
				// then.
				if (context != null) Toast.makeText(appContext, R.string.song_deleted, Toast.LENGTH_LONG).show();
				break;
		}

		// Dismissal also runs for the negative button, since it sits outside the switch.
		if (context != null && added) dismissInternal(true);
	}
	
	public static DeleteSongDialog newInstance(Track track) {
		DeleteSongDialog dialog = new DeleteSongDialog();
		Bundle arguments = new Bundle();
		arguments.putParcelable(decodeString(encodedKey[4], encodedKey[4] - 1, encodedKey[4]).intern(), track);
		if (dialog.index >= 0) throw new IllegalStateException("Fragment already active");
		dialog.arguments = arguments;
		return dialog;
	}

	// Rebuilds an obfuscated string from the encoded key table
	private static String decodeString(int step, int padding, int length) {
		// The result has 4 - step * 3 bytes. The first byte is 115 - length * 2, and each later
		// byte subtracts the next table entry plus 4, reading from index padding + 5. new
		// String(bytes, 0) puts a zero high byte on every char.
		int size = 4 - step * 3;
		int index = padding + 4;
		byte[] data = encodedKey;
		int pos = 0;
		int value = 115 - length * 2;
		byte[] charArray = new byte[size];
		int last = size - 1;
		if (data == null) value = index + -last - 4;
		while (true) {
			index++;
			charArray[pos] = (byte) value;
			if (pos == last) return new String(charArray, 0);
			pos++;
			value = value + -data[index] - 4;
		}
	}
	
	private static final byte[] encodedKey = {124, 77, 92, -117, 0, -3, 3};
	
	private static int keySeed = 59;
}
