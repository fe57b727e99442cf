/*
 * Runs a three-tab sign-up flow (details, profile attributes, preferred type) and ends it by
 * sending one registration request. The choices are kept in models held by this activity, and
 * public setters write them in while also refreshing the bottom bar counters through
 * changeBottomText. onCreate can start background photo downloads from social-login extras, wires
 * the tab headers and bottom bar, and opens the details tab. onClick turns header and save taps
 * into tab changes: fixOptionsUI recolors the headers, and showCurrentFragment checks the models,
 * sets selectedTab and shows a fragment. On the third tab, save builds the JSON with
 * buildRegisterJSON and posts it through requestRegister, which stores the returned user and opens
 * the home screen.
 */
package com.ellelio.programize.ellelio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ixroVia.textviews.TTextViewHero;

import fragments.userRegistrationPackage.MyDetailsFragment;
import fragments.userRegistrationPackage.MyDetailsImageFragment;
import fragments.userRegistrationPackage.MyProfileFragment;
import fragments.userRegistrationPackage.MyTypeFragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utilities.VolleyFunctions.API_Custom;
import utilities.dataModelsPackage.MyDetailsModel;
import utilities.dataModelsPackage.MyProfileModel;
import utilities.dataModelsPackage.MySocialLoginInfo;
import utilities.dataModelsPackage.MyTypeModel;
import utilities.dataModelsPackage.User;

/**
 * Acts as its own click listener for the three tab headers and the save area; each of those views
 * carries a ClickCommands tag that onClick turns back into a command.
 */
public class MyProfileAcitivity extends GenericProgressBarActivity implements View.OnClickListener{

    public LinearLayout topbarLayout;
    /**
     * Looks the top bar up on first use, so callers get the view whether or not loadViewsFromXML
     * has already filled the field; later calls return the cached view.
     */
    public LinearLayout getToolbar(){
        if ( topbarLayout == null) {
            topbarLayout = findViewById(R.id.topbarLayout);
        }
        return  topbarLayout;
    }

    /**
     * Hidden or shown as a whole by toggleBottomLayout.
     */
    private FrameLayout bottomLayout;

    private TextView myDetailsTV,myProfileTV,myTypeTV;

    //Next-Back
    private TTextViewHero txt_save,txt_back;
    private ImageView img_back;



    //this the only modal that all the fragments of myProfileActivity can share
    //between them, used for communication and sharing information
    //it survives between fragments. Note: the info doesn't survive activity destruction
    public MyDetailsModel myDetailsModel = new MyDetailsModel();//used for the MyDetailsFragment only.
    public MyTypeModel myTypeModel = new MyTypeModel();//used for MyTypeFragment only.
    /**
     * Stays null until getMyProfileModel first runs; the MY_TYPE_PRESSED check treats null as an
     * incomplete profile.
     */
    private MyProfileModel myProfileModel = null;//used for the MyProfileFragment only.
    /**
     * Filled from the "auth_social" extra in onCreate; if that is absent, getMySocialLoginInfo
     * builds an empty one on demand.
     */
    private MySocialLoginInfo mySocialLoginInfo = null;
    /**
     * Left empty when the activity starts without extras, so buildRegisterJSON adds neither social
     * token in that case.
     */
    private String mySocialLoginType = "";
    /**
     * -1 until onCreate sets it to 1; 1, 2 and 3 stand for the details, profile and type tabs. It
     * decides what save does and whether a downloaded photo refreshes the details pager.
     */
    private int selectedTab = -1;
    /**
     * Changed only by setGender. It is compared with the profile model's selected count before the
     * type tab may open, and it drives the counters and percent text.
     */
    private int requiredMyProfileAttrsCount = 8;//does the user picked 'male' or 'transmale' or not? 9 - yes, 8 - no.
    private TTextViewHero percentTextView;

    //Fragments tab.Note: the info doesn't survive activity destruction
    private MyDetailsFragment myDetailsFragment = new MyDetailsFragment();
    private MyProfileFragment myProfileFragment = new MyProfileFragment();
    private MyTypeFragment myTypeFragment = new MyTypeFragment();

