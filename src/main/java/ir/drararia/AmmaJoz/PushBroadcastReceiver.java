/*
 * Replaces Parse's default notification with its own. onPushReceive stores the intent and context
 * and opens the async result, then loads either the payload's "image" URL or the launcher icon
 * into the shared target. The target builds and posts the notification whether the bitmap arrives
 * or fails. Tapping the notification broadcasts ACTION_PUSH_OPEN back to this package, and
 * onPushOpen then opens the payload's "uri", or PushActivity when there is none. The fields must
 * be set before the load starts, because the callback reads them.
 */
package ir.drararia.AmmaJoz;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.parse.ParseAnalytics;
import com.parse.ParsePushBroadcastReceiver;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Posts its own notification. The image is loaded with Picasso, and the notification is built in
 * the bitmap callback. The context and intent of the latest push are kept in fields because that
 * callback has no parameters for them. Picasso holds its target weakly, so the targets still
 * loading are held in loading, and the broadcast is kept open (goAsync) until the notification is
 * posted.
 */
public class PushBroadcastReceiver extends ParsePushBroadcastReceiver {
    private final String TAG = "PUSH_NOTIF";
    public Intent _intent;
    public Context _context;
    private PendingResult pending;
    /**
     * The set is static, so the target stays strongly reachable while Picasso holds it weakly.
     * Each target is removed once its notification has been posted.
     */
    private static final Set<Target> loading = new HashSet<Target>();

    @Override
    protected Class<? extends Activity> getActivity(Context context, Intent intent) {
        // onPushOpen also calls this, so the fields end up pointing at the push that was opened
        // most recently.
        _context = context;
        _intent = intent;
        return super.getActivity(context, intent);
    }

    private Target target = new Target() {
        // If the image fails to load, the notification is posted without it.
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            onBitmapLoaded(null, null);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        @Override
        public void onBitmapLoaded(Bitmap myBitmap, Picasso.LoadedFrom from) {

            Log.i(TAG, "onPushReceive triggered!");
            String alert = null, title = null;
            boolean isAd=false;
            try {
                // If the payload cannot be parsed, the outer catch leaves alert and title null and
                // isAd false.
                JSONObject json = new JSONObject(_intent.getStringExtra("com.parse.Data"));
                try {
                    // getString throws when "ad" is absent, so reaching isAd=true means the key is
                    // present, whatever its value.
                    json.getString("ad");
                    isAd=true;
                } catch (JSONException e) {
                }
                try {
                    // Both reads share one try. If "alert" is missing, "title" is never read; for
                    // example {"title":"X"} leaves both null.
                    alert = json.getString("alert");
                    title = json.getString("title");
                } catch (JSONException e) {
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "alert is " + alert);
            Log.i(TAG, "title is " + title);
            int iconId;
            if(isAd)
                iconId=R.drawable.alarm;
            else
                iconId=R.drawable.ic_launcher;


            // The extras are copied so that onPushOpen receives the same "com.parse.Data". Setting
            // the package keeps the broadcast inside this app.
            Intent launchIntent = new Intent(ParsePushBroadcastReceiver.ACTION_PUSH_OPEN);
            launchIntent.putExtras(_intent.getExtras());
            launchIntent.setPackage(_context.getPackageName());

            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, and each new push
            // overwrites its extras.
            PendingIntent contentIntent = PendingIntent.getBroadcast(_context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder b = new NotificationCompat.Builder(_context);
            b.setSmallIcon(iconId)
                    .setLargeIcon(myBitmap)
                    .setSound(sound)
                    .setContentTitle(title)
                    .setContentText(alert)
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true);
            NotificationManager notificationManger = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Fixed id 1, so a new push replaces the previous notification instead of adding
            // another.
            notificationManger.notify(1, b.build());
            loading.remove(this);
            // Ends the broadcast that goAsync kept open; this happens only after notify.
            pending.finish();
        }
    };

    @Override
    public void onPushReceive(Context context, Intent intent) {
        _intent = intent;
        _context = context;
        // pending must exist before the load, because the callback may run and call finish on it.
        pending = goAsync();
        loading.add(target);
        String iconUrl = null;
        try {
            JSONObject jsonObject = new JSONObject(_intent.getStringExtra("com.parse.Data"));
            // When "image" is missing, getString throws and iconUrl stays null, so the launcher
            // icon is loaded and the callback still posts the notification.
            iconUrl = jsonObject.getString("image");
        } catch (JSONException e) {
        }

        if (iconUrl == null) {
            Picasso.with(context).load(R.drawable.ic_launcher).into(target);
        } else
            Picasso.with(context).load(iconUrl).into(target);
    }

    @Override
    protected void onPushOpen(Context context, Intent intent) {
        ParseAnalytics.trackAppOpenedInBackground(intent);
        JSONObject pushData = null;
        String theUri = null;
        try {
            pushData = new JSONObject(intent.getStringExtra("com.parse.Data"));
            // optString gives "" when "uri" is absent, and the check below treats that like null.
            theUri = pushData.optString("uri");
        } catch (JSONException e) {
            Log.v("PushReceiver", "Unexpected JSONException when receiving push data: ", e);
        }
        // cls only supplies the parent activities for the back stack on newer platforms.
        Class<? extends Activity> cls = getActivity(context, intent);
        Intent activityIntent;
        if (theUri != null && !theUri.equals("")) {
            activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(theUri));
        } else {
            activityIntent = new Intent(context, PushActivity.class);
        }
        Bundle bd = intent.getExtras();
        activityIntent.putExtras(bd);
        // From JELLY_BEAN on, the parents of cls are stacked under the target. Earlier versions
        // start the target in a new task and clear any copy above it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(cls);
            stackBuilder.addNextIntent(activityIntent);
            stackBuilder.startActivities();
        } else {
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(activityIntent);
        }
    }

}
