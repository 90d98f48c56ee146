/*
 * Holds one sura's number, localized name, aya count and first and last page, read from the Sure
 * table of G.QuranData. getSurelist returns every row ordered by s_id, and getSure returns the row
 * for one number. Both choose the name column by appending G.Language to "s_name", and both close
 * the cursor and then the database.
 */
package ir.drararia.AmmaJoz.cls;

import android.database.Cursor;

import ir.drararia.AmmaJoz.G;

import java.util.ArrayList;

public class Sure {
    /**
     * Kept as the string read from s_id. Callers such as Reciter convert it with Integer.valueOf
     * before padding or querying.
     */
    public String NumbOfSure;
    public String NameofSure;
    public int TedadAyat;
    public int firstPage;
    public int lastPage;
    public static String[] SureUnicode = {"\uFB8C", "\uFB8D", "\uFB8E", "\uFB8F", "\uFB90", "\uFB91", "\uFB92", "\uFB93",
            "\uFB94", "\uFB95", "\uFB96", "\uFB97", "\uFB98", "\uFB99", "\uFB9A", "\uFB9B",
            "\uFB9C", "\uFB9D", "\uFB9E", "\uFB9F", "\uFBA0", "\uFBA1", "\uFBA2", "\uFBA3",
            "\uFBA4", "\uFBA5", "\uFBA6", "\uFBA7", "\uFBA8", "\uFBA9", "\uFBAA", "\uFBAB",
            "\uFBAC", "\uFBAD", "\uFBAE", "\uFBAF", "\uFBB0", "\uFBB1", "\uFBD3", "\uFBD4",
            "\uFBD5", "\uFBD6", "\uFBD7", "\uFBD8", "\uFBD9", "\uFBDA", "\uFBDB", "\uFBDC",
            "\uFBDD", "\uFBDE", "\uFBDF", "\uFBE0", "\uFBE1", "\uFBE2", "\uFBE3", "\uFBE4",
            "\uFBE5", "\uFBE6", "\uFBE7", "\uFBE8", "\uFBE9", "\uFBEA", "\uFBEB", "\uFBEC",
            "\uFBED", "\uFBEE", "\uFBEF", "\uFBF0", "\uFBF1", "\uFBF2", "\uFBF3", "\uFBF4",
            "\uFBF5", "\uFBF6", "\uFBF7", "\uFBF8", "\uFBF9", "\uFBFA", "\uFBFB", "\uFBFC",
            "\uFBFD", "\uFBFE", "\uFBFF", "\uFC00", "\uFC01", "\uFC02", "\uFC03", "\uFC04",
            "\uFC05", "\uFC06", "\uFC07", "\uFC08", "\uFC09", "\uFC0A", "\uFC0B", "\uFC0C",
            "\uFC0D", "\uFC0E", "\uFC0F", "\uFC10", "\uFC11", "\uFC12", "\uFC13", "\uFC14",
            "\uFC15", "\uFC16", "\uFC17", "\uFC18", "\uFC19", "\uFC1A", "\uFC1B", "\uFC1C",
            "\uFC1D", "\uFC1E", "\uFC1F"};

    /**
     * The name comes before the number here, which is the reverse of the field order, so calls
     * must pass them in this order.
     */
    public Sure(String NameofSure, String NumbOfSure, int firstPage, int lastPage, int TedadAyat) {
        this.TedadAyat = TedadAyat;
        this.NameofSure = NameofSure;
        this.NumbOfSure = NumbOfSure;
        this.firstPage = firstPage;
        this.lastPage = lastPage;
    }

    /**
     * Returns an empty list when the table has no rows.
     */
    public static ArrayList<Sure> getSurelist() {
        ArrayList<Sure> sures = new ArrayList<Sure>();
        String Query = "select * from Sure order by s_id asc";
        final Cursor sureCursor = G.QuranData.Query(Query);
        if (sureCursor.getCount() > 0)
            while (sureCursor.moveToNext()) {
                Sure ur = new Sure(
                        sureCursor.getString(sureCursor.getColumnIndex("s_name" + G.Language)),
                        sureCursor.getString(sureCursor.getColumnIndex("s_id")),
                        sureCursor.getInt(sureCursor.getColumnIndex("s_firstPage")),
                        sureCursor.getInt(sureCursor.getColumnIndex("s_lastPage")),
                        sureCursor.getInt(sureCursor.getColumnIndex("s_tedadAye")));
                sures.add(ur);
            }
        sureCursor.close();
        G.QuranData.closeDataBase();
        return sures;
    }

    /**
     * Returns null when no row has this s_id. Otherwise only the first row is read.
     */
    public static Sure getSure(int sureNumber) {
        final Cursor sureCursor = G.QuranData.Query("select * from Sure where s_id=" + sureNumber);
        Sure ur = null;
        if (sureCursor.getCount() > 0) {
            sureCursor.moveToFirst();
            ur = new Sure(
                    sureCursor.getString(sureCursor.getColumnIndex("s_name" + G.Language)),
                    sureCursor.getString(sureCursor.getColumnIndex("s_id")),
                    sureCursor.getInt(sureCursor.getColumnIndex("s_firstPage")),
                    sureCursor.getInt(sureCursor.getColumnIndex("s_lastPage")),
                    sureCursor.getInt(sureCursor.getColumnIndex("s_tedadAye")));

        }
        sureCursor.close();
        G.QuranData.closeDataBase();
        return ur;
    }


}
