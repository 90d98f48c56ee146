/*
 * Runs the launch screen: it asks for storage and phone-state permissions, may run a server-side
 * gift activation, and then opens the Quran list screen. Once the permissions are held, either
 * onCreate or onRequestPermissionsResult builds the device details with loadDeviceInfo. It then
 * either starts fetchGift, whose LoadGift task stores the returned gift fields and ends in
 * updateUi, or goes straight to loading. loading shows the gift panel or the default image, posts
 * a gift-state query, and opens QuranListActivity after at least SPLASH_TIME_OUT milliseconds.
 * State is shared through static fields of G such as DeviceID, AdditionalData and ActiveGift, so
 * loadDeviceInfo must run before LoadGift reads them.
 */
package ir.drararia.AmmaJoz;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.drararia.AmmaJoz.cls.FileDownloader;
import ir.drararia.AmmaJoz.cls.ProgressDialogEx;
import ir.drararia.AmmaJoz.libs.ConnectionDetector;
import ir.drararia.AmmaJoz.libs.Devices;
import ir.drararia.AmmaJoz.libs.Utills;
import ir.drararia.Purchase.CallWebSerices;

import java.io.File;

import needle.Needle;
import needle.UiRelatedTask;

public class SplashActivity extends Activity {

    public ImageView imgTitle;
    public ImageView imgFree, imgRahl;
    public TextView txtFree;
    public LinearLayout panFree;
    public ProgressDialog dialog;
    /**
     * Splash delay in milliseconds, set by loading to 5000 when the PlaySplash preference is true
     * (its default) or to 2000 otherwise, and read later by the background task.
     */
    private static int SPLASH_TIME_OUT;

    public TextView txtVersionName;

