package ir.drararia.AmmaJoz.libs;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ir.drararia.AmmaJoz.G;

/**
 * The storage roots of the device: the primary external storage, then the root of every other
 * volume where the app has an external files folder (a removable card, say).
 */
public class StorageUtils {

    public static class StorageInfo {
        public final String path;

        StorageInfo(String path) {
            this.path = path;
        }
    }

    public static List<StorageInfo> getStorageList() {
        List<StorageInfo> list = new ArrayList<StorageInfo>();
        List<String> paths = new ArrayList<String>();
        File primary = Environment.getExternalStorageDirectory();
        if (primary != null && primary.isDirectory()) paths.add(primary.getPath());
        if (G.context != null) {
            File[] appFolders = G.context.getExternalFilesDirs(null);
            // the first is on the primary storage; the others are on the other volumes
            for (int i = 1; i < appFolders.length; i++) {
                if (appFolders[i] == null) continue;
                // <volume root>/Android/data/<package>/files
                String path = appFolders[i].getPath();
                int end = path.indexOf("/Android/data/");
                if (end > 0 && !paths.contains(path.substring(0, end))) paths.add(path.substring(0, end));
            }
        }
        for (String path : paths) list.add(new StorageInfo(path));
        return list;
    }
}
