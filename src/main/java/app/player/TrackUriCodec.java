/*
 * Serializes a track into one XML element through an XmlSerializer and rebuilds it from a parsed
 * jsoup Element. Both directions walk the same names array, so attribute i on write is attribute i
 * on read. writeXml emits only non-null fields, and fromElement turns a missing attribute back
 * into null. An exported track therefore reads back with the same fields, as the favorites import
 * test checks with a null source and duration 75.
 */
package app.player;

import java.io.IOException;

import org.jsoup.nodes.Element;
import org.xmlpull.v1.XmlSerializer;

/**
 * Writes a track as one element whose attributes hold its fields, and reads it back from such an
 * element. A null field is left out and reads back as null.
 */
public final class TrackUriCodec {
    // Lower case, as the lenient reader lowers attribute names.
    private static final String[] names = { "key", "artist", "album", "path", "source", "duration" };

    /**
     * The element's tag comes from FavoritesXml.trackTag(), so whatever picks track elements on
     * import must look for that same tag.
     */
    public static void writeXml(XmlSerializer serializer, Track track) throws IOException {
        // Positions here must line up with names. The title is written under names[2], and
        // fromElement reads names[2] back into title, so the pair stays consistent. Duration is an
        // int turned into text, so it is never null and is always written; 75 becomes "75".
        String[] values = { track.key, track.artist, track.title, track.filePath, track.sourceName, String.valueOf(track.duration) };
        String tagName = FavoritesXml.trackTag();
        serializer.startTag(null, tagName);
        for (int i = 0; i < names.length; i++) {
            // Skipping null leaves the attribute out entirely. An empty value would read back as
            // "" rather than null.
            if (values[i] != null) serializer.attribute(null, names[i], values[i]);
        }
        serializer.endTag(null, tagName);
    }

    /**
     * Each field is read from the attribute at the same index that writeXml used.
     */
    public static Track fromElement(Element element) {
        Track track = new Track();
        track.key = read(element, names[0]);
        track.artist = read(element, names[1]);
        track.title = read(element, names[2]);
        track.filePath = read(element, names[3]);
        track.sourceName = read(element, names[4]);
        // Without a readable duration the track keeps its default.
        try {
            // A missing attribute gives null, and both null and non-numeric text make parseInt
            // throw, so the catch leaves duration as the new Track had it.
            track.duration = Integer.parseInt(read(element, names[5]));
        } catch (Exception e) {
        }
        return track;
    }

    private static String read(Element element, String name) {
        // hasAttr tells a missing attribute from an empty one, so only a missing attribute becomes
        // null.
        return element.hasAttr(name) ? element.attr(name) : null;
    }
}
