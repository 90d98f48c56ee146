/*
 * Robolectric tests of the reciter and translation-voice lists (RecitationActivity) and the
 * per-sura download list (DownloadListActivity). setUp opens the reader on 001001 as an unpaid
 * user with the splash and flip sounds off. Each test goes to the list screens from there, taps
 * rows through their adapters, and waits on the latest dialog's text. Results are checked in the
 * progress dialog, in each sura row's file count, in files written under
 * G.DEFAULT_PATH/SmartQuran/Qari<id>, and in the ids saved in G and preferences.
 */
package ir.drararia.AmmaJoz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Choosing a reciter or translation voice, downloading a reciter's audio; the unpaid download refusal. */
@RunWith(RobolectricTestRunner.class)
public class ReciterDownloadTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        G.preferences.edit().putBoolean("PlaySplash", false).putBoolean("PlayFlip", false).putInt("PlayModeID", 0).commit();
        G.mIsPremium = false;
        host = new Host();
        host.open(new Intent(RuntimeEnvironment.getApplication(), PageActivity.class).putExtra("Pos", "001001"));
        host.follow(300);
    }

    private Activity open(Class<?> cls, String key, int value) throws Exception {
        // Starts the given screen from the top activity with a single int extra, such as "type" or
        // "ReciterID".
        return host.open(new Intent(host.top(), cls).putExtra(key, value));
    }

    private void waitFor(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) Host.settle(100);
        assertTrue(done.getAsBoolean());
    }

    private ListView list(String id) {
        return (ListView) host.find(id);
    }

    private View row(String listId, int pos) {
        ListView l = list(listId);
        // Builds a fresh row from the adapter with no convertView, so it reflects the adapter's
        // current data rather than a row that is on screen.
        return l.getAdapter().getView(pos, null, l);
    }

    private void tapItem(String listId, int pos) {
        ListView l = list(listId);
        l.performItemClick(row(listId, pos), pos, l.getAdapter().getItemId(pos));
        Host.settle(200);
    }

    private String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns "" unless the latest dialog is showing and has txtDetailText, so waitFor keeps
        // polling until the expected message appears.
        return d != null && d.isShowing() && d.findViewById(R.id.txtDetailText) != null
                ? ((TextView) d.findViewById(R.id.txtDetailText)).getText().toString() : "";
    }

    private static boolean progressShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog && d.isShowing()) return true;
        return false;
    }

    private static ProgressDialog progress() {
        // Unlike progressShowing, this returns the first ProgressDialog ever shown even after it
        // has closed, so its final progress can still be read.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog) return (ProgressDialog) d;
        return null;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void back() throws Exception {
        // A full down/up pair of BACK key events goes to the top activity, then the test waits for
        // the previous screen.
        host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.follow(300);
    }

    @Test
    public void reciterListSampleDownloadAndChoice() throws Exception {
        // The reciter list has three entries. Playing the first one's sample uses the adapter's
        // static mpSample player.
        host.find("cbtReciter").performClick();
        assertEquals(RecitationActivity.class, host.follow(300).getClass());
        assertEquals(3, list("lstvuRecitation").getCount());
        assertEquals("Reciter One", text(row("lstvuRecitation", 0), R.id.txtRecitation));

        row("lstvuRecitation", 0).findViewById(R.id.imgPlaySample).performClick();
        assertTrue(RecitationAdaptor.mpSample.isPlaying());

        // The batch download lists all 114 suras. Tapping Fatiha downloads its seven aye files,
        // and its row then shows 7.
        row("lstvuRecitation", 0).findViewById(R.id.imgDownloadBatch).performClick();
        assertEquals(DownloadListActivity.class, host.follow(300).getClass());
        assertEquals(114, list("p1lstvu").getCount());
        tapItem("p1lstvu", 0);
        waitFor(() -> dialogText().equals(G.context.getString(R.string.دانلود_موفق)));
        assertFalse(progressShowing());
        assertTrue(progress().getProgress() > 0);
        assertEquals("7", text(row("p1lstvu", 0), R.id.rowsureTxtVuFile));
        assertTrue(new File(G.DEFAULT_PATH + "/SmartQuran/Qari500/001007.mp3").isFile());
        ShadowDialog.getLatestDialog().dismiss();
        back();

        assertEquals(RecitationActivity.class, host.top().getClass());
        // After going back, the reciter list counts the seven files. The search "three" leaves one
        // reciter, whose id 502 becomes current and is saved.
        assertEquals(7, ((ir.drararia.AmmaJoz.cls.Reciter) list("lstvuRecitation").getAdapter().getItem(0)).existFileCount);
        ((TextView) host.find("txtInputSearch")).setText("three");
        Host.settle(200);
        assertEquals(1, list("lstvuRecitation").getCount());
        row("lstvuRecitation", 0).performClick();
        assertEquals(PageActivity.class, host.follow(300).getClass());
        assertEquals(502, G.CurrentReciter.id);
        assertEquals(502, G.preferences.getInt("ReciterID", 0));
    }

    @Test
    public void translationVoicesListAndChoice() throws Exception {
        // Type 2 lists two translation voices. Choosing the second saves 302 and leaves the
        // reciter at 500.
        open(RecitationActivity.class, "type", 2);
        assertEquals(2, list("lstvuRecitation").getCount());
        row("lstvuRecitation", 1).performClick();
        assertEquals(PageActivity.class, host.follow(300).getClass());
        assertEquals(302, G.CurrentGTranslate.id);
        assertEquals(302, G.preferences.getInt("GoTarjomeID", 0));
        assertEquals(500, G.CurrentReciter.id);
    }

    @Test
    public void anyOtherTypeListsAllReciters() {
        // A type of 0 lists six reciters.
        assertEquals(6, ir.drararia.AmmaJoz.cls.Reciter.getRecitersList(0).size());
    }

    @Test
    public void unpaidDownloadsOnlyFatihaAndJuzAmmaAllOnlyForTafsir() throws Exception {
        String refused = G.context.getString(R.string.محدودیت_دانلود);
        open(DownloadListActivity.class, "ReciterID", 500);
        // Positions 1 and 76 are suras 2 and 77. Both are refused for an unpaid user, and so is
        // downloading everything for reciter 500.
        for (int pos : new int[]{1, 76}) {
            tapItem("p1lstvu", pos);
            assertEquals("sura " + (pos + 1), refused, dialogText());
            ShadowDialog.getLatestDialog().dismiss();
        }
        host.find("imgDownloadAll").performClick();
        Host.settle(200);
        assertEquals(refused, dialogText());
        ShadowDialog.getLatestDialog().dismiss();

        // Position 113 is sura 114, which downloads its six files. A second tap reports that all
        // files are already present.
        tapItem("p1lstvu", 113);
        waitFor(() -> dialogText().equals(G.context.getString(R.string.دانلود_موفق)));
        assertEquals("6", text(row("p1lstvu", 113), R.id.rowsureTxtVuFile));
        tapItem("p1lstvu", 113);
        assertEquals(G.context.getString(R.string.کلیه_فایلها_هست), dialogText());

        // For reciter 900 download-all is accepted: sura 103's row (position 102) shows 3 and
        // Fatiha's row shows 7.
        open(DownloadListActivity.class, "ReciterID", 900);
        host.find("imgDownloadAll").performClick();
        waitFor(() -> dialogText().equals(G.context.getString(R.string.دانلود_موفق)));
        assertEquals("3", text(row("p1lstvu", 102), R.id.rowsureTxtVuFile));
        assertEquals("7", text(row("p1lstvu", 0), R.id.rowsureTxtVuFile));
    }

    @Test
    public void aFailedDownloadIsReportedAndClosesItsProgress() throws Exception {
        open(DownloadListActivity.class, "ReciterID", 501);
        // setProperty returns the previous value. It is restored in finally so later tests get it
        // back even if the wait fails.
        String www = System.setProperty("stubserver.www", "target/no-files"); // the server stand-in answers 404
        try {
            tapItem("p1lstvu", 0);
            waitFor(() -> dialogText().equals(G.context.getString(R.string.عدم_ارتباط_با_سرور)));
        } finally {
            System.setProperty("stubserver.www", www);
        }
        // After the failure the progress dialog is closed and the row shows "-".
        assertFalse(progressShowing());
        assertEquals("-", text(row("p1lstvu", 0), R.id.rowsureTxtVuFile));
    }
}
