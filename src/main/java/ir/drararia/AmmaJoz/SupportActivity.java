/*
 * Shows the about and support screen: the version, plus actions to rate the app, call, send mail,
 * open the website and the FAQ, recommend the app, and share its package file. Preferences are
 * loaded first through G.loadPrefrences, before the fullscreen check and the layout. The call,
 * mail and website actions build their intents from the text shown in their own view, so changing
 * that text in the layout changes where they go.
 */
package ir.drararia.AmmaJoz;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ir.drararia.AmmaJoz.libs.ConnectionDetector;
import ir.drararia.AmmaJoz.libs.Utills;

import java.io.File;

public class SupportActivity extends Activity {
    /**
     * Edge panels whose backgrounds are reapplied in onConfigurationChanged.
     */
    LinearLayout pRight, pLeft, pUp, pBottom;

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Each background is cleared with 0 first because setBackgroundResource ignores an id it
        // already holds, so the drawable is reloaded for the new configuration.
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

        G.loadPrefrences(this);

        if (G.isFullscreen) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.support_activity);
        pRight = (LinearLayout) findViewById(R.id.panRight);
        pLeft = (LinearLayout) findViewById(R.id.panLeft);

        pUp = (LinearLayout) findViewById(R.id.panUp);

        pBottom = (LinearLayout) findViewById(R.id.panBottom);

        Utills.overrideFonts(this, findViewById(android.R.id.content), G.fontDefault);

        final TextView txtAbout = (TextView) findViewById(R.id.txtAbout);

        txtAbout.setTypeface(G.fontMatn);
        // Turns web addresses, email addresses and phone numbers in the about text into tappable
        // links.
        Linkify.addLinks(txtAbout, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);

        final TextView txtTitr3 = (TextView) findViewById(R.id.txtTitr3);
        txtTitr3.setTypeface(G.fontDefault);

        // Version label built the same way as on the splash screen.
        txtTitr3.setText(getString(R.string.نسخه) + " " + Utills.ReplaceAdadLocal(G.versionName));

        final TextView txtRate = (TextView) findViewById(R.id.txtRate);
        final TextView txtShare = (TextView) findViewById(R.id.txtShare);
        final TextView txtWebsite = (TextView) findViewById(R.id.txtWebsite);
        final TextView txtMail = (TextView) findViewById(R.id.txtMail);
        final TextView txtTel = (TextView) findViewById(R.id.txtTel);
        final TextView txtMessage = (TextView) findViewById(R.id.txtMessage);
        final TextView txtFaq = (TextView) findViewById(R.id.txtFaq);

        txtRate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v1) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens this package's page through a market URI; when no app can handle it, a
                // short toast is shown instead.
                intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(SupportActivity.this, R.string.عدم_دسترسی_مارکت2, Toast.LENGTH_SHORT).show();
                }
            }
        });
        txtTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // ACTION_DIAL only fills the dialer with the displayed number and places no call
                // itself.
                Intent k = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + txtTel.getText()));
                startActivity(k);
            }
        });
        txtMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent k = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type narrows the chooser to mail apps, and the recipient is
                // the displayed address; a toast is shown when no app can send it.
                k.setType("message/rfc822");
                k.putExtra(Intent.EXTRA_EMAIL, new String[]{txtMail.getText().toString()});
                k.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                try {
                    startActivity(Intent.createChooser(k, getString(R.string.ارسال_ایمیل)));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(SupportActivity.this, R.string.بدون_برنامه_برای_ارسال_پیام, Toast.LENGTH_SHORT).show();
                }
            }
        });
        txtWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // The website text is parsed as the URI to open.
                Intent k = new Intent(Intent.ACTION_VIEW, Uri.parse(txtWebsite.getText().toString()));
                startActivity(k);
            }
        });
        txtFaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {

                // The FAQ opens only when a connection is present; otherwise a long toast is
                // shown.
                if (ConnectionDetector.isConnected(G.context)) {
                    Intent k = new Intent(SupportActivity.this, FaqActivity.class);
                    startActivity(k);
                    overridePendingTransition(R.anim.fast_fade_out, R.anim.fast_fade_in);
                } else {
                    Toast.makeText(G.context, getString(R.string.عدم_اتصال_به_اینترنت), Toast.LENGTH_LONG).show();
                }
            }
        });
        txtMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The recommendation text is a format string filled with the displayed website
                // address.
                sendIntent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.پیشنهاد_به_دوستان), txtWebsite.getText().toString()));
                startActivity(Intent.createChooser(sendIntent, getString(R.string.معرفی_از_طریق)));
            }
        });
        txtShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {


                // Shares the installed package file from publicSourceDir as a file URI; any
                // failure is only logged.
                ApplicationInfo app = null;
                try {
                    app = getPackageManager().getApplicationInfo(getPackageName(), 0);
                    File sourceFile = new File(app.publicSourceDir);
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("application/vnd.android.package-archive");
                    Uri uri = Uri.fromFile(sourceFile);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.ارسال_برنامه_با)));
                } catch (Exception e) {
                    Log.e("ShareApp", "error");
                }


            }
        });
    }
}
