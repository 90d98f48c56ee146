/*
 * Robolectric tests of audio playback. setUp makes ShadowMediaPlayer record every data source it
 * is asked about in the shared played list, and report each one as 2000 ms long with a 10 ms
 * preparation delay. Tests compare played against the expected mp3 paths, which follow
 * G.DEFAULT_PATH/SmartQuran/<folder>/<suraye>.mp3. Preferences turn off the splash and flip
 * sounds, so only recitation and tafsir audio reach the list, and fix play mode, repeats and the
 * tap action. Each test opens the reader, starts playback with btnBL or a word tap, polls with
 * waitFor, and inspects G.player's state and which word views carry G.focusColor.
 */
package ir.drararia.AmmaJoz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import ir.drararia.AmmaJoz.cls.QuranAye;
import ir.drararia.AmmaJoz.cls.QuranWord;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Recitation from the reader and of a chosen range; the premium page gate, range and repeat, a call's pause. */
@RunWith(RobolectricTestRunner.class)
public class RecitationTest {
    /**
     * Sources in the order the media info provider was asked for them. A test can compare the
     * whole sequence or just count how far playback has gone.
     */
    private final List<DataSource> played = new ArrayList<>();
    private Host host;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            // Every file lasts 2000 ms, which fixes how long each aye plays and therefore the
            // waits in the tests below.
            return new ShadowMediaPlayer.MediaInfo(2000, 10);
        });
        G.preferences.edit().putBoolean("PlaySplash", false).putBoolean("PlayFlip", false).putInt("PlayModeID", 0)
                .putInt("Repeat", 1).putInt("RepeatRange", 1).putInt("SmartShortActionID", 1).commit();
        // Unpaid by default. The premium page gate and the download limits depend on this.
        G.mIsPremium = false;
        host = new Host();
    }

    private PageActivity reader(String pos) throws Exception {
        // follow(300) gives back the activity on top after waiting, which here is the reader.
        host.open(new Intent(RuntimeEnvironment.getApplication(), PageActivity.class).putExtra("Pos", pos).putExtra("Select", false));
        return (PageActivity) host.follow(300);
    }

    private void waitFor(BooleanSupplier done) {
        // Polls every 100 ms for up to 30 s of wall time, then asserts, so a condition that never
        // comes true fails the test instead of hanging it.
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) Host.settle(100);
        assertTrue(done.getAsBoolean());
    }

    /** "suraye:word id" of the highlighted words (all of the aye, or the playing word when timed). */
    private List<String> focused() {
        List<String> out = new ArrayList<>();
        for (View v : Host.views(host.find("panQuranText"))) {
            // The colour is compared by identity, so only views given the exact G.focusColor
            // object count as highlighted.
            if (v instanceof TextView && v.getTag() instanceof QuranWord && ((TextView) v).getTextColors() == G.focusColor)
                out.add(((QuranWord) v.getTag()).suraye + ":" + ((QuranWord) v.getTag()).wordId);
        }
        return out;
    }

    private View word(String suraye, int type) {
        for (View v : Host.views(host.find("panQuranText"))) {
            if (v.getTag() instanceof QuranWord && ((QuranWord) v.getTag()).suraye.equals(suraye) && ((QuranWord) v.getTag()).wordType == type) return v;
        }
        throw new AssertionError("no word of " + suraye);
    }

    private static File audio(String folder, String name) {
        return new File(G.DEFAULT_PATH + "/SmartQuran/" + folder, name + ".mp3");
    }

    private static DataSource src(String folder, String name) {
        return DataSource.toDataSource(audio(folder, name).toString());
    }

    private String screen() {
        return String.join("\n", host.screen());
    }

    @Test
    public void continuousPlayHighlightsAyeAndWordPausesAndResumes() throws Exception {
        reader("001001");
        // A long press on btnBL starts continuous play. Word 4 of 001001 is highlighted first, its
        // file is present, and the highlight then moves to a word of 001002.
        host.find("btnBL").performLongClick();
        // reciter 500 has word timings: the playing word is highlighted and moves on
        waitFor(() -> focused().equals(List.of("001001:4")));
        assertTrue(audio("Qari500", "001001").isFile());
        waitFor(() -> focused().size() == 1 && focused().get(0).startsWith("001002:"));
        assertEquals("PLAY", G.player.getPlayStopPause());

        // A click while playing pauses. For 3 s after that, neither the highlight nor the played
        // count changes.
        host.find("btnBL").performClick();
        assertEquals("PAUSE", G.player.getPlayStopPause());
        List<String> at = focused();
        int count = played.size();
        Host.settle(3000);
        assertEquals(at, focused());
        assertEquals(count, played.size());

        // A click while paused opens the range screen, and btnResumeLast returns to the reader and
        // plays on, which adds a new source.
        host.find("btnBL").performClick();
        assertEquals(PlayRangeActivity.class, host.follow(300).getClass());
        host.find("btnResumeLast").performClick();
        assertEquals(PageActivity.class, host.follow(300).getClass());
        assertEquals("PLAY", G.player.getPlayStopPause());
        waitFor(() -> played.size() > count);
    }

    @Test
    public void chosenRangeIsCheckedThenPlaysWithBesmillahAndRepeatThenStops() throws Exception {
        reader("103001");
        host.find("btnBL").performClick();
        assertEquals(PlayRangeActivity.class, host.follow(300).getClass());
        host.find("btnTo").performClick();
        assertEquals(NavigationActivity.class, host.follow(300).getClass());
        ((TextView) host.find("edtNavFromPage")).setText("1");
        host.find("btnOK").performClick();
        assertEquals(PlayRangeActivity.class, host.follow(300).getClass());
        host.find("btnOK").performClick();
        Host.settle(300);
        assertTrue(screen().contains(G.context.getString(R.string.محدوده_نامعتبر)));
        assertEquals(PlayRangeActivity.class, host.follow(300).getClass());
        // The range becomes the current sura, 103 ayat 1-3. Repeat-range position 1 plays that
        // range twice, as the expected list shows.
        host.find("btnCurrentSure").performClick();
        ((Spinner) host.find("spinRepeatRange")).setSelection(1);
        host.find("btnOK").performClick();
        assertEquals(PageActivity.class, host.follow(300).getClass());
        waitFor(() -> "STOP".equals(G.player.getPlayStopPause()) && played.size() > 0);
        DataSource besm = src("Qari500", "001001"), a1 = src("Qari500", "103001"), a2 = src("Qari500", "103002"), a3 = src("Qari500", "103003");
        // Each pass starts with the besmillah, taken from Fatiha's first aye file 001001, before
        // 103001.
        assertEquals(List.of(besm, a1, a2, a3, besm, a1, a2, a3), played);
    }

    @Test
    public void aNewStartMovesTheHighlightedPresetEnd() throws Exception {
        reader("103001");
        host.find("btnBL").performClick();
        assertEquals(PlayRangeActivity.class, host.follow(300).getClass());
        host.find("btnCurrentSure").performClick();
        host.find("btnFrom").performClick();
        assertEquals(NavigationActivity.class, host.follow(300).getClass());
        ((TextView) host.find("edtNavFromPage")).setText("602"); // sura 106
        host.find("btnOK").performClick();
        assertEquals(PlayRangeActivity.class, host.follow(300).getClass());
        assertEquals(QuranAye.getSurayeTitle("106004").toString(), ((TextView) host.find("txtToAye")).getText().toString());
    }

    @Test
    public void ayePlaysWithItsRepeatsAndTranslationVoice() throws Exception {
        // Play mode 2 with two repeats: the aye is played twice, then its translation voice from
        // TarjomeSotiFa.
        G.preferences.edit().putInt("PlayModeID", 2).putInt("Repeat", 2).commit();
        reader("001001");
        // This is the word view of 001002 whose wordType is 3.
        word("001002", 3).performClick();
        waitFor(() -> "STOP".equals(G.player.getPlayStopPause()) && played.size() > 0);
        DataSource q = src("Qari500", "001002");
        assertEquals(List.of(q, q, src("TarjomeSotiFa", "001002")), played);
    }

    @Test
    public void tafsirAudioPlaysWithItsControlsAndAFailedFileIsReported() throws Exception {
        // Tap action 2 plays the tafsir file that covers ayat 1-3 of sura 103, named 103001-003,
        // and highlights all three ayat.
        G.preferences.edit().putInt("SmartShortActionID", 2).commit();
        reader("103001");
        word("103002", 1).performClick();
        waitFor(() -> G.player.getPlayState() == 3);
        assertEquals(List.of(src("TafsirSoti", "103001-003")), played);
        assertEquals(List.of("103001", "103002", "103003"), focusedAyat());
        host.find("imgPlayPauseTafsir").performClick();
        assertEquals("PAUSE", G.player.getPlayStopPause());
        host.find("imgStopTafsir").performClick();
        assertEquals("STOP", G.player.getPlayStopPause());

        G.preferences.edit().putInt("SmartShortActionID", 1).commit();
        G.SmartShortActionID = 1;
        // Metadata for the 103003 file is made to fail. The error message must appear, the file
        // must be deleted, and the file must never be passed to the player.
        ShadowMediaMetadataRetriever.addException(src("Qari500", "103003"), new IllegalArgumentException("corrupt"));
        word("103003", 3).performClick();
        waitFor(() -> screen().contains(G.context.getString(R.string.خطای_دانلود_فایل_صوتی)));
        assertFalse(audio("Qari500", "103003").exists());
        assertFalse(played.contains(src("Qari500", "103003")));
    }

    private List<String> focusedAyat() {
        List<String> out = new ArrayList<>();
        // The first six characters of "suraye:wordId" are the suraye. These are deduplicated and
        // sorted.
        for (String w : focused()) if (!out.contains(w.substring(0, 6))) out.add(w.substring(0, 6));
        java.util.Collections.sort(out);
        return out;
    }

    @Test
    public void unpaidPagesTwoTo581OpenThePremiumDialog() throws Exception {
        reader("001001");
        // Only pages other than 1 and below 582 are gated. For example, 581 shows the dialog and
        // stays STOP, while 582 and 604 play.
        for (int page : new int[]{2, 581, 1, 582, 604}) {
            ArrayList<QuranAye> matn = QuranAye.getAyatByPage(1);
            // Page 1's ayat are reused with the first aye's page changed, so that the gate sees
            // each test page.
            matn.get(0).page = page;
            G.player.setMatn(matn);
            // Stopping first makes sure the PLAY check reflects this round, not the previous one.
            G.player.stopPlayer();
            G.player.playQuran("001001", "001001", 1, 0, -1);
            Host.settle(200);
            Dialog d = ShadowDialog.getLatestDialog();
            // The premium dialog is recognised by its btnGoPurchace view.
            boolean premium = d != null && d.isShowing() && d.findViewById(R.id.btnGoPurchace) != null;
            assertEquals("page " + page, page != 1 && page < 582, premium);
            assertEquals("page " + page, premium ? "STOP" : "PLAY", G.player.getPlayStopPause());
            if (premium) d.dismiss();
        }
    }

    @Test
    public void aPhoneCallPausesPlaybackUntilIdle() throws Exception {
        reader("001001");
        host.find("btnBL").performLongClick();
        waitFor(() -> focused().equals(List.of("001001:4")));
        // the manifest's receiver (MyPhoneBroadcastReceiver) gets the call's state
        G.context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        // Ringing pauses playback. 4 s is longer than the 2 s aye, so without the pause a second
        // source would have been recorded.
        Host.settle(4000);
        assertEquals(1, played.size());
        // Idle resumes playback, and the next aye's file is requested.
        G.context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        waitFor(() -> played.size() == 2);
    }
}