    /**
     * Edge and center panels whose backgrounds are reapplied in onConfigurationChanged.
     */
    LinearLayout pRight, pLeft, pUp, pBottom, pMain;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // setBackgroundResource returns early when given the id it already holds, so each panel is
        // cleared with 0 first; that makes the second call really reload the drawable under the
        // new configuration.
        pRight.setBackgroundResource(0);
        pRight.setBackgroundResource(R.drawable.bg6_6);
        pLeft.setBackgroundResource(0);
        pLeft.setBackgroundResource(R.drawable.bg4_4);
        pUp.setBackgroundResource(0);
        pUp.setBackgroundResource(R.drawable.bg2_2);
        pBottom.setBackgroundResource(0);
        pBottom.setBackgroundResource(R.drawable.bg8_8);
        pMain.setBackgroundResource(0);
        pMain.setBackgroundResource(R.drawable.center);
    }

    SharedPreferences preferences = null;
    private String PACKAGENAME = "";
    /**
     * Request code and the two permissions the splash needs; onRequestPermissionsResult reads the
     * results by index 0 and 1, in this order.
     */
    int PERMISSION_ALL = 1;
    String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The window flag is set before setContentView so the layout is shown full screen from the
        // start.
        if (G.isFullscreen) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.splash);

        pRight = (LinearLayout) findViewById(R.id.panRight);
        pLeft = (LinearLayout) findViewById(R.id.panLeft);

        pUp = (LinearLayout) findViewById(R.id.panUp);

        pBottom = (LinearLayout) findViewById(R.id.panBottom);

        pMain = (LinearLayout) findViewById(R.id.pan_main);

        preferences = getSharedPreferences(PACKAGENAME, Context.MODE_PRIVATE);
        PACKAGENAME = this.getClass().getName();

        // Applies the default font to every view under the content root.
        Utills.overrideFonts(this, findViewById(android.R.id.content), G.fontDefault);

        imgTitle = (ImageView) findViewById(R.id.imgTitle);

        imgFree = (ImageView) findViewById(R.id.imgFree);
        txtFree = (TextView) findViewById(R.id.txtFree);
        imgRahl = (ImageView) findViewById(R.id.imgRahl);
        panFree = (LinearLayout) findViewById(R.id.panFree);

        txtVersionName = (TextView) findViewById(R.id.txtVersionName);
        txtVersionName.setText(getString(R.string.نسخه) + " " + Utills.ReplaceAdadLocal(G.versionName));

        // Without both permissions the flow pauses here and resumes in onRequestPermissionsResult.
        // The gift request runs only when gift mode is on, no gift is active yet and there is a
        // connection; otherwise the splash goes straight to loading.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(
                    this,
                    PERMISSIONS,
                    PERMISSION_ALL
            );
        } else {
            loadDeviceInfo();
            if (G.MasterGiftMode && !G.ActiveGift && ConnectionDetector.isConnected(G.context)) {
                fetchGift();
            } else {
                loading();
            }
        }
    }

    /**
     * Returns false at the first permission that is not granted; a null context, a null array or
     * an empty array all count as granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        // Counts as denied when fewer results arrive than were requested (for example an empty
        // array when the request is interrupted) or when either permission is denied; in that case
        // a dialog is shown instead of continuing.
        if (grantResults.length < PERMISSIONS.length || grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED) {
            Utills.ShowDialog(SplashActivity.this, getString(R.string.تایید_دسترسی), true);
        } else {
            loadDeviceInfo();
            if (G.MasterGiftMode && !G.ActiveGift && ConnectionDetector.isConnected(G.context)) {
                fetchGift();
            } else {
                loading();
            }
        }
    }

    /**
     * Stores the device id, shows a single non-cancelable wait dialog (kept if it already exists),
     * and starts LoadGift; updateUi dismisses this dialog later.
     */
    private void fetchGift() {
        G.DeviceID = getUniqueID();
        if (dialog == null) {
            dialog = new ProgressDialogEx(this);
            dialog.setMessage(getString(R.string.صبر_کنید));
            dialog.setCancelable(false);
            dialog.setInverseBackgroundForced(false);
            dialog.show();
        }
        new LoadGift().execute();
    }

    /**
     * Empty body so Back cannot leave the splash while it loads or waits.
     */
    @Override
    public void onBackPressed() {
    }

    public void loading() {
        // Starts the splash sound task in G.
        new G.PlaySplash().execute("");

        AudioManager audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
        // If the music stream is muted it is raised to 1 so the splash sound can be heard; flag 0
        // shows no volume UI.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        }

        if (G.preferences.getBoolean("PlaySplash", true)) {
            SPLASH_TIME_OUT = 5000;
        } else {
            SPLASH_TIME_OUT = 2000;
        }
        imgTitle.setImageResource(R.drawable.title);
        // With an active gift, the gift panel replaces the stand image. A stored FreeImageUrl
        // means the image was downloaded to splash.jpg in the files dir; otherwise a bundled image
        // is used.
        if (G.ActiveGift) {
            panFree.setVisibility(View.VISIBLE);
            imgRahl.setVisibility(View.GONE);
            String FreeTitle = G.preferences.getString("FreeTitle", "");
            txtFree.setText(FreeTitle);
            String strImgURL = G.preferences.getString("FreeImageUrl", "");
            if (!strImgURL.equals("")) {
                Bitmap bitmap = BitmapFactory.decodeFile(G.context.getFilesDir().getAbsolutePath() + "/splash.jpg");
                imgFree.setImageBitmap(bitmap);
            } else {
                imgFree.setImageResource(R.drawable.quran);
            }
            imgFree.startAnimation(AnimationUtils.loadAnimation(G.context, R.anim.zoomin));
        } else {
            panFree.setVisibility(View.GONE);
            imgRahl.setVisibility(View.VISIBLE);
            imgRahl.startAnimation(AnimationUtils.loadAnimation(G.context, R.anim.zoomin));
        }

        // Queries the gift state in the background; only results above -1 are saved under GS, so
        // -1 or lower keeps the stored value.
        Needle.onBackgroundThread().execute(new UiRelatedTask<Integer>() {
            @Override
            protected Integer doWork() {
                return CallWebSerices.GiftState(G.DeviceID);
            }

            @Override
            protected void thenDoUiRelatedWork(Integer result) {
                if (result > -1) {

                    SharedPreferences.Editor editor = G.preferences.edit();
                    editor.putInt("GS", result);
                    editor.apply();
                }
            }
        });

        // Loads preferences off the UI thread, then sleeps for whatever remains of
        // SPLASH_TIME_OUT. For example, with 5000 and a 1200 ms load it sleeps 3800 ms; a load
        // longer than the timeout means no sleep. It then opens QuranListActivity and finishes, so
        // Back does not return here.
        Needle.onBackgroundThread().execute(new UiRelatedTask<String>() {
            @Override
            protected String doWork() {
                long startTime = System.currentTimeMillis();
                G.loadPrefrences(SplashActivity.this);
                long elapsedTime = System.currentTimeMillis() - startTime;
                long sleepTime = SPLASH_TIME_OUT - elapsedTime;
                if (sleepTime > 0) {
                    try {
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return "Executed";
            }

            @Override
            protected void thenDoUiRelatedWork(String result) {
                Intent i = new Intent(SplashActivity.this, QuranListActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                finish();
            }
        });

    }

    /**
     * Runs the three-step activation (requestGiftActive, verifyActive, submitActive) and returns
     * the gift field string, or an empty string whenever a step does not succeed.
     */
    private class LoadGift extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // The device details are prefixed with three '-' fields, each followed by '&'.
            String AdditionalData = "-&-&-&" + G.AdditionalData;
            String GiftActiveReqeust = CallWebSerices.requestGiftActive(G.ProdID, G.GiftID, G.Serial, G.DeviceID, AdditionalData);
            String GiftActiveBack = null;
            String Result = "";
            if (GiftActiveReqeust == null) {
                return "";
            }
            // A request reply must start with '90,' and carry 10 or 11 in its second field; its
            // third field becomes ProcessID for verify and submit. For example, '90,10,abc' gives
            // ProcessID 'abc'.
            if (GiftActiveReqeust.startsWith("90,")) {
                if (GiftActiveReqeust.split(",")[1].equals("10") || GiftActiveReqeust.split(",")[1].equals("11")) {
                    ProcessID = GiftActiveReqeust.split(",")[2];
                    String strVerify = CallWebSerices.verifyActive(G.ProdID, G.Serial, G.DeviceID, AdditionalData, ProcessID);
                    // Verify must also report 10 or 11 in its second field. A submit reply
                    // starting with '92,10' yields its fourth comma field as the result.
                    if (strVerify.split(",")[1].equals("10") || strVerify.split(",")[1].equals("11")) {
                        GiftActiveBack = CallWebSerices.submitActive(G.ProdID, G.Serial, G.DeviceID, AdditionalData, ProcessID);
                        if (GiftActiveBack.startsWith("92,10")) {
                            Result = GiftActiveBack.split(",")[3];
                        }
                    }
                }
            }
            return Result;
        }

        @Override
        protected void onPostExecute(final String params) {
            // Expects six '&' fields: title, text, image name, full name, mobile and description,
            // stored in that order. Any other count, including the single empty field from an
            // empty result, just continues through updateUi.
            final String[] info = params.split("&");
            if (info.length == 6) {
                // 'none' in the image field means there is no image; otherwise the file is
                // downloaded to splash.jpg in the files dir, and the gift is saved only once the
                // download completes.
                if (!info[2].equals("none")) {
                    FileDownloader fileDownloader = new FileDownloader(G.context, 1, "http://license.vendor.example/File/Submited/" + info[2], null, G.context.getFilesDir().getAbsolutePath(), "splash.jpg");
                    fileDownloader.onFileDownloaderListener = new FileDownloader.FileDownloaderListener() {
                        @Override
                        public void onDownloadStart() {

                        }

                        @Override
                        public void onDownloading(long progress, long downloadId) {

                        }

                        @Override
                        public void onDownloadCompelete(int result, File file) {
                            G.ActiveGift = true;
                            SharedPreferences.Editor editor = G.preferences.edit();
                            editor.putBoolean("ActiveGift", true);
                            editor.putString("FreeTitle", info[0]);
                            editor.putString("FreeText", info[1]);
                            editor.putString("FreeImageUrl", info[2]);
                            editor.putString("FreeFullName", info[3]);
                            editor.putString("FreeMobile", info[4]);
                            editor.putString("FreeDescription", info[5]);
                            editor.apply();
                            updateUi();
                        }

                        @Override
                        public void onDownloadError(String error) {

                        }
                    };
                    fileDownloader.start();
                } else {
                    // Without an image, FreeImageUrl is not written, so loading falls back to the
                    // bundled image.
                    G.ActiveGift = true;
                    SharedPreferences.Editor editor = G.preferences.edit();
                    editor.putBoolean("ActiveGift", true);
                    editor.putString("FreeTitle", info[0]);
                    editor.putString("FreeText", info[1]);
                    editor.putString("FreeFullName", info[3]);
                    editor.putString("FreeMobile", info[4]);
                    editor.putString("FreeDescription", info[5]);
                    editor.apply();
                    updateUi();
                }
            } else {
                updateUi();
            }
        }
    }

    /**
     * Wraps the base context with ViewPump so the inflated views pass through it.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * On Android 10 and above it returns ANDROID_ID. Below that it prefers the telephony device id
     * and falls back to ANDROID_ID when that id is null or empty. Without phone-state permission,
     * the activity is asked to finish.
     */
    public String getUniqueID() {
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            finish();
        }
        String deviceId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            if (telephonyManager.getDeviceId() != null && !telephonyManager.getDeviceId().equals("")) {
                deviceId = telephonyManager.getDeviceId();
            } else {
                deviceId = Settings.Secure.getString(
                        getApplicationContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID
                );
            }
        }
        return deviceId;
    }

    /**
     * Process id from the request reply, shared by the verify and submit calls.
     */
    private String ProcessID;

    /**
     * Posts to the UI thread so it can be called from the download callback as well as from
     * onPostExecute. It dismisses the dialog created by fetchGift, so it must only follow
     * fetchGift.
     */
    public void updateUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (G.ActiveGift) {
                    // SmartShortActionID is set to 1 and saved only while it is still 0, so a
                    // value chosen earlier is kept.
                    if (G.SmartShortActionID == 0) {
                        G.SmartShortActionID = 1;
                        SharedPreferences.Editor editor = G.preferences.edit();
                        editor.putInt("SmartShortActionID", G.SmartShortActionID);
                        editor.apply();
                    }
                    SharedPreferences.Editor editor = G.preferences.edit();
                    editor.putBoolean("ActiveGift", G.ActiveGift);
                    editor.apply();
                }
                dialog.dismiss();
                loading();
            }
        });
    }

    /**
     * Builds G.AdditionalData as one '&'-joined string of device, SIM and network details; without
     * phone-state permission it stops before writing it.
     */
    public void loadDeviceInfo() {
        String state = null;
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            G.DeviceID = getUniqueID();

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            G.IMSI = mTelephonyManager.getSubscriberId();
            int version = android.os.Build.VERSION.SDK_INT;
            ConnectivityManager cm = (ConnectivityManager)
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            // Maps the active network's state to its name; with no active network the state is
            // "null".
            if (ni != null) {
                switch (ni.getState()) {
                    case CONNECTED:
                        state = "CONNECTED";
                        break;
                    case CONNECTING:
                        state = "CONNECTING";
                        break;
                    case DISCONNECTED:
                        state = "DISCONNECTED";
                        break;
                    case DISCONNECTING:
                        state = "DISCONNECTING";
                        break;
                    case SUSPENDED:
                        state = "SUSPENDED";
                        break;
                    case UNKNOWN:
                        state = "UNKNOWN";
                        break;
                    default:
                        state = "Unknown State";
                        break;
                }
            } else {
                state = "null";
            }

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            // Each network field becomes "null" when there is no active network, and the version
            // field is "phones" when SDK_INT is below 8, otherwise "froyo".
            G.AdditionalData = G.DeviceID +
                    "&" +
                    G.IMSI +
                    "&" +
                    (ni == null ? "null" : (ni.isRoaming() ? "true" : "false")) +
                    "&" +
                    (ni == null ? "null" : ni.getExtraInfo()) +
                    "&" +
                    state +
                    "&" +
                    (ni == null ? "null" : ni.getSubtypeName()) +
                    "&" +
                    (ni == null ? "null" : ni.getReason()) +
                    "&" +
                    ((version < 8) ? "phones" : "froyo") +
                    "&" +
                    android.os.Build.VERSION.CODENAME +
                    "&" +
                    android.os.Build.VERSION.INCREMENTAL +
                    "&" +
                    android.os.Build.VERSION.SDK +
                    "&" +
                    android.os.Build.VERSION.RELEASE +
                    "&" +
                    android.os.Build.PRODUCT +
                    "&" +
                    android.os.Build.MODEL +
                    "&" +
                    System.getProperty("os.version") +
                    "&" +
                    Devices.getDeviceName() +
                    "&" +
                    mTelephonyManager.getNetworkOperatorName() +
                    "&" +
                    mTelephonyManager.getSimSerialNumber() +
                    "&" +
                    mTelephonyManager.getLine1Number() +
                    "&" +
                    mTelephonyManager.getSubscriberId() +
                    "&" +
                    Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
            // Any exception is swallowed, so G.AdditionalData keeps its previous value.
            ex.getMessage();
        }
    }
}
