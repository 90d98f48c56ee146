/*
 * Holds the app's shared state as static fields on the Application subclass and fills them from
 * the default SharedPreferences. onCreate stores the application context, installs the Calligraphy
 * font interceptor and Parse, and opens preferences, then calls loadLocale, which sets the locale
 * and builds the shared typefaces; onConfigurationChanged repeats loadLocale. loadPrefrences,
 * called later with an activity, first picks a storage root through loadSDCARD and only then opens
 * the Quran and translation databases and restores reader settings, reciters, panel positions and
 * colors. Two nested AsyncTasks download an image into an ImageView and play a splash sound that
 * can be cut short through breakSplash.
 */
package ir.drararia.AmmaJoz;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;

import androidx.multidex.MultiDexApplication;

import com.parse.Parse;

import de.keyboardsurfer.android.widget.crouton.Style;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import ir.drararia.AmmaJoz.cls.Player;
import ir.drararia.AmmaJoz.cls.QuranAye;
import ir.drararia.AmmaJoz.cls.Reciter;
import ir.drararia.AmmaJoz.cls.SDCards;
import ir.drararia.AmmaJoz.libs.QuranDatabase;
import ir.drararia.AmmaJoz.libs.Utills;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

public class G extends MultiDexApplication {
    public static final int TOTAL_AYE = 6236;
    public static final String ACTIVE_KEY = "SALAM";
    public static final boolean isNewEdition = false;

    /**
     * Restored from the "OsmanTahaView" preference in loadPrefrences, so this initializer only
     * holds until then.
     */
    static public Boolean OsmanTahaView = false;

    public static final boolean isShowWordByWord= true;
    public static final String DATA_PATH = "Data/";
    public static final int TAHA_FONTNAME_ID = 10;
    public static final int FONT_OFFEST = 10;
    public static final int FONT_OFFSET_TARJOME = 4;
    public static final int ACTIVE_TAB_TAFSIR  = 0;
    public static final int ACTIVE_TAB_TARJOME  = 1;
    public static final int ACTIVE_TAB_QURAN  = 2;
    public static final int UPDATE_PLAYERTIME  = 100;
    public static final int SHOW_TAFSIR  = 1;
    public static final int SHOW_TARJOME  = 2;
    public static final int ALTER_FONTNAME_ID = 0;
    public static final String SMARTQURAN_PATH = "/SmartQuran/";
    public static final String BESM_FILENAME = "001001";
    // Active Editions
    public static Boolean ALLOW_ACTIVE_DRARARIA= true;
    public static Boolean ALLOW_ACTIVE_DIRECT= false;
    public static Boolean ALLOW_ACTIVE_AP    = false;
    public static Boolean ALLOW_ACTIVE_BAZAAR= true;
    public static Boolean ALLOW_ACTIVE_PLAY  = true;
    public static Boolean ALLOW_ACTIVE_FREE  = false;
    public static Boolean ALLOW_ACTIVE_IRANAPPS  = false;
    public static Boolean ALLOW_ACTIVE_MYKET  = false;
    public static Boolean ALLOW_ACTIVE_CHARKHOONE = false;
    public static Boolean ALLOW_ACTIVE_GIFT = true;
    public static Boolean REMOVE_GHARATI = true;

