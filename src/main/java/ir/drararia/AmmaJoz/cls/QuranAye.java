/*
 * Models one aye (six-character id, sura and aye numbers, page, juz, hizb, hizb mark and its
 * words) and provides static lookups over the Aye, words_taha and Search tables. Queries are built
 * by string concatenation and run through G.QuranData.Query, and each cursor is closed after
 * reading. The loaders that build QuranAye objects call QuranWord.getAyeWords for every aye row to
 * attach its words. The remaining helpers convert between the six-character id and sura/aye
 * numbers, find the last aye of a juz, sura, hizb or page, and build display titles from string
 * resources.
 */
package ir.drararia.AmmaJoz.cls;

import android.database.Cursor;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import ir.drararia.AmmaJoz.G;
import ir.drararia.AmmaJoz.R;
import ir.drararia.AmmaJoz.libs.Utills;

import java.util.ArrayList;

public class QuranAye {
    /**
     * Words of the aye as QuranWord.getAyeWords returns them, in the order its query yields.
     */
    public ArrayList<QuranWord> words;
    public int sure;
    public int aye;
    public int page;
    public int juz;
    public int hizb;
    /**
     * Filled from the a_hizbMark column; the constructor names this parameter Mark.
     */
    public int hizbMark;
    /**
     * Six-character id from a_id: the first three digits hold the sura number and the last three
     * the aye number, as suraye2Sure and suraye2Aye parse it.
     */
    public String suraye;

    /**
     * The parameter order (words, suraye, sure, aye, page, juz, hizb, Mark) differs from the field
     * order, and every factory here passes suraye second.
     */
    public QuranAye(ArrayList<QuranWord> words, String suraye, int sure, int aye, int page, int juz, int hizb, int Mark) {
        this.words = words;
        this.sure = sure;
        this.aye = aye;
        this.page = page;
        this.suraye = suraye;
        this.juz = juz;
        this.hizb = hizb;
        this.hizbMark = Mark;
    }

    /**
     * Builds display text for one aye from its words_taha rows; getTextFiled yields "text", so
     * column w_text is read together with w_type. Returns "" when no row matches.
     */
    public static String getText(String suraye,int fontType){
        Cursor cr = G.QuranData.Query("Select w_" + getTextFiled(fontType) + ", w_type from words_taha where  a_id='" + suraye + "'");
        int count = cr.getCount();
        String ayeText="";
        if (count > 0) {
            while (cr.moveToNext()) {
                int w_type = cr.getInt(1);
                // A word of type 3 ends the aye: its text goes through Utills.ReplaceAdad and is
                // wrapped in parentheses with no trailing space, while every other word gets one
                // trailing space, which trim removes at the end.
                if (w_type == 3) {//EndAye
                    ayeText += "(" + Utills.ReplaceAdad(cr.getString(0))+")";
                }
                else {
                    ayeText += cr.getString(0) + " ";
                }
            }
        }
        cr.close();
        G.QuranData.closeDataBase();
        return ayeText.trim();

    }

    /**
     * fontType indexes the R.array.FontNames resource and must be a valid index into it; the
     * chosen file name decides which characters are rewritten.
     */
    public static String normalizeText(String text,int fontType){
        String[] fontNames = G.context.getResources().getStringArray(R.array.FontNames);
        String FontName = fontNames[fontType];

        if (FontName.equals("Uthmanic.otf") || FontName.equals("arabicNabi.ttf") ||FontName.equals("arabicNeirizi.ttf") || FontName.equals("BYekan.ttf") ||  FontName.equals("DroidNaskh.ttf") || FontName.equals("Tahrir.ttf"))
        {
            // U+FD3F and U+FD3E are the Unicode ornate right and left parentheses; for these fonts
            // they become plain ")" and "(".
            text = text.replace("\uFD3F", ")").replace("\uFD3E", "(");
        }
        if (FontName.equals("Uthman2.otf") || FontName.equals("Uthmanic.otf") || FontName.equals("arabicNabi.ttf") ||FontName.equals("arabicNeirizi.ttf") || FontName.equals("BYekan.ttf") || FontName.equals("Tahrir.ttf"))
        {

            // Alef wasla (U+0671) becomes plain alef (U+0627) for this list, which includes
            // Uthman2.otf but not DroidNaskh.ttf.
            text = text.replace("\u0671", "\u0627");
        }
        if (!FontName.equals("QuranFont.ttf")) {
            // Small low meem (U+06ED) is dropped for every font except QuranFont.ttf.
            text = text.replace("\u06ED", "");
        }
        return text;
    }

