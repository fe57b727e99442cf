/*
 * Shows an untitled dialog with a height slider drawn by MyProfileSetHeightSliderView, starting at
 * the height passed to newInstance. onCreate reads the arguments and caches the activity's
 * fragment manager. onCreateView then inflates the layout, and loadAllViewsFromXML builds the
 * slider, fonts and click tags, so mHeight must be set before the slider is built. Save hands the
 * slider value to the host. In MyProfileAcitivity it goes to the activity and to a visible
 * "MY_PROFILE" fragment; in ProfileActivity it becomes a JSON body for makeAttributeUpdates. Back
 * only dismisses.
 */
package fragments.userRegistrationPackage.myProfileAttributesFragmentsPackage;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelio.programize.ellelio.MyProfileAcitivity;
import com.ellelio.programize.ellelio.ProfileActivity;
import com.ellelio.programize.ellelio.R;

import ixroVia.MyProfileSetHeightSliderView;

import fragments.userRegistrationPackage.MyProfileFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MyProfileAttributeHeight#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MyProfileAttributeHeight extends DialogFragment implements View.OnClickListener{

    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    /**
     * Starting slider position, copied from the arguments in onCreate and passed to the slider's
     * constructor when the view is built.
     */
    private int mHeight;

    MyProfileSetHeightSliderView canvasView;

    /**
     * Cached in onCreate and used on Save to look up the fragment tagged "MY_PROFILE".
     */
    private FragmentManager fragmentManager;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param heightInt Parameter 2.
     * @return A new instance of fragment MyProfileAttributeHeight.
     */
    public static MyProfileAttributeHeight newInstance(String param1, int heightInt) {
        MyProfileAttributeHeight fragment = new MyProfileAttributeHeight();
        // Values travel in the arguments Bundle because the framework recreates fragments through
        // the empty constructor, and only the arguments survive that.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putInt(ARG_PARAM2, heightInt);
        fragment.setArguments(args);
        return fragment;
    }
    public MyProfileAttributeHeight() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mHeight stays 0, so the slider starts at 0.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mHeight = getArguments().getInt(ARG_PARAM2);
        }
        // getActivity is attached by onCreate, so the manager can be taken here and reused by
        // every later click.
        fragmentManager = getActivity().getSupportFragmentManager();

        // setStyle only takes effect before the dialog is created, which is why it runs in
        // onCreate.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_slider, container, false);
        loadAllViewsFromXML(v);

        return v;
    }

    private void loadAllViewsFromXML(View v) {
        // Font is loaded from assets each time the view is built; createFromAsset throws a
        // RuntimeException if the asset is missing.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "hero_font.otf");

        ImageView backTV = v.findViewById(R.id.fragmentSliderBackButtonTV);
        TextView titleTV = v.findViewById(R.id.fragmentSliderTitleTV);
        TextView saveTV = v.findViewById(R.id.fragmentSliderSaveTV);
        TextView subtitleTV = v.findViewById(R.id.fragmentSliderSubtitleTV);

        titleTV.setTypeface(tf);
        saveTV.setTypeface(tf);
        subtitleTV.setTypeface(tf);

        RelativeLayout contentRL = v.findViewById(R.id.fragmentSliderContentRL);
        canvasView = new MyProfileSetHeightSliderView(getActivity(),mHeight);
        RelativeLayout.LayoutParams canvasParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        canvasView.setLayoutParams(canvasParams);
        contentRL.addView(canvasView);

        // A View keeps only one click listener, so the setOnClickListener(this) call below
        // replaces this one and Back is handled in onClick.
        backTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        saveTV.setOnClickListener(this);
        // These tag strings drive the dispatch in onClick and must match its literals exactly.
        saveTV.setTag("SAVE_PRESSED");

        backTV.setOnClickListener(this);
        backTV.setTag("BACK_PRESSED");
    }

    @Override
    public void onClick(View v) {
        String tag = (String)v.getTag();

        if(tag.equals("SAVE_PRESSED")){
            // If the host is neither activity, Save does nothing and the dialog stays open.
            if(getActivity() instanceof MyProfileAcitivity){
                ((MyProfileAcitivity)getActivity()).setHeight(canvasView.getSliderHeight());

                // The profile fragment is updated only while visible; a hidden or absent one is
                // left alone.
                Fragment fr = fragmentManager.findFragmentByTag("MY_PROFILE");
                if(fr != null && fr.isVisible()){
                    ((MyProfileFragment) fr).setHeight(canvasView.getSliderHeight());
                }
                getDialog().dismiss();
            }
            else if(getActivity() instanceof ProfileActivity){
                JSONObject jbody = new JSONObject();
                try{
                    jbody.put("about", "user");
                    jbody.put("height",canvasView.getSliderHeight());
                }catch(JSONException e){
                    e.printStackTrace();
                }
                ((ProfileActivity)getActivity()).makeAttributeUpdates(jbody,"height",""+canvasView.getSliderHeight());
                getDialog().dismiss();
            }
        }
        else if(tag.equals("BACK_PRESSED")){
            getDialog().dismiss();
        }
    }
}
