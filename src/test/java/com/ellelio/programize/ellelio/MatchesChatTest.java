/*
 * Tests the matches screen and the chat end to end. The app runs as Anna through the driver, while
 * Ben, Carla and Dev act directly on the backend's HTTP API with their own tokens, so every
 * message, like, block or deletion the app reacts to comes from outside it. Before each test the
 * seed is reloaded, all four log in over the API, and Anna is matched with Ben and then with Carla
 * by mutual likes, which leaves the two match ids in fields. Tests then open the app with
 * loginInApp or openMatches, cause events with send or api, and check both the screen and the
 * server state read back through the API. Message text travels base64-encoded, so send encodes it
 * and decode reverses it. Pushes are observed through driver.notifications, and requests to the
 * system through driver.systemIntents.
 */
package com.ellelio.programize.ellelio;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import adapters.MyMatchesHorizontalListviewAdapter;
import adapters.SwipeListviewAdapter;
import fragments.homeScreenFragmentsPackage.MatchesFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The matches screen and the chat (issue 9), with the seed users: Anna is the app's user; Ben and Carla are matched
 * with her and act through the replacement's API, whose pushes reach the app through the Firebase stand-in.
 */
public class MatchesChatTest extends AppTestBase {

    /**
     * API login responses; api reads "id" and "auth_token" from them to act as that user.
     */
    private JSONObject anna, ben, carla, dev;
    /**
     * Ids of Anna's matches with Ben and Carla, taken from the second like's new_match_object.
     */
    private String benMatch, carlaMatch;

    @Before
    public void seedUsersAndMatches() throws Exception {
        server.loadSeed(Paths.get("stubs/backend/seed-users.json"));
        anna = apiLogin("anna@example.com", "anna1234");
        ben = apiLogin("ben@example.com", "ben12345");
        carla = apiLogin("carla@example.com", "carla123");
        // Dev logs in but is matched with no one, so a like from Dev reaches Anna as a plain like.
        dev = apiLogin("dev@example.com", "dev12345");
        benMatch = match(anna, ben);
        carlaMatch = match(anna, carla);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void theMatchesScreenShowsNewMatchesInTheRowAndConversationsInTheList() throws Exception {
        // Once Ben has written, his match is a conversation in the list, while Carla, with no
        // messages, stays in the row of new matches.
        send(ben, benMatch, "hi Anna");
        openMatches();

        assertEquals(1, list().getAdapter().getCount());
        assertEquals("Ben", ((SwipeListviewAdapter) list().getAdapter()).getItem(0).getMatched_user().getFirst_name());
        assertEquals(1, row().getFilteredDataList().size());
        assertEquals("Carla", row().getFilteredDataList().get(0).getMatched_user().getFirst_name());
        List<String> texts = driver.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Ben") && texts.contains("hi Anna") && texts.contains("Carla"));
    }

    @Test
    public void searchingByNameFiltersTheConversationsAndTheNewMatches() throws Exception {
        send(ben, benMatch, "hi Anna");
        openMatches();

        // "car" finds Carla, so the filter ignores case: only the row keeps an item and the list
        // is empty.
        driver.type("matchesSearchET", "car");
        assertEquals(0, list().getAdapter().getCount());
        assertEquals(1, row().getItemCount());

        // "Be" keeps only Ben's conversation; the empty text below brings both back.
        driver.type("matchesSearchET", "Be");
        assertEquals(1, list().getAdapter().getCount());
        assertEquals(0, row().getItemCount());

        driver.type("matchesSearchET", "");
        assertEquals(1, list().getAdapter().getCount());
        assertEquals(1, row().getItemCount());
    }

    @Test
    public void aConversationRowOpensTheChatWithItsMessages() throws Exception {
        send(ben, benMatch, "hi Anna");
        send(anna, benMatch, "hey Ben");
        openMatches();

        // Row 0 is Ben's conversation, the only one in the list.
        openConversationRow(0);

        assertTrue(driver.visibleTexts().toString(), driver.idleUntil(5000,
                () -> driver.visibleTexts().contains("hi Anna") && driver.visibleTexts().contains("hey Ben")));
        assertTrue(driver.visibleTexts().contains("Ben"));
    }

    @Test
    public void aNewMatchOpensAnEmptyConversation() throws Exception {
        openMatches();

        // Position 0 of the row is Carla, the only new match.
        rowView(0).performClick();
        driver.idle(300);

        assertTrue(driver.describe(), driver.current() instanceof ChatActivity);
        assertTrue(driver.idleUntil(5000, () -> find("chatActivityNoMessagesTV").getVisibility() == View.VISIBLE));
        assertTrue(driver.visibleTexts().contains("Carla"));
        // With no messages the empty-state text shows and the message list is hidden.
        assertEquals(View.GONE, find("chatActivityRecyclerView").getVisibility());
    }

    @Test
    public void aSentTextIsShownAndReachesTheOtherUser() throws Exception {
        send(ben, benMatch, "hi Anna");
        openMatches();
        openConversationRow(0);
        driver.idleUntil(5000, () -> driver.visibleTexts().contains("hi Anna"));

        driver.type("chatActivityMessageET", "hello");
        driver.click("chatActivitySendButtonIV");

        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("hello"));
        // Polls the API as Ben until the last message decodes to "hello", which proves the message
        // reached the server.
        assertTrue(driver.idleUntil(5000, () -> "hello".equals(lastMessageText(ben, benMatch))));
    }

