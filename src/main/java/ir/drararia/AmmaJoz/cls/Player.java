/*
 * Plays recitation, translation and tafsir audio for a range of ayat. playQuran builds a queue of
 * Playlist items. recursiveplayer downloads the head item with FileDownloader, plays it in the
 * shared MediaPlayer and prefetches the next item; when the item completes it removes the head and
 * calls itself again until the queue is empty. Page, aye, time, repeat and state changes go out
 * through OnPlayerListener, which must be set before any play, pause or stop call. playState is
 * assigned only through setPlayState, so the state checks here see only what a caller has stored
 * there.
 */
package ir.drararia.AmmaJoz.cls;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.drararia.AmmaJoz.G;
import ir.drararia.AmmaJoz.R;
import ir.drararia.AmmaJoz.libs.Utills;

import java.io.File;
import java.util.ArrayList;

public class Player {

    /**
     * Values of G.PlayModeID that makePlayList checks: MATN queues only reciter items, TARJOME
     * only translation items, MATN_TARJOME puts the translation after each aye, and TARJOME_MATN
     * puts it before.
     */
    public static final int PLAY_MODE_MATN = 0;
    public static final int PLAY_MODE_TARJOME = 1;
    public static final int PLAY_MODE_MATN_TARJOME = 2;
    public static final int PLAY_MODE_TARJOME_MATN = 3;

    public static final int PLAY_STATE_STOP = 0;
    public static final int PLAY_STATE_PLAY_QURAN = 1;
    public static final int PLAY_STATE_PLAY_TARJOME = 2;
    public static final int PLAY_STATE_PLAY_TAFSIR = 3;

    /**
     * Each pause state is its play state plus 10, so pausePlayer adds 10 and resumePlayer
     * subtracts 10; for example, PLAY_STATE_PLAY_TAFSIR 3 becomes 13.
     */
    public static final int PLAY_STATE_PAUSE_QURAN = 11;
    public static final int PLAY_STATE_PAUSE_TARJOME = 12;
    public static final int PLAY_STATE_PAUSE_TAFSIR = 13;

    /**
     * Set only when pauseAllPlayer actually paused the MediaPlayer; resumeAllPlayer acts only
     * while it is true, and the headset receiver reads it to tell such a pause apart.
     */
    private static Boolean pausedForCall = false;
    /**
     * State captured by pauseAllPlayer; resumeAllPlayer uses it to decide whether playback
     * restarts.
     */
    private static int beforCallState = PLAY_STATE_STOP;
    private Dialog continuePlayDialog;
    /**
     * Reassigned by every constructor call, so it holds the receiver bound to the most recently
     * created Player.
     */
    public static HeadSetReceiver myHeadsetReceiver;

    /**
     * Starts false, so an unplug event that arrives before any plug event never pauses playback.
     */
    private Boolean isHeadsetPlugged = false;


    private MediaPlayer mp;
    private ProgressDialogEx pDialog;
    private Context context;
    public PlayerListener OnPlayerListener;
    private FileDownloader dow;
    /**
     * Index 0 is the item that is playing or downloading; completion removes it, so the list
     * shrinks as playback advances.
     */
    private ArrayList<Playlist> playlist = new ArrayList<Playlist>();
    /**
     * Only element 0's page is read: it gates premium access and decides whether a page change is
     * announced. It must hold at least one aye before playQuran or recursiveplayer run.
     */
    private ArrayList<QuranAye> matn;
    private int playState = PLAY_STATE_STOP;

    public Player(Context context) {
        this.context = context;
        pDialog = new ProgressDialogEx(context);
        myHeadsetReceiver = new HeadSetReceiver();
    }


