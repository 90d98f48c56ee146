/*
 * Builds a display name from the Build fields, with a capital first letter, and leaves the maker
 * out when the model already starts with it.
 */
package ir.drararia.AmmaJoz.libs;

import android.os.Build;

import java.util.Locale;

/** The device's marketing name: maker and model, e.g. "Samsung SM-G960F". */
public class Devices {

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        // The prefix test ignores case: maker "samsung" with model "Samsung X" gives "Samsung X".
        // An empty maker always matches, so the model is returned alone.
        if (model.toLowerCase(Locale.US).startsWith(manufacturer.toLowerCase(Locale.US))) return capitalize(model);
        return capitalize(manufacturer) + " " + model;
    }

    private static String capitalize(String text) {
        if (text.length() == 0) return text;
        return text.substring(0, 1).toUpperCase(Locale.US) + text.substring(1);
    }
}
