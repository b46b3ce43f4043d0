/*
 * Resolves a spoken or typed place name either to a saved route in the local routes_links table or
 * to places found by a Nominatim search server. Word matching lowercases words and strips trailing
 * Russian vowel and soft-sign letters, so inflected forms compare equal. matchesAllWords builds on
 * matchesAnyWord and isSameNormalized, and findRouteIdByVoice applies it to each saved destination
 * name. searchPlaces chains two box-limited searches and one open search, merging them by place id
 * with mergeUniqueResults. Each search replaces the shared static lastResults, and searchPlaces
 * leaves its combined list in mergedResults.
 */
package app.minimap;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

import app.routes.RouteDatabaseHelper;
import ru.norrirel.flycontrolcenter.FCC_Service;

public class MinimapUtils {

    /**
     * Each call of searchNominatim or searchNominatimBounded assigns a new list here, so after
     * searchPlaces it holds only the results of the final unbounded search. It is static and
     * shared by every caller.
     */
    public static ArrayList<GeoResult> lastResults;
    /**
     * Combined list built by the latest searchPlaces call. It is the same list object that
     * searchPlaces returns, so a change made through either reference is seen through the other.
     */
    public static ArrayList<GeoResult> mergedResults;

    /**
     * if single array is null - return other one by default
     * @param array_a
     * @param array_b
     */
    public static ArrayList<GeoResult> mergeUniqueResults(ArrayList<GeoResult> array_a, ArrayList<GeoResult> array_b) {
        // if single array is null - return other one by default
        if (array_a == null && array_b != null) return array_b;
        // When both lists are present, each array_b entry whose place id matches no array_a entry
        // is appended to array_a in place, in array_b's order, and array_a itself is returned.
        // Example: a holds ids 1,2 and b holds 2,3; only 3 is appended, giving 1,2,3. Duplicates
        // already inside array_a are kept.
        if (array_a != null && array_b == null) return array_a;
        int arrayBPos;
        int arrayADuplicate;
        for (int j=0; j<array_b.size(); j++){
            arrayBPos = j;
            // Reset for each array_b entry; -1 means no array_a entry with the same place id has
            // been seen yet.
            arrayADuplicate = -1;
            for (int i=0; i<array_a.size(); i++) {
                // check for duplicate
                if (arrayADuplicate == -1 && array_a.get(i).getPlaceId() == array_b.get(j).getPlaceId()){
                    arrayADuplicate = j;
                }
            }

            // add only if no duplicate was found
            if (arrayADuplicate == -1) {
                // Appended entries are compared against the later array_b entries too, so a place
                // id repeated inside array_b is added only once.
                array_a.add(array_b.get(arrayBPos)); // MERGING HERE
                Log.d("UtilsMinimap", "checkArraysForDuplicatesAndAddIfNeeded 1 position is added = " + array_b.get(arrayBPos).getDisplayName());
            }
        }
        return array_a;
    }

    /**
     * Also considers ending
     * @param searchString - short string
     * @param inString - full string
     */
    public static Boolean isSameNormalized(String searchString, String inString) {
        // stripRussianEndings also lowercases. Example: 'Мира' and 'мире' both become 'мир' and
        // match. Words made only of ending letters, such as 'и' and 'а', both reduce to empty and
        // match each other.
        String searchStringNorm = stripRussianEndings(searchString);
        String inStringNorm = stripRussianEndings(inString);

        if (searchStringNorm.equalsIgnoreCase(inStringNorm)) {
            Log.d("UtilsMinimap", "compareSingleStringsIndirectly => " + searchStringNorm + " <> " + inStringNorm + " = TRUE");
            return true;
        }
        else {
            Log.d("UtilsMinimap", "compareSingleStringsIndirectly => " + searchStringNorm + " <> " + inStringNorm + " = FALSE");
            return false;
        }
    }

    /**
     * Also considers ending
     * @param searchString - short string
     * @param inString - full string
     */
    public static Boolean matchesAnyWord(String searchString, String inString) {
        // Splits on single spaces and succeeds on the first word equal to searchString after
        // normalization; a string without a space is compared whole. Example: 'москва' against
        // 'улица в москве' matches on the third word, since both reduce to 'москв'.
        if (inString.contains(" ")) {
            String[] inStringArray = inString.split(" ");
            for (String inStringTest : inStringArray) {
                if (isSameNormalized(searchString, inStringTest)) return true;
            }
            return false;
        }
        else {
            return isSameNormalized(searchString, inString);
        }
    }

