/*
 * Drives the home screen through Robolectric after logging Mia in on the real login screen, and
 * checks what it shows against the backend that seedPeople fills with five users. Most tests seed,
 * call loginAsMia, act through the driver by view id name, then read the screen with gridNames,
 * text and textsIn, or ask the backend directly with apiLogin and userTypes as another device
 * would. The ring tests turn angles into touch points and pixel samples around the slider's
 * centre, so they depend on each ring spreading its range over 300 degrees from 120. Some tests
 * touch static AppController lists, and one swaps the JVM-wide ProxySelector and restores it in
 * finally.
 */
package com.ellelio.programize.ellelio;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;
import fragments.homeScreenFragmentsPackage.tips.TypeTipDialogFragment;
import fragments.homeScreenFragmentsPackage.tips.YourTipDialogFragment;
import fragments.homeScreenFragmentsPackage.types.TheirTypeUsersFragment;
import fragments.userRegistrationPackage.myTypeAttributesFragmentsPackage.MyTypeAttributeHeightFragment;
import ixroVia.MyTypeRangeAgeCircularSlider;
import utilities.dataModelsPackage.MatchUser;
import utilities.dataModelsPackage.MyTypeUsersResponseModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen after login: the my-type and their-type lists, pull to refresh, the hearts row and count, the like
 * filter, the tips, and editing my type from the home screen, against the backend replacement.
 * Mia (30, a woman) looks for men of 25-40 within 100 km: Tom (32) and Sam (36) are her type, Otto (55) is too old,
 * Lea is a woman. Tom, Sam and Otto look for women, Lea for men: so their type holds Tom, Sam and Otto.
 */
public class HomeScreenTest extends AppTestBase {

    // ------------------------------------------------------------------ jobs

    @Test
    public void afterLoginTheHomeScreenShowsMyTypeAndMyMagicHearts() {
        seedPeople();
        loginAsMia();

        // gridNames sorts the names, so the expected list is alphabetical whatever order the
        // server sent the cards in.
        assertEquals(Arrays.asList("Sam, 36", "Tom, 32"), gridNames());
        // person() gives every seeded user 5 magic hearts, which is where the 5 on the top bar
        // comes from.
        assertEquals("\u2665 5", text("homeTopBarHeartsTV"));
        // the device's position was stored on the user before the list was asked for
        assertEquals("51.5", AppController.getUserInstance().getLat());
    }

    @Test
    public void theirTypeListsTheUsersWhoseTypeIAm() {
        seedPeople();
        loginAsMia();

        driver.click("homeTopBarTheirTypeTV");
        // The their-type list loads after the click, so the test polls the grid instead of reading
        // it at once.
        assertTrue(driver.describe(), driver.idleUntil(5000, () -> gridNames().size() == 3));
        // Otto is here though he is too old for Mia: this list holds users whose own type Mia
        // fits, and Otto looks for women of 18 to 100; Lea looks for men and so is left out.
        assertEquals(Arrays.asList("Otto, 55", "Sam, 36", "Tom, 32"), gridNames());
    }

    @Test
    public void pullToRefreshReReadsTheLocationAndTheList() {
        seedPeople();
        loginAsMia();
        assertEquals(2, gridNames().size());

        driver.fix(53.4808, -2.2426); // Manchester: everybody else is more than 100 km away
        // Only the pull makes the app read the new fix; the assertions check both the stored
        // latitude and the emptied list.
        driver.pull("fragment_mytype_matches_swipe_layout");

        // The no-matches view takes the grid's place; polling covers the location and list
        // requests the pull starts.
        assertTrue(driver.describe(), driver.idleUntil(5000, () -> find("fragment_mytype_no_matches").isShown()));
        assertEquals("53.4808", AppController.getUserInstance().getLat());
        assertEquals("No matches yet.", text("no_match_msg1"));
    }

    @Test
    public void theHeartsRowShowsWhoSentMeAMagicHeart() throws Exception {
        seedPeople();
        // Sam sends Mia a magic heart (last argument true) before she logs in, so the row is
        // filled on the first load.
        like("sam@example.com", "sam12345", "mia@example.com", true);
        loginAsMia();

        assertFalse(find("no_mh_msg").isShown());
        // textsIn gathers every non-empty text in the row, so this also proves no other name or
        // label shows there.
        assertEquals(Arrays.asList("Sam"), textsIn(find("heartRecycleView")));
    }

