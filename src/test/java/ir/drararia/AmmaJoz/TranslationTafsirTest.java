package ir.drararia.AmmaJoz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import ir.drararia.AmmaJoz.cls.TafsirText;
import java.io.File;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Translation and tafsir: the panes, TafTarActivity's choice and download, tafsir footnotes. */
@RunWith(RobolectricTestRunner.class)
public class TranslationTafsirTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        host = new Host();
        G.TextState = 2;
        G.ShowTutorial = false;
        G.MTarjomeID = 0;
        G.MTafsirID = 0;
        G.ShowTarjomeTypeID = PageActivity.TRANSLATE_STATE_AYE;
        G.FontNameID = 0; // the text font, not the downloaded page fonts
        G.OsmanTahaView = false;
    }

    /** The reader at an aye, selected, as the juz list and the go-to dialog open it. */
    private PageActivity openAye(String pos) throws Exception {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), PageActivity.class);
        it.putExtra("Pos", pos);
        it.putExtra("Select", true);
        PageActivity a = (PageActivity) host.open(it);
        Host.settle(300);
        return a;
    }

    /** Robolectric records a start both for the activity and for the application; Host would open it twice. */
    private static void dropDuplicateStart() {
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private String detail() {
        return ((TextView) host.find("txtDetail")).getText().toString();
    }

    @Test
    public void panesShowTheSelectedAyatAndAFootnoteTapShowsItsNote() throws Exception {
        openAye("103002");
        assertTrue(detail(), detail().startsWith("كه انسان در زیان است،(2)"));
        assertFalse(detail().contains("سوگند به عصر"));

        host.find("imgTabTafsir").performClick();
        String tafsir = detail();
        // title of the ayat covered, the sura's heading and introduction (range from aye 1), the body
        assertTrue(tafsir, tafsir.startsWith("سوره Al-Asr (آیات 1-3)\nسوره عصر\n"));
        assertTrue(tafsir, tafsir.contains("خدا به زمان سوگند می‌خورد* ") && tafsir.contains(" كه انسان در زیان است، مگر"));
        Spanned text = (Spanned) ((TextView) host.find("txtDetail")).getText();
        ClickableSpan[] notes = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, notes.length);
        assertEquals("* ", text.subSequence(text.getSpanStart(notes[0]), text.getSpanEnd(notes[0])).toString());
        notes[0].onClick(host.find("txtDetail"));
        Host.settle(500);
        assertTrue(host.screen().toString(), host.screen().contains("«عصر» را زمان، روزگار یا پایان روز معنا كرده‌اند."));
    }

    @Test
    public void anAyeWithoutTafsirTextShowsItsHeadings() throws Exception {
        openAye("002255");
        host.find("imgTabTafsir").performClick();
        assertEquals("سوره Al-Baqarah (آیه 255)\nآیه 255\n", detail());
    }

    @Test
    public void tafTarListsMarksDownloadsAndSwitches() throws Exception {
        openAye("103001");
        // translations: the shipped one is present, the other is to be downloaded first
        host.find("imgTabTarjome").performLongClick();
        dropDuplicateStart();
        host.follow(500);
        ListView list = (ListView) host.find("lstTafTar");
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.imgTaftarDownloadRow).getVisibility());
        View download = list.getChildAt(1).findViewById(R.id.imgTaftarDownloadRow);
        assertEquals(View.VISIBLE, download.getVisibility());
        list.performItemClick(list.getChildAt(1), 1, 1);
        Host.settle(200);
        assertTrue(host.screen().toString(), host.screen().contains("ابتدا این ترجمه را دریافت کنید."));

        download.performClick();
        Host.settle(3000);
        assertTrue(new File(G.WRITABLE_PATH, "TarjomeEn.db3").isFile());
        assertFalse(new File(G.WRITABLE_PATH, "TarjomeEn.zip").exists());
        list.performItemClick(list.getChildAt(1), 1, 1);
        host.follow(500);
        assertEquals(PageActivity.class, host.top().getClass());
        assertEquals(1, G.preferences.getInt("MTarjomeID", 0));
        assertEquals(302, G.CurrentGTranslate.id); // the translation's own voice
        assertTrue(detail(), detail().startsWith("By the passing time,(1)"));

        // tafsirs: the shipped one is present before it was ever shown
        host.find("imgTabTafsir").performLongClick();
        dropDuplicateStart();
        host.follow(500);
        list = (ListView) host.find("lstTafTar");
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.imgTaftarDownloadRow).getVisibility());
        list.getChildAt(1).findViewById(R.id.imgTaftarDownloadRow).performClick();
        Host.settle(3000);
        list.performItemClick(list.getChildAt(1), 1, 1);
        host.follow(500);
        assertEquals(1, G.TextState);
        assertTrue(detail(), detail().contains("پیام‌ها: زمان سرمایه است"));
    }

    @Test
    public void tafsirFootnotesKeepTheTextAroundThem() throws Exception {
        openAye("111001");
        TafsirText t = new TafsirText(host.top(), new java.util.ArrayList<>(Arrays.asList("111002")), 0xff0000ff);
        String s = t.text.toString();
        // one row covers 111001-111005: the title names them all, the sura heading comes with aye 1
        assertTrue(s, s.contains("(آیات 1-5)") && s.contains("سوره مسد"));
        // the note at the end of the row: shown as "* ", the text after '$' kept
        assertTrue(s, s.contains("سرانجامشان آتش است* .\n"));
        assertEquals(1, t.footnote.size());
        assertEquals("#«مسد» ریسمانی تابیده از لیف خرماست.$", t.footnote.get(0).value);
        assertEquals("* ", s.substring(t.footnote.get(0).start, t.footnote.get(0).end));
    }
}
