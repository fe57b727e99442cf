package com.ellelio.programize.ellelio;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.function.Predicate;

import fragments.homeScreenFragmentsPackage.settings.DemoFragment;
import fragments.homeScreenFragmentsPackage.settings.TermsFragment;
import fragments.homeScreenFragmentsPackage.settings.UnregisterConfirmationFragment;
import ixroVia.BubbleView;
import ixroVia.MyProfileSetHeightSliderView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My profile and settings: ProfileActivity as the home screen's profile button opens it, against the backend
 * replacement.
 */
public class ProfileSettingsTest extends AppTestBase {

    private static final String EMAIL = "anna@example.com";
    private static final String PASSWORD = "anna1234";
    /**
     * One-element JSON array handed to seed. Heights are in inches, as the profile test shows (69
     * is stored for a shown 5'9", since 5*12+9 = 69). So 66 here reads as 5'6". The password must
     * match PASSWORD, because serverUser looks the account up with both.
     */
    private static final String ANNA = "[{\"email\": \"anna@example.com\", \"password\": \"anna1234\","
            + "\"first_name\": \"Anna\", \"birthday\": \"1994-03-12\", \"bio\": \"Coffee, climbing and old films.\","
            + "\"gender\": \"Female\", \"body_type\": \"Slim\", \"height\": 66, \"tattoos\": \"None\", \"piercings\": \"Some\","
            + "\"hair_color\": \"Blonde\", \"religion\": \"Christianity\", \"nationality\": \"European\","
            + "\"type_gender\": [\"Male\"], \"type_min_age\": 25, \"type_max_age\": 40, \"type_min_height\": 66,"
            + "\"type_max_height\": 80, \"type_priority\": [\"gender\"], \"radius\": \"200\","
            + "\"lat\": \"51.5074\", \"lon\": \"-0.1278\", \"city\": \"London\", \"magic_hearts\": 5}]";

    // ---------------------------------------------------------------- details tab

    @Test
    public void bioAndBirthdayAreSavedOnLeavingAndShownOnReturn() throws Exception {
        // The date picker shows numbered months from zero, so the month argument is one less than
        // the month in the server's yyyy-MM-dd string. The screen shows day, month name, year,
        // while the server gets the ISO form.
        openProfile();
        assertTrue("a person can tap the birthday", driver.find("birthdayLayout").isEnabled());
        driver.click("birthdayLayout");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1991, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.idle(200);
        assertEquals("20 May 1991", text("fragmentMyDetailsBirthdayET"));

        // EDIT PHOTOS leaves the tab (the birthday is sent); back on the tab, the saved date is shown and sent again
        driver.click("fragmentMyDetailsLRimagesEdit");
        // Leaving the tab is what sends the birthday. The wait passes only once the server's copy
        // holds the new date, before coming back checks the screen.
        assertTrue(driver.idleUntil(5000, () -> "1991-05-20".equals(serverUser(EMAIL, PASSWORD).optString("birthday"))));
        driver.back();
        assertEquals("20 May 1991", text("fragmentMyDetailsBirthdayET"));
        driver.type("fragmentMyDetailsBioET", "Tea and long walks.");
        driver.click("myProfileActivityMyDetailsLLback");
        // The bio is sent when the tab's back control is pressed, so the test waits for it to
        // reach the server.
        assertTrue(driver.idleUntil(5000, () -> "Tea and long walks.".equals(serverUser(EMAIL, PASSWORD).optString("bio"))));
        driver.idle(500);
        // Checked again after the bio save, to prove that sending the bio did not overwrite the
        // birthday stored earlier.
        assertEquals("1991-05-20", serverUser(EMAIL, PASSWORD).optString("birthday"));

        // Finishing and reopening ProfileActivity makes the fields load afresh, so the asserts
        // below read saved values, not what was typed.
        reopenProfile();
        assertEquals("Tea and long walks.", text("fragmentMyDetailsBioET"));
        assertEquals("20 May 1991", text("fragmentMyDetailsBirthdayET"));
    }

