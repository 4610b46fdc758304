/*
 * Robolectric tests for local notifications driven through LocalNotificationManager: channel
 * creation, the notification permission round trip, scheduling through AlarmManager, posting when
 * the alarm fires, cancelling, and rescheduling after a reboot. Scheduled entries are kept as JSON
 * strings in a set in the default shared preferences under "scheduled_notifications", which
 * saved() reads back. A firing alarm is simulated by sending its PendingIntent and draining the
 * main looper, so the receiver has run before the assertions. Each test except the boot test
 * launches the game activity through Launch before calling the manager.
 */
package com.obvilor.ssg4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.obvilor.ssg4.utils.LocalNotificationManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {

    /**
     * The one application object shared by all helpers, so prefs, alarms and notifications are
     * read from the same context the code under test uses.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private Set<String> saved() {
        // An empty default lets size() and isEmpty() checks work before anything was ever saved.
        return PreferenceManager.getDefaultSharedPreferences(app).getStringSet("scheduled_notifications", new HashSet<>());
    }

    private ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    private NotificationManager notifications() {
        return app.getSystemService(NotificationManager.class);
    }

    /** The alarm going off: its broadcast reaches the receiver the manifest declares. */
    private static void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        alarm.operation.send();
        // send() only queues the broadcast on the main looper; idling it runs the receiver now, so
        // the posted notification and the cleared entry are visible to the next line.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void channelsAreMadeWithTheSoundAndChecked() throws Exception {
        Launch.launch(null).setup();

        // Type 3 becomes the channel id "CHANNEL_3" checked below, with the starburst raw resource
        // as its sound.
        LocalNotificationManager.createNotificationChannel(3, "Turns", "Your turn");

        assertEquals("android.resource://com.obvilor.ssg4/" + R.raw.starburst,
                notifications().getNotificationChannel("CHANNEL_3").getSound().toString());
        assertTrue(LocalNotificationManager.checkIsChannelEnabled(3));
        // No channel was made for type 4, so it reads as not enabled.
        assertFalse(LocalNotificationManager.checkIsChannelEnabled(4));
    }

    @Test
    public void permissionIsRequestedAndItsResultHandedToTheEngine() throws Exception {
        ssg4 activity = (ssg4) Launch.launch(null).setup().get();
        String[] permission = {Manifest.permission.POST_NOTIFICATIONS};

        // The test application starts without POST_NOTIFICATIONS, so the request below goes to the
        // activity with code 324612.
        assertFalse(LocalNotificationManager.hasPostNotificationsPermission());
        LocalNotificationManager.requestPostNotificationsPermission();
        assertEquals(324612, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Granted maps to true, denied to false, and an empty result array also to false, giving
        // the first three entries of the list checked at the end.
        activity.onRequestPermissionsResult(324612, permission, new int[] {PackageManager.PERMISSION_GRANTED});
        activity.onRequestPermissionsResult(324612, permission, new int[] {PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(324612, permission, new int[0]);

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertTrue(LocalNotificationManager.hasPostNotificationsPermission());
        // With the permission already held, the request reports true straight away, which is the
        // fourth and last entry.
        LocalNotificationManager.requestPostNotificationsPermission();

        assertEquals(Arrays.asList("nativeOnPostNotificationsPermissionResult(true)",
                "nativeOnPostNotificationsPermissionResult(false)", "nativeOnPostNotificationsPermissionResult(false)",
                "nativeOnPostNotificationsPermissionResult(true)"), Heard.engine("nativeOnPostNotificationsPermissionResult"));
    }

    @Test
    public void scheduledNotificationIsSavedPostedByItsAlarmAndOpensTheGame() throws Exception {
        ActivityController<?> controller = Launch.launch(null).setup();

        LocalNotificationManager.notify(1, 7, "Old", "old body", 2, 1_700_000_000.4);
        // Same type and id as the line above, so this call replaces the first: one saved entry
        // holding "Body". Its time of 1_700_000_000.6 seconds gives a trigger of 1_700_000_001_000
        // ms, a whole second rather than 1_700_000_000_600.
        LocalNotificationManager.notify(1, 7, "Title", "Body", 2, 1_700_000_000.6);
        assertEquals(1, saved().size());
        assertEquals("Body", new JSONObject(saved().iterator().next()).getString(LocalNotificationManager.NOTIFICATION_BODY));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(1_700_000_001_000L, alarm.getTriggerAtMs());

        fire(alarm);

        // Posted under id 7, the second argument; the channel comes from type 1 and the group from
        // the fifth argument, 2.
        Notification posted = shadowOf(notifications()).getNotification(7);
        assertEquals("CHANNEL_1", posted.getChannelId());
        assertEquals("Title", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Body", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("GROUP_2", posted.getGroup());
        // A group summary is also posted, under the group number 2 as its id.
        assertTrue((shadowOf(notifications()).getNotification(2).flags & Notification.FLAG_GROUP_SUMMARY) != 0);
        // Firing removes the saved entry, so a later reboot would not schedule it again.
        assertTrue(saved().isEmpty());

        // Tapping the notification is simulated by handing its saved content intent to the running
        // activity, which tells the engine the notification id.
        controller.newIntent(shadowOf(posted.contentIntent).getSavedIntent());
        assertTrue(Heard.engine().contains("nativeAppDidOpenFromNotification(7)"));
    }

    @Test
    public void emptyTitleLeavesTheNotificationWithoutOne() throws Exception {
        Launch.launch(null).setup();

        // An empty title is not set as an empty string; the title extra is left absent.
        LocalNotificationManager.notify(1, 8, "", "Body", 3, 1_700_000_000);
        fire(alarms().getNextScheduledAlarm());

        assertNull(shadowOf(notifications()).getNotification(8).extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    @Test
    public void cancelDropsAlarmNotificationSavedEntryAndSummary() throws Exception {
        Launch.launch(null).setup();
        LocalNotificationManager.notify(1, 7, "Title", "Body", 2, 1_700_000_000);
        fire(alarms().getNextScheduledAlarm());
        // Rescheduling the same id for a later time leaves a pending alarm and a saved entry next
        // to the already posted notification, so the cancel below has all three to remove.
        LocalNotificationManager.notify(1, 7, "Title", "Body", 2, 1_800_000_000);

        LocalNotificationManager.cancelNotify(1, 7);
        // The summary is not removed by cancelNotify; it is cancelled separately by its group
        // number.
        LocalNotificationManager.cancelSummaryNotification(2);

        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertNull(shadowOf(notifications()).getNotification(7));
        assertNull(shadowOf(notifications()).getNotification(2));
        assertTrue(saved().isEmpty());
    }

    @Test
    public void bootReschedulesSavedEntriesAndSkipsUnparsableOnes() throws Exception {
        // A saved entry with no title, and its time already stored in milliseconds.
        JSONObject entry = new JSONObject()
                .put(LocalNotificationManager.NOTIFICATION_ID, 9)
                .put(LocalNotificationManager.NOTIFICATION_TYPE, 9)
                .put(LocalNotificationManager.NOTIFICATION_BODY, "Body")
                .put(LocalNotificationManager.NOTIFICATION_SCHEDULED_TIME, 1_900_000_000_000L);
        // commit() writes synchronously, so both strings, one of them unparsable, are stored
        // before the broadcast is sent.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putStringSet("scheduled_notifications", new HashSet<>(Arrays.asList("{not json", entry.toString())))
                .commit();

        // No activity is launched here; the boot broadcast alone must bring the entries back.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        // Only one alarm: the broken string is skipped without stopping the other entry, and the
        // stored milliseconds are used as the trigger unchanged.
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(1_900_000_000_000L, alarms().getNextScheduledAlarm().getTriggerAtMs());
    }
}
