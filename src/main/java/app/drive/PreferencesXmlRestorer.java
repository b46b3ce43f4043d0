/*
 * Restores preference values from an XML stream shaped like Android's shared-preferences files, a
 * map root holding typed entries. restore opens editors for both the default preferences and the
 * widget_pref file, records the mode, then hands the parser to readMap. readMap walks each start
 * tag and dispatches it by element name to a reader that puts the value into the editor selected
 * by restoreMode. After the document ends, readMap applies that editor once. All instance fields
 * are reset at the start of each restore call.
 */
package app.drive;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PreferencesXmlRestorer {
    SharedPreferences defaultPrefs;
    SharedPreferences widgetPrefs;
    SharedPreferences.Editor defaultEditor;
    SharedPreferences.Editor widgetEditor;
    // 1 = default preferences, 2 = widget preferences
    int restoreMode = -1;
    /**
     * A null namespace in require matches any namespace; namespace processing is also switched off
     * in restore.
     */
    private static final String namespace = null;

    /**
     * Reads an entry of the form string name=key with the value as element text, and leaves the
     * parser on the closing tag. An element with no text gives the empty string. In modes other
     * than 1 and 2 nothing is stored.
     */
    private void readStringEntry(XmlPullParser parser) throws IOException, XmlPullParserException {
        String name = parser.getAttributeValue(null, "name");
        String key = null;
        parser.require(XmlPullParser.START_TAG, namespace, "string");
        String value = readText(parser);
        parser.require(XmlPullParser.END_TAG, namespace, "string");
        switch (restoreMode) {
            case 1:
                key = name;
                defaultEditor.putString(key, value);
                break;
            case 2:
                key = name;
                widgetEditor.putString(key, value);
                break;
        }
    }

    /**
     * Visits every start tag after the root until the end of the document. Unknown elements, such
     * as string sets, are skipped together with their children. An XML or IO error inside one
     * entry is printed and the loop continues with the next event. Finally the selected editor's
     * apply saves all puts in one asynchronous write.
     */
    private void readMap(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, namespace, "map");
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            try {
                switch (name) {
                    case "string":
                        readStringEntry(parser);
                        break;
                    case "long":
                        readLongEntry(parser);
                        break;
                    case "int":
                        readIntEntry(parser);
                        break;
                    case "float":
                        readFloatEntry(parser);
                        break;
                    case "boolean":
                        readBooleanEntry(parser);
                        break;
                    default:
                        skipTag(parser);
                        break;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
        }
        switch (restoreMode) {
            case 1:
                defaultEditor.apply();
                break;
            case 2:
                widgetEditor.apply();
                break;
        }
    }

    /**
     * Advances one event. On text it returns that text and moves to the next tag. Otherwise it
     * returns "" with the parser left on that event, for example the end tag of an empty string
     * element.
     */
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    /**
     * Attribute-only entry: it reads name and value and leaves the parser on the start tag, so
     * readMap's next call reaches the end tag. Boolean.parseBoolean gives true only for "true" in
     * any letter case, and false otherwise, including when the value is missing.
     */
    private void readBooleanEntry(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, namespace, "boolean");
        String value = parser.getAttributeValue(null, "value");
        String key = parser.getAttributeValue(null, "name");
        switch (restoreMode) {
            case 1:
                defaultEditor.putBoolean(key, Boolean.parseBoolean(value));
                break;
            case 2:
                widgetEditor.putBoolean(key, Boolean.parseBoolean(value));
                break;
        }
    }

    /**
     * Float, int and long entries parse their value attribute; a missing or malformed value throws
     * NumberFormatException, which is not among the exceptions readMap catches.
     */
    private void readFloatEntry(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, namespace, "float");
        String value = parser.getAttributeValue(null, "value");
        String key = parser.getAttributeValue(null, "name");
        switch (restoreMode) {
            case 1:
                defaultEditor.putFloat(key, Float.parseFloat(value));
                break;
            case 2:
                widgetEditor.putFloat(key, Float.parseFloat(value));
                break;
        }
    }

    private void readIntEntry(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, namespace, "int");
        String value = parser.getAttributeValue(null, "value");
        String key = parser.getAttributeValue(null, "name");
        switch (restoreMode) {
            case 1:
                defaultEditor.putInt(key, Integer.parseInt(value));
                break;
            case 2:
                widgetEditor.putInt(key, Integer.parseInt(value));
                break;
        }
    }

    private void readLongEntry(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, namespace, "long");
        String value = parser.getAttributeValue(null, "value");
        String key = parser.getAttributeValue(null, "name");
        switch (restoreMode) {
            case 1:
                defaultEditor.putLong(key, Long.parseLong(value));
                break;
            case 2:
                widgetEditor.putLong(key, Long.parseLong(value));
                break;
        }
    }

    /**
     * Consumes events up to the matching end tag by counting depth. Example: starting on a set tag
     * at depth 1, an inner start tag raises depth to 2, its end tag lowers it to 1, and the set's
     * end tag brings it to 0 and stops the loop. It throws if it is not called on a start tag.
     */
    private void skipTag(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    /**
     * Mode 1 writes the default preferences and mode 2 the widget_pref file. Keys in the XML
     * overwrite existing values; keys absent from it are left unchanged. The stream is closed
     * whether parsing succeeds or throws.
     */
    public void restore(Context context, InputStream inputStream, int mode) throws XmlPullParserException, IOException {
        try {
            defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            defaultEditor = defaultPrefs.edit();
            widgetPrefs = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
            widgetEditor = widgetPrefs.edit();

            restoreMode = mode;
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(inputStream, null);
            // Moves past the XML declaration and whitespace to the root element, which readMap
            // then requires to be map.
            parser.nextTag();
            readMap(parser);
        } finally {
            inputStream.close();
        }
    }
}