    @Test
    public void photosAreReplacedAddedAndRemoved() throws Exception {
        ProfileActivity profile = openProfile();
        String oldPhoto = serverUser(EMAIL, PASSWORD).getString("photo1");
        // The seeded account starts with exactly one photo in the activity's model, and the later
        // counts build on that.
        assertTrue(driver.idleUntil(5000, () -> profile.myDetailsModel.getPhotos().size() == 1));

        // replace the one photo by a new one and add a second
        driver.click("fragmentMyDetailsLRimagesEdit");
        // The first slot's close control empties it, so pickFromGallery can fill it again with a
        // new picture.
        driver.click("detailsImageFragmentIMGclose_1");
        pickFromGallery("detailsImageFragmentRL_1");
        pickFromGallery("detailsImageFragmentRL_2");
        driver.click("detailsImageFragmentTXT_save");
        // photo2 turning non-empty on the app's user object is the sign that the save round trip
        // has finished.
        assertTrue(driver.idleUntil(5000, () -> !AppController.getUserInstance().getPhoto2().equals("")));
        JSONObject user = serverUser(EMAIL, PASSWORD);
        assertFalse(user.getString("photo1").equals(oldPhoto));
        assertEquals(user.getString("photo1"), AppController.getUserInstance().getPhoto1());
        assertEquals(user.getString("photo2"), AppController.getUserInstance().getPhoto2());
        // The details pager gets one page per stored photo, so two photos give a count of 2.
        assertEquals(2, ((ViewPager) driver.find("fragmentMyDetailsViewpager")).getAdapter().getCount());

        // remove the first
        driver.click("fragmentMyDetailsLRimagesEdit");
        driver.click("detailsImageFragmentIMGclose_1");
        driver.click("detailsImageFragmentTXT_save");
        // Once the first photo is removed, the test expects the remaining picture to move into
        // photo1 and photo2 to become empty.
        assertTrue(driver.idleUntil(5000, () -> AppController.getUserInstance().getPhoto2().equals("")));
        JSONObject after = serverUser(EMAIL, PASSWORD);
        assertFalse(after.getString("photo1").equals(""));
        assertEquals(after.getString("photo1"), AppController.getUserInstance().getPhoto1());
        assertEquals("", after.getString("photo2"));
        assertEquals(1, ((ViewPager) driver.find("fragmentMyDetailsViewpager")).getAdapter().getCount());
    }

    // ---------------------------------------------------------------- profile tab

