/*
 * Turns incoming Firebase push messages into local notifications for three fixed titles: a new
 * query comment, a new patient and a new announcement. For a matching title it sends an in-process
 * broadcast, posts a notification that opens DashBoardActivity, and records the title in shared
 * preferences. The title goes both into a common "NotificationData" file with a "Help" flag and
 * into a file specific to that kind. Messages with no notification part, no title, or any other
 * title only produce the sender log line. Each notification id comes from generateRandom.
 */
package com.company.sonali.govtpatnarapp.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.company.sonali.govtpatnarapp.Activity.DashBoardActivity;
import com.company.sonali.govtpatnarapp.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

/**
 * The three title branches are separate if statements, but they compare against distinct fixed
 * strings, so at most one runs per message.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    /**
     * Set to the current message's title in whichever branch runs; as an instance field it keeps
     * the last value between messages handled by the same service instance.
     */
    String notification_message;

    /**
     * Firebase calls this for data messages, and for notification messages while the app is in the
     * foreground; it runs off the main thread, so the blocking commit() calls below do not stall
     * the UI.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.getFrom());

        // A data-only push, or one without a title, matches none of the titles below.
        if (remoteMessage.getNotification() == null || remoteMessage.getNotification().getTitle() == null) {
            return;
        }
        String message = "";
        // Titles are matched exactly and case-sensitively, so any change to the server's title
        // text means this branch no longer runs.
        if (remoteMessage.getNotification().getTitle().equals("New comment added on query")) {
            Bitmap largeIcon = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher_round);
            // Serves both as the notification id and as the intent's data scheme; see
            // generateRandom for its range.
            int notificationId = generateRandom();
            // LocalBroadcastManager only delivers this to receivers registered in this process
            // whose filter has the action "query_name".
            Intent i = new Intent("query_name");
            LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(i);
            message = remoteMessage.getNotification().getBody();
            Intent intent = new Intent(this, DashBoardActivity.class);
            // PendingIntent lookup compares intents including their data URI, so a
            // per-notification scheme keeps each notification's PendingIntent distinct even though
            // all use request code 0; without it FLAG_UPDATE_CURRENT would make them share one.
            intent.setData(new Uri.Builder().scheme(notificationId + "").build());
            // Opening from the notification clears the existing task, so DashBoardActivity starts
            // as the only activity in it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // The body text fills both the title and the content text, so the message title is not
            // shown; auto-cancel removes the notification once tapped.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext())
                    .setAutoCancel(true)
                    .setContentTitle(remoteMessage.getNotification().getBody())
                    .setSmallIcon(R.mipmap.launch_icon).setContentText(remoteMessage.getNotification().getBody())
                    .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                    .setContentIntent(pendingIntent);

            // The custom sound is a raw resource addressed by an android.resource URI; if anything
            // here throws, the notification keeps only the default vibration and lights.
            try {
                Uri path = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.sound);
                notificationBuilder.setSound(path);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Records which kind of push arrived; this title string is what the preference files
            // below receive.
            notification_message = remoteMessage.getNotification().getTitle();
            Log.d("", "notification_message" + notification_message);

            if (notification_message != null) {
                // The "NotificationData" file is shared by all three kinds: "Help" is set to true
                // and the latest title is stored, and commit() writes synchronously before the
                // notification is posted.
                SharedPreferences pref = getApplicationContext().getSharedPreferences("NotificationData", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("Help", true);
                editor.putString("notification_message", notification_message); // Storing string
                editor.commit();
            }
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Posting with an id that is already on screen replaces that notification, so two
            // messages that draw the same random id show as one.
            notificationManager.notify(notificationId, notificationBuilder.build());

            String ref_query_id = "";
            String query_data;
            // Data payload keys are optional; get returns null for any key the server left out.
            if (remoteMessage.getData().size() > 0) {

                Boolean call_navigation = false;
                Log.d("", "Message data_item payload ddsa: " + remoteMessage.getData());
                ref_query_id = remoteMessage.getData().get("ref_query_id");
                query_data = remoteMessage.getData().get("query_data");

                if (remoteMessage.getData() != null) {
                    call_navigation = true;
                } else {
                    call_navigation = false;
                }

            }
            // Each branch writes the same key to its own file, so this file holds only the latest
            // query-comment title.
            SharedPreferences pref = getApplicationContext().getSharedPreferences("NotificationDataQuery", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("notification_message", notification_message); // Storing string
            editor.commit();
        }

        // Same steps as the query branch, differing only in the broadcast (action "patient_name"
        // with category "action2") and in the kind-specific preference file.
        if (remoteMessage.getNotification().getTitle().equals("New Patient Added")) {
            Bitmap largeIcon = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher_round);
            int notificationId = generateRandom();
            Intent i = new Intent("patient_name");
            // Because the intent carries a category, a receiver's filter must also list "action2"
            // or the broadcast will not match it.
            i.addCategory("action2");
            LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(i);
            message = remoteMessage.getNotification().getBody();
            Intent intent = new Intent(this, DashBoardActivity.class);
            intent.setData(new Uri.Builder().scheme(notificationId + "").build());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext())
                    .setAutoCancel(true)
                    .setContentTitle(remoteMessage.getNotification().getBody())
                    .setSmallIcon(R.mipmap.launch_icon).setContentText(remoteMessage.getNotification().getBody())
                    .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                    .setContentIntent(pendingIntent);

            try {
                Uri path = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.sound);
                notificationBuilder.setSound(path);

            } catch (Exception e) {
                e.printStackTrace();
            }

            notification_message = remoteMessage.getNotification().getTitle();
            Log.d("", "notification_message" + notification_message);

            if (notification_message != null) {
                SharedPreferences pref = getApplicationContext().getSharedPreferences("NotificationData", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("Help", true);
                editor.putString("notification_message", notification_message); // Storing string
                editor.commit();
            }
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.notify(notificationId, notificationBuilder.build());

            String ref_query_id = "";
            String message1;
            if (remoteMessage.getData().size() > 0) {

                Boolean call_navigation = false;
                Log.d("", "Message data_item payload: " + remoteMessage.getData());
                ref_query_id = remoteMessage.getData().get("ref_query_id");
                message1 = remoteMessage.getData().get("message");

                if (remoteMessage.getData() != null) {
                    call_navigation = true;
                } else {
                    call_navigation = false;
                }

            }
            // Holds only the latest new-patient title.
            SharedPreferences pref = getApplicationContext().getSharedPreferences("NotificationDataPatient", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("notification_message", notification_message); // Storing string
            editor.commit();
        }

        // Same steps again, with broadcast action "announcement-name" plus category "action2" and
        // preference file "NotificationDataAnnouncement".
        if (remoteMessage.getNotification().getTitle().equals("New Announcement Added")) {
            Bitmap largeIcon = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher_round);
            int notificationId = generateRandom();
            Intent i = new Intent("announcement-name");
            i.addCategory("action2");
            LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(i);
            message = remoteMessage.getNotification().getBody();
            Intent intent = new Intent(this, DashBoardActivity.class);
            intent.setData(new Uri.Builder().scheme(notificationId + "").build());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext())
                    .setAutoCancel(true)
                    .setContentTitle(remoteMessage.getNotification().getBody())
                    .setSmallIcon(R.mipmap.launch_icon).setContentText(remoteMessage.getNotification().getBody())
                    .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                    .setContentIntent(pendingIntent);

            try {
                Uri path = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.sound);
                notificationBuilder.setSound(path);

            } catch (Exception e) {
                e.printStackTrace();
            }

            notification_message = remoteMessage.getNotification().getTitle();
            Log.d("", "notification_message" + notification_message);

            if (notification_message != null) {
                SharedPreferences pref = getApplicationContext().getSharedPreferences("NotificationData", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("Help", true);
                editor.putString("notification_message", notification_message); // Storing string
                editor.commit();
            }
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.notify(notificationId, notificationBuilder.build());

            String ref_query_id = "";
            String message1;
            if (remoteMessage.getData().size() > 0) {

                Boolean call_navigation = false;
                Log.d("", "Message data_item payload: " + remoteMessage.getData());
                ref_query_id = remoteMessage.getData().get("ref_query_id");
                message1 = remoteMessage.getData().get("message");

                if (remoteMessage.getData() != null) {
                    call_navigation = true;
                } else {
                    call_navigation = false;
                }

            }
            // Holds only the latest announcement title.
            SharedPreferences pref = getApplicationContext().getSharedPreferences("NotificationDataAnnouncement", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("notification_message", notification_message); // Storing string
            editor.commit();
        }
    }

    /**
     * Returns a number from 1000 to 9998: nextInt(8999) yields 0 to 8998 and adding 1000 shifts
     * it, so a draw of 0 gives 1000 and 8998 gives 9998. Each call makes a new Random, and ids can
     * repeat across calls.
     */
    public int generateRandom() {
        Random random = new Random();
        return random.nextInt(8999) + 1000;
    }

}