    /**
     * Also considers ending
     * @param searchString - short string
     * @param inString - full string
     */
    public static Boolean matchesAllWords(String searchString, String inString) {

        Log.d("UtilsMinimap", "compareTwoStringsIndirectly searchString = " + searchString + ", inString = " + inString);

        // An empty string on either side never matches.
        if (searchString.equalsIgnoreCase("") || inString.equalsIgnoreCase("")) return false;

        // for iteration
        String[] searchStringArray;

        // single in single
        if (!searchString.contains(" ") && !inString.contains(" ")) {
            Log.d("UtilsMinimap", "compareTwoStringsIndirectly single in single");
            return isSameNormalized(searchString, inString);
        }

        // all words from single container should be found (multi in single never works)
        if (searchString.contains(" ") && !inString.contains(" ")) {
            // A multi-word searchString cannot have all its words in a one-word inString, so this
            // case fails without comparing.
            Log.d("UtilsMinimap", "compareTwoStringsIndirectly multi in single");
            return false;
        }

        // single text among multiple words
        if (!searchString.contains(" ") && inString.contains(" ")) {
            Log.d("UtilsMinimap", "compareTwoStringsIndirectly single in multi");
            // Same test as matchesAnyWord: one matching word of inString is enough.
            String[] inStringArray = inString.split(" ");
            for (String inStringTest : inStringArray) {
                Log.d("UtilsMinimap", "compareTwoStringsIndirectly inStringTest = " + inStringTest);
                if (isSameNormalized(searchString, inStringTest)) return true;
            }
            return false;
        }

        // multi in multi: each searchString should match at least something
        Log.d("UtilsMinimap", "compareTwoStringsIndirectly multi in multi");
        // both contain spaces
        searchStringArray = searchString.split(" ");
        Log.d("UtilsMinimap", "compareTwoStringsIndirectly searchStringArray = " + searchStringArray.length);
        // Every word of searchString must match some word of inString; word order and repetition
        // are not checked. Example: 'парк горького' against 'едем в парк горького' passes because
        // 'парк' and 'горького' each find a match. Against 'едем в парк' it fails on 'горького'.
        for (String searchStringArrayTest : searchStringArray) {
            Log.d("UtilsMinimap", "compareTwoStringsIndirectly searchStringArrayTest = " + searchStringArrayTest);
            if (!matchesAnyWord(searchStringArrayTest, inString)) return false;
        }
        return true;
    }


    /**
     * Matches spoken string with known routes in phone DB
     * @param inputVoice
     * @return routeId or -1
     */
    public static int findRouteIdByVoice(Context context, String inputVoice) {
        Log.d("UtilsMinimap", "doSearchAmongLocalRoutePoints voiceInput = " + inputVoice);

        Cursor cursor = null;
        SQLiteDatabase db = null;
        RouteDatabaseHelper dbHelper = null;
        // Opens its own helper and readable database on every call. The cursor and database are
        // closed on both the match and no-match paths.
        dbHelper = new RouteDatabaseHelper(context);
        db = dbHelper.getReadableDatabase();
        // Rows are scanned in ascending _id, so when several destination names match, the lowest
        // _id wins.
        cursor = db.rawQuery("select * from routes_links ORDER BY _id ASC", null);

        if (cursor != null && cursor.getCount() > 0) {

            Log.d("UtilsMinimap", "routedb routeCursor = " + cursor.getCount());

            cursor.moveToFirst();
            String dbPlaceName;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                dbPlaceName = cursor.getString(cursor.getColumnIndex("dest_name"));
                // Argument order matters: the stored destination name is the search side, so each
                // of its words must appear, up to endings, in the spoken input, while the input
                // may contain extra words.
                if (matchesAllWords(dbPlaceName,  inputVoice))  {
                    int routeId = cursor.getInt(cursor.getColumnIndex("_id"));
                    cursor.close();
                    db.close();
                    return routeId;
                }
                cursor.moveToNext();
            }
        }