    @Test
    public void aPhotoFromTheGalleryIsSentWithTheTypedText() throws Exception {
        File jpeg = File.createTempFile("gallery", ".jpg");
        jpeg.deleteOnExit();
        // Writes a real 64x48 JPEG, so the picker returns a file that can be read and uploaded.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        // Camera and storage are granted in advance, so the photo chooser proceeds without
        // permission dialogs.
        shadowOf(driver.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        openMatches();
        rowView(0).performClick();
        driver.idleUntil(5000, () -> find("chatActivityNoMessagesTV").getVisibility() == View.VISIBLE);

        driver.type("chatActivityMessageET", "look");
        driver.click("chatActivityTakePhotoButtonIV");
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(chooser).clickOnItem(1); // Choose from Library
        driver.idle(200);
        // Choosing from the library sends a chooser intent to the system, recorded as the last
        // system intent.
        assertEquals(Intent.ACTION_CHOOSER, driver.systemIntents.get(driver.systemIntents.size() - 1).getAction());
        // Answers that chooser with the JPEG, as the gallery would.
        driver.pick(jpeg);

        assertTrue(driver.visibleTexts().contains("look"));
        assertTrue(driver.idleUntil(5000, () -> lastMessage(carla, carlaMatch) != null));
        JSONObject sent = lastMessage(carla, carlaMatch);
        // The server keeps the text base64-encoded, so it is decoded before comparing.
        assertEquals("look", decode(sent.getString("text")));
        // The photo field holds the path of the upload, which contains "/uploads/".
        assertTrue(sent.toString(), sent.optString("photo").contains("/uploads/"));
    }

    @Test
    public void aTextThatCannotBeSentLeavesTheChatAndGoesBackToTheField() throws Exception {
        send(ben, benMatch, "hi Anna");
        openMatches();
        openConversationRow(0);
        driver.idleUntil(5000, () -> driver.visibleTexts().contains("hi Anna"));
        // Port 0 asks the system for a free port; once the try block closes the socket nothing
        // listens there, so HTTP sent through that proxy port cannot connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort())); // the network is gone
        }

        driver.type("chatActivityMessageET", "hello");
        driver.click("chatActivitySendButtonIV");

        String noNetwork = driver.app().getString(R.string.no_internet_msg);
        assertTrue(String.valueOf(lastToast()), driver.idleUntil(5000, () -> noNetwork.equals(lastToast())));
        // Only Ben's earlier message stays in the chat; the unsent "hello" is dropped from the
        // list and put back in the field.
        assertEquals(1, ((RecyclerView) find("chatActivityRecyclerView")).getAdapter().getItemCount());
        assertEquals("hello", ((EditText) find("chatActivityMessageET")).getText().toString());
    }

