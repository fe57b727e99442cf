/*
 * Lets the user change their password. The current password and a new one typed twice are checked
 * locally, and only when every check passes are the old and new values sent through
 * API_Custom.changePassword. While the screen is resumed it asks its host ProfileActivity to show
 * a "Save" action, and it hides that action on pause. changePassword is the public entry point for
 * the whole path. On success the screen is popped off the back stack; on a server error the
 * server's own message is shown.
 */
package fragments.homeScreenFragmentsPackage.settings;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ellelio.programize.ellelio.AppController;
import com.ellelio.programize.ellelio.ProfileActivity;
import com.ellelio.programize.ellelio.R;

import fragments.userRegistrationPackage.SignupEditText;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import utilities.VolleyFunctions.API_Custom;

public class ChangePasswordFragment extends Fragment{

    private static final String TAG = ChangePasswordFragment.class.getSimpleName( );
    /**
     * Filled by initializeViews from onCreateView, so changePassword must not be called before the
     * view exists.
     */
    private SignupEditText edit_current, edit_new, edit_confirm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_change_password, container, false);

        initializeViews(v);

        return v;
    }

    /**
     * The cast ties this fragment to a ProfileActivity host; any other activity throws
     * ClassCastException here and again in onPause.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        ((ProfileActivity) getActivity()).toggleActionLayout(true,"Save");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        ((ProfileActivity) getActivity()).toggleActionLayout(false,"Save");
    }


    private void initializeViews(View v) {

        edit_current = v.findViewById(R.id.changePassword_edit_current);
        edit_new = v.findViewById(R.id.changePassword_edit_new);
        edit_confirm = v.findViewById(R.id.changePassword_edit_confirm);
    }


    public void changePassword(){

        String currentPassword = edit_current.getText().toString();
        String newPassword = edit_new.getText().toString();
        String confirmPassword = edit_confirm.getText().toString();

        // Checks stop at the first failure: an empty field first, then a mismatch, then length.
        // For example, "abc" and "abd" report a mismatch, while "abc" typed twice reports a weak
        // password. By the length check confirmPassword equals newPassword, and six characters
        // pass.
        if(currentPassword.equals("") || newPassword.equals("") || confirmPassword.equals("")){
            AppController.getInstance().showToast("Please complete all values");
        }
        else if(!newPassword.equals(confirmPassword)){
            AppController.getInstance().showToast("Passwords are different!");
        }
        else if(!(confirmPassword.length()>=6)){
            AppController.getInstance().showToast("Passwords is weak. Minimum length 6 digits");
        }
        else{

            final JSONObject jobj = new JSONObject();
            // Only the old and new values are sent, never the confirmation copy. If put throws,
            // the trace is printed and the request still goes out with the keys added so far.
            try {
                jobj.put("old_password",currentPassword);
                jobj.put("new_password",newPassword);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            changePasswordRequest(jobj);
        }
    }

    private void changePasswordRequest(final JSONObject changePasswordJSON) {
        // The dialog is dismissed first thing in both callbacks, so it stays up exactly until the
        // server answers.
        final ProgressDialog mProgressBar = AppController.getInstance().showProgress(getActivity());
        API_Custom.changePassword(changePasswordJSON, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                mProgressBar.dismiss();

                AppController.getInstance().showToast("Passwords changed successfully");
                // On success the screen closes by popping the host's back stack, unless it has
                // already left its activity.
                if (isAdded()) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressBar.dismiss();

                // Only an error that carries a response body is reported, so a timeout with no
                // networkResponse just closes the spinner. The body is parsed as UTF-8 JSON and
                // its "error" string is shown; a body that is not JSON or lacks that key only
                // prints a stack trace.
                if(error.networkResponse!=null && error.networkResponse.data!=null) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data,"UTF-8"));
                        AppController.getInstance().showToast(jsonObject.getString("error"));
                        Log.v("TAG error", jsonObject.getString("error"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