        try {
            cursor.close();
            db.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // -1 means no saved destination matched.
        return -1;
    }

    /**
     * dont make network requests in UI thread
     * @param searchString
     * @param resultsCount
     * @return found places or null on error
     */
    public static ArrayList<GeoResult> searchNominatim(String searchString, int resultsCount) {

        HttpURLConnection conn = null;
        BufferedReader br = null;
        try {
            // The query is URL-encoded as UTF-8, the server base comes from searchServer(), and
            // resultsCount becomes the limit parameter.
            URL url = new URL(searchServer() + "/search.php?q=" + URLEncoder.encode(searchString, "UTF-8") + "&format=json&limit=" + resultsCount);

            Log.d("UtilsMinimap", "URL = " + url);

            conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept", "application/json");

            // A non-200 status throws here and ends in the generic catch below, so the caller gets
            // null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new RuntimeException("Failed : HTTP error code : " + conn.getResponseCode());
            }

            br = new BufferedReader(new InputStreamReader((conn.getInputStream())));

            String output;
            String full = "";
            while ((output = br.readLine()) != null) {
                System.out.println(output);
                full += output;
            }

            Log.d("UtilsMinimap", "full = " + full);

            JSONArray jArray = null;

            // If the body is not a JSON array, jArray stays null and the length() call in the loop
            // throws, which the outer catch turns into a null result.
            try {
                jArray = new JSONArray(full);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.d("UtilsMinimap", "jArray = " + jArray);


            // The shared lastResults gets its new list before parsing, so a failure partway
            // through the loop can leave it partly filled.
            lastResults = new ArrayList<GeoResult>();
            for(int i=0; i < jArray.length();i++){
                // Only a JSONException, such as one from a missing key, skips a single element. A
                // NumberFormatException from a non-numeric lat, lon, place_id or importance
                // reaches the outer catch, and the whole call returns null.
                try {
                    lastResults.add(new GeoResult(
                            Double.parseDouble(jArray.getJSONObject(i).getString("lat")),
                            Double.parseDouble(jArray.getJSONObject(i).getString("lon")),
                            jArray.getJSONObject(i).getString("display_name"),
                            Long.parseLong(jArray.getJSONObject(i).getString("place_id")),
                            jArray.getJSONObject(i).getString("osm_id"),
                            jArray.getJSONObject(i).getString("osm_type"),
                            jArray.getJSONObject(i).getString("type"),
                            Double.parseDouble(jArray.getJSONObject(i).getString("importance")))
                            );
                    Log.d("UtilsMinimap", "added element = 1");
                }
                catch (JSONException e) {
                    Log.d("UtilsMinimap", "exception = " + e);
                    e.printStackTrace();
                }
            }

            Log.d("UtilsMinimap", "DONE size = " + lastResults.size());

            conn.disconnect();

            return lastResults;

        } catch (MalformedURLException e) { e.printStackTrace();
        } catch (IOException e) { e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike, closing the reader and the connection.
            if (br != null) try { br.close(); } catch (IOException e) { e.printStackTrace(); }
            if (conn != null) conn.disconnect();
        }

        return null;
    }

