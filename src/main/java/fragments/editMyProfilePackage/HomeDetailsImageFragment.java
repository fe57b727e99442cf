/*
 * Edits the user's photos on the profile screen, built on MyDetailsImageFragment with its top
 * layout hidden. On attach it points myDetailsModel at the ProfileActivity's model, so later calls
 * on it here reach the object the activity holds. saveImages JPEG-encodes the picked bitmaps into
 * one JSON body and hands it to makeAttributeUpdates. That method sends the body with the type
 * "photos" and, on success, refills the model's photos, stores the server's photo values on the
 * app-wide user and pops this screen off the back stack. Resume and pause call toggleBottomLayout
 * with opposite values, so the two calls pair up.
 */
package fragments.editMyProfilePackage;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ellelio.programize.ellelio.AppController;
import com.ellelio.programize.ellelio.ProfileActivity;
import com.ellelio.programize.ellelio.R;

import fragments.userRegistrationPackage.MyDetailsImageFragment;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import utilities.VolleyFunctions.API_Custom;

public class HomeDetailsImageFragment extends MyDetailsImageFragment{
    @Override
    protected void onAttached() {
        /* accordingly set myDetailsModel object */
        ProfileActivity profileActivity=(ProfileActivity)getActivity();
        // The activity's reference is assigned rather than a new model built, so this fragment and
        // ProfileActivity work on the same myDetailsModel object.
        myDetailsModel = profileActivity.myDetailsModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        /* just hide the top layout */
        topLayout.setVisibility(View.GONE);
        return v;
    }

    /**
     * Passes false each time this screen comes to the front; onPaused passes true, so every resume
     * is matched by a pause that reverses it.
     */
    @Override
    protected void onResumed() {
        ((ProfileActivity) getActivity()).toggleBottomLayout(false);
    }

    @Override
    protected void onPaused() {
        ((ProfileActivity) getActivity()).toggleBottomLayout(true);
    }


    /* Save photos to server */
    @Override
    protected void saveImages(){

        // An empty pick list sends no request and only shows the upload-your-picture toast.
        if(mBitmapArray.size() != 0) {

            // The model's photos are replaced only once the server accepts the upload; a failed
            // request keeps the previous list and this screen.
            Log.d("SavePic", "mBitmapArray size : "+mBitmapArray.size());
            // The body gets one photoN/extensionN pair per bitmap, N being the list index plus
            // one; indices above 4 match no case, so at most the first five bitmaps are sent.
            // Example: three bitmaps give photo1 to photo3 with extension1 to extension3, each
            // "jpeg".
            JSONObject jbody = new JSONObject();
            for (int idx = 0; idx < mBitmapArray.size(); idx++) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Quality 30 of 100 gives smaller bytes to upload, and Base64 turns them into text
                // that fits a JSON string; Base64.DEFAULT output includes line breaks.
                mBitmapArray.get(idx).compress(Bitmap.CompressFormat.JPEG, 30, stream);
                final byte[] mArrayBytes = stream.toByteArray();

                switch (idx) {
                    case 0:
                        // A JSONException in any case is only printed, and the body then goes out
                        // without that photo's pair.
                        try {
                            jbody.put("photo1", Base64.encodeToString(mArrayBytes, Base64.DEFAULT));
                            jbody.put("extension1", "jpeg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case 1:
                        try {
                            jbody.put("photo2", Base64.encodeToString(mArrayBytes, Base64.DEFAULT));
                            jbody.put("extension2", "jpeg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case 2:
                        try {
                            jbody.put("photo3", Base64.encodeToString(mArrayBytes, Base64.DEFAULT));
                            jbody.put("extension3", "jpeg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case 3:
                        try {
                            jbody.put("photo4", Base64.encodeToString(mArrayBytes, Base64.DEFAULT));
                            jbody.put("extension4", "jpeg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case 4:
                        try {
                            jbody.put("photo5", Base64.encodeToString(mArrayBytes, Base64.DEFAULT));
                            jbody.put("extension5", "jpeg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
            // The request runs asynchronously under Volley, so this method returns at once and the
            // outcome arrives in the listeners of makeAttributeUpdates.
            makeAttributeUpdates(jbody, "photos");
        }else{
            AppController.getInstance().showToast(getResources().getString(R.string.upload_your_profile_picture));
        }
    }

    /**
     * Shows a progress dialog before sending updateValues through API_Custom.updateSearchCriteria
     * with the given type; each listener dismisses that dialog first, so it closes on success and
     * on error alike.
     */
    private void makeAttributeUpdates(JSONObject updateValues, final String type){
        final ProgressDialog mProgressBar=AppController.getInstance().showProgress(getActivity());
        API_Custom.updateSearchCriteria(updateValues, type
                , new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mProgressBar.dismiss();
                        // The model's photo list is refilled from the locally picked bitmaps, not
                        // from the reply, and before any parsing, so it changes even when the
                        // reply below fails to parse.
                        myDetailsModel.getPhotos().clear();
                        myDetailsModel.getPhotos().addAll(mBitmapArray);
                        Log.v("TAG UPDATE response", response.toString());
                        try {
                            // Each photoN under response.photos is copied to the app-wide user;
                            // isNull is true for a missing key or a JSON null, and then an empty
                            // string is stored. If response or photos itself is missing,
                            // getJSONObject throws, the catch skips the remaining photos, and
                            // popBackStack still runs.
                            if (!response.getJSONObject("response").getJSONObject("photos").isNull("photo1")) {
                                AppController.getUserInstance().setPhoto1(response.getJSONObject("response").getJSONObject("photos").getString("photo1"));
                            }
                            else
                            {
                                AppController.getUserInstance().setPhoto1("");
                            }

                            if (!response.getJSONObject("response").getJSONObject("photos").isNull("photo2")) {
                                AppController.getUserInstance().setPhoto2(response.getJSONObject("response").getJSONObject("photos").getString("photo2"));
                            }
                            else
                            {
                                AppController.getUserInstance().setPhoto2("");
                            }

                            if (!response.getJSONObject("response").getJSONObject("photos").isNull("photo3")) {
                                AppController.getUserInstance().setPhoto3(response.getJSONObject("response").getJSONObject("photos").getString("photo3"));
                            }
                            else
                            {
                                AppController.getUserInstance().setPhoto3("");
                            }

                            if (!response.getJSONObject("response").getJSONObject("photos").isNull("photo4")) {
                                AppController.getUserInstance().setPhoto4(response.getJSONObject("response").getJSONObject("photos").getString("photo4"));
                            }
                            else
                            {
                                AppController.getUserInstance().setPhoto4("");
                            }

                            if (!response.getJSONObject("response").getJSONObject("photos").isNull("photo5")) {
                                AppController.getUserInstance().setPhoto5(response.getJSONObject("response").getJSONObject("photos").getString("photo5"));
                            }
                            else
                            {
                                AppController.getUserInstance().setPhoto5("");
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The screen closes only after a successful reply; on error the user stays
                        // here with the picked bitmaps still in place.
                        fragmentManager.popBackStack();
                    }}

                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressBar.dismiss();
                // Without a server body, as on a timeout or no connection, the dialog closes and
                // no message is shown.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    try {
                        JSONObject jsonObject = null;
                        // The body is decoded as UTF-8 and parsed as JSON, and its "error" string
                        // becomes the toast; a non-JSON body or one without "error" throws
                        // JSONException, which is only printed.
                        String responseBody = new String(error.networkResponse.data, "UTF-8");
                        try {
                             jsonObject = new JSONObject(responseBody);
                            AppController.getInstance().showToast(jsonObject.getString("error"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }});
    }

}
