/*
 * Represents one row of words_taha and loads such rows by word id, word id range, aye id, playback
 * second, page and sura, or page and line. Every word loader runs one query, copies the same ten
 * columns into the constructor, closes the cursor and calls G.QuranData.closeDataBase. When
 * nothing matches, the list loaders return an empty list and getWord returns null. getPageParts
 * returns the sura numbers present on a page instead of words, and words2Text joins word texts
 * back into a string.
 */
package ir.drararia.AmmaJoz.cls;

import android.content.Context;
import android.database.Cursor;

import ir.drararia.AmmaJoz.G;

import java.util.ArrayList;

public class QuranWord {
    /**
     * wordId is w_id; line is w_line, which getLineWords filters together with the page.
     */
    public int wordId,line;
    /**
     * suraye is the aye id a_id, text is w_text, meaningWords comes from w_meaningAR and meaningFa
     * from w_meaningFA.
     */
    public String suraye,text,meaningWords,meaningFa;
    /**
     * startTime and endTime come from w_start and w_end and are compared with a second in
     * getWordsBySecond; wordType is w_type, where 1 marks the words kept by words2Text and, in
     * QuranAye.getText, 3 marks the end of an aye.
     */
    public int startTime,endTime,wordType,unicode;
    /**
     * The constructor sets neither isPressed nor index, so they stay false and -1 until a caller
     * assigns them.
     */
    public boolean isPressed;
    Context context;
    public int index=-1;

    /**
     * Arguments follow the column order used by every loader below, from w_id through w_line.
     */
    public QuranWord(int wordId, String suraye,String text,int startTime,int endTime,String meaningWords,String meaningFa,int wordType,int unicode,int line) {
        this.wordId=wordId;
        this.suraye=suraye;
        this.text=text;

        this.startTime=startTime;
        this.endTime=endTime;
        this.meaningWords=meaningWords;
        this.meaningFa=meaningFa;
        this.wordType=wordType;
        this.unicode=unicode;
        this.line=line;
    }
    /**
     * Returns null when no row has this w_id; otherwise the first row is read.
     */
    public static QuranWord getWord(int wordId){
        Cursor cr = G.QuranData.Query("Select * from words_taha  where w_id="+wordId);
        int count = cr.getCount();
        QuranWord word=null;
        if (count > 0) {
            cr.moveToFirst();
            word=new QuranWord(cr.getInt(cr.getColumnIndex("w_id")),
                    cr.getString(cr.getColumnIndex("a_id")),
                    cr.getString(cr.getColumnIndex("w_text")),
                    cr.getInt(cr.getColumnIndex("w_start")),
                    cr.getInt(cr.getColumnIndex("w_end")),
                    cr.getString(cr.getColumnIndex("w_meaningAR")),
                    cr.getString(cr.getColumnIndex("w_meaningFA")),
                    cr.getInt(cr.getColumnIndex("w_type")),
                    cr.getInt(cr.getColumnIndex("w_unicode")),cr.getInt(cr.getColumnIndex("w_line")));
        }
        cr.close();
        G.QuranData.closeDataBase();
        return word;
    }

    /**
     * Both bounds are inclusive and rows come back ordered by w_id; a from value greater than the
     * to value gives an empty list.
     */
    public static ArrayList<QuranWord> getExampleWords(int fromWordId,int toWordId){

        Cursor cr = G.QuranData.Query("Select * from words_taha  where  w_id>="+fromWordId+"  and w_id<="+toWordId+" order by w_id");
        int count = cr.getCount();
        ArrayList<QuranWord> words=new ArrayList<QuranWord>();
        if (count > 0) {
            while (cr.moveToNext()){
                words.add(new QuranWord(cr.getInt(cr.getColumnIndex("w_id")),
                        cr.getString(cr.getColumnIndex("a_id")),
                        cr.getString(cr.getColumnIndex("w_text")),
                        cr.getInt(cr.getColumnIndex("w_start")),
                        cr.getInt(cr.getColumnIndex("w_end")),
                        cr.getString(cr.getColumnIndex("w_meaningAR")),
                        cr.getString(cr.getColumnIndex("w_meaningFA")),
                        cr.getInt(cr.getColumnIndex("w_type")),
                        cr.getInt(cr.getColumnIndex("w_unicode")),cr.getInt(cr.getColumnIndex("w_line"))));
            }
        }
        cr.close();
        G.QuranData.closeDataBase();
        return words;
    }
    /**
     * The query has no ORDER BY, so words come back in whatever order it returns them.
     */
    public static ArrayList<QuranWord> getAyeWords(String  suraye){
        Cursor cr = G.QuranData.Query("Select * from words_taha  where a_id='"+suraye+"'");
        int count = cr.getCount();
        ArrayList<QuranWord> words=new ArrayList<QuranWord>();
        if (count > 0) {
            while (cr.moveToNext()){
                words.add(new QuranWord(cr.getInt(cr.getColumnIndex("w_id")),
                        cr.getString(cr.getColumnIndex("a_id")),
                        cr.getString(cr.getColumnIndex("w_text")),
                        cr.getInt(cr.getColumnIndex("w_start")),
                        cr.getInt(cr.getColumnIndex("w_end")),
                        cr.getString(cr.getColumnIndex("w_meaningAR")),
                        cr.getString(cr.getColumnIndex("w_meaningFA")),
                        cr.getInt(cr.getColumnIndex("w_type")),
                        cr.getInt(cr.getColumnIndex("w_unicode")),cr.getInt(cr.getColumnIndex("w_line"))));
            }
        }
        cr.close();
        G.QuranData.closeDataBase();
        return words;
    }

