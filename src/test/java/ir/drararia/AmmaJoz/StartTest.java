package ir.drararia.AmmaJoz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1: the launcher's splash loads storage, databases and reciters, then hands over to the list. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashHandsOverToTheListWithEverythingLoaded() throws Exception {
        Host.prepare();
        Host host = new Host();
        host.open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        host.follow(8000);
        assertEquals(QuranListActivity.class, host.top().getClass());
        assertEquals(500, G.CurrentReciter.id);
        assertEquals(301, G.CurrentGTranslate.id);
        assertTrue(new File(G.WRITABLE_PATH).isDirectory());
        assertFalse(G.mIsPremium);
    }
}
