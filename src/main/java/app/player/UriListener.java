/*
 * Callback that receives a track together with the URI of its data once that URI is available.
 */
package app.player;

import android.net.Uri;

public interface UriListener {
    void onUriReady(Track item, Uri dataUri);
}