    /**
     * Keeps only words of type 1, each followed by a space, and trims the trailing one; an empty
     * list, or one without such words, gives "".
     */
    public static String words2Text(ArrayList<QuranWord> words){
        String Txt="";
        for (QuranWord wordObj : words) {
            if (wordObj.wordType==1){
                Txt += wordObj.text+" ";
            }
        }
        return Txt.trim();

    }
    /**
     * The interval is half-open: a word with w_start 10 and w_end 15 matches seconds 10 to 14 but
     * not 15, so at a shared boundary only the word starting there matches.
     */
    public static ArrayList<QuranWord> getWordsBySecond(String  suraye,int second){
        String sql ;
        sql="select * from words_taha where  w_start <=" + second + "  and w_end >" + second + "  and a_id='" + suraye + "'";
        Cursor cr = G.QuranData.Query(sql);
        int count = cr.getCount();
        ArrayList<QuranWord> words=new ArrayList<QuranWord>();
        if (count > 0) {
            while (cr.moveToNext()){
                words.add(new QuranWord(cr.getInt(cr.getColumnIndex("w_id")),
                        cr.getString(cr.getColumnIndex("a_id")),
                        cr.getString(cr.getColumnIndex("w_text")),
                        cr.getInt(cr.getColumnIndex("w_start")),
                        cr.getInt(cr.getColumnIndex("w_end")),
                        cr.getString(cr.getColumnIndex("w_meaningAR")),
                        cr.getString(cr.getColumnIndex("w_meaningFA")),
                        cr.getInt(cr.getColumnIndex("w_type")),
                        cr.getInt(cr.getColumnIndex("w_unicode")),cr.getInt(cr.getColumnIndex("w_line"))));
            }
        }
        cr.close();
        G.QuranData.closeDataBase();
        return words;
    }

    /**
     * The join with words_taha keeps only ayes on the page that have words, and grouping by s_id
     * yields each sura number once; a page holding the end of one sura and the start of the next
     * gives two numbers.
     */
    public static ArrayList<Integer> getPageParts(int PageNo){
        ArrayList<Integer> pageParts =new ArrayList<Integer>();
        Cursor cr = G.QuranData.Query("select s_id from [Words_taha] w  INNER JOIN Aye ON Aye.a_id =w.a_id where a_page = "+PageNo+" group by Aye.s_id;");
        int count = cr.getCount();
        if (count > 0) {
            while (cr.moveToNext()) {
                pageParts.add(cr.getInt(0));
            }
        }
        cr.close();
        G.QuranData.closeDataBase();
        return pageParts;
    }

    /**
     * Returns the words of ayes that are both on PageNo and in sura sureNo; a_aye is selected too
     * but is not passed to the constructor.
     */
    public static ArrayList<QuranWord> getSureWords(int PageNo,int sureNo) {

        Cursor cr = G.QuranData.Query("Select Words_taha.*, Aye.a_aye  FROM Aye INNER JOIN Words_taha ON Words_taha.a_id =Aye.a_id  where a_page=" + PageNo + " and Aye.s_id = " + sureNo);
        int count = cr.getCount();
        ArrayList<QuranWord> words = new ArrayList<QuranWord>();
        if (count > 0) {
            while (cr.moveToNext()) {
                words.add(new QuranWord(cr.getInt(cr.getColumnIndex("w_id")),
                        cr.getString(cr.getColumnIndex("a_id")),
                        cr.getString(cr.getColumnIndex("w_text")),
                        cr.getInt(cr.getColumnIndex("w_start")),
                        cr.getInt(cr.getColumnIndex("w_end")),
                        cr.getString(cr.getColumnIndex("w_meaningAR")),
                        cr.getString(cr.getColumnIndex("w_meaningFA")),
                        cr.getInt(cr.getColumnIndex("w_type")),
                        cr.getInt(cr.getColumnIndex("w_unicode")), cr.getInt(cr.getColumnIndex("w_line"))));
            }
        }
        cr.close();
        G.QuranData.closeDataBase();
        return words;
    }

    /**
     * Filters by page through the Aye join and by w_line, so every word on that line of the page
     * comes back regardless of sura.
     */
    public static ArrayList<QuranWord> getLineWords(int PageNo,int line){

        Cursor cr = G.QuranData.Query("Select Words_taha.*, Aye.a_aye  FROM Aye INNER JOIN Words_taha ON Words_taha.a_id =Aye.a_id  where a_page="+PageNo+" and  Words_taha.w_line = "+line);
        int count = cr.getCount();
        ArrayList<QuranWord> words=new ArrayList<QuranWord>();
        if (count > 0) {
            while (cr.moveToNext()){
                words.add(new QuranWord(cr.getInt(cr.getColumnIndex("w_id")),
                        cr.getString(cr.getColumnIndex("a_id")),
                        cr.getString(cr.getColumnIndex("w_text")),
                        cr.getInt(cr.getColumnIndex("w_start")),
                        cr.getInt(cr.getColumnIndex("w_end")),
                        cr.getString(cr.getColumnIndex("w_meaningAR")),
                        cr.getString(cr.getColumnIndex("w_meaningFA")),
                        cr.getInt(cr.getColumnIndex("w_type")),
                        cr.getInt(cr.getColumnIndex("w_unicode")),cr.getInt(cr.getColumnIndex("w_line"))));
            }
        }
        cr.close();
        G.QuranData.closeDataBase();
        return words;
    }
}