    @Test
    public void theLikeFilterKeepsOnlyWhoLikedMeAndTurnsOffAgain() throws Exception {
        seedPeople();
        // A plain like (false) from Tom; nobody else likes Mia, so the filter must leave Tom
        // alone.
        like("tom@example.com", "tom12345", "mia@example.com", false);
        loginAsMia();

        // The filter keeps only Tom and hides the hearts row; a second click turns it off and
        // brings both back.
        driver.click("homeTopBarLikeFilterTV");
        assertEquals(Arrays.asList("Tom, 32"), gridNames());
        assertFalse(find("heartLayout").isShown());

        driver.click("homeTopBarLikeFilterTV");
        assertEquals(Arrays.asList("Sam, 36", "Tom, 32"), gridNames());
        assertTrue(find("heartLayout").isShown());
    }

    @Test
    public void editingMyAgeRangeFromTheHomeScreenIsSavedAndChangesTheList() throws Exception {
        seedPeople();
        loginAsMia();

        driver.click("homeTopBarEditTypeIV");
        // Opens the age dialog; dragAgeSliderMaxTo finds it by its fragment tag.
        driver.click("fragmentMyTypeLayoutBirthday");
        // On the ring 274.5 degrees is (274.5 - 120) * 82 / 300 = 42.2 years above 18, which the
        // helper checks the slider reads as 60.
        dragAgeSliderMaxTo(274.5f); // 60
        driver.click("fragmentTattooPiercingsSaveTV");
        // Gives the save request time to reach the backend before userTypes reads it back.
        driver.idle(1000);

        // The new maximum must land both on the server and on the in-memory user.
        assertEquals("60", userTypes("mia@example.com", "mia12345").getString("max_age"));
        assertEquals("60", AppController.getUserInstance().getUser_types().getMax_age());
        driver.click("homeTopBarMyTypeTV");
        assertTrue(driver.describe(), driver.idleUntil(5000, () -> gridNames().size() == 3));
        // With the maximum at 60, Otto at 55 joins Tom and Sam in Mia's own list.
        assertEquals(Arrays.asList("Otto, 55", "Sam, 36", "Tom, 32"), gridNames());
    }

    /** The rings of my stored ranges show each thumb at its value's place: 18 to 100 and 4'0" to 7'0" over 300 degrees. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theRangeDialogsShowTheStoredThumbsAtTheirPlaceOnTheRing() throws Exception {
        seedPeople();
        // The ranges are stored through the API before Mia logs in, so the dialogs open on these
        // values rather than the seeded 25-40.
        String[] mia = apiLogin("mia@example.com", "mia12345");
        call("POST", "/api/age/update", new JSONObject().put("about", "user_type").put("min_age", "25").put("max_age", "87"),
                mia[0], mia[1]);
        call("POST", "/api/height/update", new JSONObject().put("about", "user_type").put("min_height", "66")
                .put("max_height", "76"), mia[0], mia[1]);
        loginAsMia();
        driver.click("homeTopBarEditTypeIV");

        driver.click("fragmentMyTypeLayoutBirthday");
        // The upper angle goes past a full turn: 120 + 252.4 = 372.4, that is 12.4 degrees.
        assertThumbsAt(ring("fragmentTattooPiercingsContentRL"), 145.6, 12.4); // 120 + 7 and 69 years * 300 / 82
        // Saving closes the age dialog, so the height dialog opens on the same content id.
        driver.click("fragmentTattooPiercingsSaveTV");
        driver.click("fragmentMyTypeLayoutHeight");
        assertThumbsAt(ring("fragmentTattooPiercingsContentRL"), 270, 353.3); // 120 + 18 and 28 inches * 300 / 36
    }

    /** Thumbs dragged onto the rings' end stations save the stations' values, not values past the ends. */
    @Test
    public void thumbsDraggedOntoTheEndStationsSaveTheEndValues() throws Exception {
        seedPeople();
        loginAsMia();
        driver.click("homeTopBarEditTypeIV");

        driver.click("fragmentMyTypeLayoutBirthday");
        View age = ring("fragmentTattooPiercingsContentRL");
        // The stops at 300 and 30 keep the finger on the arc as it crosses 0 degrees toward 60,
        // the ring's end (120 + 300 = 420, that is 60), instead of cutting across the unused
        // 60-to-120 gap.
        dragRing(age, 200, 300, 30, 59.5, 60);  // the thumb of 40 onto the "100" station
        // The drag starts at 146, on the lower thumb of 25 at 120 + 7 * 300 / 82 = 145.6.
        dragRing(age, 146, 125, 121, 120);      // the thumb of 25 onto the "18" station
        driver.click("fragmentTattooPiercingsSaveTV");
        driver.click("fragmentMyTypeLayoutHeight");
        View height = ring("fragmentTattooPiercingsContentRL");
        // The height ring spans 48 to 84 inches, so its end stations save 48 and 84, checked below
        // as "48-84".
        dragRing(height, 50, 59.5, 60);         // onto the 7'0" station
        dragRing(height, 130, 121, 120);        // onto the 4'0" station
        driver.click("fragmentTattooPiercingsSaveTV");
        driver.click("fragmentMyTypeLayoutRadius");
        // 100 km sits at 270 degrees on the 0-to-200 ring: 120 + 100 * 300 / 200.
        dragRing(ring("fragmentRadiusContentRL"), 270, 330, 30, 59.5, 60); // 100 km onto the "200km" station
        driver.click("fragmentRadiusSaveTV");
        driver.idle(1000);

        JSONObject saved = userTypes("mia@example.com", "mia12345");
        assertEquals("18-100", saved.getString("min_age") + "-" + saved.getString("max_age"));
        assertEquals("48-84", saved.getString("min_height") + "-" + saved.getString("max_height"));
        // The radius is not in user_types; it comes back as search_radius, the third entry of
        // apiLogin.
        assertEquals("200", apiLogin("mia@example.com", "mia12345")[2]);

        driver.click("fragmentMyTypeLayoutRadius");
        // From 270 the finger runs down through 200 and 130 to the start station at 120.
        dragRing(ring("fragmentRadiusContentRL"), 270, 200, 130, 121, 120); // onto the "0km" station
        driver.click("fragmentRadiusSaveTV");
        driver.idle(1000);
        assertEquals("0", apiLogin("mia@example.com", "mia12345")[2]);
    }

