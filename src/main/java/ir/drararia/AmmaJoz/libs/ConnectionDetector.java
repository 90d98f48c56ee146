/*
 * Reports whether the active network from ConnectivityManager is connected; a missing service or
 * no active network counts as offline.
 */
package ir.drararia.AmmaJoz.libs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Whether the device has a connected network (needs ACCESS_NETWORK_STATE). */
public class ConnectionDetector {

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
