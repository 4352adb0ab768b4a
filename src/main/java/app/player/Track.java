/*
 * Track record whose fields are parceled in a fixed order and whose equality rests on key.
 * getFilePath maps a track to a file: either its own filePath, or a name that buildFullPath makes
 * from getLookupName and key under AppContext.rootPath. Fixed strings come from _tostr, which
 * builds them from _data and _k. getHeaders and isActive ask the source registry and the player
 * service, and they turn any failure into an empty map or false.
 */
package app.player;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * Track record passed between components as a Parcelable.
 */
public class Track implements Parcelable {
    /**
     * The track's identity, used by equals, by the built file name and by isActive.
     */
    public String key;
    public String artist;
    public String title;
    /**
     * Either a local path starting with one of the two prefixes isLocalFile checks, or a value
     * that the default resolveLink parses as a Uri.
     */
    public String filePath;
    public String sourceName;
    public int duration;
    /**
     * Rebuilds a Track from a parcel in the order writeToParcel uses.
     */
    public static final Parcelable.Creator<Track> CREATOR;
    /**
     * _tostr reads entries at fixed offsets, and several seeds in this class are also taken from
     * entries, so changing any entry changes every string built from it.
     */
    public static final byte[] _data = new byte[]{96, 72, -32, -33, 21, -5, 71, -34, -13, 19, 10, 58, 71, -34, -13, 19, 10, 58, -34, -13, 19, 10, 58, 16, 71, 11, -53, 26, 41, -71, 60, 29, 19, 0, 1, -31, 31, -15, 31, -64, 11, 11, 1, -35, -3, 8};
    /**
     * Mixed into seeds through & masks, so changing it changes the strings those seeds build.
     */
    public static int _k = 30;

    static {
        CREATOR = new Parcelable.Creator<Track>() {
            @Override
            public final Track createFromParcel(Parcel source) {
                Track item = new Track();

                // Reads must stay in the same order and types as writeToParcel. Any mismatch
                // shifts every later field.
                item.key = source.readString();
                item.artist = source.readString();
                item.title = source.readString();
                item.filePath = source.readString();
                item.sourceName = source.readString();
                item.duration = source.readInt();

                return item;
            }

            @Override
            public final Track[] newArray(int size) {
                return new Track[size];
            }
        };
    }

    public Track() {
        super();
        // -1 marks the duration as unknown until a source or a parcel sets it.
        this.duration = -1;
    }

    @Override
    public boolean equals(Object otherObject) {
        // Equality rests on key alone. A non-Track argument throws ClassCastException, and a
        // null key throws NullPointerException.
        Track compareWith = ((Track)otherObject);
        // Casting null gives null, so equals(null) returns false here.
        if(compareWith != null) {
            return this.key.equals(compareWith.key);
        }

        return false;
    }

    private String buildFullPath() {
        String name = TextUtil.orDefault(this.getLookupName(), "");
        int prefixSeed = _data[6] - 1;
        String digest = Track._tostr(prefixSeed, prefixSeed >>> 2, _data[34]);
        int suffixSeed = _data[30] + 1;
        // Fixed prefix, key and two fixed suffixes. Only name is shortened to fit.
        String ret = digest + this.key + _tostr(suffixSeed, suffixSeed & 0x5e, _data[33]) + _tostr(56, _data[23], -_data[44]);
        int namelen = name.length();
        int len = ret.length() + namelen;
        // Worked case: with ret at 60 characters and a name of 200, len is 260 and 40 too many, so
        // the name is cut to 160 and the path is exactly 220.
        int max_length = 220;
        // Shorten the name so that the whole path keeps within the limit
        if(len - max_length > 0) {
            // Assumes ret alone is at most 220 characters; otherwise the end index would be
            // negative and substring would throw.
            name = name.substring(0, namelen - (len - max_length));
        }

        // The name comes first, so the key and the fixed suffixes always end the path whole.
        return name + ret;
    }

