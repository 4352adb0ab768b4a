package app.player;

import android.net.Uri;

import java.util.ArrayList;

/**
 * Source of music tracks
 */
public abstract class TrackSource
{
	/**
	 * Create the source
	 */
	public TrackSource() {}
	
	/**
	 * Read fields of a track from params
	 *
	 * @param track the track to fill
	 * @param paramMap the params to read
	 */
	public void readParams(Track track, ParamMap paramMap) {}
	
	/**
	 * Get the name of this source
	 *
	 * @return the source name
	 */
	public abstract String getSourceName();
	
	/**
	 * Retrieve a list of tracks matching a given search query
	 * @param query the search query
	 * @param limit the requested number of tracks
	 *
	 * @return a selection of matching tracks
	 *
	 * @throws Exception if the query fails
	 */
	public abstract QueueItem fetchSongs(String query, int limit) throws Exception;
	
	/**
	 * Resolve the link of a track and pass it to the callback
	 *
	 * @param track the track to resolve
	 * @param callback the callback to handle the resolved link
	 */
	public void resolveLink(Track track, UriListener callback)
	{
		// A track without a path yields a null Uri. The callback is called in every case, before
		// this method returns.
		callback.onUriReady(track, track.filePath == null ? null : Uri.parse(track.filePath));
	}
	
	/**
	 * Retrieve additional items of this source
	 *
	 * @return the added items, none by default
	 */
	public ArrayList getExtraItems()
	{
		// Callers must accept null, which means the source has no extra items.
		return null;
	}
	
	/**
	 * Write fields of a track to params
	 *
	 * @param track the track to write
	 * @param paramMap the params to write to
	 */
	public void writeParams(Track track, ParamMap paramMap) {}
}
