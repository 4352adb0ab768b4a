/*
 * Searches a JSON web service for tracks and resolves their stream links. fetchSongs builds a
 * ParamMap whose keys and fixed values come from JsonHttpClient.decode, plus the limit and the
 * keywords. It posts the map to the search endpoint, blocks for the reply, and turns the returned
 * array into a QueueItem with parseResults. resolveLink returns a stored filePath at once, or else
 * starts a JsonHttpClient.RequestThread against the stream endpoint. That thread's StreamCallback
 * reads the "url" field and passes it, or null, to the listener. JSON field names and the source
 * name come from this class's own decode over its byte table.
 */
package app.player;

import android.net.Uri;
import android.text.Html;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HtmlSearchApi extends TrackSource {
    /**
     * One client serves both the search post and the stream-link request threads.
     */
    private JsonHttpClient client = new JsonHttpClient();
    private static final byte[] encodedBytes = {21, -59, 95, -48, -9, 16, -13, -13, 2, -10, 5, -9, 7, -9, 11, -14, 1, 1, -9, 7, -15, 10, -10, 8, -16, 6, 4};
    private static int seed = 31;

    /**
     * Each entry that throws, for example because a key is missing or has the wrong type, is
     * skipped on its own, so the returned queue can be shorter than the array or even empty.
     */
    private static QueueItem parseResults(JSONArray json_entries) {
        QueueItem items = new QueueItem();

        for (int i = 0; i < json_entries.length(); i++) {
            try {
                JSONObject json_entry = json_entries.getJSONObject(i);
                Track t = new Track();
                // Html.fromHtml turns markup and entities in the field into plain text before it
                // is split.
                String tags = Html.fromHtml(json_entry.getString(decode(encodedBytes[8], encodedBytes[12], 57))).toString();
                // Only non-empty text is lowercased and normalized. An empty value splits into one
                // empty part, giving a null artist and an empty title.
                if (tags != null && tags.length() != 0) {
                    tags = TextNormalizer.normalize(tags.toLowerCase());
                }

                // String.split treats the decoded separator as a regular expression, not as a
                // literal string.
                String[] partsArray = tags.split(decode(-encodedBytes[4], encodedBytes[5], encodedBytes[16] - 1));
                // With two or more parts, the first is the artist and the second the title, and
                // any later parts are dropped. With one part, the artist is null and the title
                // holds the whole untrimmed text.
                t.artist = partsArray.length > 1 ? partsArray[0].trim() : null;
                t.title = partsArray.length > 1 ? partsArray[1].trim() : tags;
                // The key is later sent back by resolveLink to request this track's stream URL.
                t.key = json_entry.getString(decode(encodedBytes[25], seed & 115, -encodedBytes[1]));
                t.duration = json_entry.getInt(decode(encodedBytes[16] - 1, encodedBytes[5], 71));
                // Same expression as getSourceName, so every track carries the value that
                // getSourceName reports.
                t.sourceName = decode(encodedBytes[10], encodedBytes[10] - 5, (encodedBytes[10] - 5) | 62);

                items.add(t);
            } catch (Exception e) {
            }
        }

        return items;
    }

    @Override
    public String getSourceName() {
        return decode(encodedBytes[10], encodedBytes[10] - 5, (encodedBytes[10] - 5) | 62);
    }

    @Override
    public QueueItem fetchSongs(String keywords, int limit) throws Exception {
        JsonHttpClient jsonHttpClient = client;
        ParamMap paramMap = new ParamMap();
        // The limit is sent as a decimal string and is not capped here, unlike the URL-based
        // sources.
        paramMap.put(JsonHttpClient.decode(-JsonHttpClient.encodedBytes[10], JsonHttpClient.encodedBytes[113] + 1, 74), String.valueOf(limit));
        paramMap.put(JsonHttpClient.decode(114, 43, 74), JsonHttpClient.decode(-JsonHttpClient.encodedBytes[10], 46, -JsonHttpClient.encodedBytes[33]));
        paramMap.put(
            JsonHttpClient.decode(26, JsonHttpClient.seed >>> 2, JsonHttpClient.encodedBytes[2]),
            JsonHttpClient.decode(JsonHttpClient.encodedBytes[115], JsonHttpClient.encodedBytes[115] & 239, JsonHttpClient.encodedBytes[37]));
        paramMap.put(JsonHttpClient.decode(111, 43, 76), JsonHttpClient.decode(-JsonHttpClient.encodedBytes[10], 46, -JsonHttpClient.encodedBytes[33]));
        paramMap.put(JsonHttpClient.decode(JsonHttpClient.encodedBytes[30], 40, -JsonHttpClient.encodedBytes[55]),
            keywords);
        // post blocks the calling thread until the request succeeds or its retries run out, and
        // Volley failures surface as ExecutionException.
        JSONObject json = jsonHttpClient.post(JsonHttpClient.searchEndpoint, paramMap);
        JSONArray json_entries = json.getJSONArray(JsonHttpClient.decode(JsonHttpClient.encodedBytes[16], JsonHttpClient.encodedBytes[16] | 34, -JsonHttpClient.encodedBytes[35]));
        // An empty result array is thrown as a bare Exception, so callers see "no results" as a
        // failure. A non-empty array whose entries all fail to parse still returns an empty queue.
        if (json_entries.length() == 0) {
            throw new Exception();
        } else {
            return parseResults(json_entries);
        }
    }

    @Override
    public void resolveLink(Track item, UriListener callback) {
        // If cached, return URI immediately
        Uri link;
        // Uri.parse does not return null, so any non-null filePath, even an empty one, is returned
        // directly and no request is made.
        if (item.filePath == null) {
            link = null;
        } else {
            link = Uri.parse(item.filePath);
        }

        if (link != null) {
            callback.onUriReady(item, link);
            return;
        }

        // Otherwise request the stream URL on a background thread
        StreamCallback requestCallback = new StreamCallback(item, callback);
        JsonHttpClient jsonHttpClient = client;
        String id = item.key;
        ParamMap paramMap = new ParamMap();
        paramMap.put(JsonHttpClient.decode(JsonHttpClient.encodedBytes[118] - 1, JsonHttpClient.encodedBytes[113], -JsonHttpClient.encodedBytes[53]), JsonHttpClient.decode(-JsonHttpClient.encodedBytes[10], 46, -JsonHttpClient.encodedBytes[33]));
        paramMap.put(JsonHttpClient.decode(26, JsonHttpClient.seed >>> 2, JsonHttpClient.encodedBytes[2]), JsonHttpClient.decode(26, 46, JsonHttpClient.encodedBytes[37]));
        paramMap.put(JsonHttpClient.decode(JsonHttpClient.encodedBytes[13] - 1, (JsonHttpClient.encodedBytes[13] - 1) | 44, 74), JsonHttpClient.decode(-JsonHttpClient.encodedBytes[10], 46, JsonHttpClient.encodedBytes[9]));
        // The track key is sent as is here, and on the next line it is sent again with a decoded
        // suffix appended, percent-encoded by UriHelper.encode.
        paramMap.put(JsonHttpClient.decode((JsonHttpClient.encodedBytes[54] + 1), 43, 66), id);
        paramMap.put(JsonHttpClient.decode(108, 44, -JsonHttpClient.encodedBytes[55]), UriHelper.encode(id + JsonHttpClient.decode(121, 40, -JsonHttpClient.encodedBytes[55])));
        // The request runs on its own thread, so the listener is called on that background thread,
        // not on the main thread.
        jsonHttpClient.new RequestThread(JsonHttpClient.streamEndpoint, paramMap, requestCallback).start();
    }

    /**
     * Keeps the track and its listener together until the stream request finishes. onResult
     * receives null when the request failed.
     */
    final class StreamCallback implements JsonHttpClient.JsonCallback {
        private Track item;
        private UriListener listener;

        public StreamCallback(Track item, UriListener listener) {
            this.item = item;
            this.listener = listener;
        }

        @Override
        public void onResult(JSONObject result) {
            Uri uri = null;

            try {
                // A failed request (null result) or a missing or non-string "url" leaves uri null,
                // and the listener is still called with null so the caller learns of the failure.
                String uriStr = result == null ? null : result.getString("url");
                uri = uriStr == null ? null : Uri.parse(uriStr);
            } catch (Exception e) {
            }

            if (listener != null) {
                listener.onUriReady(item, uri);
            }
        }
    }

    // Decodes an obfuscated string from the byte table.
    private static String decode(int lengthKey, int indexKey, int valueKey) {
        // Builds 10 - lengthKey bytes. The first byte is valueKey + 45, and each later byte is the
        // previous one plus data[index] plus 2, reading from 23 - indexKey onward. For example,
        // lengthKey 3 gives 7 bytes from 6 table reads. With lengthKey 10 or more the array is
        // empty or negative in size, and the method throws.
        int pos = 0;
        int value = valueKey + 45;
        int length = 10 - lengthKey;
        int index = 23 - indexKey;
        byte[] data = encodedBytes;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            index++;
            value = last + value + 2;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                // The two-argument String constructor maps each byte to a char in the range 0 to
                // 255. intern lets repeated decodes of the same key share one String.
                return new String(out, 0).intern();
            }
            pos++;
            byte step = data[index];
            index++;
            value = value + step + 2;
        }
    }
}
