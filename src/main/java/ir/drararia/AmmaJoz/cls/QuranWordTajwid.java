/*
 * Reads per-word rule data from the tajwid table, joined to Words_taha through G.QuranData and
 * limited to words whose w_type is 1, and turns each row into a QuranWordTajwid. Three lookups
 * return one word (the next, the previous, or an exact w_id) and two return lists (an inclusive
 * w_id range, or all words of one a_id). Every lookup follows the same path: build the SQL by
 * string concatenation, run it, read columns by name into the long constructor, close the cursor,
 * then call G.QuranData.closeDataBase(). Because both the found and not-found branches of each
 * method end with those two calls, callers never receive an open cursor and each call runs its own
 * query.
 */
package ir.drararia.AmmaJoz.cls;

import android.content.Context;
import android.database.Cursor;

import ir.drararia.AmmaJoz.G;

import java.util.ArrayList;

/**
 * One word with its sura and aya ids, its text and one int per tajwid rule, copied column for
 * column from the tajwid table; the class stores these values and never interprets them.
 */
public class QuranWordTajwid {

    /**
     * Word id shared by tajwid and Words_taha; it is the join key and the sort key that the next
     * and previous lookups step along.
     */
    public int w_id ;
    /**
     * Read from the tajwid columns, since the queries select only tajwid.* plus Words_taha.w_type;
     * a column missing from tajwid gives index -1 from getColumnIndex, and reading it fails.
     */
    public int s_id ;
    /**
     * Held as an int here, while getAyeWords takes a String and filters on Words_taha.a_id as a
     * quoted text value.
     */
    public int a_id ;
    /**
     * Only text field; read with getString, unlike every other column, which is read with getInt.
     */
    public String t_text ;
    /**
     * From here to the end of the field list, each int comes from the tajwid column of the same
     * name, in the same order as the constructor's parameters.
     */
    public int ghone_mim_noon;
    public int ghone_edgham_mim ;
    public int ghone_ekhfa_mim ;
    public int ghone_eghlab_noon ;
    public int ghone_ekhfa_noon ;
    public int ghone_yamon ;
    public int estela;
    public int ghalghale ;
    public int mad_motasel ;
    public int mad_monfasel ;
    public int mad_lazem;
    public int mad_arezi ;
    public int mad_lin ;
    public int mim_edgham ;
    public int mim_ekhfa ;
    public int mim_ezhar;
    public int noon_edgham;
    public int noon_ezhar;
    public int noon_eghlab;
    public int noon_ekhfa;
    public int ra;
    public int lam ;
    public  int edgham_motmasel ;
    public int edgham_motjanes ;
    public int edgham_motghareb ;

    Context context;


    /**
     * All parameters after t_text are ints passed by position, so two swapped arguments still
     * compile and silently land in the wrong field; keep each call's argument order matched to
     * this list.
     */
    public QuranWordTajwid(int w_id, int s_id, int a_id, String t_text, int ghone_mim_noon, int ghone_edgham_mim, int ghone_ekhfa_mim, int ghone_eghlab_noon, int ghone_ekhfa_noon, int ghone_yamon, int estela, int ghalghale, int mad_motasel, int mad_monfasel, int mad_lazem, int mad_arezi, int mad_lin, int mim_edgham, int mim_ekhfa, int mim_ezhar, int noon_edgham, int noon_ezhar, int noon_eghlab, int noon_ekhfa, int ra, int lam, int edgham_motmasel, int edgham_motjanes, int edgham_motghareb) {
        this.w_id = w_id;
        this.s_id = s_id;
        this.a_id = a_id;
        this.t_text = t_text;
        this.ghone_mim_noon = ghone_mim_noon;
        this.ghone_edgham_mim = ghone_edgham_mim;
        this.ghone_ekhfa_mim = ghone_ekhfa_mim;
        this.ghone_eghlab_noon = ghone_eghlab_noon;
        this.ghone_ekhfa_noon = ghone_ekhfa_noon;
        this.ghone_yamon = ghone_yamon;
        this.estela = estela;
        this.ghalghale = ghalghale;
        this.mad_motasel = mad_motasel;
        this.mad_monfasel = mad_monfasel;
        this.mad_lazem = mad_lazem;
        this.mad_arezi = mad_arezi;
        this.mad_lin = mad_lin;
        this.mim_edgham = mim_edgham;
        this.mim_ekhfa = mim_ekhfa;
        this.mim_ezhar = mim_ezhar;
        this.noon_edgham = noon_edgham;
        this.noon_ezhar = noon_ezhar;
        this.noon_eghlab = noon_eghlab;
        this.noon_ekhfa = noon_ekhfa;
        this.ra = ra;
        this.lam = lam;
        this.edgham_motmasel = edgham_motmasel;
        this.edgham_motjanes = edgham_motjanes;
        this.edgham_motghareb = edgham_motghareb;
    }