    @Test
    public void aRefusedCameraStartsNoCameraAndTheGalleryOpensOnce() throws Exception {
        shadowOf(driver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        openMatches();
        rowView(0).performClick();
        driver.idleUntil(5000, () -> find("chatActivityNoMessagesTV").getVisibility() == View.VISIBLE);
        // Counts the intents made so far, so that only those caused by this test's clicks are
        // examined.
        int before = driver.systemIntents.size();

        driver.click("chatActivityTakePhotoButtonIV");
        driver.item(0); // Take Photo
        // The camera is refused after Take Photo; the next count marks where the library attempt
        // begins.
        refuseTheCamera(before);
        int library = driver.systemIntents.size();
        driver.click("chatActivityTakePhotoButtonIV");
        driver.item(1); // Choose from Library
        refuseTheCamera(library);

        List<String> asked = new ArrayList<>();
        for (Intent i : driver.systemIntents.subList(before, driver.systemIntents.size())) asked.add(i.getAction());
        // No capture intent may have gone out, and the gallery chooser exactly once, even though
        // the camera was refused twice.
        assertFalse(asked.toString(), asked.contains(MediaStore.ACTION_IMAGE_CAPTURE));
        assertEquals(asked.toString(), 1, Collections.frequency(asked, Intent.ACTION_CHOOSER));
    }

    @Test
    public void aMessageWithAPhotoArrivesLiveInTheOpenChat() throws Exception {
        openMatches();
        rowView(0).performClick();
        driver.idleUntil(5000, () -> find("chatActivityNoMessagesTV").getVisibility() == View.VISIBLE);

        // Carla sends a photo as well as text, while Anna has her chat open.
        send(carla, carlaMatch, "hello", jpegBase64());

        assertTrue(driver.visibleTexts().toString(), driver.idleUntil(8000, () -> driver.visibleTexts().contains("hello")));
        RecyclerView messages = (RecyclerView) find("chatActivityRecyclerView");
        // Position 0 is the only message; its photo view must be shown.
        View bubble = messages.getLayoutManager().findViewByPosition(0);
        assertEquals(View.VISIBLE, bubble.findViewById(R.id.itemChatMessagePhotoIV).getVisibility());
    }

    @Test
    public void aMessageArrivesLiveInTheMatchesList() throws Exception {
        // Anna has already written to Ben, so Ben is in the list while Carla is still a new match.
        send(anna, benMatch, "hey Ben");
        openMatches();

        send(ben, benMatch, "hello");
        send(carla, carlaMatch, "hi from Carla");

        assertTrue(driver.visibleTexts().toString(), driver.idleUntil(8000,
                () -> driver.visibleTexts().contains("hello") && driver.visibleTexts().contains("hi from Carla")));
        assertEquals(2, list().getAdapter().getCount());
        // Carla's message moves her out of the row, leaving 2 conversations and 0 new matches.
        assertEquals(0, row().getItemCount());
    }

    @Test
    public void aNotificationOpensTheChat() throws Exception {
        loginInApp();

        send(ben, benMatch, "hello");
        // The message arrives as a push while Anna is on the home screen.
        awaitNotification();
        driver.openNotification(0);

        assertTrue(driver.describe(), driver.current() instanceof ChatActivity);
        assertTrue(driver.visibleTexts().toString(), driver.idleUntil(5000, () -> driver.visibleTexts().contains("hello")));
        assertTrue(driver.visibleTexts().contains("Ben"));
    }

    @Test
    public void aChatOpenedFromANotificationFetchesWhatCameWhileItWasCovered() throws Exception {
        loginInApp();
        send(ben, benMatch, "hello");
        awaitNotification();
        driver.openNotification(0);
        assertTrue(driver.idleUntil(5000, () -> driver.visibleTexts().contains("hello")));

        driver.click("chatActivityUserPicIV"); // Ben's profile over the chat
        assertTrue(driver.describe(), driver.current() instanceof TypeProfileActivity);
        // While the profile covers the chat, the next message only shows up as a second
        // notification.
        send(ben, benMatch, "still there?");
        assertTrue(driver.idleUntil(8000, () -> driver.notifications.size() == 2));
        // Going back must make the chat fetch what came while it was covered.
        driver.back();

        assertTrue(driver.describe(), driver.current() instanceof ChatActivity);
        assertTrue(driver.visibleTexts().toString(), driver.idleUntil(5000, () -> driver.visibleTexts().contains("still there?")));
    }

    @Test
    public void aRememberedUsersChatThatIsGoneEndsAtTheLoginScreen() throws Exception {
        // Remember is on, so the app has stored credentials to log in again silently.
        loginInApp(true);
        send(ben, benMatch, "hello");
        awaitNotification();
        // Ben blocks Anna, so the conversation no longer exists by the time the notification is
        // opened.
        api("POST", "/api/block", new JSONObject().put("block_user_id", anna.getString("id")), ben);

        driver.openNotification(0);

        // one silent login, then the fetch's error: no login again and again
        assertTrue(driver.describe(), driver.idleUntil(5000, () -> driver.current() instanceof MainActivity));
        // The server's error for the fetch reaches the user as a toast.
        assertEquals("Conversation not found", lastToast());
    }

    @Test
    public void aNotificationOfALikeOpensTheProfile() throws Exception {
        loginInApp();

        // Dev likes Anna without being liked back, so the push is a like and not a match.
        api("POST", "/api/like", new JSONObject().put("liked_user_id", anna.getString("id"))
                .put("is_super_like", "false").put("liked_from", "their_type"), dev);
        awaitNotification();
        driver.openNotification(0);
        driver.idle(200);

        assertTrue(driver.describe(), driver.current() instanceof TypeProfileActivity);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().toString().contains("Dev"));
    }

