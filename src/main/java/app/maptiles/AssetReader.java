/*
 * Reads a whole Android asset into a String, or returns null when the asset can't be opened or
 * read; MapStyle.fromAsset passes the result straight to the style parser.
 */
package app.maptiles;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetReader {
    public static String readAsset(Context context, String assetName) {
        char[] buffer = new char[1024];
        StringBuffer stringBuffer = new StringBuffer(1000);
        try {
            // The InputStreamReader decodes with the platform default charset, and the
            // StringBuffer grows past its initial 1000 chars as 1024-char chunks arrive.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetName)));
            while (true) {
                int read = bufferedReader.read(buffer);
                if (read == -1) {
                    break;
                }
                // Only the first read chars are appended, so a short final chunk adds no unused
                // buffer slots.
                stringBuffer.append(String.valueOf(buffer, 0, read));
                buffer = new char[1024];
            }
            bufferedReader.close();
            return stringBuffer.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Both failures log the trace and return null, which MapStyle turns into an empty
            // style text.
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
