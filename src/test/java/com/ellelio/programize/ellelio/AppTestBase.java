package com.ellelio.programize.ellelio;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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
}
