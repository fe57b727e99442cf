/*
 * Drives the app against the seeded backend to check another user's profile screen: its details,
 * photo zoom, likes, magic hearts, matches, hide, block, report and session recovery. Before each
 * test, three accounts are seeded and the static like flags on TypeProfileActivity are reset. Each
 * test logs in by writing credentials into AppController's stored values and launching, opens a
 * profile by tapping a grid card found by its name text, and acts through view id names. It then
 * checks both the screen and, through api(), what the backend kept. api() and userId() log in on
 * their own and leave the app's session untouched, while indicator() reads with the app's own
 * session.
 */
package com.ellelio.programize.ellelio;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;

import fragments.homeScreenFragmentsPackage.ZoomedImageFragment;
import fragments.homeScreenFragmentsPackage.popups.PopUpMatchFragment;
import fragments.homeScreenFragmentsPackage.popups.PopUpNoMHFragment;
import utilities.dataModelsPackage.MatchWithUserModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Another user's profile (TypeProfileActivity) as the home lists open it: a tap on a card of the my-type or their-type
 * grid, against the backend replacement.
 */
public class TypeProfileTest extends AppTestBase {

    /**
     * Prefix of the two photo names in Ben's record; those two photo fields are why his profile
     * pager and the zoom pager each count 2 pages.
     */
    private static final String STATIC = "http://server.example/static/";

    /** Anna looks for men; Ben (two photos) is her type and she is his; Eve looks for women, so Anna is hers only. */
    private static final String USERS = "["
            + user("anna@example.com", "anna1234", "Anna", "1994-03-12", "Female", "[\"Male\"]", "51.5074", "-0.1278", 1, "")
            + "," + user("ben@example.com", "ben12345", "Ben", "1990-07-01", "Male", "[\"Female\"]", "51.5200", "-0.1000", 3,
            ", \"photo1\": \"" + STATIC + "fb_profile_blue.png\", \"photo2\": \"" + STATIC + "fb_profile_red.png\"")
            + "," + user("eve@example.com", "eve12345", "Eve", "1992-05-20", "Female", "[\"Female\"]", "51.7520", "-1.2577", 0, "")
            + "]";

    /**
     * Builds one register body by concatenation, with values inserted unescaped, so none may hold
     * a quote. typeGender is raw JSON array text, hearts a bare number, and more is appended
     * verbatim before the closing brace, so it must be empty or start with a comma, as Ben's photo
     * fields do.
     */
    private static String user(String email, String password, String name, String birthday, String gender,
                               String typeGender, String lat, String lon, int hearts, String more) {
        return "{\"email\": \"" + email + "\", \"password\": \"" + password + "\", \"first_name\": \"" + name + "\","
                + " \"birthday\": \"" + birthday + "\", \"bio\": \"Bio of " + name + "\", \"gender\": \"" + gender + "\","
                + " \"body_type\": \"Athletic\", \"height\": 70, \"tattoos\": \"None\", \"piercings\": \"None\","
                + " \"hair_color\": \"Black\", \"religion\": \"Atheist\", \"nationality\": \"European\", \"beard\": \"false\","
                + " \"type_gender\": " + typeGender + ", \"type_min_age\": 18, \"type_max_age\": 60,"
                + " \"type_min_height\": 48, \"type_max_height\": 84, \"radius\": \"300\","
                + " \"lat\": \"" + lat + "\", \"lon\": \"" + lon + "\", \"city\": \"X\", \"magic_hearts\": " + hearts + more + "}";
    }

    @Before
    public void seedUsersAndResetSession() {
        seed(USERS);
        // The like flags are static fields, so they outlive any one TypeProfileActivity; without
        // this reset, a like from one test could leak into the next.
        resetSessionFlags();
    }

