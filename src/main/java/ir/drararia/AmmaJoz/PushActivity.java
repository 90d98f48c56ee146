/*
 * Shows one push message on its own screen. It parses the JSON payload from the "com.parse.Data"
 * intent extra and puts "title" and "alert" into two text views. When the payload has an "ad" key,
 * the header, footer and side panels are hidden. The four border panels are kept in fields so that
 * the configuration-change handler can reload their backgrounds.
 */
package ir.drararia.AmmaJoz;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.drararia.AmmaJoz.libs.Utills;

import org.json.JSONException;
import org.json.JSONObject;

public class PushActivity extends Activity {

    LinearLayout pRight,pLeft,pUp,pBottom;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Setting 0 first clears the stored resource id. View.setBackgroundResource skips a call
        // that repeats the current id, so without this the drawable would not be reloaded for the
        // new configuration.
        pRight.setBackgroundResource(0);
        pRight.setBackgroundResource(R.drawable.bg6_6);

        pLeft.setBackgroundResource(0);
        pLeft.setBackgroundResource(R.drawable.bg4_4);

        pUp.setBackgroundResource(0);
        pUp.setBackgroundResource(R.drawable.bg2_2);

        pBottom.setBackgroundResource(0);
        pBottom.setBackgroundResource(R.drawable.bg8_8);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // G.isFullscreen is read on the next line, so preferences are loaded before it.
        G.loadPrefrences(this);
        if (G.isFullscreen)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.notification);
        Utills.overrideFonts(this, findViewById(R.id.main_RL), G.fontMatn);

        pRight = (LinearLayout) findViewById(R.id.panRight);
        pLeft = (LinearLayout) findViewById(R.id.panLeft);
        pUp = (LinearLayout) findViewById(R.id.panUp);
        pBottom = (LinearLayout) findViewById(R.id.panBottom);

        TextView txtTitle = (TextView) findViewById(R.id.txtMessageTitle);
        TextView txtBody = (TextView) findViewById(R.id.txtMessageBody);

        Intent i =this.getIntent();
        try {
            JSONObject extras = new JSONObject(i.getStringExtra("com.parse.Data"));
            // Only the presence of "ad" matters; its value is never read.
            if(extras.has("ad")){
                findViewById(R.id.pHeader).setVisibility(View.GONE);
                findViewById(R.id.pFooter).setVisibility(View.GONE);
                pRight.setVisibility(View.GONE);
                pLeft.setVisibility(View.GONE);
            }
            if(extras.has("title")){
                txtTitle.setText(extras.getString("title"));
            }
            else{
                txtTitle.setText("no title");
                txtTitle.setVisibility(View.GONE);
                txtBody.setTextSize(20);
            }

            if(extras.has("alert")){
                txtBody.setText(extras.getString("alert"));
            }
            else
                txtBody.setText("no body");

            // This runs after setText because Linkify marks up the text the view already holds.
            Linkify.addLinks(txtBody, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
