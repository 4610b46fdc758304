/*
 * Robolectric tests for MyFirebaseMessagingService: a new token is passed to the Common bridge, a
 * push with a notification payload is shown on channel "0" with a sound looked up by name, a
 * data-only push shows nothing, and the crash reporter stores the user id. Before each test the
 * process is started through Launch and a fresh service is created, whose notification manager the
 * assertions read.
 */
package com.obvilor.ssg4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;
import android.provider.Settings;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private MyFirebaseMessagingService service;
    private NotificationManager notifications;

    @Before
    public void startProcessAndService() throws Exception {
        Launch.startProcess();
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        notifications = service.getSystemService(NotificationManager.class);
    }

    /**
     * The gcm.n.e flag and the gcm.notification keys are how RemoteMessage finds a notification
     * payload in its bundle; "match" is a plain data entry.
     */
    private static RemoteMessage message(String sound, String match) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "sender");
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.notification.body", "Your turn");
        bundle.putString("gcm.notification.sound", sound);
        bundle.putString("match", match);
        return new RemoteMessage(bundle);
    }

    @Test
    public void newTokenGoesToTheEngine() {
        service.onNewToken("token-1");

        assertEquals(Collections.singletonList("setFirebaseToken(token-1)"), Heard.by("Common"));
    }

    @Test
    public void messageWithNotificationPayloadIsShown() {
        // The message has no title, yet the shown notification carries "ssg4" as title, is
        // auto-cancelling, and opens ssg4 with the match value as an extra.
        service.onMessageReceived(message("fingersnap", "42"));

        Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals("0", shown.getChannelId());
        assertEquals("ssg4", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your turn", shown.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(service.getColor(R.color.colorNotification), shown.color);
        assertEquals("42", shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("match"));
        assertEquals(ssg4.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("Notifications", notifications.getNotificationChannel("0").getName());
        assertEquals("android.resource://com.obvilor.ssg4/" + R.raw.fingersnap,
                notifications.getNotificationChannel("0").getSound().toString());

        // A second push reuses notification id 0 and replaces the first; its content intent must
        // carry the new match "43", not the old one.
        service.onMessageReceived(message("fingersnap", "43"));
        assertEquals("43", shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent().getStringExtra("match"));
    }

    @Test
    public void unknownSoundLeavesTheSoundUnsetAndNoPayloadShowsNothing() {
        service.onMessageReceived(message("nosuchsound", "42"));
        // No raw resource is named "nosuchsound", so the channel keeps the system default sound.
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, notifications.getNotificationChannel("0").getSound());

        Bundle dataOnly = new Bundle();
        dataOnly.putString("match", "42");
        // Clearing the first notification means the emptiness check below concerns only the
        // data-only message.
        notifications.cancelAll();
        service.onMessageReceived(new RemoteMessage(dataOnly));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void crashReporterTakesTheUserId() throws Exception {
        ssg4.setCrashlyticsUserId("player-1");

        File sessions = new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), ".crashlytics.v3");
        // The user id may be written to disk after the call returns, so the files are checked
        // again until one holds it.
        Heard.await(() -> userData(sessions).contains("player-1"));
    }

    /** The user-data files that the crash reporter wrote under folder, read together. */
    private static String userData(File folder) {
        StringBuilder text = new StringBuilder();
        // listFiles returns null while the folder does not exist yet; that is read as empty, so
        // the wait keeps polling instead of failing.
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            try {
                // Subfolders are read recursively, and only files named "user-data" contribute
                // text.
                text.append(file.isDirectory() ? userData(file)
                        : file.getName().equals("user-data") ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "");
            } catch (IOException e) {
                // Rethrown unchecked so the helper can be called from the lambda passed to await.
                throw new UncheckedIOException(e);
            }
        }
        return text.toString();
    }
}
