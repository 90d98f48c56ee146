/*
 * Drives the lesson tree, the main menu with its exit dialog, the support page and the FAQ screen
 * under Robolectric, each test starting after Host.prepare with G.preferences cleared. Screens are
 * opened through open, which discards whatever the activity started while launching, so later
 * checks see only intents caused by a tap. Taps go through tap, which reads the next started
 * intent and unwraps a chooser to its inner intent. target then reduces that intent to a bare
 * class name. Private state such as the lesson's players is read by reflection through field, so
 * renaming those fields breaks these tests.
 */
package ir.drararia.AmmaJoz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import ir.drararia.AmmaJoz.cls.Player;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Lessons, the main menu and its exit dialog, support and FAQ. */
@RunWith(RobolectricTestRunner.class)
public class LearnMenuSupportTest {
    /**
     * JUnit makes a new instance for each test method, so the stack of activities this host opens
     * is never shared between tests.
     */
    private final Host host = new Host();

    @Before
    public void prepare() throws Exception {
        // Clearing after Host.prepare leaves every test without a stored last-read position, so
        // the menu's Quran button goes to the list unless a test writes one first.
        Host.prepare();
        G.preferences.edit().clear().commit();
    }

    /**
     * Builds an explicit intent for c, adds one int extra only when extra is non-null, and opens
     * it through host.
     */
    private Activity open(Class<? extends Activity> c, String extra, int value) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        if (extra != null) i.putExtra(extra, value);
        Activity a = host.open(i);
        // Without this clear, an intent started during startup would be returned by the first tap
        // instead of the tap's own intent.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return a;
    }

    /** Taps the view and returns what the app started (the chooser's target for a chooser). */
    private static Intent tap(View v) {
        // performClick runs the listener synchronously, so any startActivity it makes is already
        // recorded when the queue is read just below.
        v.performClick();
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Clearing keeps one tap's leftovers from being returned by the next tap; the result is
        // null when the click started nothing.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // A chooser carries the real intent in EXTRA_INTENT, and returning that lets callers check
        // the send or share intent directly.
        if (i != null && Intent.ACTION_CHOOSER.equals(i.getAction())) return i.getParcelableExtra(Intent.EXTRA_INTENT);
        return i;
    }

    /**
     * The greedy pattern strips everything up to the last dot, so both ".QuranListActivity" and
     * "ir.drararia.AmmaJoz.QuranListActivity" give "QuranListActivity".
     */
    private static String target(Intent i) {
        return i.getComponent().getShortClassName().replaceFirst("^.*\\.", "");
    }

    /**
     * getDeclaredField searches only the object's own class, so a field moved to a superclass
     * throws NoSuchFieldException here.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void lessonTreeOpensALessonWhoseExampleIsPlayedFromItsWords() throws Exception {
        Activity top = open(LearnActivity.class, null, 0); // as the menu opens it: no extras
        // A top-level row must start a child LearnActivity with PARENT 1; the -1 default makes a
        // missing extra fail.
        Intent child = tap(top.findViewById(R.id.lnlRowList));
        assertEquals(1, child.getIntExtra("PARENT", -1));

        // PARENT 3 opens a lesson page directly, whose title, detail, sound panel and example
        // buttons are checked below.
        Activity lesson = open(LearnActivity.class, "PARENT", 3);
        assertEquals("قلقله", ((TextView) lesson.findViewById(R.id.txtTitle)).getText().toString());
        assertTrue(((TextView) lesson.findViewById(R.id.txtDetail)).getText().toString().startsWith("حروف قلقله"));
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.panSound).getVisibility());
        Button ex1 = lesson.findViewById(R.id.btnExample1);
        // The button's label must equal the first word Learn.getExampleRange returns for the range
        // 348 to 348.
        assertEquals(ir.drararia.AmmaJoz.cls.Learn.getExampleRange(348, 348).get(0), ex1.getText().toString().trim()); // word 348
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.btnExample2).getVisibility());
        // This lesson has two examples, so the third button is GONE rather than merely invisible.
        assertEquals(View.GONE, lesson.findViewById(R.id.btnExample3).getVisibility());

        lesson.findViewById(R.id.btnPlay).performClick();
        // The lesson's own sound is the object in its private field mp, cast to MediaPlayer.
        assertTrue(((MediaPlayer) field(lesson, "mp")).isPlaying());

        ex1.performClick(); // word 348 of 112003: 1500..2000 ms in reciter 500's aye
        File mp3 = new File(G.DEFAULT_PATH + "/SmartQuran/" + G.CurrentReciter.folder + "/112003.mp3");
        MediaPlayer mp = null;
        // Polls up to 100 rounds of 50 ms, about 5 s, reading the inner player's mp afresh each
        // round because it can still be null in the first rounds.
        for (int t = 0; t < 100 && (mp == null || !mp.isPlaying()); t++) {
            Host.settle(50);
            mp = (MediaPlayer) field(field(lesson, "player"), "mp");
        }
        // The example's audio must exist under the current reciter's folder as 112003.mp3.
        assertTrue(mp3.isFile());
        assertTrue(mp.isPlaying());
        // Playback must start at the example's offset, at least 1500 ms in, rather than at the
        // beginning of the file.
        assertTrue(mp.getCurrentPosition() >= 1500);
        Host.settle(1500); // stops at the example's last word
        // After a further 1500 ms the player must have stopped by itself, not merely been left
        // playing.
        assertEquals(Player.PLAY_STATE_STOP, ((Player) field(lesson, "player")).getPlayState());

        lesson.findViewById(R.id.btnExample2).performClick(); // word 365 of 113001, from 1500 ms: that aye, not the besmillah
        Host.settle(300);
        // Read from the player's private playlist; the unchecked cast assumes it holds Playlist
        // entries, and the first one's detail must be "QURAN".
        assertEquals("QURAN", ((List<ir.drararia.AmmaJoz.cls.Playlist>) field(field(lesson, "player"), "playlist")).get(0).getDetail());
    }

    @Test
    public void leavingALessonReleasesItsSound() throws Exception {
        // The lesson's MediaPlayer is kept before leaving so its state can be read after destroy.
        MediaPlayer mp = (MediaPlayer) field(open(LearnActivity.class, "PARENT", 3), "mp");
        // Takes the only opened activity through pause, stop and destroy, as leaving the screen
        // does.
        host.stack.get(0).pause().stop().destroy();
        Host.settle(300);
        // ShadowMediaPlayer reports END after release, so this holds only if the lesson releases
        // its player when it is destroyed.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
    }

    @Test
    public void menuHasItsOwnLauncherEntryAndEachButtonOpensItsScreen() throws Exception {
        // Lists this package's own MAIN and LAUNCHER activities; the menu must be one of them, and
        // the list becomes the failure message.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<String> launchers = new ArrayList<>();
        for (ResolveInfo r : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) launchers.add(r.activityInfo.name);
        assertTrue(launchers.toString(), launchers.contains(MenuActivity.class.getName()));

        Activity menu = open(MenuActivity.class, null, 0);
        assertEquals("QuranListActivity", target(tap(menu.findViewById(R.id.imgQuran))));
        // Once a last-read aye is stored, the same button opens the reader there and passes the
        // stored string unchanged as Pos.
        G.preferences.edit().putString("LastReadSuraye", "114002").commit();
        Intent reader = tap(menu.findViewById(R.id.imgQuran));
        assertEquals("PageActivity", target(reader));
        assertEquals("114002", reader.getStringExtra("Pos"));
        assertEquals("QuranListActivity", target(tap(menu.findViewById(R.id.imgFehrest))));
        assertEquals(View.GONE, menu.findViewById(R.id.imgMahsulat).getVisibility()); // not premium
        assertEquals("MahsulatActivity", target(tap(menu.findViewById(R.id.imgPurchace))));
        assertEquals("SettingActivity", target(tap(menu.findViewById(R.id.imgSettings))));
        assertEquals("SupportActivity", target(tap(menu.findViewById(R.id.imgSupport))));
        assertEquals("LearnActivity", target(tap(menu.findViewById(R.id.imgSearch))));
        // This button opens the address held in the string resource, compared as the intent's
        // data.
        assertEquals(menu.getString(R.string.http_www_sabahamrah_ir), tap(menu.findViewById(R.id.imgHamrah)).getDataString());
    }

    private static Dialog back(Activity a) {
        // Both a down and an up event are sent, so the key reaches the activity whichever of the
        // two it handles.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The newest dialog must be showing; each call fetches it afresh, so the callers below get
        // the dialog raised by that press.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    @Test
    public void menuBackShowsTheExitDialogWhoseButtonsWork() throws Exception {
        Activity menu = open(MenuActivity.class, null, 0);
        Dialog d = back(menu);
        assertEquals(View.VISIBLE, d.findViewById(R.id.btnPurchace).getVisibility());
        // Cancel only dismisses the dialog, and the menu must not be finishing afterwards.
        d.findViewById(R.id.btnCancelClose).performClick();
        assertFalse(d.isShowing());
        assertFalse(menu.isFinishing());
        // Each button is reached through a new back press, and rating opens the store's details
        // page for this package.
        assertEquals("market://details?id=" + menu.getPackageName(), tap(back(menu).findViewById(R.id.btnNazar)).getDataString());
        assertEquals("MahsulatActivity", target(tap(back(menu).findViewById(R.id.btnPurchace))));
        // Only the exit button finishes the menu.
        back(menu).findViewById(R.id.btnExit).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void supportSharesRatesAndContacts() throws Exception {
        Activity s = open(SupportActivity.class, null, 0);
        TextView web = s.findViewById(R.id.txtWebsite), mail = s.findViewById(R.id.txtMail), tel = s.findViewById(R.id.txtTel);
        assertEquals("market://details?id=" + s.getPackageName(), tap(s.findViewById(R.id.txtRate)).getDataString());
        Intent dial = tap(tel);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only fills in the dialer, so no call permission is involved; the data is
        // "tel:" plus the number shown.
        assertEquals("tel:" + tel.getText(), dial.getDataString());
        Intent send = tap(mail);
        // The mail intent, unwrapped by tap if it came in a chooser, names the shown address as
        // its first EXTRA_EMAIL recipient.
        assertEquals(mail.getText().toString(), send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(web.getText().toString(), tap(web).getDataString());
        Intent share = tap(s.findViewById(R.id.txtMessage));
        // The shared message must contain the website text shown on the page.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(web.getText()));
        Intent apk = tap(s.findViewById(R.id.txtShare));
        // Sharing the app attaches an EXTRA_STREAM, checked only for presence.
        assertNotNull(apk.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void rateWithoutAStoreSaysSo() throws Exception {
        Activity s = open(SupportActivity.class, null, 0);
        // With checkActivities on, startActivity throws ActivityNotFoundException for an intent
        // nothing resolves, and the rate tap must end in the toast below instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // nothing handles market: links
        s.findViewById(R.id.txtRate).performClick();
        assertEquals(s.getString(R.string.عدم_دسترسی_مارکت2), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void faqOpensItsPageWhenOnlineAndTheMessageWhenNot() throws Exception {
        Activity s = open(SupportActivity.class, null, 0);
        // With the default network state the FAQ link opens FaqActivity.
        assertEquals("FaqActivity", target(tap(s.findViewById(R.id.txtFaq))));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline, so the FAQ tap then starts nothing and shows
        // the no-connection toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(null, tap(s.findViewById(R.id.txtFaq)));
        assertEquals(s.getString(R.string.عدم_اتصال_به_اینترنت), ShadowToast.getTextOfLatestToast());

        Activity faq = open(FaqActivity.class, null, 0);
        WebView web = faq.findViewById(R.id.webDetail);
        // The FAQ screen loads its page into the WebView as soon as it opens and shows a wait
        // dialog.
        assertEquals("http://quran-help.example/quran_faq/", shadowOf(web).getLastLoadedUrl());
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // Robolectric never finishes a page load by itself, so onPageFinished is called on the
        // registered client, and that must hide the wait dialog.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertFalse(wait.isShowing());
    }
}
