/*
 * Shows a chat with one match: it loads the conversation from the server, sends text and photo
 * messages, and adds live incoming messages delivered by broadcast. onCreate builds matchedUser
 * from either a serialized extra or the JSON extras of a notification. It then creates
 * messagesList, and loadViewsFromXml binds that same list to the adapter. onResume fetches the
 * messages and registers the receiver, and onPause unregisters it. Sending adds the message to the
 * list first and then posts it, removing it again if the post fails. Photos come from the camera
 * or gallery via onActivityResult into pictureBmp and go out through the same send path.
 */
package com.ellelio.programize.ellelio;

import adapters.ChatRecyclerAdapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import ixroVia.textviews.TTextViewHero;

import de.hdodenhof.circleimageview.CircleImageView;

import fragments.homeScreenFragmentsPackage.popups.PopUpOptionsFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import utilities.ConstantVars;
import utilities.VolleyFunctions.API_Custom;
import utilities.cameraUtils.Enums;
import utilities.cameraUtils.MyFunctions;
import utilities.dataModelsPackage.MatchUser;
import utilities.dataModelsPackage.MatchWithUserModel;
import utilities.dataModelsPackage.MessageModel;
import utilities.dataModelsPackage.User;

/**
 * Acts as the click listener for both the take-photo and send buttons; onClick tells them apart by
 * the String tag each view carries.
 */
public class ChatActivity extends AppCompatActivity implements View.OnClickListener {

    // request codes of img selection
    static final int REQUEST_CAMERA = 100;
    /**
     * Result code of the gallery picker, matched in onActivityResult.
     */
    static final int SELECT_FILE = 101;

    /**
     * Shown in place of the recycler whenever messagesList is empty after a fetch.
     */
    private TextView noMessagesPromptTV;

    // recycler
    private RecyclerView chatRecycler;

    // VIEWS
    private EditText messageET;

    // model containing the data of the chat
    private MatchWithUserModel matchedUser;

    // list of messages of this chat
    private ArrayList<MessageModel> messagesList;

    // Adapter of the recycler view
    private ChatRecyclerAdapter adapter;

    // tags to understand which button has been clicked
    private String TAKE_PHOTO_PRESSED = "TAKE_PHOTO_PRESSED";
    /**
     * These tag values are compared with equals in onClick, so the tags set in loadViewsFromXml
     * must stay identical to them.
     */
    private String SEND_MESSAGE_PRESSED = "SEND_MESSAGE_PRESSED";

    /**
     * Picture attached to the next send; set by the camera and gallery handlers and reset to null
     * by sendMessageHttp once it has built its request, so a later text message does not carry it
     * again.
     */
    Bitmap pictureBmp = null;
    /**
     * Result of fixBitmapOrientation; if reading the EXIF data fails it keeps whatever value it
     * held before.
     */
    Bitmap rotatedBitmap = null;

    /**
     * Set when the user picks a photo option, so the onResume that follows the camera or gallery
     * returning keeps the current list. That list includes the photo message just added by
     * sendMessageHttp, which would otherwise be replaced by a fresh server copy. The "Cancel"
     * option and every onResume clear it.
     */
    private boolean pausedToCaptureImage = false;

    /**
     * Either "TakePhoto" or "ChooseFromLibrary"; onRequestPermissionsResult reads it to decide
     * which intent to launch once the permission is granted.
     */
    private String userChoosenTask;

    // cam variables
    Uri imageUri;

