/*
 * Lists the .xml files in the export directory and imports the one the user picks as favorites.
 * onCreate scans the directory once, FileAdapter copies that array into the list, and onItemClick
 * passes the chosen file to FavoritesXml.readFavorites. A success or error toast is shown before
 * the dialog closes.
 */
package app.player;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;


import java.io.File;
import java.io.FilenameFilter;

public final class ImportFavoritesDialog extends BaseFragment implements AdapterView.OnItemClickListener {
	private File[] files;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// listFiles returns null when the directory is missing or can't be read. The adapter then
		// shows an empty list.
		files = new File(AppContext.exportDirectory).listFiles(xmlFilter);
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		AppContext appContext = context;
		AlertDialog.Builder builder = new AlertDialog.Builder(appContext);

		ListView listView = new ListView(appContext);
		listView.setAdapter(new FileAdapter(appContext));
		listView.setOnItemClickListener(this);

		builder.setTitle(R.string.import_favorites);
		builder.setView(listView);

		return builder.create();
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		AppContext appContext = context;
		File file = (File) adapterView.getItemAtPosition(position);

		try {
			FavoritesXml.readFavorites(appContext, file);
			Toast.makeText(appContext, R.string.import_success, Toast.LENGTH_LONG).show();
		} catch(Exception ex) {
			Toast.makeText(appContext, R.string.import_error, Toast.LENGTH_LONG).show();
		}

		dismissInternal(false);
	}

	private static final FilenameFilter xmlFilter = new FilenameFilter() {
		@Override
		public final boolean accept(File dir, String filename) {
			// The match is case-sensitive, so a file ending in ".XML" is not listed.
			return filename.endsWith(".xml");
		}
	};

	final class FileAdapter extends ArrayAdapter<File> {

		public FileAdapter(AppContext appContext) {
			super(appContext, android.R.layout.simple_list_item_1);

			// A null array leaves the adapter empty instead of failing in the loop.
			if (files == null) return;

			for (File file : files) add(file);
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup viewGroup) {
			convertView = super.getView(position, convertView, viewGroup);

			File file = getItem(position);

			TextView text1 = convertView.findViewById(android.R.id.text1);
			String fileName = file.getName();
			// The name is cut at its last dot, so "my.list.xml" shows as "my.list". The filter
			// makes sure a dot is present.
			text1.setText(fileName.substring(0, fileName.lastIndexOf('.')));

			return convertView;
		}
	}
}