    public final String getLookupName() {
        // TextUtils.isEmpty treats null and "" alike in both checks below.
        String name = "";
        // Three cases. No title gives a fixed name. A title without an artist gives the title
        // with a pattern replaced. Both give artist, separator and title, and the separator is the
        // same string as that replacement.
        if(TextUtils.isEmpty(this.title)) {
            int valueSeed = _data[28] + 1;
            int indexSeed = -_data[8];
            name = Track._tostr(valueSeed, indexSeed, indexSeed - 4);
        }
        else if(TextUtils.isEmpty(this.artist)) {
            int mask = _k & 5;
            // replaceAll treats its first argument as a regular expression and the second as a
            // replacement string where $ refers to groups.
            name = this.title.replaceAll(Track._tostr(_data[10], mask, mask), Track._tostr(_data[6] - 1, 36, _k & 3));
        }
        else {
            name = this.artist + Track._tostr(_data[6] - 1, 36, _k & 3) + this.title;
        }

        return name;
    }

    public final HashMap getHeaders() {
        // Raw map from header name to value; a later header with the same name overwrites an
        // earlier one.
        HashMap headers = new HashMap();
        // A null sourceName or any failure while resolving yields an empty map. The result is
        // never null.
        try {
            if(this.sourceName == null) {
                // Throwing here lets a null name end in the same catch as any other failure.
                throw new Exception();
            }

            // A null from findByName throws inside the try and also ends with an empty map.
            List header_list = UrlResolver.findByName(this.sourceName).getExtraItems();
            if(header_list != null) {
                // Each element is cast to Header. A failure partway through returns the headers
                // already put.
                for(Header cur_header : (List<Header>)header_list) {
                    headers.put(cur_header.getName(), cur_header.getValue());
                }
            }
        }
        catch(Exception e) {
        }

        return headers;
    }

    private boolean isLocalFile() {
        // Two prefixes count as local. getFilePath removes every occurrence of the second one
        // only.
        if(this.filePath != null && (this.filePath.startsWith(Track._tostr(55, _k - 2, _data[33])) || this.filePath.startsWith(Track._tostr(_data[33], _data[33], _data[33] | 6)))) {
            return true;
        }

        return false;
    }

    @Override
    public int describeContents() {
        // Nothing written holds a file descriptor, so there are no special contents.
        return 0;
    }

    public final String getFilePath() {
        String path = "";
        if(this.isLocalFile()) {
            path = this.filePath.replace(Track._tostr(_data[33], _data[33], _data[33] | 6), "");
        }
        else {
            // Remote tracks map to a file under AppContext.rootPath, joined by the string used as
            // the first local prefix.
            path = AppContext.rootPath + Track._tostr(55, _k - 2, _data[33]) + this.buildFullPath();
        }

        return path;
    }

    public final Uri getFileUri() {
        // For a remote track this is the file it would be stored as, whether or not it exists yet.
        return Uri.fromFile(new File(this.getFilePath()));
    }

    public final boolean isActive() {
        PlayerService service = MusicServiceHolder.service;
        try {
            // Asks the service whether this track is the current one and not paused. A null
            // service or any remote failure gives false.
            return service.isActiveTrack(this.key);
        }
        catch(Exception ex) {
            return false;
        }
    }

    public void onReady() {

    }

    @Override
    public void writeToParcel(Parcel destination, int flags) {
        // Write order must match createFromParcel.
        destination.writeString(this.key);
        destination.writeString(this.artist);
        destination.writeString(this.title);
        destination.writeString(this.filePath);
        destination.writeString(this.sourceName);
        destination.writeInt(this.duration);
    }

    // Decodes an obfuscated string from the byte table
    public static String _tostr(int valueSeed, int indexSeed, int lengthSeed) {
        // Output has lengthSeed + 1 bytes. The first is 102 - valueSeed, and each later one adds
        // the next table entry minus 8, starting at entry 40 - indexSeed. Reads must stay within
        // the 46-entry table.
        int index = 40 - indexSeed;
        // With lengthSeed 0 the loop stops after one byte, 102 - valueSeed, and reads no table
        // entry.
        int pos = 0;
        byte[] table = _data;
        int length = lengthSeed + 1;
        int value = 102 - valueSeed;
        byte[] out = new byte[length];
        int last = length - 1;
        if(table == null) {
            value = value + index++ - 8;
        }

        while(true) {
            // The byte cast keeps only the low 8 bits of value, so a sum past 127 wraps around.
            out[pos] = ((byte)value);
            if(pos == last) {
                break;
            }

            pos++;
            byte step = table[index];
            index++;
            value = value + step - 8;
        }

        // With a high byte of 0 this constructor maps each byte b to the char b & 0xff. intern
        // returns a shared instance, so equal results are the same object.
        return new String(out, 0).intern();
    }
}
