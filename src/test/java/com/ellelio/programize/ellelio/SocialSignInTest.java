/*
 * Signs up and logs in through the Facebook and Google rows of MainActivity, and picks a photo
 * from a Facebook album in the photo editor. The account each sign-in uses comes from a JSON file
 * whose path can be overridden through a system property, which lets tests point at an edited or
 * missing account. Sign-up tests wait until the pre-filled wizard has downloaded its photos, then
 * finishWizard completes the tabs and registers. Log-in tests either seed a user carrying the
 * account's token or reuse the one just registered. They then check that the row, or a fresh start
 * alone, leads straight to home.
 */
package com.ellelio.programize.ellelio;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import fragments.userRegistrationPackage.MyDetailsImageFragment;
import fragments.userRegistrationPackage.facebook.FacebookPhotosFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-up and log-in with Facebook and Google from MainActivity (the stand-ins sign in the accounts of
 * stubs/facebook-account.json and stubs/google-account.json), and the Facebook album picker of the photo editor.
 */
public class SocialSignInTest extends AppTestBase {

    /**
     * The tokens that seeded users carry, so that logging in with the matching account is
     * recognised as an existing user.
     */
    private static final String FACEBOOK_TOKEN = "EAAB-stub-facebook-token-0001";
    private static final String GOOGLE_TOKEN = "stub-google-id-token-0001";

    @Test
    public void facebookSignUpFillsTheWizardRegistersTheTokenAndTheNextFacebookLoginOpensHome() {
        // The Facebook account pre-fills the name, email and birthday and brings three photos into
        // the wizard.
        MyProfileAcitivity wizard = signUpWith("fbLayout");
        assertTrue(driver.visibleTexts().containsAll(Arrays.asList("Fiona", "fiona.facebook@example.com", "15 Apr 1992")));
        assertEquals(3, wizard.myDetailsModel.getPhotos().size());

        finishWizard();
        assertEquals("Fiona", AppController.getUserInstance().getFirst_name());
        assertEquals(3, AppController.getUserInstance().getPhotos().size());

        // the replacement now knows the token: the same Facebook account logs in and goes straight home
        assertLogsInDirectly("fbLayout", "Fiona");
    }

    @Test
    public void googleSignUpFillsTheWizardRegistersTheTokenAndTheNextGoogleLoginOpensHome() {
        MyProfileAcitivity wizard = signUpWith("gplusLayout");
        assertTrue(driver.visibleTexts().containsAll(Arrays.asList("Gina", "gina.google@example.com")));
        // The Google account brings one photo and, as checked above, no birthday text, so
        // finishWizard picks one.
        assertEquals(1, wizard.myDetailsModel.getPhotos().size());

        finishWizard();
        assertEquals("Gina", AppController.getUserInstance().getFirst_name());
        assertEquals(1, AppController.getUserInstance().getPhotos().size());

        assertLogsInDirectly("gplusLayout", "Gina");
    }

    @Test
    public void aFacebookPhotoThatIsNoPictureIsLeftOutAndTheOthersAreRegistered() throws Exception {
        // A temporary copy of the account file is written in which the green photo's address is
        // changed, leaving the original untouched.
        File account = File.createTempFile("facebook-account", ".json");
        account.deleteOnExit();
        String json = new String(Files.readAllBytes(Paths.get("stubs/facebook-account.json")), StandardCharsets.UTF_8);
        // the green photo's address answers with a page that is no picture
        Files.write(account.toPath(), json.replace("/static/fb_profile_green.png", "//api/enums").getBytes(StandardCharsets.UTF_8));
        // The property points the sign-in at the edited copy; it is cleared in the finally block
        // so later tests use the normal account.
        System.setProperty("stubs.facebook.account", account.getPath());
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: such data decodes to null
        try {
            openEntryScreen();
            tapRowAndAgree("fbLayout");
            assertTrue(driver.describe(), driver.idleUntil(8000, () -> driver.current() instanceof MyProfileAcitivity));
            MyProfileAcitivity wizard = (MyProfileAcitivity) driver.current();
            // This wait is expected to run out, since only two photos can decode; its result is
            // ignored and the count is checked below.
            driver.idleUntil(3000, () -> wizard.myDetailsModel.getPhotos().size() == 3); // as long as the three downloads take
            assertEquals(2, wizard.myDetailsModel.getPhotos().size());

            finishWizard();
            assertEquals(2, AppController.getUserInstance().getPhotos().size());
        } finally {
            System.clearProperty("stubs.facebook.account");
        }
    }

