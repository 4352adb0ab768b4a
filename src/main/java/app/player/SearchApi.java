/*
 * Searches a URL-based service whose format string and request helper come from UrlConfig.
 * fetchSongs URL-encodes the keywords with a charset name decoded by UrlConfig.decode, caps the
 * limit at 200, and blocks on a Volley request through the shared queue. It then takes the result
 * array out of the reply object and passes it to parseResults, which builds Tracks that carry
 * their file paths. Field names and the source name are decoded from this class's table on each
 * call rather than cached.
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

public final class SearchApi extends UrlSource {
    private UrlConfig config = new UrlConfig();
    private static final byte[] encodedBytes = {116, 103, -81, -20, 13, -14, -2, 9, -8, 1, -20, 17, -5, -6, 11, -11, -8, 9, 2, -3, 14, -3, -17, -2, 11, -10, -1, 21, -15, 13, -12, 8, 9, -12, 8, -9, 10, -11, 5, 13, -12, 8, -17, 3, 17, -19, 11, -6, 1};
    private static int seed = 248;

    /**
     * An entry that throws while being read is skipped, so a bad entry drops only itself.
     */
    private static QueueItem parseResults(JSONArray json_entries) {
        QueueItem items = new QueueItem();

        for (int i = 0; i < json_entries.length(); i++) {
            try {
                JSONObject json_entry = json_entries.getJSONObject(i);
                Track t = new Track();
                t.key = json_entry.getString(decode(encodedBytes[14], 34, encodedBytes[31]));
                t.artist = json_entry.getString(decode(encodedBytes[18], encodedBytes[18] | 16, encodedBytes[9] - 1));
                t.title = json_entry.getString(decode(encodedBytes[7], 35, encodedBytes[4]));
                t.filePath = json_entry.getString(decode(encodedBytes[9] - 1, -encodedBytes[13], encodedBytes[9] - 1));
                t.duration = json_entry.getInt(decode(encodedBytes[38], 38, encodedBytes[43]));
                t.sourceName = decode(-encodedBytes[13], 28, encodedBytes[7]);

                items.add(t);
            } catch (Exception e) {
            }
        }

        return items;
    }

    @Override
    public String getSourceName() {
        return decode(-encodedBytes[13], 28, encodedBytes[7]);
    }

    @Override
    public QueueItem fetchSongs(String keywords, int limit)
            throws UnsupportedEncodingException, InterruptedException,
            ExecutionException, JSONException {
        UrlConfig urlConfig = config;
        String encodedKeywords = URLEncoder.encode(keywords, UrlConfig.decode(UrlConfig.encodedData[4], -UrlConfig.encodedData[60], UrlConfig.encodedData[90]).intern());
        // A limit of 500 becomes 200, and 50 stays 50.
        int cappedLimit = Math.min(limit, 200);
        // The arguments go in the order limit, then keywords, the reverse of ListSearchApi, and
        // must match UrlConfig.searchUrlFormat.
        String url = String.format(UrlConfig.searchUrlFormat, cappedLimit, encodedKeywords);
        Helper helper = urlConfig.requestBuilder;
        RequestFuture future = RequestFuture.newFuture();
        Request request = helper.new TextRequest(url, future);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (RequestQueueHolder.queue == null) {
            throw new IllegalStateException("RequestQueue not initialized");
        }
        RequestQueueHolder.queue.add(request);
        String response = (String) future.get();
        JSONObject json = new JSONObject(response);
        // A missing array throws JSONException. An empty array yields an empty queue, unlike
        // HtmlSearchApi, which throws.
        JSONArray json_entries = json.getJSONArray(decode(-encodedBytes[13], encodedBytes[9] - 1, encodedBytes[11]));
        return parseResults(json_entries);
    }

    // Decodes an obfuscated string from the byte table.
    private static String decode(int lengthKey, int indexKey, int valueKey) {
        int length = 13 - lengthKey;
        int value = valueKey + 97;
        byte[] data = encodedBytes;
        int index = indexKey + 4;
        int pos = 0;
        byte[] out = new byte[length];
        if (data == null) {
            value += -index;
            index++;
        }
        while (true) {
            out[pos++] = (byte) value;
            if (pos == length) {
                return new String(out, 0).intern();
            }
            value += -data[index];
            index++;
        }
    }
}
