/*
 * Shows the dialog raised for a new match, with a choice to go back or to open a chat with the
 * matched user. newInstance stores the MatchWithUserModel under the "Model" key, onCreate reads it
 * back and sends a "NEW MATCH" analytics event, and onCreateView wires both buttons to onClick.
 * Every click first removes the matched user from the two shared candidate lists in AppController,
 * then acts on the button.
 */
package fragments.homeScreenFragmentsPackage.popups;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ellelio.programize.ellelio.AppController;
import com.ellelio.programize.ellelio.ChatActivity;
import com.ellelio.programize.ellelio.R;

import ixroVia.textviews.TTextViewHero;

import org.json.JSONException;
import org.json.JSONObject;

import utilities.dataModelsPackage.MatchWithUserModel;
import utilities.dataModelsPackage.MyTypeUsersResponseModel;

public class PopUpMatchFragment extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "TAG - PopUpMatchFragment";

    private String other_user_id;
    /**
     * Set in onCreate from the "Model" argument and read by the analytics event, the chat intent
     * and deleteUserFromHome.
     */
    MatchWithUserModel userModel;


    public static PopUpMatchFragment newInstance(MatchWithUserModel tmpUser) {

        Bundle args = new Bundle();
        args.putSerializable("Model", tmpUser);

        PopUpMatchFragment fragment = new PopUpMatchFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("other_user_id"))
        {
        }
        userModel = (MatchWithUserModel) getArguments().getSerializable("Model");

        try {
            // The event records the matched user's id as from_user_id and the signed-in user's id
            // as to_user_id; if building the JSON throws, the stack trace is printed and no event
            // is tracked.
            JSONObject props = new JSONObject();

            props.put("from_user_id", userModel.getMatched_user().getId());
            props.put("to_user_id", AppController.getUserInstance().getId());

            AppController.getInstance().getMixpanel().track("NEW MATCH", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_popup_match, container, false);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        initializeViews(rootView);

        return rootView;
    }



    private void initializeViews(View v) {

        TTextViewHero txt_back = v.findViewById(R.id.fragment_popup_match_txt_back);
        TTextViewHero txt_send = v.findViewById(R.id.fragment_popup_match_txt_send);

        // These tags are the strings onClick switches on, so they must match its case labels
        // exactly.
        txt_back.setTag("BACK_PRESSED");
        txt_back.setOnClickListener(this);

        txt_send.setTag("SEND_PRESSED");
        txt_send.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        String tag = v.getTag().toString();
        // Runs for both buttons before the switch, so going back also drops the user from the
        // cached lists.
        deleteUserFromHome();

        switch (tag) {
            case "BACK_PRESSED": {
                getDialog().dismiss();
                break;
            }
            case "SEND_PRESSED": {
                Intent i = new Intent(getActivity(), ChatActivity.class);
                // The whole model goes to ChatActivity as a serializable extra under
                // "MatchedUser".
                i.putExtra("MatchedUser", userModel);
                startActivity(i);
                getDialog().dismiss();
                break;
            }

        }
    }


    /**
     * Removes at most one entry from each shared list: in myTypeusersResponse it matches on the
     * matched user's id, in theirTypeusersResponse on the their-type user's id, both compared with
     * this dialog's matched user id. When userModel is null nothing is removed.
     */
    private void deleteUserFromHome(){
        for (MyTypeUsersResponseModel tmp : AppController.myTypeusersResponse){
            if (userModel != null && tmp.getMatched_user().getId().equals(userModel.getMatched_user().getId())){
                AppController.myTypeusersResponse.remove(tmp);
                // Leaving right after remove stops the for-each iterator from being advanced over
                // a list it has just changed.
                break;
            }
        }

        for (MyTypeUsersResponseModel tmp : AppController.theirTypeusersResponse){
            if (userModel != null && tmp.getTheir_type_user().getId().equals(userModel.getMatched_user().getId())){
                AppController.theirTypeusersResponse.remove(tmp);
                break;
            }
        }
    }

}
