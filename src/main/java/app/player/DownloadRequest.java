/*
 * Parcelable description of one download, put into an intent's extras and read back by the service
 * through CREATOR in the field order uri, fileName, headers, lookupName, directory.
 */
package app.player;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * One download handed to BaseDownloadService: the link, the headers sent with it, and where the
 * file goes (directory/fileName).
 */
public final class DownloadRequest implements Parcelable {
    public Uri uri;
    public String fileName;
    /**
     * Never null after construction or unparcelling, because readMap fills this map rather than
     * replacing it.
     */
    public HashMap<String, String> headers = new HashMap<String, String>();
    /**
     * Shown as the download's name on the Downloads page through DownloadItem.name.
     */
    public String lookupName;
    /**
     * Together with fileName, it makes the target File of DownloadTask.
     */
    public String directory;

    public static final Parcelable.Creator<DownloadRequest> CREATOR = new Parcelable.Creator<DownloadRequest>() {
        @Override
        public final DownloadRequest createFromParcel(Parcel source) {
            // Reads must stay in the order of writeToParcel.
            DownloadRequest request = new DownloadRequest((Uri) source.readParcelable(Uri.class.getClassLoader()));
            request.fileName = source.readString();
            source.readMap(request.headers, String.class.getClassLoader());
            request.lookupName = source.readString();
            request.directory = source.readString();
            return request;
        }

        @Override
        public final DownloadRequest[] newArray(int size) {
            return new DownloadRequest[size];
        }
    };

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel destination, int flags) {
        destination.writeParcelable(uri, flags);
        destination.writeString(fileName);
        destination.writeMap(headers);
        destination.writeString(lookupName);
        destination.writeString(directory);
    }
}