    /**
     * Returns the first word with w_type 1 and a w_id strictly greater than the given one, or null
     * when there is none. For example, from w_id 10, with 11 of another type and 12 of type 1, it
     * returns 12.
     */
    public static QuranWordTajwid getNextWord(int w_id){
        // w_id is an int, so the concatenation always yields a numeric literal; ascending order
        // with limit 1 picks the nearest larger id.
        String q="SELECT tajwid.*, " +
                " Words_taha.w_type " +
                " FROM tajwid " +
                " INNER JOIN Words_taha ON Words_taha.w_id = tajwid.w_id " +
                " WHERE Words_taha.w_type = 1" +
                " and Words_taha.w_id >"+w_id+" order by Words_taha.w_id limit 1";
        Cursor items = G.QuranData.Query(q);
        // An empty result, such as stepping past the last word, skips the mapping and falls
        // through to the null return.
        if(items.getCount()>0) {
            // A fresh cursor sits before its first row, so it must be moved before any getInt or
            // getString call.
            items.moveToFirst();
            // Columns are found by name, so their order in tajwid does not matter but their names
            // must match; the joined w_type column is selected and not stored.
            QuranWordTajwid b=new QuranWordTajwid(items.getInt(items.getColumnIndex("w_id")),
                    items.getInt(items.getColumnIndex("s_id")),
                    items.getInt(items.getColumnIndex("a_id")),
                    items.getString(items.getColumnIndex("t_text")),
                    items.getInt(items.getColumnIndex("ghone_mim_noon")),
                    items.getInt(items.getColumnIndex("ghone_edgham_mim")),
                    items.getInt(items.getColumnIndex("ghone_ekhfa_mim")),
                    items.getInt(items.getColumnIndex("ghone_eghlab_noon")),
                    items.getInt(items.getColumnIndex("ghone_ekhfa_noon")),
                    items.getInt(items.getColumnIndex("ghone_yamon")),
                    items.getInt(items.getColumnIndex("estela")),
                    items.getInt(items.getColumnIndex("ghalghale")),
                    items.getInt(items.getColumnIndex("mad_motasel")),
                    items.getInt(items.getColumnIndex("mad_monfasel")),
                    items.getInt(items.getColumnIndex("mad_lazem")),
                    items.getInt(items.getColumnIndex("mad_arezi")),
                    items.getInt(items.getColumnIndex("mad_lin")),
                    items.getInt(items.getColumnIndex("mim_edgham")),
                    items.getInt(items.getColumnIndex("mim_ekhfa")),
                    items.getInt(items.getColumnIndex("mim_ezhar")),
                    items.getInt(items.getColumnIndex("noon_edgham")),
                    items.getInt(items.getColumnIndex("noon_ezhar")),
                    items.getInt(items.getColumnIndex("noon_eghlab")),
                    items.getInt(items.getColumnIndex("noon_ekhfa")),
                    items.getInt(items.getColumnIndex("ra")),
                    items.getInt(items.getColumnIndex("lam")),
                    items.getInt(items.getColumnIndex("edgham_motmasel")),
                    items.getInt(items.getColumnIndex("edgham_motjanes")),
                    items.getInt(items.getColumnIndex("edgham_motghareb"))
            );
            // The cursor is closed before the database, on both the found and the not-found paths.
            items.close();
            G.QuranData.closeDataBase();
            return b;
        }
        items.close();
        G.QuranData.closeDataBase();
        return null;
    }
    /**
     * Mirror of getNextWord: strictly smaller w_id and descending order with limit 1, so from w_id
     * 12, with 11 of another type and 10 of type 1, it returns 10; null before the first word.
     */
    public static QuranWordTajwid getPrevWord(int w_id){
        // Only the comparison sign and desc differ from getNextWord; the mapping below is
        // identical and must be kept in step with it.
        String q="SELECT tajwid.*, " +
                " Words_taha.w_type " +
                " FROM tajwid " +
                " INNER JOIN Words_taha ON Words_taha.w_id = tajwid.w_id " +
                " WHERE Words_taha.w_type = 1" +
                " and Words_taha.w_id <"+w_id+" order by Words_taha.w_id desc limit 1";
        Cursor items = G.QuranData.Query(q);
        if(items.getCount()>0) {
            items.moveToFirst();
            QuranWordTajwid b=new QuranWordTajwid(items.getInt(items.getColumnIndex("w_id")),
                    items.getInt(items.getColumnIndex("s_id")),
                    items.getInt(items.getColumnIndex("a_id")),
                    items.getString(items.getColumnIndex("t_text")),
                    items.getInt(items.getColumnIndex("ghone_mim_noon")),
                    items.getInt(items.getColumnIndex("ghone_edgham_mim")),
                    items.getInt(items.getColumnIndex("ghone_ekhfa_mim")),
                    items.getInt(items.getColumnIndex("ghone_eghlab_noon")),
                    items.getInt(items.getColumnIndex("ghone_ekhfa_noon")),
                    items.getInt(items.getColumnIndex("ghone_yamon")),
                    items.getInt(items.getColumnIndex("estela")),
                    items.getInt(items.getColumnIndex("ghalghale")),
                    items.getInt(items.getColumnIndex("mad_motasel")),
                    items.getInt(items.getColumnIndex("mad_monfasel")),
                    items.getInt(items.getColumnIndex("mad_lazem")),
                    items.getInt(items.getColumnIndex("mad_arezi")),
                    items.getInt(items.getColumnIndex("mad_lin")),
                    items.getInt(items.getColumnIndex("mim_edgham")),
                    items.getInt(items.getColumnIndex("mim_ekhfa")),
                    items.getInt(items.getColumnIndex("mim_ezhar")),
                    items.getInt(items.getColumnIndex("noon_edgham")),
                    items.getInt(items.getColumnIndex("noon_ezhar")),
                    items.getInt(items.getColumnIndex("noon_eghlab")),
                    items.getInt(items.getColumnIndex("noon_ekhfa")),
                    items.getInt(items.getColumnIndex("ra")),
                    items.getInt(items.getColumnIndex("lam")),
                    items.getInt(items.getColumnIndex("edgham_motmasel")),
                    items.getInt(items.getColumnIndex("edgham_motjanes")),
                    items.getInt(items.getColumnIndex("edgham_motghareb"))
            );
            items.close();
            G.QuranData.closeDataBase();
            return b;
        }
        items.close();
        G.QuranData.closeDataBase();
        return null;
    }
    /**
     * Exact lookup that returns null both when no tajwid row exists for the id (the inner join
     * drops it) and when the word's w_type is not 1.
     */
    public static QuranWordTajwid getWord(int w_id){
        // With no ORDER BY or LIMIT, several tajwid rows for one w_id would all come back, and
        // only the first row the cursor yields is used.
        String q="SELECT tajwid.*, " +
                " Words_taha.w_type " +
                " FROM tajwid " +
                " INNER JOIN Words_taha ON Words_taha.w_id = tajwid.w_id " +
                " WHERE Words_taha.w_type = 1" +
                " and Words_taha.w_id ="+w_id;
        Cursor items = G.QuranData.Query(q);
        // A count above zero guarantees moveToFirst lands on a row.
        if(items.getCount()>0) {
            items.moveToFirst();
            QuranWordTajwid b=new QuranWordTajwid(items.getInt(items.getColumnIndex("w_id")),
                    items.getInt(items.getColumnIndex("s_id")),
                    items.getInt(items.getColumnIndex("a_id")),
                    items.getString(items.getColumnIndex("t_text")),
                    items.getInt(items.getColumnIndex("ghone_mim_noon")),
                    items.getInt(items.getColumnIndex("ghone_edgham_mim")),
                    items.getInt(items.getColumnIndex("ghone_ekhfa_mim")),
                    items.getInt(items.getColumnIndex("ghone_eghlab_noon")),
                    items.getInt(items.getColumnIndex("ghone_ekhfa_noon")),
                    items.getInt(items.getColumnIndex("ghone_yamon")),
                    items.getInt(items.getColumnIndex("estela")),
                    items.getInt(items.getColumnIndex("ghalghale")),
                    items.getInt(items.getColumnIndex("mad_motasel")),
                    items.getInt(items.getColumnIndex("mad_monfasel")),
                    items.getInt(items.getColumnIndex("mad_lazem")),
                    items.getInt(items.getColumnIndex("mad_arezi")),
                    items.getInt(items.getColumnIndex("mad_lin")),
                    items.getInt(items.getColumnIndex("mim_edgham")),
                    items.getInt(items.getColumnIndex("mim_ekhfa")),
                    items.getInt(items.getColumnIndex("mim_ezhar")),
                    items.getInt(items.getColumnIndex("noon_edgham")),
                    items.getInt(items.getColumnIndex("noon_ezhar")),
                    items.getInt(items.getColumnIndex("noon_eghlab")),
                    items.getInt(items.getColumnIndex("noon_ekhfa")),
                    items.getInt(items.getColumnIndex("ra")),
                    items.getInt(items.getColumnIndex("lam")),
                    items.getInt(items.getColumnIndex("edgham_motmasel")),
                    items.getInt(items.getColumnIndex("edgham_motjanes")),
                    items.getInt(items.getColumnIndex("edgham_motghareb"))
            );
            items.close();
            G.QuranData.closeDataBase();
            return b;
        }
        items.close();
        G.QuranData.closeDataBase();
        return null;
    }
    /**
     * Returns the type-1 words whose w_id lies in the inclusive range, in ascending w_id order,
     * and never returns null; start 5 and end 7 gives at most the words 5, 6 and 7, and a start
     * above the end gives an empty list.
     */
    public static ArrayList<QuranWordTajwid> getExampleWords(int w_id_start,int w_id_end){
        // Both bounds use >= and <=, so the start and end words are included when they exist.
        String q="SELECT tajwid.*, " +
                " Words_taha.w_type" +
                " FROM tajwid " +
                " INNER JOIN Words_taha ON Words_taha.w_id = tajwid.w_id" +
                " WHERE Words_taha.w_type = 1" +
                " and   Words_taha.w_id>="+w_id_start+"  and Words_taha.w_id<="+w_id_end+" order by Words_taha.w_id";
        Cursor items = G.QuranData.Query(q);
        // Created before the query result is checked, so the empty case returns this empty list
        // instead of null.
        ArrayList<QuranWordTajwid> ItemList= new ArrayList<QuranWordTajwid>();
        if(items.getCount()>0) {
            // moveToNext from the position before the first row visits every row once and stops
            // after the last.
            while (items.moveToNext()) {
                QuranWordTajwid b=new QuranWordTajwid(items.getInt(items.getColumnIndex("w_id")),
                        items.getInt(items.getColumnIndex("s_id")),
                        items.getInt(items.getColumnIndex("a_id")),
                        items.getString(items.getColumnIndex("t_text")),
                        items.getInt(items.getColumnIndex("ghone_mim_noon")),
                        items.getInt(items.getColumnIndex("ghone_edgham_mim")),
                        items.getInt(items.getColumnIndex("ghone_ekhfa_mim")),
                        items.getInt(items.getColumnIndex("ghone_eghlab_noon")),
                        items.getInt(items.getColumnIndex("ghone_ekhfa_noon")),
                        items.getInt(items.getColumnIndex("ghone_yamon")),
                        items.getInt(items.getColumnIndex("estela")),
                        items.getInt(items.getColumnIndex("ghalghale")),
                        items.getInt(items.getColumnIndex("mad_motasel")),
                        items.getInt(items.getColumnIndex("mad_monfasel")),
                        items.getInt(items.getColumnIndex("mad_lazem")),
                        items.getInt(items.getColumnIndex("mad_arezi")),
                        items.getInt(items.getColumnIndex("mad_lin")),
                        items.getInt(items.getColumnIndex("mim_edgham")),
                        items.getInt(items.getColumnIndex("mim_ekhfa")),
                        items.getInt(items.getColumnIndex("mim_ezhar")),
                        items.getInt(items.getColumnIndex("noon_edgham")),
                        items.getInt(items.getColumnIndex("noon_ezhar")),
                        items.getInt(items.getColumnIndex("noon_eghlab")),
                        items.getInt(items.getColumnIndex("noon_ekhfa")),
                        items.getInt(items.getColumnIndex("ra")),
                        items.getInt(items.getColumnIndex("lam")),
                        items.getInt(items.getColumnIndex("edgham_motmasel")),
                        items.getInt(items.getColumnIndex("edgham_motjanes")),
                        items.getInt(items.getColumnIndex("edgham_motghareb"))
                );
                // Rows are added in cursor order, which the ORDER BY makes ascending by w_id.
                ItemList.add(b);
            }

        }
        // Closed after the loop, whether or not any rows were read.
        items.close();
        G.QuranData.closeDataBase();
        return ItemList;
    }

