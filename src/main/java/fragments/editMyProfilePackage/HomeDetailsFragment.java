/*
 * Shows the stored user's profile in the registration details form so it can be edited. On attach
 * it copies the stored birthday, email, bio and first name into a new MyDetailsModel and shares
 * that model with ProfileActivity. A background thread then downloads the non-empty photo URLs
 * into the model and refreshes the pager on the main looper. On pause it compares each editable
 * field with the stored user and sends only values that differ through makeAttributeUpdates. That
 * call's success callback writes the value back into the stored user, so later comparisons see it.
 */
package fragments.editMyProfilePackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ellelio.programize.ellelio.AppController;
import com.ellelio.programize.ellelio.ProfileActivity;

import fragments.userRegistrationPackage.MyDetailsFragment;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import utilities.VolleyFunctions.API_Custom;
import utilities.dataModelsPackage.MyDetailsModel;

public class HomeDetailsFragment extends MyDetailsFragment {

    @Override
    protected void onAttached() {
        //set dates
        String oldFormat = "yyyy-MM-dd";
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(oldFormat, Locale.getDefault());

        String newFormat = "d MMM yyyy";
        java.text.SimpleDateFormat newSDF = new java.text.SimpleDateFormat(newFormat, Locale.getDefault());

        // date stays null when no birthday is stored or the stored text fails to parse, and the
        // model's birthday is then left unset. Example: "1990-03-07" parses and is shown as "7 Mar
        // 1990" in an English locale.
        Date date = null;
        if (AppController.getUserInstance().getBirthday() != null) {
            try {
                date = sdf.parse(AppController.getUserInstance().getBirthday());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        myDetailsModel = new MyDetailsModel();

        if (date != null) myDetailsModel.setBirthday(newSDF.format(date));
        myDetailsModel.setEmail(AppController.getUserInstance().getEmail());
        myDetailsModel.setBio(AppController.getUserInstance().getBio());
        myDetailsModel.setFirst_name(AppController.getUserInstance().getFirst_name());

        final ArrayList<String> imageUrls = getImageArray();

        // With no photo URLs, no thread starts and the pager is not refreshed from here.
        if (imageUrls.size() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (String sUrl: imageUrls) {
                        try {
                            // Each URL gets its own connection, and a malformed URL or an I/O
                            // failure skips only that URL, so the loop goes on to the next one.
                            URL url = new URL(sUrl);
                            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                            InputStream is = connection.getInputStream();
                            Bitmap bmp = null;
                            try {
                                // decodeStream yields null for data it cannot decode, and catching
                                // OutOfMemoryError keeps one large image from ending the whole
                                // download thread.
                                bmp = BitmapFactory.decodeStream(is);
                            } catch (OutOfMemoryError e) {
                                Log.d("HomeDetailsFragment", "OutOfMemoryError: " + e.toString());
                            }
                            is.close();
                            connection.disconnect();
                            if (bmp != null){
                                // Photos are added from the worker thread in URL order. A failed
                                // download or decode is skipped.
                                myDetailsModel.getPhotos().add(bmp);
                            }
                        }catch (MalformedURLException e) {
                            e.printStackTrace();
                        }catch(IOException e){
                                e.printStackTrace();
                            }
                        }
                    // Once every URL was tried, the pager shows the photos that loaded. View
                    // updates must run on the main looper.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateViewPager();
                        }
                    }, 100);
                }
            }).start();
        }

        // The host must be a ProfileActivity. After this assignment the activity and the fragment
        // hold the same model object, so photos the worker thread adds later are in the activity's
        // model too.
        ProfileActivity profileActivity = (ProfileActivity) getActivity();
        profileActivity.myDetailsModel = myDetailsModel;
    }

    @Override
    protected void onResumed() {
        // Nothing is done while the fragment has no activity.
        ProfileActivity profileActivity = (ProfileActivity) getActivity();
        if (profileActivity != null) {
            profileActivity.toggleTopLayout(true);
            // The sign-up form locks a stored birthday; here it may change (sent on pause).
            birthdayLayout.setEnabled(true);
            // Refreshing here shows any photos already downloaded, for example when the form is
            // shown again.
            updateViewPager();
        }
    }

    @Override
    protected void onPaused() {
        // hideSoftInputFromWindow needs a window token, so the keyboard is only hidden when some
        // view has focus.
        View view = getActivity().getCurrentFocus();
        if (view != null){
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // A field is sent only when its stored value is non-null and differs from the text. A null
        // stored first name or bio means that field is never sent from here.
        if (AppController.getUserInstance().getFirst_name() != null && !AppController.getUserInstance().getFirst_name().equals(firstnameET.getText().toString())) {
            JSONObject jbody = new JSONObject();
            try {
                jbody.put("first_name", firstnameET.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            makeAttributeUpdates(jbody, "first_name", firstnameET.getText().toString());
        }

        if (AppController.getUserInstance().getBio() != null && !AppController.getUserInstance().getBio().equals(bioET.getText().toString())) {
            JSONObject jbody = new JSONObject();
            try {
                jbody.put("bio", bioET.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            makeAttributeUpdates(jbody, "bio", bioET.getText().toString());
        }

        // The field text is read in d MMM yyyy and sent as yyyy-MM-dd. Example: "7 Mar 1990" is
        // sent as "1990-03-07". Text that does not parse sends nothing.
        if (AppController.getUserInstance().getBirthday() != null && !AppController.getUserInstance().getBirthday().equals(birthdayET.getText().toString())) {
            String oldFormat = "yyyy-MM-dd";
            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(oldFormat, Locale.getDefault());

            String newFormat = "d MMM yyyy";
            java.text.SimpleDateFormat newSDF = new java.text.SimpleDateFormat(newFormat, Locale.getDefault());

            Date date = null;
            try {
                date = newSDF.parse(birthdayET.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date != null){
                JSONObject jbody = new JSONObject();
                try {
                    jbody.put("birthday", sdf.format(date));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The JSON key is "birthday", but the type passed is "birthday_profile", and that
                // type picks the branch in the success callback.
                makeAttributeUpdates(jbody, "birthday_profile", sdf.format(date));
            }
        }
    }

    @Override
    protected void addFacebookInfo() {

    }

    @Override
    protected void loadViewsFromXML(View v) {
        // The parent sets up the views first, so the fields below exist before they are hidden or
        // disabled.
        super.loadViewsFromXML(v);

        // Here the password is not shown, and the email and first name are read-only.
        passwordLayout.setVisibility(View.GONE);
        emailET.setEnabled(false);

        firstnameET.setEnabled(false);
    }

    @Override
    protected void editPhotos() {
        ProfileActivity profileActivity = (ProfileActivity) getActivity();
        profileActivity.showFragment(new HomeDetailsImageFragment(), true, "");
    }

    /**
     * Posts updateValues through API_Custom.updateSearchCriteria. On success, type chooses which
     * stored user field receives toSaveValue, and an unknown type changes nothing. On failure, the
     * "error" string of a JSON error body is shown as a toast; other failures only print a stack
     * trace.
     */
    private void makeAttributeUpdates(JSONObject updateValues, final String type, final String toSaveValue) {
        API_Custom.updateSearchCriteria(updateValues, type, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                switch (type){
                    case "first_name":
                        AppController.getUserInstance().setFirst_name(toSaveValue);
                        break;
                    case "bio":
                        AppController.getUserInstance().setBio(toSaveValue);
                        break;
                    case "birthday_profile":
                        // The stored birthday stays in yyyy-MM-dd, while the model gets the
                        // display form, for example "1990-03-07" stored and "7 Mar 1990" in the
                        // model.
                        AppController.getUserInstance().setBirthday(toSaveValue);
                        // the form is filled from the model again when its view is made again (after EDIT PHOTOS)
                        try {
                            myDetailsModel.setBirthday(new SimpleDateFormat("d MMM yyyy", Locale.getDefault())
                                    .format(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(toSaveValue)));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        break;
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isAdded()) {

                }
                // An error with no response body, such as a timeout, shows nothing to the user.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    try {
                        try {
                            String json = new String(error.networkResponse.data, "UTF-8");
                            JSONObject jsonObject = new JSONObject(json);
                            AppController.getInstance().showToast(jsonObject.getString("error"));

                            Log.v("HomeDetails", "error : " + jsonObject.getString("error"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Collects the five photo slots in order and skips empty strings, so the list holds zero to
     * five URLs. Each getter must return non-null, because equals is called on its value.
     */
    public ArrayList<String> getImageArray() {
        ArrayList<String> mArray = new ArrayList<String>();
        if (!AppController.getUserInstance().getPhoto1().equals("")) mArray.add(AppController.getUserInstance().getPhoto1());
        if (!AppController.getUserInstance().getPhoto2().equals("")) mArray.add(AppController.getUserInstance().getPhoto2());
        if (!AppController.getUserInstance().getPhoto3().equals("")) mArray.add(AppController.getUserInstance().getPhoto3());
        if (!AppController.getUserInstance().getPhoto4().equals("")) mArray.add(AppController.getUserInstance().getPhoto4());
        if (!AppController.getUserInstance().getPhoto5().equals("")) mArray.add(AppController.getUserInstance().getPhoto5());
        return mArray;
    }
}