    @Test
    public void facebookLoginOfARegisteredAccountOpensHomeAndTheNextStartLogsInByItself() {
        // The seeded user already carries the Facebook token, so the login skips the wizard.
        seed(registered("facebook_token", FACEBOOK_TOKEN, "Fiona"));
        assertLogsInDirectly("fbLayout", "Fiona");
        assertNextStartLogsIn("facebook", "Fiona");
    }

    @Test
    public void googleLoginOfARegisteredAccountOpensHomeAndTheNextStartLogsInByItself() {
        seed(registered("google_token", GOOGLE_TOKEN, "Gina"));
        assertLogsInDirectly("gplusLayout", "Gina");
        assertNextStartLogsIn("google", "Gina");
    }

    @Test
    public void aCancelledLoginLeavesTheEntryScreenSilently() {
        // The two arrays are parallel: each row is tried with its own account property set to a
        // file that does not exist.
        String[] rows = {"fbLayout", "gplusLayout"};
        String[] properties = {"stubs.facebook.account", "stubs.google.account"};
        for (int i = 0; i < rows.length; i++) {
            // with no account to sign in, the stand-in's sign-in screen backs out (RESULT_CANCELED)
            System.setProperty(properties[i], "stubs/no-such-account.json");
            try {
                openEntryScreen();
                tapRowAndAgree(rows[i]);
                driver.idle(1500);
            } finally {
                System.clearProperty(properties[i]);
            }
            assertTrue(driver.describe(), driver.current() instanceof MainActivity);
            // A silent back-out means no toast and no social token saved in preferences.
            assertNull(lastToast());
            assertEquals("", app().getValueString("SOCIAL_LOGIN_TOKEN"));
            // Finishing the entry screen lets the next pass launch a fresh MainActivity.
            driver.current().finish();
            driver.idle(100);
        }
    }

    @Test
    public void aPhotoPickedFromAFacebookAlbumAppearsInThePhotoEditor() {
        MyProfileAcitivity wizard = signUpWith("fbLayout");
        driver.click("fragmentMyDetailsLRimagesEdit");
        assertTrue(driver.describe(), driver.describe().contains(MyDetailsImageFragment.class.getSimpleName()));

        driver.click("detailsImageFragmentRL_4");
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(2); // "Choose from Facebook"
        assertTrue(driver.describe(), driver.idleUntil(3000, () -> driver.current() instanceof FacebookActivity));

        ListView albums = (ListView) driver.find("listView");
        // The album list loads asynchronously; the wait is for both albums to reach the adapter.
        assertTrue(driver.idleUntil(3000, () -> albums.getAdapter().getCount() == 2));
        assertTrue(driver.visibleTexts().containsAll(Arrays.asList("Available albums", "Profile Pictures", "3 photos",
                "Holidays", "1 photos")));
        // Row 1 is the Holidays album, which holds one photo.
        clickRow(albums, 1);
        assertTrue(driver.describe(), driver.describe().contains(FacebookPhotosFragment.class.getSimpleName()));
        assertTrue(driver.visibleTexts().containsAll(Arrays.asList("Holidays", "Beach")));

        // Row 0 of the photo list is Beach; picking it returns to the same wizard instance.
        clickRow((ListView) driver.find("listView"), 0);
        assertTrue(driver.describe(), driver.idleUntil(3000, () -> driver.current() == wizard));
        ImageView slot4 = (ImageView) driver.find("detailsImageFragmentIMG_4");
        assertTrue(driver.idleUntil(3000, () -> slot4.getDrawable() instanceof BitmapDrawable));
        Bitmap picked = ((BitmapDrawable) slot4.getDrawable()).getBitmap();
        // The picked slot is compared to the source file by their centre pixels, which holds even
        // if the picture was scaled.
        Bitmap beach = BitmapFactory.decodeFile("stubs/backend/static/fb_holiday_yellow.png");
        assertEquals(beach.getPixel(beach.getWidth() / 2, beach.getHeight() / 2),
                picked.getPixel(picked.getWidth() / 2, picked.getHeight() / 2));

        driver.click("detailsImageFragmentTXT_save");
        // Three photos from the sign-up plus the album pick make four after saving the editor.
        assertEquals(4, wizard.myDetailsModel.getPhotos().size());
    }

    // ---- helpers

    private void openEntryScreen() {
        driver.launch();
        assertTrue(driver.describe(), driver.idleUntil(5000, () -> driver.current() instanceof MainActivity));
    }

    private void tapRowAndAgree(String row) {
        driver.click(row);
        driver.click("termsFragmentAgreeTV");
    }

