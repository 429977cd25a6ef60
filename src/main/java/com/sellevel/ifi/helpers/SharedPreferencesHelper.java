/*
 * Persists one location-consent flag in a private SharedPreferences file whose file name and key
 * are the same string. Writes go through commit, so they are synchronous, and reads fall back to
 * false whenever no value has been stored.
 */
package com.sellevel.ifi.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {

    private static final String PREFS_LOCATION_GDPR = "PREFS_LOCATION_GDPR";


    public static void storeLocationGDPR(Context context, boolean consent) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_LOCATION_GDPR, Context.MODE_PRIVATE).edit();
        editor.putBoolean(PREFS_LOCATION_GDPR, consent);
        editor.commit();
    }

    public static boolean getLocationGDPR(Context context) {
        // Checking presence first keeps never-stored apart from a stored false, though both return
        // false here.
        if (containsLocationGDPRConsent(context)) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_LOCATION_GDPR, Context.MODE_PRIVATE);
            return prefs.getBoolean(PREFS_LOCATION_GDPR, false);
        }
        return false;
    }

    public static boolean containsLocationGDPRConsent(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_LOCATION_GDPR, Context.MODE_PRIVATE);
        return prefs.contains(PREFS_LOCATION_GDPR);
    }
}