    @Test
    public void eachProfileAttributeIsStoredAndShownOnReturn() throws Exception {
        openProfile();
        // Switches to the profile tab, whose rows each open a dialog that saves one attribute.
        driver.click("profileLayout");

        driver.click("fragment_homescreen_myprofile_LayoutGender");
        // Male is chosen first, because the beard row checked below opens only for a man.
        driver.click("fragmentAttributeGenderMaleIV");
        chooseBubble("fragment_homescreen_myprofile_LayoutBodyType", "Athletic");
        chooseBubble("fragment_homescreen_myprofile_LayoutHair", "Light Brown");
        chooseBubble("fragment_homescreen_myprofile_LayoutNationality", "West African");
        chooseBubble("fragment_homescreen_myprofile_LayoutReligion", "Hinduism");
        driver.click("fragment_homescreen_myprofile_LayoutTattoos");
        driver.click("tattoosPiercingsMYLotsTV");
        driver.click("fragmentTattooPiercingsSaveTV");
        driver.click("fragment_homescreen_myprofile_LayoutPiercings");
        driver.click("tattoosPiercingsMYNoneTV");
        driver.click("fragmentTattooPiercingsSaveTV");
        driver.click("fragment_homescreen_myprofile_LayoutHeight");
        // On a 600-pixel ring, 300 degrees clockwise from 3 o'clock lands up and to the right of
        // the center: cos gives +0.5 of r and sin gives -0.866 of r, with y growing downward. The
        // screen turns that point into 69 inches.
        dragHeightSliderTo(300); // degrees on the ring: 5'9"
        driver.click("fragmentSliderSaveTV");
        assertTrue("a man's beard row opens", driver.find("fragment_homescreen_myprofile_LayoutBeard").isEnabled());
        driver.click("fragment_homescreen_myprofile_LayoutBeard");
        driver.click("beardMYLotsTV");
        driver.click("fragmentBeardSaveTV");
        driver.idle(500);

        JSONObject user = serverUser(EMAIL, PASSWORD);
        assertEquals("Male", user.getString("gender"));
        assertEquals("Athletic", user.getString("body_type"));
        assertEquals("Light Brown", user.getString("hair_color"));
        assertEquals("West African", user.getString("nationality"));
        assertEquals("Hinduism", user.getString("religion"));
        assertEquals("Lots", user.getString("tattoos"));
        assertEquals("None", user.getString("piercings"));
        // Height is stored as a count of inches. The reopened screen shows 69 as 5'9".
        assertEquals("69", user.getString("height"));
        // Choosing "Lots" for the beard is stored as the string "true" and shown as "Yes" when the
        // tab opens again.
        assertEquals("true", user.getString("beard"));

        reopenProfile();
        driver.click("profileLayout");
        assertEquals("Male", text("fragment_homescreen_myprofile_GenderValueTV"));
        assertEquals("Athletic", text("fragment_homescreen_myprofile_BodyTypeValueTV"));
        assertEquals("Light Brown", text("fragment_homescreen_myprofile_HairColourValueTV"));
        assertEquals("West African", text("fragment_homescreen_myprofile_NationalityValueTV"));
        assertEquals("Hinduism", text("fragment_homescreen_myprofile_ReligionValueTV"));
        assertEquals("Lots", text("fragment_homescreen_myprofile_TattoosValueTV"));
        assertEquals("None", text("fragment_homescreen_myprofile_PiercingsValueTV"));
        assertEquals("5'9\"", text("fragment_homescreen_myprofile_HeightValueTV"));
        assertEquals("Yes", text("fragment_homescreen_myprofile_BeardValueTV"));
    }

    // ---------------------------------------------------------------- settings tab

    @Test
    public void eachNotificationKindSwitchesOffAndOn() throws Exception {
        openProfile();
        driver.click("settingsLayout");
        // Each pair is a switch's view id and the server key that switch controls. The server
        // stores "1" for on and "0" for off.
        String[][] kinds = {{"settings_img_notif1", "notifications_new_magic_heart"},
                {"settings_img_notif2", "notifications_new_message"}};
        for (String[] kind : kinds) {
            // Both kinds start switched on for the seeded account, so the first tap must turn each
            // one off.
            assertEquals("1", serverUser(EMAIL, PASSWORD).getString(kind[1]));
            driver.click(kind[0]);
            // optString is used in the wait so that a missing key reads as an empty string instead
            // of throwing while the request is still under way.
            assertTrue(kind[1], driver.idleUntil(3000, () -> "0".equals(serverUser(EMAIL, PASSWORD).optString(kind[1]))));
            driver.idle(200);
            // The switch's view tag reports its state. A tag ending in "UNPRESSED" means the icon
            // shows the off state.
            assertTrue(String.valueOf(driver.find(kind[0]).getTag()).endsWith("UNPRESSED"));
            driver.click(kind[0]);
            assertTrue(kind[1], driver.idleUntil(3000, () -> "1".equals(serverUser(EMAIL, PASSWORD).optString(kind[1]))));
            driver.idle(200);
            assertTrue(String.valueOf(driver.find(kind[0]).getTag()).endsWith("_PRESSED"));
            assertFalse(String.valueOf(driver.find(kind[0]).getTag()).endsWith("UNPRESSED"));
        }
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        openProfile();
        driver.click("settingsLayout");
        driver.click("settings_layout_change");
        // The current password is the seeded one, and the new one is typed twice to the same
        // value, so it passes the client-side checks.
        fillPasswords(PASSWORD, "sunrise77", "sunrise77");
        driver.click("actionLayout");
        assertTrue(driver.idleUntil(3000, () -> "Passwords changed successfully".equals(lastToast())));
        assertNotNull(serverUser(EMAIL, "sunrise77"));
        // serverUser gives null when the password does not match, so this proves the old password
        // no longer works on the server.
        assertNull(serverUser(EMAIL, PASSWORD));

        // through the app: log out, and log in with the new password
        driver.idle(300);
        // Logs out from the settings tab, which is still open after the success toast.
        driver.click("settings_layout_logout");
        assertTrue(driver.idleUntil(3000, () -> driver.current() instanceof MainActivity));
        loginThroughTheApp(EMAIL, "sunrise77");
        assertTrue(driver.describe(), driver.idleUntil(5000, () -> driver.current() instanceof HomeScreenActivity));
    }

