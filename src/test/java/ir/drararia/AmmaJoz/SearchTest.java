/*
 * Drives the search screen under Robolectric and checks its result lines, its rows and what a
 * tapped row opens. Each test opens SearchActivity through a Host with an ACTIVE_TAB extra, finds
 * a tab's fragment view by class, types a query, sets the whole-word box and taps search. It then
 * compares the result line with a count built by found. A row click is checked through the next
 * intent recorded on the application and its Pos and Select extras. The helpers depend on order:
 * tab, found and search read the screen of the host that open stored, so open must run first in
 * each test.
 */
package ir.drararia.AmmaJoz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import androidx.viewpager.widget.ViewPager;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipInputStream;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The search screen's three tabs, their query rules, and a result opening the reader. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Set by open and read by tab, found and the tests; each open replaces it with a new Host.
     */
    private Host host;

    @After
    public void putBack() { // G's statics outlive the test
        // Zeroes the two IDs after each test because the tafsir test leaves MTafsirID at 1, which
        // would change which tafsir a later test searches.
        G.MTarjomeID = 0;
        G.MTafsirID = 0;
    }

    /**
     * Prepares the Host environment, zeroes both IDs before the activity can read them, then opens
     * SearchActivity on the requested tab; the Quran tests pass 2, and the translation test passes
     * 1 before reading both the translation and tafsir tabs.
     */
    private Activity open(int tab) throws Exception {
        Host.prepare();
        G.MTarjomeID = 0; // kept by Robolectric from an earlier test
        G.MTafsirID = 0;
        host = new Host();
        return host.open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("ACTIVE_TAB", tab));
    }

    /**
     * Returns the root view of the first attached fragment of that class and fails the test,
     * rather than returning null, when none is attached.
     */
    private View tab(Class<? extends Fragment> type) {
        for (Fragment f : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Types the query, sets the whole-word box, taps search; returns the result line. */
    private static String search(View tab, String query, boolean wholeWord) {
        ((TextView) tab.findViewById(R.id.edtSearchText)).setText(query);
        ((CheckBox) tab.findViewById(R.id.chkWholeWord)).setChecked(wholeWord);
        // The click alone may not have filled the result yet; settling first makes the returned
        // line the outcome of this query and not of the previous one.
        tab.findViewById(R.id.btnSearch).performClick();
        Host.settle(100);
        return ((TextView) tab.findViewById(R.id.txtSearchResult)).getText().toString();
    }

    /**
     * Builds the row from the adapter instead of the list's children, so a position works whether
     * or not it is laid out; the aye-number text and the result text are joined by one space, so
     * the expected prefix " (3/1) " is the number text plus that space.
     */
    private static String row(View tab, int position) {
        ListView list = tab.findViewById(R.id.lstSearch);
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.txtRowSearchAyeNumber)).getText() + " "
                + ((TextView) row.findViewById(R.id.txtRowSearchResult)).getText();
    }

    /**
     * The count is written directly before the resource string with no separator, e.g. found(48)
     * is "48" followed by that string.
     */
    private String found(int n) {
        return n + host.top().getString(R.string.مورد_یافت_شد);
    }

    @Test
    public void quranResultOpensTheReaderAtItsAye() throws Exception {
        // An empty query gives a prompt on the screen instead of a count, and the prompt's text is
        // checked through host.screen.
        Activity search = open(2);
        View quran = tab(SearchFragmentQuran.class);
        search(quran, "", false);
        assertTrue(host.screen().contains(search.getString(R.string.عبارت_جستجو_را_وارد_فرمایید)));

        // The query matches 48 ayat, and row 1, the second hit, is sura 1 aye 3, shown as (3/1)
        // with the aye number first.
        assertEquals(found(48), search(quran, "الرحمن", false));
        assertTrue(row(quran, 1), row(quran, 1).startsWith(" (3/1) "));
        ListView list = quran.findViewById(R.id.lstSearch);
        list.getAdapter().getView(1, null, list).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // (Host.follow opens the other copy)
        // Pos holds sura then aye in three digits each, 001003, then a colon and the query; the
        // reader opened by follow then records 001003 as the last read position.
        assertEquals("001003:الرحمن", started.getStringExtra("Pos"));
        assertTrue(started.getBooleanExtra("Select", false));
        assertEquals(PageActivity.class, host.follow(3000).getClass());
        assertEquals("001003", G.LastReadSuraye);
    }

    /** The query's Arabic yeh and alef maksura become Persian yeh, keheh becomes Arabic kaf; whole word needs spaces. */
    @Test
    public void quranQueryIsNormalisedAndWholeWordNeedsTheWord() throws Exception {
        open(2);
        View quran = tab(SearchFragmentQuran.class);
        assertEquals(found(34), search(quran, "الرحيم", false)); // U+064A, the Search text has U+06CC
        assertEquals(found(1), search(quran, "مالک", false)); // U+06A9, the Search text has U+0643
        // The same letters without the article match 64 times as a substring but none as a whole
        // word, while the query with the article finds 44 of its 48 as a whole word.
        assertEquals(found(64), search(quran, "رحمن", false));
        assertEquals(search(quran, "رحمن", true), host.top().getString(R.string.یافت_نشد));
        assertEquals(found(44), search(quran, "الرحمن", true));
    }

    @Test
    public void translationAndTafsirTabsSearchTheirTexts() throws Exception {
        // Tab 1 is opened here, yet both the translation and the tafsir fragments are attached, so
        // one activity serves both halves of this test.
        open(1);
        View tarjome = tab(SearchFragmentTarjome.class);
        assertEquals(found(1), search(tarjome, "ايمان", false)); // typed with Arabic yeh, the text has Persian yeh
        assertTrue(row(tarjome, 0), row(tarjome, 0).startsWith(" (3/103) مگر"));
        ListView list = tarjome.findViewById(R.id.lstSearch);
        list.getAdapter().getView(0, null, list).performClick();
        // A translation hit sets TextState to 2 and a tafsir hit sets it to 1; Pos again puts the
        // sura first, 103003, while the row shows (3/103).
        assertEquals(2, G.preferences.getInt("TextState", 0));
        assertEquals("103003:ایمان", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("Pos"));

        View tafsir = tab(SearchFragmentTafsir.class);
        assertEquals(found(1), search(tafsir, "گشاینده", false));
        assertFalse(row(tafsir, 0).contains("/")); // a sura's introduction: no aye number
        list = tafsir.findViewById(R.id.lstSearch);
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals(1, G.preferences.getInt("TextState", 0));
        assertEquals("001001:گشاینده", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("Pos"));
    }

    /** The tab lists only the downloaded tafsirs; the one chosen stays the one searched. */
    @Test
    public void tafsirTabSearchesTheChosenTafsirWhenAnEarlierOneIsMissing() throws Exception {
        // The test deletes TafsirFa and writes TafsirNemune's database from the first entry of the
        // stub server's zip, so the first tafsir is absent and only the second one remains on
        // disk.
        open(2);
        File data = new File(G.WRITABLE_PATH);
        new File(data, "TafsirFa.db3").delete();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(System.getProperty("stubserver.www")
                + "/downloads.example/data/Data/TafsirNemune.zip"))) {
            zip.getNextEntry();
            Files.copy(zip, new File(data, "TafsirNemune.db3").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The choice is set both in the static and in preferences before the tab is rebuilt, so
        // both agree on tafsir 1.
        G.MTafsirID = 1;
        G.preferences.edit().putInt("MTafsirID", 1).commit();
        ((ViewPager) host.top().findViewById(R.id.viewpager)).setCurrentItem(0);
        // Moving the pager and settling lets the tafsir tab show again with the files now present.
        Host.settle(200);
        View tafsir = tab(SearchFragmentTafsir.class);
        // The spinner offers only one entry, at position 0, yet the search must still use tafsir 1
        // and leave MTafsirID at 1 instead of taking the position as the ID.
        assertEquals(1, ((Spinner) tafsir.findViewById(R.id.spinSearchIn)).getCount());
        assertEquals(found(1), search(tafsir, "پایدار", false)); // only in TafsirNemune
        assertEquals(1, G.preferences.getInt("MTafsirID", 0));
    }
}
