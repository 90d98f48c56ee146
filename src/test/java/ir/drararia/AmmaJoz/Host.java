package ir.drararia.AmmaJoz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Environment;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import stubserver.StubServer;

/**
 * The host's part, for the start command (Launch) and the tests: what a device and the outside
 * world give the app under Robolectric. Permissions granted, storage mounted with a size, media
 * sources with a duration, the server stand-in started and the JVM's plain-http URLs pointed at it;
 * activities started, finished and given their results the way the system does.
 */
public final class Host {
    private static int port;
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();

    public static void prepare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4 << 20, 3 << 20, 3 << 20); // 16 GB, 12 GB free
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 10));
        // As a fresh process would: work an earlier test queued on AsyncTask's serial executor ends
        // first (the splash sound waits for breakSplash up to 15 s there).
        G.breakSplash = true;
        CountDownLatch idle = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(idle::countDown);
        idle.await(30, TimeUnit.SECONDS);
        G.breakSplash = false;
        Crouton.cancelAllCroutons();
        if (port == 0) port = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Lets background work and the main looper run for about the given time. */
    public static void settle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    public Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        stack.add(c);
        requestCodes.add(-1);
        return c.get();
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /**
     * Follows what the app did: opens started activities, closes finished ones with their results.
     * Waits up to firstWait ms (real time, for background work) for a change, then until 1 s passes without one.
     */
    public Activity follow(long firstWait) throws ClassNotFoundException {
        long quiet = firstWait, since = System.currentTimeMillis();
        while (System.currentTimeMillis() - since < quiet) {
            settle(100);
            if (step()) {
                since = System.currentTimeMillis();
                quiet = 1000;
            }
        }
        return top();
    }

    private boolean step() throws ClassNotFoundException {
        Activity top = top();
        var started = shadowOf(top).getNextStartedActivityForResult();
        if (started == null) started = nextFromApp();
        else shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the same start, logged twice
        if (started != null && started.intent.getComponent() != null && started.intent.getComponent().getPackageName().equals(top.getPackageName())) {
            requestCodes.set(requestCodes.size() - 1, started.requestCode);
            open(started.intent);
            return true;
        }
        if (top.isFinishing() && stack.size() > 1) {
            var shadow = shadowOf(top);
            stack.remove(stack.size() - 1).pause().stop().destroy();
            requestCodes.remove(requestCodes.size() - 1);
            int code = requestCodes.get(requestCodes.size() - 1);
            if (code >= 0) shadowOf(top()).receiveResult(new Intent(top, top.getClass()), shadow.getResultCode(), shadow.getResultIntent());
            return true;
        }
        return started != null;
    }

    private static org.robolectric.shadows.ShadowActivity.IntentForResult nextFromApp() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return i == null ? null : new org.robolectric.shadows.ShadowActivity.IntentForResult(i, -1, null);
    }

    /** A view by its id name, in the showing dialog first, then in the top activity; "id#n": its n-th clickable view (a word). */
    public View find(String idName) {
        if (idName.contains("#")) {
            List<View> clickable = new ArrayList<>();
            for (View v : views(find(idName.substring(0, idName.indexOf('#'))))) if (v.hasOnClickListeners()) clickable.add(v);
            return clickable.get(Integer.parseInt(idName.substring(idName.indexOf('#') + 1)));
        }
        Activity a = top();
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        if (id == 0) id = a.getResources().getIdentifier(idName, "id", "android");
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.findViewById(id) != null) return d.findViewById(id);
        for (View v : views(a.getWindow().getDecorView())) if (v.getId() == id && seen(v)) return v;
        View v = a.findViewById(id);
        if (v == null) throw new AssertionError("no view @id/" + idName + " on " + a.getClass().getSimpleName());
        return v;
    }

    /** The view and all views inside it, each before its children, as they are drawn. */
    static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    private static boolean seen(View v) {
        return v.isShown() && v.getGlobalVisibleRect(new Rect());
    }

    /** The texts a person sees: the top activity, a showing dialog, the last toast. */
    public List<String> screen() {
        List<String> out = new ArrayList<>();
        collect(top().getWindow().getDecorView(), out);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            out.add("[dialog]");
            collect(d.getWindow().getDecorView(), out);
        }
        if (ShadowToast.getTextOfLatestToast() != null) out.add("[toast] " + ShadowToast.getTextOfLatestToast());
        return out;
    }

    private static void collect(View root, List<String> out) {
        for (View v : views(root)) {
            if (!(v instanceof TextView) || !seen(v)) continue;
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
    }
}