    /**
     * True when the chat was opened from a notification; onCreate has then already started a
     * fetch, directly or through the silent login, so the first onResume skips its own.
     */
    private boolean launchedFromNotif;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        // retrieve the clicked match object containing all its data
        Intent intent = getIntent();
        // if not coming from a notification
        if (intent.hasExtra("MatchedUser")) {
            matchedUser = (MatchWithUserModel) intent.getSerializableExtra("MatchedUser");
        }
        // if coming from a notification
        else if(intent.hasExtra("message")){
            launchedFromNotif = true;
            // The sender and message extras are read through their string form and parsed as JSON
            // with Gson, so the notification must put JSON text in both.
            MatchUser matched_user = AppController.getGson().fromJson(intent.getSerializableExtra("sender").toString(), MatchUser.class);
            MessageModel msg_model = AppController.getGson().fromJson(intent.getSerializableExtra("message").toString(), MessageModel.class);
            String match_id = intent.getStringExtra("match_id");
            // Rebuilds the chat model from the notification: the parsed sender becomes the matched
            // user returned by getMatched_user(), and the notified message is passed in as well.
            matchedUser = new MatchWithUserModel(
                    match_id,
                    matched_user.getId(),
                    AppController.getUserInstance().getId(),
                    null,
                    null,
                    null,
                    msg_model,
                    matched_user
            );
            // Remembered credentials trigger a silent login first, and its success handler fetches
            // the messages; without them the fetch runs at once with whatever session is present.
            if(!AppController.getInstance().getValueString("remember_username").equals("") && !AppController.getInstance().getValueString("remember_password").equals("")){
                callSilentLogin(AppController.getInstance().getValueString("remember_username"), AppController.getInstance().getValueString("remember_password"));
            }
            else {
                getMessagesHttp();
            }
        }

        // create an empty list
        messagesList = new ArrayList<>();