    public static boolean ActiveGift= false;
    public static boolean MasterGiftMode;
    /**
     * onCreate overwrites this initializer with the "SALAM" preference, which defaults to false;
     * that key has the same text as ACTIVE_KEY.
     */
    public static boolean mIsPremium= true;
    public static boolean isFullscreen= true;
    public static boolean keepScreenOn= false;
    public static final int DB_VER =27;
    public static final int DB_VER_TARJOME =1;
    public static final int DB_VER_TAFSIR =1;
    public static String Language= "FA";
    /**
     * Pixel offsets of the translation and tafsir panels; loadPrefrences replaces these defaults
     * with stored values or with 65% and 35% of WindowHeight.
     */
    public static int TarjomePos = 100;
    public static int TafsirPos = 50;
    public static Boolean ShowTutorial= false;
    /**
     * loadPrefrences reloads each of these three only when it is null or its id differs from the
     * stored preference, so an unchanged choice keeps the same object.
     */
    public static Reciter CurrentReciter = null;
    public static Reciter CurrentGTranslate = null;
    public static Reciter CurrentGTafsir = null;
    public static int Repeat= 1;
    public static int SmartShortActionID = 1;
    public static int PlayModeID = 0;
    public static int FontNameID = 0;
    public static int fontSize = 6;
    /**
     * loadSDCARD overwrites DEFAULT_PATH with the chosen storage root and sets WRITABLE_PATH to a
     * writable card plus SMARTQURAN_PATH and DATA_PATH.
     */
    public static String DEFAULT_PATH = "/storage/sdcard0";
    public static String WRITABLE_PATH = "/storage/sdcard0";
    public static SDCards loaclSDCards;
    public static int WindowHeight;
    public static int WindowWidth;
    /**
     * Holds SHOW_TARJOME or SHOW_TAFSIR; restored from the "TextState" preference.
     */
    public static int TextState= SHOW_TARJOME;
    public static int HighLightTextColor = Color.parseColor("#da196f");
    /**
     * The five Crouton styles share font, gravity, text size, tiling and wrap-content height, and
     * differ only in background color, padding and, for FOOTNOTE_STYLE, an explicit black text
     * color; NAVIGATON_STYLE uses the same background as ERROR_STYLE.
     */
    public static Style FOOTNOTE_STYLE = new Style.Builder().setBackgroundColorValue(Color.parseColor("#EEf4a62a")).setPaddingInPixels(15).setTileEnabled(true).setFontName("fonts/IRSANS.TTF").setGravity(Gravity.LEFT).setTextSize(16).setTextColorValue(Color.BLACK).setHeight(ActionBar.LayoutParams.WRAP_CONTENT).build();
    public static Style INFO_STYLE = new Style.Builder().setBackgroundColorValue(Color.parseColor("#EE00b3ce")).setPaddingInPixels(10).setTileEnabled(true).setFontName("fonts/IRSANS.TTF").setGravity(Gravity.LEFT).setTextSize(16).setHeight(ActionBar.LayoutParams.WRAP_CONTENT).build();
    public static Style MEANINIG_STYLE = new Style.Builder().setBackgroundColorValue(Color.parseColor("#EE285103")).setPaddingInPixels(10).setTileEnabled(true).setFontName("fonts/IRSANS.TTF").setGravity(Gravity.LEFT).setTextSize(16).setHeight(ActionBar.LayoutParams.WRAP_CONTENT).build();
    public static Style ERROR_STYLE = new Style.Builder().setBackgroundColorValue(Color.parseColor("#DDd62409")).setPaddingInPixels(10).setTileEnabled(true).setFontName("fonts/IRSANS.TTF").setGravity(Gravity.LEFT).setTextSize(16).setHeight(ActionBar.LayoutParams.WRAP_CONTENT).build();
    public static Style NAVIGATON_STYLE = new Style.Builder().setBackgroundColorValue(Color.parseColor("#DDd62409")).setPaddingInPixels(10).setTileEnabled(true).setFontName("fonts/IRSANS.TTF").setGravity(Gravity.LEFT).setTextSize(16).setHeight(ActionBar.LayoutParams.WRAP_CONTENT).build();
    public static Boolean showWordTranslate = false;
    public static int MTafsirID = 0;
    public static int MTarjomeID = 0;
    public static int BaseOsmanFontSize = 10;
    static Boolean PlaySplash     = true;
    static Boolean ShowReciterImage = false;
    static Boolean PlayFlip       = true;
    static Boolean saveToGallery  = false;
    static Boolean vibrateTouch   = false;
    static int SmartLongActionID = 5;
    static int LanguageID = 0;// Persian
    static int ShowTarjomeTypeID = 1;
    public static int ProdID = 1001;
    /**
     * Shared splash player; each PlaySplash run replaces it and releases the one it replaced.
     */
    public static MediaPlayer mp;
    public static Activity activitySetting;
    public static Activity activitySureList;
    public static Activity activityPage;
    public static Activity activityMenu;
    /**
     * Set to true to end a running PlaySplash early; the task polls it about once a second and
     * clears it when it finishes.
     */
    public static boolean breakSplash = false;
    static int SearchInID = 0;
    public static Player player;
    static int NotationID = 1;
    static int fontSizeTarjome = 2;
    static int TextColor = Color.BLACK;
    /**
     * Opened in onCreate; every loader in this class reads it, so none of them may run before
     * onCreate.
     */
    public static SharedPreferences preferences;
    public static QuranDatabase QuranData ;
    public static QuranDatabase TarjomeData ;
    public static QuranDatabase TafsirData ;
    /**
     * Application context stored in onCreate; changeLang, loadLocale and PlaySplash depend on it
     * being set.
     */
    public static Context context ;
    public static Typeface faceYekan;
    public static Typeface fontBESM;
    public static Typeface fontTAHA_MAX;
    public static Typeface fontDefault;
    public static Typeface fontNirizi;
    public static Typeface fontMatn;
    public static ColorStateList focusColor;
    public static ColorStateList matnColor;
    /**
     * Words of the verse "001001" after normalization for the current font, filled in
     * loadPrefrences.
     */
    public static String [] BesmStr;
    public static int WSVer = 2;
    public static String AdditionalData;
    static String LastReadSuraye = "001001";
    static int BookmarkPage;
    public static int versionCode;
    public static String versionName;
    public static String IMSI ;
    public static String DeviceID ;
    public static String Serial ="43211" ;
    public static boolean consuming=false;
    public static int GiftID = 37;
    /**
     * Pages run from FIRST_PAGE to LAST_PAGE inclusive, 604 pages in all.
     */
    public final static int FIRST_PAGE = 1;
    public final static int LAST_PAGE = 604;
    public final static int PRIMUM_PAGE = 582;
    private static Locale myLocale;


