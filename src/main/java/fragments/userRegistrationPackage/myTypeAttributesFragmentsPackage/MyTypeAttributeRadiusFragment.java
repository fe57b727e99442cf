/*
 * Shows an untitled, full-screen dialog in which the user sets a radius on a MyTypeSetRadiusView
 * that starts at the value passed to newInstance. onCreate reads the arguments and keeps the
 * host's support FragmentManager. onCreateView inflates the layout and adds the radius view in
 * code. onClick handles Back and Save through enum tags. On Save the picked radius goes to the
 * host: to MyProfileAcitivity and the MY_TYPE fragment while that fragment is visible, or to
 * HomeScreenActivity's updateAttributes.
 */
package fragments.userRegistrationPackage.myTypeAttributesFragmentsPackage;

import android.app.Activity;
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

import com.ellelio.programize.ellelio.AppController;
import com.ellelio.programize.ellelio.HomeScreenActivity;
import com.ellelio.programize.ellelio.MyProfileAcitivity;
import com.ellelio.programize.ellelio.R;

import ixroVia.MyTypeSetRadiusView;

import fragments.userRegistrationPackage.MyTypeFragment;

/**
 * Dialog fragment class that will deal with setter radius for am user
 */
public class MyTypeAttributeRadiusFragment extends DialogFragment implements View.OnClickListener
{
    /**
     * Starting radius from the "param1" argument; the live value is read back from canvasView on
     * Save.
     */
    private int mRadius;
    /**
     * Names the control that opened the dialog; on MyProfileAcitivity, Save writes the radius only
     * when this is "RADIUS_PRESSED".
     */
    private String mClickFrom;

    private Activity mActivity;

    private FragmentManager fragmentManager;

    private MyTypeSetRadiusView canvasView;

    private enum FragmentTag {
        MY_TYPE
    }

    private enum ClickActions{
        BACK_PRESSED, SAVE_PRESSED
    }

    /**
     * Stores start_value as "param1" and click_from as "param2" so onCreate can read them back
     * from the arguments, which Android keeps when it recreates the fragment.
     */
    public static MyTypeAttributeRadiusFragment newInstance(int start_value , String click_from) {
        MyTypeAttributeRadiusFragment fragment = new MyTypeAttributeRadiusFragment();
        Bundle args = new Bundle();
        args.putInt("param1", start_value);
        args.putString("param2", click_from);
        fragment.setArguments(args);
        return fragment;
    }
    public MyTypeAttributeRadiusFragment(){}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, and onCreate comes before that, so
        // calling it here takes effect.
        this.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);

        mActivity = getActivity();
        if (getArguments()!=null)
        {
            mRadius = getArguments().getInt("param1");
            mClickFrom = getArguments().getString("param2");
        }

        // Kept for Save, which looks up the MY_TYPE fragment in the host activity's manager, not
        // in this fragment's child manager.
        fragmentManager = getActivity().getSupportFragmentManager();
    }


    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_my_type_attribute_radius,container,false);
        loadAllViewsFromXML(v);
        return v;
    }


    private void loadAllViewsFromXML(View v)
    {
        Typeface tf = AppController.getInstance().getTypeface();

        ImageView backTV = v.findViewById(R.id.fragmentRadiusBackButtonTV);
        TextView titleTV = v.findViewById(R.id.fragmentRadiusTitleTV);
        TextView saveTV = v.findViewById(R.id.fragmentRadiusSaveTV);
        TextView subtitleTV = v.findViewById(R.id.fragmentRadiusSubtitleTV);

        titleTV.setTypeface(tf);
        saveTV.setTypeface(tf);
        subtitleTV.setTypeface(tf);

        backTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        RelativeLayout contentRL = v.findViewById(R.id.fragmentRadiusContentRL);
        // The radius view is built in code and starts at mRadius. Without arguments mRadius stays
        // 0.
        canvasView = new MyTypeSetRadiusView(getActivity(),mRadius);
        canvasView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        contentRL.addView(canvasView);


        // Both clickable views route to onClick, and their tags are ClickActions constants that
        // onClick maps back.
        backTV.setOnClickListener(this);
        backTV.setTag(ClickActions.BACK_PRESSED);
        saveTV.setOnClickListener(this);
        saveTV.setTag(ClickActions.SAVE_PRESSED);
    }


    @Override
    public void onClick(View v)
    {
        // The tags are enum constants, so toString yields their names and valueOf turns those
        // names back into the same constants.
        switch (ClickActions.valueOf(v.getTag().toString()))
        {
            case BACK_PRESSED:
                getDialog().dismiss();
                break;

            case SAVE_PRESSED:
                // Save branches on the host type; with any other host nothing is saved and the
                // dialog stays open.
                if(mActivity instanceof MyProfileAcitivity)
                {
                    // FragmentTag.MY_TYPE.toString() gives "MY_TYPE", which must match the tag
                    // MyTypeFragment was added with.
                    Fragment fr =  fragmentManager.findFragmentByTag(FragmentTag.MY_TYPE.toString());

                    if(fr != null && fr.isVisible()) {
                        // The activity and the visible MyTypeFragment both receive the same value,
                        // read from canvasView at the moment of the click.
                        if(mClickFrom.equals("RADIUS_PRESSED")) {
                            ((MyProfileAcitivity) getActivity()).setTypeRadius(canvasView.getSettedRadius());
                            ((MyTypeFragment)fr).setRadius(canvasView.getSettedRadius());
                        }
                    }

                    // Dismissed even when nothing was written, for example when the MY_TYPE
                    // fragment is not visible.
                    getDialog().dismiss();
                }
                else if(mActivity instanceof HomeScreenActivity)
                {
                    ((HomeScreenActivity)getActivity()).updateAttributes(canvasView.getSettedRadius(),"radius");
                    getDialog().dismiss();
                }
                break;

        }
    }
}
