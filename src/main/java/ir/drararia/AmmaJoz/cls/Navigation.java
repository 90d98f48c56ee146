/*
 * Resolves a position into a Navigation value holding page, sure, aye, juz and the row key from
 * the Aye table. Each static lookup builds a SELECT over Aye that skips rows whose a_aye is 0,
 * takes the first match by a_id, and copies five columns into a new instance. It then closes the
 * cursor and calls G.QuranData.closeDataBase before returning. A lookup returns null when no row
 * matches or, for page, juz and hizb, when the number is out of range. The a_id text kept in
 * suraye can be fed back to setSuraye, nextAye or prevAye to step through rows.
 */
package ir.drararia.AmmaJoz.cls;

import android.database.Cursor;

import ir.drararia.AmmaJoz.G;

public class Navigation {

    public int sure;
    public int page;
    public int juz;
    /**
     * Holds the a_id column of the matched row as text; it is the key that setSuraye, nextAye and
     * prevAye take back.
     */
    public String suraye;
    public int aye;


    /**
     * Parameters run page, sure, aye, juz, suraye, not in field order, so each factory passes
     * a_page first and a_id last.
     */
    public Navigation(int page, int sure, int aye, int juz, String suraye) {
        this.page = page;
        this.sure = sure;
        this.aye = aye;
        this.juz = juz;
        this.suraye = suraye;
    }


