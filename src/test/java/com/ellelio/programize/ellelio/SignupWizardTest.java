/*
 * Drives the sign-up wizard through its screens the way a new user would, under Robolectric with
 * native graphics so that views and bitmaps really draw. The helpers build on each other:
 * openWizard reaches the details tab, toProfileTab also fills valid details, toTypeTab also
 * completes every profile attribute, and register presses SAVE on the type tab and waits for home.
 * Each test acts only through taps, typing, dialogs and picked files on the inherited driver. Most
 * tests then check what was registered by logging in with the same credentials and reading the
 * returned user JSON, rather than trusting the wizard's in-memory models.
 */
package com.ellelio.programize.ellelio;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Arrays;

import javax.imageio.ImageIO;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sign-up wizard (MyProfileAcitivity) as a new user goes through it: MainActivity's sign-up row, the terms,
 * details and photos, the profile attributes, the type, and SAVE registering on the backend replacement.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignupWizardTest extends AppTestBase {

    // ---------------------------------------------------------------- jobs

    @Test
    public void newUserSignsUpWithTwoPhotosLandsOnHomeAndLogsInAfterARestart() throws Exception {
        // Seeds the backend with one registered woman before the new user exists, so the type
        // search that runs after sign-up has exactly one candidate to return.
        seed("[{\"email\":\"eve@example.com\",\"password\":\"eve12345\",\"first_name\":\"Eve\","
                + "\"birthday\":\"1992-02-02\",\"gender\":\"Female\",\"height\":64}]");
        openWizard();
        addGalleryPhoto();
        addGalleryPhoto();
        // The month is zero-based in the date picker, so 4 means May: the login below reads the
        // birthday back as 1990-05-17.
        fillDetails("Zoe", "zoe@example.com", "zoe12345", 1990, 4, 17, "Hi there");
        driver.click("myProfileActivityMyDetailsLLsave");
        // Picking "Male" first leaves the beard row enabled, so pickAllProfileAttributes also
        // fills the beard and all nine attributes are complete before SAVE.
        pickAllProfileAttributes("Male");
        driver.click("myProfileActivityMyDetailsLLsave");
        // On the type tab only the female choice is made, so gender is the only bound that narrows
        // the match search.
        driver.click("fragmentMyTypeLayoutGender");
        driver.click("fragmentAttributeGenderFemaleIV");
        driver.click("fragmentAttributeGenderSaveButtonTV");
        register();
        assertEquals("zoe@example.com", AppController.getUserInstance().getEmail());
        // age and height left alone (0 to 0) are no bound: Eve fits the rest of the type
        assertTrue(driver.describe(), driver.idleUntil(5000, () -> AppController.myTypeusersResponse.size() == 1
                && "Eve".equals(AppController.myTypeusersResponse.get(0).getMatched_user().getFirst_name())));

        // Logs in with the new credentials so the checks below see what the backend stored, not
        // what the app kept in memory.
        JSONObject user = login("zoe@example.com", "zoe12345");
        assertEquals("Zoe", user.getString("first_name"));
        assertEquals("1990-05-17", user.getString("birthday"));
        assertEquals("Hi there", user.getString("bio"));
        for (String photo : new String[] {"photo1", "photo2"}) {
            // the picked 64x48 red picture, halved by the app; a blank pick is 50x50 and black
            BufferedImage stored = ImageIO.read(
                    send("GET", new URL(user.getString(photo)).getPath(), null, null, null).getInputStream());
            // Each 64x48 picked picture is stored at half its size on each side, 32x24, which
            // makes (16, 12) its centre pixel.
            assertEquals(32, stored.getWidth());
            assertEquals(24, stored.getHeight());
            int rgb = stored.getRGB(16, 12);
            // The red byte must be above 0xe0 and the low 16 bits below 0x2020, so slight
            // compression drift still passes; pure red 0xffff0000 gives red 0xff and low bits 0,
            // while a black blank pick would fail.
            assertTrue(Integer.toHexString(rgb), (rgb >> 16 & 0xff) > 0xe0 && (rgb & 0xffff) < 0x2020);
        }
        // Only two photos were added, so the third photo slot is registered as an empty string.
        assertEquals("", user.getString("photo3"));
        assertEquals("Female", user.getJSONObject("user_types").getString("gender"));

        // a restart: a new process keeps only the saved preferences
        driver.current().finish();
        driver.idle(100);
        // Dropping the in-memory user makes the login below go through the backend again instead
        // of reusing the object left by the sign-up.
        AppController.setUserInstance(null);
        driver.launch();
        assertTrue(driver.describe(), driver.idleUntil(5000, () -> driver.current() instanceof MainActivity));
        driver.type("loginFragmentEmailET", "zoe@example.com");
        driver.type("loginFragmentPasswordET", "zoe12345");
        // The login row submits the typed email and password, and home only opens if the backend
        // accepts the stored password.
        driver.click("loginlayout");
        assertTrue(driver.describe(), driver.idleUntil(8000, () -> driver.current() instanceof HomeScreenActivity));
        assertEquals("Zoe", AppController.getUserInstance().getFirst_name());
    }

    /**
     * Fills the profile tab attribute by attribute and checks both each row's value text and the
     * header counter.
     */
    @Test
    public void eachProfileAttributeFillsItsRowAndTheCounter() throws Exception {
        toProfileTab();
        driver.click("fragmentMyProfileLayoutGender");
        driver.click("fragmentAttributeGenderMaleIV");
        // With Male chosen the beard counts, so there are 9 attributes; gender alone is 1
        // selected, and 9 - 1 leaves 8 to go.
        assertEquals("9 attributes\n1 selected\n8 to go", text("myProfileActivityMyDetailsTXTback"));
        assertTrue(driver.find("fragmentMyProfileLayoutBeard").isEnabled());

        // Passing null keeps the Male gender already chosen above instead of tapping gender again.
        pickAllProfileAttributes(null);
        assertEquals("Male", text("fragmentMyProfileGenderValueTV"));
        assertEquals("Athletic", text("fragmentMyProfileBodyTypeValueTV"));
        // Height is shown in feet and inches such as 5'10", with whatever value the slider held
        // when SAVE was pressed, so only the format is checked.
        assertTrue(text("fragmentMyProfileHeightValueTV").matches("\\d'\\d+\""));
        assertEquals("SOME", text("fragmentMyProfileTattoosValueTV"));
        assertEquals("NONE", text("fragmentMyProfilePiercingsValueTV"));
        // the bubble's value, not its shortened display title ("Light\nBrown", "Mediterra.")
        assertEquals("Light Brown", text("fragmentMyProfileHairColourValueTV"));
        assertEquals("Mediterranean", text("fragmentMyProfileNationalityValueTV"));
        assertEquals("Agnostic", text("fragmentMyProfileReligionValueTV"));
        assertEquals("YES", text("fragmentMyProfileBeardValueTV"));
        // All nine rows are filled, so the counter reads 9 selected, 0 to go, and the percentage
        // reaches 100%.
        assertEquals("9 attributes\n9 selected\n0 to go", text("myProfileActivityMyDetailsTXTback"));
        assertEquals("100%", text("percentTextView"));

        driver.click("myProfileActivityMyDetailsLLsave");
        // SAVE on a complete profile moves the wizard on to the type tab.
        assertTrue(driver.describe(), driver.describe().contains("MyTypeFragment"));
    }

    /**
     * Exercises the photo editor: adding by gallery and camera, closing a slot, drag-reordering,
     * and the five-photo cap.
     */
    @Test
    public void photosFromGalleryAndCameraAreRemovedAndReorderedInTheEditorUpToFive() throws Exception {
        openWizard();
        addGalleryPhoto();
        // The first bitmap is kept so the final order can be compared against the model's list
        // after editing.
        Bitmap a = wizard().myDetailsModel.getPhotos().get(0);
        driver.click("fragmentMyDetailsLRimagesEdit");
        assertTrue(driver.describe(), driver.describe().contains("MyDetailsImageFragment"));
        // Slot 2 gets a camera picture of 40x30; the width check below shows the slot displays
        // that 40-wide picture.
        addCameraPhoto("detailsImageFragmentRL_2", 40, 30);
        assertEquals(40, shown("detailsImageFragmentIMG_2").getWidth());
        addGalleryPhotoFrom("detailsImageFragmentRL_3");
        Bitmap c = shown("detailsImageFragmentIMG_3");

        // Closing slot 2 shifts slot 3's photo down into slot 2, so the third slot is hidden and
        // the list becomes [a, c].
        driver.click("detailsImageFragmentIMGclose_2");            // [a, c]
        assertFalse(driver.find("detailsImageFragmentIMG_3").isShown());
        // Dropping slot 1 onto slot 2 swaps the two photos, giving [c, a].
        drag("detailsImageFragmentIMG_1", "detailsImageFragmentIMG_2"); // [c, a]
        driver.click("detailsImageFragmentTXT_save");
        assertTrue(driver.describe(), driver.describe().contains("MyDetailsFragment"));
        assertEquals(Arrays.asList(c, a), wizard().myDetailsModel.getPhotos());

        driver.click("fragmentMyDetailsLRimagesEdit");
        // The list holds two photos when the editor reopens, so filling slots 3 to 5 brings it to
        // five.
        for (int slot = 3; slot <= 5; slot++) addGalleryPhotoFrom("detailsImageFragmentRL_" + slot);
        // The intent count and the current dialog are recorded so the next tap can be shown to
        // open neither a new chooser nor a system intent.
        int asked = driver.systemIntents.size();
        Dialog chooser = ShadowDialog.getLatestDialog();
        driver.click("detailsImageFragmentRL_5");
        // The latest dialog is still the same instance, so no new "choose a photo" menu appeared
        // for a sixth photo.
        assertTrue("a sixth photo was offered", ShadowDialog.getLatestDialog() == chooser);
        assertEquals(asked, driver.systemIntents.size());
        driver.click("detailsImageFragmentTXT_save");
        assertEquals(5, wizard().myDetailsModel.getPhotos().size());
    }

    /**
     * Makes every type choice, sets body type as the priority, and checks each registered field.
     */
    @Test
    public void everyTypeChoiceAndThePriorityAreRegistered() throws Exception {
        // A Female profile is used, so the two type genders picked below end up registered
        // together as "Male,Transmale".
        toTypeTab("Female");
        driver.click("fragmentMyTypeLayoutGender");
        driver.click("fragmentAttributeGenderMaleIV");
        driver.click("fragmentAttributeGenderTransmaleIV");
        driver.click("fragmentAttributeGenderSaveButtonTV");
        driver.click("fragmentMyTypeLayoutBirthday");
        // The slider dialog is drawn before SAVE so its sliders are laid out; no value is set by
        // hand, so only the registered range is checked further down.
        driver.drawDialogs();
        driver.click("fragmentTattooPiercingsSaveTV");
        driver.click("fragmentMyTypeLayoutHeight");
        driver.drawDialogs();
        driver.click("fragmentTattooPiercingsSaveTV");
        driver.click("fragmentMyTypeLayoutBody");
        // Body type allows several bubbles; both picks are registered, joined by a comma in tap
        // order.
        driver.tap("Slim");
        driver.tap("Curvy");
        driver.click("fragmentChooseBubbleTXTpriority");
        assertEquals("This is your priority", text("fragmentChooseBubbleTXTpriority"));
        driver.click("fragmentChooseBubbleBackSaveTV");
        driver.click("fragmentMyTypeLayoutTattoos");
        driver.click("tattoosPiercingsMYLotsTV");
        driver.click("fragmentTattooPiercingsSaveTV");
        driver.click("fragmentMyTypeLayoutPiercings");
        driver.click("tattoosPiercingsMYSomeTV");
        driver.click("fragmentTattooPiercingsSaveTV");
        driver.click("fragmentMyTypeLayoutHairColour");
        driver.tap("Strawberry Blonde");
        driver.click("fragmentChooseBubbleBackSaveTV");
        driver.click("fragmentMyTypeLayoutNationality");
        driver.tap("South American");
        driver.click("fragmentChooseBubbleBackSaveTV");
        driver.click("fragmentMyTypeLayoutReligion");
        driver.tap("Jedi");
        driver.click("fragmentChooseBubbleBackSaveTV");
        driver.click("fragmentMyTypeLayoutBeard");
        driver.click("beardMYYesTV");
        driver.click("fragmentTattooPiercingsSaveTV");
        driver.click("fragmentMyTypeLayoutRadius");
        driver.drawDialogs();
        driver.click("fragmentRadiusSaveTV");
        // The priority set in the body type dialog shows as PRIORITY in that row.
        assertEquals("PRIORITY", text("fragmentMyTypeBodyTypeValueTV4"));
        register();

        JSONObject t = login("ann@example.com", "ann12345").getJSONObject("user_types");
        assertEquals("Male,Transmale", t.getString("gender"));
        assertEquals("Slim,Curvy", t.getString("body_type"));
        assertEquals("Lots", t.getString("tattoos"));
        assertEquals("Some", t.getString("piercings"));
        assertEquals("Strawberry Blonde", t.getString("hair_color"));
        assertEquals("South American", t.getString("nationality"));
        assertEquals("Jedi", t.getString("religion"));
        // Choosing YES for the type's beard is registered as the string "true".
        assertEquals("true", t.getString("beard"));
        assertEquals("body_type", t.getString("priority"));
        int minAge = t.getInt("min_age"), maxAge = t.getInt("max_age");
        // The age bounds must form a strict pair within 18 to 100, whatever the untouched slider
        // left.
        assertTrue(t.toString(), 18 <= minAge && minAge < maxAge && maxAge <= 100);
        int minHeight = t.getInt("min_height"), maxHeight = t.getInt("max_height");
        // The height bounds are in inches, 48 to 84, which is 4'0" to 7'0", again as a strict
        // pair.
        assertTrue(t.toString(), 48 <= minHeight && minHeight < maxHeight && maxHeight <= 84);
    }

    /** Each slider's ring keeps its line colour when the screen draws the dialog again. */
    @Test
    public void theSlidersRingsKeepTheirColourWhenDrawnAgain() throws Exception {
        // Opens each slider dialog in turn and checks that the top of its ring, redrawn, has the
        // configured line colour.
        toProfileTab();
        // Integer.toHexString of an opaque ARGB colour gives eight hex digits, the same form
        // ringTopOnRedraw returns for a pixel, so the two strings can be compared directly.
        String line = Integer.toHexString(driver.app().getResources().getColor(R.color.slider_line_color2));
        driver.click("fragmentMyProfileLayoutHeight");
        // The profile tab's height slider is checked first, then the type tab's age, height and
        // radius sliders.
        assertEquals(line, ringTopOnRedraw("fragmentSliderContentRL"));
        driver.click("fragmentSliderSaveTV");
        // Female disables the beard row, so the profile completes without the beard dialog before
        // SAVE leads to the type tab.
        pickAllProfileAttributes("Female");
        driver.click("myProfileActivityMyDetailsLLsave");
        driver.click("fragmentMyTypeLayoutBirthday");
        assertEquals(line, ringTopOnRedraw("fragmentTattooPiercingsContentRL"));
        driver.click("fragmentTattooPiercingsSaveTV");
        driver.click("fragmentMyTypeLayoutHeight");
        assertEquals(line, ringTopOnRedraw("fragmentTattooPiercingsContentRL"));
        driver.click("fragmentTattooPiercingsSaveTV");
        driver.click("fragmentMyTypeLayoutRadius");
        assertEquals(line, ringTopOnRedraw("fragmentRadiusContentRL"));
    }

    /**
     * Checks that the type tab's beard dialog, restored after the wizard activity is recreated,
     * still records its priority on the new wizard.
     */
    @Test
    public void aTypeDialogLeftOpenOverARecreatedWizardStillTakesThePriority() throws Exception {
        toTypeTab("Female");
        driver.click("fragmentMyTypeLayoutGender");
        driver.click("fragmentAttributeGenderMaleIV");
        driver.click("fragmentAttributeGenderSaveButtonTV");
        driver.click("fragmentMyTypeLayoutBeard");
        // a configuration change (e.g. the system language) recreates the wizard; the dialog is restored over it
        driver.current().recreate();
        driver.idle(500);
        // This click reaches the dialog restored over the recreated activity, not the one opened
        // before recreate().
        driver.click("fragmentTattooPiercingsTXTpriority");
        // wizard() reads the current activity, so this checks the model of the new instance, not
        // the discarded one.
        assertEquals("beard", wizard().myTypeModel.getType_priority());
        assertEquals(string(R.string.prioriry_clicked), text("fragmentTattooPiercingsTXTpriority"));
    }

    // ---------------------------------------------------------------- the wizard's checks

    @Test
    public void detailsChecksShowTheirMessageAndKeepTheUserOnTheTab() throws Exception {
        // Each SAVE shows the message of the first failing check, in order: photo, name, email
        // format, password length, matching confirmation, and birthday.
        openWizard();
        driver.click("myProfileActivityMyDetailsLLsave");
        assertEquals(string(R.string.upload_your_profile_picture), popup());
        addGalleryPhoto();
        driver.click("myProfileActivityMyDetailsLLsave");
        assertEquals(string(R.string.enter_your_name), popup());
        driver.type("fragmentMyDetailsFirstNameET", "Ann");
        driver.type("fragmentMyDetailsEmailET", "ann-at-example.com");
        driver.click("myProfileActivityMyDetailsLLsave");
        assertEquals(string(R.string.no_valid_email), popup());
        driver.type("fragmentMyDetailsEmailET", "ann@example.com");
        driver.type("fragmentMyDetailsPasswordET", "ann12");
        driver.click("myProfileActivityMyDetailsLLsave");
        assertEquals(string(R.string.short_password), popup());
        driver.type("fragmentMyDetailsPasswordET", "ann12345");
        driver.type("fragmentMyDetailsConfirmPasswordET", "ann12346");
        driver.click("myProfileActivityMyDetailsLLsave");
        assertEquals(string(R.string.wrong_password), popup());
        driver.type("fragmentMyDetailsConfirmPasswordET", "ann12345");
        driver.click("myProfileActivityMyDetailsLLsave");
        assertEquals(string(R.string.no_valid_birthday), popup());
        // Tapping the profile tab's heading with an invalid birthday leaves the user on the
        // details tab.
        driver.click("myProfileActivityMyProfileTV");
        assertTrue(driver.describe(), driver.describe().contains("MyDetailsFragment"));
    }

    @Test
    public void aSkippedAttributeBlocksTheTypeTabWithItsMessage() throws Exception {
        // A Female profile with only gender and body type set, then both ways out of the profile
        // tab are tried.
        toProfileTab();
        driver.click("fragmentMyProfileLayoutGender");
        driver.click("fragmentAttributeGenderFemaleIV");
        // Female disables the beard row, so it is neither required nor counted.
        assertFalse(driver.find("fragmentMyProfileLayoutBeard").isEnabled());
        driver.click("fragmentMyProfileLayoutBodyType");
        driver.tap("Curvy");
        driver.click("myProfileActivityMyDetailsLLsave");
        assertEquals(string(R.string.please_complete_all_of_your_attributes), popup());
        driver.click("myProfileActivityMyTypeTV");
        // The type tab's heading is blocked with the same message as SAVE.
        assertEquals(string(R.string.please_complete_all_of_your_attributes), popup());
        assertTrue(driver.describe(), driver.describe().contains("MyProfileFragment"));
        // Without the beard there are 8 attributes; gender and body type make 2 selected, leaving
        // 6 to go.
        assertEquals("8 attributes\n2 selected\n6 to go", text("myProfileActivityMyDetailsTXTback"));
    }

    // ---------------------------------------------------------------- the register request's branches

    @Test
    public void aWomanWithoutTypeChoicesIsRegisteredWithNoBeardAndAnOpenType() throws Exception {
        // Registers a Female profile with no type choices at all and checks the null and default
        // fields.
        toTypeTab("Female");
        register();
        JSONObject user = login("ann@example.com", "ann12345");
        assertEquals("Female", user.getString("gender"));
        // The beard is registered as null for a female profile, since its row was disabled.
        assertTrue(user.isNull("beard"));
        assertEquals("Agnostic", user.getString("religion"));
        JSONObject t = user.getJSONObject("user_types");
        assertTrue(t.toString(), t.isNull("gender") && t.isNull("body_type")
                && t.isNull("beard") && t.isNull("priority"));
        // With the radius dialog never opened, search_radius is registered as "200".
        assertEquals("200", user.getString("search_radius"));
    }

    @Test
    public void aTransmaleUsersBeardIsRegistered() throws Exception {
        // Transmale keeps the beard row enabled, so pickAllProfileAttributes picks Lots, which is
        // registered as "true".
        toTypeTab("Transmale");
        register();
        JSONObject user = login("ann@example.com", "ann12345");
        assertEquals("Transmale", user.getString("gender"));
        assertEquals("true", user.getString("beard"));
    }

    @Test
    public void typeChoicesSurviveReopeningTheirDialogsAndLeavingTheTab() throws Exception {
        // A Male profile; type choices are saved, reopened and the tab is left, then the
        // registered values are checked.
        toTypeTab("Male");
        driver.click("fragmentMyTypeLayoutGender");
        driver.click("fragmentAttributeGenderMaleIV");
        driver.click("fragmentAttributeGenderSaveButtonTV");
        driver.click("fragmentMyTypeLayoutBeard");
        driver.click("beardMYNoTV");
        driver.click("fragmentTattooPiercingsSaveTV");
        driver.click("fragmentMyTypeLayoutTattoos");
        driver.click("fragmentTattooPiercingsSaveTV");            // untouched: no preference
        // The untouched tattoos dialog shows "No Preference" and is later registered as null.
        assertEquals("No Preference", text("fragmentMyTypeTattoosValueTV1"));
        driver.click("fragmentMyTypeLayoutPiercings");
        driver.click("tattoosPiercingsMYNoneTV");
        driver.click("fragmentTattooPiercingsSaveTV");
        driver.click("fragmentMyTypeLayoutBirthday");
        driver.drawDialogs();
        driver.click("fragmentTattooPiercingsSaveTV");
        // The age range text is kept so it can be compared after leaving and returning to the tab.
        String ages = text("fragmentMyTypeBirthdayValueTV1");

        driver.click("fragmentMyTypeLayoutBeard");                // reopened and saved untouched
        driver.click("fragmentTattooPiercingsSaveTV");
        assertEquals("No", text("fragmentMyTypeBeardValueTV1"));

        // Leaving for the profile tab and coming back rebuilds the type rows, which must still
        // show the saved values.
        driver.click("myProfileActivityMyProfileTV");
        driver.click("myProfileActivityMyTypeTV");
        assertTrue(driver.describe(), driver.describe().contains("MyTypeFragment"));
        assertEquals("None", text("fragmentMyTypePiercingsValueTV1"));
        assertEquals("No Preference", text("fragmentMyTypeTattoosValueTV1"));
        assertEquals(ages, text("fragmentMyTypeBirthdayValueTV1"));
        assertTrue(ages, ages.matches("\\d+-\\d+"));
        register();
        JSONObject t = login("ann@example.com", "ann12345").getJSONObject("user_types");
        // The beard choice of No is registered as the string "false".
        assertEquals("false", t.getString("beard"));
        assertEquals("None", t.getString("piercings"));
        assertTrue(t.isNull("tattoos"));
    }

    // ---------------------------------------------------------------- helpers

    private void openWizard() {
        // Storage and camera permissions are granted up front so the gallery and camera choices
        // open without a permission prompt.
        shadowOf(driver.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        driver.launch();
        assertTrue(driver.describe(), driver.idleUntil(5000, () -> driver.current() instanceof MainActivity));
        // The sign-up row opens the terms; agreeing is what starts the wizard activity.
        driver.click("signupLayout");
        driver.click("termsFragmentAgreeTV");
        assertTrue(driver.describe(), driver.idleUntil(3000, () -> driver.current() instanceof MyProfileAcitivity));
    }

    private void toProfileTab() throws Exception {
        openWizard();
        addGalleryPhoto();
        // Month 0 is January in the date picker, so this birthday is 9 January 1985; the empty bio
        // passes the details checks.
        fillDetails("Ann", "ann@example.com", "ann12345", 1985, 0, 9, "");
        driver.click("myProfileActivityMyDetailsLLsave");
        assertTrue(driver.describe(), driver.describe().contains("MyProfileFragment"));
    }

    private void toTypeTab(String gender) throws Exception {
        toProfileTab();
        pickAllProfileAttributes(gender);
        driver.click("myProfileActivityMyDetailsLLsave");
        assertTrue(driver.describe(), driver.describe().contains("MyTypeFragment"));
    }

    private void register() {
        driver.click("myProfileActivityMyDetailsLLsave");
        // SAVE on the type tab registers the user; home opening is taken as the sign that
        // registration succeeded.
        assertTrue(driver.describe(), driver.idleUntil(8000, () -> driver.current() instanceof HomeScreenActivity));
    }

    private MyProfileAcitivity wizard() {
        // The cast fails if the wizard is not the current activity, which makes misnavigation show
        // up at once.
        return (MyProfileAcitivity) driver.current();
    }

    private void addGalleryPhoto() throws Exception {
        addGalleryPhotoFrom("fragmentMyDetailsLRimages");
    }

    /** Taps the photo frame (or an editor slot), "Choose from Library", and hands back a picked picture. */
    private void addGalleryPhotoFrom(String viewId) throws Exception {
        driver.click(viewId);
        // Menu item 0 is "Choose from Library", which must send a chooser intent before the picked
        // file is handed back.
        driver.item(0);
        assertEquals(Intent.ACTION_CHOOSER, driver.systemIntents.get(driver.systemIntents.size() - 1).getAction());
        driver.pick(picture(64, 48));
    }

    /** Taps an editor slot, "Take Photo", and lets the camera write a w x h picture where it was asked to. */
    private void addCameraPhoto(String viewId, int w, int h) throws Exception {
        driver.click(viewId);
        // Menu item 1 is "Take Photo", which must send an image-capture intent; the picture is
        // then written where that intent asked.
        driver.item(1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, driver.systemIntents.get(driver.systemIntents.size() - 1).getAction());
        driver.pick(picture(w, h));
    }

    private static File picture(int w, int h) throws Exception {
        // The temporary file is deleted when the JVM exits.
        File png = File.createTempFile("pick", ".png");
        png.deleteOnExit();
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] red = new int[w * h];
        // 0xff0000 is pure red; TYPE_INT_RGB ignores any alpha byte, so every pixel is opaque red.
        Arrays.fill(red, 0xff0000);
        image.setRGB(0, 0, w, h, red, 0, w);
        ImageIO.write(image, "png", png);
        return png;
    }

    /** Drags the photo of one editor slot onto another, as the touch and the system's drag events do. */
    private void drag(String fromId, String toId) {
        View from = driver.find(fromId);
        long now = SystemClock.uptimeMillis();
        // A touch-down on the source slot starts the gesture as a finger would, before the drop is
        // delivered.
        from.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // DragEvent offers no public constructor, so reflection builds one and sets its action and
        // local state; the local state carries the dragged view, as a drag started from it would.
        DragEvent drop = ReflectionHelpers.callConstructor(DragEvent.class);
        ReflectionHelpers.setField(drop, "mAction", DragEvent.ACTION_DROP);
        ReflectionHelpers.setField(drop, "mLocalState", from);
        driver.find(toId).dispatchDragEvent(drop);
        // Idling lets the reorder run and the slots redraw before the next step reads them.
        driver.idle(200);
    }

    private void fillDetails(String name, String email, String password, int year, int month, int day, String bio) {
        driver.type("fragmentMyDetailsFirstNameET", name);
        driver.type("fragmentMyDetailsEmailET", email);
        driver.type("fragmentMyDetailsPasswordET", password);
        driver.type("fragmentMyDetailsConfirmPasswordET", password);
        driver.type("fragmentMyDetailsBioET", bio);
        driver.click("birthdayLayout");
        // The latest dialog is the date picker that the birthday row has just opened.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        // The positive button applies the chosen date to the birthday field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.idle(100);
    }

    /** Every profile attribute; the gender first when one is given. */
    private void pickAllProfileAttributes(String gender) {
        // The gender is optional so a caller can keep a gender chosen earlier in the test.
        if (gender != null) {
            driver.click("fragmentMyProfileLayoutGender");
            driver.click("fragmentAttributeGender" + gender + "IV");
        }
        driver.click("fragmentMyProfileLayoutBodyType");
        driver.tap("Athletic");
        driver.click("fragmentMyProfileLayoutHeight");
        // The slider dialog is drawn so its slider has a size before SAVE takes its value.
        driver.drawDialogs();
        driver.click("fragmentSliderSaveTV");
        driver.click("fragmentMyProfileLayoutTattoos");
        driver.click("tattoosPiercingsMYSomeTV");
        driver.click("fragmentTattooPiercingsSaveTV");
        driver.click("fragmentMyProfileLayoutPiercings");
        driver.click("tattoosPiercingsMYNoneTV");
        driver.click("fragmentTattooPiercingsSaveTV");
        driver.click("fragmentMyProfileLayoutHair");
        driver.tap("Light Brown");
        driver.click("fragmentMyProfileLayoutNationality");
        driver.tap("Mediterranean");
        driver.click("fragmentMyProfileLayoutReligion");
        driver.tap("Agnostic");
        // The beard is only filled when its row is enabled, which depends on the gender picked,
        // and Lots is the choice used.
        if (driver.find("fragmentMyProfileLayoutBeard").isEnabled()) {
            driver.click("fragmentMyProfileLayoutBeard");
            driver.click("beardMYLotsTV");
            driver.click("fragmentBeardSaveTV");
        }
    }

    /** Draws the shown dialogs, then the slider in the given content layout once more: the colour at the top of its ring. */
    private String ringTopOnRedraw(String contentId) {
        // All shown dialogs are drawn first so the slider is laid out and has a size to draw into.
        driver.drawDialogs();
        ViewGroup content = (ViewGroup) driver.find(contentId);
        // The ring is taken to be the last child of the dialog's content layout.
        View ring = content.getChildAt(content.getChildCount() - 1);
        Bitmap picture = Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(picture));
        // Scans down the middle column from the top to the first fully opaque pixel, skipping
        // transparent and anti-aliased edge pixels; that pixel is the top line of the ring.
        int y = 0;
        while (Color.alpha(picture.getPixel(ring.getWidth() / 2, y)) < 255) y++;
        return Integer.toHexString(picture.getPixel(ring.getWidth() / 2, y));
    }

    private Bitmap shown(String imageViewId) {
        // The view must be an ImageView holding a BitmapDrawable, otherwise the casts fail.
        return ((BitmapDrawable) ((ImageView) driver.find(imageViewId)).getDrawable()).getBitmap();
    }

    private String text(String id) {
        return ((TextView) driver.find(id)).getText().toString();
    }

    private String string(int res) {
        return driver.app().getString(res);
    }

    /** The message of the shown popup, which is then closed with its button. */
    private String popup() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails with a description of the screen when no dialog is showing.
        assertTrue("no popup on " + driver.describe(), d != null && d.isShowing());
        String message = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        // button1 is the dialog's positive button; closing it means the next popup() call finds a
        // newly shown dialog.
        d.findViewById(android.R.id.button1).performClick();
        driver.idle(50);
        return message;
    }


}