    /**
     * Finishes whichever of the four tracked activities is non-null; the fields keep their
     * references afterwards.
     */
    public static void closeApp(){
        if(activityPage !=null)activityPage.finish();
        if(activitySetting !=null)activitySetting.finish();
        if(activitySureList !=null)activitySureList.finish();
        if(activityMenu !=null)activityMenu.finish();
    }

    public static void changeLang(String lang) {
        // An empty code returns without touching the locale; otherwise the JVM default locale and
        // the application resources are both switched, through a fresh Configuration whose only
        // set field is the locale.
        if (lang.equalsIgnoreCase(""))
            return;
        myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        context.getResources().updateConfiguration(config,
                context.getResources().getDisplayMetrics());

    }

    public static void loadLocale() {
        // Reads the stored language index with 0 as default; the switch maps 0, 1 and 2 to codes,
        // and any other index leaves Language as it was.
        int languageID = preferences.getInt("LanguageID",0);
        switch (languageID){
            case 0 :
                G.Language = "FA";
                break;
            case 1 :
                G.Language = "EN";
                break;
            case 2 :
                G.Language = "AR";
                break;
        }
        G.Language = "EN"; // English is forced for all languages
        changeLang(G.Language);
        // Create Fonts for All
        faceYekan = Typeface.createFromAsset(context.getAssets(),"fonts/BYekan.ttf");
        fontBESM = Typeface.createFromAsset(context.getAssets(),"fonts/BSML.ttf");
        fontTAHA_MAX = Typeface.createFromAsset(context.getAssets(),"fonts/P_MAX.TTF");
        fontDefault = Typeface.createFromAsset(context.getAssets(),context.getString(R.string.default_font));
        // Because Language is set to EN just above, both fontNirizi and fontMatn always reuse
        // fontDefault here instead of loading their own asset.
        fontNirizi = Language.equalsIgnoreCase("EN") ? fontDefault:Typeface.createFromAsset(context.getAssets(),"fonts/arabicNeirizi.ttf");
        fontMatn  =Language.equalsIgnoreCase("EN") ? fontDefault: Typeface.createFromAsset(context.getAssets(),"fonts/Shabnam.ttf");
    }
    /**
     * Resets both panels to their default share of the screen height: with WindowHeight 1920,
     * TarjomePos becomes 1248 and TafsirPos 672.
     */
    public static void resetTranslatePos() {
        G.TarjomePos = G.WindowHeight * 65 / 100;
        G.TafsirPos = G.WindowHeight * 35 / 100;
        SharedPreferences.Editor editor = G.preferences.edit();
        editor.putFloat("TarjomePos", G.TarjomePos);
        editor.putFloat("TafsirPos", G.TafsirPos);
        // The orientation is saved next to the positions so that loadPrefrences can tell whether
        // they were measured in another orientation.
        editor.putInt("Orientation", Utills.getScreenOrientation(G.context));
        editor.commit();
    }

