/*
 * Turns each incoming data push into one notification whose tap opens the matching screen. It
 * checks "message" first, then "matched_user_details", then "user_details"; a push with none of
 * these, or with no data, posts nothing. Chat pushes are also broadcast to open receivers before
 * the notification is built. sendNotification numbers each notification from a shared counter, so
 * each one keeps its own pending intent.
 */
package com.ellelio.programize.ellelio;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives the server's pushes (data: "type", "title", "body" and the extras below) and posts a
 * notification for each. A new message ("message", "sender", "match_id") opens ChatActivity and
 * is also sent as the broadcasts CHAT_RECEIVER (an open chat) and HOMESCREEN_RECEIVER (the matches
 * list), extra "message"; a like or magic heart ("user_details") and a new match
 * ("matched_user_details", "match_id") open TypeProfileActivity.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String CHANNEL_ID = "ellelio_notifications";

    /**
     * Shared by all notifications in this process and starting at 0, so the first id is 1; it
     * starts over when the process restarts.
     */
    private static int notificationId = 0;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // A push without a data payload produces nothing.
        if (data == null || data.isEmpty()) {
            return;
        }

        Intent intent;
        // Checked first, so a push that carries both "message" and profile details is treated as a
        // chat message.
        if (data.containsKey("message")) {
            // the chat and the matches list registered for these with Context.registerReceiver
            Intent chatIntent = new Intent("CHAT_RECEIVER");
            chatIntent.putExtra("message", data.get("message"));
            // Limits the broadcast to receivers in this app's package.
            chatIntent.setPackage(getPackageName());
            sendBroadcast(chatIntent);

            Intent homeIntent = new Intent("HOMESCREEN_RECEIVER");
            homeIntent.putExtra("message", data.get("message"));
            homeIntent.setPackage(getPackageName());
            sendBroadcast(homeIntent);

            intent = new Intent(this, ChatActivity.class);
            intent.putExtra("message", data.get("message"));
            intent.putExtra("sender", data.get("sender"));
            intent.putExtra("match_id", data.get("match_id"));
        } else if (data.containsKey("matched_user_details")) {
            intent = new Intent(this, TypeProfileActivity.class);
            intent.putExtra("matched_user_details", data.get("matched_user_details"));
            intent.putExtra("match_id", data.get("match_id"));
        } else if (data.containsKey("user_details")) {
            intent = new Intent(this, TypeProfileActivity.class);
            intent.putExtra("user_details", data.get("user_details"));
        } else {
            return;
        }

        sendNotification(data.get("title"), data.get("body"), intent);
    }

    private void sendNotification(String title, String body, Intent intent) {
        // Needed because the activity is started from a pending intent posted by a service,
        // outside any existing task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The same number is both the request code and the notification id. Distinct request codes
        // keep each pending intent separate, so FLAG_UPDATE_CURRENT does not overwrite the extras
        // of an earlier notification still on screen.
        int id = ++notificationId;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist from API level O on; creating the same channel id again keeps a
            // single channel.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title != null ? title : getString(R.string.app_name))
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        notificationManager.notify(id, builder.build());
    }
}