    @Test
    public void aMessageFromAnotherMatchStaysOutOfTheOpenChat() throws Exception {
        send(ben, benMatch, "hi Anna");
        openMatches();
        openConversationRow(0);
        driver.idleUntil(5000, () -> driver.visibleTexts().contains("hi Anna"));

        send(carla, carlaMatch, "psst");
        Notification n = awaitNotification();

        // Carla's message shows only as a notification titled with her name; the open chat with
        // Ben keeps its single message.
        assertEquals("Carla", n.extras.getString(Notification.EXTRA_TITLE));
        assertFalse(driver.visibleTexts().contains("psst"));
        assertEquals(1, ((RecyclerView) find("chatActivityRecyclerView")).getAdapter().getItemCount());
    }

    @Test
    public void deletingAConversationMovesTheMatchBackToNewMatches() throws Exception {
        send(ben, benMatch, "hi Anna");
        openMatches();

        // Delete opens a confirmation popup; its OK button does the deletion.
        listRow(0).findViewById(R.id.itemConversationDeleteTV).performClick();
        driver.idle(100);
        driver.click("mymatches_popup_Ok_TV");
        driver.idle(500);

        assertEquals(0, list().getAdapter().getCount());
        // Ben returns to the new matches and comes first there, ahead of Carla; on the server the
        // match records Anna's id as deleted_by.
        assertEquals(2, row().getItemCount());
        assertEquals("Ben", row().getFilteredDataList().get(0).getMatched_user().getFirst_name());
        assertEquals(anna.getString("id"), matchAsAnnaSeesIt(benMatch).getString("deleted_by"));
    }