    /**
     * dont make network requests in UI thread
     * @param searchString
     * @return found places or null on error
     */
    public static ArrayList<GeoResult> searchPlaces(String searchString) {

        // Stays null unless every step below completes, so any exception, from the location lookup
        // or from a merge, makes the method return null.
        ArrayList<GeoResult> queryResults = null;
        // Runs three blocking requests in turn: a ±0.1 degree box around the last known location
        // with limit 2, a ±1.0 degree box with limit 3, then an open search with limit 3. At most
        // 8 places come back, with small-box results first.
        try {
            // search in a small box around the current location
            mergedResults = searchNominatimBounded(searchString, FCC_Service.getLastLocation().getLatitude(), FCC_Service.getLastLocation().getLongitude(), 0.1, 2);
            // search in a wider box around the current location
            ArrayList<GeoResult> queryResultsPre = searchNominatimBounded(searchString, FCC_Service.getLastLocation().getLatitude(), FCC_Service.getLastLocation().getLongitude(), 1.0, 3);
            // An empty or failed small-box search is replaced by the wide-box list, which may
            // itself be null.
            if (mergedResults == null || mergedResults.size() == 0) {
                mergedResults = queryResultsPre;
            }
            else {
                // merge results of both boxes if both >0
                if (queryResultsPre != null && queryResultsPre.size() > 0) {
                    mergedResults = mergeUniqueResults(mergedResults, queryResultsPre);
                }
            }
            // finally search without bounds
            queryResultsPre = searchNominatim(searchString, 3);
            // merge previously found with unbounded results
            mergedResults = mergeUniqueResults(mergedResults, queryResultsPre);

            // mergeUniqueResults returns the non-null list when the other is null, so a null from
            // one stage does not discard results from the others.
            queryResults = mergedResults;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return queryResults;
    }

    /**
     * Searches only inside the box of +-delta degrees around the given point
     * @param searchString
     * @param resultsCount
     * @return found places or null on error
     */
    public static ArrayList<GeoResult> searchNominatimBounded(String searchString, double curLatitude, double curLongitude, double delta, int resultsCount) {

        HttpURLConnection conn = null;
        BufferedReader br = null;
        try {
            // The box is passed as minimum longitude, minimum latitude, maximum longitude, maximum
            // latitude, and bounded=1 limits results to it. Example: latitude 50.5, longitude
            // 30.25 and delta 1.0 give viewbox=29.25,49.5,31.25,51.5.
            URL url = new URL(searchServer() + "/search.php?q=" +
                    URLEncoder.encode(searchString, "UTF-8") +
                    "&viewbox=" +
                    (curLongitude  - delta) + "," + (curLatitude  - delta) + "," +
                    (curLongitude  + delta) + "," + (curLatitude  + delta) +
                    "&bounded=1&format=json&limit=" + resultsCount);

            Log.d("UtilsMinimap", "URL = " + url);

            conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept", "application/json");

            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new RuntimeException("Failed : HTTP error code : " + conn.getResponseCode());
            }

            br = new BufferedReader(new InputStreamReader((conn.getInputStream())));

            String output;
            String full = "";
            while ((output = br.readLine()) != null) {
                System.out.println(output);
                full += output;
            }

            Log.d("UtilsMinimap", "full = " + full);

            // Parsing, error handling and the lastResults update work the same as in
            // searchNominatim.
            JSONArray jArray = null;

            try {
                jArray = new JSONArray(full);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.d("UtilsMinimap", "jArray = " + jArray);


            lastResults = new ArrayList<GeoResult>();
            for(int i=0; i < jArray.length();i++){
                try {
                    lastResults.add(new GeoResult(
                            Double.parseDouble(jArray.getJSONObject(i).getString("lat")),
                            Double.parseDouble(jArray.getJSONObject(i).getString("lon")),
                            jArray.getJSONObject(i).getString("display_name"),
                            Long.parseLong(jArray.getJSONObject(i).getString("place_id")),
                            jArray.getJSONObject(i).getString("osm_id"),
                            jArray.getJSONObject(i).getString("osm_type"),
                            jArray.getJSONObject(i).getString("type"),
                            Double.parseDouble(jArray.getJSONObject(i).getString("importance")))
                            );
                    Log.d("UtilsMinimap", "added element = 1");
                }
                catch (JSONException e) {
                    Log.d("UtilsMinimap", "exception = " + e);
                    e.printStackTrace();
                }
            }

            Log.d("UtilsMinimap", "DONE size = " + lastResults.size());

            conn.disconnect();

            return lastResults;

        } catch (MalformedURLException e) { e.printStackTrace();
        } catch (IOException e) { e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) try { br.close(); } catch (IOException e) { e.printStackTrace(); }
            if (conn != null) conn.disconnect();
        }

        return null;
    }

