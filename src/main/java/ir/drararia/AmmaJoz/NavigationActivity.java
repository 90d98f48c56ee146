/*
 * Dialog-style activity that turns the position in the "Suraye" extra into juz, page, sura and aye
 * fields, lets the user change any one of them, and returns the resulting position as a "Suraye"
 * extra. Each change goes through changeJuz, changePage or changeAye. These ask Navigation for a
 * full position and, on success, pass it to setNavTextBox, which writes the numbers into the field
 * hints, clears the typed text and moves the sura spinner. The hints therefore always hold the
 * current position, and getAyeText and its siblings fall back to them when a field is empty. The
 * views and helpers are static, so onCreate must assign the views before any helper runs.
 */
package ir.drararia.AmmaJoz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import ir.drararia.AmmaJoz.cls.Navigation;
import ir.drararia.AmmaJoz.cls.QuranAye;
import ir.drararia.AmmaJoz.cls.Sure;
import ir.drararia.AmmaJoz.libs.Utills;

import java.util.ArrayList;


public class NavigationActivity extends Activity {

    /**
     * View inside which the error Crouton messages are shown.
     */
    RelativeLayout panNav;

    /**
     * Start sura and aye taken from the incoming "Suraye" extra; being static, they keep their
     * last values when an Intent carries no extras.
     */
    public static int mSure;
    public static int mAye;

    /**
     * Static so the static helpers can reach them; they point at the views assigned by the latest
     * onCreate.
     */
    public static Spinner spinNavSure;
    public static EditText edtNavAye;
    public static EditText edtNavPage;
    public static EditText edtNavJuz;
    /**
     * Counts spinner selection callbacks since the last reset. While it is 0 the listener ignores
     * the callback, which skips the one after the adapter is first set and the one caused by
     * setNavTextBox.
     */
    public static int run_cnt;


    /**
     * True only when the whole string parses as a base-10 int; null, "", "12a" or "3000000000"
     * (beyond int range) all give false.
     */
    public static boolean isInteger(String input) {
        try {
            Integer.parseInt(input);
            return true;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }

    /**
     * On success fills every field from the Navigation result and returns true; non-numeric input
     * or a null from Navigation.setPage returns false and leaves the fields as they were.
     */
    private static boolean changePage(String pageNumber) {
        if (isInteger(pageNumber)) {
            Navigation myNav = Navigation.setPage(Integer.valueOf(pageNumber));
            if (myNav != null) {
                setNavTextBox(myNav);
                return true;
            }
        }
        return false;
    }

    /**
     * Same contract as changePage, but for a juz number through Navigation.setJuz.
     */
    private static boolean changeJuz(String juzNumber) {
        if (isInteger(juzNumber)) {
            Navigation myNav = Navigation.setJuz(Integer.valueOf(juzNumber));
            if (myNav != null) {
                setNavTextBox(myNav);
                return true;
            }
        }
        return false;
    }


    /**
     * Both strings must parse. Sura is 1-based, so changeAye("2", "5") asks Navigation for sura 2
     * aye 5, and on success the spinner moves to position 1.
     */
    protected static boolean changeAye(String sure, String aye) {
        if (isInteger(aye) && isInteger(sure)) {
            int intAye = Integer.valueOf(aye);
            Navigation myNav = Navigation.setSureAye(Integer.valueOf(sure), intAye);
            if (myNav != null) {
                setNavTextBox(myNav);
                return true;
            }
        }
        return false;
    }

    /**
     * Puts the position into the hints and empties the texts, so an empty field means "keep the
     * shown value" to getAyeText and its siblings.
     */
    private static void setNavTextBox(Navigation myNav) {
        edtNavJuz.setHint(String.valueOf(myNav.juz));
        edtNavJuz.setText("");

        edtNavPage.setHint(String.valueOf(myNav.page));
        edtNavPage.setText("");

        // the selection below must not be treated as a user choice; the sura already selected is
        // left as it is, since selecting it again fires no callback to end the skip
        // Spinner positions are 0-based and sura numbers are 1-based, so sura 5 is position 4.
        if (spinNavSure.getSelectedItemPosition() != myNav.sure - 1) {
            run_cnt = 0;
            spinNavSure.setSelection(myNav.sure - 1);
        }


        edtNavAye.setHint(String.valueOf(myNav.aye));
        edtNavAye.setText("");

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Stores this instance in G.activityPage each time the activity starts.
        G.activityPage = this;
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G.loadPrefrences(this);
        if (G.isFullscreen)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to run before setContentView; Android rejects it once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.navigation_activity);


        panNav = (RelativeLayout) findViewById(R.id.panNav);


        TextView txtDialogHeader = (TextView) findViewById(R.id.txtDialogHeader);
        txtDialogHeader.setText(getString(R.string.دسترسی_سریع));

        // Without extras this block is skipped, and the start-up lookup further down reuses the
        // previous static mSure and mAye.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mAye = QuranAye.suraye2Aye(extras.getString("Suraye"));
            mSure = QuranAye.suraye2Sure(extras.getString("Suraye"));
        }


