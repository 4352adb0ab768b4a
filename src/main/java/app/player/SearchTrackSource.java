/*
 * Searches a remote page and scrapes the result HTML into a QueueItem of Tracks. fetchSongs builds
 * the request URL from StringLookup parts and the encoded query, then blocks on a Volley request.
 * parseTrackList walks the parsed document and hands each matching element to parseTrack. Every
 * tag, id, attribute and separator used in parsing comes from decodeString, so changing any of
 * them means changing the table.
 */
package app.player;

import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Scrapes an HTML search result page into a QueueItem.
 */
public final class SearchTrackSource extends UrlSource
{

    private static final byte[] encodedBytes = {
            112, -53, 93, 106, -69, 5, 69, 16, -2, 17, 8, -2, 21, 7, 9, 22, 33, -3, 12, 9, 15, 16, -1,
            -4, 15, 9, 3, -5, 16, -6, 8, 26, 2, 10
        };

    private static int seed = 0xfb;

    private StringLookup searchEndpoint = new StringLookup();

    /**
     * Throws when either element is missing; parseTrackList catches this and skips the entry.
     */
    private static Track parseTrack(Element el) throws Exception
    {
        Track track = new Track();
        // Same value as getSourceName, so play() can find this source again through
        // UrlResolver.findByName.
        track.sourceName = decodeString(encodedBytes[22] + 1, encodedBytes[32], -encodedBytes[23]);
        byte base = encodedBytes[9];
        Element textElement = el.getElementsByTag(decodeString(base, base | 6, encodedBytes[22] + 1)).first();
        int mask = seed & 0x16;
        Element linkElement = el.getElementsByTag(decodeString(mask, mask + 5, encodedBytes[22] + 1)).first();
        if(textElement == null || linkElement == null)
        {
            throw new Exception();
        }
        String text = textElement.text();
        if(text.endsWith(decodeString(seed & 0x157, encodedBytes[22], encodedBytes[26])))
        {
            // Strips exactly four characters when the text ends with the decoded suffix; the count
            // is fixed, not taken from the suffix length.
            text = text.substring(0, text.length() - 4);
        }
        // split takes a regular expression. With two or more parts, the first is the artist and
        // the second the title, and any further parts are dropped. With one part, the whole text
        // is the title and artist stays unset.
        String[] parts = text.split(decodeString(encodedBytes[6] + 1, encodedBytes[12], encodedBytes[22] + 1));
        if(parts.length > 1)
        {
            track.artist = parts[0].trim();
            track.title = parts[1].trim();
        } else
        {
            track.title = text;
        }
        // The link attribute becomes filePath, which play uses as its Uri fallback, and keyFor
        // derives the key that play compares to spot the same track.
        track.filePath = linkElement.attr(decodeString(seed & 0xf, -encodedBytes[29], encodedBytes[26]));
        track.key = UriHelper.keyFor(track.filePath);
        return track;
    }

    private static QueueItem parseTrackList(String html) throws Exception
    {
        // The second argument is the base URI that Jsoup uses for relative links.
        Document document = Jsoup.parse(html, decodeString(30, encodedBytes[14], -encodedBytes[23]));
        if(document == null)
        {
            throw new Exception();
        }
        QueueItem trackList = new QueueItem();
        for(Element el : document.getElementsByTag(decodeString(encodedBytes[20], encodedBytes[12], encodedBytes[32])))
        {
            String id = el.id();
            int endBase = -encodedBytes[29];
            // The first element with the end id stops the scan, so no later entries are read.
            if(id.equals(decodeString(endBase, endBase | 0x11, -encodedBytes[29])))
            {
                break;
            }
            int itemBase = encodedBytes[22] + 1;
            if(id.equals(decodeString(itemBase, itemBase | 0xd, encodedBytes[10])))
            {
                try
                {
                    trackList.add(parseTrack(el));
                }
                catch(Exception e)
                {
                    // entries that cannot be parsed are skipped
                }
            }
        }
        // Empty when nothing matched, and that is not treated as an error.
        return trackList;
    }

    @Override
    public final String getSourceName()
    {
        return decodeString(encodedBytes[22] + 1, encodedBytes[32], -encodedBytes[23]);
    }

    @Override
    public final QueueItem fetchSongs(String query, int limit) throws Exception
    {
        StringLookup stringLookup = searchEndpoint;
        String prefix = StringLookup.cachedKey;
        String encodedQuery = Uri.encode(query);
        byte base = StringLookup.encodedBytes[9];
        // The URL is StringLookup's cached prefix, then Uri.encode(query), then a suffix decoded
        // from StringLookup's own table.
        String url = prefix + encodedQuery + StringLookup.decode(base, base | 0x24, StringLookup.encodedBytes[9]).intern();
        Helper networkProvider = stringLookup.requester;
        RequestFuture future = RequestFuture.newFuture();
        Request stringRequest = networkProvider.new TextRequest(url, future);
        // Sets a 10 s initial timeout, up to 5 retries and Volley's default backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The shared queue must be set up before any search; without it this fails with a clear
        // message instead of a NullPointerException.
        if(RequestQueueHolder.queue == null)
        {
            throw new IllegalStateException("RequestQueue not initialized");
        }
        RequestQueueHolder.queue.add(stringRequest);
        // Blocks the calling thread until Volley delivers a response or an error, which get wraps
        // in ExecutionException. Volley delivers results on the main thread by default, so this
        // must run on another thread.
        String response = (String)future.get();
        // An empty body is an error, not an empty result.
        if(response.length() == 0)
        {
            throw new Exception();
        }
        return parseTrackList(response);
    }

    /** Rebuilds a string from the delta-encoded byte table. */
    private static String decodeString(int valueBase, int start, int lengthBase)
    {
        byte[] table = encodedBytes;
        // The first character is 115 minus valueBase and length is lengthBase plus 1. index moves
        // before each read, so the first delta is table[start + 5]. Each next character subtracts
        // that byte and adds 8.
        int value = 115 - valueBase;
        int index = start + 4;
        int length = lengthBase + 1;
        int pos = 0;
        byte[] decoded = new byte[length];
        if(table == null)
        {
            value = index + -value + 8;
        }
        while(true)
        {
            decoded[pos] = (byte)value;
            if(++pos == length)
            {
                return new String(decoded, 0).intern();
            }
            index++;
            value = value + -table[index] + 8;
        }
    }

}