    /**
     * Returns every Aye row whose a_page equals page, in a_id order; an unknown page gives an
     * empty list.
     */
    public static ArrayList<QuranAye> getAyatByPage(int page) {
        ArrayList<QuranAye> Ayes = new ArrayList<QuranAye>();
        String query = "Select a.a_id as suraye, * from Aye a where a_page=" + page + " order by a.a_id";
        Cursor cr = G.QuranData.Query(query);
        int count = cr.getCount();
        if (count > 0) {
            while (cr.moveToNext()) {
                // Each row starts a separate words_taha query through QuranWord.getAyeWords while
                // this cursor is still being read.
                ArrayList<QuranWord> words = QuranWord.getAyeWords(cr.getString(cr.getColumnIndex("suraye")));
                int sure = cr.getInt(cr.getColumnIndex("s_id"));
                int aye = cr.getInt(cr.getColumnIndex("a_aye"));
                String suraye = cr.getString(cr.getColumnIndex("suraye"));
                int ayePage = cr.getInt(cr.getColumnIndex("a_page"));
                int juz = cr.getInt(cr.getColumnIndex("a_juz"));
                int hizb = cr.getInt(cr.getColumnIndex("a_hizb"));
                int hizbMark = cr.getInt(cr.getColumnIndex("a_hizbMark"));
                Ayes.add(new QuranAye(words, suraye, sure, aye, ayePage, juz, hizb, hizbMark));

            }

        }
        cr.close();
        G.QuranData.closeDataBase();
        return Ayes;
    }

    /**
     * Returns null when no row has this id; if several rows matched, the last one read would be
     * kept.
     */
    public static QuranAye getAye(String suraye) {
        Cursor cr = G.QuranData.Query("Select  a.a_id as suraye, * from Aye a  where a.a_id='" + suraye + "' order by a.a_id");
        int count = cr.getCount();
        QuranAye qa = null;
        if (count > 0) {
            while (cr.moveToNext()) {
                ArrayList<QuranWord> words = QuranWord.getAyeWords(suraye);
                int sure = cr.getInt(cr.getColumnIndex("s_id"));
                int aye = cr.getInt(cr.getColumnIndex("a_aye"));
                int page = cr.getInt(cr.getColumnIndex("a_page"));
                int juz = cr.getInt(cr.getColumnIndex("a_juz"));
                int hizb = cr.getInt(cr.getColumnIndex("a_hizb"));
                int hizbMark = cr.getInt(cr.getColumnIndex("a_hizbMark"));
                qa = new QuranAye(words, cr.getString(cr.getColumnIndex("suraye")), sure, aye, page, juz, hizb, hizbMark);

            }

        }
        cr.close();
        G.QuranData.closeDataBase();
        return qa;
    }

    /**
     * Bounds are compared as text and both are inclusive, so they must use the same six-character
     * form; for example "002001" to "002010" includes "002005". Only the ids are returned, and no
     * words are loaded.
     */
    public static ArrayList<String> getSurayeByRange(final String FromAye, final String ToAye) {
        ArrayList<String> Ayes = new ArrayList<String>();

        String query = "Select  a.a_id as suraye,  * from Aye a where a.a_id>='" + FromAye + "' and a.a_id<='" + ToAye + "' order by a.a_id";
        Cursor cr = G.QuranData.Query(query);
        int count = cr.getCount();
        if (count > 0) {
            while (cr.moveToNext()) {
                Ayes.add(cr.getString(cr.getColumnIndex("suraye")));

            }
        }
        cr.close();
        G.QuranData.closeDataBase();
        return Ayes;
    }

