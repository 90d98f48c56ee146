/*
 * Runs SplashActivity under Robolectric and follows it to QuranListActivity. The first test turns
 * on the splash sound, waits until it plays, and then checks what the splash loaded: reciter 500,
 * voice translation 301, the writable data directory and no premium flag. The other two tests deny
 * storage and phone-state permissions and call onRequestPermissionsResult by hand. A refusal or an
 * empty, cancelled result leaves the splash on screen with its permission message, while a full
 * grant in a fresh Host reaches the list.
 */
package ir.drararia.AmmaJoz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import java.util.Arrays;
import org.robolectric.shadows.ShadowActivity;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher's splash loads storage, databases and reciters, then hands over to the list. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashHandsOverToTheListWithEverythingLoaded() throws Exception {
        Host.prepare();
        Host host = new Host();
        G.preferences.edit().putBoolean("PlaySplash", true).commit();
        host.open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // the splash sound (its task waits for an earlier splash's on the serial AsyncTask executor)
        for (int t = 0; t < 160 && (G.mp == null || !G.mp.isPlaying()); t++) Host.settle(100);
        assertTrue(G.mp.isPlaying());
        // After the sound starts, the splash is followed for up to 8 s until the list is on top.
        host.follow(8000);
        assertEquals(QuranListActivity.class, host.top().getClass());
        assertEquals(500, G.CurrentReciter.id);
        assertEquals(301, G.CurrentGTranslate.id);
        assertTrue(new File(G.WRITABLE_PATH).isDirectory());
        assertFalse(G.mIsPremium);
    }

    @Test
    public void splashAsksForItsPermissionsAndStopsWhenRefused() throws Exception {
        Host.prepare();
        G.preferences.edit().putBoolean("PlaySplash", false).commit();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Host host = new Host();
        Activity splash = host.open(new Intent(app, SplashActivity.class));
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE), Arrays.asList(asked.requestedPermissions));

        // Refusing only WRITE_EXTERNAL_STORAGE is enough to keep the splash, even though the
        // phone-state permission is granted.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        host.follow(2500);
        assertEquals(SplashActivity.class, host.top().getClass());
        assertTrue(host.screen().contains(splash.getString(R.string.تایید_دسترسی)));

        // A second Host opens a new splash and grants both permissions with request code 1; the
        // recorded starts are cleared so that following does not pick up ones left by the first
        // host.
        Host granted = new Host();
        granted.open(new Intent(app, SplashActivity.class)).onRequestPermissionsResult(1, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(app).clearNextStartedActivities();
        granted.follow(6000);
        assertEquals(QuranListActivity.class, granted.top().getClass());
    }

    @Test
    public void anInterruptedPermissionRequestShowsItsMessage() throws Exception {
        Host.prepare();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Host host = new Host();
        Activity splash = host.open(new Intent(app, SplashActivity.class));
        splash.onRequestPermissionsResult(1, new String[0], new int[0]); // cancelled: both arrays empty
        // Settling lets the message appear before the screen is read.
        Host.settle(100);
        assertTrue(host.screen().contains(splash.getString(R.string.تایید_دسترسی)));
    }
}
