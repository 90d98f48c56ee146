/*
 * Runs the reading screen: it shows one page of aye text and moves between pages and ayes. It
 * keeps a translation or tafsir pane under the text and drives a shared Player for recitation and
 * tafsir audio. onCreate wires every control, creates G.player and its listener, then builds
 * CurrentPos and the QuranViewer from the "Pos" extra. Navigation follows one path: gotoPage or
 * gotoSuraye loads the ayat into the player and the viewer, then loadPage refreshes the header,
 * then selectAye stores the position and refreshes the detail pane. Player callbacks are moved
 * onto the UI thread and end in refreshState, gotoPage or selectAye. CurrentPos and page are
 * shared by almost every handler and must be set before any of them runs.
 */
package ir.drararia.AmmaJoz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.cocosw.bottomsheet.BottomSheet;
import com.flurry.android.FlurryAgent;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import ir.drararia.AmmaJoz.cls.DialogItem;
import ir.drararia.AmmaJoz.cls.Joz;
import ir.drararia.AmmaJoz.cls.Navigation;
import ir.drararia.AmmaJoz.cls.Player;
import ir.drararia.AmmaJoz.cls.QuranAye;
import ir.drararia.AmmaJoz.cls.QuranViewer;
import ir.drararia.AmmaJoz.cls.QuranWord;
import ir.drararia.AmmaJoz.cls.QuranWordTajwid;
import ir.drararia.AmmaJoz.cls.Reciter;
import ir.drararia.AmmaJoz.cls.SimpleSpanBuilder;
import ir.drararia.AmmaJoz.cls.Sure;
import ir.drararia.AmmaJoz.cls.TafsirText;
import ir.drararia.AmmaJoz.cls.TranslateText;
import ir.drararia.AmmaJoz.cls.WordSelection;
import ir.drararia.AmmaJoz.libs.CircleButton;
import ir.drararia.AmmaJoz.libs.SplitView;
import ir.drararia.AmmaJoz.libs.Utills;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

/**
 * Most handlers read CurrentPos and page, so they assume onCreate got past its extras check.
 * Layout state such as TextState, TafsirPos, TarjomePos and BookmarkPage lives in G fields and is
 * written back to G.preferences as soon as it changes.
 */
public class PageActivity extends Activity {
    /**
     * Built once in onCreate from premium_dialog. Shown when a premium-gated action runs on a
     * gated page or when the player asks for it through onPremiumDialog.
     */
    private Dialog premiumDialog;
    /**
     * Key shared by the MaterialShowcaseSequence and both resetSingleUse calls. The single-use
     * record is cleared before and after each run, so the tutorial can be shown again.
     */
    private static final String SHOWCASE_ID = "sequence example";
    /**
     * The alpha byte cc is 204 of 255, so the tutorial mask is black at about 80 percent opacity.
     */
    private static final int MASK_COLOR = Color.parseColor("#cc000000");
    // Player
    TextView txtPageNumber, txtSureName, txtJuz, txtNextPage, txtPrevPage;
    /**
     * Loaded in initAnimations. They slide pPlayerLayout out and in, and their listeners switch
     * its visibility and enabled state.
     */
    private Animation mSlideBottomDownAnimation, mSlideBottomUpAnimation;
    LinearLayout premium_dialog_layout, pWizard;
    RelativeLayout pLoading;
    Button btnWizStart, btnWizClose, btnWizLater, btnDisableSmartShortAction, btnGoPurchace,
            btnDemo, btnClose, btnBL, btnBR;
    private SeekBar seekbar;
    private AppCompatSeekBar seekbar2;
    ScrollView scrBottomPanel, scrTopPanel;
    LinearLayout pPlayerLayout, panQuranText, pUp, pLeft, pRight, pBottom, pHelp;
    RelativeLayout panMainLayout;
    SplitView splitMainPanel;

    ArrayList<Sure> surelist;
    TextView txtDetail, txtSpaceUp;
    // Player Button
    CircleButton cbtReciter;
    ImageView imgPlay, imgHelp, imgSetting, imgRepeat, imgPrevAye, imgNextAye;
    // Player Audio Tafsir
    TextView txtTafsirCurrentSec, txtTafsirDetail, txtHandle, txtSpaceRight, txtSpaceLeft;
    ProgressBar prgSongLoadBar;
    ImageView imgBookmark;
    ImageView imgPlayPauseTafsir, imgStopTafsir, imgTabTafsir, imgTabTarjome;

    /**
     * Index of the tutorial item on screen, or -1 when no showcase is running. onKeyDown uses -1
     * to allow Back to close the activity.
     */
    private int sequencePos = -1;
    /**
     * The current selection: suraye, page and focused words. It is replaced by selectAye,
     * gotoSuraye and gotoPage, and it is read by nearly every click handler, so it must be set
     * before any of them runs.
     */
    private WordSelection CurrentPos = null;

    // flag with State Type
    static int TRANSLATE_STATE_PAGE = 2;
    static int TRANSLATE_STATE_AYE = 1;
    static int TRANSLATE_STATE_NONE = 0;

    /**
     * The viewer that draws the page's ayat into panQuranText. It is created in onCreate after
     * CurrentPos, and loadPage reads its ayat for the juz and sure titles.
     */
    QuranViewer page;

    /**
     * Sets the enabled flag on the view and recurses through every descendant of a ViewGroup, so a
     * whole panel is switched at once. The slide animations use it to block taps on the player
     * panel while it moves.
     */
    public static void enableDisableView(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int idx = 0; idx < group.getChildCount(); idx++) {
                enableDisableView(group.getChildAt(idx), enabled);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Publishes this instance in G.activityPage while started; onDestroy sets it back to null.
        G.activityPage = this;
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        // A priority of 10000 places this receiver ahead of lower-priority receivers for ordered
        // headset-plug broadcasts. The receiver object is the static Player.myHeadsetReceiver,
        // which onDestroy unregisters.
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        filter.setPriority(10000);
        registerReceiver(Player.myHeadsetReceiver, filter);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears the G reference and pending croutons before unregistering, so nothing outside
        // shows messages on a dying activity.
        G.activityPage = null;
        Crouton.cancelAllCroutons();
        unregisterReceiver(Player.myHeadsetReceiver);
        super.onDestroy();


    }

