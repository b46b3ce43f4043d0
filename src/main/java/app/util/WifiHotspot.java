/*
 * Turns on a Wi-Fi access point with WPA2-PSK. setHotspotEnabled first refreshes the static name
 * and password from the "wifi_hotspot_name" and "wifi_hotspot_password" preferences. It then has
 * createApConfig build a WifiConfiguration from those fields and toggles the access point through
 * WifiManager's setWifiApEnabled, which is reached by reflection. Calling createApConfig on its
 * own uses whatever values were loaded last, or the initial defaults.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;

import java.lang.reflect.Method;

import ru.norrirel.flycontrolcenter.FlyNormalApplication;

public class WifiHotspot
{
    static private String hotspotName = "CarInternet";
    static private String hotspotPassword = "12345678";


    /**
     * Reads hotspotName and hotspotPassword at call time, so the preference refresh in
     * setHotspotEnabled must run first to take effect.
     */
    static public WifiConfiguration createApConfig()
    {
        WifiConfiguration wifiConfiguration = new WifiConfiguration();
        wifiConfiguration.SSID = hotspotName;
        wifiConfiguration.preSharedKey = hotspotPassword;
        wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA2_PSK);
        wifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);

        return wifiConfiguration;
    }


    static public void setWifiEnabled(Context context, boolean enabled)
    {
        try
        {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if(enabled)
            {
                wifiManager.setWifiEnabled(enabled);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    static public boolean setHotspotEnabled(Context context, boolean enabled)
    {
        try
        {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Client Wi-Fi is switched off before enabling the access point. Disabling the hotspot
            // leaves client Wi-Fi as it is.
            if(enabled)
            {
                wifiManager.setWifiEnabled(false);
            }

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
            String hName = preferences.getString("wifi_hotspot_name", "CarInternet");
            // getString returns its non-null default when the key is absent, so null is seen only
            // if null was stored. In that case the previous field value is kept.
            if(hName != null)
            {
                hotspotName = hName;
            }
            String hPassword = preferences.getString("wifi_hotspot_password", "12345678");
            if(hPassword != null)
            {
                hotspotPassword = hPassword;
            }
            WifiConfiguration wifiConfig = createApConfig();
            wifiManager.addNetwork(wifiConfig);
            // setWifiApEnabled is not part of WifiManager's public API, hence the reflective
            // lookup. If the method is missing or the call throws, the catch below makes the
            // result false.
            Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            return (Boolean) method.invoke(wifiManager, wifiConfig, enabled);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }
}
