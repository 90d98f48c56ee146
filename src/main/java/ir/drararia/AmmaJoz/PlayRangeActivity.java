/*
 * Dialog-style activity for choosing a playback range and a repeat count. The start comes from the
 * "FromSuraye" extra. The end is either a preset computed from the start by QuranAye.getMaxByPage,
 * getMaxBySure, getMaxByHizb or getMaxByJuz, or any position picked in NavigationActivity; both
 * pickers report back through onActivityResult under request codes 701 and 702. activeCurrent
 * records the chosen preset (1 to 4, or 0 for a custom end), drives the button highlights through
 * refreshState and is saved under "activeCurrent" in G.preferences, so the next opening starts
 * with the same preset. OK returns the range and repeat count only when the start does not come
 * after the end.
 */
package ir.drararia.AmmaJoz;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import ir.drararia.AmmaJoz.cls.QuranAye;
import ir.drararia.AmmaJoz.libs.Utills;


public class PlayRangeActivity extends Activity {

    RelativeLayout panNav;

    public Spinner spinRepeatRange;
    /**
     * Positions are six-character strings, as the defaults show, and are compared with
     * String.compareTo when OK is pressed; the end default stays in effect only when no preset
     * applies.
     */
    public String fromSuraye = "001001";
    public String toSuraye = "114006";
    public Button btnFrom;
    public Button btnTo;
    public Button btnResumeLast;
    public Button btnCurrentPage;
    public Button btnCurrentSure;
    public Button btnCurrentHizb;
    public Button btnCurrentJuz;
    public TextView txtFromAye;
    public TextView txtToAye;
    /**
     * Set from the "Resumeable" extra; getBoolean gives false when the key is absent, which hides
     * the resume button.
     */
    Boolean resumeable = false;


