/*
 * Stand-in for Firebase Cloud Messaging's service, which needs Google Play services and Google's
 * server and can't be had here. Only what the app calls: a message sent to the service as an
 * Intent (its extras: "from", "title", "body", and any others as data) reaches onMessageReceived;
 * with neither "title" nor "body" it is a data-only message, whose getNotification() is null.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