    /** A first start, the row tapped and the terms accepted, until the pre-filled wizard has its photos. */
    private MyProfileAcitivity signUpWith(String row) {
        // A fresh start, then the chosen social row and the terms lead to the wizard.
        openEntryScreen();
        tapRowAndAgree(row);
        assertTrue(driver.describe() + " " + lastToast(),
                driver.idleUntil(8000, () -> driver.current() instanceof MyProfileAcitivity));
        MyProfileAcitivity wizard = (MyProfileAcitivity) driver.current();
        // The wizard is ready once it holds as many photos as the account listed addresses for.
        assertTrue(driver.idleUntil(5000, () -> wizard.myDetailsModel.getPhotos().size()
                == wizard.getMySocialLoginInfo().getUrlArray().size()));
        return wizard;
    }

    /**
     * Details: a password; profile and type: the values the attribute dialogs would hand the wizard; SAVE on each
     * tab, until home opens.
     */
    private void finishWizard() {
        MyProfileAcitivity wizard = (MyProfileAcitivity) driver.current();
        // The social account supplies no password, so one is typed with a matching confirmation.
        driver.type("fragmentMyDetailsPasswordET", "secret12");
        driver.type("fragmentMyDetailsConfirmPasswordET", "secret12");
        // A birthday is chosen only when the account left the field empty; Calendar.APRIL is
        // zero-based, so this is 15 April 1992.
        if (((TextView) driver.find("fragmentMyDetailsBirthdayET")).length() == 0) {
            driver.click("birthdayLayout");
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(1992, Calendar.APRIL, 15);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            driver.idle(100);
        }
        driver.click("myProfileActivityMyDetailsLLsave");
        // The profile values are set on the wizard directly rather than through the attribute
        // dialogs, then SAVE moves on to the type tab.
        wizard.setGender("Female");
        wizard.setBodyType("Slim");
        wizard.setHeight(66);
        wizard.setTattoos("None");
        wizard.setPiercings("Some");
        wizard.setHairColor("Blonde");
        wizard.setReligion("Christianity");
        wizard.setNationality("European");
        driver.click("myProfileActivityMyDetailsLLsave");
        // A mutable list is passed as the type gender, the one type choice made before the final
        // SAVE registers.
        wizard.setTypeGender(new ArrayList<>(Arrays.asList("Male")));
        driver.click("myProfileActivityMyDetailsLLsave");
        assertTrue(driver.describe() + " " + lastToast(),
                driver.idleUntil(8000, () -> driver.current() instanceof HomeScreenActivity));
    }

    /** From a new start of MainActivity, the row and the terms lead straight to home as the given user. */
    private void assertLogsInDirectly(String row, String firstName) {
        // When an activity is still open, it is finished and the in-memory user dropped, as a
        // restart would leave them.
        if (driver.current() != null) {
            driver.current().finish();
            driver.idle(100);
            AppController.setUserInstance(null);
        }
        openEntryScreen();
        tapRowAndAgree(row);
        assertTrue(driver.describe() + " " + lastToast(),
                driver.idleUntil(8000, () -> driver.current() instanceof HomeScreenActivity));
        assertEquals(firstName, AppController.getUserInstance().getFirst_name());
    }

    /** A new start (new process: no user in memory) goes from the splash to home with no tap. */
    private void assertNextStartLogsIn(String socialType, String firstName) {
        // The log-in has saved which network was used under social_type.
        assertEquals(socialType, app().getValueString("social_type"));
        driver.current().finish();
        driver.idle(100);
        AppController.setUserInstance(null);
        // The static token and network are cleared as a new process would have them, so only saved
        // preferences can drive the automatic log-in.
        AppController.SOCIAL_LOGIN_TOKEN = null;
        AppController.SOCIAL_LOGIN_NETWORK = "";
        driver.launch();
        assertTrue(driver.describe(), driver.idleUntil(5000, () -> driver.current() instanceof HomeScreenActivity));
        assertEquals(firstName, AppController.getUserInstance().getFirst_name());
    }

    private void clickRow(ListView list, int position) {
        // getView with a null convert view builds a new row, which is passed as the clicked view;
        // the position doubles as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        driver.idle(300);
    }

    private static String registered(String tokenKey, String token, String firstName) {
        // Builds a one-user JSON array carrying the token under the given key, an email made from
        // the lowercased first name, and a complete profile with a Male type and a radius of
        // "200".
        return "[{\"" + tokenKey + "\": \"" + token + "\", \"email\": \"" + firstName.toLowerCase() + "@example.com\","
                + " \"first_name\": \"" + firstName + "\", \"birthday\": \"1992-04-15\", \"gender\": \"Female\","
                + " \"body_type\": \"Slim\", \"height\": 66, \"tattoos\": \"None\", \"piercings\": \"Some\","
                + " \"hair_color\": \"Blonde\", \"religion\": \"Christianity\", \"nationality\": \"European\","
                + " \"type_gender\": [\"Male\"], \"radius\": \"200\"}]";
    }
}