        final View activityRootView = findViewById(R.id.chatActivityLayout);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The soft keyboard shrinks the activity layout but not the root view. For
                // example, a root of 1920 px with a layout of 1100 px gives 820 > 100, so the list
                // scrolls to its newest message.
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                if (heightDiff > 100) { // a large height diff is taken as the keyboard being shown
                    // Guards against scrolling to position -1 when the chat is empty.
                    if(adapter.getItemCount() > 0){
                        chatRecycler.smoothScrollToPosition(adapter.getItemCount() - 1);
                    }
                }
            }
        });

        // initialize all views from xml file
        loadViewsFromXml();

    }

    @Override
    protected void onResume() {
        // The receiver is registered on every resume and unregistered in onPause, so live messages
        // are only added while the chat is in front.
        super.onResume();

        // register broadcast receiver to be notified of new messages while this chat is open
        registerReceiver(newMessageReceiver, new IntentFilter("CHAT_RECEIVER"));

        // Skipped after returning from the camera or gallery, and on the first resume after a
        // notification launch, because onCreate already fetched in that case.
        if(!pausedToCaptureImage && !launchedFromNotif){
            // put all messages in the list
            getMessagesHttp();
        }

        // a chat opened from a notification fetched in onCreate; its later resumes fetch again
        launchedFromNotif = false;
        // Both flags apply to a single resume only, so later resumes fetch normally.
        pausedToCaptureImage = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the register call in onResume; the receiver is never left registered while
        // paused.
        unregisterReceiver(newMessageReceiver);
    }

    private void loadViewsFromXml(){

        // ( BACK BUTTON - (Parent) ACTIVITY TOOLBAR )
        ImageButton backBtn = findViewById(R.id.backBtn);
        // Routes through the onBackPressed override, so a chat that is alone in its task returns
        // to the home screen.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ImageButton optionsIV = findViewById(R.id.chatActivityMoreOptionsIV);
        optionsIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup and, through its block/report callback, the report screen both receive
                // the id of the other user in this chat.
                PopUpOptionsFragment popUpOptionsFragment = PopUpOptionsFragment.newInstance(matchedUser.getMatched_user().getId());
                popUpOptionsFragment.setCallback(new PopUpOptionsFragment.PopUpOptionsCallback() {
                    @Override
                    public void onBlockReport() {
                        Intent intent = new Intent(ChatActivity.this, ReportActivity.class);
                        intent.putExtra(ReportActivity.PARAM_USER_ID, matchedUser.getMatched_user().getId());
                        startActivity(intent);
                    }
                });
                popUpOptionsFragment.show(getSupportFragmentManager(), "POPUP_FRAGMENT");
            }
        });


        // GET VIEWS FROM CHAT ACTIVITY LAYOUT
        TTextViewHero titleTV           = findViewById(R.id.chatActivityTitleTV);
        noMessagesPromptTV              = findViewById(R.id.chatActivityNoMessagesTV);
        CircleImageView userPicIV       = findViewById(R.id.chatActivityUserPicIV);
        ImageView takePhotoButtonIV     = findViewById(R.id.chatActivityTakePhotoButtonIV);
        ImageView sendButtonIV          = findViewById(R.id.chatActivitySendButtonIV);
        messageET                       = findViewById(R.id.chatActivityMessageET);
        chatRecycler                    = findViewById(R.id.chatActivityRecyclerView);

        // Vertical and not reversed, so the oldest message is at the top and position
        // getItemCount()-1 is the newest; every scroll-to-bottom in this class relies on that.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mLayoutManager.setReverseLayout(false);
        chatRecycler.setLayoutManager(mLayoutManager);
        chatRecycler.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets the shared messagesList and matchedUser, so it works on the same
        // objects this activity updates.
        adapter = new ChatRecyclerAdapter(this, messagesList, matchedUser);
        chatRecycler.setAdapter(adapter);


        Typeface tf             = AppController.getInstance().getTypeface();
        noMessagesPromptTV.setTypeface(tf);
        messageET.setTypeface(tf);

        // The tags set here are the values onClick compares against.
        takePhotoButtonIV.setTag(TAKE_PHOTO_PRESSED);
        takePhotoButtonIV.setOnClickListener(this);
        sendButtonIV.setTag(SEND_MESSAGE_PRESSED);
        sendButtonIV.setOnClickListener(this);

        // set title to user name
        titleTV.setText(matchedUser.getMatched_user().getFirst_name());

        // open profile activity on userPic clicked
        userPicIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile screen receives the other user, the match id and a flag saying it
                // was opened from a chat.
                Intent i = new Intent(ChatActivity.this, TypeProfileActivity.class);
                i.putExtra("ChatMatchedUser", matchedUser.getMatched_user());
                i.putExtra("match_id", matchedUser.getId());
                i.putExtra("open_profile_from_chat", true);
                startActivity(i);
            }
        });

        // thumbnail(0.5f) first shows a half-size version of the photo while the full image loads.
        Glide.with(this).load(matchedUser.getMatched_user().getPhoto1()).thumbnail(0.5f).crossFade().into(userPicIV);

    }

    @Override
    public void onClick(View v) {
        // The cast holds only because both views registered with this listener carry String tags.
        String tag = (String) v.getTag();
        if(tag.equals(TAKE_PHOTO_PRESSED)){
            selectImage();
        }
        else if(tag.equals(SEND_MESSAGE_PRESSED)){
            String text = messageET.getText().toString();
            // Whitespace-only input is ignored; "   " trims to length 0 and nothing is sent.
            if(text.trim().length() != 0){
                sendMessageHttp();
            }
        }
    }

    /**
     * This method updates the adapter and the UI when user sends a new mesage to reflect the changes accordinly
     * @param text text of the message
     * @param base64 base64
     * @param matchId the matched id
     */
    private void updateUIWithNewMessage(String text, String base64, String matchId){
        // A typed message stores its Base64 text as the content. A photo-only send, reached from
        // the camera or gallery handlers with an empty field, stores imageUri's string instead so
        // the adapter can show the local picture. Both entries use the literal id "NoId" until a
        // later fetch replaces the list with server copies.
        if(text.length() != 0){
            MessageModel message = new MessageModel("NoId", matchId, AppController.getUserInstance().getId(), matchedUser.getUser_b_id(), base64, "", "");
            messagesList.add(message);
            adapter.notifyDataSetChanged();
            // Scrolls after the add so the new message is visible.
            chatRecycler.scrollToPosition(adapter.getItemCount()-1);
            adapter.notifyDataSetChanged();
        }
        else {
            MessageModel message = new MessageModel("NoId", matchId, AppController.getUserInstance().getId(), matchedUser.getUser_b_id(), imageUri.toString(), "", "");
            messagesList.add(message);
            adapter.notifyDataSetChanged();
            chatRecycler.scrollToPosition(adapter.getItemCount()-1);
            adapter.notifyDataSetChanged();
        }

        // Right after an add the list holds at least the new message, so the prompt is hidden and
        // the recycler shown.
        if(messagesList.size() == 0){
            noMessagesPromptTV.setVisibility(View.VISIBLE);
            chatRecycler.setVisibility(View.GONE);
        }
        else {
            noMessagesPromptTV.setVisibility(View.GONE);
            chatRecycler.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sends the typed text and the selected picture, if any, to the current match
     */
    private void sendMessageHttp(){
        // The message is shown before the request is sent; the error handler takes it back out.
        try {
            final String matchId = matchedUser.getId();
            final String receiverId = matchedUser.getMatched_user().getId();
            // Trimmed, so the request text has no leading or trailing spaces; an empty field still
            // sends when a picture was just picked.
            final String text = messageET.getText().toString().trim();
            // UTF-8 bytes in Base64 without line breaks; for example "hi" becomes "aGk=".
            final String base64 = Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
            this.updateUIWithNewMessage(text, base64, matchId);
            // Keeps the entry just added by updateUIWithNewMessage so the error handler can remove
            // that entry.
            final MessageModel shownMessage = messagesList.get(messagesList.size() - 1);
            JSONObject requestObject = new JSONObject();
            requestObject.put("match_id", matchId);
            requestObject.put("receiver_id", receiverId);
            requestObject.put("text", base64);
            if (pictureBmp != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // JPEG at quality 30, encoded with Base64.DEFAULT, which inserts line breaks,
                // unlike the NO_WRAP text above.
                pictureBmp.compress(Bitmap.CompressFormat.JPEG, 30, stream);
                requestObject.put("photo", Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT));
                requestObject.put("extension", "jpeg");
            } else {
                // With org.json, putting null removes the key, so a text-only request carries no
                // "photo" or "extension" field at all.
                requestObject.put("photo", null);
                requestObject.put("extension", null);
            }
            // Cleared before the request completes, so a failed photo send does not retry the
            // picture with the next text.
            pictureBmp = null;
            messageET.setText("");
            // Success needs no work because the message is already in the list.
            API_Custom.sendMessage(requestObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // not sent: the message leaves the chat and its text goes back to the field
                    messagesList.remove(shownMessage);
                    adapter.notifyDataSetChanged();
                    // Restores the text only when the field is still empty, so anything typed
                    // since is not overwritten.
                    if (messageET.length() == 0) messageET.setText(text);
                    // No response body means the request never reached the server, so a generic
                    // no-connection message is shown instead of a server error.
                    if (error.networkResponse == null || error.networkResponse.data == null) {
                        AppController.getInstance().showToast(getResources().getString(R.string.no_internet_msg));
                        return;
                    }
                    String errorStr = null;
                    try {
                        errorStr = new String(error.networkResponse.data, "UTF-8");
                        try {
                            JSONObject jsonObject = new JSONObject(errorStr);
                            // Server errors are expected as JSON with an "error" field; a body
                            // that is not JSON shows nothing.
                            AppController.getInstance().showToast(jsonObject.getString("error"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the DATA column of imageUri's MediaStore row to get a filesystem path, which
     * ExifInterface in fixBitmapOrientation needs; it reads only the first row.
     */
    public String getRealPathFromURI() {
        Cursor cursor = getContentResolver().query(imageUri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        String realPath = cursor.getString(idx);
        cursor.close();
        return realPath;
    }

    // -----------------------------Receiving messages to populate the list --------------

    /**
     * This method makes an http call to fetch the messages and then populate the list
     */
    private void getMessagesHttp(){
        // Proceeds when either the in-memory user or the stored "user_id" and "auth_token" values
        // have a non-empty id and token; otherwise it restarts at MainActivity.
        if ((AppController.getUserInstance().getId() != null && AppController.getUserInstance().getAuth_token() != null
                && AppController.getUserInstance().getId().length() > 0 && AppController.getUserInstance().getAuth_token().length() > 0)
                ||
                (AppController.getInstance().getValueString("user_id") != null && AppController.getInstance().getValueString("auth_token") != null
                        && AppController.getInstance().getValueString("user_id").length() > 0 && AppController.getInstance().getValueString("auth_token").length() > 0)) {
            Log.d("CHAT_DEBUG", "1");
            try {

                String matchId = matchedUser.getId();

                JSONObject requestObject = new JSONObject();
                requestObject.put("match_id", matchId);

                Log.d("CHAT_DEBUG", "2");

                Log.d("CHAT_DEBUG", "2.5 id: " + AppController.getInstance().getValueString("user_id"));

                API_Custom.getMessages(requestObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // The list is cleared and rebuilt from response.messages, so a fetch
                        // replaces every local entry, including optimistic "NoId" ones.
                        messagesList.clear();

                        try {
                            Log.d("CHAT_DEBUG", "3 " + response.getJSONObject("response").getJSONArray("messages").length());
                            // Entries are added in server order; each is parsed from JSON into a
                            // MessageModel with Gson.
                            for (int i = 0; i < response.getJSONObject("response").getJSONArray("messages").length(); i++) {
                                // get the i message and cast it as a JSONObject
                                JSONObject tmpJson = response.getJSONObject("response").getJSONArray("messages").getJSONObject(i);

                                MessageModel tmpMessage = AppController.getGson().fromJson(tmpJson.toString(), MessageModel.class);

                                messagesList.add(tmpMessage);
                                adapter.notifyDataSetChanged();

                                Log.d("CHAT_DEBUG", "4");
                            }

                            // Scrolls only when there is something to show, avoiding position -1.
                            if(adapter.getItemCount()>0){
                                chatRecycler.setVisibility(View.VISIBLE);
                                chatRecycler.scrollToPosition(adapter.getItemCount()-1);
                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("CHAT_DEBUG", "2 catch");
                        }

                        // A failed parse leaves the list empty or partly filled, and the prompt
                        // follows whatever it now holds.
                        if(messagesList.size() == 0){
                            noMessagesPromptTV.setVisibility(View.VISIBLE);
                            chatRecycler.setVisibility(View.GONE);
                        }
                        else {
                            noMessagesPromptTV.setVisibility(View.GONE);
                            chatRecycler.setVisibility(View.VISIBLE);
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        String errorStr = null;
                        try {
                            // only server responses carry data to act on
                            if(error.networkResponse != null && error.networkResponse.data != null) {
                                errorStr = new String(error.networkResponse.data, "UTF-8");
                                // only a refused session is logged in again: any other error would fail again after the login
                                if(errorStr.contains("Authorized") && !AppController.getInstance().getValueString("remember_username").equals("") && !AppController.getInstance().getValueString("remember_password").equals("")){
                                    callSilentLogin(AppController.getInstance().getValueString("remember_username"), AppController.getInstance().getValueString("remember_password"));
                                }
                                else {
                                    try {
                                        // Any other server error shows its "error" text and
                                        // restarts at MainActivity with the task cleared, so the
                                        // chat cannot be returned to with Back.
                                        JSONObject jsonObject = new JSONObject(errorStr);
                                        AppController.getInstance().showToast(jsonObject.getString("error"));
                                        Intent intent = new Intent(ChatActivity.this, MainActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // With no session data at all, the chat cannot load, so the app restarts at
            // MainActivity in a fresh task.
            Intent intent = new Intent(ChatActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    // --------------------------- silent loging
    private void callSilentLogin(String username, String password){
        // Shows a progress dialog while the login runs; both handlers dismiss it first.
        Log.d("callSilentLogin", "starting sillent login matched user : " + matchedUser.toString());
        final ProgressDialog dialog = AppController.getInstance().showProgress(ChatActivity.this);
        API_Custom.login(username, password, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialog.dismiss();
                try {
                    // Replaces the app's current user with response.user, which carries the
                    // session, and only then fetches, so getMessagesHttp's credential check sees
                    // the new user.
                    AppController.setUserInstance(AppController.getGson().fromJson(response.getJSONObject("response").getJSONObject("user").toString(), User.class));
                    getMessagesHttp();
                    Log.d("CHAT_DEBUG", "LOGIN SUCCESS");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                    String errorStr = null;
                    try {
                        errorStr = new String(error.networkResponse.data, "UTF-8");
                        try {
                            JSONObject jsonObject = new JSONObject(errorStr);
                            AppController.getInstance().showToast(jsonObject.getString("error"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // After a failed login it waits 1000 ms, long enough for the error toast to
                // appear, then opens MainActivity and closes the chat, without the clear-task
                // flags used in getMessagesHttp.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This method will be executed once the timer is over
                        Intent intent = new Intent(ChatActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, 1000);

            }
        });
    }

    // ----------------------------- camera and gallery related functions -----------------------

    public static void setCameraImageUri(Uri uri) {
    }

    /**
     * Reads the EXIF orientation of the file behind imageUri and rotates to match. For example,
     * "6" turns the bitmap by 90 degrees, "3" by 180 and "8" by 270; any other value keeps the
     * original. On an IOException it returns the previous rotatedBitmap.
     */
    private Bitmap fixBitmapOrientation(Bitmap originalBitmap) {

        try {
            String realPath = getRealPathFromURI();
            ExifInterface ei = new ExifInterface(realPath);
            String orientString = ei.getAttribute(ExifInterface.TAG_ORIENTATION);
            switch (orientString) {
                case "6": // portrait
                    rotatedBitmap = ConstantVars.rotateImage(originalBitmap, 90.0f);
                    break;
                case "3": // landscape
                    rotatedBitmap = ConstantVars.rotateImage(originalBitmap, 180.0f);
                    break;
                case "8":
                    rotatedBitmap = ConstantVars.rotateImage(originalBitmap, 270.0f);
                    break;
                default:
                    rotatedBitmap = originalBitmap;
                    break;

            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return rotatedBitmap;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA:
                // the answers come in the order asked: storage, then the camera
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The second entry, the camera answer, is read only for taking a photo; the
                    // gallery needs storage alone.
                    if (userChoosenTask.equals("TakePhoto") && grantResults[1] == PackageManager.PERMISSION_GRANTED)
                        cameraIntent();
                    else if (userChoosenTask.equals("ChooseFromLibrary"))
                        galleryIntent();
                }
                break;
        }
    }

    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    // Set before any intent starts so the resume after returning skips the fetch.
                    pausedToCaptureImage = true;
                    userChoosenTask = "TakePhoto";
                    // From Android M on, missing permissions are requested at runtime; the answer
                    // arrives in onRequestPermissionsResult, which then launches the intent.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                                || ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_CAMERA);
                        }
                    }
                    // When both permissions are already granted, the camera opens straight away;
                    // otherwise the request above handles it.
                    if (ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        cameraIntent();
                    }
                } else if (items[item].equals("Choose from Library")) {
                    pausedToCaptureImage = true;
                    userChoosenTask = "ChooseFromLibrary";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Asks for the camera too, in the same order, so
                            // onRequestPermissionsResult finds storage in the first slot for
                            // either choice.
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_CAMERA);
                        }
                    }
                    if (ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        galleryIntent();
                    }
                } else if (items[item].equals("Cancel")) {
                    // Nothing will be launched, so the next resume may fetch again.
                    pausedToCaptureImage = false;
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void galleryIntent() {
        // The chooser's result comes back to onActivityResult under SELECT_FILE with the picked
        // image's uri in data.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }

    private void cameraIntent() {

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "profile_pic");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
        // Inserts an empty MediaStore image row to get a uri the camera writes into. imageUri is
        // kept as a field because onCaptureImageResult and getRealPathFromURI read the picture
        // from it, not from the result intent.
        imageUri = getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Uses REQUEST_CAMERA as the activity result code, the same number as the permission
        // request; the two arrive through different callbacks.
        startActivityForResult(intent, REQUEST_CAMERA);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("OnActResult", "OnActResult - before if");

        // Only successful results are handled; a cancelled camera or picker leaves pictureBmp
        // unchanged and sends nothing.
        if (resultCode == Activity.RESULT_OK) {

            Log.d("OnActResult", "OnActResult - result code okay");

            if (requestCode == SELECT_FILE) {
                Log.d("OnActResult", "OnActResult - before call onSelectFromGalleryResult");
                onSelectFromGalleryResult(data);
            }
            else if (requestCode == REQUEST_CAMERA) {
                Log.d("OnActResult", "OnActResult - before call onCaptureImageResult");

                // Photos are sent immediately, together with whatever text is in the message
                // field.
                onCaptureImageResult(data);
            }
        }
    }

    private void onCaptureImageResult(Intent data) {

        try {
            // The returned bitmap is discarded, but a read that fails throws into the catch below
            // and skips the send.
            MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
            // Marked as a camera capture for MyFunctions.handleImage.
            pictureBmp = MyFunctions.handleImage(this, imageUri, Enums.action_t.CAMERA);

            sendMessageHttp();
        } catch (Exception e) {
            e.printStackTrace();
        }

        new File(Environment.getExternalStorageDirectory(),
                System.currentTimeMillis() + ".jpg");

    }

    private void onSelectFromGalleryResult(Intent data) {

        if (data != null) {

            try {

                // The picked uri replaces imageUri, so a photo-only message shows this picture
                // locally.
                imageUri = data.getData();
                // As with the camera path, this read only makes an unreadable image throw before
                // anything is sent.
                MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
                pictureBmp = MyFunctions.handleImage(this, imageUri, Enums.action_t.GALLERY);
                sendMessageHttp();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Creates a file in a ".temp" folder under external storage, making the folder first if
     * needed. File.createTempFile requires a prefix of at least three characters and uses ".tmp"
     * when ext is null.
     */
    private File createTemporaryFile(String part, String ext) throws Exception {
        File tempDir = Environment.getExternalStorageDirectory();
        tempDir = new File(tempDir.getAbsolutePath() + "/.temp/");
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        return File.createTempFile(part, ext, tempDir);
    }

    @Override
    public void onBackPressed() {

        // if this is the only activity of the task, go back to the home screen instead of closing the app
        if (isTaskRoot()) {
            // A chat reached from a notification can be alone in its task; opening
            // HomeScreenActivity gives Back a sensible destination.
            Intent parentIntent = new Intent(this, HomeScreenActivity.class);
            startActivity(parentIntent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    // this listener will receive all notifications while user is chatting with the same chat
    private BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
        // Runs only while registered, that is between onResume and onPause.
        @Override
        public void onReceive(Context context, Intent intent) {

            // retrieve extra sent from receiver service
            String newMessageStr = intent.getExtras().getString("message");

            // The "message" extra holds JSON that Gson maps to a MessageModel.
            MessageModel tmpMessage = AppController.getGson().fromJson(newMessageStr, MessageModel.class);

            // Only messages whose sender is this chat's other user are added; messages from any
            // other sender are ignored here.
            if (tmpMessage.getSender_id().equals(matchedUser.getMatched_user().getId())) {
                // add
                messagesList.add(tmpMessage);
                // notify adapter
                adapter.notifyDataSetChanged();
                // the first message of an empty chat replaces the prompt
                noMessagesPromptTV.setVisibility(View.GONE);
                // Shows the recycler in case it was hidden for an empty chat.
                chatRecycler.setVisibility(View.VISIBLE);
                // scroll to bottom
                chatRecycler.scrollToPosition(adapter.getItemCount() - 1);
            }

        }
    };
}