    /**
     * onClick reads a view's tag through toString and valueOf, so each tag must be one of these
     * constants for the lookup to resolve.
     */
    private enum ClickCommands{
        MY_DETAILS_PRESSED ,
        MY_PROFILE_PRESSED ,
        MY_TYPE_PRESSED ,
        SAVE,
        BACK

    }

    /**
     * Its name is the tag that fixOptionsUI looks up before it highlights the details header.
     */
    private enum FRAGMENT_TAGS{
        MY_DETAILS
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);

        //if there extras, it mean that this activity got opened as a result from social login, so the socialLoginInfo field
        //has to be init right now.
        if (getIntent().getExtras()!=null){//if comes from social login.
            // Holds the profile photo urls that are downloaded below.
            mySocialLoginInfo = getIntent().getParcelableExtra("auth_social");
            mySocialLoginType = AppController.SOCIAL_LOGIN_NETWORK;

            if (mySocialLoginInfo!=null)
            {

                //the photos urls stay in mySocialLoginInfo (no user instance exists yet); grab the Bitmaps from those urls
                for (final String sUrl: mySocialLoginInfo.urlArray) {//do for all urls
                    if (sUrl != null) {
                        // Each url is fetched on its own background thread, because Android
                        // rejects network calls on the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    URL url = new URL(sUrl);
                                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                                    InputStream is = connection.getInputStream();
                                    final Bitmap bmp = BitmapFactory.decodeStream(is);
                                    is.close();
                                    connection.disconnect();
                                    // data that is no picture (an error page) gives no photo
                                    if (bmp == null) return;

                                    //send a delay to the main thread to update the photos list from within the fragment
                                    (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // added on the main thread, so that downloads finishing together lose no photo
                                            myDetailsModel.getPhotos().add(bmp);
                                            // Tab 1 is the details tab. When another tab is
                                            // showing, only the model receives the photo.
                                            if ( selectedTab ==1){//maybe the user didn't got a chance to move to the next tab, so just use a chck
                                                myDetailsFragment.updateViewPager();
                                            }
                                        }
                                    } , 200);

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }

            }
        }


        // The views must be bound before changeBottomText runs, because it writes to txt_save,
        // txt_back and img_back.
        loadViewsFromXML();
        changeBottomText(1);//must be called first.
        selectedTab = 1;//skip on the fixOptionsUI and directly show the first myDetailsFragment


        //show first Fragment
        showFragment(myDetailsFragment,false,"");
    }

    //shows or hides the bottom navigation bar
    public void toggleBottomLayout(boolean showBottomLayout){
        // GONE also frees the space the bar takes up, unlike INVISIBLE.
        bottomLayout.setVisibility(showBottomLayout? View.VISIBLE : View.GONE);
    }



    private void loadViewsFromXML(){

        topbarLayout = findViewById(R.id.topbarLayout);
        bottomLayout = findViewById(R.id.bottomLayout);


        txt_save = findViewById(R.id.myProfileActivityMyDetailsTXTsave);
        txt_back = findViewById(R.id.myProfileActivityMyDetailsTXTback);
        percentTextView = findViewById(R.id.percentTextView);
        LinearLayout layout_back = findViewById(R.id.myProfileActivityMyDetailsLLback);
        LinearLayout layout_save = findViewById(R.id.myProfileActivityMyDetailsLLsave);

        img_back = findViewById(R.id.myProfileActivityMyDetailsIMGback);

        myDetailsTV = findViewById(R.id.myProfileActivityMyDetailsTV);
        myProfileTV = findViewById(R.id.myProfileActivityMyProfileTV);
        myTypeTV = findViewById(R.id.myProfileActivityMyTypeTV);


        myDetailsTV.setTag(ClickCommands.MY_DETAILS_PRESSED);
        myDetailsTV.setOnClickListener(this);



        myProfileTV.setTag(ClickCommands.MY_PROFILE_PRESSED);
        myProfileTV.setOnClickListener(this);

        myTypeTV.setTag(ClickCommands.MY_TYPE_PRESSED);
        myTypeTV.setOnClickListener(this);

        layout_save.setTag(ClickCommands.SAVE);
        layout_save.setOnClickListener(this);

        // The back area uses its own listener and carries no tag.
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Counts the fragments held by the manager, leaving out null entries and dialogs.
                // If only one is left, the screen has nothing to go back to, so the activity
                // finishes. Otherwise the back stack is popped. Example: a details fragment plus
                // one image fragment plus one dialog gives count 2, so the image fragment is
                // popped.
                List<Fragment> items = getSupportFragmentManager().getFragments();
                if (items != null) {
                    int count = items.size();
                    for (Fragment fragment : items) {
                        if (fragment == null) {
                            count--;
                            continue;
                        } else if (fragment instanceof DialogFragment) {
                            count--;
                            continue;
                        }

                    }
                    if ( count == 1){
                        finish();

                    }
                    else
                        getSupportFragmentManager().popBackStack();

                } else
                    finish();


            }
        });
    }



    @Override
    public void onClick(View v) {


        String tag = v.getTag().toString();


        // Example: the profile header's tag is MY_PROFILE_PRESSED, so its toString is
        // "MY_PROFILE_PRESSED" and valueOf returns that constant.
        ClickCommands clickCommands = ClickCommands.valueOf(tag);

        switch (clickCommands){

            case MY_DETAILS_PRESSED:
                // The headers are recolored first. If showCurrentFragment then refuses the tab, it
                // calls fixOptionsUI with the tab still shown, which undoes the recolor.
                fixOptionsUI(1);
                showCurrentFragment(1);
                break;

            case MY_PROFILE_PRESSED:
                // The profile tab opens only if myDetailsModel.moveToNextTab() agrees inside
                // showCurrentFragment.
                fixOptionsUI(2);
                showCurrentFragment(2);
                break;

            case MY_TYPE_PRESSED:
                //all profile attributes are required before opening the type tab
                if (myProfileModel==null || myProfileModel.getSelectedAttributes() != requiredMyProfileAttrsCount){
                    AppController.getInstance().showSingleButtonPopup(this,getResources().getString(R.string.please_complete_all_of_your_attributes),"OK");
                }
                else {
                    // Passing the attribute check is not enough on its own: showCurrentFragment
                    // still requires myDetailsModel.moveToNextTab().
                    fixOptionsUI(3);
                    showCurrentFragment(3);
                }

                break;

            case SAVE:
                if ( selectedTab == 1){//we are in MyDetailsFragment
                    // When the image fragment sits in mainLayout, save only closes it. Otherwise
                    // save validates the details and moves on.
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainLayout);
                    if ( fragment instanceof MyDetailsImageFragment){
                       getSupportFragmentManager().popBackStack();

                    }
                    else
                        saveValues();

                }else if ( selectedTab == 2){//this is profile tab and bottom panel is presented


                    // myProfileModel is non-null here, because reaching tab 2 runs
                    // changeBottomText(2), which creates the model through getMyProfileModel.
                    if (myProfileModel.getSelectedAttributes() == requiredMyProfileAttrsCount ){
                        fixOptionsUI(3);
                        showCurrentFragment(3);
                    }
                    else {
                        AppController.getInstance().showSingleButtonPopup(this,getResources().getString(R.string.please_complete_all_of_your_attributes),"OK");
                    }


                }

                else if ( selectedTab == 3 ){//we are in MyTypeFragment, go to next activity

                    // Only the type tab sends the registration; the first two tabs only validate
                    // and move forward.
                    requestRegister(buildRegisterJSON());
                }
                break;

            case BACK:



                break;
        }

    }

    /**
     * Paints the chosen tab's header pink and the other two black, keeping all text white. For tab
     * 1 this happens only when no fragment with the MY_DETAILS tag is present. A value outside 1
     * to 3, such as the initial -1, changes nothing.
     */
    private void fixOptionsUI(int tab ){


        Log.d("MY_DETAILS_PRESSED" , "inside fixOptionsUI arg tab : " + tab);

        if (tab == 1 && getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAGS.MY_DETAILS.toString())==null){
            Log.d("MY_DETAILS_PRESSED" , "inside fixOptionsUI first if" );
            myDetailsTV.setBackground(ContextCompat.getDrawable(this,R.drawable.pink_background));
            myProfileTV.setBackground(ContextCompat.getDrawable(this,R.drawable.black_background));
            myTypeTV.setBackground(ContextCompat.getDrawable(this,R.drawable.black_background));
            myDetailsTV.setTextColor(Color.WHITE);
            myProfileTV.setTextColor(Color.WHITE);
            myTypeTV.setTextColor(Color.WHITE);
        }
        else if (  tab == 2 && myDetailsModel!=null){
            Log.d("MY_DETAILS_PRESSED" , "inside fixOptionsUI second if"  );
            myDetailsTV.setBackground(ContextCompat.getDrawable(this,R.drawable.black_background));
            myProfileTV.setBackground(ContextCompat.getDrawable(this,R.drawable.pink_background));
            myTypeTV.setBackground(ContextCompat.getDrawable(this,R.drawable.black_background));
            myProfileTV.setTextColor(Color.WHITE);
            myDetailsTV.setTextColor(Color.WHITE);
            myTypeTV.setTextColor(Color.WHITE);

        }
        else if ( tab == 3 && myDetailsModel!=null ){
            Log.d("MY_DETAILS_PRESSED" , "inside fixOptionsUI third if" );
            myDetailsTV.setBackground(ContextCompat.getDrawable(this,R.drawable.black_background));
            myProfileTV.setBackground(ContextCompat.getDrawable(this,R.drawable.black_background));
            myTypeTV.setBackground(ContextCompat.getDrawable(this,R.drawable.pink_background));
            myTypeTV.setTextColor(Color.WHITE);
            myProfileTV.setTextColor(Color.WHITE);
            myDetailsTV.setTextColor(Color.WHITE);
        }
    }



    //this function generally show the current fragment status. can open a fragment or restore the UI state to current status
    private void showCurrentFragment(int tab){


        if (selectedTab != 2 && selectedTab == 2){
            fixOptionsUI(2);

        }
        else if ( tab==1 ){
            // The details tab needs no check and can always be reopened.
            selectedTab = tab;
            changeBottomText(1);
            showFragment(myDetailsFragment,false,"");
        }
        else if ( tab ==2 && myDetailsModel.moveToNextTab()){

            if (tab==1){
                selectedTab = tab;
                changeBottomText(1);
                showFragment(myDetailsFragment,false,"");
            }

            else if ( tab ==2 ){
                selectedTab = tab;
                changeBottomText(2);
                showFragment(myProfileFragment,false,"MY_PROFILE");
            }
            else if ( tab ==3 && myProfileModel.getSelectedAttributes() == requiredMyProfileAttrsCount){
                selectedTab = tab;
                changeBottomText(3);
                showFragment(myTypeFragment,false,"MY_TYPE");
            }

        }

        else if ( tab ==3 && myDetailsModel.moveToNextTab()){

                selectedTab = tab;
                changeBottomText(3);
                showFragment(myTypeFragment,false,"MY_TYPE");
        }
        //otherwise restore the UI of the current tab
        else
            fixOptionsUI(selectedTab);
    }



    //type = 1 ~ this fragment is for my details
    //type = 2 ~ this fragment is for my profile
    //type = 3 ~ this fragment is for my type
    private void changeBottomText(int type){
        // On details, the back image replaces the counter text and save shows the profile_save
        // label.
        if (type==1 ){
            txt_save.setText(getResources().getString(R.string.profile_save));
            img_back.setVisibility(View.VISIBLE);
            txt_back.setVisibility(View.INVISIBLE);
            txt_save.setVisibility(View.VISIBLE);
        }
        else if (type == 2){
            txt_save.setText(getResources().getString(R.string.save_move_to_next));
            img_back.setVisibility(View.GONE);
            txt_save.setVisibility(View.VISIBLE);
            txt_back.setVisibility(View.VISIBLE);
            // Example with 8 required and 3 selected: the text reads "8 attributes", "3 selected",
            // "5 to go" on three lines.
            String firstString = requiredMyProfileAttrsCount + " attributes";
            String secondString = getMyProfileModel().getSelectedAttributes() + " selected" ;
            String lastString = (requiredMyProfileAttrsCount-getMyProfileModel().getSelectedAttributes()) + " to go";
            String allString = firstString + "\n" + secondString + "\n" + lastString;
            txt_back.setText(allString);


            // With 8 required, the percent starts at 55 and adds 5.5 for each attribute (7 gives
            // 93.5), while 8 jumps straight to 100. A count outside 0 to 8 leaves the previous
            // text.
            if ( requiredMyProfileAttrsCount == 8){
                switch (getMyProfileModel().getSelectedAttributes()) {
                    case 0:
                        percentTextView.setText("55%");
                        break;

                    case 1:
                        percentTextView.setText("60.5%");
                        break;

                    case 2:
                        percentTextView.setText("66%");
                        break;

                    case 3:
                        percentTextView.setText("71.5%");
                        break;

                    case 4:
                        percentTextView.setText("77%");
                        break;

                    case 5:
                        percentTextView.setText("82.5%");
                        break;
                    case 6:
                        percentTextView.setText("88%");
                        break;

                    case 7:
                        percentTextView.setText("93.5%");
                        break;

                    case 8 :
                        percentTextView.setText("100%");
                        break;

                } // end switch
            }

            //if the required nuber is 9
            else if ( requiredMyProfileAttrsCount == 9){
                switch (getMyProfileModel().getSelectedAttributes()) {
                    case 0:
                        percentTextView.setText("55%");
                        break;

                    case 1:
                        percentTextView.setText("60%");
                        break;

                    case 2:
                        percentTextView.setText("65%");
                        break;

                    case 3:
                        percentTextView.setText("70%");
                        break;

                    case 4:
                        percentTextView.setText("75%");
                        break;

                    case 5:
                        percentTextView.setText("80%");
                        break;
                    case 6:
                        percentTextView.setText("85%");
                        break;

                    case 7:
                        percentTextView.setText("90%");
                        break;

                    case 8 :
                        percentTextView.setText("95%");
                        break;

                    case 9 :
                        percentTextView.setText("100%");
                        break;

                }
            }

        }
        else if ( type == 3){
            // The type tab counts against a fixed 11 attributes and leaves the percent text
            // unchanged. Example: 4 selected shows "7 to go".
            txt_save.setVisibility(View.VISIBLE);
            txt_back.setVisibility(View.VISIBLE);
            txt_save.setText(getResources().getString(R.string.i_am_done));
            img_back.setVisibility(View.GONE);

            String firstString = "11 attributes";
            String secondString = myTypeModel.getSelectedAttributes() + " selected" ;
            String lastString = (11-myTypeModel.getSelectedAttributes()) + " to go";
            String allString = firstString + "\n" + secondString + "\n" + lastString;
            txt_back.setText(allString);


        }


    }

    //this function will be called only from the layout_save listener at the bottom part.
    private void saveValues(){

        // saveChanges(true) returns whether the details were accepted; only then does the flow
        // move to the profile tab, which still has to pass moveToNextTab.
        if (myDetailsFragment.saveChanges(true)){
            //open my profile fragment
            fixOptionsUI(2);
            showCurrentFragment(2);
        }
    }

    //return and init if not yet initialized
    public MyProfileModel getMyProfileModel(){

        if (myProfileModel!=null){
            return myProfileModel;
        }
        else {
            myProfileModel = new MyProfileModel();
            return myProfileModel;
        }
    }

    /**
     * Builds an empty info object bound to this activity when none came from the intent;
     * buildRegisterJSON reads its id for Google sign-ups.
     */
    public MySocialLoginInfo getMySocialLoginInfo(){
        if (mySocialLoginInfo!=null){
            return mySocialLoginInfo;
        }
        else {
            mySocialLoginInfo = new MySocialLoginInfo(this);
            return mySocialLoginInfo;
        }
    }


    //############ MY PROFILE FUNCTIONS
    public void setGender(String genderStr){
        // genderStr must not be null, since equalsIgnoreCase is called on it. The required count
        // is updated before the bar refreshes, so the counters use the new total.
        getMyProfileModel().setGender(genderStr);

        if ( genderStr.equalsIgnoreCase("male") || genderStr.equalsIgnoreCase("transmale")){
            requiredMyProfileAttrsCount = 9;
        }
        else{
            // Other genders need no beard, so any earlier beard answer is cleared. setBeard itself
            // refreshes the bar, so the bar is redrawn twice on this path.
            requiredMyProfileAttrsCount = 8;
            setBeard(null);
        }
        changeBottomText(2);

    }

    public void setBodyType(String bodyTypeStr){
        // Each profile setter refreshes the tab 2 bar right away, so the "selected" and "to go"
        // counts follow every pick.
        getMyProfileModel().setBody_type(bodyTypeStr);
        changeBottomText(2);
    }

    public void setHeight(int heightInt){
        getMyProfileModel().setHeight(heightInt);
        changeBottomText(2);
    }

    public void setTattoos(String tattoosStr){
        getMyProfileModel().setTattoos(tattoosStr);
        changeBottomText(2);
    }

    public void setPiercings(String piercingsStr){
        getMyProfileModel().setPiercings(piercingsStr);
        changeBottomText(2);
    }

    public void setHairColor(String hairColorStr){
        getMyProfileModel().setHair_color(hairColorStr);
        changeBottomText(2);
    }

    public void setNationality(String nationalityStr){
        getMyProfileModel().setNationality(nationalityStr);
        changeBottomText(2);
    }

    public void setReligion(String religionStr){
        getMyProfileModel().setReligion(religionStr);
        changeBottomText(2);
    }



    //########### MY TYPE FUNCTIONS
    public void setTypeRadius(int radius){
        // Each type setter refreshes the tab 3 bar with the model's new selected count.
        myTypeModel.setRadius(radius);
        changeBottomText(3);
    }

    /**
     * Writes the profile model, not the type model, and so refreshes the tab 2 bar.
     */
    public void setBeard(String beardStr){
        getMyProfileModel().setBeard(beardStr);
        changeBottomText(2);
    }



    public void setTypeGender(ArrayList<String> genderArray){
        myTypeModel.setType_gender(genderArray);
        // genderArray must be non-null. Every female or transfemale entry clears the type beard; a
        // second match only clears it again.
        for ( String tmp : genderArray){
            if ( tmp.equalsIgnoreCase("female") || tmp.equalsIgnoreCase("transfemale") ) {
                setTypeBeard(null);//empty the beard field on invisible view
            }
        }

        changeBottomText(3);
    }

    public void setTypeBirthday(int minAge, int maxAge){
        // Minimum and maximum age are stored together so the model never holds half a range.
        myTypeModel.setType_min_age(minAge);
        myTypeModel.setType_max_age(maxAge);
        changeBottomText(3);
    }
    public void setTypeBodyType(ArrayList<String> bodyTypeArray){
        myTypeModel.setType_body_type(bodyTypeArray);
        changeBottomText(3);
    }

    public void setTypeHeight(int minHeight, int maxHeight){
        // Minimum and maximum height are stored as a pair, the same way as age.
        myTypeModel.setType_min_height(minHeight);
        myTypeModel.setType_max_height(maxHeight);
        changeBottomText(3);
    }


    public void setTypeTattoos(ArrayList<String> tattoosArray){
        myTypeModel.setType_tattoos(tattoosArray);
        changeBottomText(3);
    }

    public void setTypePiercings(ArrayList<String> piercingsArray){
        myTypeModel.setType_piercings(piercingsArray);
        changeBottomText(3);
    }

    public void setTypeHairColor(ArrayList<String> hairColorArray){
        myTypeModel.setType_hair_color(hairColorArray);
        changeBottomText(3);
    }

    public void setTypeNationality(ArrayList<String> nationalityArray){
        myTypeModel.setType_nationality(nationalityArray);
        changeBottomText(3);
    }

    public void setTypeReligion(ArrayList<String> religionArray){
        myTypeModel.setType_religion(religionArray);
        changeBottomText(3);
    }

    public void setTypeBeard(ArrayList<String> beardArray){
        myTypeModel.setType_beards(beardArray);
        changeBottomText(3);
    }

    public void setTypePriority(String type_priority){
        // Unlike the other type setters, this one does not refresh the bottom bar.
        myTypeModel.setType_priority(type_priority);
    }


    private void requestRegister(JSONObject registerValues) {

        // The progress shown here is hidden first in both the success and the error listener.
        showProgress();
        API_Custom.register(registerValues, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideProgress();

                        try {
                            // The flag is set before the user is parsed, so it is already true
                            // even if the response lacks the expected keys.
                            AppController.IS_FROM_REGISTER = true;
                            // The user object is read from response.user. Missing keys throw
                            // JSONException, which is only printed, leaving the user on this
                            // screen with the progress hidden.
                            AppController.setUserInstance(AppController.getGson().fromJson(response.getJSONObject("response").getJSONObject("user").toString(), User.class));

                            Intent intent = new Intent(MyProfileAcitivity.this , HomeScreenActivity.class);
                            startActivity(intent);
                            // Finishing removes the sign-up screens, so back from the home screen
                            // does not return to them.
                            finish();


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgress();//first thing hide the progress

                        // Skips any message when the activity is already closing.
                        if (!MyProfileAcitivity.this.isFinishing())
                            if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                                try {
                                    try {
                                        // Reads the error body as UTF-8 JSON. optString gives an
                                        // empty string when "error" is absent, so a toast appears
                                        // only for a real message. Errors without a body show
                                        // nothing.
                                        JSONObject json = new JSONObject(new String(error.networkResponse.data, "UTF-8"));
                                        String errorText = json.optString("error");
                                        if (errorText.length() != 0)
                                            Toast.makeText(MyProfileAcitivity.this, errorText, Toast.LENGTH_SHORT).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } catch (UnsupportedEncodingException e1) {
                                    e1.printStackTrace();
                                }
                            }
                    }
                });
    }


    /**
     * A failing put is only printed, and the partly filled object is still returned and sent.
     */
    private JSONObject buildRegisterJSON(){
        //grab all values from the modals and construct JSONObject from them
        JSONObject registerValues = new JSONObject();

        try{
            registerValues.put("email",myDetailsModel.getEmail());
            registerValues.put("password",myDetailsModel.getPassword());
            registerValues.put("first_name",myDetailsModel.getFirst_name());
            registerValues.put("birthday",myDetailsModel.getBirthdayFormattedToSend());
            registerValues.put("bio",myDetailsModel.getBio());



            // Photos 1 to 5 go to photo1 through photo5, each with an extension key; any further
            // photos are not sent. Each is JPEG at quality 30, and Base64.DEFAULT wraps the text
            // with line breaks.
            for (int i=0 ;i< myDetailsModel.getPhotos().size() ; i++){

                //stream creation
                if ( i == 0){
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    myDetailsModel.getPhotos().get(i).compress(Bitmap.CompressFormat.JPEG, 30, byteArrayOutputStream);

                    String photoBase64 = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
                    registerValues.put("photo1",photoBase64);
                    registerValues.put("extension1","jpeg");
                }
                else if (i ==1 ){
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    myDetailsModel.getPhotos().get(i).compress(Bitmap.CompressFormat.JPEG, 30, byteArrayOutputStream);

                    String photoBase64 = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
                    registerValues.put("photo2",photoBase64);
                    registerValues.put("extension2","jpeg");
                }
                else if (i ==2 ){
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    myDetailsModel.getPhotos().get(i).compress(Bitmap.CompressFormat.JPEG, 30, byteArrayOutputStream);

                    String photoBase64 = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);

                    registerValues.put("photo3",photoBase64);
                    registerValues.put("extension3","jpeg");
                }
                else if (i ==3 ){
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    myDetailsModel.getPhotos().get(i).compress(Bitmap.CompressFormat.JPEG, 30, byteArrayOutputStream);

                    String photoBase64 = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
                    registerValues.put("photo4",photoBase64);
                    registerValues.put("extension4","jpeg");
                }
                else if (i ==4 ){
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    myDetailsModel.getPhotos().get(i).compress(Bitmap.CompressFormat.JPEG, 30, byteArrayOutputStream);

                    String photoBase64 = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
                    registerValues.put("photo5",photoBase64);
                    registerValues.put("extension5","jpeg");
                }
            }

            // The token is kept on AppController. Facebook needs only the type, while Google also
            // needs a non-null social id.
            if(mySocialLoginType.equals("facebook")){
                registerValues.put("facebook_token",AppController.SOCIAL_LOGIN_TOKEN);
            }

            if(mySocialLoginType.equals("google") && getMySocialLoginInfo().getId() != null) {
                registerValues.put("google_token",AppController.SOCIAL_LOGIN_TOKEN);

            }

            // org.json drops a key whose value is put as null, so unset string attributes are left
            // out of the request.
            registerValues.put("gender",getMyProfileModel().getGender());
            registerValues.put("body_type",getMyProfileModel().getBody_type());
            registerValues.put("height",getMyProfileModel().getHeight());
            registerValues.put("tattoos",getMyProfileModel().getTattoos());
            registerValues.put("piercings",getMyProfileModel().getPiercings());
            registerValues.put("hair_color",getMyProfileModel().getHair_color());
            registerValues.put("religion",getMyProfileModel().getReligion());
            registerValues.put("nationality",getMyProfileModel().getNationality());


            //beard is only sent for male and transmale users, the two that must pick one
            if ( getMyProfileModel().getGender().equalsIgnoreCase("male") || getMyProfileModel().getGender().equalsIgnoreCase("transmale") ) {

                String beardVal;

                // Only "YES" in any case becomes "true"; every other value becomes "false".
                if (getMyProfileModel().getBeard().equalsIgnoreCase("YES")) {
                    beardVal = "true";
                } else
                    beardVal = "false";

                registerValues.put("beard", beardVal);

            }



            // Preference lists are sent as JSON arrays. Tattoos and piercings use the model's
            // request-specific getters.
            registerValues.put("type_gender",new JSONArray(myTypeModel.getType_gender()));
            registerValues.put("type_body_type",new JSONArray(  myTypeModel.getType_body_type()));
            registerValues.put("type_min_age",myTypeModel.getType_min_age());
            registerValues.put("type_max_age",myTypeModel.getType_max_age());
            registerValues.put("type_min_height",myTypeModel.getType_min_height());
            registerValues.put("type_max_height",myTypeModel.getType_max_height());
            registerValues.put("type_tattoos",new JSONArray(  myTypeModel.getTypeTattoosForRequest()));
            registerValues.put("type_piercings",new JSONArray( myTypeModel.getTypePiercingsForRequest()));
            registerValues.put("type_hair_color",new JSONArray( myTypeModel.getType_hair_color()));
            registerValues.put("type_religion",new JSONArray( myTypeModel.getType_religion()));
            registerValues.put("type_nationality",new JSONArray( myTypeModel.getType_nationality()));
            // The radius is sent as a string, unlike the numeric age and height values.
            registerValues.put("radius",""+myTypeModel.getRadius());



            //type_beard is only sent when the type may contain a beard field and one was picked
            if ( myTypeModel.couldContainBeardField() && myTypeModel.getType_beards()!=null){
                // Only the first beard entry is read; a value other than YES or NO adds no
                // type_beard key.
                if (myTypeModel.getType_beards().get(0).equalsIgnoreCase("YES"))
                    registerValues.put("type_beard", "true");
                else if (myTypeModel.getType_beards().get(0).equalsIgnoreCase("NO"))
                    registerValues.put("type_beard", "false");
            }


            //NOTE: type_priority is only sent when the priority text is not empty
            ArrayList<String> prioritiesTmp = new ArrayList<>();
            // The single priority text is wrapped in a one-element array, the same shape as the
            // other type_ list fields.
            prioritiesTmp.add(myTypeModel.getType_priority());
            if ( !prioritiesTmp.get(0).equals("")) {
                registerValues.put("type_priority", new JSONArray(prioritiesTmp));
            }

        } catch(JSONException e){
            e.printStackTrace();
        }

        return registerValues;
    }



}
