/*
 * Sends Parse push broadcasts to the app and checks the notification posted for each and the page
 * it opens. The payload is JSON in the com.parse.Data extra, with title, alert and, in two tests,
 * image; title and alert become the notification's title and text and, after the tap, texts on
 * PushActivity. Notifications are posted after a delay, so the tests poll NotificationManager for
 * up to about 5 s. The tap is replayed by calling PushBroadcastReceiver.onReceive with the
 * notification's saved OPEN intent and a ContextWrapper that records startActivitiesAsUser.
 */
package ir.drararia.AmmaJoz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.UserHandle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A Parse push is posted as a notification; opening it shows PushActivity with the push's texts. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Test
    public void pushIsNotifiedAndOpensItsPage() throws Exception {
        // This class has no @Before, so each test calls Host.prepare itself.
        Host.prepare();
        Host host = new Host();
        Application app = RuntimeEnvironment.getApplication();
        // as the Parse push service delivers it: a broadcast to the app's receiver, the payload in com.parse.Data
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("com.parse.Data", "{\"title\":\"پیام تازه\",\"alert\":\"درس تازه آماده است: http://quran-help.example/\","
                        + "\"image\":\"http://downloads.example/push/news.png\"}"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Up to 50 settles of 100 ms each, until something is posted.
        for (int i = 0; i < 50 && shadowOf(nm).getAllNotifications().isEmpty(); i++) Host.settle(100);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        // Exactly one notification for one push.
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        Bundle extras = n.extras;
        assertEquals("پیام تازه", extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("درس تازه آماده است: http://quran-help.example/", extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The large icon is loaded back into a bitmap so its size can be compared with the served
        // image.
        Bitmap image = ((BitmapDrawable) n.getLargeIcon().loadDrawable(app)).getBitmap();
        assertEquals(48, image.getWidth()); // the push's image, as served

        // A tap on the notification: the system sends its broadcast to the receiver, which starts the page
        // through TaskStackBuilder (Robolectric records no startActivitiesAsUser, so the context given records it).
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        // The notification's PendingIntent wraps an OPEN broadcast, not an activity intent.
        assertEquals("com.parse.push.intent.OPEN", open.getAction());
        final List<Intent> started = new ArrayList<>();
        // Records the intents that TaskStackBuilder passes to startActivitiesAsUser; returning 0
        // reports a successful start.
        Context system = new ContextWrapper(app) {
            public int startActivitiesAsUser(Intent[] intents, Bundle options, UserHandle user) {
                started.addAll(Arrays.asList(intents));
                return 0;
            }
        };
        new PushBroadcastReceiver().onReceive(system, open);
        // The last intent of the stack is the page itself; any before it sit beneath it as
        // parents.
        Intent page = started.get(started.size() - 1);
        assertEquals(PushActivity.class.getName(), page.getComponent().getClassName());
        // Opening the recorded intent must show the push's title and text.
        host.open(page);
        assertTrue(host.screen().toString(), host.screen().contains("پیام تازه"));
        assertTrue(host.screen().contains("درس تازه آماده است: http://quran-help.example/"));
    }

    /**
     * Waits as the first test does, then requires exactly one posted notification and returns it.
     */
    private static Notification notified() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 50 && shadowOf(nm).getAllNotifications().isEmpty(); i++) Host.settle(100);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        return shadowOf(nm).getAllNotifications().get(0);
    }

    @Test
    public void aPushWhoseImageCannotBeLoadedIsNotifiedWithoutIt() throws Exception {
        Host.prepare();
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("com.parse.Data", "{\"title\":\"پیام\",\"alert\":\"متن\",\"image\":\"http://downloads.example/push/gone.png\"}"));
        // An image that cannot be loaded must not stop the notification; its text is still posted.
        assertEquals("متن", notified().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aPushIsNotifiedAfterItsReceiverIsDiscarded() throws Exception {
        Host.prepare();
        PushBroadcastReceiver receiver = new PushBroadcastReceiver(); // the system's, dropped once onReceive returns
        // Sets a PendingResult as a delivered broadcast would have one, so the receiver runs as it
        // does under the system.
        receiver.setPendingResult(new BroadcastReceiver.PendingResult(0, null, null, BroadcastReceiver.PendingResult.TYPE_UNREGISTERED, false, false, null, 0, 0));
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("com.parse.push.intent.RECEIVE").putExtra("com.parse.Data", "{\"title\":\"پیام\",\"alert\":\"متن\"}"));
        receiver = null;
        // Drops the only reference and requests a collection, so posting must not depend on the
        // receiver object staying reachable.
        System.gc(); // while the image loads
        assertEquals("پیام", notified().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
