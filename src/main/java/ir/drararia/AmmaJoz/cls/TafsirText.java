/*
 * Turns a list of verse keys into styled tafsir text, and also finds neighbouring entries and
 * searches, using the SQLite database named at index G.MTafsirID of the MTafsirNames array. The
 * constructor stores the keys and calls loadAyat, which fills text and footnote with the rows that
 * cover those keys, in t_id order. Each row is styled by its t_type, and footnote markers are cut
 * out of the text. Each method opens its own QuranDatabase and closes it before it returns.
 */
package ir.drararia.AmmaJoz.cls;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import ir.drararia.AmmaJoz.G;
import ir.drararia.AmmaJoz.R;
import ir.drararia.AmmaJoz.libs.QuranDatabase;
import ir.drararia.AmmaJoz.libs.Utills;

import java.util.ArrayList;

public class TafsirText {
    public SpannableStringBuilder text;
    public ArrayList<Footnote> footnote;
    public ArrayList<String> surAyat;
    public TafsirText(Activity activity, ArrayList<String> ayat,int color) {
        surAyat=ayat;
        loadAyat(activity,ayat,color);
    }

    /**
     * Returns the first t_start after suraye, comparing keys as strings, skipping rows whose
     * characters 4 to 6 are '000', or "" when there is none.
     */
    public static  String nextAye(Activity activity, String suraye) {
        QuranDatabase QuranTafsir =new QuranDatabase( activity,  activity.getResources().getStringArray(R.array.MTafsirNames)[G.MTafsirID]);
        String dbname= QuranTafsir.getDatabaseName();
        String nextAye="";
        Cursor cursor= QuranTafsir.Query("select  t_start  , substr(t_start, 4,3) as aye from " + dbname+" where   " +
                " aye<>'000' and t_start> '" + suraye +"' order by t_start   limit 1");
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            nextAye=cursor.getString(0);
        }
        cursor.close();
        QuranTafsir.closeDataBase();
        return nextAye;
    }
    /**
     * Mirror of nextAye: orders descending to get the nearest t_start below suraye, still skipping
     * '000' rows, or "" when none exists.
     */
    public static  String prevAye(Activity activity, String suraye) {
        QuranDatabase QuranTafsir =new QuranDatabase( activity,  activity.getResources().getStringArray(R.array.MTafsirNames)[G.MTafsirID]);
        String dbname= QuranTafsir.getDatabaseName();
        String prevAye="";
        Cursor cursor= QuranTafsir.Query("select  t_start  , substr(t_start, 4,3) as aye from " + dbname+" where   " +
                " aye<>'000' and t_start< '" + suraye +"' order by t_start  desc  limit 1");
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            prevAye=cursor.getString(0);
        }
        cursor.close();
        QuranTafsir.closeDataBase();
        return prevAye;
    }


    /**
     * Each result is {t_start, text}, with digits localised and the #, $ and ▲ markers stripped so
     * that footnote syntax is not shown in search results.
     */
    public static ArrayList<String[]> search(Activity activity, String input, boolean exactWord) {
        QuranDatabase QuranTafsir =new QuranDatabase( activity,  activity.getResources().getStringArray(R.array.MTafsirNames)[G.MTafsirID]);
        String dbname= QuranTafsir.getDatabaseName();
        ArrayList<String[]>  FindAc = new ArrayList<String[]> ( );
        // escape quotes so the search text cannot break out of the SQL literal
        if (input != null) input = input.replace("'", "''");
        String queryinput= "t_text like '%"+input+"%'";
        // Whole-word mode matches the term between two spaces, at the start followed by a space,
        // or at the end after a space.
        if(exactWord) queryinput="t_text like '% "+input+" %' or t_text like '"+input+" %' or t_text like '% "+input+"'";
        Cursor cursor= QuranTafsir.Query("Select  t_start, t_text from " + dbname+ "  where  " +queryinput);

        if(cursor.getCount()>0){
            while (cursor.moveToNext())
            {
                String[] Tafsir = new String[2];
                Tafsir[0]= cursor.getString(cursor.getColumnIndex("t_start"));
                Tafsir[1]=Utills.ReplaceAdadLocal(cursor.getString(cursor.getColumnIndex("t_text"))).replace("#","").replace("$","").replace("▲","");
                FindAc.add(Tafsir);
            }
        }
        cursor.close();
        QuranTafsir.closeDataBase();
        return FindAc;
    }




    /**
     * The database is closed after each aggregate query and reopened by the next Query call, so
     * the steps below keep this order.
     */
    private void loadAyat(Activity activity, ArrayList<String> ayat,int mianColor) {
        ArrayList<Footnote> Footnotes=new ArrayList<>();

        QuranDatabase QuranTafsir =new QuranDatabase( activity,  activity.getResources().getStringArray(R.array.MTafsirNames)[G.MTafsirID]);
        String dbname= QuranTafsir.getDatabaseName();
        SpannableStringBuilder ssb = new SpannableStringBuilder();


        float[] hsv = new float[3];
        Color.colorToHSV(mianColor, hsv);
        // Scales the brightness by 0.8, so a colour with V=1.0 becomes V=0.8; DarkColor is used
        // for the title and type-2 rows.
        hsv[2] *= 0.8f; // value component
        int DarkColor = Color.HSVToColor(hsv);


        String queryinput="";
        for (int i = 0; i < ayat.size(); i++) {
            // A row matches when it starts at the key or its t_start..t_end range contains the
            // key. The ayat list must not be empty, or the substring below throws.
            queryinput+= " (t_start='" + ayat.get(i) + "'" +
                    " or (t_start<='" + ayat.get(i) + "' and t_end>='" + ayat.get(i) + "'))  or";
        }
        // Cuts the trailing "or" and leaves a space, which the intro clause appended below relies
        // on.
        queryinput=queryinput.substring(0,queryinput.length()-2);

        String iLo="";
        String iHi="";
        Cursor cursor= QuranTafsir.Query("select min(t_start) from " + dbname+" where "+queryinput);
        if (cursor.moveToFirst()) { iLo = cursor.getString(0); }
        cursor.close();
        QuranTafsir.closeDataBase();

        cursor= QuranTafsir.Query("select max(t_end) from " + dbname+" where "+queryinput);
        if (cursor.moveToFirst()) { iHi = cursor.getString(0); }
        cursor.close();
        QuranTafsir.closeDataBase();


        // A range with no end, from a null max(t_end) or no rows, falls back to the single key
        // iLo.
        if(iHi==null || iHi.equals("")) iHi=iLo;

        ArrayList<String> suraye=QuranAye.getSurayeByRange (iLo,iHi);

        String SurATitle=QuranAye.getSurayatTitle(suraye);
        ssb.append(SurATitle +"\n");
        // The spans cover only the title line, because ssb holds nothing else yet.
        ssb.setSpan(new RelativeSizeSpan((float) 0.8), 0, ssb.length(),  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(DarkColor), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // When the range starts at verse 1, the sura's verse-0 row is also fetched so that its
        // introduction is shown.
        if( QuranAye.suraye2Aye(suraye.get(0))==1){
            queryinput= queryinput+"or (t_start='"+QuranAye.SureAye2suraye(QuranAye.suraye2Sure(suraye.get(0)), 0)+"') ";
        }

        cursor= QuranTafsir.Query("select * from " + dbname+" where "+queryinput+" order by t_id");

        String AyeKhan ;

        if(cursor.getCount()>0){
            while (cursor.moveToNext()) {
                int type=cursor.getInt(cursor.getColumnIndex("t_type"));
                String tafText = Utills.ReplaceAdadLocal(cursor.getString(cursor.getColumnIndex("t_text")).replace("▲",""))+"\n";
                int start = ssb.length();
                // Copies the row character by character. Each #...$ block, markers included,
                // becomes a Footnote and is replaced by the two characters "* ". Every # needs a
                // closing $ in the same row. Trace "ab#x$c\n": Footnote(start+2, start+4, "#x$")
                // and AyeKhan "ab* c\n".
                if(type==0||type==5){
                    AyeKhan ="";
                    int len=0;
                    while (tafText.length()>0){
                        String letter = tafText.substring( 0, 1 );
                        if(letter.equals("#")){
                            String Desc="";
                            while (!letter.equals("$")){
                                letter = tafText.substring( 0, 1 );
                                Desc+=letter;
                                if(!letter.equals("$")) tafText = tafText.substring( 1);
                            }
                            // The Footnote range covers the "* " placeholder, so len counts its
                            // second character separately.
                            Footnotes.add(new Footnote(start+len,start+len+2,Desc));
                            letter="* ";
                            len++;
                        }
                        AyeKhan +=letter;
                        // The row already ends in "\n" and another is appended below, so type 0
                        // and type 5 rows end with a blank line.
                        if(tafText.length()==0) break;
                        tafText = tafText.substring( 1);
                        len++;
                    }
                    ssb.append(AyeKhan +"\n");
                }
                // Row types other than 0, 1, 2 and 5 add nothing to the text.
                if(type==1){
                    ssb.append(tafText);
                    ssb.setSpan(new ForegroundColorSpan(mianColor), start, ssb.length(),   Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new RelativeSizeSpan((float) 1.3), start, ssb.length(),   Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new StyleSpan(Typeface.BOLD), start, ssb.length(),  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


                }
                if(type==2){
                    ssb.append(tafText);
                    ssb.setSpan(new ForegroundColorSpan(DarkColor), start, ssb.length(),   Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new StyleSpan(Typeface.BOLD), start, ssb.length(),  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }


            }
        }
        cursor.close();
        QuranTafsir.closeDataBase();



        this.text =ssb;
        this.footnote=Footnotes;
    }


}