        // Reset here so the selection callback that follows setAdapter is skipped.
        run_cnt = 0;

        edtNavJuz = (EditText) findViewById(R.id.edtNavFromJuz);
        edtNavPage = (EditText) findViewById(R.id.edtNavFromPage);
        spinNavSure = (Spinner) findViewById(R.id.sipnNavFromSure);
        edtNavAye = (EditText) findViewById(R.id.edtNavFromAye);
        // Raw input type asks for a numeric keyboard but adds no digits-only filter, so the typed
        // text is still checked by isInteger.
        edtNavAye.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        edtNavPage.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        edtNavJuz.setRawInputType(InputType.TYPE_CLASS_NUMBER);


        edtNavAye.setText("");
        edtNavJuz.setText("");
        edtNavPage.setText("");

        LinearLayout nav_dialog_layout = (LinearLayout) findViewById(R.id.nav_dialog_layout);
        Utills.overrideFonts(G.context, nav_dialog_layout, G.fontDefault);

        final ArrayList<Sure> surelist = Sure.getSurelist();

        // The closed spinner shows only the name, while drop-down rows show the number, "- " and
        // then the name.
        ArrayAdapter<Sure> adapter = new ArrayAdapter<Sure>(this, R.layout.spinner_item, surelist) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(surelist.get(position).NameofSure);
                view.setTypeface(G.fontDefault);

                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Drop-down rows are built with super.getView, so they use the same spinner_item
                // layout as the closed view.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(surelist.get(position).NumbOfSure + "- " + surelist.get(position).NameofSure);
                view.setTypeface(G.fontDefault);
                return view;
            }
        };
        spinNavSure.setAdapter(adapter);


        spinNavSure.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Only a user choice reaches this block with run_cnt above 0. It jumps to aye 1 of
                // the new sura and refreshes the juz and page hints through changeAye.
                if (run_cnt > 0) {
                    edtNavAye.setHint("1");
                    edtNavAye.requestFocus();
                    // For an ArrayAdapter the item id equals the position, so adding 1 gives the
                    // sura number.
                    changeAye(String.valueOf(spinNavSure.getSelectedItemId() + 1), "1");
                }
                run_cnt++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        edtNavAye.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Typed aye is applied when focus leaves the field. An empty field is skipped, an
                // invalid one shows an error and is cleared, and a valid one is cleared by
                // setNavTextBox after its value moves to the hint.
                if (!hasFocus) {
                    if (!edtNavAye.getText().toString().equals(""))
                        if (!changeAye(String.valueOf(spinNavSure.getSelectedItemId() + 1), getAyeText())) {
                            Crouton.makeText(NavigationActivity.this, R.string.آیه_نامعتبر, G.NAVIGATON_STYLE, panNav).show();
                            edtNavAye.setText("");
                        }
                }
            }
        });

        // Start-up position falls back step by step: the requested sura and aye, then aye 1 of
        // that sura, then sura 1 aye 1. For example, if Navigation rejects the requested aye, the
        // first aye of that sura is shown.
        if (!changeAye(String.valueOf(mSure), String.valueOf(mAye))) {
            if (!changeAye(String.valueOf(mSure), "1")) {
                changeAye("1", "1");
            }
        }
        // The page and juz fields follow the same apply-on-blur rule as the aye field.
        edtNavPage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!edtNavPage.getText().toString().equals(""))
                        if (!changePage(getPageText())) {
                            Crouton.makeText(NavigationActivity.this, R.string.صفحه_نامعتبر, G.NAVIGATON_STYLE, panNav).show();
                            edtNavPage.setText("");
                        }
                }
            }
        });
        edtNavJuz.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!edtNavJuz.getText().toString().equals(""))
                        if (!changeJuz(getJuzText())) {
                            Crouton.makeText(NavigationActivity.this, R.string.جز_نامعتبر, G.NAVIGATON_STYLE, panNav).show();
                            edtNavJuz.setText("");
                        }
                }
            }
        });

        edtNavAye.clearFocus();
        Button btnOK = (Button) findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first non-empty field is applied, in the order juz, page, aye. With juz
                // "30" and page "5" both typed, changeJuz rewrites every hint and clears the page
                // text, so the 5 is dropped.
                boolean valid = true;
                if (!edtNavJuz.getText().toString().equals("")) {
                    if (!changeJuz(getJuzText())) {
                        edtNavJuz.setText("");
                        Crouton.makeText(NavigationActivity.this, R.string.جز_نامعتبر, G.NAVIGATON_STYLE, panNav).show();
                        valid = false;
                    }
                } else if (!edtNavPage.getText().toString().equals("")) {
                    if (!changePage(getPageText())) {
                        edtNavPage.setText("");
                        Crouton.makeText(NavigationActivity.this, R.string.صفحه_نامعتبر, G.NAVIGATON_STYLE, panNav).show();
                        valid = false;
                    }
                } else if (!edtNavAye.getText().toString().equals("")) {
                    if (!changeAye(String.valueOf(spinNavSure.getSelectedItemId() + 1), getAyeText())) {
                        edtNavAye.setText("");
                        Crouton.makeText(NavigationActivity.this, R.string.آیه_نامعتبر, G.NAVIGATON_STYLE, panNav).show();
                        valid = false;
                    }
                }

                // On success every text box is empty again, so the result uses the aye hint and
                // the spinner's sura set by the last change; with nothing typed, the shown
                // position is returned unchanged.
                if (valid) {
                    Intent returnIntent = new Intent();
                    int fromAye = Integer.valueOf(getAyeText());

                    // The long item id plus 1 becomes an int sura number through its decimal
                    // string before QuranAye builds the "Suraye" value.
                    returnIntent.putExtra("Suraye", QuranAye.SureAye2suraye(Integer.valueOf(String.valueOf(spinNavSure.getSelectedItemId() + 1)), fromAye));
                    setResult(RESULT_OK, returnIntent);

                    // The soft keyboard is hidden for each field's window before the activity
                    // finishes.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtNavJuz.getWindowToken(), 0);
                    imm.hideSoftInputFromWindow(edtNavAye.getWindowToken(), 0);
                    imm.hideSoftInputFromWindow(edtNavPage.getWindowToken(), 0);
                    NavigationActivity.this.finish();
                }
            }

        });


    }

    /**
     * Returns the typed text if there is any, otherwise the hint holding the last applied value;
     * getJuzText and getPageText follow the same rule.
     */
    public String getAyeText() {
        String ret;
        if (edtNavAye.getText().toString().equals("")) {
            ret = edtNavAye.getHint().toString();
        } else {
            ret = edtNavAye.getText().toString();
        }
        return ret;
    }

    public String getJuzText() {
        String ret;
        if (edtNavJuz.getText().toString().equals("")) {
            ret = edtNavJuz.getHint().toString();
        } else {
            ret = edtNavJuz.getText().toString();
        }
        return ret;
    }

    public String getPageText() {
        String ret;
        if (edtNavPage.getText().toString().equals("")) {
            ret = edtNavPage.getHint().toString();
        } else {
            ret = edtNavPage.getText().toString();
        }
        return ret;
    }

}