    @Test
    public void thePriorityIsSetAndRemovedFromAnAttributeDialog() throws Exception {
        seedPeople();
        loginAsMia();

        driver.click("homeTopBarEditTypeIV");
        driver.click("fragmentMyTypeLayoutBirthday");
        // The first tap marks birthday as the priority; the second, below, clears it.
        driver.click("fragmentTattooPiercingsTXTpriority");
        driver.idle(500);
        assertEquals("This is your priority", text("fragmentTattooPiercingsTXTpriority"));
        assertEquals("birthday", userTypes("mia@example.com", "mia12345").getString("priority"));

        driver.click("fragmentTattooPiercingsTXTpriority");
        driver.idle(500);
        assertEquals("Make this your priority", text("fragmentTattooPiercingsTXTpriority"));
        assertTrue(userTypes("mia@example.com", "mia12345").isNull("priority"));
        // The server stores no priority as null, while the in-memory user holds the text
        // "NO_PRIORITY".
        assertEquals("NO_PRIORITY", AppController.getUserInstance().getUser_types().getPriority());
    }

    @Test
    public void theHeartsCountFollowsTheServer() throws Exception {
        seedPeople();
        loginAsMia();
        assertEquals("\u2665 5", text("homeTopBarHeartsTV"));

        String[] mia = apiLogin("mia@example.com", "mia12345");
        // The extra heart is added on the server alone, so the bar can show 6 only after the app
        // asks again.
        call("POST", "/api/payments/magic-heart", new JSONObject(), mia[0], mia[1]);
        driver.click("homeTopBarTheirTypeTV"); // a list coming on screen asks for the indicators
        assertTrue(driver.describe(), driver.idleUntil(3000, () -> text("homeTopBarHeartsTV").equals("\u2665 6")));
    }

