/*
 * Runs the app from launch through start-up, automatic and manual login, the tutorial, remember
 * me, forgot password and the terms popup under Robolectric, one user seeded. Before each test the
 * JVM-wide ProxySelector is wrapped so every URI a connection asks for is recorded in reached, and
 * after each test the original selector is put back. Tests drive views through the driver by id
 * name and judge the result by the current activity, toasts, saved preferences, the static
 * AppController state and the backend's outbox. openLoginScreen and setOnline set up the login
 * screen and the network state the checks need.
 */
package com.ellelio.programize.ellelio;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.viewpagerindicator.CirclePageIndicator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import fragments.homeScreenFragmentsPackage.TutorialMainFragment;
import fragments.loginFragmentsPackage.LoginFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, automatic login, tutorial, login, remember me, forgot password, terms popup, app services (J1-J8, J13). */
public class LoginJobsTest extends AppTestBase {

    /**
     * One seeded user; the Facebook token lets the social-login test find her.
     */
    private static final String ANNA = "[{\"email\":\"anna@example.com\",\"password\":\"anna1234\",\"first_name\":\"Anna\","
            + "\"birthday\":\"1994-03-12\",\"gender\":\"Female\",\"facebook_token\":\"fb-token-anna\"}]";

    /** Every URI the JVM's HTTP(S) connections asked a proxy for, i.e. every host the app tried to reach. */
    private final List<URI> reached = Collections.synchronizedList(new ArrayList<URI>());
    /**
     * Kept so restoreSelector can put the JVM-wide selector back after each test.
     */
    private ProxySelector originalSelector;

