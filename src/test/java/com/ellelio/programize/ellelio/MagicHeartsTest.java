/*
 * Takes the app from login to the heart market and to the no-hearts popup, then checks the "♥ n"
 * top-bar count and whether the market or popup is still shown. Each test starts with home, which
 * reloads the backend seed, stores login values and launches the app so that it lands on the home
 * screen. Tests that need purchases to succeed swap a PaidStore into IabHelper.store before home.
 * The billing store, the ad fill flag and TypeProfileActivity's like flags are static and are
 * reset after every test. The market and the popup are found by tag in the current activity's
 * fragment manager.
 */
package com.ellelio.programize.ellelio;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovin.adview.AppLovinIncentivizedInterstitial;

import org.junit.After;
import org.junit.Test;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import fragments.homeScreenFragmentsPackage.MarketPlaceFragment;
import fragments.homeScreenFragmentsPackage.popups.PopUpNoMHFragment;
import util.IabHelper;
import util.Purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Magic hearts: the market (packets through the billing helper, a video for a heart) and the popup shown when a
 * magic heart is sent with none left. Seed users: anna has 5 hearts, carla none; carla's my-type list holds ben.
 */
public class MagicHeartsTest extends AppTestBase {

    /** A store where every purchase goes through: it lies among the tests alone. */
    static class PaidStore implements IabHelper.Store {
        /**
         * Purchases the store reports as owned: purchase appends to it and consume removes from
         * it, so a test can seed a leftover packet before launch or check afterwards that it was
         * used up.
         */
        final List<Purchase> owned = new ArrayList<>();
        /**
         * When false, consume fails and leaves the purchase in owned, which lets a test check that
         * an unconsumed packet is not credited.
         */
        boolean consumeWorks = true;

        @Override
        public List<Purchase> ownedPurchases() {
            // Returns a copy, so removing from owned while the returned list is being walked
            // leaves that list unchanged.
            return new ArrayList<>(owned);
        }

        @Override
        public Purchase purchase(String sku, String developerPayload) {
            // Every purchase succeeds and records only the sku; the developer payload is not kept.
            Purchase p = new Purchase(sku);
            owned.add(p);
            return p;
        }

        @Override
        public boolean consume(Purchase purchase) {
            // With consumeWorks false this returns false and removes nothing; with it true it
            // still returns false for a purchase that is no longer owned, such as one consumed
            // twice.
            return consumeWorks && owned.remove(purchase);
        }
    }

    /**
     * Runs after every test, passed or failed, so that a paid store, an empty ad or a pending like
     * flag does not carry into the next test.
     */
    @After
    public void putBackUnpaidStoreAndAds() {
        IabHelper.store = IabHelper.UNPAID;
        AppLovinIncentivizedInterstitial.fill = true;
        TypeProfileActivity.HAS_SUPER_LIKED_NOW = false;
        // The like flags return to false, with id "-1".
        TypeProfileActivity.HAS_SUPER_LIKED_NOW_ID = "-1";
        TypeProfileActivity.HAS_SIMPLE_LIKED_NOW = false;
        TypeProfileActivity.HAS_SIMPLE_LIKED_NOW_ID = "-1";
    }

    // ---- the jobs ----