    /**
     * Redraws the resources that depend on configuration and resizes the layout without recreating
     * the activity. This assumes CurrentPos and page were set in onCreate.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Config Back Ground
        if (CurrentPos.getPage() == G.FIRST_PAGE) {
            // Clearing to 0 first matters because View.setBackgroundResource ignores a call with
            // the id already in place. The reset makes the next call reload the drawable for the
            // new configuration.
            pRight.setBackgroundResource(0);
            pRight.setBackgroundResource(R.drawable.bg6_6);
        } else {
            pRight.setBackgroundResource(0);
            pRight.setBackgroundResource(R.drawable.bg6);
        }

        // The first and last pages get the bg6_6 and bg4_4 edge variants; every other page gets
        // the plain side backgrounds.
        if (CurrentPos.getPage() == G.LAST_PAGE) {
            pLeft.setBackgroundResource(0);
            pLeft.setBackgroundResource(R.drawable.bg4_4);
        } else {
            pLeft.setBackgroundResource(0);
            pLeft.setBackgroundResource(R.drawable.bg4);
        }

        pUp.setBackgroundResource(0);
        pUp.setBackgroundResource(R.drawable.bg2);

        pBottom.setBackgroundResource(0);
        pBottom.setBackgroundResource(R.drawable.bg8);

        txtHandle.setBackgroundResource(0);
        txtHandle.setBackgroundResource(R.drawable.line);

        // Config Buttons
        imgTabTarjome.setImageBitmap(null);
        imgTabTafsir.setImageBitmap(null);
        imgNextAye.setImageBitmap(null);
        imgNextAye.setImageResource(R.drawable.btn_next);
        imgPrevAye.setImageBitmap(null);
        imgPrevAye.setImageResource(R.drawable.btn_prev);


        // Any other TextState leaves both tab images cleared.
        if (G.TextState == G.SHOW_TAFSIR) {
            imgTabTafsir.setImageResource(R.drawable.line_left_sel);
            imgTabTarjome.setImageResource(R.drawable.line_right_dis);
        } else if (G.TextState == G.SHOW_TARJOME) {
            imgTabTafsir.setImageResource(R.drawable.line_left_dis);
            imgTabTarjome.setImageResource(R.drawable.line_right_sel);
        }
        // End Config Buttons
        super.onConfigurationChanged(newConfig);

        // Resize Matn
        page.setAyat(page.getAyat());

        setTextViewsWeight(newConfig);

        // Resizing Splitters Panel
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        G.WindowHeight = displaymetrics.heightPixels;
        G.WindowWidth = displaymetrics.widthPixels;
        // The stored orientation defaults to the current one, so the first run never rescales.
        // After a turn, each splitter position keeps its share of the window. For example, a
        // TarjomePos of 960 in a 1080x1920 portrait becomes 1080 * (960 / 1920) = 540 in
        // landscape.
        if (G.preferences.getInt("Orientation", Utills.getScreenOrientation(this)) != Utills
                .getScreenOrientation(this)) {
            G.TarjomePos = (int) (G.WindowHeight * ((float) G.TarjomePos / (float) G.WindowWidth));
            G.TafsirPos = (int) (G.WindowHeight * ((float) G.TafsirPos / (float) G.WindowWidth));

            // Store
            SharedPreferences.Editor editor = G.preferences.edit();
            // The positions are ints but are saved with putFloat. The new orientation is stored
            // with them, so the next change compares against it.
            editor.putFloat("TafsirPos", G.TafsirPos);
            editor.putFloat("TarjomePos", G.TarjomePos);
            editor.putInt("Orientation", Utills.getScreenOrientation(this));
            editor.commit();
        }

        // Reselecting redraws the focus and the detail pane with the new split sizes.
        selectAye(CurrentPos);

        // Each help image gets the height-to-width ratio of its own drawable, so the picture keeps
        // its proportions at the new width.
        Utills.resizeImage(this, R.id.imgHelp_Page_top, (float) getResources().getDrawable(R.drawable.help_top).getIntrinsicHeight()
                / (float) getResources().getDrawable(R.drawable.help_top).getIntrinsicWidth());
        Utills.resizeImage(this, R.id.imgHelp_Page_bottom, (float) getResources().getDrawable(R.drawable.help_bottom).getIntrinsicHeight()
                / (float) getResources().getDrawable(R.drawable.help_bottom).getIntrinsicWidth());
    }

    /**
     * Splits the free space around the text panel by layout weight. Portrait gives txtSpaceUp 37,
     * txtHandle 23 and each side spacer 75. Landscape gives 97, 83 and 21. Null views are skipped.
     */
    public void setTextViewsWeight(Configuration newConfig) {
        // Set Weight
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            for (TextView tv : new TextView[]{txtHandle,
                    txtSpaceUp, txtSpaceLeft, txtSpaceRight}) {
                if (tv != null) {

                    // A new LinearLayout.LayoutParams is copied from the current params, so the
                    // weight change gets through even if the view held another params type.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tv.getLayoutParams());
                    if (tv == txtSpaceUp) {
                        lp.weight = 37f;
                    } else if (tv == txtHandle) {
                        lp.weight = 23f;
                    } else {
                        lp.weight = 75f;
                    }
                    tv.setLayoutParams(lp);
                }
            }
        } else {
            for (TextView tv : new TextView[]{txtHandle,
                    txtSpaceUp, txtSpaceLeft, txtSpaceRight}) {
                if (tv != null) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tv.getLayoutParams());
                    if (tv == txtSpaceUp) {
                        lp.weight = 97f;
                    } else if (tv == txtHandle) {
                        lp.weight = 83f;
                    } else {
                        lp.weight = 21f;
                    }
                    tv.setLayoutParams(lp);
                }
            }
        }
    }

    /**
     * Builds the click span for a tafsir footnote. The span text drops the first and last
     * characters, so a value like "(note)" shows "note" in a footnote crouton. The value must be
     * at least two characters long.
     */
    private ClickableSpan getClickableSpan(final String word) {
        return new ClickableSpan() {
            final String mWord;

            {
                mWord = word.substring(1, word.length() - 1);
            }

            @Override
            public void onClick(View widget) {
                // Did click
                Crouton.cancelAllCroutons();
                Crouton.makeText(PageActivity.this, mWord,
                        G.FOOTNOTE_STYLE).show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#f4a62a"));
                ds.setUnderlineText(false); // set to false to remove underline
                ds.setFakeBoldText(true);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preferences must be in G before the flags below and the view setup read them.
        G.loadPrefrences(this);

        if (G.isFullscreen == true) {
            // Fullscreen
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        if (G.keepScreenOn == true) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        setContentView(R.layout.page_activity);

        // The default font is applied to every view under the content root. Later calls override
        // it for the wizard, help panel and dialog.
        Utills.overrideFonts(this, findViewById(android.R.id.content), G.fontDefault);

        premiumDialog = new Dialog(this);
        premiumDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        premiumDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog is inflated here, so the premium buttons below are looked up on
        // premiumDialog, not on the activity.
        premiumDialog.setContentView(R.layout.premium_dialog);

        pHelp = (LinearLayout) this.findViewById(R.id.pHelp);

        // init dialog controlls
        premium_dialog_layout = (LinearLayout) premiumDialog.findViewById(R.id.premium_dialog_layout);

        // Player
        prgSongLoadBar = (ProgressBar) this.findViewById(R.id.prgSongLoadBar);
        pLeft = (LinearLayout) this.findViewById(R.id.panLeft);
        pRight = (LinearLayout) this.findViewById(R.id.panRight);
        pBottom = (LinearLayout) this.findViewById(R.id.panBottom);
        pUp = (LinearLayout) this.findViewById(R.id.panUp);
        panQuranText = (LinearLayout) this.findViewById(R.id.panQuranText);
        pPlayerLayout = (LinearLayout) findViewById(R.id.pPlayerLayout);
        panMainLayout = (RelativeLayout) this
                .findViewById(R.id.panMainLayout);
        pLoading = (RelativeLayout) findViewById(R.id.pLoading);


        scrBottomPanel = (ScrollView) this.findViewById(R.id.scrBottomPanel);
        scrTopPanel = (ScrollView) this.findViewById(R.id.scrTopPanel);

        splitMainPanel = (SplitView) findViewById(R.id.splitMainPanel);

        // The player panel starts hidden, and mControlsOverlayVisible starts false to match.
        // refreshState shows it only for tafsir playback.
        pPlayerLayout.setVisibility(View.GONE);
        initAnimations();

        txtNextPage = (TextView) this.findViewById(R.id.txtNextPage);
        txtNextPage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // When the bottom pane is open and nothing is playing, the new page keeps a
                // selection. A tafsir player state keeps the current navigation position instead
                // of moving to the new page's first aye.
                boolean isSelect = ((scrBottomPanel.getVisibility() == View.VISIBLE && !G.player.getPlayStopPause().equals("PLAY")))
                        ? true : false;

                gotoPage(page.getPage() + 1, false, isSelect, G.player.getQuranTarjomeTafsir().equals("TAFSIR") ? true : false);
            }
        });
        txtPrevPage = (TextView) this.findViewById(R.id.txtPrevPage);
        txtPrevPage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                boolean isSelect = ((scrBottomPanel.getVisibility() == View.VISIBLE && !G.player.getPlayStopPause().equals("PLAY")))
                        ? true : false;

                gotoPage(page.getPage() - 1, false, isSelect, G.player.getQuranTarjomeTafsir().equals("TAFSIR") ? true : false);
            }
        });

        imgNextAye = (ImageView) this.findViewById(R.id.imgNextAye);
        imgNextAye.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Navigation.prevAye and nextAye return null past either end, and then the tap
                // does nothing. Otherwise the move goes through gotoSuraye, which changes page
                // when needed.
                Navigation nav = Navigation.nextAye(CurrentPos.getSuraye());
                if (nav != null) {
                    gotoSuraye(nav.suraye, true);
                }
            }
        });

        imgPrevAye = (ImageView) this.findViewById(R.id.imgPrevAye);
        imgPrevAye.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Navigation nav = Navigation.prevAye(CurrentPos.getSuraye());
                if (nav != null) {
                    gotoSuraye(nav.suraye, true);
                }
            }
        });

        txtJuz = (TextView) this.findViewById(R.id.txtJuz);
        txtJuz.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Playback stops before leaving. If the list activity already exists, only its
                // pager tab is switched; otherwise the tab is saved to preferences for the new
                // list to read. This activity finishes in both cases.
                G.player.stopPlayer();

                Intent it;
                if (G.activitySureList != null) {
                    QuranListActivity.viewPager.setCurrentItem(0);

                } else {
                    it = new Intent(PageActivity.this, QuranListActivity.class);

                    // Store
                    SharedPreferences.Editor editor = G.preferences.edit();
                    editor.putInt("QuranListActiveTab", 0);
                    editor.commit();

                    startActivity(it);
                    overridePendingTransition(R.anim.fast_fade_out,
                            R.anim.fast_fade_in);
                }

                finish();

            }
        });

        txtSureName = (TextView) this.findViewById(R.id.txtSureName);
        txtSureName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same flow as the juz title, but it opens list tab 1 instead of tab 0.
                G.player.stopPlayer();


                Intent it;
                if (G.activitySureList != null) {
                    QuranListActivity.viewPager.setCurrentItem(1);

                } else {
                    it = new Intent(PageActivity.this, QuranListActivity.class);

                    // Store
                    SharedPreferences.Editor editor = G.preferences.edit();
                    editor.putInt("QuranListActiveTab", 1);
                    editor.commit();

                    startActivity(it);
                    overridePendingTransition(R.anim.fast_fade_out,
                            R.anim.fast_fade_in);
                }

                finish();

            }
        });

        txtPageNumber = (TextView) this.findViewById(R.id.txtPageNumber);
        txtPageNumber.setOnClickListener(new View.OnClickListener() {

            // Recursive search for the first EditText under a view group. Nothing in this document
            // calls it.
            private EditText findInput(ViewGroup parent) {
                int count = parent.getChildCount();
                EditText input = null;
                for (int i = 0; i < count; i++) {
                    View child = parent.getChildAt(i);
                    if (child instanceof ViewGroup) {
                        findInput((ViewGroup) child);
                    } else if (child instanceof EditText) {
                        input = (EditText) child;
                        break;
                    }
                }

                return input;
            }

            @Override
            public void onClick(View v) {
                // Request code 5001 is answered in onActivityResult by gotoSuraye with the
                // returned "Suraye".
                Intent icn = new Intent(PageActivity.this,
                        NavigationActivity.class);
                icn.putExtra("Suraye", CurrentPos.getSuraye());
                startActivityForResult(icn, 5001);
            }
        });

        txtDetail = (TextView) this.findViewById(R.id.txtDetail);
        txtDetail.setTypeface(G.fontMatn);

        txtSpaceUp = (TextView) this.findViewById(R.id.txtSpaceUp);
        txtSpaceLeft = (TextView) this.findViewById(R.id.txtSpaceLeft);
        txtSpaceRight = (TextView) this.findViewById(R.id.txtSpaceRight);



        // Player
        imgPlay = (ImageView) this.findViewById(R.id.imgPlay);
        imgHelp = (ImageView) this.findViewById(R.id.imgHelp);
        imgSetting = (ImageView) this.findViewById(R.id.imgSetting);
        imgRepeat = (ImageView) this.findViewById(R.id.imgRepeat);

        // Player Audio Tafsir /////////////////////////////
        cbtReciter = (CircleButton) findViewById(R.id.cbtReciter);
        cbtReciter.setVisibility(G.ShowReciterImage ? View.VISIBLE
                : View.GONE);

        txtTafsirCurrentSec = (TextView) this.findViewById(R.id.txtCurrentTime);
        txtTafsirDetail = (TextView) this.findViewById(R.id.txtTafsirDetail);

        imgBookmark = (ImageView) findViewById(R.id.imgBookmark);
        imgPlayPauseTafsir = (ImageView) this.findViewById(R.id.imgPlayPauseTafsir);
        imgStopTafsir = (ImageView) this.findViewById(R.id.imgStopTafsir);
        txtHandle = (TextView) findViewById(R.id.txtHandle);

        imgTabTafsir = (ImageView) this.findViewById(R.id.imgTabTafsir);
        imgTabTarjome = (ImageView) this.findViewById(R.id.imgTabTarjome);

        imgTabTafsir.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A tap on a tab saves the new TextState at once, so onConfigurationChanged,
                // showDetailText and a later launch all see the same pane.
                G.TextState = G.SHOW_TAFSIR;

                // Store
                SharedPreferences.Editor editor = G.preferences.edit();
                editor.putInt("TextState", G.TextState);
                editor.commit();

                Crouton.cancelAllCroutons();
                // The crouton title is indexed by G.MTafsirID, so that id must lie within
                // MTafsirTitles.
                Crouton.makeText(PageActivity.this,
                        getResources().getStringArray(R.array.MTafsirTitles)[G.MTafsirID],
                        G.INFO_STYLE).show();

                // Redraws the pane for the current selection in the new mode, using the shared
                // translate type rather than a fixed state.
                showDetailText(page.getAyat(), CurrentPos, G.ShowTarjomeTypeID);


            }
        });

        imgTabTafsir.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // A long press opens the tafsir and translation chooser on the tafsir tab. Its
                // results come back as 7002 here and 7001 for the translation tab, and each result
                // clicks the matching tab again.
                Intent it = new Intent(PageActivity.this, TafTarActivity.class);
                it.putExtra("ACTIVE_TAB", G.ACTIVE_TAB_TAFSIR);
                startActivityForResult(it, 7002);
                return true;
            }
        });

        imgTabTarjome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                G.TextState = G.SHOW_TARJOME;

                // Store
                SharedPreferences.Editor editor = G.preferences.edit();
                editor.putInt("TextState", G.TextState);
                editor.commit();

                Crouton.cancelAllCroutons();
                Crouton.makeText(PageActivity.this, getResources().getString(R.string.ترجمه) + " " + getResources().getStringArray(R.array.MTarjomeTitles)[G.MTarjomeID],
                        G.INFO_STYLE).show();

                showDetailText(page.getAyat(), CurrentPos, G.ShowTarjomeTypeID);

            }
        });

        imgTabTarjome.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                Intent it = new Intent(PageActivity.this, TafTarActivity.class);
                it.putExtra("ACTIVE_TAB", G.ACTIVE_TAB_TARJOME);
                startActivityForResult(it, 7001);
                return true;
            }
        });

        // seekbar2 stays hidden. It only receives progress in onUpdateTime for playback that is
        // not tafsir, and its listener does nothing.
        seekbar2 = (AppCompatSeekBar) findViewById(R.id.seekbar2);
        seekbar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        seekbar2.setVisibility(View.GONE);

        seekbar = (SeekBar) findViewById(R.id.barDownloader);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Only drags by the user seek the tafsir. The setProgress calls in onUpdateTime pass
            // fromUser false, so they never seek back into the player.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (fromUser) {
                    G.player.setPosionTafsir(progress);

                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Dialog Buttons
        btnDisableSmartShortAction = (Button) premiumDialog.findViewById(R.id.btnDisableSmartShortAction);
        btnGoPurchace = (Button) premiumDialog.findViewById(R.id.btnGoPurchace);
        btnDemo = (Button) premiumDialog.findViewById(R.id.btnDemo);
        btnClose = (Button) premiumDialog.findViewById(R.id.btnClose);

        btnBL = (Button) this.findViewById(R.id.btnBL);
        btnBR = (Button) this.findViewById(R.id.btnBR);
        btnTL = (Button) this.findViewById(R.id.btnTL);

        pWizard = (LinearLayout) this.findViewById(R.id.pWizard);
        pWizard.setVisibility(View.GONE);


        // The tutorial wizard is wired only on API 17 and later. On older devices pWizard stays
        // GONE and its buttons keep no listeners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Clears the single-use record so the showcase sequence can show again, whatever an
            // earlier run saved.
            MaterialShowcaseView.resetSingleUse(getApplicationContext(), SHOWCASE_ID);
            pWizard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pWizard.setVisibility(View.GONE);
                    presentShowcaseSequence();
                }
            });

            Utills.overrideFonts(this, pWizard, G.fontMatn);

            // While the wizard panel is up, the main layout is made unclickable so taps land on
            // the wizard. Each way of closing it makes the main layout clickable again.
            if (G.ShowTutorial) {
                panMainLayout.setClickable(false);
                pWizard.setClickable(true);
                pWizard.setVisibility(View.VISIBLE);
            } else {
                panMainLayout.setClickable(true);
                pWizard.setVisibility(View.GONE);
            }

            btnWizStart = (Button) this.findViewById(R.id.btnWizStart);
            btnWizStart.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pWizard.setVisibility(View.GONE);
                    presentShowcaseSequence();
                }
            });

            btnWizClose = (Button) this.findViewById(R.id.btnWizClose);
            btnWizClose.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    pWizard.setVisibility(View.GONE);
                    // Closing for good writes ShowTutorial6 as false. "Later" only hides the
                    // panel, so the wizard returns on the next launch while the preference stays
                    // true.
                    G.ShowTutorial = false;

                    // Store
                    SharedPreferences.Editor editor = G.preferences
                            .edit();
                    editor.putBoolean("ShowTutorial6", G.ShowTutorial);
                    editor.commit();

                    panMainLayout.setClickable(true);

                }
            });

            btnWizLater = (Button) this.findViewById(R.id.btnWizLater);
            btnWizLater.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    pWizard.setVisibility(View.GONE);

                    panMainLayout.setClickable(true);
                }
            });

        }

        // The text starts maximized with the detail pane hidden. selectAye opens the pane later if
        // the start position is focused.
        splitMainPanel.maximizePrimaryContent();

        Utills.resizeImage(this, R.id.imgHelp_Page_top, (float) getResources().getDrawable(R.drawable.help_top).getIntrinsicHeight()
                / (float) getResources().getDrawable(R.drawable.help_top).getIntrinsicWidth());
        Utills.resizeImage(this, R.id.imgHelp_Page_bottom, (float) getResources().getDrawable(R.drawable.help_bottom).getIntrinsicHeight()
                / (float) getResources().getDrawable(R.drawable.help_bottom).getIntrinsicWidth());
        Utills.overrideFonts(this, pHelp, G.fontMatn);
        pHelp.setVisibility(View.GONE);

        pBottom.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // A long press on the bottom edge restores the default split positions and applies
                // the one for the active pane. Any other TextState is treated like translation
                // here.
                G.resetTranslatePos();
                if (G.TextState == G.SHOW_TAFSIR) {
                    splitMainPanel.setPrimaryContentSize(G.TafsirPos);
                } else {
                    splitMainPanel.setPrimaryContentSize(G.TarjomePos);
                }
                return true;
            }
        });

        prgSongLoadBar.setVisibility(View.GONE);

        splitMainPanel.maximizePrimaryContent();
        scrBottomPanel.setVisibility(View.GONE);

        Utills.overrideFonts(G.context, premium_dialog_layout, G.fontDefault);
        // Init Dialog End

        // Event Listeners
        btnDisableSmartShortAction.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Switches the short tap back to selection only, action 0, and sets the translate
                // type to 1 in memory. Only SmartShortActionID is written to preferences.
                G.SmartShortActionID = 0;
                G.ShowTarjomeTypeID = 1;

                // Store
                SharedPreferences.Editor editor = G.preferences.edit();
                editor.putInt("SmartShortActionID", G.SmartShortActionID);
                editor.commit();

                premiumDialog.dismiss();
                Utills.ShowDialog(PageActivity.this,
                        PageActivity.this.getString(R.string.غیرفعال_شدن_قلم_هوشمند), false);
            }
        });

        btnGoPurchace.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                premiumDialog.dismiss();
                Intent it = new Intent(PageActivity.this, MahsulatActivity.class);

                startActivity(it);
                overridePendingTransition(R.anim.fast_fade_out,
                        R.anim.fast_fade_in);


            }
        });

        btnDemo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                premiumDialog.dismiss();
                // The demo opens page 582 without selection and without keeping playback. That
                // page is not gated by the premium checks below.
                gotoPage(582, false, false, false);
            }
        });

        btnClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                premiumDialog.dismiss();
            }
        });

        // btnTL is assigned earlier in onCreate, before this listener is set. The button closes
        // the help panel.
        btnTL.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pHelp.setVisibility(View.GONE);
            }
        });

        btnBR.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request 1001 makes onActivityResult reload the page, the player state and the
                // playlist after settings change.
                Intent it = new Intent(getApplicationContext(), SettingActivity.class);
                startActivityForResult(it, 1001);
                overridePendingTransition(R.anim.push_down_in,
                        R.anim.push_down_out);

            }
        });

        btnBL.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Without premium, every page except page 1 and pages 582 and above opens the
                // premium dialog instead of playing. The long press is consumed in both cases.
                if (!G.mIsPremium
                        && CurrentPos.getPage() != 1
                        && (CurrentPos.getPage() < 582)) {
                    premiumDialog.show();
                    return true;
                }

                if (!G.player.getPlayStopPause().equals("PLAY")) {
                    // When nothing is in the "PLAY" state, recitation starts at the selected aye
                    // with the fixed end "114006", repeat count 1, and start 0 and end -1 as the
                    // time bounds. During playback the long press pauses instead.
                    G.player.playQuran(
                            CurrentPos.getSuraye(), "114006", 1, 0, -1);
                } else {
                    Crouton.cancelAllCroutons();
                    G.player.pausePlayer();

                }

                return true;
            }

        });

        btnBL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same premium gate as the long press. A tap with nothing playing opens
                // PlayRangeActivity, with Resumeable true only in the "PAUSE" state, and the
                // chosen range comes back as request 4001.
                if (!G.mIsPremium && CurrentPos.getPage() != 1
                        && (CurrentPos.getPage() < 582)) {
                    premiumDialog.show();
                } else {
                    if (!G.player.getPlayStopPause().equals("PLAY")) {
                        Intent icn = new Intent(PageActivity.this, PlayRangeActivity.class);
                        icn.putExtra("FromSuraye", CurrentPos.getSuraye());
                        icn.putExtra("Resumeable", (G.player.getPlayStopPause().equals("PAUSE")));
                        startActivityForResult(icn, 4001);

                    } else {
                        Crouton.cancelAllCroutons();
                        G.player.pausePlayer();

                    }
                }

            }
        });

        // Update Play Panel
        if (G.PlayModeID == Player.PLAY_MODE_TARJOME) {
            // Translate
            cbtReciter.setImageBitmap(G.CurrentGTranslate.bitmapImage);
            cbtReciter.setTag(G.CurrentGTranslate);
        } else {
            cbtReciter.setImageBitmap(G.CurrentReciter.bitmapImage);
            cbtReciter.setTag(G.CurrentReciter);
        }

        cbtReciter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The tag is always a Reciter. Types 1 and 4 open the chooser in type 1 with
                // request 2001, and type 2 opens it with 2002. Any other type starts nothing, but
                // the transition call still runs.
                Reciter current = (Reciter) arg0.getTag();
                Intent it = new Intent(PageActivity.this, RecitationActivity.class);

                if (current.type == 1 || current.type == 4) {

                    it.putExtra("type", 1);
                    startActivityForResult(it, 2001);
                } else if (current.type == 2) {
                    it.putExtra("type", 2);
                    startActivityForResult(it, 2002);
                }
                overridePendingTransition(R.anim.push_down_in,
                        R.anim.push_down_out);

            }
        });

        imgPlayPauseTafsir.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Playing the tafsir counts as playing here: a tap pauses it, any other state is
                // resumed.
                if (G.player.getPlayState() == Player.PLAY_STATE_PLAY_TAFSIR) {
                    G.player.pausePlayer();
                    imgPlayPauseTafsir.setImageResource(R.drawable.play);
                } else {
                    imgPlayPauseTafsir.setImageResource(R.drawable.pause);
                    G.player.resumePlayer();
                }
            }
        });

        imgStopTafsir.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                G.player.stopPlayer();

            }
        });

        imgBookmark.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Only one page is bookmarked at a time; 0 means none. Tapping the bookmarked page
                // clears it, and tapping another page moves the bookmark there.
                if (CurrentPos.getPage() == G.BookmarkPage) {
                    imgBookmark.setImageResource(R.drawable.bookmarked_handset);
                    G.BookmarkPage = 0;
                } else {
                    imgBookmark.setImageResource(R.drawable.bookmark_bookmarked);
                    G.BookmarkPage = CurrentPos.getPage();
                }

                // Store
                SharedPreferences.Editor editor = G.preferences.edit();
                editor.putInt("BookmarkPage", G.BookmarkPage);
                editor.commit();

            }
        });

        // A new Player is made for each creation of this activity, and the listener below sends
        // its events to this instance.
        G.player = new Player(PageActivity.this);

        G.player.OnPlayerListener = new Player.PlayerListener() {

            @Override
            public void onStateChange(final int state) {
                // Each callback posts its work with runOnUiThread, so view updates run on the UI
                // thread whatever thread the player calls from.
                runOnUiThread(new Runnable() {
                    public void run() {
                        refreshState(state);
                    }
                });
            }

            @Override
            public void onRepeatChange(final int repeatNo) {
                runOnUiThread(new Runnable() {
                    public void run() {

                        // The repeat badge is read from assets as "numbers/" + Language + the
                        // repeat number + ".png", so a repeat of 3 reads numbers/<Language>3.png.
                        // A missing file is only printed, and the tick animation still runs.
                        try (InputStream icon = G.context.getResources()
                                .getAssets().open("numbers/" + G.Language + repeatNo + ".png")) {
                            imgRepeat.setImageBitmap(BitmapFactory.decodeStream(icon));

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        imgRepeat.startAnimation(AnimationUtils.loadAnimation(G.context, R.anim.repeat_tick));
                    }
                });
            }

            @Override
            public void onPremiumDialog() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        premiumDialog.show();
                    }
                });
            }

            @Override
            public void onPlayError(final String message) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Crouton.cancelAllCroutons();
                        // Player errors stay on screen for 5000 ms instead of the style's default,
                        // and a tap on the crouton hides it at once.
                        final Crouton crouton = Crouton.makeText(PageActivity.this,
                                message, G.ERROR_STYLE)
                                .setConfiguration(
                                        new de.keyboardsurfer.android.widget.crouton.Configuration.Builder()
                                                .setDuration(
                                                        5000).build());
                        crouton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Crouton.hide(crouton);
                            }
                        });
                        crouton.show();
                    }
                });
            }

            @Override
            public void onPageChange(final int page, final boolean isPlaying) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Page turns driven by the player pass isPlaying as continuous, so
                        // gotoPage does not stop the recitation it is following. The new page's
                        // first aye is selected.
                        gotoPage(page, isPlaying, true, false);
                    }
                });
            }

            @Override
            public void onLoadBarChangeState(final boolean isLoading) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (isLoading == true) {
                            prgSongLoadBar.setVisibility(View.VISIBLE);

                        } else {
                            prgSongLoadBar.setVisibility(View.GONE);

                        }

                    }
                });
            }

            @Override
            public void onAyeChange(final ArrayList<String> surayat, final int startMillis) {
                runOnUiThread(new Runnable() {
                    public void run() {

                        ArrayList<QuranWord> quranWords = null;
                        // Word timing is loaded only for the reciter with id 500. It takes the
                        // words of the first aye in the list at startMillis; other reciters get a
                        // selection with no focused words.
                        if (G.player.getCurrentPlaylistItemReciter().id == 500) {
                            quranWords = QuranWord.getWordsBySecond(surayat.get(0), startMillis);
                        }
                        WordSelection quranPos = new WordSelection(surayat, true, quranWords);
                        selectAye(quranPos);
                    }
                });
            }

            @Override
            public void onUpdateTime(final int currentSecond, final int duration) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Playing the tafsir is the state with the tafsir controls on screen. The
                        // timer text and the visible seek bar follow playback only then; otherwise
                        // progress goes to the hidden seekbar2.
                        if (G.player.getPlayState() == Player.PLAY_STATE_PLAY_TAFSIR) {
                            // Update Duration Target
                            String elapsedTime = Utills.milliSecondsToTimer(currentSecond)
                                    + "/" + Utills.milliSecondsToTimer(duration);
                            txtTafsirCurrentSec.setText(elapsedTime);
                            seekbar.setMax(duration);
                            seekbar.setProgress(currentSecond);
                        } else {
                            seekbar2.setMax(duration);
                            seekbar2.setProgress(currentSecond);
                            if (G.player.getCurrentPlaylistItemReciter().id == 500) {
                                // Word tracking for the id-500 reciter. Nothing is redrawn while
                                // the time is still inside the first focused word. Otherwise the
                                // words at the current time in the same aye become the focus. No
                                // match keeps the old focus, so the highlight never jumps to
                                // another aye from here.
                                if (CurrentPos.getFocusedWords() != null && CurrentPos.getFocusedWords().size() > 0) {
                                    int startTime = CurrentPos.getFocusedWords().get(0).startTime;
                                    int endTime = CurrentPos.getFocusedWords().get(0).endTime;

                                    // check from inside
                                    if (CurrentPos.getFocusedWords() != null && startTime <= currentSecond && endTime >= currentSecond) {
                                        return;
                                    }

                                    // don't leave the current aye
                                    ArrayList<QuranWord> words = QuranWord.getWordsBySecond(CurrentPos.getSuraye(), currentSecond);
                                    if (words.size() == 0) {
                                        return;
                                    }

                                    // show word
                                    CurrentPos.setFocusedWords(words);
                                    selectAye(CurrentPos);
                                }
                            } else {
                                // Other reciters redraw the current selection on every time
                                // update.
                                selectAye(CurrentPos);
                            }
                        }

                    }
                });
            }

        };

        Bundle extras = getIntent().getExtras();

        // With no extras, onCreate stops here: the player exists, but CurrentPos and page stay
        // null and no page is loaded.
        if (extras == null) {
            return;
        }

        String pos = extras.getString("Pos");

        // "Pos" may hold two parts joined by a colon. Only the first part picks the start aye.
        String[] posItems = pos.split(":");
        String suraye0 = posItems[0];
        String suraye1 = null;
        if (posItems.length > 1) {
            suraye1 = posItems[1];
        }

        // The tutorial forces a selection so the detail pane has content to show. After the
        // activity is recreated, the last read aye from G replaces the extra and is always
        // selected.
        boolean select = (extras.getBoolean("Select") || G.ShowTutorial);
        if (savedInstanceState != null) {
            suraye0 = G.LastReadSuraye;
            select = true;
        }

        CurrentPos = new WordSelection(WordSelection.aye2ArrayList(suraye0), select, null);

        // The player gets the same ayat as the viewer, so its playlist and the shown page match.
        ArrayList<QuranAye> matn = QuranAye.getAyatByPage(CurrentPos.getPage());
        G.player.setMatn(matn);

        // Set Matn
        page = new QuranViewer(this,panQuranText,  CurrentPos);
        // The listener is attached before setAyat, so the first refresh already toggles the
        // pLoading overlay, which blocks taps while it is visible.
        page.OnQuranViewerListener = new QuranViewer.QuranViewerListener() {
            @Override
            public void onShortClick(QuranWord quranWord) {
                shortClick(quranWord);
            }

            @Override
            public void onLongClick(QuranWord quranWord) {
                longClick(quranWord);
            }

            @Override
            public void onRefresh(boolean isRefreshing) {
                if (isRefreshing) {
                    pLoading.setVisibility(View.VISIBLE);
                    pLoading.setClickable(true);

                } else {
                    pLoading.setVisibility(View.GONE);
                    pLoading.setClickable(false);

                }
            }
        };
        // Order matters: loadPage reads page.getAyat() for the juz title, so setAyat must come
        // first. selectAye then opens the pane, and the weights are set for the current
        // orientation.
        page.setAyat(matn);
        loadPage(CurrentPos);
        selectAye(CurrentPos);
        Configuration newConfig = new Configuration();
        newConfig.orientation = Utills.getScreenOrientation(this);
        setTextViewsWeight(newConfig);
    }

    /**
     * Plays one page-turn sound on a background thread when the "PlayFlip" preference is on, which
     * is the default. Callers start a fresh task for each turn.
     */
    private class playFlipSound extends
            AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... Params) {
            if (G.preferences.getBoolean("PlayFlip", true)) {
                // nextInt(3) + 1 gives 1, 2 or 3, so the raw resource looked up by name is flip1,
                // flip2 or flip3.
                int rnd = (new Random()).nextInt(3) + 1;

                int resourceId = G.context.getResources().getIdentifier(
                        "flip" + rnd, "raw",
                        G.context.getPackageName());
                MediaPlayer flipPlayer = MediaPlayer.create(getApplicationContext(),
                        resourceId);
                // Each turn's player is let go when its sound ends.
                flipPlayer.setOnCompletionListener(MediaPlayer::release);
                flipPlayer.start();
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Fills the header and page frame from the given position and the viewer's current ayat.
     * Callers must call page.setAyat first, because the juz shown comes from the first aye of that
     * list.
     */
    public void loadPage(WordSelection currentPos) {
        // Bookmark
        if (currentPos.getPage() == G.BookmarkPage) {
            imgBookmark.setImageResource(R.drawable.bookmark_bookmarked);
        } else {
            imgBookmark.setImageResource(R.drawable.bookmarked_handset);
        }

        surelist = Sure.getSurelist();
        // Title
        txtJuz.setTypeface(G.fontBESM);
        // Index 0 of both Unicode tables is a prefix glyph added before the juz or sure entry. The
        // sure entry comes from the viewer's first sure, not from the selection.
        txtJuz.setText(Joz.JozUnicode[0] + " " + Joz.JozUnicode[page.getAyat().get(0).juz]);

        txtSureName.setTypeface(G.fontBESM);
        txtSureName.setText(Sure.SureUnicode[0] + " "
                + Sure.SureUnicode[page.getFirstSure()]);
        txtPageNumber.setText(Utills.ReplaceAdadLocal(String.valueOf(currentPos
                .getPage())));
        txtPageNumber.setTypeface(G.fontDefault);

        // Page Background
        if (currentPos.getPage() == G.LAST_PAGE) {
            pLeft.setBackgroundResource(R.drawable.bg4_4);
        } else {
            pLeft.setBackgroundResource(R.drawable.bg4);
        }

        // The neighbour page numbers are blank at the ends. On G.LAST_PAGE the next label is
        // empty, and on G.FIRST_PAGE the previous label is empty.
        txtNextPage.setText(Utills.ReplaceAdadLocal(currentPos.getPage() < G.LAST_PAGE ? String
                .valueOf(currentPos.getPage() + 1) : ""));
        txtNextPage.setTypeface(G.fontDefault);

        if (currentPos.getPage() == G.FIRST_PAGE) {
            pRight.setBackgroundResource(R.drawable.bg6_6);
        } else {
            pRight.setBackgroundResource(R.drawable.bg6);
        }

        txtPrevPage.setText(Utills.ReplaceAdadLocal(currentPos.getPage() > G.FIRST_PAGE ? String
                .valueOf(currentPos.getPage() - 1) : ""));
        txtPrevPage.setTypeface(G.fontDefault);

    }

    /**
     * Moves the selection to an aye and turns the page only when that aye is on another page. A
     * target whose page lies outside FIRST_PAGE..LAST_PAGE is ignored before anything changes.
     */
    public void gotoSuraye(String suraye, boolean isSelect) {
        int lastPage = CurrentPos.getPage();

        Navigation nav = Navigation.setSuraye(suraye);
        if (!(G.FIRST_PAGE <= nav.page && nav.page <= G.LAST_PAGE)) {
            return;
        }

        CurrentPos = new WordSelection(WordSelection.aye2ArrayList(suraye), isSelect, null);

        // Recitation stops on every move except in the tafsir player state. The stop comes before
        // the same-page check, so a move within the page also ends it.
        if (!G.player.getQuranTarjomeTafsir().equals("TAFSIR")) {
            G.player.stopPlayer();
        }

        if (lastPage == nav.page) {
            selectAye(CurrentPos);
            return;
        }

        // Scrolls to the top, plays the turn sound, reloads the player and the viewer with the new
        // ayat, then refreshes the header. This is the same sequence gotoPage uses.
        scrTopPanel.fullScroll(ScrollView.FOCUS_UP);

        new playFlipSound().execute("");

        ArrayList<QuranAye> ayats = QuranAye.getAyatByPage(CurrentPos.getPage());
        G.player.setMatn(ayats);
        page.setAyat(ayats);
        loadPage(CurrentPos);

        selectAye(CurrentPos);
    }

    /**
     * Loads a page and selects its first aye. continuous keeps playback going for player-driven
     * turns, and isSelect is the selection flag. keepNavigationPos keeps the current selection
     * instead of moving it to the new page.
     */
    public void gotoPage(int pageNumber, boolean continuous, boolean isSelect, boolean keepNavigationPos) {

        // An out-of-range page returns before stopping anything. A request for the page already
        // shown still stops playback when it applies, then returns without reloading or
        // reselecting.
        if (!(G.FIRST_PAGE <= pageNumber && pageNumber <= G.LAST_PAGE)) {
            return;
        }

        if (!G.player.getQuranTarjomeTafsir().equals("TAFSIR") && continuous == false) {
            G.player.stopPlayer();
        }

        if (page.getPage() == pageNumber) {
            return;
        }

        scrTopPanel.fullScroll(ScrollView.FOCUS_UP);

        new playFlipSound().execute("");

        Navigation navigation = Navigation
                .setPage(pageNumber);


        ArrayList<QuranWord> quranWords = null;
        // With the id-500 reciter, the first aye of the new page starts focused on its words at
        // second 0. Otherwise there is no word focus.
        if (G.CurrentReciter.id == 500)
            quranWords = QuranWord.getWordsBySecond(navigation.suraye, 0);


        WordSelection nextPageStart = new WordSelection(
                WordSelection.aye2ArrayList(navigation.suraye), isSelect, quranWords);

        ArrayList<QuranAye> ayats = QuranAye.getAyatByPage(nextPageStart.getPage());
        G.player.setMatn(ayats);
        page.setAyat(ayats);
        loadPage(nextPageStart);

        // With keepNavigationPos set, the new page loads but CurrentPos stays as it was, and
        // selectAye redraws that older selection.
        if (!keepNavigationPos)
            CurrentPos = nextPageStart;
        selectAye(CurrentPos);
    }

    /**
     * The single point through which a selection takes effect. It stores LastReadSuraye for
     * restoring after recreation, then opens the detail pane for a focused position or collapses
     * it otherwise.
     */
    void selectAye(WordSelection quranPos) {
        CurrentPos = quranPos;
        G.LastReadSuraye = quranPos.getSuraye();

        // Store
        SharedPreferences.Editor editor = G.preferences.edit();
        // Written with commit on every selection, including each timed word update, so the last
        // aye survives a kill.
        editor.putString("LastReadSuraye", G.LastReadSuraye);
        editor.commit();

        if (quranPos.isFocused()) {

            showDetailText(page.getAyat(), quranPos, G.ShowTarjomeTypeID);
            page.setFocus(quranPos);

        } else {
            splitMainPanel.maximizePrimaryContent();
            scrBottomPanel.setVisibility(View.GONE);
        }

    }

    /**
     * Applies a new player state to the controls. The reciter image visibility is refreshed first,
     * on every call. A state equal to the player's current one returns right after, so repeated
     * callbacks do not replay the slide animations.
     */
    private void refreshState(int state) {

        cbtReciter.setVisibility(G.ShowReciterImage ? View.VISIBLE : View.GONE);

        if (G.player.getPlayState() == state) {
            return;
        }
        G.player.setPlayState(state);

        prgSongLoadBar.setVisibility(View.GONE);

        // The stopped state shows the chosen reciter or translation voice. Other states show the
        // playlist item being played.
        if (state == Player.PLAY_STATE_STOP) {
            if (G.PlayModeID == Player.PLAY_MODE_TARJOME) {
                // Translate
                cbtReciter.setImageBitmap(G.CurrentGTranslate.bitmapImage);
                cbtReciter.setTag(G.CurrentGTranslate);
            } else {
                cbtReciter.setImageBitmap(G.CurrentReciter.bitmapImage);
                cbtReciter.setTag(G.CurrentReciter);
            }

        } else {

            cbtReciter.setImageBitmap(G.player.getCurrentPlaylistItemReciter().bitmapImage);
            cbtReciter.setTag(G.player.getCurrentPlaylistItemReciter());
        }


        // The play icon follows the player's "PLAY" string state, not the int state given here.
        // Any other string shows the play icon.
        if (G.player.getPlayStopPause().equals("PLAY")) {
            imgPlay.setImageResource(R.drawable.pause);
        } else {
            imgPlay.setImageResource(R.drawable.play);
        }

        // The player overlay and the tafsir title appear only while the tafsir plays or pauses.
        // The page number is disabled meanwhile.
        if (state != Player.PLAY_STATE_PLAY_TAFSIR && state != Player.PLAY_STATE_PAUSE_TAFSIR) {
            hideControlOverlays();
            txtPageNumber.setEnabled(true);
        } else {
            showControlOverlays();
            // In the tafsir states, the overlay title is taken from the current selection's ayat,
            // and the icon is set to pause even for the paused tafsir state.
            txtTafsirDetail.setText(QuranAye.getSurayatTitle(CurrentPos.getSurAyat()));
            imgPlayPauseTafsir.setImageResource(R.drawable.pause);
            txtPageNumber.setEnabled(false);
        }
    }

    /**
     * Draws the bottom pane for the active TextState. Tafsir needs a focused position and a
     * translateState other than NONE; otherwise the pane collapses. Translation always builds its
     * text, and the state only decides whether the pane opens.
     */
    public void showDetailText(ArrayList<QuranAye> ayats, WordSelection quranPos, int translateState) {


        if (G.TextState == G.SHOW_TAFSIR || translateState == PageActivity.TRANSLATE_STATE_AYE) {
            scrBottomPanel.fullScroll(ScrollView.FOCUS_UP);
        }

        if (G.TextState == G.SHOW_TAFSIR) {
            imgTabTafsir.setImageResource(R.drawable.line_left_sel);
            imgTabTarjome.setImageResource(R.drawable.line_right_dis);

            if (translateState != TRANSLATE_STATE_NONE && quranPos.isFocused()) {
                TafsirText ntext = new TafsirText(this, quranPos.getSurAyat(), G.HighLightTextColor);
                // The movement method lets the ClickableSpan footnotes take taps. Each footnote
                // range also gets a 1.8x RelativeSizeSpan, so its marker stands out from the
                // tafsir text.
                txtDetail.setMovementMethod(LinkMovementMethod.getInstance());
                for (int i = 0; i < ntext.footnote.size(); i++) {
                    ClickableSpan clickableSpan = getClickableSpan(ntext.footnote
                            .get(i).value);
                    ntext.text.setSpan(clickableSpan,
                            ntext.footnote.get(i).start, ntext.footnote
                                    .get(i).end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ntext.text.setSpan(new RelativeSizeSpan(1.8f),
                            ntext.footnote.get(i).start, ntext.footnote
                                    .get(i).end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                txtDetail.setText(ntext.text, TextView.BufferType.SPANNABLE);


                splitMainPanel.setPrimaryContentSize(G.TafsirPos);

                scrBottomPanel.setVisibility(View.VISIBLE);
            } else {
                splitMainPanel.maximizePrimaryContent();
                scrBottomPanel.setVisibility(View.GONE);
            }

        } else if (G.TextState == G.SHOW_TARJOME) {
            imgTabTafsir.setImageResource(R.drawable.line_left_dis);
            imgTabTarjome.setImageResource(R.drawable.line_right_sel);
            // TRANSLATE_STATE_PAGE asks TranslateText for every aye of the page, with the
            // selection highlighted. Any other state gives only the selection.
            TranslateText ntext = new TranslateText(this, ayats, quranPos.getSurAyat(),
                    (translateState == TRANSLATE_STATE_PAGE), G.HighLightTextColor);
            txtDetail.setText(ntext.text);

            ArrayList<QuranWord> quranWords = quranPos.getFocusedWords();
            // When the selection has focused words, showTajwid sets txtDetail again, so its tajwid
            // notes take the place of the translation just shown.
            if (quranWords != null) {
                showTajwid(quranWords);
            }

            if (translateState != TRANSLATE_STATE_NONE) {
                splitMainPanel.setPrimaryContentSize(G.TarjomePos);
                scrBottomPanel.setVisibility(View.VISIBLE);
            } else {
                splitMainPanel.maximizePrimaryContent();
                scrBottomPanel.setVisibility(View.GONE);
            }
        }


        // Applied on every call, including when TextState shows neither pane; a setting of 18
        // gives 22.
        txtDetail.setTextSize(G.fontSizeTarjome + G.FONT_OFFSET_TARJOME);
    }

    /**
     * Builds a list of tajwid notes for the focused words and puts it in txtDetail. Each word's
     * rule flags come from QuranWordTajwid; a word without a record adds nothing. Each found rule
     * appends the involved letters with a yellow BackgroundColorSpan, then its label and a
     * newline.
     */
    private void showTajwid(ArrayList<QuranWord> quranWords) {
        SimpleSpanBuilder ssb = new SimpleSpanBuilder();
        ssb.appendWithSpace("");
        for (int i = 0; i < quranWords.size(); i++) {


            Log.d("quranWords", quranWords.get(i).text);
            int wordId = quranWords.get(i).wordId;
            QuranWordTajwid prevWordTajwid = QuranWordTajwid.getPrevWord(wordId);
            QuranWordTajwid nextWordTajwid = QuranWordTajwid.getNextWord(wordId);

            QuranWordTajwid quranWordTajwid = QuranWordTajwid.getWord(wordId);


            if (quranWordTajwid != null) {
                String wordText = quranWordTajwid.t_text;

                // estela
                if (quranWordTajwid.estela > 0) {

                    // Checks one character at a time against the listed letters. Each match adds
                    // its own entry, so a word with two such letters gets two notes.
                    for (int j = 0; j < quranWordTajwid.t_text.length(); j = j + 1) {
                        String t = quranWordTajwid.t_text.substring(j, j + 1);
                        if (t.equals("خ") || t.equals("ص") || t.equals("ض") || t.equals("ط") || t.equals("ظ") || t.equals("غ") || t.equals("ق")) {
                            ssb.append(wordText, j, j + 1, new BackgroundColorSpan(Color.YELLOW));
                            ssb.append("(استعلا) \n");
                        }
                    }
                }

                if (quranWordTajwid.ghalghale > 0) {

                    boolean b = false;
                    // Checks two-character windows, a letter followed by a mark. When the flag is
                    // set but no window matches, the whole word is added with the label, so a note
                    // is never lost.
                    for (int j = 0; j < quranWordTajwid.t_text.length() - 1; j = j + 1) {
                        String t = quranWordTajwid.t_text.substring(j, j + 2);
                        if (t.equals("قْ") || t.equals("طْ") || t.equals("بْ") || t.equals("جْ") || t.equals("دْ")) {

                            ssb.append(wordText, j, j + 2, new BackgroundColorSpan(Color.YELLOW));
                            ssb.append("(قلقله) \n");
                            b = true;
                        }
                    }

                    if (b == false) {
                        ssb.append(wordText);
                        ssb.append("(قلقله) \n");
                    }
                }

                if (quranWordTajwid.ghone_mim_noon > 0) {

                    for (int j = 0; j < quranWordTajwid.t_text.length() - 1; j = j + 1) {
                        String t = quranWordTajwid.t_text.substring(j, j + 2);
                        if (t.equals("مّ") || t.equals("نّ")) {
                            ssb.append(wordText, j, j + 2, new BackgroundColorSpan(Color.YELLOW));
                            ssb.append("(غنه)  \n");
                        }
                    }

                }

                // ghone edgham mim
                if (isCount(quranWordTajwid.ghone_edgham_mim, 2)) {
                    // Mode 2 spans the word before. The previous text plus a space is cut from
                    // length - 2 to length + 1; for a five-character word that is characters 3 to
                    // 6 of the six-character string, the last two letters and the space. The first
                    // letter of this word follows. This needs a previous-word record.
                    ssb.append(prevWordTajwid.t_text + " ", prevWordTajwid.t_text.length() - 2, prevWordTajwid.t_text.length() + 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append(wordText, 0, 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append("(غنه ادغام میم) \n");
                }
                if (isCount(quranWordTajwid.ghone_edgham_mim, 1)) {
                    // Mode 1 highlights inside the word from the listed two-character sequence. It
                    // needs pos > 0, so a match at index 0 or no match adds nothing.
                    int pos = wordText.indexOf("مّ");
                    if (pos > 0) {
                        ssb.append(wordText, pos, pos + 1, new BackgroundColorSpan(Color.YELLOW));
                        ssb.append("(غنه ادغام میم) \n");
                    }
                }
                if (isCount(quranWordTajwid.ghone_edgham_mim, 4)) {
                    // Mode 4 mirrors mode 2 toward the next word. It takes the last two letters
                    // plus a space from this word and the first letter of the next word, and it
                    // needs a next-word record.
                    ssb.append(wordText + " ", wordText.length() - 2, wordText.length() + 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append(nextWordTajwid.t_text, 0, 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append("(غنه ادغام میم) \n");
                }

                // ghone ekhfa mim
                if (isCount(quranWordTajwid.ghone_ekhfa_mim, 2)) {
                    ssb.append(prevWordTajwid.t_text + " ", prevWordTajwid.t_text.length() - 2, prevWordTajwid.t_text.length() + 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append(wordText, 0, 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append("(غنه اخفا میم) \n");
                }
                if (isCount(quranWordTajwid.ghone_ekhfa_mim, 1)) {
                    int pos = wordText.indexOf("مّ");
                    if (pos > 0) {
                        ssb.append(wordText, pos, pos + 1, new BackgroundColorSpan(Color.YELLOW));
                        ssb.append("(غنه اخفا میم) \n");
                    }
                }
                if (isCount(quranWordTajwid.ghone_ekhfa_mim, 4)) {
                    ssb.append(wordText + " ", wordText.length() - 2, wordText.length() + 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append(nextWordTajwid.t_text, 0, 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append("(غنه اخفا میم) \n");
                }

                // ghone eghlab noon
                if (isCount(quranWordTajwid.ghone_eghlab_noon, 2)) {
                    ssb.append(prevWordTajwid.t_text + " ", prevWordTajwid.t_text.length() - 2, prevWordTajwid.t_text.length() + 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append(wordText, 0, 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append("(غنه اقلاب نون) \n");
                }
                if (isCount(quranWordTajwid.ghone_eghlab_noon, 1)) {
                    int pos = wordText.indexOf("نّ");
                    if (pos > 0) {
                        ssb.append(wordText, pos, pos + 1, new BackgroundColorSpan(Color.YELLOW));
                        ssb.append("(غنه اقلاب نون) \n");
                    }
                }
                if (isCount(quranWordTajwid.ghone_eghlab_noon, 4)) {
                    ssb.append(wordText + " ", wordText.length() - 2, wordText.length() + 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append(nextWordTajwid.t_text, 0, 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append("(غنه اقلاب نون) \n");
                }

                // ghone ekhfa noon
                if (isCount(quranWordTajwid.ghone_ekhfa_noon, 2)) {
                    ssb.append(prevWordTajwid.t_text + " ", prevWordTajwid.t_text.length() - 2, prevWordTajwid.t_text.length() + 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append(wordText, 0, 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append("(غنه اخفا نون) \n");
                }
                if (isCount(quranWordTajwid.ghone_ekhfa_noon, 1)) {
                    int pos = wordText.indexOf("نّ");
                    if (pos > 0) {
                        ssb.append(wordText, pos, pos + 1, new BackgroundColorSpan(Color.YELLOW));
                        ssb.append("(غنه اخفا نون) \n");
                    }
                }
                if (isCount(quranWordTajwid.ghone_ekhfa_noon, 4)) {
                    ssb.append(wordText + " ", wordText.length() - 2, wordText.length() + 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append(nextWordTajwid.t_text, 0, 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append("(غنه اخفا نون) \n");
                }

                // ghone yamon
                if (isCount(quranWordTajwid.ghone_yamon, 2)) {
                    ssb.append(prevWordTajwid.t_text + " ", prevWordTajwid.t_text.length() - 2, prevWordTajwid.t_text.length() + 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append(wordText, 0, 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append("(غنه یمون) \n");
                }
                if (isCount(quranWordTajwid.ghone_yamon, 1)) {
                    int pos = wordText.indexOf("نّ");
                    if (pos > 0) {
                        ssb.append(wordText, pos, pos + 1, new BackgroundColorSpan(Color.YELLOW));
                        ssb.append("(غنه یمون) \n");
                    }
                }
                if (isCount(quranWordTajwid.ghone_yamon, 4)) {
                    ssb.append(wordText + " ", wordText.length() - 2, wordText.length() + 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append(nextWordTajwid.t_text, 0, 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append("(غنه یمون) \n");
                }

                // noon eghlab
                if (isCount(quranWordTajwid.noon_eghlab, 2)) {
                    ssb.append(prevWordTajwid.t_text + " ", prevWordTajwid.t_text.length() - 2, prevWordTajwid.t_text.length() + 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append(wordText, 0, 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append("(اقلاب نون) \n");
                }
                if (isCount(quranWordTajwid.noon_eghlab, 1)) {
                    // The noon rules mark four characters from the match, pos to pos + 4. The word
                    // must have at least four characters from pos onward.
                    int pos = wordText.indexOf("نْ");
                    if (pos > 0) {
                        ssb.append(wordText, pos, pos + 4, new BackgroundColorSpan(Color.YELLOW));
                        ssb.append("(اقلاب نون) \n");
                    }
                }
                if (isCount(quranWordTajwid.noon_eghlab, 4)) {
                    ssb.append(wordText + " ", wordText.length() - 2, wordText.length() + 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append(nextWordTajwid.t_text, 0, 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append("(اقلاب نون) \n");
                }

                // noon edgham
                if (isCount(quranWordTajwid.noon_edgham, 2)) {
                    ssb.append(prevWordTajwid.t_text + " ", prevWordTajwid.t_text.length() - 2, prevWordTajwid.t_text.length() + 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append(wordText, 0, 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append("(ادغام نون) \n");
                }
                if (isCount(quranWordTajwid.noon_edgham, 1)) {
                    int pos = wordText.indexOf("نْ");
                    if (pos > 0) {
                        ssb.append(wordText, pos, pos + 4, new BackgroundColorSpan(Color.YELLOW));
                        ssb.append("(ادغام نون) \n");
                    }
                }
                if (isCount(quranWordTajwid.noon_edgham, 4)) {
                    ssb.append(wordText + " ", wordText.length() - 2, wordText.length() + 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append(nextWordTajwid.t_text, 0, 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append("(ادغام نون) \n");
                }

                // noon ekhfa
                if (isCount(quranWordTajwid.noon_ekhfa, 2)) {
                    ssb.append(prevWordTajwid.t_text + " ", prevWordTajwid.t_text.length() - 2, prevWordTajwid.t_text.length() + 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append(wordText, 0, 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append("(اخفا نون) \n");
                }
                if (isCount(quranWordTajwid.noon_ekhfa, 1)) {
                    int pos = wordText.indexOf("نْ");
                    if (pos > 0) {
                        ssb.append(wordText, pos, pos + 4, new BackgroundColorSpan(Color.YELLOW));
                        ssb.append("(اخفا نون) \n");
                    }
                }
                if (isCount(quranWordTajwid.noon_ekhfa, 4)) {
                    ssb.append(wordText + " ", wordText.length() - 2, wordText.length() + 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append(nextWordTajwid.t_text, 0, 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append("(اخفا نون) \n");
                }

                // noon ezhar
                if (isCount(quranWordTajwid.noon_ezhar, 2)) {
                    ssb.append(prevWordTajwid.t_text + " ", prevWordTajwid.t_text.length() - 2, prevWordTajwid.t_text.length() + 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append(wordText, 0, 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append("(اظهار نون) \n");
                }
                if (isCount(quranWordTajwid.noon_ezhar, 1)) {
                    int pos = wordText.indexOf("نْ");
                    if (pos > 0) {
                        ssb.append(wordText, pos, pos + 4, new BackgroundColorSpan(Color.YELLOW));
                        ssb.append("(اظهار نون) \n");
                    }
                }
                if (isCount(quranWordTajwid.noon_ezhar, 4)) {
                    ssb.append(wordText + " ", wordText.length() - 2, wordText.length() + 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append(nextWordTajwid.t_text, 0, 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append("(اظهار نون) \n");
                }

                // mim edgham
                if (isCount(quranWordTajwid.mim_edgham, 2)) {
                    ssb.append(prevWordTajwid.t_text + " ", prevWordTajwid.t_text.length() - 2, prevWordTajwid.t_text.length() + 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append(wordText, 0, 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append("(ادغام میم) \n");
                }

                // mim_edgham and mim_ekhfa have no inside-the-word mode, only modes 2 and 4.
                if (isCount(quranWordTajwid.mim_edgham, 4)) {
                    ssb.append(wordText + " ", wordText.length() - 2, wordText.length() + 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append(nextWordTajwid.t_text, 0, 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append("(ادغام میم) \n");
                }


                // ekhfa shafavi
                if (isCount(quranWordTajwid.mim_ekhfa, 2)) {
                    ssb.append(prevWordTajwid.t_text + " ", prevWordTajwid.t_text.length() - 2, prevWordTajwid.t_text.length() + 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append(wordText, 0, 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append("(اخفا میم) \n");
                }
                if (isCount(quranWordTajwid.mim_ekhfa, 4)) {
                    ssb.append(wordText + " ", wordText.length() - 2, wordText.length() + 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append(nextWordTajwid.t_text, 0, 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append("(اخفا میم) \n");
                }

                // ezhar shafavi
                if (quranWordTajwid.mim_ezhar >= 1) {
                    int pos = wordText.indexOf("مْ");
                    if (pos > 0) {
                        ssb.append(wordText, pos, pos + 2, new BackgroundColorSpan(Color.YELLOW));
                        ssb.append("(اظهار میم) \n");
                    }
                }

                // madd monfasel
                if (quranWordTajwid.mad_monfasel > 0) {
                    ssb.append(wordText);
                    ssb.append("(مد منفصل) \n");
                }

                // motasel
                if (quranWordTajwid.mad_motasel > 0) {
                    ssb.append(wordText);
                    ssb.append("(مد متصل) \n");
                }

                // Arezi
                if (quranWordTajwid.mad_arezi > 0) {
                    ssb.append(wordText);
                    ssb.append("(مد عارضی) \n");
                }

                // Lin
                if (quranWordTajwid.mad_lin > 0) {
                    ssb.append(wordText);
                    ssb.append("(مد لین) \n");
                }

                // Lazem
                if (quranWordTajwid.mad_lazem > 0) {
                    ssb.append(wordText);
                    ssb.append("(مد لازم) \n");
                }

                // edgham motmasel
                if (isCount(quranWordTajwid.edgham_motmasel, 2)) {
                    ssb.append(prevWordTajwid.t_text + " ", prevWordTajwid.t_text.length() - 2, prevWordTajwid.t_text.length() + 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append(wordText, 0, 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append("(ادغام متماثلین) \n");
                }
                // Both edgham_motmasel and the two edgham rules below use the same four-character
                // noon match inside the word as the noon rules.
                if (isCount(quranWordTajwid.edgham_motmasel, 1)) {
                    int pos = wordText.indexOf("نْ");
                    if (pos > 0) {
                        ssb.append(wordText, pos, pos + 4, new BackgroundColorSpan(Color.YELLOW));
                        ssb.append("(ادغام متماثلین) \n");
                    }
                }
                if (isCount(quranWordTajwid.edgham_motmasel, 4)) {
                    ssb.append(wordText + " ", wordText.length() - 2, wordText.length() + 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append(nextWordTajwid.t_text, 0, 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append("(ادغام متماثلین) \n");
                }

                // edgham motjanes
                if (isCount(quranWordTajwid.edgham_motjanes, 2)) {
                    ssb.append(prevWordTajwid.t_text + " ", prevWordTajwid.t_text.length() - 2, prevWordTajwid.t_text.length() + 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append(wordText, 0, 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append("(ادغام متجانسین) \n");
                }
                if (isCount(quranWordTajwid.edgham_motjanes, 1)) {
                    int pos = wordText.indexOf("نْ");
                    if (pos > 0) {
                        ssb.append(wordText, pos, pos + 4, new BackgroundColorSpan(Color.YELLOW));
                        ssb.append("(ادغام متجانسین) \n");
                    }
                }
                if (isCount(quranWordTajwid.edgham_motjanes, 4)) {
                    ssb.append(wordText + " ", wordText.length() - 2, wordText.length() + 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append(nextWordTajwid.t_text, 0, 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append("(ادغام متجانسین) \n");
                }

                // edgham motghareb
                if (isCount(quranWordTajwid.edgham_motghareb, 2)) {
                    ssb.append(prevWordTajwid.t_text + " ", prevWordTajwid.t_text.length() - 2, prevWordTajwid.t_text.length() + 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append(wordText, 0, 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append("(ادغام متقاربین) \n");
                }
                if (isCount(quranWordTajwid.edgham_motghareb, 1)) {
                    int pos = wordText.indexOf("نْ");
                    if (pos > 0) {
                        ssb.append(wordText, pos, pos + 4, new BackgroundColorSpan(Color.YELLOW));
                        ssb.append("(ادغام متقاربین) \n");
                    }
                }
                if (isCount(quranWordTajwid.edgham_motghareb, 4)) {
                    ssb.append(wordText + " ", wordText.length() - 2, wordText.length() + 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append(nextWordTajwid.t_text, 0, 1, new BackgroundColorSpan(Color.YELLOW));
                    ssb.append("(ادغام متقاربین) \n");
                }

            }
        }

        txtDetail.setText(ssb.build());

    }

    // Flag values are bit masks: 1 = inside the word, 2 = with previous word, 4 = with next word
    public boolean isCount(int count, int target){
        if(target == 1){
            return (count == 1 || count == 3 || count == 5 || count == 7);
        }
        else if(target == 2){
            return (count == 2 || count == 3 || count == 6 || count == 7);
        }
        else if(target == 4){
            return (count == 4 || count == 5 || count == 6 || count == 7);
        }
        else{
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Load Preferences
        G.loadPrefrences(this);

        // Update Play Panel
        if (G.PlayModeID == Player.PLAY_MODE_TARJOME) {
            // Translate
            cbtReciter.setImageBitmap(G.CurrentGTranslate.bitmapImage);
            cbtReciter.setTag(G.CurrentGTranslate);
        } else {
            cbtReciter.setImageBitmap(G.CurrentReciter.bitmapImage);
            cbtReciter.setTag(G.CurrentReciter);
        }

        switch (requestCode) {
            case 5001:
                if (resultCode == RESULT_OK) {
                    // The navigation screen's pick is applied as a selected aye, turning the page
                    // when needed.
                    gotoSuraye(data.getStringExtra("Suraye"), true);

                }

                break;
            case 4001:
                if (resultCode == RESULT_OK) {
                    String fromSuraye = data.getStringExtra("FromSuraye");
                    String toSuraye = data.getStringExtra("ToSuraye");
                    // RepeatRange comes back as a string and is parsed here. A value that is not a
                    // number throws NumberFormatException.
                    int repeatRange = Integer.valueOf(data.getStringExtra("RepeatRange"));

                    G.player.playQuran(fromSuraye, toSuraye, repeatRange, 0, -1);

                }

                break;
            case 1001:
                // Refresh Page & Ayat
                ArrayList<QuranAye> ayats = QuranAye.getAyatByPage(CurrentPos
                        .getPage());
                // After settings change, the ayat are reloaded and the state and playlist rebuilt.
                // The selection is drawn again, so font and text options take effect on the open
                // page.
                page.setAyat(ayats);
                refreshState(G.player.getPlayState());
                G.player.rebuildPlaylist();
                selectAye(CurrentPos);

                break;
            case 2001:
            case 2002:
                G.player.rebuildPlaylist();
                break;

            case 7001:
                G.player.rebuildPlaylist();
                // performClick runs the tab's own handler, so the new choice is saved to
                // TextState, announced, and shown without repeating that code.
                imgTabTarjome.performClick();

                break;
            case 7002:
                imgTabTafsir.performClick();
                break;

            default:
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back closes the help panel first, then the wizard. Only when no tutorial item is
                // showing does it stop playback and finish. It is consumed in every case, so the
                // system never handles it here.
                panMainLayout.setClickable(true);
                if (pHelp.getVisibility() == View.VISIBLE) {
                    pHelp.setVisibility(View.GONE);

                } else if (pWizard.getVisibility() == View.VISIBLE) {
                    pWizard.setVisibility(View.GONE);
                } else if (sequencePos == -1) {
                    G.player.stopPlayer();
                    finish();
                }
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    private void initAnimations() {
        mSlideBottomDownAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_down);
        mSlideBottomDownAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The panel is disabled while it slides out and set GONE when the slide ends.
                // Sliding in makes it VISIBLE first and enables it only at the end, so taps cannot
                // land during either move.
                enableDisableView(pPlayerLayout, false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pPlayerLayout.setVisibility(View.GONE);

            }
        });

        mSlideBottomUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_up);
        mSlideBottomUpAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                pPlayerLayout.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                enableDisableView(pPlayerLayout, true);
            }
        });
    }

    /**
     * Tracks whether pPlayerLayout is on screen, so each slide animation starts only on a real
     * change. It starts false to match the GONE panel set in onCreate.
     */
    private boolean mControlsOverlayVisible = false;
    Button btnTL;

    private void hideControlOverlays() {
        if (mControlsOverlayVisible)
            pPlayerLayout.startAnimation(mSlideBottomDownAnimation);
        mControlsOverlayVisible = false;
    }

    private void showControlOverlays() {
        if (!mControlsOverlayVisible)
            pPlayerLayout.startAnimation(mSlideBottomUpAnimation);
        mControlsOverlayVisible = true;
    }

    /**
     * A long press always selects the pressed aye first. Word type 3 plays its tafsir; otherwise
     * SmartLongActionID picks the action, and values other than 1 to 5 leave just the selection.
     */
    public void longClick(QuranWord quranWord) {
        selectAye(new WordSelection(
                WordSelection.aye2ArrayList(quranWord.suraye), true, null));

        if (quranWord.wordType == 3) {
            G.player.playTafsir(quranWord.suraye, false);
        } else {
            switch (G.SmartLongActionID) {

                case 1:

                    // Action 1 plays from the pressed aye to the fixed end "114006"; action 2
                    // plays the tafsir with true as the second argument.
                    G.player.playQuran(quranWord.suraye, "114006", 1, 0, -1);

                    break;
                case 2:
                    G.player.playTafsir(quranWord.suraye, true);
                    break;
                case 3:

                    selectShareType(quranWord.suraye, 1);
                    break;
                case 4:
                    shareText(CurrentPos.getSurAyat(), 1);
                    break;
                case 5:

                    // Action 5 opens a bottom sheet titled with the selection. Its items act on
                    // CurrentPos, which was set just above. The range item uses the same
                    // PlayRangeActivity flow with request 4001 as the player button.
                    final BottomSheet.Builder builder = new BottomSheet.Builder(
                            PageActivity.this)
                            .sheet(R.menu.aye_menu)
                            .listener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    switch (which) {
                                        case R.id.itemShareSound:
                                            selectShareType(CurrentPos.getSuraye(), 1);
                                            break;

                                        case R.id.itemShareAye:
                                            shareText(CurrentPos.getSurAyat(), 1);
                                            break;

                                        case R.id.itemPlayContinuous:
                                            // Plays continuously from the selected aye to the last
                                            // aye of the shown page.
                                            G.player.playQuran(CurrentPos.getSuraye(),
                                                    page.getLastSuraye(), 1, 0, -1);
                                            break;
                                        case R.id.itemPlayPage:
                                            // Start  Range play Activity
                                            Intent icn = new Intent(PageActivity.this, PlayRangeActivity.class);
                                            icn.putExtra("FromSuraye", CurrentPos.getSuraye());
                                            icn.putExtra("Resumeable", (G.player.getPlayStopPause().equals("PAUSE")));
                                            startActivityForResult(icn, 4001);
                                            break;
                                        case R.id.itemPlayTafsir:
                                            G.player.playTafsir(CurrentPos.getSuraye(), true);
                                            break;

                                        default:
                                            break;

                                    }
                                }
                            });

                    builder.title(QuranAye.getSurayatTitle(CurrentPos.getSurAyat()));

                    builder.show();

                    break;
            }
        }
    }

    /**
     * Lists the ShareTypes entries. Choosing an item shares a sound with the list position plus
     * one, so the first three entries map to shareSound types 1, 2 and 3.
     */
    private void selectShareType(final String suraye, int type) {

        String[] types = getResources().getStringArray(R.array.ShareTypes);
        final AlertDialog listDialog = new AlertDialog.Builder(PageActivity.this).create();

        LayoutInflater liDialog = getLayoutInflater();
        View dialogLayout = liDialog.inflate(R.layout.dialog_list, null);
        listDialog.setView(dialogLayout);

        TextView header = (TextView) dialogLayout
                .findViewById(R.id.txtDialogHeader);
        header.setText(getString(R.string.اشتراک_گذاری_صوت));

        final ArrayList<DialogItem> dialogItems = new ArrayList<>();

        for (int j = 0; j < types.length; j++) {
            dialogItems.add(new DialogItem(types[j], false, true));
        }

        final ListView lstDialog = (ListView) dialogLayout
                .findViewById(R.id.lstDialog);
        final DialogAdaptor adapter = new DialogAdaptor(PageActivity.this,
                android.R.layout.simple_list_item_1, dialogItems);

        Utills.overrideFonts(G.context, dialogLayout, G.fontDefault);
        lstDialog.setAdapter(adapter);

        lstDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                listDialog.dismiss();
                shareSound(suraye, position + 1);
            }
        });

        listDialog.show();

    }

    /**
     * Shares an mp3 found in the "/SmartQuran/" folder of the current reciter, translation voice
     * or tafsir. The text gives the first aye's words and "(sure/aye)". A type outside 1 to 3
     * leaves the folder and file names empty.
     */
    private void shareSound(String suraye, int selectedType) {
        File file = null;
        String desc = "";
        String foldername = "";

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("audio/*");

        desc = QuranWord.words2Text(page.getAyat(suraye).get(0).words) + "(" + QuranAye.suraye2Sure(suraye) + "/" + (QuranAye.suraye2Aye(suraye)) + ")";

        String filename = "";
        switch (selectedType) {
            case 1:
                foldername = G.CurrentReciter.folder;
                filename = suraye;
                break;
            case 2:
                foldername = G.CurrentGTranslate.folder;
                filename = suraye;
                break;
            case 3:
                foldername = G.CurrentGTafsir.folder;
                // Tafsir audio uses a file name from Reciter.getTafsirFilename for that folder.
                // Recitation and translation files are named after the suraye itself.
                filename = Reciter.getTafsirFilename(G.CurrentGTafsir.folder, suraye);
                break;
        }

        file = Utills.fileExist(G.loaclSDCards.getList(), "/SmartQuran/" + foldername, filename + ".mp3");
        // When no file is found, a dialog appears instead of a chooser.
        if (file != null) {
            Uri uri = Uri.fromFile(file);
            share.putExtra(Intent.EXTRA_SUBJECT, QuranAye.getSurayeTitle(suraye).toString());
            share.putExtra(Intent.EXTRA_TEXT, desc);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.putExtra("sms_body", desc);
            startActivity(Intent.createChooser(share, getString(R.string.اشتراک_گذاری_از_طریق)));
        } else {
            Utills.ShowDialog(this, getString(R.string.فایل_یافت_نشد), false);
        }
    }

    /**
     * Shares a title and the Arabic text of the ayat, written in G.NotationID. Type 3 shares the
     * tafsir's own ayat range and adds the translation and tafsir; type 2 adds the translation.
     * The callers here pass 1, which shares only the title and Arabic text.
     */
    private void shareText(ArrayList<String> surayat, int selectedType) {

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        String description = "";

        TafsirText ntext = new TafsirText(this, surayat, G.HighLightTextColor);
        ArrayList<String> surayats = (selectedType == 3) ? ntext.surAyat
                : surayat;
        description = QuranAye.getSurayatTitle(surayats) + "\n\n";

        for (int i = 0; i < surayats.size(); i++) {
            String ayatText = QuranAye.getText(surayats.get(i),
                    G.NotationID);
            description += ayatText;

        }

        TranslateText ntranslate = new TranslateText(this, null, surayats,
                false, G.HighLightTextColor);

        switch (selectedType) {
            case 4:

                break;
            case 3:
                description += "\n\n" + getResources().getString(R.string.ترجمه) + " " + getResources().getStringArray(R.array.MTarjomeTitles)[G.MTarjomeID] + "\n" + ntranslate.text.toString();
                description += "\n\n" + getResources().getStringArray(R.array.MTafsirTitles)[G.MTafsirID] + "\n" + ntext.text.toString();
                break;
            case 2:
                description += "\n\n" + ntranslate.text.toString();

                break;

        }

        share.putExtra(Intent.EXTRA_TEXT, description);
        startActivity(Intent.createChooser(share, getString(R.string.اشتراک_گذاری_از_طریق)));
    }

    public void shortClick(QuranWord quranWord) {


        // Play Ayat , Tafsir or Play
        if (quranWord.wordType == 3) {
            // A tap on a word of type 3 plays that one aye once; other words follow
            // SmartShortActionID below.
            G.player.playQuran(quranWord.suraye, quranWord.suraye, 1, 0, -1);

        } else {

            ArrayList<QuranWord> words = new ArrayList<>();
            words.add(quranWord);


            switch (G.SmartShortActionID) {
                case 0:
                    // Action 0 selects the aye only while nothing is in the "PLAY" state, so taps
                    // during playback do not move the selection the player is driving.
                    if (!G.player.getPlayStopPause().equals("PLAY")) {
                        selectAye(new WordSelection(WordSelection.aye2ArrayList(quranWord.suraye), true, null));

                    }
                    break;

                case 1:
                    // With the id-500 reciter, action 1 plays just the tapped word's time span;
                    // other reciters play the whole aye, with start 0 and end -1.
                    if (G.CurrentReciter.id == 500) {
                        G.player.playQuran(quranWord.suraye, quranWord.suraye, 1, quranWord.startTime, quranWord.endTime);
                    } else {
                        G.player.playQuran(quranWord.suraye, quranWord.suraye, 1, 0, -1);
                    }
                    break;
                case 2:
                    G.player.playTafsir(quranWord.suraye, false);
                    break;
            }


            // The word meaning appears after any action when the option is on, and a tap on the
            // crouton hides it early.
            if (G.showWordTranslate) {
                Crouton.cancelAllCroutons();
                final Crouton crouton = Crouton.makeText(PageActivity.this, quranWord.meaningWords + ": " + quranWord.meaningFa, G.MEANINIG_STYLE);
                crouton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Crouton.hide(crouton);
                    }
                });
                crouton.show();
            }
        }

        // The 100 ms vibration follows every short tap when the option is on, including taps on
        // type 3 words.
        if (G.vibrateTouch) {
            // Vibrate
            Vibrator v = (Vibrator) G.context
                    .getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(100);
        }
    }


    /**
     * Runs the sixteen-item tutorial. The shown listener keeps sequencePos current, so Back is
     * blocked while an item is visible. Dismissing at position 15 or later, the last item, ends
     * the tutorial: it makes the layout clickable, saves ShowTutorial6 as false and resets
     * sequencePos to -1.
     */
    private void presentShowcaseSequence() {
        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(500); // half second between each showcase view

        config.setMaskColor(MASK_COLOR);

        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this, SHOWCASE_ID);

        sequence.setOnItemDismissedListener(new MaterialShowcaseSequence.OnSequenceItemDismissedListener() {
            @Override
            public void onDismiss(MaterialShowcaseView itemView, int position) {
                if (sequencePos >= 15) {
                    // Closing
                    panMainLayout.setClickable(true);
                    Crouton.makeText(PageActivity.this,
                            R.string.پایان_ویزارد, G.INFO_STYLE)
                            .show();
                    sequencePos = -1;
                    G.ShowTutorial = false;

                    // Store
                    SharedPreferences.Editor editor = G.preferences.edit();
                    editor.putBoolean("ShowTutorial6", G.ShowTutorial);
                    editor.commit();

                }
            }
        });

        sequence.setOnItemShownListener(new MaterialShowcaseSequence.OnSequenceItemShownListener() {
            @Override
            public void onShow(MaterialShowcaseView itemView, int position) {
                sequencePos = position;
            }
        });

        sequence.setConfig(config);

        sequence.addSequenceItem(new MaterialShowcaseView.Builder(this).setDismissOnTouch(true)
                .setMaskColour(MASK_COLOR).withoutShape().setContentText(getString(R.string.ویزارد_لمس), 5)
                .setContentTextColor(Color.parseColor("#33B5E5")).setDismissText("ادامه").build());

        sequence.addSequenceItem(new MaterialShowcaseView.Builder(this)
                .setTarget(cbtReciter).setDismissOnTouch(true)
                .setContentText(getString(R.string.ویزارد_تغییر_قاری), 17)
                .setMaskColour(MASK_COLOR).build());

        sequence.addSequenceItem(new MaterialShowcaseView.Builder(this)
                .setTarget(imgBookmark).setDismissOnTouch(true)
                .setContentText(getString(R.string.ویزارد_نشانه_گذاری_صفحه), 5)
                .setMaskColour(MASK_COLOR).build());
        sequence.addSequenceItem(new MaterialShowcaseView.Builder(this)
                .setTarget(imgSetting).setDismissOnTouch(true).setMaskColour(MASK_COLOR)
                .setShapePadding(70).setContentText(getString(R.string.ویزارد_تنظیمات_برنامه), 5)
                .build());
        sequence.addSequenceItem(new MaterialShowcaseView.Builder(this)
                .setTarget(txtPageNumber).setDismissOnTouch(true).setMaskColour(MASK_COLOR)
                .setContentText(getString(R.string.ویزارد_دسترسی_سریع), 17)
                .build());
        sequence.addSequenceItem(new MaterialShowcaseView.Builder(this)
                .setTarget(imgPlay).setDismissOnTouch(true).setMaskColour(MASK_COLOR)
                .setShapePadding(70).setContentText(getString(R.string.ویزارد_پخش_مستمر_صوت), 3)
                .build());
        sequence.addSequenceItem(new MaterialShowcaseView.Builder(this)
                .setTarget(txtPrevPage).setDismissOnTouch(true).setMaskColour(MASK_COLOR)
                .setContentText(getString(R.string.ویزارد_صفحه_قبل), 5).build());
        sequence.addSequenceItem(new MaterialShowcaseView.Builder(this)
                .setTarget(txtNextPage).setDismissOnTouch(true).setMaskColour(MASK_COLOR)
                .setContentText(getString(R.string.ویزارد_صفحه_بعد), 3).build());
        sequence.addSequenceItem(new MaterialShowcaseView.Builder(this)
                .setTarget(txtSureName).setDismissOnTouch(true).setMaskColour(MASK_COLOR)
                .setContentText(getString(R.string.ویزارد_فهرست_سوره_ها), 5).build());
        sequence.addSequenceItem(new MaterialShowcaseView.Builder(this)
                .setTarget(txtJuz).setDismissOnTouch(true).setMaskColour(MASK_COLOR)
                .setContentText(getString(R.string.فهرست_جزها), 3).build());
        sequence.addSequenceItem(new MaterialShowcaseView.Builder(this)
                .setTarget(imgTabTarjome).setDismissOnTouch(true).setMaskColour(MASK_COLOR)
                .withRectangleShape()
                .setContentText(getString(R.string.نمایش_ترجمه_آیه), 5).build());
        sequence.addSequenceItem(new MaterialShowcaseView.Builder(this)
                .setTarget(imgTabTafsir).setDismissOnTouch(true).setMaskColour(MASK_COLOR)
                .withRectangleShape()
                .setContentText(getString(R.string.نمایش_تفسیر_آیه), 3).build());

        sequence.addSequenceItem(new MaterialShowcaseView.Builder(this)
                .setTarget(imgPrevAye).setDismissOnTouch(true).setMaskColour(MASK_COLOR)
                .setShapePadding(30)
                .setContentText(getString(R.string.انتخاب_آیه_قبل), 5).build());
        sequence.addSequenceItem(new MaterialShowcaseView.Builder(this)
                .setTarget(imgNextAye).setDismissOnTouch(true).setMaskColour(MASK_COLOR)
                .setShapePadding(30)
                .setContentText(getString(R.string.انتخاب_آیه_بعد), 3).build());
        sequence.addSequenceItem(new MaterialShowcaseView.Builder(this)
                .setTarget(txtHandle).setDismissOnTouch(true).setMaskColour(MASK_COLOR)
                .withRectangleShape()
                .setContentText(getString(R.string.جابجایی_نوار_متن), 17).build());
        sequence.addSequenceItem(new MaterialShowcaseView.Builder(this)
                .setTarget(imgHelp).setDismissOnTouch(true).setMaskColour(MASK_COLOR).setShapePadding(70)
                .setContentText(getString(R.string.راهنمای_صفحه), 3).build());

        sequence.start();

        // Clearing the single-use record right after start lets the sequence be shown again on a
        // later run.
        MaterialShowcaseView.resetSingleUse(getApplicationContext(), SHOWCASE_ID);
    }

}
