/*
 * Collects readable storage roots and orders them for the rest of the app. The constructor runs
 * loadList, which gathers paths from StorageUtils and from the children of "/storage", then builds
 * a second array with writable roots sorted by total size, largest first. getList returns the
 * gathered roots with G.DEFAULT_PATH moved to the front, and it changes that global when the path
 * is absent.
 */
package ir.drararia.AmmaJoz.cls;

import android.os.Build;
import android.os.StatFs;
import android.widget.Toast;

import ir.drararia.AmmaJoz.G;
import ir.drararia.AmmaJoz.libs.StorageUtils;
import ir.drararia.AmmaJoz.libs.Utills;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class SDCards {
 

    private String[] sdList;
    public String[] sdListWriteAbleSortedBySize;

    /**
     * Number of locations gathered by loadList. It is raised once per path added from either
     * source.
     */
    public int Count = 0;

    public SDCards() {
        loadList();
    }

    /**
     * Needs at least one gathered root. If G.DEFAULT_PATH is not among them, a toast is shown and
     * the global is reset to sdList[0]. Example: sdList [A, D, B] with default D gives [D, A, B].
     */
    public String[] getList() {
        String[] newlist = new String[sdList.length];

        // Local storage must be first one
        int index = Arrays.asList(sdList).indexOf(G.DEFAULT_PATH);
        if (index == -1) {
            Toast.makeText(G.context, "تغییر در مسیر پیشفرض" +
                    "G.DEFAULT_PATH:" + G.DEFAULT_PATH + " sd0:" + sdList[0], Toast.LENGTH_SHORT).show();
            G.DEFAULT_PATH=sdList[0];
        }
        newlist[0] = G.DEFAULT_PATH;


        // copy rest to new list
        int cnt = 1;
        for (String aSdList : sdList) {
            if (!aSdList.equals(G.DEFAULT_PATH)) {
                newlist[cnt] = aSdList;
                cnt++;
            }
        }
        return newlist;
    }

    private void loadList() {
        List<String> usefulLocations = new ArrayList<String>();

        // get writeable locations
        int cnt = 0;
        List<StorageUtils.StorageInfo> list = StorageUtils.getStorageList();
        if (list != null) {
            cnt = 0;
            for (int i = 0; i < list.size(); i++) {
                String Sdlocation0 = list.get(i).path;

                if (new File(Sdlocation0).canRead() &&
                        new File(Sdlocation0).canWrite()
                ) {
                    usefulLocations.add(Sdlocation0);
                    cnt++;
                }
            }
        }

        File sdcardLS = new File("/storage");
        File[] dirs = sdcardLS.listFiles();
        if (dirs != null)
            for (File dir : dirs) {
                // From Android M on, a readable directory is enough. On older versions it must
                // also be writable. Paths already taken from StorageUtils are skipped.
                if ((dir.canRead() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) || (dir.canRead() && dir.canWrite())) {
                    if (!usefulLocations.contains(dir.getPath())) {

                        usefulLocations.add(dir.getPath());
                        cnt++;
                    }
                }
            }
        Count = cnt;
        // copy to local array
        sdList = new String[usefulLocations.size()];
        sdList = usefulLocations.toArray(sdList);

        // now check writeability
        usefulLocations.clear();
        for (String sdaLoc : sdList) {
            // Second filter: only roots that pass Utills.checkWriteAbility take part in the size
            // sort.
            if (Utills.checkWriteAbility(sdaLoc)) {
                usefulLocations.add(sdaLoc);
            }
        }

        // sort list by size
        // put path and size to a map
        Hashtable<Long, Integer> map = new Hashtable<Long, Integer>();
        for (int i = 0; i < usefulLocations.size(); i++) {
            StatFs stat = new StatFs(usefulLocations.get(i));
            // Both factors are widened to long before multiplying, so a large volume's byte total
            // does not overflow int.
            long bytesTotal = (long) stat.getBlockSize() * (long) stat.getBlockCount();
            map.put(bytesTotal, i);
        }

        // Get a list of keys in the map and sort them.
        List<Long> keys = new ArrayList<Long>(map.keySet());
        Collections.sort(keys, Collections.reverseOrder());

        // copy to another arr
        sdListWriteAbleSortedBySize = new String[sdList.length];
        cnt = 0;
        for (long key : keys) {
            sdListWriteAbleSortedBySize[cnt] = usefulLocations.get(map.get(key));
            cnt++;
        }

        // add rest to this arr
        for (String sdaLoc : sdList) {
            if (!Arrays.asList(sdListWriteAbleSortedBySize).contains(sdaLoc)) {
                sdListWriteAbleSortedBySize[cnt] = sdaLoc;
                cnt++;
            }
        }
    }

 }