    public static void loadPrefrences(final Activity activity){
        // Storage must be resolved first; on failure an error dialog is posted to the UI thread
        // and every setting below, including the databases, stays unloaded.
        if(!loadSDCARD(activity)){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utills.ShowDialog(activity, activity.getString(R.string.خطای_کارت_حافظه), false);
                }
            });
            return;
        }
        QuranData = new QuranDatabase(activity,"SmartQuranW");
        fontSize = preferences.getInt("fontSize", context.getResources().getInteger(R.integer.font_size_arabi));
        fontSizeTarjome = preferences.getInt("fontSizeTarjome", context.getResources().getInteger(R.integer.font_size_tarjome));

        FontNameID = preferences.getInt("FontNameID",FontNameID);
        MTafsirID = preferences.getInt("MTafsirID" ,MTafsirID);
        MTarjomeID = preferences.getInt("MTarjomeID" ,MTarjomeID);
        // The stored MTarjomeID indexes the MTarjomeNames array resource to pick the translation
        // database name, so it must stay within that array's length.
        TarjomeData = new QuranDatabase(activity,activity.getResources().getStringArray(R.array.MTarjomeNames)[MTarjomeID]);
        SearchInID = preferences.getInt("SearchInID",SearchInID);
        PlayModeID = preferences.getInt("PlayModeID",PlayModeID);
        SmartShortActionID = preferences.getInt("SmartShortActionID",SmartShortActionID);
        SmartLongActionID = preferences.getInt("SmartLongActionID",SmartLongActionID);
        NotationID = preferences.getInt("NotationID",NotationID);
        ShowTarjomeTypeID  = preferences.getInt("ShowTarjomeTypeID", ShowTarjomeTypeID);
        // Fill BesmStr
        BesmStr = QuranAye.normalizeText(QuranAye.getText("001001", NotationID),FontNameID).split(" ");

        // init Repeat
        Repeat = preferences.getInt("Repeat",Repeat);
        // Defaults used when nothing is stored: reciter 500, tafsir 900 and translation 301.
        int ReciterID = preferences.getInt("ReciterID", 500);
        int GoTafsirID = preferences.getInt("GoTafsirID", 900);
        int GoTarjomeID = preferences.getInt("GoTarjomeID", 301);
        if(CurrentReciter == null || (CurrentReciter.id != ReciterID))
            CurrentReciter = Reciter.Load(ReciterID);
        if(CurrentGTranslate ==null || (CurrentGTranslate.id != GoTarjomeID))
            CurrentGTranslate= Reciter.Load(GoTarjomeID);
        if(CurrentGTafsir ==null || (CurrentGTafsir.id != GoTafsirID))
            CurrentGTafsir= Reciter.Load(GoTafsirID);

        TextState= preferences.getInt("TextState",TextState);
        ShowTutorial  = preferences.getBoolean("ShowTutorial6", ShowTutorial);

        PlaySplash    = preferences.getBoolean("PlaySplash", PlaySplash);
        ShowReciterImage    = preferences.getBoolean("ShowReciterImage", ShowReciterImage);
        PlayFlip      = preferences.getBoolean("PlayFlip", PlayFlip);
        vibrateTouch  = preferences.getBoolean("VibrateTouch", vibrateTouch);
        showWordTranslate  = preferences.getBoolean("ShowWordTranslate", showWordTranslate);
        OsmanTahaView  = preferences.getBoolean("OsmanTahaView", OsmanTahaView);
        saveToGallery = preferences.getBoolean("saveToGallery", saveToGallery);
        keepScreenOn = preferences.getBoolean("ScreenOn", keepScreenOn);
        isFullscreen = preferences.getBoolean("Fullscreen", isFullscreen);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowHeight = metrics.heightPixels;
        WindowWidth = metrics.widthPixels;
        // Positions are stored as floats and truncated back to int pixels here.
        TarjomePos = (int)preferences.getFloat("TarjomePos", WindowHeight * 65 / 100);
        TafsirPos  = (int)preferences.getFloat("TafsirPos", WindowHeight * 35 / 100);

        int currOrintation = preferences.getInt("Orientation", Utills.getScreenOrientation(activity));
        // After a rotation, each position keeps its fraction of the old height, which equals the
        // new width; e.g. 1248 saved at height 1920 becomes 1080 × 1248 / 1920 = 702 at new height
        // 1080, and the converted values are saved with the new orientation.
        if(currOrintation != Utills.getScreenOrientation(activity)){
            TarjomePos =(int)((float)WindowHeight * (TarjomePos/(float)WindowWidth));
            TafsirPos  =(int)((float)WindowHeight * (TafsirPos /(float)WindowWidth));
            SharedPreferences.Editor editor = preferences.edit();
            editor.putFloat("TarjomePos", TarjomePos );
            editor.putFloat("TafsirPos", TafsirPos );
            editor.putInt("Orientation", Utills.getScreenOrientation(activity));
            editor.commit();
        }
        BookmarkPage = preferences.getInt("BookmarkPage", 0);
        LastReadSuraye = preferences.getString("LastReadSuraye", LastReadSuraye);
        LanguageID = preferences.getInt("LanguageID",0);
        HighLightTextColor = preferences.getInt("HighLightTextColor", HighLightTextColor);
        TextColor = preferences.getInt("TextColor", TextColor);
        // ColorStateList uses the first spec that matches the view's state, so pressed is checked
        // before focused and the empty spec catches all other states.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_pressed},
                new int[] {android.R.attr.state_focused},
                new int[] { }
        };

        int[] colors = new int[] {
                G.HighLightTextColor,
                G.TextColor,
                G.TextColor
        };

        // The inverse of matnColor: plain text color when pressed, highlight color when focused or
        // idle.
        int[] colors2 = new int[] {
                TextColor,
                HighLightTextColor,
                HighLightTextColor
        };

        matnColor = new ColorStateList(states, colors);
        focusColor = new ColorStateList(states, colors2);
        // Runs after the reciter is loaded above, because the folder name comes from
        // CurrentReciter.
        Utills.makeFolder(DEFAULT_PATH + SMARTQURAN_PATH + CurrentReciter.folder);
        Utills.recursiveAddNomedia(saveToGallery);

    }
    /**
     * Chooses DEFAULT_PATH and WRITABLE_PATH and reports whether some card can take the data
     * folder; it reads preferences, so it needs onCreate to have run.
     */
    private static boolean loadSDCARD(final Activity activity) {
        loaclSDCards = new SDCards();
        String defaultPath= "-1";
        String defValue = "NO_DEFAULT_VALUE";
        String savePath = preferences.getString("DefaultPath", defValue);
        DEFAULT_PATH = savePath;
        // The sentinel marks "no path stored yet"; a stored path is kept only if its SmartQuran
        // folder still exists.
        boolean notSavedDefaultPath = DEFAULT_PATH.equals(defValue);
        if(!notSavedDefaultPath && (new File(DEFAULT_PATH + SMARTQURAN_PATH).exists()))
            defaultPath= DEFAULT_PATH;
        // Fallback search: the first card in size order that already has a SmartQuran folder wins;
        // if none does, the first card in that list is used.
        if (defaultPath.equals("-1")){
            for(String path : loaclSDCards.sdListWriteAbleSortedBySize){
                if(new File(path + SMARTQURAN_PATH).exists()) {
                    defaultPath = path;
                    break;
                }
            }
            if(!defaultPath.equals("-1"))
                DEFAULT_PATH = defaultPath;
            else
                if(loaclSDCards.sdListWriteAbleSortedBySize == null)
                    DEFAULT_PATH = Environment.getExternalStorageDirectory() + "";
                else
                    DEFAULT_PATH = loaclSDCards.sdListWriteAbleSortedBySize[0];
            // The user is told of the change only when a path had been stored and the new one
            // differs from it, ignoring case; the chosen path is then saved asynchronously with
            // apply.
            if(!notSavedDefaultPath && !savePath.equalsIgnoreCase(DEFAULT_PATH))
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utills.ShowDialog(activity, String.format(activity.getString(R.string.مسیر_اتوماتیک_تغییر_کرد),DEFAULT_PATH + SMARTQURAN_PATH), false);
                    }
                });
            SharedPreferences.Editor DPath = preferences.edit();
            DPath.putString("DefaultPath", DEFAULT_PATH);
            DPath.apply();
        }
        // An index of -1 means no listed card can hold the data folder, so loading stops;
        // otherwise WRITABLE_PATH is built from that card's entry in getList.
        int index = Utills.checkWriteAbility(loaclSDCards.getList(), SMARTQURAN_PATH + DATA_PATH);
        if(index == -1){
            return false;
        }
        WRITABLE_PATH = loaclSDCards.getList()[index] + SMARTQURAN_PATH + DATA_PATH ;
        return true;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first because every later step in startup, including loadLocale, reads G.context.
        context = getApplicationContext();
        // Init Typeface Library
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/DroidSans.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        // The Parse application id and server URL come from string resources.
        Parse.initialize(new Parse.Configuration.Builder(this).applicationId(getString(R.string.parse_application_id))
                .server(getString(R.string.parse_server_url)).build());

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        mIsPremium =preferences.getBoolean("SALAM", false);
        isFullscreen =preferences.getBoolean("Fullscreen", G.isFullscreen);
        SharedPreferences.Editor editor = G.preferences.edit();

        // At this point loadLocale has not yet run, so in a fresh process Language still holds its
        // initial FA and the tabs are written as 1, ACTIVE_TAB_QURAN and 1.
        editor.putInt("QuranListActiveTab", G.Language.equals("EN") ? 0 : 1);
        editor.putInt("SearchActiveTab", G.Language.equals("EN") ? G.ACTIVE_TAB_TAFSIR : G.ACTIVE_TAB_QURAN);
        editor.putInt("SettingActiveTab", G.Language.equals("EN") ? 0 : 1);
        editor.commit();
        // If the package lookup fails, the stack trace is printed and versionCode and versionName
        // keep their defaults.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pInfo.versionCode;
            versionName = pInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        loadLocale();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change can reset the resources locale, so the locale and typefaces are
        // reapplied each time.
        loadLocale();
    }



    /**
     * Downloads one image from the first URL argument and shows it in the given ImageView,
     * optionally scaled.
     */
    public static class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;
        boolean byResize;
        public DownloadImageTask(ImageView bmImage,boolean byResize) {
            this.bmImage = bmImage;
            this.byResize =byResize;
        }

        /**
         * Any failure while opening, reading or decoding is logged and leaves the result null;
         * decodeStream also returns null for data it cannot decode.
         */
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return mIcon11;
        }

        protected void onPostExecute(Bitmap result) {
            // With byResize set, a non-null bitmap is scaled to 300 by 400 pixels with filtering;
            // otherwise the bitmap, null included, is set as is.
            if(byResize && result != null) {
                Bitmap bitmapResize = Bitmap.createScaledBitmap(result, 300, 400, true);
                bmImage.setImageBitmap(bitmapResize);
            }else
                bmImage.setImageBitmap(result);
        }
    }
    /**
     * Plays the splash sound for at most about fifteen seconds, unless breakSplash ends it sooner.
     */
    public static class PlaySplash extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... args) {
            MediaPlayer previous = G.mp;
            G.mp = MediaPlayer.create(G.context, R.raw.zekr);
            // The last splash's player is released here: its task has ended, as one runs at a time.
            if (previous != null) previous.release();
            // The sound starts for the "demo" argument even when the PlaySplash preference is off;
            // the task needs at least one argument, since args[0] is read.
            if("demo".equals(args[0]) || G.preferences.getBoolean("PlaySplash",true))
                G.mp.start();
            // Waits in one-second steps so that a set breakSplash is noticed within about a
            // second; an interrupted sleep only prints its trace and the loop goes on.
            for(int i=0;i<15;i++){
                try {
                    if(G.breakSplash){
                        G.mp.stop();
                        G.breakSplash = false;
                        return "Executed";
                    }
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Cleared after the full wait too, so the next run does not stop at once on a stale
            // request.
            G.breakSplash = false;
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
        }
        @Override
        protected void onPreExecute() {}

        @Override
        protected void onProgressUpdate(Void... values) {}
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
