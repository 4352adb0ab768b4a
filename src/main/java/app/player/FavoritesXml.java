/*
 * Exports and imports tracks as XML. writeFavorites queries every row at SongStore.contentUri,
 * wraps the tracks in one root element and has TrackUriCodec serialize each one. readFavorites
 * parses a file with Jsoup, collects every element whose tag equals trackTag and inserts each
 * decoded Track through SongStore.insert. The charset and tag names come from decodeString, and
 * the same charset is used for writing and reading.
 */
package app.player;

import android.content.ContentResolver;
import android.database.Cursor;
import android.util.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.xmlpull.v1.XmlSerializer;

public final class FavoritesXml {
    private static final byte[] encodedTags = new byte[] {84, -10, 32, 68, -1, 12, 23, -13, 3, -23, 5, -5, 7, -13, 13, -16, 2, -1, 5};
    private static int offset = 155;
    
    /**
     * On any failure the stream is closed and the same throwable is rethrown; throw th compiles
     * with only IOException declared because Java's precise rethrow sees that the try body throws
     * only IOException or unchecked exceptions.
     */
    public static void writeFavorites(AppContext appContext, File destFile) throws IOException {
        XmlSerializer serializer = Xml.newSerializer();
        OutputStream outputStream = null;
        
        try {
            outputStream = new FileOutputStream(destFile);
            String encoding = decodeString(encodedTags[8], 30, 4).intern();
            serializer.setOutput(outputStream, encoding);
            serializer.startDocument(null, true);
            String tagName = decodeString(encodedTags[16], encodedTags[14], encodedTags[4] + 1).intern();
            serializer.startTag(null, tagName);
            
            ContentResolver contentResolver = appContext.getContentResolver();
            // A null projection, selection and sort order ask for all columns of all rows in the
            // provider's default order.
            Cursor songCursor = contentResolver.query(SongStore.contentUri, null, null, null, null);
            
            QueueItem tracks = SongStore.fromCursor(songCursor);
            Iterator trackIterator = tracks.iterator();
            while (trackIterator.hasNext()) {
                Track track = (Track)trackIterator.next();
                TrackUriCodec.writeXml(serializer, track);
            }
            
            // The root tag is decoded again from the same arguments, so the closing tag matches
            // the one opened above.
            tagName = decodeString(encodedTags[16], encodedTags[14], encodedTags[4] + 1).intern();
            serializer.endTag(null, tagName);
            serializer.endDocument();
            serializer.flush();
        } catch (Throwable th) {
            if (outputStream != null) {
                outputStream.close();
            }
            throw th;
        }
        
        outputStream.close();
    }
    
    public static void readFavorites(AppContext appContext, File sourceFile) throws IOException {
        String encoding = decodeString(encodedTags[8], 30, 4).intern();
        Document document = Jsoup.parse(sourceFile, encoding);
        String internedTag = trackTag();
        Elements elements = document.getElementsByTag(internedTag);
        Iterator iterator = elements.iterator();
        while (iterator.hasNext()) {
            Element element = (Element)iterator.next();
            // Each matched element is inserted as is; nothing here skips tracks already stored or
            // repeated in the file.
            Track track = TrackUriCodec.fromElement(element);
            SongStore.insert(appContext, track);
        }
    }
    
    // The tag of one track: readFavorites looks for it and TrackUriCodec writes it.
    static String trackTag() {
        int tagIndex = encodedTags[4] + 1;
        return decodeString(tagIndex, tagIndex, encodedTags[10]).intern();
    }
    
    // Decodes a string from the obfuscated byte table
    private static String decodeString(int start, int shift, int trim) {
        // Builds 9 - trim bytes starting from 115 - shift, each next byte being the previous minus
        // table[16 - start * 4 + k] minus two; trim must be at most 8, since a smaller size
        // throws. The result is not interned here, so callers intern it.
        int readIndex = 16 - start * 4;
        byte[] table = encodedTags;
        int value = 115 - shift;
        int size = 9 - trim;
        int writeIndex = 0;
        byte[] buffer = new byte[size];
        int last = size - 1;
        if (table == null) {
            value = value + -readIndex++ - 2;
        }
        while (true) {
            buffer[writeIndex] = (byte) value;
            if (writeIndex == last) {
                return new String(buffer, 0);
            }
            writeIndex++;
            byte delta = table[readIndex];
            readIndex++;
            value = value + -delta - 2;
        }
    }
}
