/*
 * Shows an untitled dialog where the user picks a beard value drawn by BeardMyProfileView, seeded
 * with the value passed to newInstance. onCreate reads the arguments and caches the fragment
 * manager. onCreateView inflates the layout, and loadAllViewsFromXML builds the canvas and sets
 * the click tags that onClick dispatches on. On Save the selection goes to MyProfileAcitivity and
 * the visible "MY_PROFILE" fragment, or, inside ProfileActivity, is turned by getBeardsValid into
 * "true" or "false" and sent through makeAttributeUpdates. The "ArgsReceived" logs trace the call
 * order: factory, onCreate, onCreateView, loadAllViewsFromXML.
 */
package fragments.userRegistrationPackage.myProfileAttributesFragmentsPackage;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelio.programize.ellelio.MyProfileAcitivity;
import com.ellelio.programize.ellelio.ProfileActivity;
import com.ellelio.programize.ellelio.R;

import ixroVia.BeardMyProfileView;

import fragments.userRegistrationPackage.MyProfileFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This dialog picks the user's beard value. mBeard holds the current value, and mClickFrom must be
 * "BEARD_PRESSED" for Save to store anything.
 */
public class MyProfileBeardFragment extends DialogFragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mBeard;
    private String mClickFrom;

    /**
     * This is the Canvas object which we will drawn when creating popuo window
     * for beard options to select from.
     */
    private BeardMyProfileView canvasView ;

    /**
     * Cached in onCreate and used on Save to find the fragment tagged "MY_PROFILE".
     */
    private FragmentManager fragmentManager;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param beard The current beard value.
     * @param clickFrom The pressed row's tag, "BEARD_PRESSED".
     * @return A new instance of fragment MyProfileBeardFragment.
     */
    public static MyProfileBeardFragment newInstance(String beard, String clickFrom) {
        MyProfileBeardFragment fragment = new MyProfileBeardFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, beard);
        args.putString(ARG_PARAM2, clickFrom);
        // Values travel in the arguments Bundle because the framework recreates fragments through
        // the empty constructor, and only the arguments survive that.
        fragment.setArguments(args);

        Log.d("ArgsReceived", " static constructor param1 : " + beard + " param2 : " + clickFrom);

        return fragment;
    }

    public MyProfileBeardFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("ArgsReceived","onCreate");
        super.onCreate(savedInstanceState);
        // With no arguments both params stay null. Save calls equals on mClickFrom, so it needs a
        // non-null value.
        if (getArguments() != null) {
            mBeard = getArguments().getString(ARG_PARAM1);
            mClickFrom = getArguments().getString(ARG_PARAM2);
        }
        fragmentManager = getActivity().getSupportFragmentManager();
        // setStyle only takes effect before the dialog is created, so it has to run in onCreate.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("ArgsReceived","onCreateView");
        View v = inflater.inflate(R.layout.fragment_my_profile_beard, container, false);
        loadAllViewsFromXML(v);

        return v;
    }

    private void loadAllViewsFromXML(View v) {
        Log.d("ArgsReceived","loadAllViewsFromXML");

        // Font is loaded from assets on every view build; createFromAsset throws a
        // RuntimeException if the asset is missing.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "hero_font.otf");

        ImageView backTV = v.findViewById(R.id.fragmentBeardBackButtonTV);
        TextView titleTV = v.findViewById(R.id.fragmentBeardTitleTV);
        TextView saveTV = v.findViewById(R.id.fragmentBeardSaveTV);
        TextView subtitleTV = v.findViewById(R.id.fragmentBeardSubtitleTV);

        titleTV.setTextColor(Color.BLACK);
        titleTV.setTypeface(tf);
        saveTV.setTypeface(tf);
        subtitleTV.setTypeface(tf);

        // change subtitle
        subtitleTV.setText("Click to choose\nyour beard preference.");

        // A View keeps only one click listener, so the later setOnClickListener(this) replaces
        // this one and Back is handled in onClick.
        backTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss this dialog
                getDialog().dismiss();
            }
        });

        RelativeLayout contentRL = v.findViewById(R.id.fragmentBeardContentRL);

        // The canvas receives the value uppercased, so "yes" becomes "YES"; a null value is passed
        // as an empty string.
        if(mBeard != null){
            canvasView = new BeardMyProfileView(getActivity(),mBeard.toUpperCase());
        }
        else{
            // if there is no initial state choosen pressed by the user
            canvasView = new BeardMyProfileView(getActivity(),"");
        }

        RelativeLayout.LayoutParams canvasParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        canvasView.setLayoutParams(canvasParams);
        contentRL.addView(canvasView);
        // set on click listeners
        backTV.setOnClickListener(this);
        // The tags set here are the strings onClick compares against, so both sides must change
        // together.
        backTV.setTag("BACK_PRESSED");
        saveTV.setOnClickListener(this);
        saveTV.setTag("SAVE_PRESSED");
    }

    @Override
    public void onClick(View v) {
        // Only the two views tagged in loadAllViewsFromXML use this listener, so the tag is always
        // one of those two strings.
        String tag = (String)v.getTag();

        if (tag.equals("BACK_PRESSED")){
            getDialog().dismiss();
        }

        else if(tag.equals("SAVE_PRESSED")){

            Fragment fr = fragmentManager.findFragmentByTag("MY_PROFILE");

            // The activity and the fragment are updated only while the "MY_PROFILE" fragment is
            // visible; otherwise neither is touched here.
            if(fr != null && fr.isVisible()){
                if(mClickFrom.equals("BEARD_PRESSED")){
                    ((MyProfileAcitivity)getActivity()).setBeard(canvasView.getSelectedValue());
                    ((MyProfileFragment) fr).setBeard(canvasView.getSelectedValue());

                }
            }

            // This check is independent of the one above, so in ProfileActivity the server update
            // runs whether or not a profile fragment is found.
            if(getActivity() instanceof ProfileActivity && mClickFrom.equals("BEARD_PRESSED")){

                JSONObject jbody = new JSONObject();
                try{
                    jbody.put("about", "user");
                    // With Android's org.json, putting a null value removes the key, so a
                    // selection other than Yes or No leaves "beard" out of the body.
                    jbody.put("beard",getBeardsValid(canvasView.getSelectedValue()));
                }catch(JSONException e){
                    e.printStackTrace();
                }

                Log.d("beardsupdate","beard valid : "+getBeardsValid(canvasView.getSelectedValue())+ " beards canvas : "+canvasView.getSelectedValue());
                ((ProfileActivity)getActivity()).makeAttributeUpdates(jbody,"beard",getBeardsValid(canvasView.getSelectedValue()));
                getDialog().dismiss();
            }
            // Save always ends here with a dismissal, even when neither branch above ran.
            getDialog().dismiss();
        }

    }

    /**
     * Maps the canvas selection case-insensitively: "Yes" or "YES" gives "true", "No" gives
     * "false", and null or any other text gives null.
     */
    public String getBeardsValid(String beardsStr){
        if(beardsStr != null){
            if(beardsStr.equalsIgnoreCase("Yes")) return "true";
            else if(beardsStr.equalsIgnoreCase("No")) return "false";
        }
        return null;
    }
}
