/*
 * Activates the product with a 15-digit serial number entered by the user. On creation the screen
 * may fill name and mobile from a "name:mobile" extra and hide those fields. It then runs
 * PreCheckWS to ask the server whether this device is already active. Submitting a serial runs
 * AsyncCallWS, which chains the request, verify and submit web calls. Both tasks turn the server
 * reply into a premium flag and a message through showResult; a true flag sets G.mIsPremium, and
 * updateUi closes the screen with result 1. The tw watcher keeps the serial field formatted as
 * three dash-separated groups of five.
 */
package ir.drararia.Purchase;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.drararia.AmmaJoz.G;
import ir.drararia.AmmaJoz.R;
import ir.drararia.AmmaJoz.cls.ProgressDialogEx;
import ir.drararia.AmmaJoz.libs.ConnectionDetector;

public class PurchaseDrarariaActivity extends Activity {
    EditText edtName;
    EditText edtMobile;
    EditText edtSerial;
    Button btnSubmit;

    /**
     * Static copies of the form input. The submit click handler writes them right before
     * AsyncCallWS starts, and the task reads them on its background thread.
     */
    private static String Name;
    private static String Mobile;
    private static String Serial;
    TextView txtMessage;

    private ProgressDialogEx progress;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (G.isFullscreen)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.purchase_drararia_activity);

        edtName = findViewById(R.id.edtName);
        edtMobile = findViewById(R.id.edtMobile);



        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The -1 limit keeps empty parts, so "x:" still yields two entries, and the default
            // "-:-" fills both fields with dashes.
            String info = extras.getString("userInfo","-:-");

            String[]ar=info.split(":", -1);

            edtName.setText(ar[0]);
            edtMobile.setText(ar[1]);

            edtName.setVisibility(View.GONE);
            edtMobile.setVisibility(View.GONE);
        }


        progress = new ProgressDialogEx(this);
        progress.setMessage(getString(R.string.صبر_کنید));
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        progress.setIndeterminate(false);

        // finish() only schedules the close, so the rest of onCreate still runs below, including
        // PreCheckWS.
        if (!ConnectionDetector.isConnected(G.context)) {
            finish();
            Toast.makeText(G.context, getString(R.string.عدم_اتصال_به_اینترنت), Toast.LENGTH_LONG).show();
        }

        edtMobile.setInputType(InputType.TYPE_CLASS_PHONE);

        edtSerial = findViewById(R.id.edtSerial);
        edtSerial.setInputType(InputType.TYPE_CLASS_PHONE);

        edtSerial.addTextChangedListener(tw);
        edtSerial.setVisibility(View.VISIBLE);
        edtName.requestFocus();

        txtMessage = findViewById(R.id.txtResult);

        try {
            new PreCheckWS().execute();
        } catch (Exception e) {
            txtMessage.setText(e.getMessage());
        }

        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Name = edtName.getText().toString();

                Mobile = edtMobile.getText().toString();


                // Removes the underscore placeholders and dashes added by tw, so only a fully
                // typed serial reaches 15 characters.
                Serial = edtSerial.getText().toString().replaceAll("_", "").replaceAll("-", "");

                if (Serial.length() == 15) {

                    new AsyncCallWS().execute();

                } else if (Serial.length() == 0) {

                    txtMessage.setText(getString(R.string.شماره_سریال_وارد_نشده));

                } else {

                    txtMessage.setText(getString(R.string.شماره_سریال_کامل_ارسال_نشده_است));

                }
            }
        });

        Button btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Posts to the UI thread and closes the screen with result 1 only when G.mIsPremium is set.
     */
    public void updateUi() {

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (G.mIsPremium) {
                        setResult(1);
                        finish();
                    }
                }
            });

    }

    /**
     * Parses a "chid,state" reply into an array of a Boolean premium flag and a String message.
     * The state picks a string resource; state 93 gives an empty message, and an unknown state
     * gives the code100 text followed by the number. The flag is true only for state 10 or 11 with
     * chid 91, 92 or 93: "91,10" gives true and "90,10" gives false. A null reply, a missing field
     * or a non-numeric field is caught and returns false with a fixed error text.
     */
    public static Object[] showResult(String responseText, Activity activity) {
        int chid = -1;
        int state = -1;
        String txt = "";

        try {

            chid = Integer.parseInt(responseText.split(",")[0]);
            state = Integer.parseInt(responseText.split(",")[1]);

            switch (state) {
                case 80:
                    txt = txt + activity.getString(R.string.Saba_active_code80);
                    break;
                case 83:
                    txt = txt + activity.getString(R.string.Saba_active_code83);
                    break;
                case 10:
                    txt = txt + activity.getString(R.string.Saba_active_code10);
                    break;
                case 20:
                    txt = txt + activity.getString(R.string.Saba_active_code20);
                    break;
                case 11:
                    txt = txt + activity.getString(R.string.Saba_active_code11);
                    break;

                case 62:
                    txt = txt + activity.getString(R.string.Saba_active_code62);
                    break;

                case 60:
                    txt = txt + activity.getString(R.string.Saba_active_code60);
                    break;

                case 61:
                    txt = txt + activity.getString(R.string.Saba_active_code61);
                    break;
                case 63:
                    txt = txt + activity.getString(R.string.Saba_active_code63);
                    break;
                case 64:
                    txt = txt + activity.getString(R.string.Saba_active_code64);
                    break;
                case 65:
                    txt = txt + activity.getString(R.string.Saba_active_code65);
                    break;
                case 66:
                    txt = txt + activity.getString(R.string.Saba_active_code66);
                    break;
                case 67:
                    txt = txt + activity.getString(R.string.Saba_active_code67);
                    break;
                case 70:
                    txt = txt + activity.getString(R.string.Saba_active_code70);
                    break;
                case 71:
                    txt = txt + activity.getString(R.string.Saba_active_code71);
                    break;
                case 72:
                    txt = txt + activity.getString(R.string.Saba_active_code72);
                    break;
                case 73:
                    txt = txt + activity.getString(R.string.Saba_active_code73);
                    break;

                case 93:
                    txt = "";
                    break;

                default:
                    txt = activity.getString(R.string.Saba_active_code100) + state;
                    break;
            }


            return new Object[]{(state == 10 || state == 11) && (chid == 91 || chid == 92 || chid == 93), txt};

        }catch(Exception ex){

            return new Object[]{false, "خطا در تجزیه داده ها"};
            }

    }

    /**
     * Asks ReActive whether this device is already activated, showing the spinner until the reply
     * is parsed.
     */
    private class PreCheckWS extends AsyncTask<String, Void, Object[]> {


        @Override
        protected Object[] doInBackground(String... params) {

            String responseText = CallWebSerices.ReActive(G.ProdID ,G.DeviceID, G.AdditionalData);

            return showResult(responseText, PurchaseDrarariaActivity.this);

        }


        @Override
        protected void onPreExecute() {

            progress.show();
        }


        @Override
        protected void onPostExecute(Object[] result) {

            txtMessage.setText((String) result[1]);

            progress.hide();

            if ((boolean) result[0]) {

                G.mIsPremium = true;

                updateUi();


            }

        }
    }

    /**
     * Runs the activation exchange for the entered serial. Name, mobile, a dash and
     * G.AdditionalData are joined with "&" and sent as extra data.
     */
    private class AsyncCallWS extends AsyncTask<String, Void, Object[]> {

        @Override
        protected Object[] doInBackground(String... params) {

            String additionalData=Name+"&"+Mobile+"&"+"-"+"&"+G.AdditionalData;
            String responseText = CallWebSerices.requestActive(G.ProdID ,Serial,G.DeviceID, additionalData );

            if (responseText == null) {
                return new Object[]{false, "خطا در تجزیه داده ها"};
            } else {

                // Any reply not starting with "90," is shown as state 20 with chid 90, so it never
                // grants premium.
                if (!responseText.startsWith("90,")) {

                    return showResult("90,20,", PurchaseDrarariaActivity.this);

                } else {

                    // For a reply such as "90,10,T", a state of 10 or 11 passes the third field T
                    // to verifyActive. If the verify reply's second field is again 10 or 11,
                    // submitActive is called and its reply decides the result; otherwise the
                    // latest reply is shown as it is.
                    String TimeReActive = responseText.split(",")[1];

                    if (TimeReActive.equals("10") || TimeReActive.equals("11")) {
                        String TimeActive = responseText.split(",")[2];

                        String responseText1 = CallWebSerices.verifyActive(G.ProdID,Serial,G.DeviceID, additionalData, TimeActive);

                        TimeReActive = responseText1.split(",")[1];
                        if (TimeReActive.equals("10") || TimeReActive.equals("11")) {

                            String responseText2 = CallWebSerices.submitActive(G.ProdID,Serial,G.DeviceID, additionalData, TimeActive);

                            return showResult(responseText2, PurchaseDrarariaActivity.this);

                        } else
                            return showResult(responseText1, PurchaseDrarariaActivity.this);


                    } else
                        return showResult(responseText, PurchaseDrarariaActivity.this);

                }

            }
        }

        @Override
        protected void onPreExecute() {
            // This task shows progress only in the message text; it does not use the spinner
            // dialog.
            txtMessage.setText(R.string.صبر_کنید);

        }


        @Override
        protected void onProgressUpdate(Void... values) {
        }


        @Override
        protected void onPostExecute(Object[] result) {

            txtMessage.setText((String) result[1]);

            if ((boolean) result[0]) {

                G.mIsPremium = true;

                updateUi();

            }

        }
    }



    /**
     * Formats the serial field as groups of 5-5-5 digits, with underscores for missing digits. For
     * example, typing 1234567 shows "12345-67___-_____" with the cursor right after the 7.
     */
    TextWatcher tw = new TextWatcher() {

        // The last text this watcher wrote. setText calls onTextChanged again, and the equality
        // check stops that loop.
        private String current = "";
        private String empty = "";
        // Supplies the underscore padding; its length of 15 matches the serial length.
        private String ddmmyyyy = "_______________";

        public void afterTextChanged(Editable s) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            if (!s.toString().equals(current)) {

                // Keeps only digits and dots, which drops the dashes and underscores the watcher
                // inserted itself.
                String clean = s.toString().replaceAll("[^\\d.]", "");

                String cleanC = current.replaceAll("[^\\d.]", "");

                int cl = clean.length();

                int sel = cl;

                // Moves the cursor one extra place for each dash the typed digits have passed: 5
                // or more digits add one, and 10 or more add two.
                for (int i = 5; i <= cl && i < 12; i += 5) {

                    sel++;

                }

                // Deleting a dash leaves the digits unchanged, so step the cursor back

                if (clean.equals(cleanC))

                    sel--;

                if (clean.length() < 15) {

                    // Pads the text to 15 characters so the three substrings below stay in range;
                    // longer input is cut to 15 by the last substring.
                    clean = clean + ddmmyyyy.substring(clean.length());

                }

                clean = String.format("%s-%s-%s", clean.substring(0, 5), clean.substring(5, 10), clean.substring(10, 15));

                sel = sel < 0 ? 0 : sel;

                // An empty field stays empty instead of showing the placeholder mask.
                current = cl == 0 ? empty : clean;

                edtSerial.setText(current);

                // Keeps the cursor within the new text, since sel can exceed its length.
                edtSerial.setSelection(sel < current.length() ? sel : current.length());

            }

        }

    };

    /**
     * Wraps the base context with ViewPump so inflated views pass through its interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
