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

import ixroVia.TattoosPiercingsMyProfileView;

import fragments.userRegistrationPackage.MyProfileFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MyProfileTattoosPiercingsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MyProfileTattoosPiercingsFragment extends DialogFragment implements View.OnClickListener{

    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * mSelectedValue is the current value shown as selected. mClickFrom picks the mode:
     * "TATTOOS_PRESSED" or "PIERCINGS_PRESSED". Save calls equals on mClickFrom, so it must be
     * non-null.
     */
    private String mSelectedValue;
    private String mClickFrom;

    /**
     * This is the Canvas object which we will drawn when creating popuo window
     * for tattoos or piercings options to select from.
     */
    private TattoosPiercingsMyProfileView canvasView ;

    private FragmentManager fragmentManager;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param selectedValue The current value.
     * @param clickFrom "TATTOOS_PRESSED" or "PIERCINGS_PRESSED".
     * @return A new instance of fragment MyProfileTattoosPiercingsFragment.
     */
    public static MyProfileTattoosPiercingsFragment newInstance(String selectedValue, String clickFrom) {
        MyProfileTattoosPiercingsFragment fragment = new MyProfileTattoosPiercingsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, selectedValue);
        args.putString(ARG_PARAM2, clickFrom);
        fragment.setArguments(args);
        return fragment;
    }

    public MyProfileTattoosPiercingsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both params stay null.
        if (getArguments() != null) {
            mSelectedValue = getArguments().getString(ARG_PARAM1);
            mClickFrom = getArguments().getString(ARG_PARAM2);
        }
        fragmentManager = getActivity().getSupportFragmentManager();
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_profile_tattoos_piercings, container, false);
        loadAllViewsFromXML(v);

        return v;
    }

    private void loadAllViewsFromXML(View v) {
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "hero_font.otf");

        ImageView backTV = v.findViewById(R.id.fragmentTattooPiercingsBackButtonTV);
        TextView titleTV = v.findViewById(R.id.fragmentTattooPiercingsTitleTV);
        TextView saveTV = v.findViewById(R.id.fragmentTattooPiercingsSaveTV);
        TextView subtitleTV = v.findViewById(R.id.fragmentTattooPiercingsSubtitleTV);

        titleTV.setTextColor(Color.BLACK);
        titleTV.setTypeface(tf);
        saveTV.setTypeface(tf);
        subtitleTV.setTypeface(tf);

        // change title and subtitle
        if(mClickFrom.equals("TATTOOS_PRESSED")){
            // If mClickFrom matches neither mode, the title and subtitle from the layout are kept.
            titleTV.setText("Tattoos");
            subtitleTV.setText("Click to choose\nyour tattoos preference.");
        }
        else if(mClickFrom.equals("PIERCINGS_PRESSED")){
            titleTV.setText("Piercings");
            subtitleTV.setText("Click to choose \nyour piercings preference.");
        }

        backTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss this dialog
                getDialog().dismiss();
            }
        });

        RelativeLayout contentRL = v.findViewById(R.id.fragmentTattooPiercingsContentRL);
        // The value is upper-cased to match the view's option names, so "some" becomes "SOME". A
        // null value starts the view at "NONE".
        if(mSelectedValue != null){
            canvasView = new TattoosPiercingsMyProfileView(getActivity(),mSelectedValue.toUpperCase());
        }
        else{
            // if there is no initial state choosen pressed by the user
            canvasView = new TattoosPiercingsMyProfileView(getActivity(),"NONE");
        }
        RelativeLayout.LayoutParams canvasParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        canvasView.setLayoutParams(canvasParams);
        contentRL.addView(canvasView);


        // This replaces the anonymous back listener above, so back taps go through onClick with
        // the tag "BACK_PRESSED".
        backTV.setOnClickListener(this);
        backTV.setTag("BACK_PRESSED");
        saveTV.setOnClickListener(this);
        saveTV.setTag("SAVE_PRESSED");

    }

    @Override
    public void onClick(View v) {
        String tag = (String)v.getTag();

        if (tag.equals("BACK_PRESSED")){
            getDialog().dismiss();
        }
        else if(tag.equals("SAVE_PRESSED")){
            Fragment fr = fragmentManager.findFragmentByTag("MY_PROFILE");

            // When the profile fragment is visible, the host is cast to MyProfileAcitivity, so
            // that host is required here. The fragment under "MY_PROFILE" is assumed to be a
            // MyProfileFragment.
            if(fr != null && fr.isVisible()){
                if(mClickFrom.equals("TATTOOS_PRESSED")){
                    ((MyProfileAcitivity)getActivity()).setTattoos(canvasView.getSelectedValue());
                    ((MyProfileFragment) fr).setTattoos(canvasView.getSelectedValue());
                }
                else if(mClickFrom.equals("PIERCINGS_PRESSED")){
                    ((MyProfileAcitivity)getActivity()).setPiercings(canvasView.getSelectedValue());
                    ((MyProfileFragment) fr).setPiercings(canvasView.getSelectedValue());
                }
            }

            //if the activity is profile activity then send the new tattoos value as an attribute update
            if(getActivity() instanceof ProfileActivity && mClickFrom.equals("TATTOOS_PRESSED")){
                JSONObject jbody = new JSONObject();
                try{
                    jbody.put("about", "user");
                    // getTattoosValid returns null for unknown values, and put with null drops the
                    // "tattoos" key from the body.
                    jbody.put("tattoos",getTattoosValid(canvasView.getSelectedValue()));
                }catch(JSONException e){
                    e.printStackTrace();
                }

                Log.v("TAG jbody",jbody.toString());
                ((ProfileActivity)getActivity()).makeAttributeUpdates(jbody,"tattoos",getTattoosValid(canvasView.getSelectedValue()));
                getDialog().dismiss();
            }

            //if the activity is profile activity then send the new piercings value as an attribute update
            if(getActivity() instanceof ProfileActivity && mClickFrom.equals("PIERCINGS_PRESSED")){
                JSONObject jbody = new JSONObject();
                try{
                    jbody.put("about", "user");
                    // getPiercings passes unknown values through unchanged, so the body can carry
                    // text other than None, Some or Lots.
                    jbody.put("piercings",getPiercings(canvasView.getSelectedValue()));
                }catch(JSONException e){
                    e.printStackTrace();
                }

                Log.v("TAG jbody",jbody.toString());
                ((ProfileActivity)getActivity()).makeAttributeUpdates(jbody,"piercings",getPiercings(canvasView.getSelectedValue()));
                getDialog().dismiss();
            }
            // This runs for every Save, including hosts and modes where no update was made above.
            getDialog().dismiss();
        }

    }

    /**
     * This maps NONE, SOME and LOTS to capitalised form without regard to case, so "lots" gives
     * "Lots". Null or any other text gives null.
     */
    public String getTattoosValid(String tattoos){
        if(tattoos != null){
            if(tattoos.equalsIgnoreCase("NONE")) return "None";
            else if(tattoos.equalsIgnoreCase("SOME")) return "Some";
            else if(tattoos.equalsIgnoreCase("LOTS")) return "Lots";
        }
        return null;
    }

    /**
     * This uses the same mapping as getTattoosValid, except that unknown text is returned
     * unchanged ("many" stays "many") and null stays null.
     */
    public String getPiercings(String piercings){
        if(piercings != null){
            if(piercings.equalsIgnoreCase("NONE")) piercings = "None";
            else if(piercings.equalsIgnoreCase("SOME")) piercings = "Some";
            else if(piercings.equalsIgnoreCase("LOTS")) piercings = "Lots";
        }
        return piercings;
    }
}