    @Test
    public void settingsPurchaseOpensTheMarketShowingTheHeartsCount() throws Exception {
        home("anna@example.com", "anna1234");
        driver.click("homeTopBarProfileIV");
        // Waits up to 5 seconds for the profile screen; on timeout the failure message is the
        // driver's description of the screen.
        assertTrue(driver.describe(), driver.idleUntil(5000, () -> driver.current() instanceof ProfileActivity));
        driver.click("settingsLayout");
        driver.click("settings_layout_purchase");
        assertTrue(market() != null);
        driver.click("purchasesBuyMHTV");
        driver.idle(600);
        // Anna's seeded 5 hearts appear in the market's own text.
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("5 Current Hearts"));
    }

    @Test
    public void anUnpaidPacketAddsNoHeartAndTheMarketSaysItFailed() throws Exception {
        home("carla@example.com", "carla123");
        driver.click("homeTopBarHeartsTV");
        // with no hearts the market opens on the packets
        assertTrue(driver.visibleTexts().toString(), driver.idleUntil(2000, () -> driver.visibleTexts().contains("0 Current Hearts")));
        // With the unpaid store the packet purchase fails and nothing is credited.
        driver.click("purchasesPacket2LL");
        driver.idle(500);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("inside failure"));
        driver.click("purchasesCancelTV");
        // Reads the count back from the server rather than from the market screen: Carla still has
        // 0.
        assertEquals("♥ 0", heartsOnServerShownInTopBar());
    }

    @Test
    public void watchingAVideoFromTheMarketAddsOneHeart() throws Exception {
        home("anna@example.com", "anna1234");
        driver.click("homeTopBarHeartsTV");
        driver.click("purchasesWatchAdvertTV");
        // One video adds one heart: 5 becomes 6, and the market then closes.
        assertTrue(topBarHearts(), driver.idleUntil(3000, () -> topBarHearts().equals("♥ 6")));
        assertNull(market());
    }

    @Test
    public void aMagicHeartWithNoneLeftOpensThePopupWhoseVideoGivesAHeartThatThenGoesThrough() throws Exception {
        home("carla@example.com", "carla123");
        openFirstCard();
        driver.click("type_profile_img_superlike");
        // Carla has no hearts, so the magic heart opens the popup instead of going through.
        assertTrue(driver.idleUntil(3000, () -> noHeartsPopup() != null));

        driver.click("fragment_popup_noMH_match_txt_watch");
        // The video's reward closes the popup and gives Carla one heart.
        driver.idle(1000);
        assertNull(noHeartsPopup());

        driver.click("type_profile_img_superlike");
        // The second magic heart spends that heart, and the icon switches to the group_4445
        // drawable.
        assertTrue(driver.idleUntil(3000, () -> superlikeIcon() == R.drawable.group_4445));
        assertNull(noHeartsPopup());
    }

    @Test
    public void theNoHeartsPopupsBuyOpensTheMarket() throws Exception {
        home("carla@example.com", "carla123");
        openFirstCard();
        driver.click("type_profile_img_superlike");
        assertTrue(driver.idleUntil(3000, () -> noHeartsPopup() != null));

        driver.click("fragment_popup_noMH_match_txt_buy");
        assertNull(noHeartsPopup());
        assertTrue(market() != null);
        assertTrue(driver.visibleTexts().toString(), driver.idleUntil(2000, () -> driver.visibleTexts().contains("0 Current Hearts")));
    }

    @Test
    public void aPaidPacketIsCreditedOnceItIsConsumed() throws Exception {
        PaidStore store = new PaidStore();
        IabHelper.store = store;
        home("carla@example.com", "carla123");
        driver.click("homeTopBarHeartsTV");
        driver.click("purchasesPacket2LL");
        // Packet 2 takes Carla from 0 to 30 once it is consumed; the empty owned list and the
        // closed market show it was used up.
        assertTrue(topBarHearts(), driver.idleUntil(3000, () -> topBarHearts().equals("♥ 30")));
        assertTrue(store.owned.isEmpty());
        assertNull(market());
    }

    // ---- the rules those jobs rest on ----

    @Test
    public void aPacketThatCannotBeConsumedIsNotCredited() throws Exception {
        PaidStore store = new PaidStore();
        store.consumeWorks = false;
        IabHelper.store = store;
        home("carla@example.com", "carla123");
        driver.click("homeTopBarHeartsTV");
        driver.click("purchasesPacket1LL");
        driver.idle(500);
        // Consumption failed, so the market stays open and the server count below stays at 0.
        assertTrue(market() != null);
        driver.click("purchasesCancelTV");
        assertEquals("♥ 0", heartsOnServerShownInTopBar());
    }

    @Test
    public void aPacketLeftOwnedIsConsumedAndCreditedWhenTheMarketOpens() throws Exception {
        PaidStore store = new PaidStore();
        // A leftover purchase that is already owned before launch; opening the market consumes it
        // and credits 60.
        store.owned.add(new Purchase("new_product_60_mh"));
        IabHelper.store = store;
        home("carla@example.com", "carla123");
        driver.click("homeTopBarHeartsTV");
        assertTrue(topBarHearts(), driver.idleUntil(3000, () -> topBarHearts().equals("♥ 60")));
        assertTrue(store.owned.isEmpty());
        // a leftover keeps the market open for the packet the person came for
        assertTrue(market() != null);
    }

    @Test
    public void withNoAppLovinAdAdColonysRewardAddsTheHeartInThePopupAndInTheMarket() throws Exception {
        // AppLovin has no ad to show, so every reward in this test has to come from the other
        // video path.
        AppLovinIncentivizedInterstitial.fill = false;
        home("carla@example.com", "carla123");
        openFirstCard();
        driver.click("type_profile_img_superlike");
        assertTrue(driver.idleUntil(3000, () -> noHeartsPopup() != null));
        driver.click("fragment_popup_noMH_match_txt_watch");
        driver.idle(1000);
        driver.click("type_profile_img_superlike");
        // Trace: Carla has 0, the popup's video gives 1, and the magic heart spends it back to 0.
        assertTrue(driver.idleUntil(3000, () -> superlikeIcon() == R.drawable.group_4445));

        // Closes the profile to go back to home, where the market video must then take the count
        // from 0 to 1.
        driver.current().finish();
        assertTrue(driver.idleUntil(3000, () -> driver.current() instanceof HomeScreenActivity));
        driver.click("homeTopBarHeartsTV");
        // Carla has no hearts again, so the market opens on the packets; going back leaves them
        // for the video option.
        driver.click("purchasesBackTV");
        driver.click("purchasesWatchAdvertTV");
        assertTrue(topBarHearts(), driver.idleUntil(3000, () -> topBarHearts().equals("♥ 1")));
    }

    // ---- helpers ----

    /** Logs in as a person with "remember me" would on the next start: the splash logs in and opens home. */
    private void home(String email, String password) throws Exception {
        // Reloads the seed each time, so the counts start from the seed file and not from the
        // previous test.
        server.loadSeed(Paths.get("stubs/backend/seed-users.json"));
        // The remember keys and the current login keys are both set, so the splash can log in
        // without the login form.
        app().setValueString("remember_username", email);
        app().setValueString("remember_password", password);
        app().setValueString("username", email);
        app().setValueString("password", password);
        app().setValueString("TypeTip", "Done");
        driver.launch();
        assertTrue(driver.describe(), driver.idleUntil(8000, () -> driver.current() instanceof HomeScreenActivity));
        driver.idle(1000);
    }

    private String topBarHearts() {
        return ((TextView) driver.find("homeTopBarHeartsTV")).getText().toString();
    }

    /** The my-type list asks the server for the count when it comes back to the screen. */
    private String heartsOnServerShownInTopBar() {
        // Leaving the my-type tab and returning makes its list fetch the count from the server, so
        // the top bar then shows the server's value rather than the count the market last set.
        driver.click("homeTopBarTheirTypeTV");
        driver.click("homeTopBarMyTypeTV");
        driver.idle(1000);
        return topBarHearts();
    }

    private void openFirstCard() {
        View v = driver.find("itemMyTypeUserNameTV");
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        v.performClick();
        assertTrue(driver.describe(), driver.idleUntil(5000, () -> driver.current() instanceof TypeProfileActivity));
        driver.idle(500);
    }

    private int superlikeIcon() {
        ImageView iv = (ImageView) driver.find("type_profile_img_superlike");
        // The Robolectric shadow gives the resource id the drawable was built from, so the icon
        // can be compared with an R.drawable id.
        return shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    private MarketPlaceFragment market() {
        // Returns null while no fragment with this tag is added; the cast fails if the current
        // activity is not a FragmentActivity.
        return (MarketPlaceFragment) ((FragmentActivity) driver.current()).getSupportFragmentManager()
                .findFragmentByTag("PURCHASES");
    }

    private PopUpNoMHFragment noHeartsPopup() {
        return (PopUpNoMHFragment) ((FragmentActivity) driver.current()).getSupportFragmentManager()
                .findFragmentByTag("DIALOG_NO_HEARTS");
    }
}
