/*
 * Robolectric tests that drive the reader activity (PageActivity) through a Host helper, which
 * opens activities, finds views by id name and lets queued work run. They check what the page
 * shows, what is written to G.preferences, and the static navigation and selection helpers. setUp
 * resets the shared static settings in G before each test, because those fields outlive a single
 * test and the reader reads them when it opens. Each test opens the reader with a six-digit suraye
 * position (three digits of sura, then three of aye) and a Select flag, clicks views, and asserts
 * on texts, visibility, layout heights and saved preferences.
 */
package ir.drararia.AmmaJoz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import ir.drararia.AmmaJoz.cls.Navigation;
import ir.drararia.AmmaJoz.cls.QuranAye;
import ir.drararia.AmmaJoz.cls.QuranWord;
import ir.drararia.AmmaJoz.cls.WordSelection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The reader and its word actions; the rules of page/sura navigation, aye ids and ranges, split positions. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    /**
     * A new Host is made for each test; its stack of opened activities is what find(), top() and
     * stack.get(0) work on.
     */
    private Host host;

    @Before
    public void setUp() throws Exception {
        // Host.prepare() runs before the Host is built and before the G fields are assigned, so
        // the assignments below are the state every test starts from.
        Host.prepare();
        host = new Host();
        // These G fields are statics that survive between tests. TextState must be reset because
        // the tafsir click sets it to 1, and the reopen check expects that change to persist.
        G.TextState = 2;
        G.ShowTutorial = false;
        G.BookmarkPage = 0;
        G.MTarjomeID = 0;
        G.MTafsirID = 0;
        // Tap action 0 selects the tapped word's aye. Long action 5 opens the aye menu, which the
        // long-press test relies on.
        G.SmartShortActionID = 0;
        G.SmartLongActionID = 5;
        G.showWordTranslate = false;
        G.FontNameID = 0; // the text font, not the downloaded page fonts
        G.OsmanTahaView = false;
        G.ShowTarjomeTypeID = PageActivity.TRANSLATE_STATE_AYE;
    }

    /** Opens the reader as the sura list does (QuranListAdaptor). */
    private PageActivity openSura(String pos, boolean select) throws Exception {
        // Pos "103001" means sura 103, aye 1. Select true is used when reopening, so that the aye
        // comes up selected with the bottom panel open.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), PageActivity.class);
        it.putExtra("Pos", pos);
        it.putExtra("Select", select);
        PageActivity a = (PageActivity) host.open(it);
        // The page's word views are built after the activity opens, so callers wait here before
        // looking into panQuranText.
        Host.settle(300);
        return a;
    }

    private String text(String id) {
        // The cast throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) host.find(id)).getText().toString();
    }

    /** The page's views: sura header numbers, then word texts, in view order. */
    private List<String> pageTexts() {
        List<String> out = new ArrayList<>();
        // Only TextView descendants are kept, in the order Host.views yields them. Sura headings
        // come out as Arabic-Indic digits, for example "١٠٣" for 103.
        for (View v : Host.views(host.find("panQuranText"))) if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        return out;
    }

    private View word(int wordId) {
        // Matches on the QuranWord tag's wordId. A word that is not on the page fails with its id
        // instead of a later NullPointerException.
        for (View v : Host.views(host.find("panQuranText"))) {
            if (v.getTag() instanceof QuranWord && ((QuranWord) v.getTag()).wordId == wordId) return v;
        }
        throw new AssertionError("no word " + wordId);
    }

    /**
     * Sends down, two moves and up, 50 ms apart, to the split view itself, so its touch handling
     * sees the whole gesture. For example, a handle with top 400 and height 40 starts at y 420,
     * moves to 470, and ends at 520 when dy is 100.
     */
    private void drag(View split, View handle, float dy) {
        long t = SystemClock.uptimeMillis();
        float y = handle.getTop() + handle.getHeight() / 2f;
        split.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        split.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y + dy / 2, 0));
        split.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
        split.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, y + dy, 0));
    }

    @Test
    public void readerShowsPagesTurnsThemAndKeepsThePlace() throws Exception {
        // Page 601 holds suras 103 to 105. With Select false, no aye is selected and the bottom
        // panel stays hidden.
        openSura("103001", false);
        List<String> p = pageTexts();
        // sura headings 103-105 with their ayat counts, aye markers, the page number
        assertTrue(p.toString(), p.containsAll(Arrays.asList("١٠٣", "١٠٤", "١٠٥", "وَالْعَصْرِ", "﴾١﴿", "﴾٣﴿")));
        assertEquals("601", text("txtPageNumber"));
        assertEquals(View.GONE, host.find("scrBottomPanel").getVisibility());

        host.find("txtNextPage").performClick();
        assertEquals("602", text("txtPageNumber"));
        assertTrue(pageTexts().containsAll(Arrays.asList("١٠٦", "لِإِيلَافِ")));
        // Turning to page 602 stores that page's first aye, 106001, as the last-read place.
        assertEquals("106001", G.preferences.getString("LastReadSuraye", ""));
        host.find("txtPrevPage").performClick();
        assertEquals("601", text("txtPageNumber"));

        // The bookmark stores the page on screen, which is 601 again after turning back.
        host.find("imgBookmark").performClick();
        assertEquals(601, G.preferences.getInt("BookmarkPage", 0));

        // next aye selects it and opens the translation under the text
        host.find("imgNextAye").performClick();
        // Next aye moves from 103001 to 103002, saves it as last read, and opens the bottom panel.
        // The top panel takes the translation split height.
        assertEquals("103002", G.preferences.getString("LastReadSuraye", ""));
        assertEquals(View.VISIBLE, host.find("scrBottomPanel").getVisibility());
        assertTrue(text("txtDetail").contains("كه انسان در زیان است"));
        View top = host.find("scrTopPanel");
        assertEquals(G.TarjomePos, top.getLayoutParams().height);

        // the tafsir state, with its own split size
        host.find("imgTabTafsir").performClick();
        // Switching to tafsir saves TextState 1, and the top panel switches to the separate
        // TafsirPos height.
        assertEquals(1, G.preferences.getInt("TextState", 0));
        assertTrue(text("txtDetail").contains("آیات 1 تا 3"));
        assertEquals(G.TafsirPos, top.getLayoutParams().height);

        // dragging the handle keeps the new size; the reader opened again restores it
        Host.settle(200);
        // The height is read after settling so that layout has run. A 100 px drag should then be
        // saved as TafsirPos at about before + 100, with 2 px allowed for rounding of the stored
        // float.
        int before = top.getHeight();
        drag(host.find("splitMainPanel"), (View) host.find("txtHandle").getParent(), 100);
        Host.settle(200);
        int kept = (int) G.preferences.getFloat("TafsirPos", 0);
        assertTrue(kept + " after " + before, Math.abs(kept - before - 100) <= 2);
        // Reopening checks that both the tafsir state and the dragged split height come back.
        host.top().finish();
        openSura("103002", true);
        assertEquals(1, G.TextState);
        assertEquals(kept, host.find("scrTopPanel").getLayoutParams().height);
    }

    @Test
    public void aPageTurnsFlipSoundIsReleasedWhenItEnds() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created from here on is recorded, so the flip sound's player can be
        // checked.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
        openSura("103001", false);
        host.find("txtNextPage").performClick();
        // Waits up to 50 × 100 ms for the player to appear. It then waits 2.5 s, past the 2 s
        // sound, so completion has run and the player should be released (state END).
        for (int i = 0; i < 50 && players.isEmpty(); i++) Host.settle(100);
        Host.settle(2500); // the host's sounds last 2 s
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void pageEdgesAndTheRulesOfAyeIdsAndNavigation() throws Exception {
        // a tap past the last page changes nothing
        openSura("114001", false);
        // Page 604 is the last page, so the next-page label is empty and tapping it leaves the
        // page number unchanged.
        assertEquals("", text("txtNextPage"));
        host.find("txtNextPage").performClick();
        assertEquals("604", text("txtPageNumber"));
        assertTrue(pageTexts().contains("١١٤"));

        // next/previous aye cross suras over the aye-0 headings, and stop at the ends
        assertEquals("104001", Navigation.nextAye("103003").suraye);
        assertEquals("103003", Navigation.prevAye("104001").suraye);
        assertNull(Navigation.prevAye("001001"));
        assertNull(Navigation.nextAye("114006"));
        assertEquals("103001", Navigation.setPage(601).suraye);
        assertEquals(604, Navigation.setSuraye("114001").page);
        assertNull(Navigation.setPage(605));

        assertEquals("005007", QuranAye.SureAye2suraye(5, 7));
        assertEquals(114, QuranAye.suraye2Sure("114006"));
        assertEquals(6, QuranAye.suraye2Aye("114006"));
        // A "from-to" range expands to every aye in between and includes the aye-0 heading of each
        // new sura. So 103002-104001 gives four ids, while a single id gives a one-element list.
        assertEquals(Arrays.asList("103002", "103003", "104000", "104001"), WordSelection.aye2ArrayList("103002-104001"));
        assertEquals(Arrays.asList("103002"), WordSelection.aye2ArrayList("103002"));
        // For 108001-108003 the selection's page is 602. The fifth word id is 216, and the
        // sura-ayat title includes "1-3".
        WordSelection ws = new WordSelection(WordSelection.aye2ArrayList("108001-108003"), true, null);
        assertEquals(602, ws.getPage());
        assertEquals(216, (int) ws.wids.get(4)); // besmillah words come first in aye 1
        assertTrue(QuranAye.getSurayatTitle(ws.getSurAyat()).contains("1-3"));

        // a page of the rows made at build time: sura 2 opens on page 2 with its heading, text and aye markers
        host.top().finish();
        // Page 2 shows sura 2's number and its aye count, 286, as Arabic-Indic digits, along with
        // its first words and aye markers.
        openSura("002001", false);
        assertEquals("2", text("txtPageNumber"));
        assertTrue(pageTexts().toString(), pageTexts().containsAll(Arrays.asList("٢", "٢٨٦", "الٓمٓ", "﴾١﴿", "﴾٥﴿")));
    }

    @Test
    public void splitPositionsFollowATurnOfTheScreen() throws Exception {
        PageActivity a = openSura("103002", true);
        // a long press on the bottom frame puts the default sizes back and keeps them
        host.find("panBottom").performLongClick();
        int tarjome = G.TarjomePos, tafsir = G.TafsirPos;
        assertEquals(G.WindowHeight * 35 / 100, (int) G.preferences.getFloat("TafsirPos", 0));
        assertEquals(tarjome, host.find("scrTopPanel").getLayoutParams().height);
        // a turn to landscape (the window's size is left as it is)
        Configuration land = new Configuration(a.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        land.screenWidthDp = a.getResources().getConfiguration().screenHeightDp;
        land.screenHeightDp = a.getResources().getConfiguration().screenWidthDp;
        host.stack.get(0).configurationChange(land);
        int height = G.WindowHeight;
        // Each split is scaled by the window height over the window width. For example, tarjome
        // 300 with height 800 and width 480 gives (int)(800 × 0.625) = 500. The scaled values and
        // the new orientation are saved to preferences.
        assertEquals((int) (height * ((float) tarjome / G.WindowWidth)), G.TarjomePos);
        assertEquals((int) (height * ((float) tafsir / G.WindowWidth)), G.TafsirPos);
        assertEquals(G.TarjomePos, (int) G.preferences.getFloat("TarjomePos", 0));
        assertEquals(G.TafsirPos, (int) G.preferences.getFloat("TafsirPos", 0));
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, G.preferences.getInt("Orientation", 0));
    }

    @Test
    public void focusedWordsWithoutMeaningsShowNone() throws Exception {
        G.showWordTranslate = true;
        // Word 51 is an aye marker and has no meaning. The test has no assertions, so it passes as
        // long as the call does not throw.
        openSura("103001", false).page.showMeaningCrouton(new ArrayList<>(Arrays.asList(QuranWord.getWord(51))), -1); // the aye-2 marker
    }

    @Test
    public void theNewFocusTakesNoSelectionAsTheFirstAye() throws Exception {
        // Passes if setFocusNew accepts a null selection on a page that starts mid-sura without
        // throwing.
        openSura("002006", false).page.setFocusNew(null); // page 3, which opens inside a sura
    }

    @Test
    public void aTapActsBySmartShortActionAndALongPressOpensTheAyeMenu() throws Exception {
        G.showWordTranslate = true;
        Activity a = openSura("103001", false);
        // action 0: the tapped word's aye is selected, its meaning shown
        word(48).performClick();
        Host.settle(500);
        assertEquals("103002", G.LastReadSuraye);
        assertTrue(text("txtDetail").contains("كه انسان در زیان است"));
        assertTrue(host.screen().toString(), host.screen().contains("الْإِنْسَانَ: انسان"));

        // a long press opens the aye menu (SmartLongActionID 5); share text sends the aye
        word(45).performLongClick();
        Host.settle(300);
        List<String> menu = host.screen();
        assertTrue(menu.toString(), menu.contains("[dialog]") && menu.contains("اشتراک‌گذاری متن آیه"));
        // The long press also selects the pressed word's aye, 103001.
        assertEquals("103001", G.LastReadSuraye);
        AdapterView<?> items = (AdapterView<?>) host.find("bottom_sheet_gridview");
        // The second grid item shares the aye text. The share intent arrives wrapped in a chooser
        // as EXTRA_INTENT.
        items.performItemClick(items.getChildAt(1), 1, items.getAdapter().getItemId(1));
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("وَالْعَصْرِ"));

        // a focused word (what playing word by word selects, for reciter 500): its tajwid notes replace the translation
        ((PageActivity) a).selectAye(new WordSelection(WordSelection.aye2ArrayList("103002"), true,
                new ArrayList<>(Arrays.asList(QuranWord.getWord(47)))));
        // With word 47 focused, its tajwid note text replaces the translation. The first
        // BackgroundColorSpan covers the two letters that the note refers to.
        assertTrue(text("txtDetail"), text("txtDetail").contains("(غنه)"));
        Spanned notes = (Spanned) ((TextView) host.find("txtDetail")).getText();
        BackgroundColorSpan[] marked = notes.getSpans(0, notes.length(), BackgroundColorSpan.class);
        assertEquals("نّ", notes.subSequence(notes.getSpanStart(marked[0]), notes.getSpanEnd(marked[0])).toString());
    }
}
