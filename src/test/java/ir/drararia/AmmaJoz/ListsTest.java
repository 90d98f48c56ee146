/*
 * Exercises QuranListActivity's two list tabs and its bookmark, last-read and go-to actions,
 * judging each by the PageActivity intent it starts. Each test begins with G.preferences cleared
 * and a fresh list whose startup intents have been discarded. The go-to path is driven by hand:
 * goTo captures the for-result intent with request code 5001 and builds NavigationActivity from
 * it. ok then taps OK and, only if that screen is finishing, hands its result back to the list
 * with receiveResult, so the reader is started by the list and not by the go-to screen.
 */
package ir.drararia.AmmaJoz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import ir.drararia.AmmaJoz.cls.Navigation;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The sura list, the juz/hizb list, bookmark, last read and go-to through NavigationActivity. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * Reopened before every test, though tabs are reached through the static
     * QuranListActivity.viewPager rather than through this reference.
     */
    private QuranListActivity list;

    @Before
    public void openList() throws Exception {
        Host.prepare();
        G.preferences.edit().clear().commit();
        list = (QuranListActivity) new Host().open(new Intent(RuntimeEnvironment.getApplication(), QuranListActivity.class));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private View tab(int i) {
        QuranListActivity.viewPager.setCurrentItem(i);
        // The settle comes before getView, which is null until the selected page's fragment has a
        // view.
        Host.settle(100);
        return ((androidx.fragment.app.FragmentPagerAdapter) QuranListActivity.viewPager.getAdapter()).getItem(i).getView();
    }

    private static Intent started() {
        // Returns the next started activity or null and clears the queue, so consecutive calls see
        // only new starts.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return i;
    }

    private static void assertReader(Intent i, String pos, boolean select) {
        assertEquals(PageActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(pos, i.getStringExtra("Pos"));
        // The default is the opposite of select, so a missing Select extra fails in either case.
        assertEquals(select, i.getBooleanExtra("Select", !select));
    }

    private static void tapRow(ListView lv, int pos, int idOrZero) {
        // Gets a fresh row from the adapter rather than a laid-out child, then clicks either the
        // row itself (idOrZero 0) or its child with that id.
        View row = lv.getAdapter().getView(pos, null, lv);
        (idOrZero == 0 ? row : row.findViewById(idOrZero)).performClick();
    }

    @Test
    public void suraListFiltersByNameAndOpensTheSura() {
        View page = tab(0);
        ListView lv = page.findViewById(R.id.lstQuran);
        // All 114 suras are listed before any filter is typed.
        assertEquals(114, lv.getAdapter().getCount());
        ((EditText) page.findViewById(R.id.tab_inputSearch)).setText("NAS");
        Host.settle(100);
        ListAdapter a = lv.getAdapter();
        // "NAS" leaves two rows, and row 1 opens sura 114 at its first aye without Select.
        assertEquals(2, a.getCount());
        tapRow(lv, 1, 0);
        assertReader(started(), "114001", false);

        ((EditText) page.findViewById(R.id.tab_inputSearch)).setText("xyz");
        Host.settle(100);
        // An unmatched filter empties the list, and clearing the text brings back all 114 rows.
        assertEquals(0, lv.getAdapter().getCount());
        ((EditText) page.findViewById(R.id.tab_inputSearch)).setText("");
        Host.settle(100);
        assertEquals(114, lv.getAdapter().getCount());
    }

    @Test
    public void juzListOpensJuzAndQuarterAndFiltersByNumber() {
        View page = tab(1);
        ListView lv = page.findViewById(R.id.lstQuran);
        // The list holds 90 rows; tapping one opens the reader with Select true at the first aye
        // of a quarter.
        assertEquals(90, lv.getAdapter().getCount());
        tapRow(lv, 0, 0); // juz 1 -> quarter 1
        assertReader(started(), "001001", true);
        // With the formula below, hizb 60's fourth quarter is (60-1)*4+4 = 240, the last quarter,
        // which begins at 100009.
        tapRow(lv, 89, R.id.q4); // hizb 60, last quarter -> quarter 240
        assertReader(started(), "100009", true);

        ((EditText) page.findViewById(R.id.tab_inputSearch)).setText("60");
        Host.settle(100);
        // The filter "60" leaves one row, and its q4 must still open quarter 240, so filtering
        // keeps each row's own numbering.
        assertEquals(1, lv.getAdapter().getCount());
        tapRow(lv, 0, R.id.q4);
        assertReader(started(), "100009", true);
        // quarter numbers: juz N starts at (N-1)*8+1, hizb h's quarter q is (h-1)*4+q
        assertNull(Navigation.setHizb(241));
        assertEquals("001001", Navigation.setHizb(1).suraye);
    }

    @Test
    public void bookmarkAndLastReadOpenTheReaderOrSayThereIsNone() {
        list.findViewById(R.id.txtBookmark).performClick();
        // With cleared preferences both actions show a dialog with their message and start no
        // activity.
        assertDialog(R.string.نشانه_ثبت_نشده);
        list.findViewById(R.id.txtLastRead).performClick();
        assertDialog(R.string.عدم_وجود_آخرین_مطالعه);
        assertNull(started());

        // BookmarkPage holds a page number, and page 602 opens at 106001 without Select, while
        // last read opens its stored aye with Select true.
        G.preferences.edit().putInt("BookmarkPage", 602).putString("LastReadSuraye", "113003").commit();
        list.findViewById(R.id.txtBookmark).performClick();
        assertReader(started(), "106001", false);
        list.findViewById(R.id.txtLastRead).performClick();
        assertReader(started(), "113003", true);
    }

    private void assertDialog(int text) {
        // Checks that the newest dialog shows the given string among its texts, then dismisses it
        // so the next call meets a new dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(screenOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(list.getString(text)));
        ShadowDialog.getLatestDialog().dismiss();
    }

    private static String screenOf(View v) {
        StringBuilder b = new StringBuilder();
        // Joins the text of every TextView under v, one per line; Button extends TextView, so
        // button labels are included too.
        for (View t : Host.views(v)) if (t instanceof android.widget.TextView) b.append(((android.widget.TextView) t).getText()).append('\n');
        return b.toString();
    }

    /** Opens the go-to screen from "pages" and returns it, started with the extra the list sets. */
    private NavigationActivity goTo() {
        list.findViewById(R.id.txtPages).performClick();
        // The list must start the go-to screen for result with request code 5001.
        ShadowActivity.IntentForResult r = shadowOf(list).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertEquals(5001, r.requestCode);
        // Built from the captured intent so it receives the extras the list set, such as the
        // last-read position the sura spinner is preset from.
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class, r.intent).setup().get();
        Host.settle(100);
        return nav;
    }

    /** Taps OK; when the screen closes, hands its result to the list and returns what the list starts. */
    private Intent ok(NavigationActivity nav) {
        nav.findViewById(R.id.btnOK).performClick();
        // When input is refused the screen stays open, nothing is handed back, and null is
        // returned.
        if (!nav.isFinishing()) return null;
        ShadowActivity s = shadowOf(nav);
        // Passes the result code and data the screen set before finishing to the list, which then
        // starts the reader itself.
        shadowOf(list).receiveResult(new Intent(list, NavigationActivity.class), s.getResultCode(), s.getResultIntent());
        return started();
    }

    @Test
    public void goToByPageJuzAndSuraAyeOpensTheReaderThere() {
        G.preferences.edit().putString("LastReadSuraye", "113003").commit();
        NavigationActivity nav = goTo();
        // Last read 113003 presets the spinner to position 112, the zero-based index of sura 113.
        assertEquals(112, ((Spinner) nav.findViewById(R.id.sipnNavFromSure)).getSelectedItemPosition());
        ((EditText) nav.findViewById(R.id.edtNavFromPage)).setText("602");
        // Page 602 reaches the same aye as the bookmark on page 602, but here with Select true.
        assertReader(ok(nav), "106001", true);

        nav = goTo();
        ((EditText) nav.findViewById(R.id.edtNavFromJuz)).setText("30");
        // Juz 30 begins at 078001.
        assertReader(ok(nav), "078001", true);

        nav = goTo();
        ((Spinner) nav.findViewById(R.id.sipnNavFromSure)).setSelection(113);
        Host.settle(100);
        ((EditText) nav.findViewById(R.id.edtNavFromAye)).setText("4");
        assertReader(ok(nav), "114004", true);
    }

    @Test
    public void goToRefusesWhatDoesNotExistAndStaysOpen() {
        NavigationActivity nav = goTo();
        // Each row holds a field id, an out-of-range value and the expected message: page 605, juz
        // 31, and aye 8 of sura 1, which has 7.
        int[][] cases = {{R.id.edtNavFromPage, 605, R.string.صفحه_نامعتبر}, {R.id.edtNavFromJuz, 31, R.string.جز_نامعتبر}, {R.id.edtNavFromAye, 8, R.string.آیه_نامعتبر}};
        for (int[] c : cases) {
            EditText e = nav.findViewById(c[0]);
            e.setText(String.valueOf(c[1]));
            assertNull(ok(nav));
            // A refused field is emptied as well as reported.
            assertEquals("", e.getText().toString());
            Host.settle(100);
            assertTrue(screenOf(nav.findViewById(R.id.panNav)).contains(nav.getString(c[2])));
            // Removes the shown Crouton so the next case's message is looked for on a clean panel.
            de.keyboardsurfer.android.widget.crouton.Crouton.clearCroutonsForActivity(nav);
        }
        assertFalse(nav.isFinishing());
        // then a valid choice still goes through
        ((EditText) nav.findViewById(R.id.edtNavFromAye)).setText("7");
        assertReader(ok(nav), "001007", true);
    }

    @Test
    public void choosingAnotherSuraRestartsAtItsFirstAye() {
        G.preferences.edit().putString("LastReadSuraye", "001001").commit();
        NavigationActivity nav = goTo();
        EditText aye = nav.findViewById(R.id.edtNavFromAye);
        aye.setText("5");
        // Calls the field's focus-loss listener directly to run what the screen does when the aye
        // field is left.
        aye.getOnFocusChangeListener().onFocusChange(aye, false);
        Host.settle(100);
        ((Spinner) nav.findViewById(R.id.sipnNavFromSure)).setSelection(111); // sura 112 has 4 ayat
        Host.settle(100);
        // Picking another sura must reset the aye to 1; the typed 5 is not carried into sura 112.
        assertReader(ok(nav), "112001", true);
    }
}
