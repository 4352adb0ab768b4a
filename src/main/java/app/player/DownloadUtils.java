/*
 * Handles one track in one of three ways: the in-app download service, the system DownloadManager
 * or an external player chooser. It also sends pause, resume and cancel commands to
 * DownloadService. Every entry point builds a DownloadResultHandler and passes it to
 * resolveAndProcess, which asks the UrlResolver named by the track for a link or falls back to the
 * track's stored path. Each handler's processItem acts on that URI and returns false when it is
 * null. Action, extra, preference key and mode strings all come from decodeString.
 */
package app.player;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.Toast;


import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class DownloadUtils {
    /**
     * Must stay declared above the static String fields: static initializers run in textual order,
     * and decoding ACTION_CANCEL_ALL and the others reads this array, which would still be null
     * otherwise.
     */
    private static final byte[] encodedStrings = {110, -30, -20, -47, 20, -3, -14, 14, -3, -12, 12, 13, -1, -62, 63, 4, 9, -10,
            -6, 18, -16, 8, -61, 55, 9, -61, 52, 3, 18, -10, 7, 0, -63, 37, -12, 15, 3, -7, -7, 13, -1, -62, 63, 4, 9,
            -10, -6, 18, -16, 8, -61, 55, 9, -61, 52, 3, 18, -10, 7, 0, -63, 22, -1, 14, -10, 3, 8, 14, -9, 15, -2, -5,
            -4, -4, 13, -1, -62, 63, 4, 9, -10, -6, 18, -16, 8, -61, 55, 9, -61, 52, 3, 18, -10, 7, 0, -63, 22, -1, 14,
            -10, 3, 8, 20, -29, 12, 1, 6, 7, -14, 14, -3, -12, 12, 13, -1, -62, 63, 4, 9, -10, -6, 18, -16, 8, -61, 55,
            9, -61, 52, 3, 18, -10, 7, 0, -63, 35, -14, 21, -1, -13, 3, -2, -1, 4, 5, 12, 9, -8, -1, 4, -13, 4, -4, 15,
            -11, 14, -12, 7, -1, 14, -18, 18, 3, -12, 2};
    private static int key = 193;
    // The download service tells its actions apart by these, and reads the task id from EXTRA_ID.
    static final String ACTION_CANCEL_ALL = decodeString(encodedStrings[164], encodedStrings[164] | 0x44, 31);
    static final String ACTION_PAUSE = decodeString(encodedStrings[164], encodedStrings[135], 27);
    static final String ACTION_RESUME = decodeString(encodedStrings[164], encodedStrings[0] - 1, 26);
    static final String ACTION_CANCEL = decodeString(encodedStrings[164], encodedStrings[30], 27);
    static final String EXTRA_ID = decodeString(encodedStrings[21], 69, encodedStrings[31]);
    
    /**
     * The mode checks are four independent ifs, so a stored value that matches none of them does
     * nothing at all.
     */
    public static void downloadTrack(BaseFragment activityHost, Track track) {
        FragmentManagerRef fragmentManagerRef = activityHost.fragmentManager;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activityHost.activity);
        // The default value is the same decoded string tested on the next line, so with no saved
        // preference the user gets DownloadDialog to choose.
        String mode = preferences.getString(decodeString(encodedStrings[27], 141, encodedStrings[4] - 1),
                decodeString(encodedStrings[35], 136, encodedStrings[15]));
        if (mode.equals(decodeString(encodedStrings[35], 136, encodedStrings[15]))) {
            DownloadDialog.show(fragmentManagerRef, track);
        }
        if (mode.equals(decodeString(encodedStrings[21], 102, encodedStrings[106]))) {
            AppContext appContext = activityHost.activity;
            resolveAndProcess(track, new ServiceDownloadHandler(appContext));
        }
        if (mode.equals(decodeString(encodedStrings[15], encodedStrings[31], encodedStrings[106]))) {
            AppContext appContext = activityHost.activity;
            resolveAndProcess(track, new ExternalPlayerHandler(appContext));
        }
        if (mode.equals(decodeString(encodedStrings[31], encodedStrings[14], encodedStrings[144]))) {
            AppContext appContext = activityHost.activity;
            resolveAndProcess(track, new SystemDownloadHandler(appContext));
        }
    }
    
    /**
     * These three skip the preference and pick the handler directly, taking the context from the
     * dialog's activity.
     */
    public static void openExternal(DownloadDialog dialog, Track track) {
        AppContext appContext = dialog.activity;
        resolveAndProcess(track, new ExternalPlayerHandler(appContext));
    }
    
    public static void downloadViaService(DownloadDialog dialog, Track track) {
        AppContext appContext = dialog.activity;
        resolveAndProcess(track, new ServiceDownloadHandler(appContext));
    }
    
    public static void downloadViaSystem(DownloadDialog dialog, Track track) {
        AppContext appContext = dialog.activity;
        resolveAndProcess(track, new SystemDownloadHandler(appContext));
    }
    
    /**
     * Commands reach DownloadService as explicit intents through startService; only the action
     * string tells them apart, and cancel-all carries no id.
     */
    public static void cancelAllDownloads(AppContext appContext) {
        Intent intent = new Intent(ACTION_CANCEL_ALL);
        intent.setClass(appContext, DownloadService.class);
        appContext.startService(intent);
    }
    
    public static void pauseDownload(AppContext appContext, int id) {
        Intent intent = new Intent(ACTION_PAUSE);
        intent.setClass(appContext, DownloadService.class);
        intent.putExtra(EXTRA_ID, id);
        appContext.startService(intent);
    }
    
    public static void resumeDownload(AppContext appContext, int id) {
        Intent intent = new Intent(ACTION_RESUME);
        intent.setClass(appContext, DownloadService.class);
        intent.putExtra(EXTRA_ID, id);
        appContext.startService(intent);
    }
    
    public static void cancelDownload(AppContext appContext, int id) {
        Intent intent = new Intent(ACTION_CANCEL);
        intent.setClass(appContext, DownloadService.class);
        intent.putExtra(EXTRA_ID, id);
        appContext.startService(intent);
    }
    
    /**
     * A missing file is not an error: the file is deleted only if it exists, and
     * MediaStoreHelper.delete is called either way.
     */
    public static void deleteTrackFile(AppContext appContext, Track track) {
        String filePath = track.getFilePath();
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        
        MediaStoreHelper.delete(appContext, track);
    }
    
    /**
     * Queues the URI with the system DownloadManager, writing directly to the track's file path
     * and copying every track header onto the request.
     */
    static final class SystemDownloadHandler extends DownloadResultHandler {
        public SystemDownloadHandler(AppContext appContextRef) {
            super(appContextRef);
        }
        
        @Override
        public final boolean processItem(Context context, Track track, Uri uri) {
            boolean success = false;
            if (uri != null) {
                DownloadManager manager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
                String destPath = track.getFilePath();
                File destFile = new File(destPath);
                Map headers = track.getHeaders();
                DownloadManager.Request request = new DownloadManager.Request(uri);
                Uri destUri = Uri.fromFile(destFile);
                request.setDestinationUri(destUri);
                // allowScanningByMediaScanner exists only from Honeycomb on, so older devices
                // enqueue without asking the media scanner to index the finished file.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    request.allowScanningByMediaScanner();
                }
                
                // The header map is raw, so keys and values are cast to String; a non-String entry
                // would throw ClassCastException before anything is enqueued.
                Set headerKeys = headers.keySet();
                Iterator keyIterator = headerKeys.iterator();
                while (keyIterator.hasNext()) {
                    String headerKey = (String)keyIterator.next();
                    String headerValue = (String)headers.get(headerKey);
                    request.addRequestHeader(headerKey, headerValue);
                }
                
                manager.enqueue(request);
                // Success here means queued, not downloaded: enqueue returns at once and leaves
                // the work to DownloadManager.
                success = true;
            }
            return success;
        }
    }
    
    /**
     * Packs the URI, file name, directory, headers and lookup name into a DownloadRequest and
     * sends it to DownloadService under ACTION_ADD.
     */
    static final class ServiceDownloadHandler extends DownloadResultHandler {
        public ServiceDownloadHandler(AppContext appContextRef) {
            super(appContextRef);
        }
        
        @Override
        public final boolean processItem(Context context, Track track, Uri uri) {
            boolean success = false;
            if (uri != null) {
                DownloadRequest request = new DownloadRequest(uri);
                String filePath = track.getFilePath();
                File file = new File(filePath);
                // The destination path is split in two: /music/a.mp3 gives fileName a.mp3 and,
                // below, directory /music; a bare name like a.mp3 gives a null directory.
                request.fileName = file.getName();
                Map headers = track.getHeaders();
                request.headers.clear();
                request.headers.putAll(headers);
                request.lookupName = track.getLookupName();
                request.directory = file.getParent();
                Intent intent = new Intent(BaseDownloadService.ACTION_ADD);
                intent.setClass(context, DownloadService.class);
                intent.putExtra(BaseDownloadService.EXTRA_REQUEST, request);
                context.startService(intent);
                success = true;
            }
            return success;
        }
    }
    
    static final class ExternalPlayerHandler extends DownloadResultHandler {
        public ExternalPlayerHandler(AppContext appContextRef) {
            super(appContextRef);
        }
        
        @Override
        public final boolean processItem(Context context, Track track, Uri uri) {
            boolean success = false;
            if (uri != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String mimeType = "audio/*";
                intent.setDataAndType(uri, mimeType);
                CharSequence title = context.getText(R.string.select_app);
                Intent chooser = Intent.createChooser(intent, title);
                context.startActivity(chooser);
                success = true;
            }
            return success;
        }
    }
    
    /**
     * Base for the three handlers; onResult reports the outcome with a long toast,
     * download_background when processed and download_error otherwise.
     */
    abstract static class DownloadResultHandler extends AsyncUriTask {
        public DownloadResultHandler(AppContext appContext) {
            super(appContext);
        }
        
        @Override
        public final void onResult(boolean processed) {
            Context context = contextRef.get();
            // If contextRef no longer yields a context, the result is dropped and no toast is
            // shown.
            if (context == null) {
                return;
            }
            
            Context activity = contextRef.get();
            Toast message = null;
            int duration = Toast.LENGTH_LONG;
            if (processed) {
                message = Toast.makeText(activity, R.string.download_background, duration);
            } else {
                message = Toast.makeText(activity, R.string.download_error, duration);
            }
            message.show();
        }
    }
    
    /**
     * Any exception leads to the stored path: a null sourceName is thrown on purpose to reach the
     * same branch, as are failures from findByName or resolveLink.
     */
    private static void resolveAndProcess(Track track, DownloadResultHandler handler) {
        try {
            if (track.sourceName == null) {
                throw new Exception();
            }
            
            UrlResolver.findByName(track.sourceName).resolveLink(track, handler);
            return;
        } catch (Exception ex) {
            // Fall back to the track's stored URL when resolving fails
            Uri uri = track.filePath == null ? null : Uri.parse(track.filePath);
            // A null filePath yields a null URI here, which every processItem in this class turns
            // into a false result.
            handler.onUriReady(track, uri);
        }
    }
    
    // Decodes a string from the obfuscated byte table
    private static String decodeString(int first, int index, int length) {
        // Builds length + 2 bytes: the first is first + 97 and each next one is the previous plus
        // table[index + 4 + k] minus one, so the last byte read is table[index + length + 4],
        // which must lie inside the array.
        int writeIndex = 0;
        int value = first + 97;
        int readIndex = index + 4;
        int size = length + 2;
        byte[] table = encodedStrings;
        byte[] buffer = new byte[size];
        if (table == null) {
            value = value + readIndex++ - 1;
        }
        while (true) {
            buffer[writeIndex++] = (byte) value;
            if (writeIndex == size) {
                // The two-argument String constructor uses 0 as the high byte, so each byte
                // becomes one char from 0 to 255; interning lets equal results share one instance.
                return new String(buffer, 0).intern();
            }
            byte delta = table[readIndex];
            readIndex++;
            value = value + delta - 1;
        }
    }
}
