/*
 * Checks under Robolectric that each settings tab writes its choice to preferences and that the
 * rest of the app reads it back. Tests reach SettingActivity either from the reader's button or
 * directly with SettingActiveTab preset, look up a tab's fragment view by class, then work its
 * spinners, seek bar, check boxes and dialogs. They assert on preferences, on G's fields after
 * G.loadPrefrences, and on the views. Activities started for a result are recorded twice, so
 * follow drops one record before Host.follow opens the next screen. Static fields are snapshotted
 * into kept when each test instance is built and restored by putBack afterwards.
 */
package ir.drararia.AmmaJoz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.larswerkman.holocolorpicker.ColorPicker;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipInputStream;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The settings tabs save each choice, and the app reads it back. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Set by the first open of each test; tab, back, follow and the tests all use its current top
     * activity.
     */
    private Host host;
    /** G's statics these tests change (Robolectric keeps them for the next test class): put back afterwards. */
    private final Object[] kept = {G.FontNameID, G.TextColor, G.MTarjomeID, G.PlayModeID, G.Repeat, G.PlaySplash,
            G.ShowReciterImage, G.isFullscreen, G.keepScreenOn, G.PlayFlip, G.saveToGallery, G.vibrateTouch, G.LanguageID, G.OsmanTahaView};

    /**
     * JUnit builds a new instance per test, so kept holds the values from just before this test,
     * and these are what get written back here.
     */
    @After
    public void putBack() {
        // Each index must match the field's place in kept; a shifted index restores a value into
        // the wrong field or fails the cast.
        G.FontNameID = (int) kept[0];
        G.TextColor = (int) kept[1];
        G.MTarjomeID = (int) kept[2];
        G.PlayModeID = (int) kept[3];
        G.Repeat = (int) kept[4];
        G.PlaySplash = (Boolean) kept[5];
        G.ShowReciterImage = (Boolean) kept[6];
        G.isFullscreen = (boolean) kept[7];
        G.keepScreenOn = (boolean) kept[8];
        G.PlayFlip = (Boolean) kept[9];
        G.saveToGallery = (Boolean) kept[10];
        G.vibrateTouch = (Boolean) kept[11];
        G.LanguageID = (int) kept[12];
        G.OsmanTahaView = (boolean) kept[13];
    }

    /**
     * Finds the attached fragment of that class on the top activity and fails the test instead of
     * returning null.
     */
    private View tab(Class<? extends Fragment> type) {
        for (Fragment f : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Settles after the selection so its effects, such as the saved preference the tests read
     * next, are in place before any assertion.
     */
    private static void pick(View tab, int spinnerId, int position) {
        ((Spinner) tab.findViewById(spinnerId)).setSelection(position);
        Host.settle(100);
    }

    /** Back as in touch mode, where no view holds the focus (here the focused TabLayout would take the key). */
    private void back() throws Exception {
        Activity a = host.top();
        // The events are dispatched to the activity as their own callback, with both halves of the
        // press sent as a real key would be; follow then lets the finish take effect so the screen
        // below becomes the top.
        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK).dispatch(a, null, a);
        new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK).dispatch(a, null, a);
        host.follow(1000);
    }

    /** Host.follow, after dropping the app-level copy of an activity started for a result (Host would open it twice). */
    private Activity follow() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return host.follow(1000);
    }

    /** Whether some text under the view is drawn (in part) in the colour. */
    private static boolean shows(View root, int color) {
        // A match counts in two ways: a non-empty TextView whose own colour equals it, or a
        // ForegroundColorSpan with that colour in Spanned text, which catches text coloured by
        // spans while the view keeps another colour.
        for (View v : Host.views(root)) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0 && ((TextView) v).getCurrentTextColor() == color) return true;
            if (v instanceof TextView && ((TextView) v).getText() instanceof Spanned) {
                Spanned s = (Spanned) ((TextView) v).getText();
                for (ForegroundColorSpan span : s.getSpans(0, s.length(), ForegroundColorSpan.class)) {
                    if (span.getForegroundColor() == color) return true;
                }
            }
        }
        return false;
    }

    @Test
    public void textSettingsReachTheReader() throws Exception {
        // The reader is opened at sura 1 aye 1 and settings are reached through its btnBR button,
        // so the reader stays underneath and can be checked after back.
        Host.prepare();
        host = new Host();
        Activity page = host.open(new Intent(RuntimeEnvironment.getApplication(), PageActivity.class)
                .putExtra("Pos", "001001").putExtra("Select", false));
        host.find("btnBR").performClick();
        assertEquals(SettingActivity.class, follow().getClass());
        View text = tab(SettingFragmentText.class);

        pick(text, R.id.spinFontName, 5);
        assertEquals(5, G.preferences.getInt("FontNameID", 0));
        ((SeekBar) text.findViewById(R.id.seekBarfont)).setProgress(20);
        assertEquals(30f, ((TextView) text.findViewById(R.id.txtArabiSample)).getTextSize()
                / text.getResources().getDisplayMetrics().scaledDensity, 0.01f);

        // The picker dialog's views are found through host; the saved colour is compared with what
        // the picker reports, not with the rgb value passed in, so the check does not depend on
        // how the picker stores the colour.
        text.findViewById(R.id.btnSetTextColor).performClick();
        ColorPicker picker = (ColorPicker) host.find("picker");
        picker.setColor(Color.rgb(0, 0, 200));
        int chosen = picker.getColor();
        host.find("btnOk").performClick();
        assertEquals(chosen, G.preferences.getInt("TextColor", 0));
        assertEquals(chosen, ((TextView) text.findViewById(R.id.txtArabiSample)).getCurrentTextColor());

        back();
        assertEquals(PageActivity.class, host.top().getClass());
        assertEquals(5, G.FontNameID);
        // fontSize keeps the seek bar's raw 20, while the sample above was drawn at 30 sp, so the
        // stored progress is not itself the size in sp.
        assertEquals(20, G.fontSize);
        assertTrue(shows(page.findViewById(R.id.panQuranText), chosen));
    }

    /**
     * Presets the tab before the activity starts so it opens there; the tests pass 0 for the other
     * settings, 1 for text and 2 for audio.
     */
    private View openTab(int tab, Class<? extends Fragment> type) throws Exception {
        Host.prepare();
        host = new Host();
        G.preferences.edit().putInt("SettingActiveTab", tab).commit();
        host.open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        return tab(type);
    }

    /** The Taha page font fetches only the pages missing on the card; a translation is chosen through TafTarActivity. */
    @Test
    public void pageFontsDownloadAndTranslationChoice() throws Exception {
        View text = openTab(1, SettingFragmentText.class);
        // Font position 10 is the one that shows the Taha page options.
        pick(text, R.id.spinFontName, 10);
        assertEquals(View.VISIBLE, text.findViewById(R.id.pOsmanTahaSetting).getVisibility());
        File pages = new File(G.DEFAULT_PATH + "/SmartQuran/Page");
        pages.mkdirs();
        // Pages P1 to P600 are created empty beforehand; after the download P604 has the served
        // file's length while P600 still has length 0, which shows that existing pages are skipped
        // and only missing ones are fetched.
        for (int n = 1; n <= 600; n++) assertTrue(new File(pages, "P" + n + ".OPG").createNewFile());
        text.findViewById(R.id.imgOsmanTahaDownload).performClick();
        // Polls at most 100 times at 200 ms, about 20 s, for the success message; the next
        // assertion prints the screen if it never appeared.
        for (int i = 0; i < 100 && !host.screen().contains(host.top().getString(R.string.دانلود_موفق)); i++) Host.settle(200);
        assertTrue(host.screen().toString(), host.screen().contains(host.top().getString(R.string.دانلود_موفق)));
        File served = new File(System.getProperty("stubserver.www"), "www.data-host.example/data/Page/P604.OPG");
        assertEquals(served.length(), new File(pages, "P604.OPG").length());
        assertEquals(0, new File(pages, "P600.OPG").length());

        // The test writes TarjomeEn's database from the first entry of the stub server's zip, so
        // the second translation is present and can be chosen without a download.
        File data = new File(G.WRITABLE_PATH);
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(System.getProperty("stubserver.www")
                + "/downloads.example/data/Data/TarjomeEn.zip"))) {
            zip.getNextEntry();
            Files.copy(zip, new File(data, "TarjomeEn.db3").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        text.findViewById(R.id.imgDownloadBatchMTarjome).performClick();
        Activity taftar = follow();
        assertEquals(TafTarActivity.class, taftar.getClass());
        ListView list = taftar.findViewById(R.id.lstTafTar);
        // Clicking row 1 returns to settings, where both the spinner position and the saved
        // MTarjomeID become 1.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(SettingActivity.class, host.follow(1000).getClass());
        assertEquals(1, ((Spinner) text.findViewById(R.id.spinMTarjome)).getSelectedItemPosition());
        assertEquals(1, G.preferences.getInt("MTarjomeID", 0));
    }

    /** Cancel, then leaving before the download's next progress (a slow network): its callbacks run with the page gone. */
    @Test
    public void leavingAfterCancellingThePageDownloadIsNoCrash() throws Exception {
        // Uncaught exceptions from any thread are collected instead of ending the run, so a crash
        // in a background callback shows up in the final assertion.
        List<Throwable> crashes = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e)); // on a device the app ends
        View text = openTab(1, SettingFragmentText.class);
        pick(text, R.id.spinFontName, 10);
        text.findViewById(R.id.imgOsmanTahaDownload).performClick();
        Host.settle(200);
        ProgressDialog d = (ProgressDialog) ShadowDialog.getLatestDialog();
        synchronized (d.findViewById(android.R.id.progress)) { // the download waits at its next progress
            // The sleep gives the download time to reach its progress update; while this thread
            // holds the lock, the test cancels and then destroys the activity at the bottom of the
            // stack, so the download continues only with the page gone.
            Thread.sleep(100);
            d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            Host.settle(100);
            host.stack.get(0).pause().stop().destroy();
        }
        Host.settle(500);
        // The default handler is put back before asserting, so later tests get the usual handling
        // of uncaught exceptions.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // An empty list means no thread crashed after the page was gone.
        assertEquals(List.of(), crashes);
    }

    @Test
    public void otherSettingsAreSavedAndReadBack() throws Exception {
        // Known starting values make each click below flip a setting to a known result, e.g.
        // PlaySplash goes from true to false and ShowReciterImage goes from false to true.
        G.preferences.edit().putBoolean("PlaySplash", true).putBoolean("ShowReciterImage", false).putBoolean("Fullscreen", false)
                .putBoolean("ScreenOn", false).putBoolean("PlayFlip", true).putBoolean("saveToGallery", false)
                .putBoolean("VibrateTouch", false).putInt("LanguageID", 0).commit();
        View other = openTab(0, SettingFragmentOther.class);
        // While saveToGallery is false, .nomedia exists in the current reciter's folder; ticking
        // that box removes the file but keeps the folder.
        File nomedia = new File(G.DEFAULT_PATH + "/SmartQuran/" + G.CurrentReciter.folder, ".nomedia");
        assertTrue(nomedia.exists());
        for (int id : new int[] {R.id.chkPlaySplash, R.id.chkShowReciterImage, R.id.chkScreenOn, R.id.chkPlayFlip,
                R.id.chkSaveToGallery, R.id.chkVibrateTouch}) {
            other.findViewById(id).performClick();
        }
        assertFalse(nomedia.exists());
        // Fullscreen is clicked on its own because it raises the restart message; cancelling
        // defers that, and choosing language 1 raises the message again, where OK relaunches the
        // app.
        other.findViewById(R.id.chkFullscreen).performClick();
        Host.settle(100);
        String restart = host.top().getString(R.string.پیام_تغییر_زبان_برنامه);
        assertTrue(host.screen().contains(restart));
        ShadowDialog.getLatestDialog().cancel(); // later
        pick(other, R.id.spinLanguage, 1);
        assertTrue(host.screen().contains(restart));
        host.find("btnOK").performClick();
        Intent relaunch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(relaunch.hasCategory(Intent.CATEGORY_LAUNCHER)); // the app starts again
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // After reloading, the list reads: splash off, reciter image on, fullscreen on, screen on,
        // flip off, gallery on, vibration on, the reciter folder still a directory, and language
        // 1.
        G.loadPrefrences(host.top());
        assertEquals(Arrays.asList(false, true, true, true, false, true, true, true, 1),
                Arrays.asList(G.PlaySplash, G.ShowReciterImage, G.isFullscreen, G.keepScreenOn, G.PlayFlip, G.saveToGallery,
                        G.vibrateTouch, nomedia.getParentFile().isDirectory(), G.LanguageID));
        // A fresh SettingActivity must show the saved states; the loop keeps the last
        // SettingFragmentOther it finds.
        host.open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        View again = null;
        for (Fragment f : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingFragmentOther) again = f.getView();
        }
        assertTrue(((CheckBox) again.findViewById(R.id.chkVibrateTouch)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.chkPlaySplash)).isChecked());
        assertEquals(1, ((Spinner) again.findViewById(R.id.spinLanguage)).getSelectedItemPosition());
    }

    /** The audio tab, joined to the pager, and SettingActivity's result 101 after RecitationActivity. */
    @Test
    public void audioSettingsChooseReciterVoiceModeAndRepeat() throws Exception {
        // Preferences start at reciter 500 and voice translation 301; choosing voice translation
        // position 1 makes the current one 302.
        G.preferences.edit().putInt("ReciterID", 500).putInt("GoTarjomeID", 301).putInt("PlayModeID", 0)
                .putInt("Repeat", 1).putInt("MTarjomeID", 0).commit();
        View audio = openTab(2, SettingFragmentAudio.class);
        // Play mode position 2 is the one that shows the pTarjome panel.
        pick(audio, R.id.spinPlayMode, 2);
        assertEquals(View.VISIBLE, audio.findViewById(R.id.pTarjome).getVisibility());
        // Position 2 is read back below as Repeat 3.
        pick(audio, R.id.spinRepeat, 2);
        pick(audio, R.id.spinGTarjome, 1);
        assertEquals(302, G.CurrentGTranslate.id);
        // its text translation (TarjomeEn) is not on the card: the text tab asks for the download and keeps TarjomeFa
        assertTrue(host.screen().contains(host.top().getString(R.string.آیا_دانلود_شود)));
        // The download question is dismissed, so MTarjomeID stays 0 while the voice translation is
        // 302.
        ShadowDialog.getLatestDialog().dismiss();

        // RecitationActivity is opened for a result; clicking row 1 returns to settings, where the
        // spinner shows Reciter Two and preferences read back reciter 501.
        audio.findViewById(R.id.imgReciter).performClick();
        Activity recitation = follow();
        assertEquals(RecitationActivity.class, recitation.getClass());
        ListView list = recitation.findViewById(R.id.lstvuRecitation);
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals(SettingActivity.class, host.follow(1000).getClass());
        assertEquals("Reciter Two", ((Spinner) audio.findViewById(R.id.spinReciter)).getSelectedItem());

        G.loadPrefrences(host.top());
        assertEquals(Arrays.asList(501, 302, 0, 2, 3), Arrays.asList(G.CurrentReciter.id, G.CurrentGTranslate.id,
                G.MTarjomeID, G.PlayModeID, G.Repeat));
    }
}