    @Test
    public void passwordChecksStopTheRequest() throws Exception {
        openProfile();
        driver.click("settingsLayout");
        driver.click("settings_layout_change");

        // These three cases are refused before any request is made. Each toast is asserted
        // straight after the click, with no wait. The checks, in order, are: empty values, then
        // new and confirmation differing, then a new password under 6 characters ("sun77" has 5).
        fillPasswords(PASSWORD, "", "");
        driver.click("actionLayout");
        assertEquals("Please complete all values", lastToast());

        fillPasswords(PASSWORD, "sunrise77", "sunrise78");
        driver.click("actionLayout");
        assertEquals("Passwords are different!", lastToast());

        fillPasswords(PASSWORD, "sun77", "sun77");
        driver.click("actionLayout");
        assertEquals("Passwords is weak. Minimum length 6 digits", lastToast());

        driver.idle(500);
        // The short idle gives any stray request a chance to land before the test proves the
        // password is still the old one.
        assertNotNull("the password is unchanged", serverUser(EMAIL, PASSWORD));
        assertTrue("the screen stays", driver.describe().contains("ChangePasswordFragment"));

        // a wrong current password: the server's message, and the screen stays
        fillPasswords("wrong-one", "sunrise77", "sunrise77");
        driver.click("actionLayout");
        assertTrue(driver.idleUntil(3000, () -> "Current password is wrong".equals(lastToast())));
        assertNotNull(serverUser(EMAIL, PASSWORD));
        assertTrue(driver.describe().contains("ChangePasswordFragment"));
    }

    @Test
    public void feedbackReachesTheOutbox() throws Exception {
        openProfile();
        driver.click("settingsLayout");
        driver.click("settings_layout_support");
        driver.type("support_edit", "Lovely app, more filters please.");
        driver.click("actionLayout");
        // Feedback is checked in the server's outbox. A matching message must carry the FEEDBACK
        // marker, the account's email and the typed text.
        assertTrue(driver.idleUntil(3000, () -> server.outbox().stream()
                .anyMatch(m -> m.contains("FEEDBACK") && m.contains(EMAIL) && m.contains("Lovely app, more filters please."))));
        // After sending, the screen returns to the settings list.
        assertTrue(driver.idleUntil(2000, () -> driver.describe().endsWith("SettingsFragment")));
    }

