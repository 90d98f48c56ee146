/*
 * Shows a web page in a WebView, with a progress dialog over it while pages load. The dialog is
 * shown before the first load, shown again by MyWebViewClient whenever a link is followed, and
 * dismissed when a page finishes.
 */
package ir.drararia.AmmaJoz;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import ir.drararia.AmmaJoz.cls.ProgressDialogEx;
import ir.drararia.AmmaJoz.libs.Utills;

public class FaqActivity extends Activity {
    LinearLayout pBottom;
    LinearLayout pLeft;
    LinearLayout pRight;
    LinearLayout pUp;
    ProgressDialogEx pd;

	/**
	 * Clearing each background to 0 first makes setBackgroundResource reload the drawable instead
	 * of skipping an unchanged id.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (G.isFullscreen)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.faq_activity);

        pRight = findViewById(R.id.panRight);
        pLeft = findViewById(R.id.panLeft);
        pUp = findViewById(R.id.panUp);
        pBottom = findViewById(R.id.panBottom);

        Utills.overrideFonts(this, findViewById(android.R.id.content), G.fontMatn);
        WebView myWebView = findViewById(R.id.webDetail);
        pd = new ProgressDialogEx(this);
        pd.setMessage(getString(R.string.صبر_کنید));
        pd.show();
        myWebView.setWebViewClient(new MyWebViewClient());
        myWebView.loadUrl("http://quran-help.example/quran_faq/");
    }

    /**
     * Loading the URL in the same view and returning true keeps link navigation inside this
     * WebView instead of handing it to another app.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            if (!pd.isShowing())
                pd.show();
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The isShowing check makes later finish events harmless once the dialog is closed.
            if (pd.isShowing())
                pd.dismiss();
        }
    }
}