    @Test
    public void eachTipShowsOnceAsItsListFirstComesUp() {
        seedPeople();
        loginAsMia();
        // Right after login the type tip is open; its class name in the driver's description is
        // what the check looks for.
        assertTrue(driver.describe(), driver.describe().contains(TypeTipDialogFragment.class.getSimpleName()));
        for (int i = 0; i < 8; i++) driver.click("imageView"); // the eight pages, then it closes
        assertFalse(driver.describe(), driver.describe().contains(TypeTipDialogFragment.class.getSimpleName()));

        driver.click("homeTopBarTheirTypeTV");
        // The their-type list shows its own tip the first time it comes up; one tap closes it.
        assertTrue(driver.describe(), driver.describe().contains(YourTipDialogFragment.class.getSimpleName()));
        driver.click("imageView");

        driver.click("homeTopBarMyTypeTV");
        driver.click("homeTopBarTheirTypeTV");
        // Both tip class names contain "Tip", so this proves neither comes back on later visits.
        assertFalse(driver.describe(), driver.describe().contains("Tip"));
    }

    // ------------------------------------------------------------------ rules the lists rest on

    /** Every form of HomeScreenActivity.updateAttributes and the priority calls send a body the replacement saves. */
    @Test
    public void everyMyTypeUpdateFormIsSavedOnTheReplacementAndOnTheUser() throws Exception {
        seedPeople();
        HomeScreenActivity home = loginAsMia();

        // The calls cover each form: a list with its about value, one number for the radius, a
        // string, a pair of numbers for a range, then the priority.
        home.updateAttributes(new ArrayList<>(Arrays.asList("Female", "Male")), "gender", "user_type");
        home.updateAttributes(new ArrayList<>(Arrays.asList("Slim")), "body_type", "user_type");
        home.updateAttributes(150, "radius");
        home.updateAttributes("true", "beard");
        home.updateAttributes(60, 80, "height");
        home.updateAttributes(20, 45, "birthday");
        home.updatePriority("height");
        // One wait covers all seven requests before they are read back.
        driver.idle(1500);

        JSONObject saved = userTypes("mia@example.com", "mia12345");
        // The gender list is saved joined by commas.
        assertEquals("Female,Male", saved.getString("gender"));
        assertEquals("Slim", saved.getString("body_type"));
        assertEquals("true", saved.getString("beard"));
        assertEquals("60", saved.getString("min_height"));
        assertEquals("80", saved.getString("max_height"));
        assertEquals("20", saved.getString("min_age"));
        assertEquals("45", saved.getString("max_age"));
        assertEquals("height", saved.getString("priority"));
        // The radius is read from search_radius in a fresh login, not from user_types.
        assertEquals("150", apiLogin("mia@example.com", "mia12345")[2]);
        assertEquals(Arrays.asList("Female", "Male"), AppController.getUserInstance().getUser_types().getGender());
        assertEquals("true", AppController.getUserInstance().getUser_types().getBeard());
        assertEquals("150", AppController.getUserInstance().getSearch_radius());

        // "No Preference" clears the beard entry: null on the server and on the in-memory user.
        home.updateAttributes("No Preference", "beard");
        home.removePriority("height");
        driver.idle(1000);
        saved = userTypes("mia@example.com", "mia12345");
        assertTrue(saved.isNull("beard"));
        assertTrue(saved.isNull("priority"));
        assertNull(AppController.getUserInstance().getUser_types().getBeard());
    }