    @Test
    public void aReadConversationHasNoDotUntilMarkedUnread() throws Exception {
        send(ben, benMatch, "hi Anna");
        openMatches();
        // Ben's unread message shows the dot.
        assertEquals(View.VISIBLE, listRow(0).findViewById(R.id.itemConversationDotTV).getVisibility());

        openConversationRow(0);
        driver.idleUntil(5000, () -> driver.visibleTexts().contains("hi Anna"));
        shadowOf(driver.current()).setIsTaskRoot(false); // opened from the home screen, as on a device
        driver.back();
        assertTrue(driver.idleUntil(5000, () -> list().getAdapter().getCount() == 1));
        // Opening the chat marked it as read, so the dot is hidden.
        assertEquals(View.INVISIBLE, listRow(0).findViewById(R.id.itemConversationDotTV).getVisibility());

        listRow(0).findViewById(R.id.itemConversationUnreadTV).performClick();
        driver.idle(500);

        assertEquals(View.VISIBLE, listRow(0).findViewById(R.id.itemConversationDotTV).getVisibility());
        // Marking the conversation unread brings the dot back and clears seen_by on the server.
        assertTrue(matchAsAnnaSeesIt(benMatch).isNull("seen_by"));
    }

    // ------------------------------------------------------------------ the app

    private void loginInApp() {
        // Logs in without remember me.
        loginInApp(false);
    }

    private void loginInApp(boolean remember) {
        driver.launch();
        assertTrue(driver.describe(), driver.idleUntil(5000, () -> driver.current() instanceof MainActivity));
        driver.click("loginlayout");
        driver.type("loginFragmentEmailET", "anna@example.com");
        driver.type("loginFragmentPasswordET", "anna1234");
        // The remember toggle is clicked only when asked for, after typing and before the form is
        // sent.
        if (remember) driver.click("loginFragmentRememberToggleIB");
        driver.click("loginlayout");
        assertTrue(driver.describe(), driver.idleUntil(5000, () -> driver.current() instanceof HomeScreenActivity));
        driver.idle(1000); // the device registration for pushes
    }

    private void openMatches() {
        loginInApp();
        driver.click("homeTopBarMatchesTV");
        assertTrue(driver.describe(), driver.idleUntil(5000,
                () -> matches() != null && find("matchesFatherLL").getVisibility() == View.VISIBLE));
        driver.idle(200);
    }

    private MatchesFragment matches() {
        // Returns null, so the polling lambda keeps waiting instead of throwing while another kind
        // of activity is current.
        if (!(driver.current() instanceof FragmentActivity)) return null;
        for (Fragment f : ((FragmentActivity) driver.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof MatchesFragment) return (MatchesFragment) f;
        }
        return null;
    }

    private View find(String id) {
        return driver.find(id);
    }

    private ListView list() {
        return (ListView) find("matchesListView");
    }

    private MyMatchesHorizontalListviewAdapter row() {
        return (MyMatchesHorizontalListviewAdapter) ((RecyclerView) find("matchesHorizontalLL")).getAdapter();
    }

    private View listRow(int i) {
        // ListView children, and RecyclerView views found by position, exist only after a layout
        // pass, so one is forced before reading them.
        layOut();
        return list().getChildAt(i);
    }

    private View rowView(int i) {
        layOut();
        return ((RecyclerView) find("matchesHorizontalLL")).getLayoutManager().findViewByPosition(i);
    }

    private void openConversationRow(int i) {
        driver.row("matchesListView", i);
        assertTrue(driver.describe(), driver.current() instanceof ChatActivity);
    }

    /** Measures and lays out the window, as a frame on the device would. */
    private void layOut() {
        View root = driver.current().getWindow().getDecorView();
        int w = driver.app().getResources().getDisplayMetrics().widthPixels;
        int h = driver.app().getResources().getDisplayMetrics().heightPixels;
        // EXACTLY specs force the window to the full display size before layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
    }

