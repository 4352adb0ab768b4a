/*
 * Searches a service that returns tracks together with their direct file paths. fetchSongs
 * URL-encodes the keywords with a decoded charset name, caps the limit at 100, fills
 * ListSearchClient.urlFormat, and blocks on a Volley request sent through the shared queue.
 * parseResults reads the array inside the reply object and builds one Track per valid entry. Each
 * track's filePath is set from the reply, so a later link lookup can use it directly. JSON field
 * names come from this class's decode, and the source name is decoded once when the class loads.
 */
package app.player;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ListSearchApi extends UrlSource {
    private ListSearchClient client = new ListSearchClient();
    private static final byte[] encodedBytes = {17, -37, 33, -97, 3, 3, -7, -4, -7, 0, 13, -5, -7, 9, -7, 13, -12, 17, 2, -11, 10, 1, -2, -17, 2, 8, -2, -17, 2, 8, 8};
    private static int seed = 172;
    private static String sourceName;
    static {
        // Runs after encodedBytes is initialized because that field is declared first, which
        // decode depends on.
        sourceName = decode(encodedBytes[4], encodedBytes[4] | 12, (encodedBytes[4] | 12) + 4);
    }

    private static QueueItem parseResults(JSONObject json) throws JSONException {
        QueueItem items = new QueueItem();
        // A missing or non-array field throws JSONException out to fetchSongs, while errors within
        // a single entry are skipped in the loop below.
        JSONArray json_entries = json.getJSONArray(decode(-encodedBytes[7], 19, encodedBytes[9]));

        for (int i = 0; i < json_entries.length(); i++) {
            try {
                JSONObject json_entry = json_entries.getJSONObject(i);
                Track t = new Track();
                t.artist = json_entry.getString(decode(-encodedBytes[7], encodedBytes[9], encodedBytes[13]));
                t.duration = json_entry.getInt(decode(-encodedBytes[7],
                    -encodedBytes[19], (-encodedBytes[19]) + 3));
                t.key = json_entry.getString(decode(encodedBytes[9], encodedBytes[25], encodedBytes[25] | 7));
                t.title = json_entry.getString(decode(encodedBytes[4], encodedBytes[4] | 16, -encodedBytes[7]));
                t.filePath = json_entry.getString(decode(encodedBytes[18], -encodedBytes[11], 22));
                t.sourceName = sourceName;
                items.add(t);
            } catch (Exception e) {
                continue;
            }
        }

        return items;
    }

    @Override
    public String getSourceName() {
        return sourceName;
    }

    @Override
    public QueueItem fetchSongs(String keywords, int limit)
            throws UnsupportedEncodingException, InterruptedException,
            ExecutionException, JSONException {
        ListSearchClient listSearchClient = client;
        // URLEncoder.encode throws UnsupportedEncodingException if the decoded charset name is not
        // supported.
        String encodedKeywords = URLEncoder.encode(keywords, ListSearchClient.decode(ListSearchClient.encodedData[9], -ListSearchClient.encodedData[4], ListSearchClient.encodedData[4]).intern());
        // A limit of 250 becomes 100, and 30 stays 30. Zero or negative values pass through
        // unchanged.
        int cappedLimit = Math.min(limit, 100);
        // The arguments go in the order keywords, then limit, which must match the placeholders in
        // ListSearchClient.urlFormat.
        String url = String.format(ListSearchClient.urlFormat, encodedKeywords, cappedLimit);
        Helper helper = listSearchClient.requestBuilder;
        RequestFuture future = RequestFuture.newFuture();
        Request request = helper.new TextRequest(url, future);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (RequestQueueHolder.queue == null) {
            throw new IllegalStateException("RequestQueue not initialized");
        }
        RequestQueueHolder.queue.add(request);
        // Blocks until Volley delivers the reply or fails, and a failure is thrown as
        // ExecutionException.
        String response = (String) future.get();
        JSONObject json = new JSONObject(response);
        return parseResults(json);
    }

    // Decodes an obfuscated string from the byte table.
    private static String decode(int lengthKey, int valueKey, int indexKey) {
        byte[] data = encodedBytes;
        int length = lengthKey + 2;
        int index = 25 - indexKey;
        int pos = 0;
        int value = valueKey + 97;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value += index;
        }
        while (true) {
            index++;
            out[pos] = (byte) value;
            if (pos++ == last) {
                return new String(out, 0).intern();
            }
            value += data[index];
        }
    }
}
