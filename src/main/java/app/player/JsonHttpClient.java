/*
 * Sends GET requests through Volley and parses the replies as JSON, for HtmlSearchApi. The search
 * and stream endpoint strings are decoded when the class loads. post appends a decoded separator
 * and the joined, URI-encoded parameters to the endpoint, queues a text request on
 * RequestQueueHolder's shared queue, and blocks for the reply. RequestThread runs post on its own
 * thread and passes the result, or null on any failure, to a JsonCallback. The byte table, seed
 * and decode are package-visible so that HtmlSearchApi builds its parameter names and values here.
 */
package app.player;

import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonHttpClient {
    private Helper requestBuilder = new Helper();
    static String searchEndpoint;
    static String streamEndpoint;
    static final byte[] encodedBytes = {105, 52, 61, 127, 3, 3, -10, -4, -7, 16, -24, 14, -7, 1, 16, -14, 9, 5, -21, -13, -1, 3, 53, 10, -1, -63, -3, 12, -8, -4, 6, 1, -2, -11, 63, -62, -11, 13, -9, -7, 70, -54, -13, 1, 61, -64, 8, -19, 71, -51, -16, -1, 64, -59, 57, -69, 13, 3, -18, 14, -6, 57, -67, 7, -9, 2, -1, 6, -19, 10, -13, -1, 3, 53, 10, -1, -70, 1, 16, -3, -9, 5, -14, 14, -2, -11, 63, -62, -11, 13, -9, -7, 70, -54, -13, 1, 61, -59, 57, -11, 8, 14, -7, 1, -15, 9, -18, 20, -3, -1, -3, -12, -5, 38, -36, 60, 2, -20, 18, 5, -21, 1, 7, -4, 13, 6, 4};
    static int seed = 178;
    static {
        // This static block comes after encodedBytes is declared, so the table is set before
        // decode reads it.
        JsonHttpClient.searchEndpoint = decode(encodedBytes[0] + 1, encodedBytes[13] - 1, (encodedBytes[13] - 1) | 66);
        JsonHttpClient.streamEndpoint = decode(55, 17, 66);
    }

    final JSONObject post(String endpoint, ParamMap params) throws InterruptedException, ExecutionException, JSONException {
        StringBuilder sb = new StringBuilder();
        sb.append(endpoint);
        sb.append(decode(-encodedBytes[10], 46, 25));
        String paramStr = params.join(decode(encodedBytes[54] + 1, 46, encodedBytes[13] - 1));
        // Characters in the decoded allow-list are left unencoded by Uri.encode, so the separators
        // between the joined parameters survive while the values are escaped.
        sb.append(Uri.encode(paramStr, decode(115, 45, encodedBytes[13] - 1)));

        Helper helper = requestBuilder;
        RequestFuture future = RequestFuture.newFuture();
        Request request = helper.new TextRequest(sb.toString(), future);
        // The first timeout is 10000 ms with up to 5 retries. Volley grows the timeout by timeout
        // times the default multiplier (1) on each retry, so it doubles: 10, 20, 40, 80, 160 and
        // 320 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // RequestQueueHolder.queue must be set before any request is made, or this throws.
        if (RequestQueueHolder.queue == null) {
            throw new IllegalStateException("RequestQueue not initialized");
        }
        RequestQueueHolder.queue.add(request);
        // get() has no timeout, so it waits until Volley reports success or gives up after its
        // retries, and a failure comes back as ExecutionException.
        String result = (String) future.get();
        return new JSONObject(result);
    }

    final class RequestThread extends Thread {
        private String url;
        private ParamMap params;
        private JsonCallback callback;

        public RequestThread(String url, ParamMap params, HtmlSearchApi.StreamCallback callback) {
            this.url = url;
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            JSONObject result = null;

            try {
                // Every exception, including an interruption, is swallowed, so the callback gets
                // null on failure.
                result = post(url, params);
            } catch (Exception e) {
            }

            if (callback != null) {
                callback.onResult(result);
            }
        }
    }

    public interface JsonCallback {
        void onResult(JSONObject result);
    }

    // Decodes an obfuscated string from the byte table.
    static String decode(int indexKey, int lengthKey, int valueKey) {
        byte[] data = encodedBytes;
        int index = 124 - indexKey;
        int pos = 0;
        int value = valueKey + 38;
        int length = 47 - lengthKey;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = index + -value - 1;
        }
        while (true) {
            index++;
            out[pos] = (byte) value;
            if (pos++ == last) {
                return new String(out, 0).intern();
            }
            value = value + -data[index] - 1;
        }
    }
}
