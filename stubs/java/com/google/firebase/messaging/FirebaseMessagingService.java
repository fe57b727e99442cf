// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (com.google.firebase.messaging), which is not
// served here. The app's subclass, declared in the manifest with the action com.google.firebase.MESSAGING_EVENT,
// gets each push in onMessageReceived on the main thread. The pushes come from PushDelivery (this package), which
// takes the ones the backend replacement queued for this device's token.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called on the main thread for each push sent to this device. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** What the system does for a push: give the service its context once, then hand it the message. */
    final void deliver(Context base, RemoteMessage message) {
        if (getBaseContext() == null) {
            attachBaseContext(base);
            onCreate();
        }
        onMessageReceived(message);
    }
}