    /**
     * Same check as NavigationActivity.isInteger: true only when the string parses as an int, and
     * false for null or non-numeric text.
     */
    public static boolean isInteger(String input){
        try{
            Integer.parseInt( input );
            return true;
        }
        catch( NumberFormatException e ){
            return false;
        }
        catch( NullPointerException e ){
            return false;
        }
    }




    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    /**
     * Read when the instance is constructed, before onCreate runs, so G.preferences must already
     * be set by then; 1, the page preset, is used when nothing was saved.
     */
    int activeCurrent = G.preferences.getInt("activeCurrent", 1);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G.loadPrefrences(this);
        if (G.isFullscreen)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must come before setContentView, as Android rejects window features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.play_range_activity);


        panNav = (RelativeLayout) findViewById(R.id.panNav);


        TextView txtDialogHeader = (TextView) findViewById(R.id.txtDialogHeader);
        txtDialogHeader.setText(getString(R.string.محدوده_پخش_صوت));

        // When extras exist, fromSuraye is replaced by the "FromSuraye" value; otherwise the
        // "001001" default remains.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fromSuraye = extras.getString("FromSuraye");
            resumeable = extras.getBoolean("Resumeable");
        }
        btnCurrentPage = (Button) findViewById(R.id.btnCurrentPage);
        btnCurrentPage.setText(getString(R.string.پایان) + "\n" + getString(R.string.صفحه));
        btnCurrentPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each preset button recomputes the end from the current start, shows its title
                // and records its number, 1 to 4, as the active preset.
                toSuraye = QuranAye.getMaxByPage(fromSuraye);
                txtToAye.setText(QuranAye.getSurayeTitle(toSuraye));
                refreshState(1);
            }
        });

        btnCurrentSure = (Button) findViewById(R.id.btnCurrentSure);
        btnCurrentSure.setText(getString(R.string.پایان) + "\n" + getString(R.string.سوره));
        btnCurrentSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSuraye = QuranAye.getMaxBySure(fromSuraye);
                txtToAye.setText(QuranAye.getSurayeTitle(toSuraye));
                refreshState(2);
            }
        });

        btnCurrentHizb = (Button) findViewById(R.id.btnCurrentHizb);
        btnCurrentHizb.setText(getString(R.string.پایان) + "\n" + getString(R.string.حزب));
        btnCurrentHizb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSuraye = QuranAye.getMaxByHizb(fromSuraye);
                txtToAye.setText(QuranAye.getSurayeTitle(toSuraye));
                refreshState(3);
            }
        });

        btnCurrentJuz = (Button) findViewById(R.id.btnCurrentJuz);
        btnCurrentJuz.setText(getString(R.string.پایان) + "\n" + getString(R.string.جز));
        btnCurrentJuz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSuraye = QuranAye.getMaxByJuz(fromSuraye);
                txtToAye.setText(QuranAye.getSurayeTitle(toSuraye));
                refreshState(4);
            }
        });

        // Sets the initial end from the saved preset. A saved 0 matches no case, so the end stays
        // at "114006" and refreshState(0) clears all four highlights.
        switch (activeCurrent) {
            case 1:
                toSuraye = QuranAye.getMaxByPage(fromSuraye);
                break;
            case 2:
                toSuraye = QuranAye.getMaxBySure(fromSuraye);
                break;
            case 3:
                toSuraye = QuranAye.getMaxByHizb(fromSuraye);
                break;
            case 4:
                toSuraye = QuranAye.getMaxByJuz(fromSuraye);
                break;
        }
        refreshState(activeCurrent);

        btnFrom = (Button) findViewById(R.id.btnFrom);
        btnFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 701 edits the start and 702 edits the end; onActivityResult tells
                // the two apart by these numbers, and each picker opens at the current value.
                Intent i = new Intent(PlayRangeActivity.this, NavigationActivity.class);
                i.putExtra("Suraye", fromSuraye);
                startActivityForResult(i, 701);
            }
        });


        btnTo = (Button) findViewById(R.id.btnTo);
        btnTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PlayRangeActivity.this, NavigationActivity.class);
                i.putExtra("Suraye", toSuraye);
                startActivityForResult(i, 702);
                // The saved preset becomes 0 as soon as the end picker opens; activeCurrent and
                // the highlight change only if a result comes back and refreshState runs.
                SharedPreferences.Editor editor = G.preferences.edit();
                editor.putInt("activeCurrent", 0);
                editor.commit();
            }
        });

        spinRepeatRange = (Spinner) findViewById(R.id.spinRepeatRange);

        txtFromAye = (TextView) findViewById(R.id.txtFromAye);
        txtToAye = (TextView) findViewById(R.id.txtToAye);
        // Set after the preset switch, so txtToAye shows the end just computed.
        txtFromAye.setText(QuranAye.getSurayeTitle(fromSuraye));
        txtToAye.setText(QuranAye.getSurayeTitle(toSuraye));
        // Tapping either title acts the same as tapping its picker button.
        txtFromAye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnFrom.performClick();
            }
        });
        txtToAye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnTo.performClick();
            }
        });


        final String[] repeatTitles = getResources().getStringArray(R.array.repeatTitles);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, repeatTitles) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTypeface(G.fontDefault);

                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTypeface(G.fontDefault);
                return view;
            }
        };
        spinRepeatRange.setAdapter(adapter);
        // The repeat count is stored 1-based while spinner positions are 0-based: a saved 3
        // selects position 2, and the default 1 selects the first title.
        spinRepeatRange.setSelection(G.preferences.getInt("RepeatRange", 1) - 1);
        spinRepeatRange.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection writes position + 1 back, keeping the stored value 1-based.
                SharedPreferences.Editor editor = G.preferences.edit();
                editor.putInt("RepeatRange", (spinRepeatRange.getSelectedItemPosition() + 1));
                editor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        LinearLayout nav_dialog_layout = (LinearLayout) findViewById(R.id.nav_dialog_layout);
        Utills.overrideFonts(G.context, nav_dialog_layout, G.fontDefault);

        btnResumeLast = (Button) findViewById(R.id.btnResumeLast);
        if (resumeable) {
            btnResumeLast.setVisibility(View.VISIBLE);
        } else {
            btnResumeLast.setVisibility(View.GONE);
        }

        btnResumeLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish only schedules the close, so resumePlayer still runs; no result is set,
                // so the caller receives RESULT_CANCELED.
                PlayRangeActivity.this.finish();
                G.player.resumePlayer();
            }
        });
        Button btnOK = (Button) findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // compareTo works character by character, which matches position order for
                // equal-length digit strings such as "001001" and "114006"; an equal start and end
                // is accepted.
                if (fromSuraye.compareTo(toSuraye) <= 0) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("FromSuraye", fromSuraye);
                    returnIntent.putExtra("ToSuraye", toSuraye);
                    // The repeat count is sent as a decimal string of position + 1, e.g. "2" for
                    // the second title.
                    returnIntent.putExtra("RepeatRange", String.valueOf(spinRepeatRange.getSelectedItemId() + 1));
                    setResult(RESULT_OK, returnIntent);
                    PlayRangeActivity.this.finish();
                } else {
                    Crouton.makeText(PlayRangeActivity.this, R.string.محدوده_نامعتبر, G.NAVIGATON_STYLE, panNav).show();
                }
            }

        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 701:
                if (resultCode == Activity.RESULT_OK) {
                    // A highlighted preset's end is computed again from the new start; a custom
                    // end stays.
                    fromSuraye = data.getStringExtra("Suraye");
                    txtFromAye.setText(QuranAye.getSurayeTitle(fromSuraye));
                    // activeCurrent − 1 indexes the four preset buttons in page, sura, hizb, juz
                    // order, so 3 re-clicks the hizb button. A value of 0 clicks nothing and keeps
                    // the old end, which the OK check rejects if it now comes before the start.
                    if (activeCurrent > 0)
                        new Button[]{btnCurrentPage, btnCurrentSure, btnCurrentHizb, btnCurrentJuz}[activeCurrent - 1].performClick();
                }
                break;
            case 702:
                if (resultCode == Activity.RESULT_OK) {
                    // A picked end is matched against the presets in the order page, sura, hizb,
                    // juz, and the first equal one is highlighted. An end equal to both
                    // getMaxByPage and getMaxBySure of the start counts as state 1; no match gives
                    // 0, a custom end.
                    toSuraye = data.getStringExtra("Suraye");
                    txtToAye.setText(QuranAye.getSurayeTitle(toSuraye));
                    if (toSuraye.equals(QuranAye.getMaxByPage(fromSuraye))) {
                        refreshState(1);
                    } else if (toSuraye.equals(QuranAye.getMaxBySure(fromSuraye))) {
                        refreshState(2);
                    } else if (toSuraye.equals(QuranAye.getMaxByHizb(fromSuraye))) {
                        refreshState(3);
                    } else if (toSuraye.equals(QuranAye.getMaxByJuz(fromSuraye))) {
                        refreshState(4);
                    } else {
                        refreshState(0);
                    }
                }
                break;
        }
    }

    /**
     * Highlights the button for state 1–4 and clears the rest. Any other value clears all four.
     * The state is always kept in activeCurrent and saved to preferences under that name.
     */
    private void refreshState(int state) {
        switch (state) {
            case 1:
                btnCurrentPage.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                btnCurrentSure.setBackgroundColor(getResources().getColor(R.color.WarmWhite));
                btnCurrentHizb.setBackgroundColor(getResources().getColor(R.color.WarmWhite));
                btnCurrentJuz.setBackgroundColor(getResources().getColor(R.color.WarmWhite));
                break;
            case 2:
                btnCurrentPage.setBackgroundColor(getResources().getColor(R.color.WarmWhite));
                btnCurrentSure.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                btnCurrentHizb.setBackgroundColor(getResources().getColor(R.color.WarmWhite));
                btnCurrentJuz.setBackgroundColor(getResources().getColor(R.color.WarmWhite));
                break;
            case 3:
                btnCurrentPage.setBackgroundColor(getResources().getColor(R.color.WarmWhite));
                btnCurrentSure.setBackgroundColor(getResources().getColor(R.color.WarmWhite));
                btnCurrentHizb.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                btnCurrentJuz.setBackgroundColor(getResources().getColor(R.color.WarmWhite));
                break;
            case 4:
                btnCurrentPage.setBackgroundColor(getResources().getColor(R.color.WarmWhite));
                btnCurrentSure.setBackgroundColor(getResources().getColor(R.color.WarmWhite));
                btnCurrentHizb.setBackgroundColor(getResources().getColor(R.color.WarmWhite));
                btnCurrentJuz.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                break;
            default:
                btnCurrentPage.setBackgroundColor(getResources().getColor(R.color.WarmWhite));
                btnCurrentSure.setBackgroundColor(getResources().getColor(R.color.WarmWhite));
                btnCurrentHizb.setBackgroundColor(getResources().getColor(R.color.WarmWhite));
                btnCurrentJuz.setBackgroundColor(getResources().getColor(R.color.WarmWhite));
        }
        // The field feeds the 701 handler's re-click of the preset, and the saved value is what
        // the field initializer reads the next time the activity opens.
        activeCurrent = state;
        SharedPreferences.Editor editor = G.preferences.edit();
        editor.putInt("activeCurrent", state);
        editor.commit();
    }
}
