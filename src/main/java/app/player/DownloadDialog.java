/*
 * Offers three ways to fetch a track and can remember the choice: the app's download service, an
 * external handler, or the system downloader, which is a neutral button added only from
 * Gingerbread on. show puts the track in the argument bundle and adds the fragment in a
 * transaction. onCreate reads the track and the default preferences, onCreateDialog inflates the
 * layout with the remember checkbox and the track name, and onShow evens out the button widths.
 * onClick runs the chosen action, saves its option string if the box is ticked, and dismisses.
 */
package app.player;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;


public final class DownloadDialog extends BaseFragment implements DialogInterface.OnClickListener, DialogInterface.OnShowListener {
	private Track song;
	private CheckBox rememberCheckBox;
	private TextView titleView;
	private SharedPreferences preferences;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// arguments is used without a null check, so this expects the bundle that show sets, read
		// with the same key call.
		song = arguments.getParcelable(decodeString(keySeed >>> 1, encodedKey[43], encodedKey[43] + 1));
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_download, null);
		rememberCheckBox = view.findViewById(R.id.checkRemember);
		titleView = view.findViewById(R.id.textTitle);
		// The title shows the track's lookup name, not its raw title.
		titleView.setText(song.getLookupName());
		builder.setView(view);

		builder.setPositiveButton(R.string.download, this);
		builder.setNegativeButton(R.string.download_external, this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) builder.setNeutralButton(R.string.download_android, this);

		AlertDialog dialog = builder.create();

		dialog.setOnShowListener(this);

		return dialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The checkbox is read once before the switch, and each branch saves its own option string
		// only when it is ticked.
		boolean remember = rememberCheckBox.isChecked();
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				DownloadUtils.downloadViaService(this, song);
				if (remember) saveSetting(decodeString(-encodedKey[13], encodedKey[7], encodedKey[28]));
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				DownloadUtils.openExternal(this, song);
				if (remember) saveSetting(decodeString(23, encodedKey[7], -encodedKey[5]));
				break;
			case DialogInterface.BUTTON_NEUTRAL:
				DownloadUtils.downloadViaSystem(this, song);
				if (remember) saveSetting(decodeString(encodedKey[7], encodedKey[16], encodedKey[46] - 1));
				break;
		}
		// Dismissal runs for every button, even if which matched no case.
		dismissInternal(true);
	}

	@Override
	public final void onShow(DialogInterface dialog) {
		Button button;
		LinearLayout.LayoutParams params;

		AlertDialog ad = (AlertDialog) dialog;

		// The indices run from BUTTON_POSITIVE through BUTTON_NEGATIVE to BUTTON_NEUTRAL. Equal
		// weight and up to 3 lines let long labels wrap instead of crowding one button.
		for (int i = DialogInterface.BUTTON_POSITIVE; i >= DialogInterface.BUTTON_NEUTRAL; --i) {
			button = ad.getButton(i);
			params = (LinearLayout.LayoutParams) button.getLayoutParams();
			params.weight = 1;
			params.width = LinearLayout.LayoutParams.MATCH_PARENT;
			button.setLayoutParams(params);
			button.setMaxLines(3);
		}
	}

	/**
	 * All three choices are written under one preference key, so a later save replaces the earlier
	 * one. commit writes synchronously and its result is ignored.
	 */
	private void saveSetting(String option) {
		SharedPreferences.Editor editor = preferences.edit();
		int shift = encodedKey[46] - 1;
		editor.putString(decodeString(shift, shift, encodedKey[31]), option);
		editor.commit();
	}

	public static void show(FragmentManagerRef manager, Track track) {
		DownloadDialog downloadDialog = new DownloadDialog();
		Bundle arguments = new Bundle();
		arguments.putParcelable(decodeString(keySeed >>> 1, encodedKey[43], encodedKey[43] + 1), track);
		if (downloadDialog.index >= 0) throw new IllegalStateException("Fragment already active");
		downloadDialog.arguments = arguments;
		// These fields are set before the transaction adds the fragment, so it is marked as shown
		// by this call.
		downloadDialog.dismissed = false;
		downloadDialog.shownByMe = true;
		// Adds the dialog through a fragment transaction
		FragmentTransactionRef transaction = manager.beginTransaction();
		transaction.add(downloadDialog);
		transaction.commit();
	}

	// Rebuilds an obfuscated string from the encoded key table
	private static String decodeString(int seed, int limit, int offset) {
		// The result has 21 - limit bytes. The first byte is offset + 97, and each later byte adds
		// the next table entry, reading from index 27 - seed. The interned result lets equal keys
		// share one instance.
		int index = 27 - seed;
		int c = offset + 97;
		byte[] data = encodedKey;
		int max = 21 - limit;
		int i = 0;
		byte[] result = new byte[max];

		if (data == null) {
			c += max;
			index++;
		}

		while (true) {
			result[i++] = (byte) c;

			if (i == max) {
				return new String(result, 0).intern();
			}

			c += data[index];
			index++;
		}
	}
	
	private static final byte[] encodedKey = {26, 78, -119, 54, 19, -4, -15, 13, -4, -13, 11, -4, -1, -7, 13, -10, 14, -3, -6,
		-5, 5, 6, -15, 13, -4, -13, 11, 11, 8, -9, -2, 3, -14, 3, -5, 14, -12, 13, -13, 6, -2, 13, -19, 17, 2, -13, 1};
	
	private static int keySeed = 32;
}
