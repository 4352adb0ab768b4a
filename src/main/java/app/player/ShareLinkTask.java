/*
 * Builds and reads share links for tracks. linkFor puts a track's common fields and its source's
 * own params into a ParamMap and joins them into a Uri fragment, and trackFor rebuilds a Track
 * from such a map. startShare runs linkFor on the thread pool, and onPostExecute passes the text
 * to a share chooser.
 */
package app.player;

import android.content.Intent;
import android.net.Uri;

/**
 * Shares a link to a track. The link's fragment holds the track's params: its source, its fields
 * and what the source writes (UrlSource keeps the path encrypted by SecretCipher). ResolveLinkTask
 * reads such a link back.
 */
public final class ShareLinkTask extends FragmentTask<Track, Void, String>
{
	/**
	 * Param names used by both linkFor and trackFor; renaming one breaks links that were already
	 * shared.
	 */
	static final String PARAM_SOURCE = "source";
	static final String PARAM_KEY = "key";
	static final String PARAM_ARTIST = "artist";
	static final String PARAM_TITLE = "title";
	static final String PARAM_DURATION = "duration";
	
	public ShareLinkTask(BaseFragment fragment)
	{
		super(fragment);
	}
	
	/**
	 * Build the link of the track off the main thread, then offer it to the apps that share text
	 */
	public static void startShare(BaseFragment fragment, Track track)
	{
		new ShareLinkTask(fragment).executeOnExecutor(THREAD_POOL_EXECUTOR, track);
	}
	
	/**
	 * The link of a track: this app's scheme, with the params as its fragment
	 */
	static Uri linkFor(Track track) throws Exception
	{
		ParamMap params = new ParamMap();
		
		params.put(PARAM_SOURCE, track.sourceName);
		params.put(PARAM_KEY, track.key);
		params.put(PARAM_ARTIST, track.artist);
		params.put(PARAM_TITLE, track.title);
		// An unknown duration of -1 is written as "-1", and trackFor parses it back unchanged.
		params.put(PARAM_DURATION, String.valueOf(track.duration));
		
		// The source must exist, as the link is of no use otherwise.
		UrlResolver.findByName(track.sourceName).writeParams(track, params);
		
		// The join separator comes from ParamMap.decodeSeparator, and whatever reads the link must
		// split on the same string.
		return new Uri.Builder().scheme(AppContext.packageName).authority("track")
				.fragment(params.join(ParamMap.decodeSeparator(0, 0, 0).intern())).build();
	}
	
	/**
	 * The track a link's params describe
	 */
	static Track trackFor(ParamMap params) throws Exception
	{
		Track track = new Track();
		
		track.sourceName = params.get(PARAM_SOURCE);
		track.key = params.get(PARAM_KEY);
		track.artist = params.get(PARAM_ARTIST);
		track.title = params.get(PARAM_TITLE);
		// A missing duration falls back to -1, the Track default. A non-numeric value throws
		// NumberFormatException to the caller.
		track.duration = Integer.parseInt(TextUtil.orDefault(params.get(PARAM_DURATION), "-1"));
		
		// Runs after the common fields are set, so the source sees sourceName and key already
		// filled.
		UrlResolver.findByName(track.sourceName).readParams(track, params);
		
		return track;
	}
	
	@Override
	protected String doInBackground(Track... tracks)
	{
		try
		{
			// Any failure while building the link gives null, which onPostExecute treats as
			// nothing to share.
			return linkFor(tracks[0]).toString();
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	@Override
	protected void onPostExecute(String link)
	{
		AppContext activity = fragment.activity;
		
		// Nothing is shared when the link could not be made or the page has gone.
		if (link == null || activity == null)
			return;
		
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, link);
		
		activity.startActivity(Intent.createChooser(intent, activity.getText(R.string.select_app)));
	}
}