    /**
     * Same inclusive text range as getSurayeByRange, but each row becomes a full QuranAye with its
     * words.
     */
    public static ArrayList<QuranAye> getTextByRange(final String FromAye, final String ToAye) {
        ArrayList<QuranAye> Ayes = new ArrayList<QuranAye>();
        String query = "Select  a.a_id as suraye, * from Aye a  where a.a_id>='" + FromAye + "' and a.a_id<='" + ToAye + "' order by a.a_id";
        Cursor cr = G.QuranData.Query(query);
        int count = cr.getCount();
        if (count > 0) {
            while (cr.moveToNext()) {
                ArrayList<QuranWord> words = QuranWord.getAyeWords(cr.getString(cr.getColumnIndex("suraye")));
                int sure = cr.getInt(cr.getColumnIndex("s_id"));
                int aye = cr.getInt(cr.getColumnIndex("a_aye"));
                int page = cr.getInt(cr.getColumnIndex("a_page"));
                int juz = cr.getInt(cr.getColumnIndex("a_juz"));
                int hizb = cr.getInt(cr.getColumnIndex("a_hizb"));
                int hizbMark = cr.getInt(cr.getColumnIndex("a_hizbMark"));
                Ayes.add(new QuranAye(words, cr.getString(cr.getColumnIndex("suraye")), sure, aye, page, juz, hizb, hizbMark));

            }
        }
        cr.close();
        G.QuranData.closeDataBase();
        return Ayes;
    }

    /**
     * Each result pairs an a_id with its sr_text from the Search table. With searchWord false, the
     * term may appear anywhere, even inside a longer word.
     */
    public static ArrayList<String[]> search(String word, boolean searchWord) {
        ArrayList<String[]> result = new ArrayList<String[]>();
        // escape quotes so user input cannot break out of the SQL literal
        String safeWord = word == null ? null : word.replace("'", "''");
        String where = "sr_text like '%" + safeWord + "%'";
        // For whole-word search, the term must be bounded by spaces in the middle of sr_text, be
        // followed by a space at its start, or be preceded by a space at its end.
        if (searchWord) {
            where = "sr_text like '% " + safeWord + " %' or sr_text like '" + safeWord + " %' or sr_text like '% " + safeWord + "'";
        }
        Cursor cr = G.QuranData.Query("Select  a_id, sr_text from Search  where  " + where);
        int count = cr.getCount();
        if (count > 0) {
            while (cr.moveToNext()) {
                result.add(new String[]{cr.getString(cr.getColumnIndex("a_id")), cr.getString(cr.getColumnIndex("sr_text"))});
            }

        }
        cr.close();
        G.QuranData.closeDataBase();
        return result;
    }

    public static String getTextFiled(int fontType) {
        String fieldName = "text";
        return fieldName;
    }

    /**
     * Returns text only when the aye number is 1 and the id is neither 001001 nor 009001; every
     * other id gives "".
     */
    private static String besmTranslateNeeded(String text, String suraye) {


        if (suraye.equals("001001") || suraye.equals("009001")) {
            return "";
        }

        if (suraye2Aye(suraye) == 1) {
            return text;
        }
        return "";
    }

    /**
     * Reads tr_text for id 001001 from the table named by trTable and appends a newline; the table
     * must hold that row for getString to read a value.
     */
    private static String besmTranslate(String trTable) {

        Cursor cr = G.QuranData.Query("Select  tr_text from " + trTable + " where a_id='001001'");
        cr.moveToNext();
        String text = cr.getString(0) + "\n";
        cr.close();
        return text;
    }

    /**
     * A subquery finds the juz of ayeId, and the result is the greatest a_id in that juz among
     * rows with a_aye above 0; an unknown ayeId gives null. The three methods below follow the
     * same pattern for sura, hizb and page.
     */
    public static String getMaxByJuz(String ayeId) {

        Cursor cr = G.QuranData.Query("select max(a_id) from aye where a_aye>0 and a_juz=(select a_juz from aye where a_id='" + ayeId + "')");
        cr.moveToNext();
        String maxAye = cr.getString(0);
        cr.close();
        return maxAye;
    }

