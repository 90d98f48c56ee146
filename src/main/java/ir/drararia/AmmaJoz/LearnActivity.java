/*
 * Shows one learning item, chosen by the "PARENT" extra, together with its child items in an
 * expandable list. When Learn.getItem finds the item, a header shows its title and detail, a
 * bundled sound played through mp with a seek bar and time label, and up to 14 example buttons
 * that play word ranges through a Player. While sound is loaded, mUpdateTimeTask updates the seek
 * bar every 100 ms through mHandler; the seek bar touch handlers pause and resume those updates.
 * If the item is missing, mp, utils, player and the sound views stay null and only the child list
 * is shown. The back key first hides the help panel, otherwise it stops the sound and closes the
 * screen.
 */
package ir.drararia.AmmaJoz;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.flurry.android.FlurryAgent;

import ir.drararia.AmmaJoz.cls.Learn;
import ir.drararia.AmmaJoz.cls.Player;
import ir.drararia.AmmaJoz.cls.QuranAye;
import ir.drararia.AmmaJoz.cls.QuranWord;
import ir.drararia.AmmaJoz.libs.Utilities;
import ir.drararia.AmmaJoz.libs.Utills;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class LearnActivity extends AppCompatActivity {

    LinearLayout pLeft, pRight, pUp, pBottom, pHelp, panSound;
    ExpandableListView lstSearch;
    private Button btnTR, btnTL;
    /**
     * Only created in onCreate when the parent item exists, so code running outside that branch
     * must handle null.
     */
    private MediaPlayer mp;
    private ProgressDialog pDialog;
    TextView txtSearchResult;
    EditText edtSearchText;
    private ImageButton btnPlay, btnDownload;
    private SeekBar songProgressBar;
    private TextView songCurrentDurationLabel;

    private Utilities utils;
    private Handler mHandler = new Handler();
    /**
     * Replaced on each example click, after the previous instance has been stopped.
     */
    private Player player;

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Each panel's background is cleared and then set again after a configuration change, so
        // the drawable is resolved once more.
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
    protected void onStart() {
        super.onStart();
        // Starts an analytics session, which onStop ends.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);

        // Preferences are loaded first because they decide fullscreen, and the window flag has to
        // be set before setContentView.
        G.loadPrefrences(this);
        if (G.isFullscreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.learn_activity);

        Bundle extras = getIntent().getExtras();
        // Without extras, or without "PARENT", id falls back to 0.
        int id = extras == null ? 0 : extras.getInt("PARENT", 0);

        edtSearchText = (EditText) findViewById(R.id.edtSearchText);
        lstSearch = (ExpandableListView) this.findViewById(R.id.lstSearch);
        txtSearchResult = (TextView) this.findViewById(R.id.txtSearchResult);

        this.pRight = (LinearLayout) findViewById(R.id.panRight);
        this.pLeft = (LinearLayout) findViewById(R.id.panLeft);
        this.pUp = (LinearLayout) findViewById(R.id.panUp);
        this.pBottom = (LinearLayout) findViewById(R.id.panBottom);

        Utills.overrideFonts(this, findViewById(android.R.id.content), G.fontDefault);
        pHelp = (LinearLayout) findViewById(R.id.pHelp);
        Utills.overrideFonts(this, findViewById(R.id.pHelp), G.fontMatn);

        // Both branches hide the panel, so help starts hidden whatever the stored count.
        int helpInt = G.preferences.getInt("HELP_SettingInt", 0);
        if (helpInt == 1) {
            pHelp.setVisibility(View.GONE);
        } else {
            pHelp.setVisibility(View.GONE);
        }

        // The counter goes up on every creation of this screen and is written back at once; commit
        // writes synchronously.
        helpInt++;
        SharedPreferences.Editor editor = G.preferences.edit();
        editor.putInt("HELP_SettingInt", helpInt); // value to store
        editor.commit();

        btnTL = (Button) this.findViewById(R.id.btnTL);
        btnTL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pHelp.setVisibility(View.GONE);
            }
        });


        this.btnTR = (Button) this.findViewById(R.id.btnTR);
        this.btnTR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mahsulatActivity = new Intent(LearnActivity.this, MahsulatActivity.class);
                startActivity(mahsulatActivity);
            }
        });

        // Children are loaded and shown even when no parent item exists for id.
        ArrayList<Learn> childList = Learn.getChild(id);

        LayoutInflater inflater = getLayoutInflater();
        // The list is passed as parent only to size the layout; attachToRoot is false, and the
        // header is added below only when the parent item exists.
        ViewGroup header = (ViewGroup) inflater.inflate(R.layout.learn_parent_layout, lstSearch, false);
        Learn parentItem = Learn.getItem(id);

        if (parentItem != null) {
            // Passing false makes the header unselectable in the list.
            lstSearch.addHeaderView(header, null, false);

            // mediaplayer
            mp = new MediaPlayer();
            utils = new Utilities();

            songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
            btnPlay = (ImageButton) findViewById(R.id.btnPlay);
            panSound = (LinearLayout) findViewById(R.id.panSound);
            btnDownload = (ImageButton) findViewById(R.id.btnDownload);
            songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
            LinearLayout panParent = (LinearLayout) findViewById(R.id.panParent);
            TableLayout tblEamples = (TableLayout) findViewById(R.id.tblEamples);
            TableRow rowZero = (TableRow) this.findViewById(R.id.Row0);
            TableRow rowOne = (TableRow) this.findViewById(R.id.Row1);
            TableRow rowTow = (TableRow) this.findViewById(R.id.Row2);
            TableRow rowThree = (TableRow) this.findViewById(R.id.Row3);
            TableRow rowFour = (TableRow) this.findViewById(R.id.Row4);
            TableRow rowFive = (TableRow) this.findViewById(R.id.Row5);
            TableRow rowSix = (TableRow) this.findViewById(R.id.Row6);

            // Fourteen slots, matching the fixed loop bound used to fill them below.
            Button btnExamples[] = new Button[14];

            btnExamples[0] = (Button) this.findViewById(R.id.btnExample0);
            btnExamples[1] = (Button) this.findViewById(R.id.btnExample1);
            btnExamples[2] = (Button) this.findViewById(R.id.btnExample2);
            btnExamples[3] = (Button) this.findViewById(R.id.btnExample3);
            btnExamples[4] = (Button) this.findViewById(R.id.btnExample4);
            btnExamples[5] = (Button) this.findViewById(R.id.btnExample5);
            btnExamples[6] = (Button) this.findViewById(R.id.btnExample6);
            btnExamples[7] = (Button) this.findViewById(R.id.btnExample7);
            btnExamples[8] = (Button) this.findViewById(R.id.btnExample8);
            btnExamples[9] = (Button) this.findViewById(R.id.btnExample9);
            btnExamples[10] = (Button) this.findViewById(R.id.btnExample10);
            btnExamples[11] = (Button) this.findViewById(R.id.btnExample11);
            btnExamples[12] = (Button) this.findViewById(R.id.btnExample12);
            btnExamples[13] = (Button) this.findViewById(R.id.btnExample13);

            TextView txtDetail = (TextView) this.findViewById(R.id.txtDetail);
            TextView txtTitle = (TextView) this.findViewById(R.id.txtTitle);

            txtTitle.setTypeface(G.faceYekan);
            txtDetail.setTypeface(G.faceYekan);

            songCurrentDurationLabel.setTypeface(G.faceYekan);
            // Listeners
            songProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                /**
                 * When user starts moving the progress handler
                 */
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // remove message Handler from updating progress bar
                    mHandler.removeCallbacks(mUpdateTimeTask);
                }

                /**
                 * When user stops moving the progress hanlder
                 */
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Removing the task again ensures that updateProgressBar schedules only one
                    // tick. The bar's 0 to 100 progress, set up in playSong, is turned into a
                    // millisecond position through utils before seeking.
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    int totalDuration = mp.getDuration();
                    int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

                    // forward or backward to certain seconds
                    mp.seekTo(currentPosition);

                    // update timer progress again
                    updateProgressBar();
                }
            });


            // When the sound ends, the button shows play again, so the next tap starts playback
            // from mp's current state.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer arg0) {
                    btnPlay.setImageResource(R.drawable.btn_play43);
                }
            });

            panParent.setVisibility(View.VISIBLE);
            String pTile = parentItem.title;
            // A null or empty title or detail hides its view instead of leaving an empty gap.
            if (pTile == null || pTile.equals("")) {
                txtTitle.setVisibility(View.GONE);
            } else {
                txtTitle.setVisibility(View.VISIBLE);
                txtTitle.setText(pTile);
            }

            String pDetail = parentItem.text;
            if (pDetail == null || pDetail.equals("")) {
                txtDetail.setVisibility(View.GONE);
            } else {
                txtDetail.setVisibility(View.VISIBLE);
                txtDetail.setText(pDetail);
            }

            String pSound = parentItem.sound;
            if (pSound == null || pSound.equals("")) {
                panSound.setVisibility(View.GONE);
            } else {
                panSound.setVisibility(View.VISIBLE);
                // Example: a sound value "a1" loads the asset "sound/a1.mp3".
                playSong("sound/" + pSound + ".mp3");
            }

            ArrayList<ArrayList<QuranWord>> myElements;
            myElements = Learn.getExampleList(id);

            // Example: with 3 examples, buttons 0 to 2 show the space-joined word texts and
            // buttons 3 to 13 are hidden. With more than 14 examples, only the first 14 are shown.
            for (int i = 0; i < 14; i++) {
                if (i < myElements.size()) {
                    btnExamples[i].setTypeface(G.faceYekan);
                    btnExamples[i].setVisibility(View.VISIBLE);
                    String text = "";
                    for (int j = 0; j < myElements.get(i).size(); j++) {
                        text = text + myElements.get(i).get(j).text + " ";
                    }
                    btnExamples[i].setText(text);
                    btnExamples[i].setTextSize(20);
                    // The loop index is copied into a final local so the click listener can read
                    // it.
                    final int finalI = i;
                    btnExamples[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stopping the previous player keeps at most one example playing.
                            if (player != null) {
                                player.stopPlayer();
                            }
                            player = new Player(LearnActivity.this);
                            player.OnPlayerListener = new Player.PlayerListener() {
                                @Override
                                public void onPageChange(int page, boolean isInTrans) {

                                }

                                @Override
                                public void onAyeChange(ArrayList<String> mElements, int index) {

                                }

                                @Override
                                public void onStateChange(int myState) {
                                    // State changes reported by the player are handed straight
                                    // back to it.
                                    player.setPlayState(myState);
                                }

                                @Override
                                public void onRepeatChange(int Repeat) {

                                }

                                @Override
                                public void onUpdateTime(int max, int current) {

                                }

                                @Override
                                public void onPlayError(String error) {

                                }

                                @Override
                                public void onLoadBarChangeState(boolean isLoading) {
                                    final boolean isLoad = isLoading;
                                    // The progress bar is changed on the UI thread, whichever
                                    // thread calls this method.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ProgressBar LoadBar = (ProgressBar) findViewById(R.id.progressBar2);
                                            LoadBar.setVisibility(isLoad ? View.VISIBLE : View.GONE);
                                        }
                                    });
                                }

                                @Override
                                public void onPremiumDialog() {

                                }
                            };

                            // The player is always given the verses of page 1 as its text.
                            ArrayList<QuranAye> matn = QuranAye.getAyatByPage(1);
                            player.setMatn(matn);

                            ArrayList<QuranWord> _word = myElements.get(finalI);

                            // Plays from the first word's startTime to the last word's endTime,
                            // passing the first word's suraye as both start and end; an empty
                            // example list would throw here.
                            player.playQuran(_word.get(0).suraye, _word.get(0).suraye, 1, _word.get(0).startTime, _word.get(_word.size() - 1).endTime);

                        }
                    });
                } else {
                    btnExamples[i].setVisibility(View.GONE);
                }
            }

            // The whole example table is hidden when no examples exist.
            if (myElements.isEmpty()) {
                tblEamples.setVisibility(View.GONE);
            } else {
                tblEamples.setVisibility(View.VISIBLE);
            }

            btnDownload.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                }
            });


            // Toggles between pause and start and swaps the icon to match. mp is always set here
            // because this listener is only attached inside the same branch that creates mp.
            btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // check for already playing
                    if (mp.isPlaying()) {
                        if (mp != null) {
                            mp.pause();
                            // Changing button image to play button
                            btnPlay.setImageResource(R.drawable.btn_play43);
                        }
                    } else {
                        // Resume song
                        if (mp != null) {
                            mp.start();
                            // Changing button image to pause button
                            btnPlay.setImageResource(R.drawable.btn_stop43);
                        }
                    }

                }
            });


        }
        // Returning true marks group clicks as handled, so tapping a group does not expand or
        // collapse it.
        lstSearch.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {
                return true;
            }
        });
        lstSearch.setVisibility(View.VISIBLE);

        LearnActivityAdapter lstAdapter = new LearnActivityAdapter(LearnActivity.this, childList, 0);
        lstSearch.setAdapter(lstAdapter);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (pHelp.getVisibility() == View.VISIBLE) {
                    pHelp.setVisibility(View.GONE);
                } else {
                    if (mp != null)
                        if (mp.isPlaying()) {
                            mp.stop();
                        }
                    this.finish();
                    overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                }

                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Loads an asset into mp and starts the progress ticks. If the asset is missing, the controls
     * are hidden, play is disabled, the download button is shown and a toast is displayed. On a
     * load error the controls are hidden and play is disabled.
     */
    public void playSong(String SoundFilePath) {
        try {
            // The asset is checked first so a missing file can show the download button and a
            // message instead of failing in openFd.
            boolean exist = isAssetExists(SoundFilePath);
            if (exist) {
                songCurrentDurationLabel.setVisibility(View.VISIBLE);
                songProgressBar.setVisibility(View.VISIBLE);
                btnPlay.setEnabled(true);
                btnDownload.setVisibility(View.GONE);
                // reset returns mp to its idle state so a new data source can be set even if one
                // was loaded before.
                mp.reset();

                // openFd throws IOException for an asset it cannot open as a descriptor, which
                // lands in the catch below.
                AssetFileDescriptor afd = getAssets().openFd(SoundFilePath);
                mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // The descriptor is closed once setDataSource has taken it.
                afd.close();
                // prepare blocks until the sound is ready, so the progress updates start on a
                // prepared player.
                mp.prepare();
                // ready for playback

                // set Progress bar values
                songProgressBar.setProgress(0);
                // A max of 100 makes the bar a percentage, matching getProgressPercentage in
                // mUpdateTimeTask.
                songProgressBar.setMax(100);

                // Updating progress bar
                updateProgressBar();
            } else {
                songCurrentDurationLabel.setVisibility(View.INVISIBLE);
                songProgressBar.setVisibility(View.INVISIBLE);
                btnPlay.setEnabled(false);
                btnDownload.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), "فايل صوتي يافت نشد. لطفا با استفاده از دكمه بالايي صفحه آن را دريافت نماييد", Toast.LENGTH_SHORT).show();
            }

        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            // The sound cannot be played: its controls go as for a missing asset.
            e.printStackTrace();
            songCurrentDurationLabel.setVisibility(View.INVISIBLE);
            songProgressBar.setVisibility(View.INVISIBLE);
            btnPlay.setEnabled(false);
        }
    }

    public void updateProgressBar() {
        // The first update runs 100 ms later. Calling this again without removing the task first
        // posts a second copy, doubling the updates.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }


    /**
     * Runs on the main thread through mHandler and reposts every 100 ms. It reads mp on every
     * tick, so mp must be prepared while it is scheduled. The seek bar touch handlers and
     * onDestroy remove it.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            // Both values are in milliseconds, the unit passed to milliSecondsToTimer.
            long totalDuration = mp.getDuration();
            long currentDuration = mp.getCurrentPosition();

            // Displaying Total Duration time
            songCurrentDurationLabel.setText("" + utils.milliSecondsToTimer(currentDuration) + "/" + utils.milliSecondsToTimer(totalDuration));

            // Updating progress bar
            int progress = utils.getProgressPercentage(currentDuration, totalDuration);
            songProgressBar.setProgress(progress);

            // Running this task again after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // mp and player exist only when the parent item was found.
        mHandler.removeCallbacks(mUpdateTimeTask);
        // The updates are removed first, since they read mp and it must not be used after release.
        if (mp != null) mp.release();
        if (player != null) player.stopPlayer();
    }

    /**
     * Reports whether an asset can be opened at path, returning false when open throws.
     */
    private boolean isAssetExists(String path) {
        AssetManager am = getApplicationContext().getResources().getAssets();
        InputStream stream = null;
        try {
            stream = am.open(path);
            // The finally block still closes the stream after this return.
            return stream != null;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
