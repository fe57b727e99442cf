/*
 * A title-less confirmation dialog for removing the user's registration. The delete text sends the
 * unregister request, and the cancel text closes the dialog. Each clickable view carries a
 * ClickActions tag that onClick maps back to an action. When the server confirms, local shared
 * preferences are cleared and a non-cancellable message dialog is shown on top.
 */
package fragments.homeScreenFragmentsPackage.settings;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ellelio.programize.ellelio.AppController;
import com.ellelio.programize.ellelio.R;

import ixroVia.textviews.TTextViewHero;

import fragments.homeScreenFragmentsPackage.ShowUnregisterMesssageFragment;

import org.json.JSONObject;

import utilities.VolleyFunctions.API_Custom;

public class UnregisterConfirmationFragment extends DialogFragment implements View.OnClickListener{

    private static final String TAG = "UnregisterFragment";

    @Override
    public void onCreate(Bundle bundle){

        super.onCreate(bundle);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.unregister_confirmation_popup,container,false);
        initializeViews(v);

        return v;
    }

    private void initializeViews(View v) {

        TTextViewHero deleteTextView = v.findViewById(R.id.deleteTextView);
        TTextViewHero cancelTextView = v.findViewById(R.id.cancelTextView);

        // The tag is the enum constant itself, and onClick turns it back with valueOf on its name.
        // A view with no tag would therefore throw NullPointerException there.
        cancelTextView.setTag(ClickActions.CANCEL_PRESSED);
        cancelTextView.setOnClickListener(this);

        deleteTextView.setTag(ClickActions.UNREGISTER_PRESSED);
        deleteTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch(ClickActions.valueOf(v.getTag().toString())){

            case BACK_PRESSED:
                getDialog().dismiss();
                break;

            case UNREGISTER_PRESSED:
                sendUnregisterHttp();
                break;

            case CANCEL_PRESSED:
                getDialog().dismiss();
                break;

            default:
                break;
        }
    }

    private void sendUnregisterHttp() {

        // No progress dialog is shown and the error callback does nothing. A failed request
        // therefore leaves this dialog open, with no message and the preferences untouched.
        API_Custom.unregisterAccount(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Preferences are cleared before the isAdded check, so this happens even if the
                // dialog is no longer attached.
                AppController.getInstance().clearSharedPref();

                // show the unregister message; it cannot be cancelled
                if (isAdded()) {

                    // The message is shown through the activity's fragment manager rather than
                    // this dialog's, so it does not depend on this dialog staying open.
                    ShowUnregisterMesssageFragment popup = ShowUnregisterMesssageFragment.newInstance(getResources().getString(R.string.unregister_msg1));
                    popup.setCancelable(false);
                    popup.show(getActivity().getSupportFragmentManager(),"");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

    }

    private enum ClickActions{

        BACK_PRESSED,
        UNREGISTER_PRESSED,
        CANCEL_PRESSED

    }
}