    public static String getMaxBySure(String ayeId) {

        Cursor cr = G.QuranData.Query("select max(a_id) from aye where a_aye>0 and s_id=(select s_id from aye where a_id='" + ayeId + "')");
        cr.moveToNext();
        String maxAye = cr.getString(0);
        cr.close();
        return maxAye;
    }

    public static String getMaxByHizb(String ayeId) {

        Cursor cr = G.QuranData.Query("select max(a_id) from aye where a_aye>0 and a_hizb=(select a_hizb from aye where a_id='" + ayeId + "')");
        cr.moveToNext();
        String maxAye = cr.getString(0);
        cr.close();
        return maxAye;
    }

    public static String getMaxByPage(String ayeId) {

        Cursor cr = G.QuranData.Query("select max(a_id) from aye where a_aye>0 and a_page=(select a_page from aye where a_id='" + ayeId + "')");
        cr.moveToNext();
        String maxAye = cr.getString(0);
        cr.close();
        return maxAye;
    }

    /**
     * Characters 3 to 5 hold the aye number, e.g. "002255" gives 255, with Integer.valueOf
     * dropping the leading zeros; a shorter id throws StringIndexOutOfBoundsException and
     * non-digits throw NumberFormatException.
     */
    public static int suraye2Aye(String ayeId) {
        return Integer.valueOf(ayeId.substring(3, 6));
    }

    /**
     * Characters 0 to 2 hold the sura number, e.g. "002255" gives 2.
     */
    public static int suraye2Sure(String suraye) {
        return Integer.valueOf(suraye.substring(0,3));

    }

    public static String SureAye2suraye(int sure,int aye) {
        return Utills.zerroPad3(sure)+Utills.zerroPad3(aye);
    }

    /**
     * The list must not be empty. With several ids, the range runs from the first id's aye to the
     * last id's, so the list should be in order: for ["002001","002005"] the inner title ends in
     * "1-5" and is wrapped in parentheses after the sura label and the name of sura 2.
     */
    public static String getSurayatTitle(ArrayList<String> surayat){
        int fromAye=0,toAye=0;
        String title = "";
        if(surayat.size()>1){
            fromAye =suraye2Aye(surayat.get(0));
            toAye=suraye2Aye(surayat.get(surayat.size()-1));
            title = G.context.getString(R.string.آیات)+ " " +fromAye + "-" + toAye;
        }else{
            fromAye = suraye2Aye(surayat.get(0));
            title = G.context.getString(R.string.آیه) +  " " +fromAye;
        }
        // A single id whose aye part is 0 gets the sura label and name alone; every other case
        // appends the aye or range title, passed through Utills.ReplaceAdadLocal, in parentheses.
        if (surayat.size() == 1 && fromAye == 0){
            title =  G.context.getString(R.string.سوره) + " " +  Sure.getSure(suraye2Sure(surayat.get(0))).NameofSure;
        }else{
            title =  G.context.getString(R.string.سوره) + " " + Sure.getSure(suraye2Sure(surayat.get(0))).NameofSure + " (" + Utills.ReplaceAdadLocal(title) + ")";
        }

        return title;

    }

    /**
     * Navigation.setSuraye supplies sure, aye, page and juz for the id. The result shows the aye
     * and sura name on the first line and the page and juz on a second line.
     */
    public static Spannable getSurayeTitle(String suraye) {
        Navigation navigation = Navigation.setSuraye(suraye);

        String SureName = Sure.getSure(navigation.sure).NameofSure;
        String title = G.context.getString(R.string.آیه) + " " + navigation.aye + " " + G.context.getString(R.string.سوره) + " " + SureName;

        String subTitle = "\n " +G.context.getString(R.string.صفحه) + " " + navigation.page + " " + G.context.getString(R.string.جز)+" "+navigation.juz;
        Spannable formattedString = new SpannableString(title+subTitle);
        // The span covers only the subtitle, from title.length() to the end of the string.
        formattedString.setSpan(new RelativeSizeSpan(0.8f), title.length(), title.length() + subTitle.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set size
        // The subtitle is also colored #007949, over the same range as the 0.8 size span.
        formattedString.setSpan(new ForegroundColorSpan(android.graphics.Color.parseColor("#007949")), title.length(), title.length() + subTitle.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// set color
        return formattedString;
    }

}