    /**
     * Both flags false and both ids "-1" are the state every test starts from; switchTo calls this
     * too, because a second login in the same JVM keeps these statics.
     */
    private void resetSessionFlags() {
        TypeProfileActivity.HAS_SIMPLE_LIKED_NOW = false;
        TypeProfileActivity.HAS_SUPER_LIKED_NOW = false;
        TypeProfileActivity.HAS_SIMPLE_LIKED_NOW_ID = "-1";
        TypeProfileActivity.HAS_SUPER_LIKED_NOW_ID = "-1";
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void aCardOfMyTypeOpensTheProfileWithAgeAndDistance() {
        loginAs("anna@example.com", "anna1234");
        openCard("Ben");

        assertEquals("Ben", text("type_profile_txt_title"));
        // The expected age comes from age(), which uses today's date, so the check keeps passing
        // as years go by.
        assertEquals("MALE, " + age("1990-07-01"), text("type_profile_txt_gender"));
        // London (51.5074,-0.1278) to (51.5200,-0.1000): about 2.3 km
        assertEquals("CURRENTLY 2KM AWAY", text("type_profile_txt_distance"));
        assertEquals("Bio of Ben", text("type_profile_txt_description"));
        // One page per photo field in Ben's seeded record.
        assertEquals(2, pager().getAdapter().getCount());
    }

    @Test
    public void aCardOfTheirTypeOpensTheProfileWithAgeAndDistance() {
        loginAs("anna@example.com", "anna1234");
        // Eve has Anna as her type but not the reverse, so her card is found only after switching
        // to the their-type tab.
        driver.click("homeTopBarTheirTypeTV");
        openCard("Eve");

        assertEquals("Eve", text("type_profile_txt_title"));
        assertEquals("FEMALE, " + age("1992-05-20"), text("type_profile_txt_gender"));
        // London to Oxford: about 83 km
        assertEquals("CURRENTLY 83KM AWAY", text("type_profile_txt_distance"));
    }

    @Test
    public void aTapZoomsThePhotoOnShowAndTheZoomPagesToo() {
        loginAs("anna@example.com", "anna1234");
        openCard("Ben");

        // Moves Ben's pager from its first photo to the second, so the zoom can be checked to open
        // on that same page.
        swipeLeft(pager());
        assertEquals(1, pager().getCurrentItem());
        // The last argument is the tap count: one tap opens the zoom, while the like tests pass 2
        // for a double tap.
        driver.touch("type_profile_viewPagerImages", 1);
        ZoomedImageFragment zoom = shown(ZoomedImageFragment.class);
        assertNotNull(driver.describe(), zoom);
        ViewPager zoomed = (ViewPager) driver.find("fragment_zoomedImage_viewPagerImages");
        assertEquals(2, zoomed.getAdapter().getCount());
        // The zoom opens on the page the profile was showing, not on the first one.
        assertEquals(1, zoomed.getCurrentItem());
        swipeRight(zoomed);
        assertEquals(0, zoomed.getCurrentItem());

        driver.click("fragment_zoomedImage_img_close");
        // After the close, no added ZoomedImageFragment remains, so shown() returns null.
        assertEquals(null, shown(ZoomedImageFragment.class));
    }

    @Test
    public void aDoubleTapLikesAndTheLikeIsKept() throws Exception {
        loginAs("anna@example.com", "anna1234");
        openCard("Ben");
        // Before any like, the heart image is GONE; a simple like makes it VISIBLE.
        assertEquals(View.GONE, driver.find("type_profile_img_like").getVisibility());

        driver.touch("type_profile_viewPagerImages", 2);
        // The like is confirmed by a server answer, so the test waits for the image instead of
        // checking at once.
        assertTrue(driver.idleUntil(3000, () -> driver.find("type_profile_img_like").getVisibility() == View.VISIBLE));
        driver.back();
        assertTrue(driver.describe(), driver.current() instanceof HomeScreenActivity);
        assertEquals("LIKED", ((TextView) card("Ben").findViewById(R.id.itemMyTypeUserBadgeTV)).getText().toString());

        // the server keeps it: Ben sees that Anna likes him
        assertEquals("1", api("ben@example.com", "ben12345", "GET", "/api/their-type/get", null)
                .getJSONArray("their_type").getJSONObject(0).getJSONObject("their_type_user").getString("i_am_liked"));
        // A new profile activity shows the like again, so the state does not depend on the
        // activity that made it.
        openCard("Ben");
        assertEquals(View.VISIBLE, driver.find("type_profile_img_like").getVisibility());
    }

    @Test
    public void aLikeBackMakesAMatchWhoseSendOpensTheChat() {
        loginAs("ben@example.com", "ben12345");
        openCard("Anna");
        driver.touch("type_profile_viewPagerImages", 2);
        assertTrue(driver.idleUntil(3000, () -> driver.find("type_profile_img_like").getVisibility() == View.VISIBLE));
        // Ben's like alone makes no match, because Anna has not liked him yet.
        assertEquals(null, shown(PopUpMatchFragment.class));

        // switchTo clears the app's static state the way a new process would, so Anna's session
        // does not see Ben's cached lists or flags.
        switchTo("anna@example.com", "anna1234");
        openCard("Ben");
        driver.touch("type_profile_viewPagerImages", 2);
        // Anna's like completes the pair, and that answer brings up the match popup.
        assertTrue(driver.describe(), driver.idleUntil(3000, () -> shown(PopUpMatchFragment.class) != null));

        driver.click("fragment_popup_match_txt_send");
        assertTrue(driver.describe(), driver.idleUntil(3000, () -> driver.current() instanceof ChatActivity));
        // The chat receives the match through the MatchedUser intent extra, and that user's first
        // name also titles the chat.
        MatchWithUserModel match = (MatchWithUserModel) driver.current().getIntent().getSerializableExtra("MatchedUser");
        assertEquals("Ben", match.getMatched_user().getFirst_name());
        assertEquals("Ben", text("chatActivityTitleTV"));

        // the matched user has left the home lists (the chat is not the task's root: it was started over the home)
        shadowOf(driver.current()).setIsTaskRoot(false);
        driver.back();
        driver.back();
        assertTrue(driver.describe(), driver.current() instanceof HomeScreenActivity);
        // The matched user's card goes away asynchronously, so the test waits for it.
        assertTrue(driver.idleUntil(2000, () -> !hasCard("Ben")));
    }

    @Test
    public void aMagicHeartTakesOneHeart() throws Exception {
        loginAs("anna@example.com", "anna1234");
        // Anna was seeded with one magic heart; the top bar shows the heart sign, a space, then
        // the count.
        assertEquals("\u2665 1", text("homeTopBarHeartsTV"));
        openCard("Ben");

        driver.click("type_profile_img_superlike");
        // The count is read from the in-memory user model, which changes once the server answers.
        assertTrue(driver.idleUntil(3000, () -> "0".equals(AppController.getUserInstance().getMagic_hearts())));
        // A magic heart leaves the like image INVISIBLE rather than VISIBLE, which tells it apart
        // from a simple like.
        assertEquals(View.INVISIBLE, driver.find("type_profile_img_like").getVisibility());
        driver.back();
        assertTrue(driver.idleUntil(3000, () -> text("homeTopBarHeartsTV").equals("\u2665 0")));
        // After a magic heart, the card's badge shows the bare heart sign instead of LIKED.
        assertEquals("\u2665", ((TextView) card("Ben").findViewById(R.id.itemMyTypeUserBadgeTV)).getText().toString());
    }

    @Test
    public void openingAUserWhoSentMeAMagicHeartMarksItSeen() throws Exception {
        // Ben sends Anna a magic heart through the API before she opens the app, so her
        // new_magic_hearts indicator starts at "1".
        JSONObject like = new JSONObject().put("liked_user_id", userId("anna@example.com", "anna1234"))
                .put("is_super_like", "true").put("liked_from", "their_type");
        api("ben@example.com", "ben12345", "POST", "/api/like", like);
        loginAs("anna@example.com", "anna1234");
        assertEquals("1", indicator("new_magic_hearts"));

        openCard("Ben");
        assertTrue(text("relationshipTV").startsWith("Ben "));
        // Opening the sender's profile is expected to bring the indicator back to "0", which is
        // read with the app's own session.
        assertTrue(driver.idleUntil(3000, () -> "0".equals(indicator("new_magic_hearts"))));
    }

    @Test
    public void dontShowMeHidesTheUserFromTheList() throws Exception {
        loginAs("anna@example.com", "anna1234");
        openCard("Ben");

        driver.click("type_profile_txt_dontShowMe");
        assertTrue(driver.describe(), driver.idleUntil(3000, () -> driver.current() instanceof HomeScreenActivity));
        assertTrue(driver.idleUntil(2000, () -> !hasCard("Ben")));
        // The my-type update with an empty body returns Anna's my-type list; Ben was its only
        // entry, since Eve is not a man.
        assertEquals(0, api("anna@example.com", "anna1234", "POST", "/api/my-type/update", new JSONObject())
                .getJSONArray("my_type").length());
    }

    @Test
    public void hideFromTheOptionsDropsTheUserFromTheirTypeList() throws Exception {
        loginAs("anna@example.com", "anna1234");
        driver.click("homeTopBarTheirTypeTV");
        openCard("Ben");

        driver.click("type_profile_img_moreOptions");
        // The third entry of the options popup is the hide action.
        driver.click("fragment_popup_card_txt3");
        assertTrue(driver.describe(), driver.idleUntil(3000, () -> driver.current() instanceof HomeScreenActivity));
        // Eve stays and Ben goes, so the hide removes a single user and does not clear the list.
        assertTrue(driver.idleUntil(2000, () -> hasCard("Eve") && !hasCard("Ben")));
        assertEquals("[Eve]", names(api("anna@example.com", "anna1234", "GET", "/api/their-type/get", null)
                .getJSONArray("their_type")));
    }

    @Test
    public void blockDropsTheUserFromMyListsAndMeFromTheirs() throws Exception {
        loginAs("anna@example.com", "anna1234");
        openCard("Ben");

        driver.click("type_profile_img_moreOptions");
        // The first entry is the block, which asks for confirmation in a popup whose title comes
        // from a string resource.
        driver.click("fragment_popup_card_txt1");
        assertEquals(getString(R.string.matches_popup_block_title), text("mymatches_popup_titletv"));
        driver.click("mymatches_popup_Ok_TV");
        assertTrue(driver.describe(), driver.idleUntil(3000, () -> driver.current() instanceof HomeScreenActivity));
        assertTrue(driver.idleUntil(2000, () -> !hasCard("Ben")));
        driver.click("homeTopBarTheirTypeTV");
        assertTrue(driver.idleUntil(3000, () -> hasCard("Eve")));
        assertFalse(hasCard("Ben"));

        // Ben looks for women, so his list held Anna and Eve; after Anna's block, only Eve is
        // left, which shows the block works in both directions.
        assertEquals("[Eve]", names(api("ben@example.com", "ben12345", "POST", "/api/my-type/update", new JSONObject())
                .getJSONArray("my_type")));
    }

    /** The profile is recreated (as on a change of the device's settings) before the hide's and the block's answers. */
    @Test
    public void hideAndBlockAnsweredAfterTheProfileWasRecreatedCrashNothing() throws Exception {
        loginAs("anna@example.com", "anna1234");
        openCard("Ben");

        driver.click("type_profile_img_moreOptions");
        driver.current().recreate(); // runs before the answer comes
        // The click goes straight to the popup view after the recreate, with no wait between, so
        // the request is still pending when the old activity is gone.
        driver.find("fragment_popup_card_txt3").performClick();
        // Idling lets the answer arrive while the recreated activity is current, which is the case
        // this test is about.
        driver.idle(1000);
        driver.click("type_profile_img_moreOptions");
        driver.click("fragment_popup_card_txt1");
        driver.current().recreate(); // runs before the answer comes
        driver.find("mymatches_popup_Ok_TV").performClick();
        driver.idle(1000);

        // Only the block's server effect is checked here; the hide came first, and any crash in
        // either answer would have failed the test earlier.
        assertEquals("[Eve]", names(api("ben@example.com", "ben12345", "POST", "/api/my-type/update", new JSONObject())
                .getJSONArray("my_type")));
    }

    @Test
    public void blockAndReportSendsTheReportAndEndsAsABlock() throws Exception {
        loginAs("anna@example.com", "anna1234");
        openCard("Ben");
        // Ben's id is read through a separate login, so it can be matched later in the report text
        // from the outbox.
        String bensId = userId("ben@example.com", "ben12345");

        driver.click("type_profile_img_moreOptions");
        driver.click("fragment_popup_card_txt2");
        assertTrue(driver.describe(), driver.current() instanceof ReportActivity);
        driver.click("sendLayout");
        // An empty report is refused with a toast, and the report screen stays open.
        assertEquals("ENTER TEXT", lastToast());

        driver.type("report_edit", "Rude messages");
        driver.click("sendLayout");
        assertTrue(driver.describe(), driver.idleUntil(3000, () -> driver.current() instanceof HomeScreenActivity));
        assertTrue(driver.idleUntil(2000, () -> !hasCard("Ben")));
        driver.click("homeTopBarTheirTypeTV");
        assertTrue(driver.idleUntil(3000, () -> hasCard("Eve")));
        assertFalse(hasCard("Ben"));
        // The report reaches the server's outbox as the reported id, a newline, then the typed
        // text.
        assertTrue(server.outbox().toString(),
                server.outbox().toString().contains("Reported user id:" + bensId + "\n Rude messages"));
        // Besides sending the report, the action ends as a block, so Ben's list loses Anna just as
        // in the block test.
        assertEquals("[Eve]", names(api("ben@example.com", "ben12345", "POST", "/api/my-type/update", new JSONObject())
                .getJSONArray("my_type")));
    }

    @Test
    public void backFromAProfileOpenedByANotificationGoesHomeOnceTheSilentLoginHasAnswered() throws Exception {
        // Anna's id is read before the app logs in, because it is needed for Ben's like.
        String annasId = userId("anna@example.com", "anna1234");
        loginAs("anna@example.com", "anna1234");
        driver.idle(1000); // the device registration for pushes
        // A simple like from Ben should reach Anna's registered device as a push, which the driver
        // shows as a notification.
        api("ben@example.com", "ben12345", "POST", "/api/like", new JSONObject().put("liked_user_id", annasId)
                .put("is_super_like", "false").put("liked_from", "my_type"));
        // The push travels from the backend to the device asynchronously, hence the long wait.
        assertTrue("no notification", driver.idleUntil(8000, () -> !driver.notifications.isEmpty()));
        driver.openNotification(0);
        Activity profile = driver.current();
        assertTrue(driver.describe(), profile instanceof TypeProfileActivity);

        // onBackPressed is called on the profile object itself, so the later checks apply to that
        // same activity.
        profile.onBackPressed();
        // the login's progress shows over the profile, which stays until the login answers
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(profile.isFinishing());
        assertTrue(driver.describe(), driver.idleUntil(5000, () -> driver.current() instanceof HomeScreenActivity));
        // Once the login has answered and home is shown, the progress dialog is closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // ------------------------------------------------------------------ error paths

    @Test
    public void aMagicHeartWithNoneLeftOpensTheNoHeartsPopup() throws Exception {
        // Anna's one heart goes to Eve before she opens the app
        api("anna@example.com", "anna1234", "POST", "/api/like", new JSONObject()
                .put("liked_user_id", userId("eve@example.com", "eve12345")).put("is_super_like", "true"));
        // Anna's heart count is already 0 at login, because it was spent through the API above.
        loginAs("anna@example.com", "anna1234");
        openCard("Ben");

        driver.click("type_profile_img_superlike");
        assertTrue(driver.describe(), driver.idleUntil(3000, () -> shown(PopUpNoMHFragment.class) != null));
        assertEquals("0", AppController.getUserInstance().getMagic_hearts());
        // With no heart left, the popup opens and the like image stays GONE; nothing is marked as
        // liked.
        assertEquals(View.GONE, driver.find("type_profile_img_like").getVisibility());
    }

    @Test
    public void aLikeWithAnExpiredSessionLogsInSilentlyAndIsSentAgain() throws Exception {
        loginAs("anna@example.com", "anna1234");
        openCard("Ben");
        // An unknown token makes the next authenticated call fail, which starts the silent login.
        AppController.getUserInstance().setAuth_token("expired");

        driver.touch("type_profile_viewPagerImages", 2);
        assertTrue(driver.idleUntil(5000, () -> driver.find("type_profile_img_like").getVisibility() == View.VISIBLE));
        // The silent login stored a new token, and the like was sent again with it, as Ben's list
        // shows.
        assertFalse("expired".equals(AppController.getUserInstance().getAuth_token()));
        assertEquals("1", api("ben@example.com", "ben12345", "GET", "/api/their-type/get", null)
                .getJSONArray("their_type").getJSONObject(0).getJSONObject("their_type_user").getString("i_am_liked"));
    }

    @Test
    public void aFailedSilentLoginGoesBackToTheLoginScreen() {
        loginAs("anna@example.com", "anna1234");
        openCard("Ben");
        AppController.getUserInstance().setAuth_token("expired");
        // The stored remember_password no longer matches the account, so the silent login fails
        // and the app returns to MainActivity.
        AppController.getInstance().setValueString("remember_password", "changed-elsewhere");

        driver.touch("type_profile_viewPagerImages", 2);
        assertTrue(driver.describe(), driver.idleUntil(5000, () -> driver.current() instanceof MainActivity));
    }

    // ------------------------------------------------------------------ helpers

    private void loginAs(String email, String password) {
        AppController.getInstance().setValueString("username", email);
        AppController.getInstance().setValueString("password", password);
        AppController.getInstance().setValueString("remember_username", email);
        AppController.getInstance().setValueString("remember_password", password);
        // Both tip keys are written as Done together with the credentials, before the launch reads
        // the stored values.
        AppController.getInstance().setValueString("TypeTip", "Done");
        AppController.getInstance().setValueString("YourTip", "Done");
        driver.launch();
        // The long wait covers the whole login round trip and the home lists' first load.
        assertTrue(driver.describe(), driver.idleUntil(8000, () -> driver.current() instanceof HomeScreenActivity));
    }

    /** Taps the grid card whose name starts with the given first name, and waits for the profile. */
    private void openCard(final String firstName) {
        // card() gives null until home is current and the grid is shown with this card attached,
        // so this wait also covers the list loading. On timeout, the message lists the visible
        // texts.
        assertTrue("no card of " + firstName + " on " + driver.visibleTexts(),
                driver.idleUntil(8000, () -> card(firstName) != null));
        card(firstName).performClick();
        assertTrue(driver.describe(), driver.idleUntil(5000, () -> driver.current() instanceof TypeProfileActivity));
        driver.idle(300);
    }

    private View card(String firstName) {
        // Any screen other than home has no grid to search, so the answer is null instead of a
        // failed lookup.
        if (!(driver.current() instanceof HomeScreenActivity)) return null;
        // Both home tabs are searched through this one recycler id, which is why openCard also
        // works after switching to the their-type tab.
        RecyclerView grid = (RecyclerView) driver.find("fragment_mytype_matches_recycler");
        // A grid that is not shown counts as having no cards.
        if (!grid.isShown()) return null;
        // Only the children currently attached are scanned, so a card scrolled out of view counts
        // as absent.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View c = grid.getChildAt(i);
            TextView name = c.findViewById(R.id.itemMyTypeUserNameTV);
            // Matching "Ben," rather than "Ben" keeps a longer name that starts with the same
            // letters from counting as Ben's card.
            if (name != null && name.getText().toString().startsWith(firstName + ",")) return c;
        }
        return null;
    }

    private boolean hasCard(String firstName) {
        return card(firstName) != null;
    }

    private String text(String idName) {
        return ((TextView) driver.find(idName)).getText().toString();
    }

    private ViewPager pager() {
        return (ViewPager) driver.find("type_profile_viewPagerImages");
    }

    private static int age(String birthday) {
        // Period counts only whole years, so the age rises only once this year's birthday has
        // passed.
        return Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears();
    }

    /** As a new process would start: the app's activities gone, its static state reset, then a login. */
    private void switchTo(String email, String password) {
        // Activities are finished one at a time, with an idle after each so the finish is
        // processed before current() is asked again.
        while (driver.current() != null) {
            driver.current().finish();
            driver.idle(100);
        }
        // The user instance and the three lists are static in AppController, so without clearing
        // them the next login would start with the previous user's data.
        AppController.setUserInstance(null);
        AppController.myTypeusersResponse.clear();
        AppController.theirTypeusersResponse.clear();
        AppController.hideUserIDList.clear();
        resetSessionFlags();
        loginAs(email, password);
    }

    private String getString(int id) {
        return driver.app().getString(id);
    }

    /** A call to the replacement as the given user (a fresh session), outside the app; returns "response". */
    private JSONObject api(String email, String password, String method, String path, JSONObject body) throws Exception {
        // A separate login per call gives the id and token that call() sends, so the app's own
        // stored session is never read or changed.
        JSONObject user = login(email, password);
        return call(method, path, body, user.getString("id"), user.getString("auth_token"));
    }

    private String userId(String email, String password) throws Exception {
        // The id comes from the login answer alone, so it can be read before the app has logged
        // in.
        return login(email, password).getString("id");
    }

    /** One of the signed-in app user's indicators, asked with the app's own session. */
    private String indicator(String name) {
        try {
            return call("GET", "/api/indicators/get", null, AppController.getUserInstance().getId(),
                    AppController.getUserInstance().getAuth_token()).getJSONObject("indicators").getString(name);
        } catch (Exception e) {
            // Checked exceptions are wrapped so indicator() can run inside idleUntil condition
            // lambdas, as the magic-heart test does.
            throw new IllegalStateException(e);
        }
    }

    /** The first names of a list's entries, as "[A, B]". */
    private static String names(JSONArray entries) throws Exception {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject e = entries.getJSONObject(i);
            // My-type entries carry matched_user and their-type entries carry their_type_user, so
            // one helper can name the entries of either list; for Ben's my-type list after a
            // block, this gives "[Eve]".
            out.add(e.getJSONObject(e.has("matched_user") ? "matched_user" : "their_type_user").getString("first_name"));
        }
        return out.toString();
    }

