// Part of the Firebase Cloud Messaging stand-in (the delivery service can't be had): once the app has asked for
// its device token (FirebaseInstanceId.getToken, which it does to register the device with its server), a daemon
// thread asks the backend replacement every half second for the pushes queued for that token
// (GET http://server.example/push/take?token=..., reached like the app's own requests through the JVM's proxy
// settings) and hands each to the manifest's MESSAGING_EVENT service on the main thread.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class PushDelivery {

    private static final String TAG = "PushDelivery";
    private static final String TAKE_URL = "http://server.example/push/take?token=";
    private static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    private static final long PERIOD_MS = 500;

    private static Context context;
    private static String token;
    private static Handler main;
    private static FirebaseMessagingService service;
    private static Thread thread;

    private PushDelivery() {
    }

    /** Delivers the pushes of this device token to the app from now on. */
    public static synchronized void watch(Context appContext, String deviceToken) {
        // A new application context drops the cached service, so the next push builds one for it;
        // pushes posted for the old context are dropped in deliver.
        if (appContext != context) {
            service = null;
        }
        context = appContext;
        token = deviceToken;
        main = new Handler(Looper.getMainLooper());
        // One polling thread serves the whole process; later calls only change the context and
        // token it reads on its next round.
        if (thread == null) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    poll();
                }
            }, "firebase-messaging-stub");
            thread.setDaemon(true);
            thread.start();
        }
    }

    private static void poll() {
        while (true) {
            try {
                Thread.sleep(PERIOD_MS);
            } catch (InterruptedException e) {
                return;
            }
            final Context c;
            String t;
            Handler h;
            synchronized (PushDelivery.class) {
                c = context;
                t = token;
                h = main;
            }
            if (t == null) {
                continue;
            }
            JSONArray pushes = take(t);
            for (int i = 0; pushes != null && i < pushes.length(); i++) {
                final Map<String, String> data = toMap(pushes.optJSONObject(i));
                // Unlike Firebase Cloud Messaging, which calls onMessageReceived on a background
                // thread, each push here runs on the main looper.
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(c, data);
                    }
                });
            }
        }
    }

    private static JSONArray take(String t) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(TAKE_URL + URLEncoder.encode(t, "UTF-8")).openConnection();
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(2000);
            if (conn.getResponseCode() != 200) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return new JSONObject(out.toString("UTF-8")).getJSONObject("response").getJSONArray("pushes");
        } catch (Exception e) {
            // no server (yet): nothing to deliver
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static Map<String, String> toMap(JSONObject o) {
        Map<String, String> m = new HashMap<>();
        if (o == null) {
            return m;
        }
        Iterator<String> keys = o.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            m.put(k, o.optString(k));
        }
        return m;
    }

    private static void deliver(Context c, Map<String, String> data) {
        FirebaseMessagingService s;
        synchronized (PushDelivery.class) {
            if (c != context) {
                return; // a push for an app that is gone
            }
            if (service == null) {
                service = createService(c);
            }
            s = service;
        }
        if (s == null) {
            Log.w(TAG, "no " + MESSAGING_EVENT + " service in the manifest; push dropped");
            return;
        }
        s.deliver(c, new RemoteMessage(data));
    }

    /**
     * Only the first resolved service that its no-argument constructor builds and that is a
     * FirebaseMessagingService is used, then kept for later pushes.
     */
    private static FirebaseMessagingService createService(Context c) {
        Intent intent = new Intent(MESSAGING_EVENT).setPackage(c.getPackageName());
        List<ResolveInfo> found = c.getPackageManager().queryIntentServices(intent, 0);
        for (ResolveInfo ri : found) {
            try {
                Object o = Class.forName(ri.serviceInfo.name).newInstance();
                if (o instanceof FirebaseMessagingService) {
                    return (FirebaseMessagingService) o;
                }
            } catch (Exception e) {
                Log.w(TAG, "cannot create " + ri.serviceInfo.name, e);
            }
        }
        return null;
    }
}