    /** The person answers the permission dialogs opened since the n-th intent to the system: all allowed but the camera. */
    private void refuseTheCamera(int n) {
        // Walks a copy, so intents appended to systemIntents while results are delivered cannot
        // disturb the loop.
        for (Intent asked : new ArrayList<>(driver.systemIntents.subList(n, driver.systemIntents.size()))) {
            String[] names = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            // Only permission requests carry the names extra; other intents are skipped.
            if (names == null) continue;
            int[] results = new int[names.length];
            for (int i = 0; i < names.length; i++) {
                // Each name gets a result: CAMERA is denied and every other permission is granted.
                results[i] = names[i].equals(Manifest.permission.CAMERA) ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
            }
            // Delivers the answer as the result of the request intent, with the names and results
            // extras in the platform's form.
            shadowOf(driver.current()).receiveResult(asked, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        }
        driver.idle(200);
    }

    private Notification awaitNotification() {
        // Pushes arrive asynchronously, so this waits up to 8 seconds and then returns the newest
        // one.
        assertTrue("no notification", driver.idleUntil(8000, () -> !driver.notifications.isEmpty()));
        return driver.notifications.get(driver.notifications.size() - 1);
    }

    // ------------------------------------------------------------------ the other users, through the API

    private JSONObject api(String method, String path, JSONObject body, JSONObject as) throws Exception {
        // A null user sends the call without an id or token.
        return call(method, path, body, as == null ? null : as.getString("id"), as == null ? null : as.getString("auth_token"));
    }

    private JSONObject apiLogin(String email, String password) throws Exception {
        return login(email, password);
    }

    private String match(JSONObject a, JSONObject b) throws Exception {
        api("POST", "/api/like", new JSONObject().put("liked_user_id", b.getString("id")).put("is_super_like", "false")
                .put("liked_from", "my_type"), a);
        JSONObject m = api("POST", "/api/like", new JSONObject().put("liked_user_id", a.getString("id"))
                .put("is_super_like", "false").put("liked_from", "my_type"), b);
        // The second like makes the like mutual, and its response carries the new match, whose id
        // is returned.
        return m.getJSONObject("new_match_object").getString("id");
    }

    private void send(JSONObject from, String matchId, String text) throws Exception {
        send(from, matchId, text, null);
    }

    private void send(JSONObject from, String matchId, String text, String photo) throws Exception {
        JSONObject body = new JSONObject().put("match_id", matchId)
                .put("text", Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        // A photo is sent as base64 with "jpeg" as its extension.
        if (photo != null) body.put("photo", photo).put("extension", "jpeg");
        api("POST", "/api/messages/send", body, from);
    }

    private JSONObject lastMessage(JSONObject as, String matchId) {
        try {
            JSONArray msgs = api("GET", "/api/messages/get?match_id=" + matchId, null, as).getJSONArray("messages");
            // Null when the match has no messages yet; otherwise the last element.
            return msgs.length() == 0 ? null : msgs.getJSONObject(msgs.length() - 1);
        } catch (Exception e) {
            // Checked exceptions become an AssertionError, so the method has no throws clause and
            // can be called inside the polling lambdas.
            throw new AssertionError(e);
        }
    }

    private String lastMessageText(JSONObject as, String matchId) {
        JSONObject m = lastMessage(as, matchId);
        // A missing text field becomes "", which decodes to "".
        return m == null ? null : decode(m.optString("text"));
    }

    private JSONObject matchAsAnnaSeesIt(String matchId) throws Exception {
        JSONArray all = api("GET", "/api/matches/get", null, anna).getJSONArray("my_matches");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("id").equals(matchId)) return all.getJSONObject(i);
        }
        // Fails the test when Anna's list lacks the match, for instance after it has been removed
        // on the server.
        throw new AssertionError("no match " + matchId);
    }

    private static String decode(String base64) {
        return new String(Base64.decode(base64, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    private static String jpegBase64() throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // Encodes an 8x8 black JPEG in memory, with no file, for sending as a photo through the
        // API.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