    private void swipeLeft(ViewPager p) {
        drag(p, 0.9f, 0.1f);
    }

    private void swipeRight(ViewPager p) {
        drag(p, 0.1f, 0.9f);
    }

    /** A quick horizontal drag across the pager, from and to fractions of its width. */
    private void drag(ViewPager p, float from, float to) {
        // Every event shares down time t, and each event time is offset from it, so the drag seems
        // to take 110 ms.
        long t = SystemClock.uptimeMillis();
        // The drag runs along the pager's vertical middle, one pixel down from the exact centre.
        float y = p.getHeight() / 2f + 1;
        // For example, swipeLeft on a pager 1000 pixels wide starts at x 900 and ends at x 100.
        float x0 = p.getWidth() * from, x1 = p.getWidth() * to;
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 10 ms apart step evenly from x0 to x1; with the example above, they go
            // 820, 740 and so on down to 100.
            p.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10f, y, 0));
        }
        p.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y, 0));
        // Idling lets the pager finish settling on the new page before its current item is
        // checked.
        driver.idle(800);
    }

    private <T extends Fragment> T shown(Class<T> cls) {
        Activity a = driver.current();
        // Only a FragmentActivity has a support fragment manager, so any other current activity
        // gives null.
        if (!(a instanceof FragmentActivity)) return null;
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            // The first added fragment of the class is returned; one that has been removed is
            // skipped, so a closed popup reads as null.
            if (cls.isInstance(f) && f.isAdded()) return cls.cast(f);
        }
        return null;
    }
}
