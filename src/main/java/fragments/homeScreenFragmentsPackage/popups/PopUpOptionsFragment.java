/*
 * Shows an options sheet for another user with block, block-and-report, hide and cancel actions.
 * The newInstance factories put the user id and three flags into the arguments, onCreate copies
 * them into fields, and onClick routes each button by its ClickActions tag. Block first asks
 * through a ConfirmationPopup and then calls blockUser, hide sends its request at once through
 * hideUser, and block-and-report is handed to the PopUpOptionsCallback. Both network paths end the
 * same way: on success they close this dialog and finish the current activity, after either
 * returning to HomeScreenActivity or dropping the user from AppController's cached lists.
 */
package fragments.homeScreenFragmentsPackage.popups;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ellelio.programize.ellelio.AppController;
import com.ellelio.programize.ellelio.HomeScreenActivity;
import com.ellelio.programize.ellelio.R;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import utilities.VolleyFunctions.API_Custom;
import utilities.dataModelsPackage.MyTypeUsersResponseModel;

public class PopUpOptionsFragment extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "TAG - PopUpOptionsFragment";

    /**
     * Empty when the arguments carry no "user_id"; sent as block_user_id or hide_user_id and
     * passed to deleteUserFromHome.
     */
    private String user_id;
    /**
     * Chooses the "hide_from" value: true sends "my_type", false sends "their_type".
     */
    private boolean isMyType;
    /**
     * When true, a successful request brings HomeScreenActivity forward instead of removing the
     * user from the cached lists.
     */
    private boolean launchedFromNotif;
    /**
     * When true, the hide option and its divider line are removed from the layout.
     */
    private boolean isMatchedUser;
    /**
     * Set by the caller through setCallback; without it, block-and-report only closes the dialog.
     */
    private PopUpOptionsCallback callback;

    public interface PopUpOptionsCallback{
        void onBlockReport();
    }

    public void setCallback(PopUpOptionsCallback callback) {
        this.callback = callback;
    }

    /**
     * The constants are stored as view tags, and onClick turns a tag back into its constant with
     * valueOf(toString()), which round-trips because this enum does not override toString.
     */
    private enum ClickActions {
        BLOCK_PRESSED,
        BLOCK_REPORT_PRESSED,
        HIDE_PRESSED,
        CANCEL_PRESSED
    }

    public static PopUpOptionsFragment newInstance(String other_user_id, boolean isMyType, boolean isMatchedUser, boolean launchedFromNotif) {
        PopUpOptionsFragment f = new PopUpOptionsFragment();


        Bundle bdl = new Bundle();
        bdl.putString("user_id", other_user_id);
        bdl.putBoolean("isMyType", isMyType);
        bdl.putBoolean("isMatchedUser", isMatchedUser);
        bdl.putBoolean("launchedFromNotif", launchedFromNotif);

        f.setArguments(bdl);

        return f;
    }

    /**
     * Short form for an already matched user: isMatchedUser is true, so the hide option is not
     * shown, and the other two flags are false. For example, newInstance("42") behaves like
     * newInstance("42", false, true, false).
     */
    public static PopUpOptionsFragment newInstance(String other_user_id) {
        PopUpOptionsFragment f = new PopUpOptionsFragment();

        Bundle bdl = new Bundle();
        bdl.putString("user_id", other_user_id);
        bdl.putBoolean("isMyType", false);
        bdl.putBoolean("isMatchedUser", true);
        bdl.putBoolean("launchedFromNotif", false);

        f.setArguments(bdl);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Each missing argument falls back to a default, "" for the id and false for each flag,
        // including when getArguments() is null.
        if (getArguments() != null && getArguments().containsKey("user_id"))
            user_id = getArguments().getString("user_id");
        else
            user_id = "";
        isMyType = getArguments() != null && getArguments().containsKey("isMyType") && getArguments().getBoolean("isMyType");
        isMatchedUser = getArguments() != null && getArguments().containsKey("isMatchedUser") && getArguments().getBoolean("isMatchedUser");

        launchedFromNotif = getArguments() != null && getArguments().containsKey("launchedFromNotif") && getArguments().getBoolean("launchedFromNotif");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity());
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_popup, null, false);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        initializeViews(root);

        return dialog;
    }


    private void initializeViews(View v) {
        Typeface tf = AppController.getInstance().getTypeface();

        TextView txt_block = v.findViewById(R.id.fragment_popup_card_txt1);
        TextView txt_blockAndReport = v.findViewById(R.id.fragment_popup_card_txt2);
        TextView txt_hide = v.findViewById(R.id.fragment_popup_card_txt3);
        TextView txt_cancel = v.findViewById(R.id.fragment_popup_card_txt4);

        txt_block.setTypeface(tf);
        txt_blockAndReport.setTypeface(tf);
        txt_hide.setTypeface(tf);
        txt_cancel.setTypeface(tf);


        txt_block.setTag(ClickActions.BLOCK_PRESSED);
        txt_block.setOnClickListener(this);

        txt_blockAndReport.setTag(ClickActions.BLOCK_REPORT_PRESSED);
        txt_blockAndReport.setOnClickListener(this);

        txt_hide.setTag(ClickActions.HIDE_PRESSED);
        txt_hide.setOnClickListener(this);

        txt_cancel.setTag(ClickActions.CANCEL_PRESSED);
        txt_cancel.setOnClickListener(this);

        View line = v.findViewById(R.id.line_txt3);

        // GONE removes both the hide text and the line under it from the layout, so a matched user
        // is never offered hide.
        if (isMatchedUser) {
            txt_hide.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (ClickActions.valueOf(v.getTag().toString())) {
            case BLOCK_PRESSED: {

                // false selects the block wording in ConfirmationPopup. The request runs only
                // after OK is pressed there, and this dialog stays open in the meantime.
                ConfirmationPopup confirmationPopup = ConfirmationPopup.newInstance(false);
                confirmationPopup.setCallback(new ConfirmationPopup.ConfirmationPopupCallback() {
                    @Override
                    public void onAction() {

                        JSONObject updateValues = new JSONObject();
                        try {
                            updateValues.put("block_user_id", user_id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.v("", updateValues.toString());
                        blockUser(updateValues);
                    }
                });
                // Shown through the activity's fragment manager, so the confirmation is not a
                // child of this dialog.
                confirmationPopup.show(getActivity().getSupportFragmentManager(),"");
                break;
            }
            case BLOCK_REPORT_PRESSED: {

                // The callback decides what reporting means; this dialog closes whether or not a
                // callback was set.
                if(callback != null)
                    callback.onBlockReport();

                this.dismiss();
                break;
            }
            case HIDE_PRESSED: {

                JSONObject updateValues = new JSONObject();
                try {

                    // The id joins AppController.hideUserIDList before the request is sent, so it
                    // stays there even if the request fails.
                    AppController.hideUserIDList.add(user_id);

                    updateValues.put("hide_user_id", user_id);
                    if (isMyType) {
                        updateValues.put("hide_from", "my_type");
                    }else{
                        updateValues.put("hide_from", "their_type");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Unlike block, hide is sent without a confirmation step.
                hideUser(updateValues);
                break;
            }
            case CANCEL_PRESSED: {
                getDialog().dismiss();
                break;
            }
        }
    }

    private void hideUser(JSONObject updateValues) {

        // Both the success listener and the error listener close the progress dialog first, so it
        // goes away whatever the outcome.
        final ProgressDialog mProgressBar = AppController.getInstance().showProgress(getActivity());

        API_Custom.hideUser(updateValues, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                mProgressBar.dismiss();

                // Once the fragment has detached during the request, its dialog and activity are
                // gone.
                if (getActivity() == null) {
                    return;
                }

                getDialog().dismiss();
                // From a notification, HomeScreenActivity is brought forward with
                // REORDER_TO_FRONT, which reuses an existing instance in the task instead of
                // stacking a new one, and the cached lists are left as they are.
                if(launchedFromNotif) {
                    Intent intent = new Intent(getActivity(), HomeScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    getActivity().finish();
                }else {

                    // Otherwise the user is removed from the cached lists before the activity
                    // finishes, so those lists no longer hold that user.
                    Activity activity = getActivity();
                    if(activity != null) {
                        deleteUserFromHome(user_id);

                        activity.finish();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                mProgressBar.dismiss();

                // Errors are reported the same way as in blockUser: only a JSON body with an
                // "error" string produces a toast, and a missing body, a body that is not JSON or
                // a missing key shows nothing.
                if(error.networkResponse != null && error.networkResponse.data != null) {
                    try {
                        try {
                            JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data, "UTF-8"));
                            AppController.getInstance().showToast(jsonObject.getString("error"));
                            Log.v("TAG error", jsonObject.getString("error"));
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

    private void blockUser(JSONObject updateValues) {


        final ProgressDialog mProgressBar = AppController.getInstance().showProgress(getActivity());

        API_Custom.blockUser(updateValues, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                mProgressBar.dismiss();

                // Same detach check as in hideUser: with no activity there is no dialog or
                // activity left to close.
                if (getActivity() == null) {
                    return;
                }
                getDialog().dismiss();
                if(launchedFromNotif) {
                    Intent intent = new Intent(getActivity(), HomeScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    getActivity().finish();
                }else {
                    Activity activity = getActivity();
                    if(activity != null) {
                        deleteUserFromHome(user_id);

                        activity.finish();
                    }
                }
             }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                mProgressBar.dismiss();


                if(error.networkResponse != null && error.networkResponse.data != null) {
                    try {
                        try {
                            JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data, "UTF-8"));
                            AppController.getInstance().showToast(jsonObject.getString("error"));
                            Log.v("TAG error", jsonObject.getString("error"));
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
     * Static, so it can run without a dialog instance. It removes at most one entry per list: from
     * myTypeusersResponse by the matched user's id and from theirTypeusersResponse by the
     * their-type user's id.
     */
    public static void deleteUserFromHome(String user_id){
        for (MyTypeUsersResponseModel tmp : AppController.myTypeusersResponse){
            if (tmp.getMatched_user().getId().equals(user_id)){
                AppController.myTypeusersResponse.remove(tmp);
                // break stops the loop right after the removal, so the iterator is not advanced
                // over the changed list.
                break;
            }
        }

        for (MyTypeUsersResponseModel tmp : AppController.theirTypeusersResponse){
            if (tmp.getTheir_type_user().getId().equals(user_id)){
                AppController.theirTypeusersResponse.remove(tmp);
                break;
            }
        }
    }

}