    /** A list update that the server keeps refusing is tried once more after a silent login, and no more. */
    @Test
    public void aRefusedListUpdateLogsInSilentlyOnceAndStops() {
        seedPeople();
        BackendServer refusing = BackendServer.start(0); // it knows no session: every update gets "Not Authorized"
        // Proxy selection runs on the threads that open connections, hence the synchronized list
        // and the copy taken before streaming below.
        List<String> paths = Collections.synchronizedList(new ArrayList<String>());
        ProxySelector inner = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                paths.add(uri.getPath());
                // Only the list update is sent to the refusing server; every other request goes
                // the default way, so logins still reach the seeded backend.
                return !uri.getPath().endsWith("/my-type/update") ? inner.select(uri) : Collections.singletonList(
                        new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", refusing.port())));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
                inner.connectFailed(uri, sa, e);
            }
        });
        try {
            // Saved credentials under both key pairs make the launch log Mia in by itself.
            for (String key : new String[] {"username", "remember_username"}) app().setValueString(key, "mia@example.com");
            for (String key : new String[] {"password", "remember_password"}) app().setValueString(key, "mia12345");
            driver.launch();
            assertTrue(driver.describe(), driver.idleUntil(5000, () -> driver.current() instanceof HomeScreenActivity));
            // Three more seconds give any further retries time to reach the count.
            driver.idle(3000);
            // Exactly two logins: the one at start and a single silent one after the refusal.
            assertEquals("the start's login and one silent login", 2,
                    new ArrayList<>(paths).stream().filter(p -> p.endsWith("/api/auth")).count());
        } finally {
            // Restoring in finally keeps the swapped selector and the extra server out of later
            // tests even when an assertion fails.
            ProxySelector.setDefault(inner);
            refusing.stop();
        }
    }

    /** A gender added to my type brings those users into the list; the list is fetched anew after the change. */
    @Test
    public void aTypeFilterKeepsOnlyTheUsersItsValuesAllow() {
        seedPeople();
        HomeScreenActivity home = loginAsMia();
        assertEquals(Arrays.asList("Sam, 36", "Tom, 32"), gridNames());

        // With only Female allowed, just Lea (29, inside 25-40, looking for men) fits; the list is
        // fetched again after the change.
        home.updateAttributes(new ArrayList<>(Arrays.asList("Female")), "gender", "user_type");
        assertTrue(driver.describe(), driver.idleUntil(5000, () -> gridNames().equals(Arrays.asList("Lea, 29"))));
    }

    @Test
    public void theLikeFilterWithNobodyWhoLikedMeSaysSo() {
        seedPeople();
        loginAsMia();

        // Nobody liked Mia in this seeding, so the filter shows the empty view with its own
        // message.
        driver.click("homeTopBarLikeFilterTV");
        assertTrue(find("fragment_mytype_no_matches").isShown());
        assertEquals("Nobody has liked you yet.", text("no_match_msg1"));
    }

    @Test
    public void hiddenUsersAreDroppedUntilTheNextRefresh() throws Exception {
        seedPeople();
        loginAsMia();
        // Tom's id comes from a login of his own, since the app's cards give no id here.
        String tomId = apiLogin("tom@example.com", "tom12345")[0];

        // hideUserIDList is static, shared by both lists and emptied by the next refresh, as
        // checked at the end.
        AppController.hideUserIDList.add(tomId);
        driver.click("homeTopBarTheirTypeTV");
        assertFalse(gridNames().contains("Tom, 32"));
        driver.click("homeTopBarMyTypeTV");
        assertEquals(Arrays.asList("Sam, 36"), gridNames());

        driver.pull("fragment_mytype_matches_swipe_layout");
        // The refresh clears the hidden ids and fetches again, so Tom comes back.
        assertTrue(driver.describe(), driver.idleUntil(5000, () -> gridNames().size() == 2));
        assertTrue(AppController.hideUserIDList.isEmpty());
    }

    /** A magic heart arriving for a their-type user updates that entry and keeps it a their-type entry. */
    @Test
    public void aHeartUpdateKeepsTheirTypeEntriesTheirType() {
        // No login here: the test fills the static their-type list and calls the fragment's method
        // on an instance that is never attached.
        MatchUser before = new MatchUser();
        before.setId("7");
        MyTypeUsersResponseModel entry = new MyTypeUsersResponseModel();
        entry.setTheir_type_user(before);
        AppController.theirTypeusersResponse.add(entry);
        MatchUser after = new MatchUser();
        after.setId("7");

        // The entry is found by the shared id "7"; its user object is replaced by the new one and
        // isMyType must stay false.
        new TheirTypeUsersFragment().updateHorizontalHeartRecycler(after);

        assertSame(after, entry.getTheir_type_user());
        assertFalse(entry.isMyType());
    }

    // ------------------------------------------------------------------ helpers

    private static String birthday(int age) {
        // Thirty days before the anniversary, so the person has had the given age for a month,
        // e.g. age 30 turned 30 thirty days ago and is not 29 on the server's count.
        return LocalDate.now().minusYears(age).minusDays(30).toString();
    }

    private static String person(String name, String gender, int age, String typeGender, int minAge, int maxAge) {
        String email = name.toLowerCase() + "@example.com";
        // Everyone shares the London coordinates and a 100 km radius, so distance never splits
        // them until a test moves the device.
        return "{\"email\":\"" + email + "\",\"password\":\"" + name.toLowerCase() + "12345\",\"first_name\":\"" + name
                + "\",\"birthday\":\"" + birthday(age) + "\",\"gender\":\"" + gender + "\",\"body_type\":\"Slim\",\"height\":68,"
                + "\"type_gender\":[\"" + typeGender + "\"],\"type_min_age\":" + minAge + ",\"type_max_age\":" + maxAge
                + ",\"radius\":\"100\",\"lat\":\"51.5074\",\"lon\":\"-0.1278\",\"city\":\"London\",\"magic_hearts\":5}";
    }

    private void seedPeople() {
        seed("[" + person("Mia", "Female", 30, "Male", 25, 40) + ","
                + person("Tom", "Male", 32, "Female", 18, 100) + ","
                + person("Sam", "Male", 36, "Female", 18, 100) + ","
                + person("Otto", "Male", 55, "Female", 18, 100) + ","
                + person("Lea", "Female", 29, "Male", 18, 100) + "]");
    }

    /** Logs Mia in through the login screen, the device in London with the location permission granted. */
    private HomeScreenActivity loginAsMia() {
        // The location permissions are granted before launch so the app can read the fixed
        // position without asking.
        shadowOf(driver.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // This position is what the first test reads back as "51.5".
        driver.fix(51.5, -0.12);
        driver.launch();
        assertTrue(driver.describe(), driver.idleUntil(5000, () -> driver.current() instanceof MainActivity));
        // The first click leaves the tutorial for the login screen; the second, after typing,
        // submits.
        driver.click("loginlayout");
        driver.type("loginFragmentEmailET", "mia@example.com");
        driver.type("loginFragmentPasswordET", "mia12345");
        driver.click("loginlayout");
        assertTrue(driver.describe(), driver.idleUntil(5000, () -> driver.current() instanceof HomeScreenActivity));
        // Waiting for the first cards lets callers assert on the grid straight away.
        assertTrue(driver.describe(), driver.idleUntil(5000, () -> !gridNames().isEmpty()));
        return (HomeScreenActivity) driver.current();
    }

    private View find(String idName) {
        return driver.find(idName);
    }

    private String text(String idName) {
        return ((TextView) find(idName)).getText().toString();
    }

    /** The names on the cards of the list on screen, sorted. */
    private List<String> gridNames() {
        View grid = driver.current().findViewById(R.id.fragment_mytype_matches_recycler);
        List<String> names = new ArrayList<>();
        // An absent or hidden grid gives an empty list, so idleUntil keeps polling and the
        // empty-state tests see no names.
        if (grid == null || !grid.isShown()) return names;
        // Measuring and laying out at 480 x 4000 makes the recycler bind a card for each entry;
        // the height leaves room for the few seeded users.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 4000);
        ViewGroup g = (ViewGroup) grid;
        for (int i = 0; i < g.getChildCount(); i++) {
            TextView name = (TextView) g.getChildAt(i).findViewById(R.id.itemMyTypeUserNameTV);
            names.add(name.getText().toString());
        }
        java.util.Collections.sort(names);
        return names;
    }

    private static List<String> textsIn(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString().trim();
            // Text is trimmed and empty views skipped, so spacing labels do not show up as
            // entries.
            if (!t.isEmpty()) out.add(t);
        }
        if (v instanceof ViewGroup) {
            // Depth-first, so texts come in view-tree order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(textsIn(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** Drags the age dialog's upper thumb along the ring to the given angle (degrees, clockwise from 3 o'clock). */
    private void dragAgeSliderMaxTo(float degrees) {
        FragmentActivity a = (FragmentActivity) driver.current();
        // The age dialog is looked up by its tag and searched for the slider inside its view.
        MyTypeRangeAgeCircularSlider slider = (MyTypeRangeAgeCircularSlider) findSlider(
                ((MyTypeAttributeHeightFragment) a.getSupportFragmentManager().findFragmentByTag("TYPE_ATTRIBUTE_AGE")).getView());
        assertNotNull(slider);
        int size = 600;
        slider.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        slider.layout(0, 0, size, size);
        // The slider is laid out and drawn once at 600 x 600 before any touch, as the screen would
        // have done.
        slider.draw(new Canvas(Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)));
        int stationRadius = (int) a.getResources().getDimension(R.dimen.sliderStationRadious);
        // The finger runs on a circle two station radii inside the edge.
        float c = size / 2f, r = c - stationRadius * 2;
        // 200.49 = 120 + (40 - 18) * 300 / 82, where the upper thumb of the seeded 40 sits.
        double from = Math.toRadians(200.49), to = Math.toRadians(degrees); // the thumb of 40
        long t = SystemClock.uptimeMillis();
        // Screen y grows downward, so cos and sin here turn growing angles clockwise.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
                (float) (c + r * Math.cos(from)), (float) (c + r * Math.sin(from)), 0));
        // Ten equal steps from the old to the new angle, 20 ms apart.
        for (int i = 1; i <= 10; i++) {
            double ang = from + (to - from) * i / 10;
            slider.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    (float) (c + r * Math.cos(ang)), (float) (c + r * Math.sin(ang)), 0));
        }
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP,
                (float) (c + r * Math.cos(to)), (float) (c + r * Math.sin(to)), 0));
        assertEquals(60, slider.getMaxAge());
    }

    /** The slider that the shown dialog's content layout holds, once the screen has laid it out and drawn it. */
    private View ring(String contentId) {
        // Dialog views get a size only once drawn; without it the width and height read below
        // would be zero.
        driver.drawDialogs();
        ViewGroup content = (ViewGroup) find(contentId);
        // The slider is taken to be the last child of the content layout.
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** A finger on the ring: down at the first angle, through the others, up at the last (degrees clockwise from 3 o'clock). */
    private void dragRing(View ring, double... degrees) {
        int cx = ring.getWidth() / 2, cy = ring.getHeight() / 2;
        float r = cx - 2 * driver.app().getResources().getDimension(R.dimen.sliderStationRadious);
        long t = SystemClock.uptimeMillis();
        // One event more than angles: the last angle is repeated for the up, e.g. (130, 121, 120)
        // gives down 130, move 121, move 120, up 120.
        for (int i = 0; i <= degrees.length; i++) {
            double a = Math.toRadians(degrees[Math.min(i, degrees.length - 1)]);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < degrees.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, action,
                    (float) (cx + r * Math.cos(a)), (float) (cy + r * Math.sin(a)), 0);
            ring.dispatchTouchEvent(e);
            // Events from obtain are recycled once dispatched.
            e.recycle();
        }
        // Lets whatever the gesture set off run before the next step.
        driver.idle(100);
    }

    /** Draws the ring once more and checks that a thumb covers each angle (degrees clockwise from 3 o'clock). */
    private void assertThumbsAt(View ring, double... degrees) {
        Bitmap picture = Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(picture));
        // The thumb colour is read from pixel (15, 15) of its drawable and compared with the
        // ring's drawing at each angle.
        int thumb = BitmapFactory.decodeResource(driver.app().getResources(), R.drawable.slider_selector2).getPixel(15, 15);
        int cx = ring.getWidth() / 2, cy = ring.getHeight() / 2;
        float r = cx - 2 * driver.app().getResources().getDimension(R.dimen.sliderStationRadious);
        for (double d : degrees) {
            double a = Math.toRadians(d);
            // Comparing hex strings makes a mismatch print both colours readably.
            assertEquals("thumb at " + d, Integer.toHexString(thumb),
                    Integer.toHexString(picture.getPixel((int) (cx + r * Math.cos(a)), (int) (cy + r * Math.sin(a)))));
        }
    }

    private static View findSlider(View v) {
        // Returns the first slider found depth-first, or null when there is none, which
        // dragAgeSliderMaxTo's assertNotNull catches.
        if (v instanceof MyTypeRangeAgeCircularSlider) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findSlider(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    // ---- the replacement, asked directly as another device would

    /** id, auth token and search radius of a user, from a login of their own. */
    private String[] apiLogin(String email, String password) throws Exception {
        JSONObject user = login(email, password);
        // The order id, auth token, search radius is what callers index as [0], [1], [2].
        return new String[] {user.getString("id"), user.getString("auth_token"), user.getString("search_radius")};
    }

    private JSONObject userTypes(String email, String password) throws Exception {
        return login(email, password).getJSONObject("user_types");
    }

    private void like(String fromEmail, String fromPassword, String toEmail, boolean magicHeart) throws Exception {
        String[] from = apiLogin(fromEmail, fromPassword);
        // The recipient's password is rebuilt from the part of the email before '@' plus "12345",
        // matching person().
        String toId = apiLogin(toEmail, toEmail.substring(0, toEmail.indexOf('@')) + "12345")[0];
        // liked_from is sent as "my_type" for every like made here.
        call("POST", "/api/like", new JSONObject().put("liked_user_id", toId).put("is_super_like", magicHeart ? "true" : "false")
                .put("liked_from", "my_type"), from[0], from[1]);
    }
}
