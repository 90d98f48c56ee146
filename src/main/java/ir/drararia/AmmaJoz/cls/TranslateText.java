/*
 * Builds styled translation text for verse keys from the database at index G.MTarjomeID of the
 * MTarjomeNames array, and searches that database. The constructor stores the keys and calls
 * loadAyat, which sets text. Verse-0 rows become large coloured headings and other rows are run
 * together, each followed by its verse number in parentheses. The footnote field is always left as
 * an empty list.
 */
package ir.drararia.AmmaJoz.cls;

import android.app.Activity;
import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import ir.drararia.AmmaJoz.G;
import ir.drararia.AmmaJoz.R;
import ir.drararia.AmmaJoz.libs.QuranDatabase;
import ir.drararia.AmmaJoz.libs.Utills;

import java.util.ArrayList;

public class TranslateText {
        public SpannableStringBuilder text;
        public ArrayList<Footnote> footnote;
        public ArrayList<String> surAyat;


        /**
         * With byList true the rows come from the suraye of each item, and ayat is used only to
         * pick which verses to highlight. Otherwise the rows come from ayat.
         */
        public TranslateText(Activity activity, ArrayList<QuranAye> items , ArrayList<String> ayat, boolean byList, int color) {
            surAyat=ayat;
            loadAyat(activity,  items, ayat, byList, color);
        }

      /**
       * Returns {a_id, text} pairs with digits localised; whole-word mode uses the same three LIKE
       * patterns as the tafsir search.
       */
      public static ArrayList<String[]>  search(Activity activity, String input, boolean exactWord) {
            QuranDatabase QuranTarjome = new QuranDatabase(activity, activity.getResources().getStringArray(R.array.MTarjomeNames)[G.MTarjomeID]);
            String dbname= QuranTarjome.getDatabaseName();
            ArrayList<String[]>  FindAc = new ArrayList<String[]>(  );
            // escape quotes so the search text cannot break out of the SQL literal
            if (input != null) input = input.replace("'", "''");
            String queryinput= "tr_text like '%"+input+"%'";
          if(exactWord) queryinput="tr_text like '% "+input+" %' or tr_text like '"+input+" %' or tr_text like '% "+input+"'";
          Cursor cursor= QuranTarjome.Query("Select  a_id, tr_text from " + dbname+  "  where  " +queryinput);

        if(cursor.getCount()>0){
            while (cursor.moveToNext())
            {
                String[] Tarjome = new String[2];
                Tarjome[0]= cursor.getString(cursor.getColumnIndex("a_id"));
                Tarjome[1]=Utills.ReplaceAdadLocal(cursor.getString(cursor.getColumnIndex("tr_text")));
                FindAc.add(Tarjome);
            }
        }
        cursor.close();
        return FindAc;
    }



        private void loadAyat(Activity activity, ArrayList<QuranAye> items , ArrayList<String> ayat, boolean byList, int color) {
            ArrayList<Footnote> Footnotes = new ArrayList<>();
            QuranDatabase QuranTarjome = new QuranDatabase(activity, activity.getResources().getStringArray(R.array.MTarjomeNames)[G.MTarjomeID]);
            String dbname = QuranTarjome.getDatabaseName();
            SpannableStringBuilder ssb = new SpannableStringBuilder();

            String queryinput = "";
            if (byList) {
                for (int i = 0; i < items .size(); i++) {
                    queryinput += " a_id='" + items .get(i).suraye + "'  or";
                }
            } else {
                for (int i = 0; i < ayat.size(); i++) {
                    queryinput += " a_id='" + ayat.get(i) + "'  or";
                }


            }
            // Removes the trailing "or". An empty source list makes this substring throw.
            queryinput = queryinput.substring(0, queryinput.length() - 2);
            // No ORDER BY is given, so rows appear in the order SQLite returns them.
            Cursor cursor = QuranTarjome.Query("select * from " + dbname + " where " + queryinput);

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String suraye = cursor.getString(cursor.getColumnIndex("a_id"));
                    int start = ssb.length();
                    // A verse-0 row is a heading: it gets a leading newline unless it is the first
                    // row, plus colour and 1.5x size, and the loop skips the verse styling.
                    if( QuranAye.suraye2Aye(suraye)==0){
                        String Text = cursor.getString(cursor.getColumnIndex("tr_text"))+"\n";
                        if(cursor.getPosition()!=0) Text = "\n" + Text   ;
                        ssb.append(Text );
                        ssb.setSpan(new ForegroundColorSpan(color), start, start+ Text .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb.setSpan(new RelativeSizeSpan((float) 1.5), start, start+ Text .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        continue;
                    }
                    // For verse 5 the suffix is "(5)" with its digits localised; no separator is
                    // added between consecutive verses.
                    String Text = cursor.getString(cursor.getColumnIndex("tr_text"))+Utills.ReplaceAdadLocal("("+ QuranAye.suraye2Aye(suraye)+")");
                    ssb.append(Text );
                    // Highlighting applies only in list mode, and only to keys in ayat.
                    if(byList&&ayat.contains(suraye))
                        ssb.setSpan(new ForegroundColorSpan(color), start, start+ Text .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                }

            }
            cursor.close();




            this.text = ssb;
            this.footnote = Footnotes;
        }

    }
