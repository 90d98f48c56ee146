/*
 * Builds reciter objects from rows of the reciter table in G.QuranData and binds one of them to
 * the bitrate buttons and header views of a screen. Each reciter carries three parallel
 * URL/quality/size slots, and the slot in use is the index stored in preferences under
 * "R<id>_Sel". When a button is clicked, that same key is rewritten and the current fields are
 * updated through setCurrent. getExistFileCount and getNotExistFileList compare a caller's list of
 * file names with the audio files a sura needs. Every query here closes its cursor and then the
 * database before returning.
 */
package ir.drararia.AmmaJoz.cls;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import ir.drararia.AmmaJoz.G;
import ir.drararia.AmmaJoz.R;
import ir.drararia.AmmaJoz.libs.Utills;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Reciter {
    public int id = 0;
    public String Name = "";
    public String TotalTime = "";
    /**
     * Urls, Qualitys and Sizes are parallel: index i of each describes the same audio variant, and
     * a null URL marks an empty slot.
     */
    public String[] Urls = new String[3];
    public int[] Qualitys = new int[3];
    public int[] Sizes = new int[3];
    /**
     * CurrentUrl, CurrentQuality and CurrentSize mirror slot BitRateMode of the three arrays;
     * setCurrent keeps all four in step.
     */
    public String CurrentUrl = "";
    public int CurrentQuality = 0;
    public int CurrentSize = 0;
    public int BitRateMode = 0;
    public int AyaWithBesm = 0;
    public int type;
    public Bitmap bitmapImage;
    public static boolean isChanged = false;
    public String folder;
    public int mode;


    /**
     * Filled at load time by Utills.loadDirsFileCount over every root from
     * G.loaclSDCards.getList(), with the subpath "/SmartQuran/" plus folder.
     */
    public int existFileCount = 0;

    /**
     * The arrays are stored by reference, not copied, so a caller that later changes them changes
     * this reciter too. The Current* arguments are expected to equal the entries at bitrateMode.
     */
    public Reciter(int id, String name, String timee, String[] url, int[] quality, int[] size, String mainurl, int mainquality, int mainsize, int bitrateMode, int AyaWithBesm, int type, String folder, Bitmap bitmapImage, int existFileCount, int mode) {
        this.id = id;
        this.Name = name;
        this.TotalTime = timee;
        this.Urls = url;
        this.Qualitys = quality;
        this.Sizes = size;
        this.CurrentUrl = mainurl;
        this.CurrentQuality = mainquality;
        this.CurrentSize = mainsize;
        this.BitRateMode = bitrateMode;
        this.AyaWithBesm = AyaWithBesm;
        this.type = type;
        this.bitmapImage = bitmapImage;
        this.folder = folder;
        this.existFileCount = existFileCount;
        this.mode = mode;

    }

    /**
     * Returns null when no row has this r_id. If several rows matched, each would overwrite the
     * previous one and the last would be returned.
     */
    public static Reciter Load(int id) {
        String Query = "SELECT * FROM [reciter] where r_id=" + id;
        final Cursor reciterCursor = G.QuranData.Query(Query);
        Reciter reciter = null;
        if (reciterCursor.getCount() > 0)
            while (reciterCursor.moveToNext()) {
                String[] reciterUrls = new String[3];
                reciterUrls[0] = reciterCursor.getString(colindex(reciterCursor, "r_url1"));
                reciterUrls[1] = reciterCursor.getString(colindex(reciterCursor, "r_url2"));
                reciterUrls[2] = reciterCursor.getString(colindex(reciterCursor, "r_url3"));
                int[] reciterQualities = new int[3];
                reciterQualities[0] = reciterCursor.getInt(colindex(reciterCursor, "r_quality1"));
                reciterQualities[1] = reciterCursor.getInt(colindex(reciterCursor, "r_quality2"));
                reciterQualities[2] = reciterCursor.getInt(colindex(reciterCursor, "r_quality3"));
                int[] reciterSizes = new int[3];
                reciterSizes[0] = reciterCursor.getInt(colindex(reciterCursor, "r_size1"));
                reciterSizes[1] = reciterCursor.getInt(colindex(reciterCursor, "r_size2"));
                reciterSizes[2] = reciterCursor.getInt(colindex(reciterCursor, "r_size3"));
                // The stored index is used directly as an array index, so it must be 0, 1 or 2. It
                // defaults to 0 when the reciter has never been changed.
                int bitrateMode = G.preferences.getInt("R" + id + "_Sel", 0);
                String mainUrl = reciterUrls[bitrateMode];
                int mainquality = reciterQualities[bitrateMode];
                int mainsize = reciterSizes[bitrateMode];
                // The name column is "r_name" followed by G.Language, so the displayed name
                // follows the app language.
                reciter = new Reciter(reciterCursor.getInt(colindex(reciterCursor, "r_id")), reciterCursor.getString(colindex(reciterCursor, "r_name" + G.Language)), reciterCursor.getString(colindex(reciterCursor, "r_time")), reciterUrls, reciterQualities, reciterSizes, mainUrl, mainquality, mainsize, bitrateMode, reciterCursor.getInt(colindex(reciterCursor, "r_withBesm")), reciterCursor.getInt(colindex(reciterCursor, "r_type")), reciterCursor.getString(colindex(reciterCursor, "r_folder")), Reciter.GetReciterBitmap(reciterCursor.getString(colindex(reciterCursor, "r_img"))), Utills.loadDirsFileCount(G.loaclSDCards.getList(), "/SmartQuran/" + reciterCursor.getString(colindex(reciterCursor, "r_folder"))), reciterCursor.getInt(colindex(reciterCursor, "r_mode")));

            }
        // The cursor is closed before the database is closed, and both are closed even when no row
        // was found.
        reciterCursor.close();
        G.QuranData.closeDataBase();
        return reciter;

    }

    /**
     * Cursor.getColumnIndex returns -1 for a column the query did not produce.
     */
    public static int colindex(Cursor reciterCursor, String columnName) {
        return reciterCursor.getColumnIndex(columnName);
    }

    /**
     * t=1 selects types 1 and 4, t=2 and t=3 select exactly that type, and any other value keeps
     * every row. The row with r_id 24 is always left out, and rows come back in r_ord order.
     */
    public static ArrayList<Reciter> getRecitersList(int t) {
        ArrayList<Reciter> list = new ArrayList<Reciter>();
        String Query = "SELECT * FROM [reciter] ";
        String typee;
        switch (t) {
            case 1:
                typee = " (r_type=1 or r_type=4) ";
                break;
            case 2:
                typee = " (r_type=2) ";
                break;
            case 3:
                typee = " (r_type=3) ";
                break;
            default:
                typee = " (1=1) ";
                break;
        }
        Query += " where " + typee + " and r_id<>24 order by r_ord";
        final Cursor reciterCursor = G.QuranData.Query(Query);
        Reciter reciter;
        if (reciterCursor.getCount() > 0)
            while (reciterCursor.moveToNext()) {
                String[] reciterUrls = new String[3];
                reciterUrls[0] = reciterCursor.getString(colindex(reciterCursor, "r_url1"));
                reciterUrls[1] = reciterCursor.getString(colindex(reciterCursor, "r_url2"));
                reciterUrls[2] = reciterCursor.getString(colindex(reciterCursor, "r_url3"));
                int[] reciterQualities = new int[3];
                reciterQualities[0] = reciterCursor.getInt(colindex(reciterCursor, "r_quality1"));
                reciterQualities[1] = reciterCursor.getInt(colindex(reciterCursor, "r_quality2"));
                reciterQualities[2] = reciterCursor.getInt(colindex(reciterCursor, "r_quality3"));
                int[] reciterSizes = new int[3];
                reciterSizes[0] = reciterCursor.getInt(colindex(reciterCursor, "r_size1"));
                reciterSizes[1] = reciterCursor.getInt(colindex(reciterCursor, "r_size2"));
                reciterSizes[2] = reciterCursor.getInt(colindex(reciterCursor, "r_size3"));
                // The preference key is built from each row's own r_id, so each reciter in the
                // list keeps its own bitrate choice.
                int bitrateMode = G.preferences.getInt("R" + reciterCursor.getInt(colindex(reciterCursor, "r_id")) + "_Sel", 0);
                String mainUrl = reciterUrls[bitrateMode];
                int mainquality = reciterQualities[bitrateMode];
                int mainsize = reciterSizes[bitrateMode];
                reciter = new Reciter(reciterCursor.getInt(colindex(reciterCursor, "r_id")), reciterCursor.getString(colindex(reciterCursor, "r_name" + G.Language)), reciterCursor.getString(colindex(reciterCursor, "r_time")), reciterUrls, reciterQualities, reciterSizes, mainUrl, mainquality, mainsize, bitrateMode, reciterCursor.getInt(colindex(reciterCursor, "r_withBesm")), reciterCursor.getInt(colindex(reciterCursor, "r_type")), reciterCursor.getString(colindex(reciterCursor, "r_folder")), Reciter.GetReciterBitmap(reciterCursor.getString(colindex(reciterCursor, "r_img"))), Utills.loadDirsFileCount(G.loaclSDCards.getList(), "/SmartQuran/" + reciterCursor.getString(colindex(reciterCursor, "r_folder"))), reciterCursor.getInt(colindex(reciterCursor, "r_mode")));
                list.add(reciter);
            }
        reciterCursor.close();
        G.QuranData.closeDataBase();
        return list;
    }

    /**
     * btnBitRates needs at least three entries. Slot i gets a visible button tagged i, drawn with
     * a drawable looked up by name. For example, quality 64 gives "btn64", or "btn_sel64" when i
     * is the saved selection.
     */
    public static void loadReciterInfos(final ImageView[] btnBitRates, ImageView imgheader, TextView txtHeader, AppCompatSpinner spnReciter, final TextView txtTotalSize, final Reciter reciter) {
        int selected = G.preferences.getInt("R" + reciter.id + "_Sel", 0);
        reciter.setCurrent(selected);
        for (int i = 0; i < 3; i++) {
            if (reciter.Urls[i] == null)
                btnBitRates[i].setVisibility(View.INVISIBLE);
            else {
                //Setting Click Listener on the Bitrate Buttons
                btnBitRates[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tag read here is the slot index set further down. setTag runs right
                        // after the listener is attached, so it is in place before any click can
                        // happen.
                        int selectNo = (int) view.getTag();
                        for (int i = 0; i < 3; i++) {
                            // Only visible buttons are redrawn, so slots hidden for a null URL
                            // stay hidden.
                            if (btnBitRates[i].getVisibility() == View.VISIBLE) {
                                if (selectNo == i)
                                    btnBitRates[i].setImageDrawable(G.context.getResources().getDrawable(G.context.getResources().getIdentifier("drawable/btn_sel" + reciter.Qualitys[i], "drawable", G.context.getPackageName())));
                                else
                                    btnBitRates[i].setImageDrawable(G.context.getResources().getDrawable(G.context.getResources().getIdentifier("drawable/btn" + reciter.Qualitys[i], "drawable", G.context.getPackageName())));
                            }
                        }
                        //Save selected Bitrate to Preferences
                        SharedPreferences.Editor edit = G.preferences.edit();
                        edit.putInt("R" + reciter.id + "_Sel", selectNo);
                        // commit writes synchronously, so a Load or getRecitersList run right
                        // after the click already sees the new slot.
                        edit.commit();
                        reciter.setCurrent(selectNo);
                        // A size of 0 clears the label. Otherwise the label is formatted with the
                        // size and the hours that Utills.HourMin2Hour derives from TotalTime.
                        if (reciter.CurrentSize == 0)
                            txtTotalSize.setText("");
                        else
                            txtTotalSize.setText(G.context.getString(R.string.حجم_تقریبی_کل_آیات, reciter.CurrentSize+"", Utills.HourMin2Hour(reciter.TotalTime) + " "+G.context.getString(R.string.ساعت)));
                    }
                });
                btnBitRates[i].setVisibility(View.VISIBLE);
                btnBitRates[i].setTag(i);
                if (selected == i)
                    btnBitRates[i].setImageDrawable(G.context.getResources().getDrawable(G.context.getResources().getIdentifier("drawable/btn_sel" + reciter.Qualitys[i], "drawable", G.context.getPackageName())));
                else
                    btnBitRates[i].setImageDrawable(G.context.getResources().getDrawable(G.context.getResources().getIdentifier("drawable/btn" + reciter.Qualitys[i], "drawable", G.context.getPackageName())));

            }

        }
        // When only slot 0 has a URL, its button is hidden as well, because there is nothing to
        // choose between.
        if (reciter.Urls[1] == null && reciter.Urls[2] == null)
            btnBitRates[0].setVisibility(View.INVISIBLE);
        if (reciter.CurrentSize == 0)
            txtTotalSize.setText("");
        else
            txtTotalSize.setText(G.context.getString(R.string.حجم_تقریبی_کل_آیات, reciter.CurrentSize+"", Utills.HourMin2Hour(reciter.TotalTime) + " "+G.context.getString(R.string.ساعت)));
        imgheader.setImageBitmap(reciter.bitmapImage);
        if (txtHeader != null)
            txtHeader.setText(reciter.Name);
        // The spinner item is matched by comparing the reciter name with each adapter item's
        // toString. With no match, item 0 is selected.
        if (spnReciter != null) {
            int sel = 0;
            for (int i = 0; i < spnReciter.getAdapter().getCount(); i++) {
                String tmp = spnReciter.getAdapter().getItem(i).toString();
                if (reciter.Name.equals(tmp)) {
                    sel = i;
                    break;
                }
            }
            spnReciter.setSelection(sel);
        }
    }

    /**
     * Reads "reciter/<name>.png" from the app assets. If opening fails, the exception is swallowed
     * and decodeStream receives a null stream.
     */
    private static Bitmap GetReciterBitmap(String reciterImage) {
        String fileName;
        InputStream inputStream = null;
        // get input stream
        try {
            fileName = "reciter/" + reciterImage + ".png";
            inputStream = G.context.getResources().getAssets().open(fileName);
        } catch (IOException ignored) {
        }
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        try {
            if (inputStream != null) inputStream.close();
        } catch (IOException ignored) {
        }
        return bitmap;

    }

    /**
     * The table name is spliced into the query as given. Only the first matching row's gh_file is
     * used, and "" is returned when no row matches.
     */
    public static String getTafsirFilename(String tablerec, String ayeid) {
        // escape quotes so the id cannot break out of the SQL literal
        String Query = "Select  gh_file from " + tablerec + " where  a_id='" + String.valueOf(ayeid).replace("'", "''") + "'";
        Cursor c = G.QuranData.Query(Query);

        String retval = "";
        if (c.getCount() > 0) {
            c.moveToNext();
            retval = c.getString(0);
        }
        c.close();
        G.QuranData.closeDataBase();
        return retval;
    }

    /**
     * For type 3, the table named by folder is joined to Aye, and every row of the sura whose
     * gh_file plus ".mp3" is in allfiles adds one. Otherwise the names are built from the sura
     * number and each aya number k = 1..TedadAyat, both run through Utills.zerroPad3. A sura with
     * 7 ayat therefore checks 7 names.
     */
    public static int getExistFileCount(ArrayList<String> allfiles, Sure s, Reciter reciter) {
        int count = 0;
        if (reciter.type == 3) {
            Cursor cfile = G.QuranData.Query("Select gh_file from " + reciter.folder + " t  INNER JOIN Aye a ON t.a_id = a.a_id  where  a.s_id=" + s.NumbOfSure);
            if (cfile.getCount() > 0)
                while (cfile.moveToNext()) {
                    if (allfiles.contains(cfile.getString(0) + ".mp3"))
                        ++count;
                }
            cfile.close();
            G.QuranData.closeDataBase();
        } else for (int k = 1; k <= s.TedadAyat; k++) {
            String filename = Utills.zerroPad3(Integer.valueOf(s.NumbOfSure)) + Utills.zerroPad3(k) + ".mp3";
            if (allfiles.contains(filename)) ++count;
        }
        return count;
    }

    public static ArrayList<String> getNotExistFileList(ArrayList<String> allfiles, Sure s, Reciter reciter) {
        ArrayList<String> nofiles = new ArrayList<String>();
        // A null sura drops the WHERE clause, so type 3 checks every file in the table.
        String query_sure = s == null ? "" : " where  a.s_id=" + s.NumbOfSure;
        if (reciter.type == 3) {
            // distinct makes each missing type-3 file appear once, even when several ayat share
            // it.
            Cursor cfile = G.QuranData.Query("Select  distinct gh_file  from " + reciter.folder + " t INNER JOIN Aye a ON t.a_id = a.a_id " + query_sure);
            if (cfile.getCount() > 0)
                while (cfile.moveToNext()) {
                    String file = cfile.getString(0) + ".mp3";
                    if (!allfiles.contains(file))
                        nofiles.add(file);
                }
            cfile.close();
            G.QuranData.closeDataBase();
        } else {
            if(s==null)
            {
                // With no sura given, every sura from Sure.getSurelist is walked. That call opens
                // and closes the database on its own.
                for (Sure S : Sure.getSurelist())
                {
                    for (int k = 1; k <= S.TedadAyat; k++) {
                        String filename = Utills.zerroPad3(Integer.valueOf(S.NumbOfSure)) + Utills.zerroPad3(k) + ".mp3";
                        if (!allfiles.contains(filename))
                            nofiles.add(filename);
                    }
                }
            }else {
                for (int k = 1; k <= s.TedadAyat; k++) {
                    String filename = Utills.zerroPad3(Integer.valueOf(s.NumbOfSure)) + Utills.zerroPad3(k) + ".mp3";
                    if (!allfiles.contains(filename))
                        nofiles.add(filename);
                }
            }

        }
        return nofiles;
    }

    /**
     * The index must be 0, 1 or 2. Urls[i] may be null, and is copied as it is.
     */
    private void setCurrent(int reciterBitrate) {
        this.CurrentUrl = Urls[reciterBitrate];
        this.CurrentQuality = Qualitys[reciterBitrate];
        this.CurrentSize = Sizes[reciterBitrate];
        this.BitRateMode = reciterBitrate;
    }

}