    /**
     * @param context
     * @param routeId
     * @return destination latitude of the route or empty string
     */
    public static String getRouteDestLat(Context context, int routeId) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        RouteDatabaseHelper dbHelper = null;
        dbHelper = new RouteDatabaseHelper(context);
        db = dbHelper.getReadableDatabase();
        // routeId is passed as a bound argument. The dest_lat column is returned as stored text,
        // and an unknown id gives an empty string, so a caller parsing it as a number has to
        // handle that case.
        cursor = db.rawQuery("select * from routes_links where _id=?", new String[] {String.valueOf(routeId)});
        String dbPlaceLat;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            dbPlaceLat = cursor.getString(cursor.getColumnIndex("dest_lat"));
            cursor.close();
            db.close();
            return dbPlaceLat;
        }
        try {
            cursor.close();
            db.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @param context
     * @param routeId
     * @return destination longitude of the route or empty string
     */
    public static String getRouteDestLon(Context context, int routeId) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        RouteDatabaseHelper dbHelper = null;
        dbHelper = new RouteDatabaseHelper(context);
        db = dbHelper.getReadableDatabase();
        // Same lookup as getRouteDestLat, reading dest_lon instead.
        cursor = db.rawQuery("select * from routes_links where _id=?", new String[] {String.valueOf(routeId)});
        String dbPlaceLon;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            dbPlaceLon = cursor.getString(cursor.getColumnIndex("dest_lon"));
            cursor.close();
            db.close();
            return dbPlaceLon;
        }
        try {
            cursor.close();
            db.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @param context
     * @param routeId
     * @return destination name of the route or empty string
     */
    public static String getRouteDestName(Context context, int routeId) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        RouteDatabaseHelper dbHelper = null;
        dbHelper = new RouteDatabaseHelper(context);
        db = dbHelper.getReadableDatabase();
        // Same lookup as getRouteDestLat, reading dest_name instead.
        cursor = db.rawQuery("select * from routes_links where _id=?", new String[] {String.valueOf(routeId)});
        String dbPlaceName;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            dbPlaceName = cursor.getString(cursor.getColumnIndex("dest_name"));
            cursor.close();
            db.close();
            return dbPlaceName;
        }
        try {
            cursor.close();
            db.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Checks whether the string ends with a Russian vowel or soft sign
     * @param strValue
     */
    public static boolean endsWithRussianEnding(String strValue) {
        // matches() requires the whole string to fit, so the last character must be one of the
        // listed letters, or such a letter followed by one whitespace character. The Pattern is
        // compiled on each call.
        return Pattern.compile(".*[аеёийоуэюяь](\\s|$)").matcher(strValue).matches();
    }

    /**
     * Lowercases the string and removes all trailing Russian endings
     * @param strValue
     */
    public static String stripRussianEndings(String strValue) {
        String strValueNew = strValue.toLowerCase();
        // Removes one character per pass until the end no longer matches; a trailing whitespace
        // after an ending letter is removed first, then the letter. Example: 'Россия' becomes
        // 'россия', then 'росси', then 'росс'. A word made only of these letters ends up empty.
        while (endsWithRussianEnding(strValueNew)) {
            strValueNew = strValueNew.substring(0, strValueNew.length() - 1);
        }
        return strValueNew;
    }

    // word may be followed by up to two ending letters
    public static boolean matchesWordWithEnding(String full, String word) {
        String endings = "аеёийоуэюяь";
        // word is inserted as regex text, so characters with regex meaning in it act as syntax.
        // The pattern accepts word at the start or after whitespace, followed by zero to two
        // ending letters and then whitespace or the end, and matching is case-sensitive. Example:
        // 'работ' matches 'едем на работу' through 'у', but not 'работать'.
        String pattern = ".*(\\s|^)" + word + "[" + endings + "]?[" + endings + "]?(\\s|$).*";
        Matcher matcher = Pattern.compile(pattern).matcher(full);
        Log.d("UtilsMinimap", "AutoVoiceReceiver. Matches [" + word + "] = " + matcher.matches() + " (" + full + ")");
        return matcher.matches();
    }

    /** The place-search (Nominatim) server: the setting place_search_server, else the public server. */
    static String searchServer() {
        // If the application context is not available yet, the preference is skipped and the
        // public server is used; an empty setting falls back the same way.
        Context context = ru.norrirel.flycontrolcenter.FlyNormalApplication.getAppContext();
        String server = context == null ? null : android.preference.PreferenceManager
                .getDefaultSharedPreferences(context).getString("place_search_server", null);
        // The value is used as the URL prefix before /search.php, so a stored value ending in a
        // slash produces a double slash in the request path.
        return server == null || server.isEmpty() ? "https://nominatim.openstreetmap.org" : server;
    }
}
