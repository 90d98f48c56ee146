/*
 * Lists the suras for one reciter with each one's download state, and fetches missing audio files
 * one at a time into the reciter's folder under /SmartQuran on the listed storage roots. onCreate
 * loads the reciter from the intent, builds the list adapter and wires the download-all button and
 * the row taps. Both handlers fill needDownload with missing file names, reset downloadIndex and
 * call resDownload. resDownload starts a FileDownloader for the current index, and its completion
 * callback advances the index and calls resDownload again, so the files download in sequence. The
 * flags downloadCanceled and downloadFailed and the single progress dialog carry state between the
 * cancel button and the callbacks.
 */
package ir.drararia.AmmaJoz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import ir.drararia.AmmaJoz.cls.FileDownloader;
import ir.drararia.AmmaJoz.cls.ProgressDialogEx;
import ir.drararia.AmmaJoz.cls.Reciter;
import ir.drararia.AmmaJoz.cls.Sure;
import ir.drararia.AmmaJoz.libs.CircleButton;
import ir.drararia.AmmaJoz.libs.Utills;

import java.io.File;
import java.util.ArrayList;

public class DownloadListActivity extends Activity {
    /**
     * Static, so the loaded reciter stays reachable through the class after onCreate sets it; each
     * onCreate replaces it.
     */
    public static Reciter mReciter;
    LinearLayout pBottom;
    LinearLayout pLeft;
    LinearLayout pRight;
    LinearLayout pUp;
    TextView txtTotalSize;
    ListView p1lstvu;
    ArrayList<Sure> sureha;
    ImageView imgDownloadAll;
    /**
     * Three bitrate buttons, filled in by Reciter.loadReciterInfos in onCreate.
     */
    ImageView[] imgBtnBitRates = new ImageView[3];
    DownloadListAdaptor adptr1;
    /**
     * Position in needDownload of the file now downloading; downloadTotal holds the list size at
     * batch start and serves both the "n of total" message and the stop test.
     */
    int downloadIndex;
    int downloadTotal;
    ArrayList<String> needDownload;
    ArrayList<String> dirList;
    private ProgressDialogEx pDialog;
    public boolean downloadStarted = false;
    public boolean downloadCanceled = false;
    public boolean downloadFailed=false;

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    /**
     * View.setBackgroundResource skips the work when given the id it already holds, so each panel
     * is cleared to 0 first to force its drawable to reload for the new configuration.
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
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    /**
     * dirList starts empty, so it is non-null before a download handler replaces it with a fresh
     * scan.
     */
    public DownloadListActivity() {
        dirList = new ArrayList<String>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences must be loaded before the fullscreen flag is read on the next line.
        G.loadPrefrences(this);
        if (G.isFullscreen)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.download_activity);
        // The screen stays on for as long as this activity is visible, including through a batch
        // of downloads.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        pRight = findViewById(R.id.panRight);
        pLeft = findViewById(R.id.panLeft);
        pUp = findViewById(R.id.panUp);
        pBottom = findViewById(R.id.panBottom);
        Utills.overrideFonts(this, findViewById(android.R.id.content), G.fontDefault);
        pDialog = new ProgressDialogEx(this);
        pDialog.setMessage(getString(R.string.آماده_سازی_دانلود));
        pDialog.setIndeterminate(false);
        pDialog.setMax(100);
        pDialog.setProgress(0);
        pDialog.setCancelable(false);
        // The cancel button only raises downloadCanceled; the running transfer is stopped by the
        // next progress callback, and the completion callback declines to start the next file.
        pDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.انصراف), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadCanceled = true;
                pDialog.setProgress(0);
                dialog.dismiss();
            }
        });
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.setCancelable(false);

        Bundle extras = getIntent().getExtras();
        // Without extras, the reciter with ID 1 is loaded.
        int ID = extras != null ? extras.getInt("ReciterID") : 1;
        mReciter = Reciter.Load(ID);
        sureha = Sure.getSurelist();
        imgDownloadAll = (ImageView) findViewById(R.id.imgDownloadAll);
        imgDownloadAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Downloading every missing file is allowed only for premium users or a reciter of
                // type 3; anyone else just gets a message dialog.
                if (G.mIsPremium || mReciter.type == 3) {
                    dirList = Utills.loadDirsFileList(G.loaclSDCards.getList(), "/SmartQuran/" + mReciter.folder);
                    // Passes null where the row handler passes a single sura.
                    needDownload = Reciter.getNotExistFileList(dirList, null, mReciter);
                    downloadIndex = 0;
                    downloadTotal = needDownload.size();
                    resDownload();
                } else {
                    Utills.ShowDialog(DownloadListActivity.this, getString(R.string.محدودیت_دانلود), false);
                }
            }

        });
        txtTotalSize = (TextView) findViewById(R.id.txtTotalSize);
        imgBtnBitRates[0] = (ImageView) findViewById(R.id.imgBtnBitrate1);
        imgBtnBitRates[1] = (ImageView) findViewById(R.id.imgBtnBitrate2);
        imgBtnBitRates[2] = (ImageView) findViewById(R.id.imgBtnBitrate3);
        TextView txtCurrentRecitse;
        txtCurrentRecitse = (TextView) findViewById(R.id.txtCurrentRecitation);
        CircleButton imgR = (CircleButton) findViewById(R.id.imgReciter);
        Reciter.loadReciterInfos(imgBtnBitRates, imgR, txtCurrentRecitse, null, txtTotalSize, mReciter);
        p1lstvu = (ListView) findViewById(R.id.p1lstvu);
        // The adapter scans the same reciter folder itself, so it receives the same mReciter as
        // this activity.
        adptr1 = new DownloadListAdaptor(getApplicationContext(), R.id.p1lstvu, sureha, mReciter);
        p1lstvu.setAdapter(adptr1);
        p1lstvu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // For a non-premium user and a reciter whose type isn't 3, positions 1 through 76
                // show the message and stop; position 0 and positions from 77 up go on. For
                // example, tapping position 5 is blocked, while position 0 proceeds.
                if (arg2 > 0 && arg2 < 77 && !G.mIsPremium && mReciter.type != 3) {
                    Utills.ShowDialog(DownloadListActivity.this, getString(R.string.محدودیت_دانلود), false);
                    return;
                }
                // A sura whose existing-file count equals its ayah count is treated as fully downloaded.
                if (Reciter.getExistFileCount(Utills.loadDirsFileList(G.loaclSDCards.getList(), "/SmartQuran/" + mReciter.folder), sureha.get(arg2), mReciter) == sureha.get(arg2).TedadAyat) {
                    Utills.ShowDialog(DownloadListActivity.this, getString(R.string.کلیه_فایلها_هست), false);
                } else {
                    // The folder is rescanned at tap time, so files saved since the previous scan
                    // are not requested again.
                    dirList = Utills.loadDirsFileList(G.loaclSDCards.getList(), "/SmartQuran/" + mReciter.folder);
                    needDownload = Reciter.getNotExistFileList(dirList, sureha.get(arg2), mReciter);
                    downloadIndex = 0;
                    downloadTotal = needDownload.size();
                    resDownload();
                }
            }
        });
    }

    /**
     * Needs needDownload, downloadIndex and downloadTotal to be set by a caller first. An empty
     * list, or an index past the end, starts no transfer: it closes the dialog, shows the success
     * message and refreshes the list. When downloadStarted is true, it only shows the dialog
     * again.
     */
    public void resDownload() {
        if (needDownload.size() > downloadIndex) {
            if (downloadStarted == false) {
                // Clears a cancel left from an earlier batch; inside a batch this point is reached
                // only when no cancel is pending, because the completion callback checks the flag
                // before calling back in.
                downloadCanceled = false;
                // The source is the reciter's current base URL followed by the file name, and the
                // same name is used for the local file under the reciter's folder.
                final FileDownloader fd = new FileDownloader(this, 1, mReciter.CurrentUrl + needDownload.get(downloadIndex), G.loaclSDCards.getList(), "/SmartQuran/" + mReciter.folder, needDownload.get(downloadIndex));
                fd.onFileDownloaderListener = new FileDownloader.FileDownloaderListener() {
                    @Override
                    public void onDownloading(final long total, final long current) {
                        // Percentage from byte counts: 512 of 2048 bytes gives 51200 / 2048 = 25.
                        // Multiplying in long before dividing keeps the fraction from truncating
                        // to 0.
                        int n = (int) ((current * 100) / total);
                        pDialog.setProgress(n);
                        runOnUiThread(new Runnable() {
                                          @Override
                                          public void run() {
                                              // Kilobytes with one decimal place, for example 1536
                                              // bytes becomes 1.5.
                                              double a = Utills.round(current / 1024.0, 1);
                                              double b = Utills.round(total / 1024.0, 1);
                                              pDialog.setMessage(getString(R.string.درحال_دانلود_آیه_از) + (downloadIndex + 1) + getString(R.string.از) + downloadTotal + " (" + a + "/" + b + "KB)");
                                              // A cancel takes effect here, so a transfer stops at
                                              // its next progress report, and the list is
                                              // refreshed to show the files already saved.
                                              if (downloadCanceled)
                                              {fd.cancel();adptr1.notifyDataSetChanged();}
                                          }
                                      }
                        );


                    }

                    @Override
                    public void onDownloadStart() {
                        // The failure flag is reset at the start of each file, and the dialog is
                        // shown only if no cancel is pending.
                        downloadFailed=false;
                        if(downloadCanceled==false)
                        pDialog.show();
                    }

                    @Override
                    public void onDownloadError(final String errMessage) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // The batch stops at the error, so its progress dialog closes.
                                pDialog.dismiss();
                                Utills.ShowDialog(DownloadListActivity.this, errMessage, false);
                            }
                        });
                    }

                    @Override
                    public void onDownloadCompelete(final int index, final File file) {
                        // The index advances before the test; with downloadTotal 3, finishing
                        // index 2 makes it 3, which ends the batch.
                        downloadIndex++;
                        if (downloadIndex < downloadTotal && !downloadCanceled)
                            resDownload();
                        else {
                            pDialog.dismiss();
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // notifyDataSetChanged on this adapter rescans the folder, so
                                    // the rows show the new file counts.
                                    adptr1.notifyDataSetChanged();
                                    // A canceled batch closes without a result message.
                                    if(downloadCanceled==false)
                                    {
                                        if(downloadFailed)
                                        Utills.ShowDialog(DownloadListActivity.this, getString(R.string.دانلود_ناموفق), false);
                                        else
                                        Utills.ShowDialog(DownloadListActivity.this, getString(R.string.دانلود_موفق), false);
                                    }
                                }
                            });
                        }
                    }
                };
                // View work in the callbacks above goes through runOnUiThread.
                fd.start();
            } else {
                pDialog.show();
            }

        } else {
            pDialog.dismiss();
            Utills.ShowDialog(DownloadListActivity.this, getString(R.string.دانلود_موفق), false);
            adptr1.notifyDataSetChanged();
        }
    }
}