    @Before
    public void recordConnections() {
        originalSelector = ProxySelector.getDefault();
        final ProxySelector inner = originalSelector;
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // The URI is recorded, then the choice is left to the original selector, so
                // connections still go where they would have.
                reached.add(uri);
                return inner.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
                inner.connectFailed(uri, sa, ioe);
            }
        });
    }

    @After
    public void restoreSelector() {
        ProxySelector.setDefault(originalSelector);
    }

    // ---- start (J1, J2) ----

    @Test
    public void startLoadsTheChoiceListsIntoTheLexicon() {
        driver.launch();
        // Start-up fetches the choice lists in the background, so the test polls until all eight
        // are in.
        assertTrue(driver.idleUntil(5000, () -> AppController.enumerationsLexicon.size() == 8));
        assertEquals(Arrays.asList("Male", "Female", "Transmale", "Transfemale"),
                AppController.enumerationsLexicon.get(AppController.GENDER_KEY));
        assertTrue(AppController.enumerationsLexicon.get(AppController.PRIORITIES_KEY).contains("body_type"));
    }

    @Test
    public void savedEmailCredentialsLogInAutomatically() {
        seed(ANNA);
        // Saved email credentials under both key pairs make the launch log in without touching the
        // screen.
        pref("username", "anna@example.com");
        pref("password", "anna1234");
        pref("remember_username", "anna@example.com");
        pref("remember_password", "anna1234");
        driver.launch();
        assertTrue(driver.describe(), driver.idleUntil(5000, () -> driver.current() instanceof HomeScreenActivity));
        assertEquals("Anna", AppController.getUserInstance().getFirst_name());
    }

    @Test
    public void savedSocialTokenLogsInSocially() {
        seed(ANNA);
        pref("SOCIAL_LOGIN_TOKEN", "fb-token-anna");
        pref("social_type", "facebook");
        driver.launch();
        assertTrue(driver.describe(), driver.idleUntil(5000, () -> driver.current() instanceof HomeScreenActivity));
        assertEquals("Anna", AppController.getUserInstance().getFirst_name());
        // The social token stays saved after a successful social login.
        assertEquals("fb-token-anna", app().getValueString("SOCIAL_LOGIN_TOKEN"));
    }

    @Test
    public void failedAutomaticLoginsFallBackToMainActivity() {
        seed(ANNA);
        pref("username", "anna@example.com");
        pref("password", "wrong-pw");
        pref("remember_username", "anna@example.com");
        pref("remember_password", "wrong-pw");
        driver.launch();
        assertTrue(driver.describe(), driver.idleUntil(5000, () -> driver.current() instanceof MainActivity));
        // The server's refusal reaches the user as a toast while the app falls back to
        // MainActivity.
        assertEquals("Invalid email or password", lastToast());

        // The first run is finished and allowed to settle before the second launch.
        driver.current().finish();
        driver.idle(100);
        // With the remembered email blanked, the next launch has only a social token that no
        // seeded user holds.
        pref("remember_username", "");
        pref("SOCIAL_LOGIN_TOKEN", "fb-token-nobody");
        pref("social_type", "facebook");
        driver.launch();
        assertTrue(driver.describe(), driver.idleUntil(5000, () -> driver.current() instanceof MainActivity));
        assertEquals(null, AppController.getUserInstance().getId());
    }

    // ---- tutorial (J3, J4) ----

    @Test
    public void tutorialIndicatorTapsTurnThePagesAndWrap() {
        driver.launch();
        assertTrue(driver.describe(), driver.idleUntil(5000, () -> driver.current() instanceof MainActivity));
        ViewPager pager = (ViewPager) driver.find("tutorialVP");
        assertEquals(3, pager.getAdapter().getCount());
        // The page indicator is expected as the pager frame's second child.
        View indicator = ((FrameLayout) driver.find("tutorialPagerFL")).getChildAt(1);
        assertTrue(indicator instanceof CirclePageIndicator);

        int[] pages = new int[3];
        for (int i = 0; i < 3; i++) {
            indicator.performClick();
            // The wait lets each page change settle before the current page is read.
            driver.idle(400);
            pages[i] = pager.getCurrentItem();
        }
        // Three taps from page 0 go 1, 2, then wrap to 0.
        assertEquals("[1, 2, 0]", Arrays.toString(pages));
    }

    @Test
    public void tutorialLeadsToTheLoginScreenAndBack() {
        driver.launch();
        assertTrue(driver.describe(), driver.idleUntil(5000, () -> driver.current() instanceof MainActivity));
        driver.click("loginlayout");
        // The driver's description ends with the fragment on top.
        assertTrue(driver.describe(), driver.describe().endsWith("> " + LoginFragment.class.getSimpleName()));
        assertEquals(View.GONE, driver.find("horizontalLine").getVisibility());

        driver.back();
        assertTrue(driver.describe(), driver.describe().endsWith("> " + TutorialMainFragment.class.getSimpleName()));
    }

    // ---- login (J5, J6) ----

    @Test
    public void loginWithTheRightPasswordOpensHomeWithTheUserSet() {
        seed(ANNA);
        openLoginScreen();
        logIn("anna@example.com", "anna1234");
        assertTrue(driver.describe(), driver.idleUntil(5000, () -> driver.current() instanceof HomeScreenActivity));
        assertEquals("Anna", AppController.getUserInstance().getFirst_name());
        assertEquals(AppController.getUserInstance().getId(), app().getValueString("user_id"));
        // Without remember me, the remembered email and the saved password are stored as empty
        // strings.
        assertEquals("", app().getValueString("remember_username"));
        assertEquals("without remember me the password is not kept", "", app().getValueString("password"));
    }

    @Test
    public void aLoginAnsweredAfterTheScreenWasRecreatedCrashesNothing() {
        seed(ANNA);
        openLoginScreen();
        driver.type("loginFragmentEmailET", "anna@example.com");
        driver.type("loginFragmentPasswordET", "anna1234");
        driver.current().recreate(); // runs before the answer comes
        driver.find("loginlayout").performClick();
        driver.idle(2000);
        // The login answered after recreate leaves the app on MainActivity without crashing.
        assertTrue(driver.describe(), driver.current() instanceof MainActivity);
    }

    @Test
    public void loginChecksShowTheirMessagesBeforeAnyRequest() {
        openLoginScreen();
        // Each check runs with a different fault: offline first, then an empty password, then an
        // email without '@'.
        setOnline(false);
        logIn("anna@example.com", "anna1234");
        assertEquals(string(R.string.no_internet_msg), lastToast());

        setOnline(true);
        logIn("anna@example.com", "");
        assertEquals(string(R.string.no_complete_fields_message), lastToast());

        logIn("anna.example.com", "anna1234");
        assertEquals(string(R.string.no_valid_email), lastToast());
        assertTrue(driver.current() instanceof MainActivity);
        // A copy of the synchronized list is iterated, and no URI may be a login request, since
        // every check stops the login before it is sent.
        for (URI uri : new ArrayList<>(reached)) assertFalse(uri.toString(), uri.toString().endsWith("/api/auth"));
    }

    @Test
    public void loginWithAWrongPasswordShowsTheServersError() {
        seed(ANNA);
        openLoginScreen();
        logIn("anna@example.com", "anna9999");
        // The wrong password is checked by the server, so its message comes later and is polled
        // for.
        assertTrue(driver.idleUntil(5000, () -> "Invalid email or password".equals(lastToast())));
        assertTrue(driver.describe(), driver.current() instanceof MainActivity);
        assertEquals(null, AppController.getUserInstance().getId());
    }

    @Test
    public void rememberMeStoresAndPrefillsTheCredentials() {
        seed(ANNA);
        openLoginScreen();
        // Turning remember me on before logging in makes the app keep both credentials.
        driver.click("loginFragmentRememberToggleIB");
        logIn("anna@example.com", "anna1234");
        assertTrue(driver.describe(), driver.idleUntil(5000, () -> driver.current() instanceof HomeScreenActivity));
        assertEquals("anna@example.com", app().getValueString("remember_username"));
        assertEquals("anna1234", app().getValueString("remember_password"));
        assertEquals("anna1234", app().getValueString("password"));

        // Opening the login screen again must fill both fields and show the toggle selected.
        openLoginScreen();
        assertEquals("anna@example.com", text("loginFragmentEmailET"));
        assertEquals("anna1234", text("loginFragmentPasswordET"));
        assertTrue(driver.find("loginFragmentRememberToggleIB").isSelected());
    }

    // ---- forgot password (J7) ----

    @Test
    public void forgotPasswordMailsANewPassword() {
        seed(ANNA);
        openLoginScreen();
        driver.click("loginFragmentForgotPasswordTV");
        assertTrue(driver.describe(), driver.current() instanceof ForgotPasswordActivity);
        driver.type("forgotPasswordEmailET", "anna@example.com");
        driver.click("submitLayout");
        assertTrue(driver.describe(), driver.idleUntil(5000, () -> driver.current() instanceof MainActivity));
        assertEquals("Please check your email in order to get a new password!", lastToast());
        // Exactly one mail in the outbox, addressed to Anna.
        assertEquals(1, server.outbox().size());
        assertTrue(server.outbox().get(0), server.outbox().get(0).startsWith("MAIL to=anna@example.com"));
    }

    @Test
    public void forgotPasswordChecksAndServerError() {
        seed(ANNA);
        openLoginScreen();
        driver.click("loginFragmentForgotPasswordTV");
        // Offline is set after the forgot screen opens, so only the submit meets it.
        setOnline(false);
        driver.type("forgotPasswordEmailET", "anna@example.com");
        driver.click("submitLayout");
        assertEquals(string(R.string.no_internet_msg), lastToast());

        setOnline(true);
        driver.type("forgotPasswordEmailET", "");
        driver.click("submitLayout");
        assertEquals(string(R.string.no_complete_fields_message), lastToast());

        driver.type("forgotPasswordEmailET", "anna");
        driver.click("submitLayout");
        assertEquals(string(R.string.no_valid_email), lastToast());

        // An unknown address gets the server's error, keeps the user on the forgot screen and
        // sends no mail.
        driver.type("forgotPasswordEmailET", "nobody@example.com");
        driver.click("submitLayout");
        assertTrue(driver.idleUntil(5000, () -> "No account with this email".equals(lastToast())));
        assertTrue(driver.describe(), driver.current() instanceof ForgotPasswordActivity);
        assertTrue(server.outbox().isEmpty());
    }

    // ---- terms popup (J8) ----

    @Test
    public void agreeingToTheTermsStartsTheChosenSignup() {
        openLoginScreen();
        // Signing up opens the terms popup; agreeing goes on to MyProfileAcitivity.
        driver.click("signupLayout");
        driver.click("termsFragmentAgreeTV");
        assertTrue(driver.describe(), driver.current() instanceof MyProfileAcitivity);
    }

    @Test
    public void cancelClosesTheTermsPopupAndOfflineShowsNone() {
        openLoginScreen();
        driver.click("signupLayout");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        driver.click("termsFragmentCancelTV");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(driver.describe(), driver.current() instanceof MainActivity);

        setOnline(false);
        driver.click("signupLayout");
        // The latest dialog is still the cancelled one, so not showing means no new popup opened
        // offline.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Please check your internet connection and try again!", lastToast());
    }

    // ---- services (J13) ----

    @Test
    public void servicesStartAndTheAppReachesOnlyItsServer() {
        seed(ANNA);
        driver.launch();
        assertTrue(driver.idleUntil(5000, () -> driver.current() instanceof MainActivity));
        driver.click("loginlayout");
        logIn("anna@example.com", "anna1234");
        assertTrue(driver.describe(), driver.idleUntil(5000, () -> driver.current() instanceof HomeScreenActivity));
        // The wait gives the services started after login time to make their first requests before
        // the hosts are checked.
        driver.idle(3000);
        assertTrue(app().getMixpanel() != null && app().getPeople() != null);
        for (URI uri : new ArrayList<>(reached)) {
            // Every recorded host must be the app's server or the local test backend.
            assertTrue(uri.toString(), uri.getHost().equals("server.example") || uri.getHost().equals("127.0.0.1"));
        }
    }

    // ---- helpers ----

    private void pref(String key, String value) {
        app().setValueString(key, value);
    }

    private String string(int id) {
        return app().getString(id);
    }

    private String text(String idName) {
        return ((EditText) driver.find(idName)).getText().toString();
    }

    /** MainActivity as a later launch shows it: the login screen. */
    private void openLoginScreen() {
        // With firstTime false, MainActivity opens on the login screen instead of the tutorial.
        pref("firstTime", "false");
        driver.start(new Intent(app(), MainActivity.class));
        driver.idle(200);
    }

    private void logIn(String email, String password) {
        driver.type("loginFragmentEmailET", email);
        driver.type("loginFragmentPasswordET", password);
        driver.click("loginlayout");
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow's active network is either a connected Wi-Fi network or a disconnected one,
        // which is what the app's online checks read.
        shadowOf(cm).setActiveNetworkInfo(online
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED)
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        false, NetworkInfo.State.DISCONNECTED));
    }
}
