/*
 * Schedules local notifications as AlarmManager broadcasts aimed back at this receiver, and keeps
 * each scheduled one as a JSON string in the default SharedPreferences so it can be scheduled
 * again after a reboot. notify builds the JSON, saves it and then schedules it. When the alarm
 * fires, onReceive parses the JSON extra, posts a group summary and the notification itself, and
 * removes the saved entry; a BOOT_COMPLETED broadcast instead reschedules every saved entry.
 * cancelNotify undoes the same three things: the alarm, the shown notification and the saved
 * entry. The notification type serves as notification id, saved-entry key and intent type, so only
 * one pending entry exists per type.
 */
package com.obvilor.ssg4.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.obvilor.noodlenews.ObvilorGameActivity;
import com.obvilor.ssg4.R;
import com.obvilor.ssg4.ssg4;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalNotificationManager  extends BroadcastReceiver
{

    /**
     * Preference key holding a string set of notification JSON objects; entries are told apart by
     * their NOTIFICATION_ID value.
     */
    private static final String SCHEDULED_NOTIFICATIONS_PREF_KEY = "scheduled_notifications";
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult to recognise
     * the answer.
     */
    public static final int POST_NOTIFICATIONS_REQUEST_CODE = 324612;

    /**
     * Extra on the launch intent built in onReceive; it carries the notification type to
     * onAppOpenedWithNotificationIntent.
     */
    public static String NOTIFICATION_OPEN_INTENT_TYPE = "notification-open-with-type";

    /**
     * Keys of the JSON object that notify builds, that is saved in preferences and that travels in
     * the alarm intent.
     */
    public static String NOTIFICATION_ID = "notification-id";
    public static String NOTIFICATION_TYPE = "notification-type";
    public static String NOTIFICATION_CHANNEL = "notification-channel";
    public static String NOTIFICATION_SCHEDULED_TIME = "notification-scheduled-execution-timestamp";
    public static String NOTIFICATION_TITLE = "notification-name";
    public static String NOTIFICATION_BODY = "notification-body";
    public static String NOTIFICATION_GROUP_ID = "notification-group-id";

    /**
     * Intent extra that carries the whole notification JSON to onReceive.
     */
    public static String NOTIFICATION_DATA = "notification-data";

    /**
     * Set on both the scheduling and the cancelling intent; the action has to match for
     * cancelNotify's PendingIntent lookup to find the scheduled alarm.
     */
    public static String ACTION_POST_NOTIFICATION = "com.obvilor.LocalNotificationManager.ACTION_POST_NOTIFICATION";
    
    private static native void nativeOnPostNotificationsPermissionResult(boolean success);
    private static native void nativeAppDidOpenFromNotification(int type);

    public static void onAppOpenedWithNotificationIntent(Intent intent)
    {
        // An intent without the extra reports type 0.
        nativeAppDidOpenFromNotification(intent.getIntExtra(NOTIFICATION_OPEN_INTENT_TYPE, 0));
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only the notification request code is handled; any other code is ignored and no native
        // callback is made.
        switch (requestCode)
        {
            case POST_NOTIFICATIONS_REQUEST_CODE:
            {
                // An empty grantResults array, as when the request is interrupted, counts as
                // declined.
                boolean userAccepted = grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED;

                nativeOnPostNotificationsPermissionResult(userAccepted);
                break;
            }
        }
    }
    
    /**
     * From API 33 this checks the runtime POST_NOTIFICATIONS permission; below that it reports
     * whether notifications are enabled for the app at all.
     */
    public static boolean hasPostNotificationsPermission()
    {
        Context context = ObvilorGameActivity.context;
        if (context == null)
        {
            //this shouldnt ever happen, but to be safe do something reasonable
            return false;
        }
        
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            return ContextCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        }
        else {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
    }
    
    /**
     * The native callback arrives either at once or, when a dialog is shown, later through
     * onRequestPermissionsResult after the user answers.
     */
    public static void requestPostNotificationsPermission()
    {
        ObvilorGameActivity activity = ObvilorGameActivity.instance;

        if (activity == null)
        {
            //this shouldnt ever happen, but to be safe do something reasonable
            nativeOnPostNotificationsPermissionResult(false);
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !hasPostNotificationsPermission())
        {
            // The permission request is posted to the UI thread, so this method can be called from
            // any thread.
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public final void run()
                {
                    ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, POST_NOTIFICATIONS_REQUEST_CODE);
                }
            });
        }
        else
        {
            //nothing to request, so just report the current permission state
            nativeOnPostNotificationsPermissionResult(hasPostNotificationsPermission());
        }
    }
    
    /**
     * Channel ids are "CHANNEL_" plus the number, the same form used by createNotificationChannel
     * and the builders in onReceive; for example channel 2 looks up "CHANNEL_2". A channel that
     * was never created counts as disabled.
     */
    public static boolean checkIsChannelEnabled(int channel)
    {
        Context context = ObvilorGameActivity.context;
        if (context == null)
        {
            //this shouldnt ever happen, but to be safe do something reasonable
            return false;
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String channelName = "CHANNEL_" + channel;

            NotificationChannel m_channel = notificationManager.getNotificationChannel(channelName);

            if(m_channel != null)
            {
                // A channel the user has switched off reports IMPORTANCE_NONE.
                return m_channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
            }
            return false;
        }
        else
        {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
    }

    /**
     * Below API 26 this does nothing; onReceive then attaches the sound to each notification
     * itself.
     */
    public static void createNotificationChannel(int channel, String title, String detail)
    {
        Context context = ObvilorGameActivity.context;

        //notification channels need API 26 or higher
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            CharSequence name = title;
            String description = detail;

            String channelName = "CHANNEL_" + channel;
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel m_channel = new NotificationChannel(channelName, name, importance);
            m_channel.setDescription(description);

            // The sound URI is built from the package name and the raw resource id, with
            // notification usage so it plays as a notification sound.
            m_channel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.starburst), new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build());

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(m_channel);
        }
    }

    public static void cancelNotify(int channel, int notificationType)
    {
        Context context = ObvilorGameActivity.context;
        // Intent matching ignores extras, so this intent only needs the same component, action,
        // type and category as the one in scheduleNotify for FLAG_NO_CREATE to return the existing
        // PendingIntent, or null if none exists.
        Intent intent = new Intent(context, LocalNotificationManager.class);
        intent.setType("type_" + notificationType);
        intent.setAction(ACTION_POST_NOTIFICATION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent == null) {
            Log.d("LocalNotificationManagr", "cancelNotify NO pending intent for notification type " + notificationType);
        }
        // Cancels the PendingIntent and its alarm, then looks it up again, repeating until no
        // matching PendingIntent is found.
        while (pendingIntent != null)
        {
            pendingIntent.cancel();
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            Log.d("LocalNotificationManagr", "cancelNotify found pending intent for notification type " + notificationType);
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_NO_CREATE);
        }
        
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Posted notifications use the type as their id, so this removes a notification of this
        // type already on screen.
        notificationManager.cancel(null, notificationType);
        
        try
        {
            // Dropping the saved entry keeps a reboot from scheduling it again; a parse failure is
            // ignored.
            deletePendingNotify(notificationType, context);
        }
        catch (JSONException jsonException) {

        }
    }

    /**
     * The summary is posted in onReceive with the group id as its notification id.
     */
    public static void cancelSummaryNotification(int groupId) {
        Context context = ObvilorGameActivity.context;
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.cancel(null, groupId);
    }

    /**
     * targetTimestamp is in epoch seconds; the entry is saved before it is scheduled, so a failure
     * while saving also skips scheduling.
     */
    public static void notify(int channel, int notificationType, String title, String body,
                              int groupId, double targetTimestamp)
    {
        try
        {
            JSONObject notification = new JSONObject();
            notification.put(NOTIFICATION_ID, notificationType);
            notification.put(NOTIFICATION_TYPE, notificationType);
            notification.put(NOTIFICATION_CHANNEL, channel);
            notification.put(NOTIFICATION_TITLE, title);
            notification.put(NOTIFICATION_BODY, body);
            notification.put(NOTIFICATION_GROUP_ID, groupId);

            // Rounds to whole seconds and converts to milliseconds for AlarmManager; for example
            // 1000.6 becomes 1001 and then 1001000.
            long longTimestamp = Math.round(targetTimestamp) * 1000;
            notification.put(NOTIFICATION_SCHEDULED_TIME, longTimestamp);
            
            // Saving replaces any earlier entry with the same id, so calling notify again for a
            // type reschedules it rather than adding a second one.
            savePendingNotify(notification, ObvilorGameActivity.context);
            scheduleNotify(notification, ObvilorGameActivity.context);
        }
        catch (JSONException jsonException)
        {
        }
    }


    // on phone reboot OS kills all scheduled Notifications - so we must repeat scheduling them from SharedPreferences

    public static void reschedulePendingNotifications(Context context)
    {
        // Reads every saved entry and schedules each one again. An entry that fails to parse is
        // skipped on its own without stopping the others.
        Log.d(LocalNotificationManager.class.toString(), "Rescheduling pending notifications");


        Toast.makeText(context, "Booting Completed", Toast.LENGTH_LONG).show();

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        Set<String> allPending = pref.getStringSet(SCHEDULED_NOTIFICATIONS_PREF_KEY, null);

        if(allPending != null)
        {
            for (String currentJSON : allPending)
            {
                try
                {
                    JSONObject currentNotify = new JSONObject(currentJSON);
                    scheduleNotify(currentNotify, context);

                }
                catch (JSONException jsonException)
                {

                }
            }
        }
    }


    /**
     * Builds a fresh set instead of changing the one returned by getStringSet, which
     * SharedPreferences does not allow callers to modify. Any stored entry with the same
     * NOTIFICATION_ID is left out and the new JSON is added. A stored entry that fails to parse
     * throws out of this method.
     */
    private static void savePendingNotify(JSONObject notification, Context context) throws JSONException
    {
        int currentNotifyType = notification.getInt(NOTIFICATION_ID);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        Set<String> newSet = new HashSet<String>();
        Set<String> allPending = pref.getStringSet(SCHEDULED_NOTIFICATIONS_PREF_KEY, null);
        if(allPending != null)
        {
            for (String currentJSON : allPending)
            {
                JSONObject currentNotify = new JSONObject(currentJSON);
                int notifyType = currentNotify.getInt(NOTIFICATION_ID);
                if(notifyType != currentNotifyType)
                {
                    newSet.add(currentJSON);
                }
            }
        }
        newSet.add(notification.toString());

        final SharedPreferences.Editor editor = pref.edit();
        editor.putStringSet(SCHEDULED_NOTIFICATIONS_PREF_KEY, newSet);
        // commit writes synchronously, so the entry is stored before scheduleNotify sets the
        // alarm.
        editor.commit();
    }

    /**
     * Rewrites the set without the entries whose id equals notificationType; with no saved set it
     * stores an empty one.
     */
    private static void deletePendingNotify(int notificationType, Context context) throws JSONException
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        Set<String> newPending = new HashSet<String>();
        Set<String> allPending = pref.getStringSet(SCHEDULED_NOTIFICATIONS_PREF_KEY, null);
        if(allPending != null)
        {
            for (String currentJSON : allPending)
            {
                JSONObject currentNotify = new JSONObject(currentJSON);
                int notifyType = currentNotify.getInt(NOTIFICATION_ID);
                if(notifyType != notificationType)
                {
                    newPending.add(currentJSON);
                }
            }
        }

        final SharedPreferences.Editor editor = pref.edit();
        editor.putStringSet(SCHEDULED_NOTIFICATIONS_PREF_KEY, newPending);
        editor.commit();
    }


    /**
     * Every alarm uses request code 0 and differs only by its "type_" MIME type, so each
     * notification type gets its own PendingIntent. FLAG_UPDATE_CURRENT puts the new JSON extra
     * into an existing one, and set with the same PendingIntent replaces the earlier alarm for
     * that type.
     */
    private static void scheduleNotify(JSONObject notification, Context context) throws JSONException
    {
        int notificationType = notification.getInt(NOTIFICATION_TYPE);
        long scheduledExecution = notification.getLong(NOTIFICATION_SCHEDULED_TIME);

        Log.v(LocalNotificationManager.class.toString(), "scheduling notify '"+ notification.getString(NOTIFICATION_BODY) +"' at timestamp " + scheduledExecution);
        Log.v(LocalNotificationManager.class.toString(), "current timestamp " + System.currentTimeMillis());


        Intent intent = new Intent(context, LocalNotificationManager.class);
        intent.setType("type_" + notificationType);
        intent.putExtra(NOTIFICATION_DATA, notification.toString());
        intent.setAction(ACTION_POST_NOTIFICATION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP takes a wall-clock time in milliseconds and wakes the device when the alarm
        // fires.
        alarmManager.set(AlarmManager.RTC_WAKEUP, scheduledExecution, pendingIntent);
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        Log.d(LocalNotificationManager.class.toString(), "onReceive ACTION: " + intent.getAction());

        // Boot broadcasts carry no notification data, so they are handled before the extra check.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
        {
            reschedulePendingNotifications(context);
            return;
        }

        // Broadcasts without the JSON payload are ignored.
        if(!intent.hasExtra(NOTIFICATION_DATA))
        {
            return;
        }
	

        String myJson = intent.getStringExtra(NOTIFICATION_DATA);

        try
        {
            JSONObject notification = new JSONObject(myJson);

            // get notification details
            final int notificationType = notification.getInt(NOTIFICATION_TYPE);
            final int notificationID = notification.getInt(NOTIFICATION_ID);
            final int channelID = notification.getInt(NOTIFICATION_CHANNEL);
            final String titleKey = notification.getString(NOTIFICATION_TITLE);
            final String bodyKey = notification.getString(NOTIFICATION_BODY);
            final int groupID = notification.getInt(NOTIFICATION_GROUP_ID);

            final String group_key = "GROUP_" + groupID;
            
            // prepare notification builder
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "CHANNEL_" + channelID);
            builder.setSmallIcon(R.drawable.notification_icon);
            builder.setContentText(bodyKey);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setAutoCancel(true);

            // prepare unique intent for user to open notification
            Intent intentP = new Intent(context, ssg4.class);
            intentP.putExtra(NOTIFICATION_OPEN_INTENT_TYPE, notificationType);
            intentP.setAction(Intent.ACTION_MAIN);
            // Casting the current time to int gives each content intent a different request code;
            // with FLAG_UPDATE_CURRENT and a shared code, a later notification would overwrite the
            // extras of an earlier one's open intent.
            int unique_id = (int) System.currentTimeMillis();
            PendingIntent pIntent = PendingIntent.getActivity(context, unique_id, intentP, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pIntent);
            builder.setColor(context.getResources().getColor(R.color.colorNotification));

            // set vibration
            long[] pattern = { 0, 100, 0, 100 };
            builder.setVibrate(pattern);
            builder.setColorized(true);

            final boolean hasTitle = !titleKey.isEmpty();
            if(hasTitle)
            {
                builder.setContentTitle(titleKey);
            }

            // group_key is built with the "GROUP_" prefix, so this check passes for every parsed
            // notification.
            final boolean hasGroup = !group_key.isEmpty();
            if(hasGroup)
            {
                builder.setGroup(group_key);
            }

            // From API 26 the sound comes from the channel set up in createNotificationChannel.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.starburst));
            }

            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

            // The summary is posted with groupID as its id, so notifications of the same group
            // share and refresh one summary.
            if(hasGroup)
            {

                builder.setVisibility(Notification.VISIBILITY_PUBLIC);
                NotificationCompat.Builder summaryBuilder = new NotificationCompat.Builder(context, "CHANNEL_" + channelID);

                summaryBuilder.setSmallIcon(R.drawable.notification_icon);

                summaryBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
                summaryBuilder.setAutoCancel(true);

                summaryBuilder.setContentIntent(pIntent);
                summaryBuilder.setColor(context.getResources().getColor(R.color.colorNotification));
                summaryBuilder.setVibrate(pattern);
                summaryBuilder.setColorized(true);
                summaryBuilder.setGroup(group_key);
                summaryBuilder.setGroupSummary(true);
                summaryBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
                Notification notificationExt = summaryBuilder.build();
                notificationManager.notify(groupID, notificationExt);
            }

            // post notification
            Notification notificationExt = builder.build();
            // The id is the notification type, so a later notification of the same type replaces
            // the one already shown.
            notificationManager.notify(notificationID, notificationExt);

            // remove it from the pending notifications
            deletePendingNotify(notificationID, context);
        }
        catch (JSONException jsonException)
        {
        }
    }
}