    @Test
    public void demoAndTermsOpen() throws Exception {
        openProfile();
        driver.click("settingsLayout");
        driver.click("settings_layout_support");
        driver.click("support_txt_demo");
        assertTrue(driver.describe(), driver.describe().contains(DemoFragment.class.getSimpleName()));
        // The demo screen hides the login button view that the tutorial uses elsewhere.
        assertEquals(View.GONE, driver.find("loginlayout").getVisibility());

        // Two back presses leave the demo and then the support screen, so the terms row on the
        // settings list can be tapped.
        driver.click("myProfileActivityMyDetailsLLback");
        driver.click("myProfileActivityMyDetailsLLback");
        driver.click("settings_layout_terms");
        assertTrue(driver.describe(), driver.describe().contains(TermsFragment.class.getSimpleName()));
        WebView web = (WebView) driver.find("settingsTermsWV");
        // The terms screen loads exactly AppController's terms address into its WebView, as
        // recorded by the Robolectric shadow.
        assertEquals(AppController.TERMS_AND_CONDITIONS_URL, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void rateAndShareHandAnIntentToTheSystem() throws Exception {
        openProfile();
        driver.click("settingsLayout");
        // Both the store link and the shared text must end with the store's details query for this
        // app's own package name.
        String store = "details?id=" + app().getPackageName();

        driver.click("settings_layout_rate");
        // driver.systemIntents records intents handed to the system. The last element is the one
        // the tap just sent.
        Intent rate = driver.systemIntents.get(driver.systemIntents.size() - 1);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getDataString(), rate.getDataString().endsWith(store));

        driver.click("settings_layout_share");
        Intent chooser = driver.systemIntents.get(driver.systemIntents.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, so the shared text is
        // read from that inner intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(store));
        // Rate and share leave the app on ProfileActivity, because their intents go out to the
        // system and are not handled in the app.
        assertTrue(driver.current() instanceof ProfileActivity);
    }

    @Test
    public void logoutGoesToTheStartAndTheNextStartDoesNotLogIn() throws Exception {
        openProfile();
        // A social login token is planted so the test can prove that logout clears it as well as
        // the saved username and password.
        app().setValueString("SOCIAL_LOGIN_TOKEN", "a-stale-token");
        driver.click("settingsLayout");
        driver.click("settings_layout_logout");
        assertTrue(driver.describe(), driver.idleUntil(3000, () -> driver.current() instanceof MainActivity));
        // Logout leaves MainActivity alone on the back stack, so pressing back cannot return to
        // the logged-in screens.
        assertEquals(1, driver.stack.size());
        assertNull(AppController.getUserInstance().getId());
        assertEquals("", app().getValueString("username"));
        assertEquals("", app().getValueString("password"));
        assertEquals("", app().getValueString("SOCIAL_LOGIN_TOKEN"));

        // Finishing and relaunching simulates the next start of the app. With the credentials
        // cleared, it must stay at MainActivity without logging in.
        driver.current().finish();
        driver.idle(100);
        driver.launch();
        driver.idle(4000);
        assertTrue(driver.describe(), driver.current() instanceof MainActivity);
        assertNull(AppController.getUserInstance().getId());
    }

    @Test
    public void aLogoutAnsweredAfterTheScreenWasRecreatedStillGoesToTheStart() throws Exception {
        openProfile();
        driver.click("settingsLayout");
        driver.current().recreate(); // runs before the answer comes
        // The view is found again after recreate, so the tap goes to the new activity instance,
        // not the destroyed one.
        driver.find("settings_layout_logout").performClick();
        assertTrue(driver.describe(), driver.idleUntil(3000, () -> driver.current() instanceof MainActivity));
        assertEquals(1, driver.stack.size());
    }

    @Test
    public void logoutThatTheServerRefusesKeepsTheSession() throws Exception {
        openProfile();
        driver.click("settingsLayout");
        // With the backend stopped, the logout request fails. The user object and the saved
        // username must survive, and the screen must stay put.
        server.stop();
        driver.click("settings_layout_logout");
        driver.idle(2000);
        assertTrue(driver.describe(), driver.current() instanceof ProfileActivity);
        assertNotNull(AppController.getUserInstance());
        assertEquals(EMAIL, app().getValueString("username"));
    }

    @Test
    public void deletingTheAccountForgetsItShowsTheMessageAndRestartsAtTheStart() throws Exception {
        openProfile();
        driver.click("settingsLayout");
        driver.click("settings_layout_delete_account");
        driver.click("deleteTextView");
        // The confirmation message appears first. The test then waits longer for the app to move
        // to MainActivity on its own.
        assertTrue(driver.idleUntil(3000, () -> driver.visibleTexts()
                .contains(app().getString(R.string.unregister_msg1))));
        assertNull("the replacement forgets the account", serverUser(EMAIL, PASSWORD));
        // Deleting also clears the remembered username, so the next start has nothing to log in
        // with.
        assertEquals("", app().getValueString("remember_username"));

        assertTrue(driver.describe(), driver.idleUntil(6000, () -> driver.current() instanceof MainActivity));
        assertEquals(1, driver.stack.size());
        // Logging in with the deleted account's credentials must fail and leave the app at
        // MainActivity.
        loginThroughTheApp(EMAIL, PASSWORD);
        driver.idle(1500);
        assertTrue(driver.describe(), driver.current() instanceof MainActivity);
    }

    /** The screen is recreated (as on a change of the device's settings) before each answer comes. */
    @Test
    public void answersArrivingAfterTheScreenWasRecreatedCrashNothing() throws Exception {
        openProfile();
        driver.click("settingsLayout");
        driver.click("settings_layout_change");
        fillPasswords(PASSWORD, "sunrise77", "sunrise77");
        driver.current().recreate(); // runs before the answer comes
        // Each section taps the button on the recreated screen. The test then checks that the
        // request still took effect on the server and that no crash occurred.
        driver.find("actionLayout").performClick();
        driver.idle(1000);
        assertNotNull(serverUser(EMAIL, "sunrise77"));

        driver.click("settingsLayout");
        driver.click("settings_layout_support");
        driver.type("support_edit", "Lovely app.");
        driver.current().recreate(); // runs before the answer comes
        driver.find("actionLayout").performClick();
        driver.idle(1000);
        assertTrue(server.outbox().toString(), server.outbox().toString().contains("Lovely app."));

        driver.click("settingsLayout");
        driver.click("settings_layout_delete_account");
        driver.click("deleteTextView");
        assertTrue(driver.idleUntil(3000, () -> driver.visibleTexts().contains(app().getString(R.string.unregister_msg1))));
        // Recreated while the delete message is showing; the delayed move to MainActivity must
        // still happen.
        driver.current().recreate();
        assertTrue(driver.describe(), driver.idleUntil(6000, () -> driver.current() instanceof MainActivity));
    }

    @Test
    public void cancellingTheDeleteKeepsTheAccount() throws Exception {
        openProfile();
        driver.click("settingsLayout");
        driver.click("settings_layout_delete_account");
        // The delete row first opens a confirmation screen. Nothing is sent until deleteTextView
        // is tapped there.
        assertTrue(driver.describe().contains(UnregisterConfirmationFragment.class.getSimpleName()));
        driver.click("cancelTextView");
        driver.idle(500);
        assertFalse(driver.describe().contains(UnregisterConfirmationFragment.class.getSimpleName()));
        assertNotNull(serverUser(EMAIL, PASSWORD));
        // Cancelling keeps both the server account and the remembered username.
        assertEquals(EMAIL, app().getValueString("remember_username"));
        assertTrue(driver.current() instanceof ProfileActivity);
    }

    // ---------------------------------------------------------------- helpers

    /** Starts the app as a person who chose "remember me" at an earlier login, and taps the home screen's profile button. */
    private ProfileActivity openProfile() {
        // Both the session values and the remember_ values are saved before launch, which lets the
        // app log in by itself and reach HomeScreenActivity within 8 seconds.
        seed(ANNA);
        app().setValueString("username", EMAIL);
        app().setValueString("password", PASSWORD);
        app().setValueString("remember_username", EMAIL);
        app().setValueString("remember_password", PASSWORD);
        driver.launch();
        assertTrue(driver.describe(), driver.idleUntil(8000, () -> driver.current() instanceof HomeScreenActivity));
        return reopenProfile();
    }

    /** Leaves ProfileActivity if it is open, and opens it again from the home screen. */
    private ProfileActivity reopenProfile() {
        // ProfileActivity sits on top of HomeScreenActivity, so finishing it brings the home
        // screen back, as the next assert requires.
        if (driver.current() instanceof ProfileActivity) {
            driver.current().finish();
            driver.idle(500);
        }
        assertTrue(driver.describe(), driver.current() instanceof HomeScreenActivity);
        driver.click("homeTopBarProfileIV");
        assertTrue(driver.describe(), driver.idleUntil(3000, () -> driver.current() instanceof ProfileActivity));
        // The extra idle lets the opened tab load its data before callers read fields or the
        // model.
        driver.idle(500);
        return (ProfileActivity) driver.current();
    }

    private void loginThroughTheApp(String email, String password) {
        // On the tutorial screen the same loginlayout id opens the login form. Once the form is
        // filled, the same id submits it.
        if (driver.describe().contains("TutorialMainFragment")) driver.click("loginlayout");
        driver.type("loginFragmentEmailET", email);
        driver.type("loginFragmentPasswordET", password);
        driver.click("loginlayout");
    }

    private void fillPasswords(String current, String fresh, String confirm) {
        driver.type("changePassword_edit_current", current);
        driver.type("changePassword_edit_new", fresh);
        driver.type("changePassword_edit_confirm", confirm);
    }

    private String text(String idName) {
        return ((android.widget.TextView) driver.find(idName)).getText().toString();
    }

    /** Taps an empty photo slot, picks "Choose from Library" and hands back a gallery picture. */
    private void pickFromGallery(String slot) throws Exception {
        // Both permissions are granted first, so tapping the slot does not stop at a permission
        // request.
        shadowOf(app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA);
        driver.click(slot);
        // Index 0 is the first entry in the slot's option list.
        driver.item(0);
        // The picture path is relative to the directory the tests run in.
        driver.pick(new File("stubs/backend/static/fb_profile_red.png"));
    }

    /** Opens a profile row's bubble dialog and taps the bubble with the given title. */
    private void chooseBubble(String row, String title) {
        driver.click(row);
        // Matches on the bubble's original title, not on any text the view shows, and takes the
        // first match in the newest open dialog.
        BubbleView bubble = (BubbleView) findInDialogs(v -> v instanceof BubbleView
                && title.equals(((BubbleView) v).getOriginalBubbleTitle()));
        assertNotNull(title, bubble);
        bubble.performClick();
        // Gives the dialog time to close and the choice time to save before the next row is
        // opened.
        driver.idle(1500);
    }

    /** Draws the height ring and drags its thumb to the given angle (degrees, clockwise from 3 o'clock). */
    private void dragHeightSliderTo(double degrees) {
        MyProfileSetHeightSliderView slider = (MyProfileSetHeightSliderView) findInDialogs(
                v -> v instanceof MyProfileSetHeightSliderView);
        assertNotNull(slider);
        int size = 600;
        // A dialog view that has no size yet is measured and laid out at 600x600.
        // Bitmap.createBitmap rejects a width or height of zero, and the touch points are computed
        // from the view's size.
        if (slider.getWidth() == 0) {
            slider.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
            slider.layout(0, 0, size, size);
        }
        slider.draw(new Canvas(Bitmap.createBitmap(slider.getWidth(), slider.getHeight(), Bitmap.Config.ARGB_8888)));
        float cx = slider.getWidth() / 2f, cy = slider.getHeight() / 2f;
        // The touch radius lies inside the ring's edge by two station radii. With a 600-pixel
        // view, r is 300 minus twice that dimension.
        float r = cx - app().getResources().getDimension(R.dimen.sliderStationRadious) * 2;
        // The drag starts 20 degrees before the target, so the move event carries a real change in
        // angle. The three events are spaced 50 ms apart.
        double a = Math.toRadians(degrees), start = Math.toRadians(degrees - 20);
        long t = SystemClock.uptimeMillis();
        touch(slider, t, MotionEvent.ACTION_DOWN, cx + r * (float) Math.cos(start), cy + r * (float) Math.sin(start));
        touch(slider, t + 50, MotionEvent.ACTION_MOVE, cx + r * (float) Math.cos(a), cy + r * (float) Math.sin(a));
        touch(slider, t + 100, MotionEvent.ACTION_UP, cx + r * (float) Math.cos(a), cy + r * (float) Math.sin(a));
        driver.idle(100);
    }

    private static void touch(View v, long time, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(time, time, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // The event is returned to the pool once dispatched, so it must not be held after this
        // call.
        e.recycle();
    }

    private View findInDialogs(Predicate<View> p) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Dialogs are searched from the newest one back, so the dialog on top wins when more than
        // one holds a match. Closed dialogs and ones without a window are skipped.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (d.isShowing() && d.getWindow() != null) {
                View found = find(d.getWindow().getDecorView(), p);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View find(View v, Predicate<View> p) {
        // Depth-first search that tests a view before its children and returns the first match, or
        // null if none matches.
        if (p.test(v)) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), p);
                if (found != null) return found;
            }
        }
        return null;
    }
}
