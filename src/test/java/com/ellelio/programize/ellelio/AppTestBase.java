package com.ellelio.programize.ellelio;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;
import launcher.AppDriver;

/**
 * Runs the app as it joins itself: the backend replacement in-process on a free port, reached through the proxy
 * settings, and activities started and followed by the launcher's driver. The app's static state is reset, as a new
 * process would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected BackendServer server;
    protected AppDriver driver;

    @Before
    public void startBackendAndHost() {
        server = BackendServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        AppController.setUserInstance(null);
        AppController.myTypeusersResponse.clear();
        AppController.theirTypeusersResponse.clear();
        AppController.hideUserIDList.clear();
        AppController.enumerationsLexicon.clear();
        AppController.SOCIAL_LOGIN_NETWORK = "";
        AppController.SOCIAL_LOGIN_TOKEN = null;
        AppController.IS_FROM_REGISTER = false;
        driver = new AppDriver();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Registers a user on the replacement from a seed-style JSON object (a register body). */
    protected void seed(String usersJsonArray) {
        server.loadSeedJson(usersJsonArray);
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected AppController app() {
        return AppController.getInstance();
    }

    /**
     * A call to the replacement past the app, as another device would make it, with the user's session headers when
     * given; returns the answer's "response" and fails the test when the call is refused.
     */
    protected JSONObject call(String method, String path, JSONObject body, String userId, String token) {
        try {
            HttpURLConnection c = send(method, path, body, userId, token);
            int status = c.getResponseCode();
            String text = read(status < 400 ? c.getInputStream() : c.getErrorStream());
            if (status >= 400) throw new AssertionError(method + " " + path + " -> " + status + " " + text);
            return new JSONObject(text).getJSONObject("response");
        } catch (IOException | JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** A login of the user's own on the replacement: the user it answers with; fails the test when refused. */
    protected JSONObject login(String email, String password) {
        try {
            return call("POST", "/api/auth", new JSONObject().put("email", email).put("password", password), null, null)
                    .getJSONObject("user");
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The user as the replacement has it, from a login of their own; null when the login is refused. */
    protected JSONObject serverUser(String email, String password) {
        try {
            HttpURLConnection c = send("POST", "/api/auth",
                    new JSONObject().put("email", email).put("password", password), null, null);
            if (c.getResponseCode() != 200) return null;
            return new JSONObject(read(c.getInputStream())).getJSONObject("response").getJSONObject("user");
        } catch (IOException | JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** A call to the replacement past the app's proxy settings, with the user's session headers when given. */
    protected HttpURLConnection send(String method, String path, JSONObject body, String userId, String token)
            throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path)
                .openConnection(Proxy.NO_PROXY);
        c.setRequestMethod(method);
        if (userId != null) {
            c.setRequestProperty("user_id", userId);
            c.setRequestProperty("auth_token", token);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        return c;
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
