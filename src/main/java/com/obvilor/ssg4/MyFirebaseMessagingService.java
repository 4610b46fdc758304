/*
 * Handles Firebase Cloud Messaging callbacks for the app. A refreshed registration token goes to
 * Common and to AppsFlyer's uninstall tracking. A message with a notification payload becomes one
 * visible notification that opens the ssg4 activity with the message's data entries as intent
 * extras, and plays a raw sound resource when the payload names one that exists.
 */
package com.obvilor.ssg4;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import gnustep.foundation.Common;

import java.util.Map;

public class MyFirebaseMessagingService
  extends FirebaseMessagingService
{
  private static final String TAG = "MyFirebaseMsgService";
  
  /**
   * Called when the FCM registration token is refreshed.
   */
  @Override
  public final void onNewToken(String s) {
    Log.i(TAG, "Refreshed token: " + s);
    try {
        Common.setFirebaseToken(s);
    }
    catch (Exception e) {
        Log.e(TAG,"onNewToken Caught Exception: " + e.toString());
    }
      // This call sits outside the try block, so the token still reaches AppsFlyer when Common
      // throws.
      AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(),
              s);
  }

  /**
   * Called when message is received.
   *
   */
  @Override
  public final void onMessageReceived(RemoteMessage remoteMessage) {
    Log.i(TAG, "From: " + remoteMessage.getFrom());

    // Check if message contains a data payload.
    if (remoteMessage.getData().size() > 0) {
        Log.i(TAG, "Message data payload: " + remoteMessage.getData());
        handleNow();
    }

    // Check if message contains a notification payload.
    if (remoteMessage.getNotification() != null) {
        Log.i(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
      sendNotification(remoteMessage);
    }
  }


  private void scheduleJob() {
  }

  private void handleNow() {
      Log.i(TAG, "Short lived task is done.");
  }

  private void sendRegistrationToServer(String token) {
  }

  /**
   * Create and show a simple notification containing the received FCM message.
   *
   * @param remoteMessage FCM message body received.
   */
  private void sendNotification(RemoteMessage remoteMessage) {
      Log.i(TAG, "sendNotification");

      // getNotification is non-null here because the only caller checks it first.
      String data = remoteMessage.getNotification().getBody();
      RemoteMessage.Notification notification = remoteMessage.getNotification();

      Map<String,String> payload = remoteMessage.getData();
    Intent intent = new Intent(this, ssg4.class);

    // Each data entry becomes a string extra under the same key; an empty data map adds none.
    for(Map.Entry<String, String> entry : payload.entrySet())
        intent.putExtra(entry.getKey(), entry.getValue());

    // If ssg4 is already in the task, the activities above it are finished rather than a new copy
    // being stacked on top.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    // Apps targeting API 31 or higher must state mutability, hence FLAG_IMMUTABLE. FLAG_UPDATE_CURRENT
    // puts this message's extras on a still unused intent from an earlier one.
    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
            PendingIntent.FLAG_ONE_SHOT|PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);

    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    // Every message uses channel "0" and notification ID 0, so a new notification replaces the one
    // still showing.
    String channelId = "0";
    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
    notificationBuilder.setSmallIcon(R.drawable.notification_icon);
    notificationBuilder.setContentTitle(getApplicationContext().getString(R.string.app_name));
    notificationBuilder.setContentText(data);
    // auto cancel
    notificationBuilder.setAutoCancel(true);
    notificationBuilder.setContentIntent(pendingIntent);
    notificationBuilder.setColor(getResources().getColor(R.color.colorNotification));
    notificationBuilder.setColorized(true);

    Uri soundUri = null;
      String sound = notification.getSound();
      Log.i("[MyFirebaseMessaging]","sound: "+ sound);

      if(sound != null && sound.length() > 0) {
          int id = getResources().getIdentifier(sound, "raw", getApplication().getPackageName());
          if(id > 0) {
              StringBuilder str = new StringBuilder();
              str.append("android.resource://");
              str.append(getApplicationContext().getPackageName());
              str.append("/");
              str.append(id);
              soundUri = Uri.parse(str.toString());
              notificationBuilder.setSound(soundUri);
          }
      }

    NotificationManager notificationManager =
        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    // Since android Oreo notification channel is needed.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        String channelName = getApplicationContext().getString(R.string.firebase_notification_channel_name);
        NotificationChannel channel = new NotificationChannel(channelId,
                channelName,
            NotificationManager.IMPORTANCE_DEFAULT);

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        channel.enableVibration(true);
        // Without a resolved custom sound the channel keeps the system default notification sound.
        if(soundUri != null)
          channel.setSound(soundUri, audioAttributes);
        notificationManager.createNotificationChannel(channel);
    }

    notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
  }
}