    /**
     * Finds the first row on a page. Values outside G.FIRST_PAGE to G.LAST_PAGE return null
     * without a query, and the cursor and closeDataBase steps run only inside that branch.
     */
    public static Navigation setPage(int value) {
        Navigation _prm = null;
        if (value <= G.LAST_PAGE && value >= G.FIRST_PAGE) {
            Cursor cursor = G.QuranData.Query("SELECT * from  Aye where a_aye<>0 and a_page = " +
                    value +
                    " order by a_id limit 1");
            // A cursor starts before its first row, so moveToFirst is needed before reading; an
            // empty result leaves _prm null.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                _prm = new Navigation(cursor.getInt(cursor.getColumnIndex("a_page")),
                        cursor.getInt(cursor.getColumnIndex("s_id")),
                        cursor.getInt(cursor.getColumnIndex("a_aye")),
                        cursor.getInt(cursor.getColumnIndex("a_juz")),
                        cursor.getString(cursor.getColumnIndex("a_id"))
                );
            }
            // Closing here releases the cursor whether or not a row was found.
            cursor.close();
            G.QuranData.closeDataBase();
        }
        return _prm;
    }


    /**
     * Looks a row up by its exact a_id text, as held in suraye; there is no range check, so an
     * unknown key returns null.
     */
    public static Navigation setSuraye(String value) {
        // single quotes are doubled so the value stays inside the SQL string literal
        Cursor cursor = G.QuranData.Query("SELECT * from  Aye where a_aye<>0 and  a_id = '" +
                String.valueOf(value).replace("'", "''") +
                "'  order by a_id limit 1");
        Navigation _prm = null;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            _prm = new Navigation(cursor.getInt(cursor.getColumnIndex("a_page")),
                    cursor.getInt(cursor.getColumnIndex("s_id")),
                    cursor.getInt(cursor.getColumnIndex("a_aye")),
                    cursor.getInt(cursor.getColumnIndex("a_juz")),
                    cursor.getString(cursor.getColumnIndex("a_id"))
            );
        }
        cursor.close();
        G.QuranData.closeDataBase();
        return _prm;
    }


    /**
     * Finds the row with s_id equal to sure and a_aye equal to aye, with no range check; aye 0
     * never matches because of the a_aye<>0 filter, so setSureAye(1, 0) returns null.
     */
    public static Navigation setSureAye(int sure,int aye) {
        Cursor cursor = G.QuranData.Query("SELECT * from  Aye where a_aye<>0 and  s_id = " +
                sure +" and a_aye="+aye+
                "  order by a_id limit 1");
        Navigation _prm = null;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            _prm = new Navigation(cursor.getInt(cursor.getColumnIndex("a_page")),
                    cursor.getInt(cursor.getColumnIndex("s_id")),
                    cursor.getInt(cursor.getColumnIndex("a_aye")),
                    cursor.getInt(cursor.getColumnIndex("a_juz")),
                    cursor.getString(cursor.getColumnIndex("a_id"))
            );
        }
        cursor.close();
        G.QuranData.closeDataBase();
        return _prm;
    }


    /**
     * Accepts juz 1 to 30. For example, setJuz(31) returns null without a query, while setJuz(30)
     * yields the lowest-a_id row tagged a_juz 30.
     */
    public static Navigation setJuz(int value) {
        Navigation _prm = null;
        if (value <= 30 && value >= 1) {
            Cursor cursor = G.QuranData.Query("SELECT * from  Aye where a_aye<>0 and  a_juz = " +
                    value +
                    "  order by a_id limit 1");
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                _prm = new Navigation(cursor.getInt(cursor.getColumnIndex("a_page")),
                        cursor.getInt(cursor.getColumnIndex("s_id")),
                        cursor.getInt(cursor.getColumnIndex("a_aye")),
                        cursor.getInt(cursor.getColumnIndex("a_juz")),
                        cursor.getString(cursor.getColumnIndex("a_id"))
                );
            }
            cursor.close();
            G.QuranData.closeDataBase();
        }
        return _prm;
    }


    /**
     * Accepts hizb 1 to 240 and returns the first row of that hizb; the result carries no hizb
     * field, only that row's page, sure, aye and juz.
     */
    public static Navigation setHizb(int value) {
        Navigation _prm = null;
        if (value <= 240 && value >= 1) {
            Cursor cursor = G.QuranData.Query("SELECT * from  Aye where a_aye<>0 and  a_hizb = " +
                    value +
                    "  order by a_id limit 1");
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                _prm = new Navigation(cursor.getInt(cursor.getColumnIndex("a_page")),
                        cursor.getInt(cursor.getColumnIndex("s_id")),
                        cursor.getInt(cursor.getColumnIndex("a_aye")),
                        cursor.getInt(cursor.getColumnIndex("a_juz")),
                        cursor.getString(cursor.getColumnIndex("a_id"))
                );
            }
            cursor.close();
            G.QuranData.closeDataBase();
        }
        return _prm;
    }


    /**
     * Steps forward by taking the smallest a_id greater than the given key, compared against a
     * quoted text literal; past the last row it returns null.
     */
    public static Navigation nextAye(String aye) {
        Cursor cursor = G.QuranData.Query(
                "select  * from Aye where a_aye<>0 and  a_id> '" +
                        String.valueOf(aye).replace("'", "''") +
                        "' order by a_id  limit 1"
        );
        Navigation _prm = null;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            _prm = new Navigation(cursor.getInt(cursor.getColumnIndex("a_page")),
                    cursor.getInt(cursor.getColumnIndex("s_id")),
                    cursor.getInt(cursor.getColumnIndex("a_aye")),
                    cursor.getInt(cursor.getColumnIndex("a_juz")),
                    cursor.getString(cursor.getColumnIndex("a_id"))
            );
        }
        cursor.close();
        G.QuranData.closeDataBase();
        return _prm;
    }


    /**
     * Mirrors nextAye: descending order with limit 1 picks the largest a_id below the key, and
     * before the first row it returns null.
     */
    public static Navigation prevAye(String aye) {
        Cursor cursor = G.QuranData.Query(
                "select  * from Aye where a_aye<>0 and  a_id< '" +
                        String.valueOf(aye).replace("'", "''") +
                        "' order by a_id desc  limit 1"
        );
        Navigation _prm = null;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            _prm = new Navigation(cursor.getInt(cursor.getColumnIndex("a_page")),
                    cursor.getInt(cursor.getColumnIndex("s_id")),
                    cursor.getInt(cursor.getColumnIndex("a_aye")),
                    cursor.getInt(cursor.getColumnIndex("a_juz")),
                    cursor.getString(cursor.getColumnIndex("a_id"))
            );
        }
        cursor.close();
        G.QuranData.closeDataBase();
        return _prm;
    }
}
