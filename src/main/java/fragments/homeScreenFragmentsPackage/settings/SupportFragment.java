/*
 * A support screen with a free-text feedback box. When the box is not empty, its text is posted to
 * the server through API_Custom.sendFeedback. While resumed, the screen asks its host
 * ProfileActivity for a "Send" action and hides it on pause. Tapping the demo text opens a
 * DemoFragment through the host. sendEmail instead hands the user to an email app. A spinner
 * covers the feedback request; success pops this screen off the back stack, and a server error
 * shows the server's message.
 */
package fragments.homeScreenFragmentsPackage.settings;

import android.app.ProgressDialog;
import android.content.Intent;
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

import ixroVia.textviews.TTEditTextHero;
import ixroVia.textviews.TTextViewHero;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import utilities.VolleyFunctions.API_Custom;

public class SupportFragment extends Fragment {

    /**
     * Set in onCreateView; sendFeedback reads it, so it must not be called before the view exists.
     */
    private TTEditTextHero edit_feedback;
    private static final String TAG = "SupportFragment";

    /**
     * The cast ties this fragment to a ProfileActivity host; another activity would throw
     * ClassCastException here and in onPause.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        ((ProfileActivity) getActivity()).toggleActionLayout(true,"Send");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        ((ProfileActivity) getActivity()).toggleActionLayout(false,"Send");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_support, container, false);

        edit_feedback = v.findViewById(R.id.support_edit);

        TTextViewHero support_txt_demo = v.findViewById(R.id.support_txt_demo);
        support_txt_demo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileActivity profileActivity = (ProfileActivity)getActivity();
                profileActivity.showFragment(new DemoFragment(),true,"");
            }
        });
        return v;
    }

    public void sendFeedback(){

        // Only an exactly empty text is rejected; whitespace-only feedback passes and is sent. The
        // overload that takes a JSONObject makes the network call.
        if(edit_feedback.getText().toString().equals("")){
            AppController.getInstance().showToast("No feedback text entered !");
        }
        else{
            final JSONObject jbody = new JSONObject();
            // If put throws, the trace is printed and an empty object is still sent.
            try {
                jbody.put("feedback_body",edit_feedback.getText().toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendFeedback(jbody);

        }
    }

    /**
     * Sends the {"feedback_body": ...} object built above.
     */
    private void sendFeedback(final JSONObject feedbackJSON) {
        // The dialog is dismissed first in both callbacks, so it never outlives the request.
        final ProgressDialog mProgressBar = AppController.getInstance().showProgress(getActivity());
        API_Custom.sendFeedback(feedbackJSON, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                mProgressBar.dismiss();
                Log.v("TAG feedback",response.toString());
                // Success shows no toast. The screen is just popped off the back stack, unless it
                // has already left its activity.
                if (isAdded()) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressBar.dismiss();

                // Only errors with a response body are reported; a timeout or lost connection
                // closes the spinner with no message. A body that is not JSON, or has no "error"
                // key, only prints a stack trace.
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

    /**
     * Opens the system chooser with a send intent that carries the fixed feedback address and
     * subject. The message/rfc822 type narrows the choices to apps that handle email. No body is
     * filled in, and nothing goes to the server on this path.
     */
    public void sendEmail(){

        String emailTo = "feedback@support.example";
        String emailSubject = "App Feedback";
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailTo});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
        emailIntent.setType("message/rfc822");

        startActivity(Intent.createChooser(emailIntent, "Select an Email Client:"));
    }

    private enum ClickActions{

        BACK_PRESSED,
        SEND_PRESSED,
        DEMO_PRESSED,
        MAIL_PRESSED

    }
}