    public Reciter getCurrentPlaylistItemReciter() {
        // Falls back to G.CurrentReciter when the queue is empty. resumePlayer and the prepare
        // callback compare its id with 500 to decide whether to run the time updates.
        return this.playlist.size() > 0 ? this.playlist.get(0).getReciter() : G.CurrentReciter;
    }

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int state) {
        playState = state;
    }

    /**
     * Collapses the seven states into PAUSE, PLAY or STOP; any other value also counts as STOP.
     */
    public String getPlayStopPause() {
        if (playState == PLAY_STATE_PAUSE_TARJOME || playState == PLAY_STATE_PAUSE_QURAN || playState == PLAY_STATE_PAUSE_TAFSIR) {
            return "PAUSE";
        } else if (playState == PLAY_STATE_PLAY_TARJOME || playState == PLAY_STATE_PLAY_QURAN || playState == PLAY_STATE_PLAY_TAFSIR) {
            return "PLAY";
        }

        return "STOP";
    }

    /**
     * Returns the audio kind for both the play and pause form of a state, and STOP for anything
     * else.
     */
    public String getQuranTarjomeTafsir() {
        if (playState == PLAY_STATE_PAUSE_QURAN || playState == PLAY_STATE_PLAY_QURAN) {
            return "QURAN";
        } else if (playState == PLAY_STATE_PAUSE_TARJOME || playState == PLAY_STATE_PLAY_TARJOME) {
            return "TARJOME";
        } else if (playState == PLAY_STATE_PAUSE_TAFSIR || playState == PLAY_STATE_PLAY_TAFSIR) {
            return "TAFSIR";
        }

        return "STOP";
    }

    public void setMatn(ArrayList<QuranAye> matn) {
        this.matn = matn;
    }

    /**
     * Callbacks the player drives. The field holding it is dereferenced without a null check, so
     * it must be assigned before stop, pause, resume or play calls.
     */
    public interface PlayerListener {
        void onUpdateTime(int CurrentTime, int TotalTime);

        void onStateChange(int state);

        void onPlayError(String error);

        /**
         * recursiveplayer passes true for igronChange and the tafsir chain passes false.
         */
        void onPageChange(int page, boolean igronChange);

        /**
         * Receives the aye codes built by WordSelection.aye2ArrayList and a start time in
         * milliseconds.
         */
        void onAyeChange(ArrayList<String> suraye, int time);

        void onRepeatChange(int repeat);

        void onLoadBarChangeState(boolean prgVisible);

        void onPremiumDialog();
    }

    /**
     * Cancels any pending download even when playback is already stopped. Past that point it
     * reports STOP, stops the MediaPlayer if it is playing and cancels the time updates. The queue
     * itself is left intact.
     */
    public void stopPlayer() {
        if (dow != null)
            dow.cancel();

        if (playState == PLAY_STATE_STOP)
            return;

        OnPlayerListener.onStateChange(PLAY_STATE_STOP);
        if (mp != null && mp.isPlaying())
            mp.stop();
        if (quranHandler != null)
            quranHandler.removeCallbacks(updateQuranTime);
    }

    public void pausePlayer() {
        // Acts only from a play state and reports playState + 10; for example, PLAY_QURAN 1
        // becomes PAUSE_QURAN 11.
        if (!getPlayStopPause().equals("PLAY")) return;
        OnPlayerListener.onStateChange(playState + 10);
        if (mp != null && mp.isPlaying())
            mp.pause();
        if (quranHandler != null)
            quranHandler.removeCallbacks(updateQuranTime);
    }

    public void resumePlayer() {
        if (getPlayStopPause().equals("PAUSE")) {
            OnPlayerListener.onStateChange(playState - 10);
            if (mp != null) {
                mp.start();
                // Time updates restart only for reciter id 500 or for tafsir, which are the same
                // cases in which they were first started.
                if (getCurrentPlaylistItemReciter().id == 500 || getQuranTarjomeTafsir().equals("TAFSIR"))
                    quranHandler.postDelayed(updateQuranTime, G.UPDATE_PLAYERTIME);
            }
        }
    }

    /**
     * Position in milliseconds after which updateQuranTime stops playback, with -1 meaning no
     * limit; while it is set, repeat numbers are not reported.
     */
    private int pauseTime = -1;

    public void playQuran(String startAye, String endAye, int repeat, final int startupTime, int pauseAt) {
        boolean isSameList = false;
        // Without premium, playback is allowed only when the first shown aye is on page 1 or on
        // page 582 or later. Otherwise the listener shows the premium dialog and nothing plays.
        if (!G.mIsPremium && matn.get(0).page != 1 && matn.get(0).page < 582) {
            OnPlayerListener.onPremiumDialog();
        } else {
            // A paused Quran or translation resumes, instead of restarting, when startAye equals
            // the suraye of the current queue head. Any other request stops playback and rebuilds
            // the queue.
            if ((getPlayState() == PLAY_STATE_PAUSE_QURAN) || (getPlayState() == PLAY_STATE_PAUSE_TARJOME)) {
                if (this.playlist.size() > 0) {
                    if (startAye != null && startAye.equals(this.playlist.get(0).getSuraye())) {
                        isSameList = true;
                    }
                }
            }
            if (isSameList) {
                resumePlayer();
            } else {
                stopPlayer();
                this.playlist = makePlayList(startAye, endAye, repeat);
                // A start inside the first aye (a word) is a time in that aye's file, not the besmillah's.
                if (startupTime > 0 && playlist.size() > 0 && playlist.get(0).getDetail().equals("BESM")) playlist.remove(0);
                pauseTime = pauseAt;
                recursiveplayer(startupTime);
            }
        }
    }

    /**
     * Plays the queue head and recurses on completion with time 0, so only the first item honours
     * startupTime. An empty queue ends playback with STOP.
     */
    private void recursiveplayer(final int startupTime) {
        if (playlist.size() == 0) {
            OnPlayerListener.onStateChange(PLAY_STATE_STOP);
            return;
        }

        final Playlist playlistItem = playlist.get(0);

        Navigation direction = Navigation.setSuraye(playlistItem.getSuraye());
        int playPage = direction.page;
        // A page change is announced only when the head aye lies on a page other than the one
        // shown.
        if (playPage != matn.get(0).page)
            OnPlayerListener.onPageChange(playPage, true);

        OnPlayerListener.onAyeChange(WordSelection.aye2ArrayList(playlistItem.getSuraye()), startupTime);

        // Provisional state reported before the download; onPrepared later reports the state taken
        // from the item's detail instead.
        if (G.PlayModeID == PLAY_MODE_TARJOME)
            OnPlayerListener.onStateChange(PLAY_STATE_PLAY_TARJOME);
        else
            OnPlayerListener.onStateChange(PLAY_STATE_PLAY_QURAN);
        dow = new FileDownloader(context, 1, playlistItem.getUrl(), G.loaclSDCards.getList(), playlistItem.getSavePath(), playlistItem.getFilename());
        dow.onFileDownloaderListener = new FileDownloader.FileDownloaderListener() {

            @Override
            public void onDownloadStart() {


            }

            @Override
            public void onDownloading(long contentLegth, long downloadedLength) {

            }

            @Override
            public void onDownloadError(String error) {
                OnPlayerListener.onPlayError(error);
            }

            @Override
            public void onDownloadCompelete(int downloadAction, final File path) {
                OnPlayerListener.onLoadBarChangeState(false);

                // Actions 0, 1 and 2 all lead to playback; any other value is reported as an
                // unknown error.
                if (downloadAction == 1 || downloadAction == 0 || downloadAction == 2) {

                    // Both listeners are attached before preapareMediaPlayer is called with the
                    // downloaded file's path.
                    mp = Utills.newMediaPlayer(mp);
                    mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                        @Override
                        public void onPrepared(MediaPlayer arg0) {
                            // A detail of "QURAN,R:2" splits on "R:" to report repeat 2.
                            if (playlistItem.getDetail().contains("R:") && pauseTime == -1)
                                OnPlayerListener.onRepeatChange(Integer.valueOf(playlistItem.getDetail().split("R:")[1]));
                            if (playlistItem.getDetail().contains("TARJOME")) {
                                OnPlayerListener.onStateChange(PLAY_STATE_PLAY_TARJOME);
                            } else
                                OnPlayerListener.onStateChange(PLAY_STATE_PLAY_QURAN);

                            mp.start();
                            // Time updates and the startupTime seek run only for reciter id 500;
                            // other reciters start from the beginning.
                            if (getCurrentPlaylistItemReciter().id == 500) {
                                quranHandler.postDelayed(updateQuranTime, G.UPDATE_PLAYERTIME);
                                mp.seekTo(startupTime);
                            }
                            // Prefetch the next playlist item
                            if (playlist.size() > 1) {
                                // Fetches the next item ahead of time with a local downloader
                                // whose callbacks do nothing. Because it does not replace the dow
                                // field, stopPlayer does not cancel it.
                                FileDownloader dow = new FileDownloader(context, 1, playlist.get(1).getUrl(), G.loaclSDCards.getList(), playlist.get(1).getSavePath(), playlist.get(1).getFilename());
                                dow.onFileDownloaderListener = new FileDownloader.FileDownloaderListener() {

                                    @Override
                                    public void onDownloadStart() {


                                    }

                                    @Override
                                    public void onDownloading(long contentLegth, long downloadedLength) {

                                    }

                                    @Override
                                    public void onDownloadError(String error) {
                                    }

                                    @Override
                                    public void onDownloadCompelete(int downloadAction, final File path) {
                                    }
                                };
                                dow.start();
                            }
                        }
                    });

                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer arg0) {
                            // Removing the finished head first makes the next item index 0 before
                            // recursing.
                            playlist.remove(0);
                            recursiveplayer(0);
                        }
                    });
                    mp = Utills.preapareMediaPlayer(mp, path.toString());
                    // A null return means the file could not be prepared; the error is reported
                    // and no completion follows to advance the queue.
                    if (mp == null) {
                        OnPlayerListener.onPlayError(context.getResources().getString(R.string.خطای_فایل_صوتی));
                    }
                } else {
                    OnPlayerListener.onPlayError(context.getResources().getString(R.string.خطای_نامشخص));
                }
            }
        };
        // Shows the loading bar for the download; onDownloadCompelete hides it again.
        OnPlayerListener.onLoadBarChangeState(true);

        dow.start();
    }


    /**
     * Walks the range repeat times. For each aye it adds, in order: a translation first in
     * TARJOME_MATN mode, a besmillah item, the recitation, a sajde item and a translation last in
     * TARJOME or MATN_TARJOME mode. Entries with aye number 0 are skipped. Example: the range
     * yields 002001 and 002002, repeat is 1, the mode is MATN_TARJOME, G.Repeat is 1 and
     * AyaWithBesm is 0. The queue is BESM, QURAN 002001, TARJOME 002001, QURAN 002002, TARJOME
     * 002002.
     */
    private ArrayList<Playlist> makePlayList(String startAye, String endAye, int repeat) {
        ArrayList<String> range = QuranAye.getSurayeByRange(startAye, endAye);
        ArrayList<Playlist> playlist = new ArrayList<Playlist>();
        for (int i = 0; i < repeat; i++)
            for (String Suraye : range) {
                if (QuranAye.suraye2Aye(Suraye) == 0) continue;
                if (G.PlayModeID == PLAY_MODE_TARJOME_MATN) {
                    playlist.add(new Playlist(Suraye, Suraye, G.CurrentGTranslate, "TARJOME"));
                }
                // The besmillah item plays file 001001 but carries the current aye as its suraye,
                // so page and highlight follow that aye. It is left out for sura 1, sura 9,
                // translation-only mode and reciters whose AyaWithBesm is not 0.
                if (G.PlayModeID != PLAY_MODE_TARJOME && QuranAye.suraye2Aye(Suraye) == 1 && QuranAye.suraye2Sure(Suraye) != 1 && QuranAye.suraye2Sure(Suraye) != 9 && G.CurrentReciter.AyaWithBesm == 0) {
                    playlist.add(new Playlist("001001", Suraye, G.CurrentReciter, "BESM"));
                }
                // When G.Repeat is above 1, it adds that many copies tagged R:1 to R:n; for
                // example, G.Repeat 3 gives QURAN,R:1, QURAN,R:2 and QURAN,R:3.
                if (G.PlayModeID != PLAY_MODE_TARJOME)
                    if (G.Repeat > 1) {
                        for (int j = 0; j < G.Repeat; j++)
                            playlist.add(new Playlist(Suraye, Suraye, G.CurrentReciter, "QURAN,R:" + (j + 1)));
                    } else
                        playlist.add(new Playlist(Suraye, Suraye, G.CurrentReciter, "QURAN"));
                // The four listed aye codes get an extra SAJDE item, whose URL Playlist replaces
                // with one fixed file.
                if (G.PlayModeID != PLAY_MODE_TARJOME && (Suraye.equals("053062") || Suraye.equals("096019") || Suraye.equals("032015") || Suraye.equals("041037"))) {
                    playlist.add(new Playlist("sajde", Suraye, G.CurrentReciter, "SAJDE"));
                }
                if (G.PlayModeID == PLAY_MODE_TARJOME || G.PlayModeID == PLAY_MODE_MATN_TARJOME)
                    playlist.add(new Playlist(Suraye, Suraye, G.CurrentGTranslate, "TARJOME"));
            }
        return playlist;
    }

    /**
     * After a reciter change, a playing queue is rebuilt by playQuran from its current head to its
     * last item, with repeat 1, no start time and no pause limit; a paused queue is stopped
     * instead. The flag is cleared either way.
     */
    public void rebuildPlaylist() {
        if (Reciter.isChanged && getPlayStopPause().equals("PLAY")) {
            playQuran(playlist.get(0).getSuraye(), playlist.get(playlist.size() - 1).getSuraye(), 1, 0, -1);
        }
        if (Reciter.isChanged && getPlayStopPause().equals("PAUSE")) {
            stopPlayer();
        }
        Reciter.isChanged = false;
    }

    /**
     * Seeks the current MediaPlayer to the given time in milliseconds; mp must already exist.
     */
    public void setPosionTafsir(int time) {
        mp.seekTo(time);
    }

    public void playTafsir(final String suraye, final boolean isPlayMode) {
        stopPlayer();
        downAndPlayTafsir(suraye, isPlayMode);
    }

    /**
     * Reports the requested aye, replaces the queue with a single TAFSIR item and clears any pause
     * limit. It then downloads the file behind a progress dialog and plays it.
     */
    private void downAndPlayTafsir(final String suraye, final boolean isPlayMode) {
        OnPlayerListener.onAyeChange(WordSelection.aye2ArrayList(suraye), 0);
        String audioName = Reciter.getTafsirFilename(G.CurrentGTafsir.folder, suraye);
        pauseTime = -1;
        playlist.clear();
        playlist.add(new Playlist(audioName, suraye, G.CurrentGTafsir, "TAFSIR"));
        String tafsirUrl = G.CurrentGTafsir.CurrentUrl + audioName + ".mp3";
        dow = new FileDownloader(context, 1, tafsirUrl, G.loaclSDCards.getList(), "/SmartQuran/" + G.CurrentGTafsir.folder, audioName + ".mp3");

        dow.onFileDownloaderListener = new FileDownloader.FileDownloaderListener() {

            @Override
            public void onDownloadStart() {

                pDialog.setMessage(context.getString(R.string.آماده_سازی_دانلود));
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgress(0);
                pDialog.setCancelable(false);
                // Cancelling resets the bar, cancels the download and closes the dialog.
                pDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.انصراف), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        pDialog.setProgress(0);
                        dow.cancel();
                        dialog.dismiss();
                    }
                });
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(false);
                pDialog.show();
            }

            @Override
            public void onDownloading(long contentLegth, long downloadedLength) {
                // Converts bytes to a percentage; for example, 250000 of 1000000 bytes gives 25.
                pDialog.setProgress(Math.round(downloadedLength * 100.0F / contentLegth));
            }

            @Override
            public void onDownloadError(String error) {
                OnPlayerListener.onPlayError(error);
            }

            @Override
            public void onDownloadCompelete(int downloadAction, final File path) {
                pDialog.dismiss();
                pDialog.setProgress(0);
                if (downloadAction == 1 || downloadAction == 0 || downloadAction == 2) {

                    String tafirsFileName = Reciter.getTafsirFilename(G.CurrentGTafsir.folder, suraye) + ".mp3";
                    String tafsirRange;
                    // A tafsir file may cover a range of ayat, named "start-end"
                    if (tafirsFileName.contains("-")) {
                        String[] parts = tafirsFileName.replace(".mp3", "").split("-");
                        tafsirRange = parts[0] + "-" + Utills.zerroPad3(QuranAye.suraye2Sure(parts[0])) + parts[1];
                    } else {
                        tafsirRange = suraye;
                    }
                    // All ayat the file covers, so that the whole range is reported and the chain
                    // continues after its last aye.
                    final ArrayList<String> surayat = WordSelection.aye2ArrayList(tafsirRange);

                    OnPlayerListener.onAyeChange(surayat, 0);
                    mp = Utills.newMediaPlayer(mp);
                    // On completion it reports STOP. In play mode it then plays the tafsir of the
                    // aye after the last one covered and turns the page without the ignore flag. A
                    // null from Navigation.nextAye ends the chain.
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer arg0) {
                            OnPlayerListener.onStateChange(PLAY_STATE_STOP);
                            if (isPlayMode) {
                                Navigation nav = Navigation.nextAye(surayat.get(surayat.size() - 1));
                                if (nav == null) return;
                                downAndPlayTafsir(nav.suraye, isPlayMode);
                                int playPage = nav.page;
                                if (playPage != matn.get(0).page)
                                    OnPlayerListener.onPageChange(playPage, false);
                            }
                        }
                    });

                    mp = Utills.preapareMediaPlayer(mp, path.toString());
                    if (mp == null) {
                        OnPlayerListener.onPlayError(context.getResources().getString(R.string.خطای_فایل_صوتی));
                        return;
                    }

                    // Read right after preparing, so the listener gets an initial time before the
                    // first update tick.
                    int duration = mp.getDuration();
                    int position = mp.getCurrentPosition();

                    OnPlayerListener.onStateChange(PLAY_STATE_PLAY_TAFSIR);
                    mp.start();
                    quranHandler.postDelayed(updateQuranTime, G.UPDATE_PLAYERTIME);
                    OnPlayerListener.onUpdateTime(position, duration);

                } else {
                    OnPlayerListener.onPlayError(context.getResources().getString(R.string.دانلود_ناموفق));
                }
            }
        };

        dow.start();
    }

    /**
     * Records the state even when nothing is playing, but sets pausedForCall only when the
     * MediaPlayer was actually paused.
     */
    public void pauseAllPlayer() {
        beforCallState = getPlayState();
        if (mp != null && mp.isPlaying()) {
            mp.pause();
            quranHandler.removeCallbacks(updateQuranTime);
            pausedForCall = true;
        }
    }


    /**
     * Restarts playback and time updates only if the saved state was a Tafsir, Quran or Tarjome
     * play state. pausedForCall is cleared whenever it was set.
     */
    public void resumeAllPlayer() {
        if (pausedForCall) {
            if (mp != null && (beforCallState == PLAY_STATE_PLAY_TAFSIR || beforCallState == PLAY_STATE_PLAY_QURAN)) {
                mp.start();
                quranHandler.postDelayed(updateQuranTime, G.UPDATE_PLAYERTIME);
            } else if (beforCallState == PLAY_STATE_PLAY_TARJOME) {
                mp.start();
                quranHandler.postDelayed(updateQuranTime, G.UPDATE_PLAYERTIME);
            }
            pausedForCall = false;
        }
    }

    /**
     * Created on the thread that builds the Player; updateQuranTime reposts itself through it.
     */
    private Handler quranHandler = new Handler();
    // Reports playback progress every 100 ms and stops once pauseTime is passed
    private Runnable updateQuranTime = new Runnable() {

        @Override
        public void run() {
            // Returning without reposting ends the loop.
            if (playState == PLAY_STATE_STOP || playState == PLAY_STATE_PAUSE_TARJOME || playState == PLAY_STATE_PAUSE_QURAN) return;
            if (mp != null) {
                // Once the position passes a set limit, the limit is cleared, playback stops and
                // the head aye is reported again. For example, pauseAt 4000 stops at the first
                // tick after 4000 ms.
                if (mp.getCurrentPosition() > pauseTime && pauseTime != -1) {
                    pauseTime = -1;
                    stopPlayer();

                    OnPlayerListener.onAyeChange(WordSelection.aye2ArrayList(playlist.get(0).getSuraye()), pauseTime);
                }
                OnPlayerListener.onUpdateTime(mp.getCurrentPosition(), mp.getDuration());
            }
            quranHandler.postDelayed(this, G.UPDATE_PLAYERTIME);
        }
    };

    /**
     * For ACTION_HEADSET_PLUG, extra state 0 means unplugged and 1 means plugged. Unplugging
     * during playback pauses through pauseAllPlayer and opens a yes/no dialog; replugging while
     * that pause holds resumes playback and closes the dialog.
     */
    public class HeadSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                int state = intent.getIntExtra("state", -1);
                switch (state) {
                    case 0:
                        boolean isPlaying = getPlayStopPause().equals("PLAY");
                        // Pauses only if a plug was seen earlier, playback is running and no
                        // pauseAllPlayer pause is already active.
                        if (isHeadsetPlugged && isPlaying && !pausedForCall) {
                            pauseAllPlayer();
                            continuePlayDialog = new Dialog(context);
                            continuePlayDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            continuePlayDialog.getWindow().setBackgroundDrawable(
                                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            continuePlayDialog.setContentView(R.layout.custom_yesno_dialog);
                            ((TextView) continuePlayDialog.findViewById(R.id.txtDetailText)).setText(context.getString(R.string.پیام_جداشدن_هدست));
                            LinearLayout ll = (LinearLayout) continuePlayDialog.findViewById(R.id.custom_dialog_layout);
                            Utills.overrideFonts(G.context, ll, G.fontDefault);
                            ((Button) continuePlayDialog.findViewById(R.id.btnOK)).setOnClickListener(new android.view.View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    resumeAllPlayer();
                                    continuePlayDialog.dismiss();
                                }
                            });
                            ((Button) continuePlayDialog.findViewById(R.id.btnCancel)).setOnClickListener(new android.view.View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Clearing pausedForCall here means a later plug event does
                                    // not resume playback.
                                    stopPlayer();
                                    pausedForCall = false;
                                    continuePlayDialog.dismiss();
                                }
                            });
                            continuePlayDialog.show();
                        }
                        isHeadsetPlugged = false;
                        break;
                    case 1:
                        // Resumes only on a change from unplugged to plugged while pausedForCall
                        // is set.
                        if (!isHeadsetPlugged && pausedForCall) {
                            resumeAllPlayer();
                            if (continuePlayDialog != null)
                                continuePlayDialog.dismiss();
                        }
                        isHeadsetPlugged = true;
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
