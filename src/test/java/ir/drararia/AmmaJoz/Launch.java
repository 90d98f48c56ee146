/*
 * Runs the app for a person under Robolectric and prints what each screen shows. The outer launch
 * sets the graphics mode first, then runs Screen.launch as its own JUnit request. Screen picks the
 * start activity, adds extras from a system property and opens the activity through Host. It then
 * applies each ';'-separated step of launch.do, calling follow after each one so started and
 * finished activities are tracked. At the end it can draw the top window to a PNG.
 */
package ir.drararia.AmmaJoz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.UserHandle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Starts the app the way a launcher would, for a person, not as a test (see README):
 *   mvn -q test -Dtest=Launch [-Dlaunch.activity=PageActivity -Dlaunch.extras="page=i:601"]
 *       [-Dlaunch.do="tab:0;click:txtBookmark;type:txtSearch=text;item:lstQuran=0[/childId];pick:sipnNavFromSure=1;long:panQuranText#3;back;wait:2"]
 *       [-Dlaunch.do='push:{"title":"t","alert":"text"}']
 * Prints the visible texts of each screen reached and saves target/launch.png where native graphics exist
 * (x86_64: Robolectric's pinned native runtime has no Linux Arm library).
 */
public class Launch {
    /**
     * Native graphics, and with them the screenshot, are used only when os.arch is amd64 or
     * x86_64.
     */
    static final boolean NATIVE = System.getProperty("os.arch").matches("amd64|x86_64");

    @Test
    public void launch() {
        // The property is set before Screen's Robolectric runner starts, which is why Screen runs
        // as a separate request here.
        if (NATIVE) System.setProperty("robolectric.graphicsMode", "NATIVE");
        Result result = new JUnitCore().run(Request.method(Screen.class, "launch"));
        // Fails this run with the first failure's stack trace, so the inner error shows up in the
        // build output.
        if (!result.wasSuccessful()) throw new AssertionError(result.getFailures().get(0).getTrace());
    }

    /**
     * At 360x640 dp and xhdpi (2 px per dp), the window and the saved PNG are 720x1280 px.
     */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Screen {
    @Test
    public void launch() throws Exception {
        Host.prepare();
        Host host = new Host();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        String name = System.getProperty("launch.activity", "");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // With no launch.activity, the launcher activities found by the query are matched against
        // the manifest's activity list, so the first one in manifest order wins.
        if (name.isEmpty()) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
            PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
            List<String> launchers = new ArrayList<>();
            for (ResolveInfo found : pm.queryIntentActivities(intent, 0)) launchers.add(found.activityInfo.name);
            for (ActivityInfo a : pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES).activities) {
                if (launchers.contains(a.name)) {
                    name = a.name; // the first in the manifest
                    break;
                }
            }
        } else if (!name.contains(".")) {
            // A bare class name gets the package prefix: "PageActivity" becomes
            // "<package>.PageActivity".
            name = pkg + "." + name;
        }
        intent.setClassName(pkg, name);
        // Each entry is key=value, and its value prefix picks the type: "page=i:601" puts int 601,
        // l: a long, b: a boolean, and no prefix a string.
        for (String extra : System.getProperty("launch.extras", "").split(";")) {
            if (extra.isEmpty()) continue;
            String key = extra.substring(0, extra.indexOf('=')), value = extra.substring(extra.indexOf('=') + 1);
            if (value.startsWith("i:")) intent.putExtra(key, Integer.parseInt(value.substring(2)));
            else if (value.startsWith("l:")) intent.putExtra(key, Long.parseLong(value.substring(2)));
            else if (value.startsWith("b:")) intent.putExtra(key, Boolean.parseBoolean(value.substring(2)));
            else intent.putExtra(key, value);
        }
        host.open(intent);
        // Up to 8 s for the first screen and whatever it starts, such as a splash handing over to
        // the next activity.
        host.follow(8000);
        print(host, "start");
        for (String step : System.getProperty("launch.do", "").split(";")) {
            if (step.isEmpty()) continue;
            // The verb runs up to the first ':' and the rest is the argument:
            // "type:txtSearch=text" gives "type" and "txtSearch=text", while "back" has an empty
            // argument.
            String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
            String arg = step.substring(verb.length() + (step.contains(":") ? 1 : 0));
            switch (verb) {
                case "click": host.find(arg).performClick(); break;
                case "long": host.find(arg).performLongClick(); break;
                case "type": ((TextView) host.find(arg.substring(0, arg.indexOf('=')))).setText(arg.substring(arg.indexOf('=') + 1)); break;
                case "item": {
                    // "lstQuran=0/childId" asks the adapter for a new row at position 0 and clicks
                    // its child with id childId. Without a child id, the row's own listener is
                    // used if it has one, else the list's item click.
                    AdapterView<?> list = (AdapterView<?>) host.find(arg.substring(0, arg.indexOf('=')));
                    String[] at = arg.substring(arg.indexOf('=') + 1).split("/");
                    int pos = Integer.parseInt(at[0]);
                    View row = list.getAdapter().getView(pos, null, list);
                    if (at.length > 1) row.findViewById(row.getResources().getIdentifier(at[1], "id", pkg)).performClick();
                    else if (row.hasOnClickListeners()) row.performClick();
                    else list.performItemClick(row, pos, list.getAdapter().getItemId(pos));
                    break;
                }
                case "tab": {
                    // The first ViewPager in draw order is switched with no smooth scroll; with no
                    // ViewPager the step does nothing.
                    for (View v : Host.views(host.top().getWindow().getDecorView())) {
                        if (v instanceof ViewPager) {
                            ((ViewPager) v).setCurrentItem(Integer.parseInt(arg), false);
                            break;
                        }
                    }
                    break;
                }
                case "push": { // as the Parse service delivers one, then a tap on its notification
                    Application app = RuntimeEnvironment.getApplication();
                    // The argument is the JSON payload. The loop then polls up to 50 times 100 ms,
                    // about 5 s, for a notification to be posted.
                    app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(pkg).putExtra("com.parse.Data", arg));
                    NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
                    for (int i = 0; i < 50 && shadowOf(nm).getAllNotifications().isEmpty(); i++) Host.settle(100);
                    Notification n = shadowOf(nm).getAllNotifications().get(0);
                    System.out.println("[notification] " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
                    List<Intent> started = new ArrayList<>();
                    // The receiver is called directly with the notification's saved intent; the
                    // wrapper records the activities it would start, and the last one, the top of
                    // that stack, is opened.
                    new PushBroadcastReceiver().onReceive(new ContextWrapper(app) {
                        @Override
                        public int startActivitiesAsUser(Intent[] intents, Bundle options, UserHandle user) {
                            started.addAll(Arrays.asList(intents)); // what TaskStackBuilder starts
                            return 0;
                        }
                    }, shadowOf(n.contentIntent).getSavedIntent());
                    host.open(started.get(started.size() - 1));
                    break;
                }
                case "back": { // the key pressed and let go, as the system delivers it to the activity
                    Activity top = host.top();
                    // A down event and then an up event, because key handling can act on either
                    // one.
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    break;
                }
                case "pick": // a spinner's entry, selected as a touch on it in the drop-down does
                    ((AdapterView<?>) host.find(arg.substring(0, arg.indexOf('=')))).setSelection(Integer.parseInt(arg.substring(arg.indexOf('=') + 1)));
                    break;
                // Seconds may be fractional: "wait:0.5" settles for 500 ms.
                case "wait": Host.settle((long) (Double.parseDouble(arg) * 1000)); break;
                default: throw new IllegalArgumentException("unknown step " + step);
            }
            // Every step gets 1.5 s for activities it starts or finishes before the screen is
            // printed.
            host.follow(1500);
            print(host, step);
        }
        Activity top = host.top();
        // The folder comes from the app.out property, "target" by default.
        File png = new File(System.getProperty("app.out", "target"), "launch.png");
        if (NATIVE) {
            View decor = top.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("(screenshot: " + png.getAbsolutePath() + ")");
        }
    }

    }

    /**
     * Prints the step and the top activity's class name, then each visible text indented, with
     * every line of a multi-line text indented too.
     */
    private static void print(Host host, String step) {
        System.out.println("== " + step + " -> " + host.top().getClass().getSimpleName());
        for (String text : host.screen()) System.out.println("  " + text.replace("\n", "\n  "));
    }
}