    /**
     * Returns every type-1 word whose Words_taha.a_id equals the given text, or an empty list. A
     * null argument goes through String.valueOf and becomes the text "null", which is then
     * compared like any other value.
     */
    public static ArrayList<QuranWordTajwid> getAyeWords(String a_id) {
        // quotes are doubled so the value cannot break out of the SQL literal
        String q = "SELECT tajwid.*, " +
                " Words_taha.w_type" +
                " FROM tajwid " +
                " INNER JOIN Words_taha ON Words_taha.w_id = tajwid.w_id" +
                " WHERE Words_taha.w_type = 1" +
                " and Words_taha.a_id='"+String.valueOf(a_id).replace("'", "''")+"'";

        // The same open, map, close sequence as getExampleWords; only the WHERE clause differs.
        Cursor items = G.QuranData.Query(q);
        ArrayList<QuranWordTajwid> ItemList= new ArrayList<QuranWordTajwid>();
        if(items.getCount()>0) {
            while (items.moveToNext()) {
                // The mapping is copied in all five lookups; a column added to tajwid has to be
                // added to the fields, to the constructor and to each of these calls.
                QuranWordTajwid b=new QuranWordTajwid(items.getInt(items.getColumnIndex("w_id")),
                        items.getInt(items.getColumnIndex("s_id")),
                        items.getInt(items.getColumnIndex("a_id")),
                        items.getString(items.getColumnIndex("t_text")),
                        items.getInt(items.getColumnIndex("ghone_mim_noon")),
                        items.getInt(items.getColumnIndex("ghone_edgham_mim")),
                        items.getInt(items.getColumnIndex("ghone_ekhfa_mim")),
                        items.getInt(items.getColumnIndex("ghone_eghlab_noon")),
                        items.getInt(items.getColumnIndex("ghone_ekhfa_noon")),
                        items.getInt(items.getColumnIndex("ghone_yamon")),
                        items.getInt(items.getColumnIndex("estela")),
                        items.getInt(items.getColumnIndex("ghalghale")),
                        items.getInt(items.getColumnIndex("mad_motasel")),
                        items.getInt(items.getColumnIndex("mad_monfasel")),
                        items.getInt(items.getColumnIndex("mad_lazem")),
                        items.getInt(items.getColumnIndex("mad_arezi")),
                        items.getInt(items.getColumnIndex("mad_lin")),
                        items.getInt(items.getColumnIndex("mim_edgham")),
                        items.getInt(items.getColumnIndex("mim_ekhfa")),
                        items.getInt(items.getColumnIndex("mim_ezhar")),
                        items.getInt(items.getColumnIndex("noon_edgham")),
                        items.getInt(items.getColumnIndex("noon_ezhar")),
                        items.getInt(items.getColumnIndex("noon_eghlab")),
                        items.getInt(items.getColumnIndex("noon_ekhfa")),
                        items.getInt(items.getColumnIndex("ra")),
                        items.getInt(items.getColumnIndex("lam")),
                        items.getInt(items.getColumnIndex("edgham_motmasel")),
                        items.getInt(items.getColumnIndex("edgham_motjanes")),
                        items.getInt(items.getColumnIndex("edgham_motghareb"))
                        );
                // Every matching row is appended, so duplicate tajwid rows for one word would
                // appear more than once.
                ItemList.add(b);
            }

        }
        // The cursor is closed before closeDataBase, the same order used in every other lookup.
        items.close();
        G.QuranData.closeDataBase();
        return ItemList;
    }
}
