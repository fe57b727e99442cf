/*
 * Shows an untitled dialog in which the user picks one tattoos or piercings value on a
 * TattoosPiercingsMyTypeView and can mark that attribute as the priority. onCreate reads the
 * selected list and the opening control from the arguments. loadAllViewsFromXML sets the titles,
 * the priority label and the picker, and tags each clickable view with a string that onClick
 * dispatches on. Save hands a one-element list to the host activity. The priority button toggles
 * the stored priority, which lives in MyProfileAcitivity's myTypeModel or, under
 * HomeScreenActivity, in AppController's user instance; setUpPriority redraws the label from that
 * stored value.
 */
package fragments.userRegistrationPackage.myTypeAttributesFragmentsPackage;

import android.app.Activity;
import android.graphics.Color;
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

import ixroVia.TattoosPiercingsMyTypeView;

import fragments.userRegistrationPackage.MyTypeFragment;

import java.util.ArrayList;

/**
 * Dialog for picking a single tattoos or piercings preference. mClickFrom ("TATTOOS_PRESSED" or
 * "PIERCINGS_PRESSED") decides which attribute is edited, saved and made a priority.
 */
public class MyTypeAttributeTattoosPiercingFragment extends DialogFragment implements View.OnClickListener{
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Argument keys shared by newInstance and onCreate; both sides must use the same strings.
     */
    private static final String ARG_PARAM2 = "param2";

    /**
     * List from the arguments; only its first entry seeds the picker, and Save replaces its
     * contents with the single picked value.
     */
    private ArrayList<String> mSelectedValues;
    /**
     * Also chooses the title, the subtitle and the priority name to compare. With any other value
     * the layout's own texts stay, Save only dismisses, and the priority button does nothing.
     */
    private String mClickFrom;



    private FragmentManager fragmentManager;
    private Activity mActivity;

    private TattoosPiercingsMyTypeView canvasView;
    /**
     * Row holding the priority label; it is forced visible when the views are built.
     */
    private RelativeLayout fragmentTattooPiercingsLLpriority;
    /**
     * Shows prioriry_clicked when this dialog's attribute is the stored priority, and
     * prioriry_unclicked otherwise.
     */
    private TextView  txt_priority;

    /**
     * Packs the current list and the opening control into the arguments read by onCreate.
     */
    public static MyTypeAttributeTattoosPiercingFragment newInstance(ArrayList<String> tattoos , String click_from) {
        MyTypeAttributeTattoosPiercingFragment fragment = new MyTypeAttributeTattoosPiercingFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_PARAM1, tattoos);
        args.putString(ARG_PARAM2, click_from);
        fragment.setArguments(args);
        return fragment;
    }
    public MyTypeAttributeTattoosPiercingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mActivity = getActivity();
        if (getArguments()!=null)
        {
            mSelectedValues = getArguments().getStringArrayList(ARG_PARAM1);
            mClickFrom = getArguments().getString(ARG_PARAM2);
        }

        fragmentManager = getActivity().getSupportFragmentManager();
        // Untitled Holo light style; it has to be set before the dialog is created, which happens
        // after onCreate.
        this.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_my_profile_tattoos_piercings,container,false);
        loadAllViewsFromXML(v);
        return v;
    }




    private void loadAllViewsFromXML(View v)
    {
        // The font is loaded from the assets on each call instead of coming from AppController's
        // shared typeface.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),"hero_font.otf");

        ImageView backTV = v.findViewById(R.id.fragmentTattooPiercingsBackButtonTV);
        TextView titleTV = v.findViewById(R.id.fragmentTattooPiercingsTitleTV);
        TextView saveTV = v.findViewById(R.id.fragmentTattooPiercingsSaveTV);
        TextView subtitleTV = v.findViewById(R.id.fragmentTattooPiercingsSubtitleTV);

        fragmentTattooPiercingsLLpriority = v.findViewById(R.id.fragmentTattooPiercingsLLpriority);
        fragmentTattooPiercingsLLpriority.setVisibility(View.VISIBLE);
        txt_priority = v.findViewById(R.id.fragmentTattooPiercingsTXTpriority);
        txt_priority.setTypeface(tf);

        titleTV.setTypeface(tf);
        saveTV.setTypeface(tf);
        txt_priority.setTextColor(Color.WHITE);

        // The info icon goes through onClick with the tag "INFO", which opens a
        // ShowMessageFragment.
        ImageView   img_info = v.findViewById(R.id.fragmentTattooPiercingsIMGinfo);
        img_info.setOnClickListener(this);
        img_info.setTag("INFO");



        // The stored priority is read from myTypeModel on MyProfileAcitivity and from the user's
        // user_types on HomeScreenActivity. Example: with the stored priority "tattoos", the
        // tattoos dialog starts with prioriry_clicked and the piercings dialog with
        // prioriry_unclicked.
        if(mClickFrom.equals("TATTOOS_PRESSED"))
        {
            titleTV.setText("Tattoos");
            subtitleTV.setText("Click to choose\nyour tattoos preference.");
            if(mActivity instanceof  MyProfileAcitivity) {
                if (((MyProfileAcitivity) getActivity()).myTypeModel.getType_priority().equals("tattoos"))
                    txt_priority.setText(getResources().getString(R.string.prioriry_clicked));
                else
                    txt_priority.setText(getResources().getString(R.string.prioriry_unclicked));
            }else if(mActivity instanceof  HomeScreenActivity){
                if (AppController.getUserInstance().getUser_types().getPriority().equals("tattoos"))
                    txt_priority.setText(getResources().getString(R.string.prioriry_clicked));
                else
                    txt_priority.setText(getResources().getString(R.string.prioriry_unclicked));
            }
        }

        else if(mClickFrom.equals("PIERCINGS_PRESSED"))
        {
            titleTV.setText("Piercings");
            subtitleTV.setText("Click to choose\nyour piercings preference.");
            if(mActivity instanceof MyProfileAcitivity) {
                if (((MyProfileAcitivity) getActivity()).myTypeModel.getType_priority().equals("piercings"))
                    txt_priority.setText(getResources().getString(R.string.prioriry_clicked));
                else
                    txt_priority.setText(getResources().getString(R.string.prioriry_unclicked));
            }else if(mActivity instanceof  HomeScreenActivity){
                if( AppController.getUserInstance().getUser_types().getPriority().equals("piercings"))
                    txt_priority.setText(getResources().getString(R.string.prioriry_clicked));
                else
                    txt_priority.setText(getResources().getString(R.string.prioriry_unclicked));
            }
        }

        backTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        RelativeLayout contentRL = v.findViewById(R.id.fragmentTattooPiercingsContentRL);

        // An empty selection is shown as "No Preference". Otherwise only index 0 is used.
        if(mSelectedValues.size()==0)
            canvasView = new TattoosPiercingsMyTypeView(getActivity(),"No Preference");
        else
            canvasView =  new TattoosPiercingsMyTypeView(getActivity(),mSelectedValues.get(0));


        // The picker fills the whole content area.
        canvasView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        contentRL.addView(canvasView);


        // These string tags must match the literals that onClick compares against.
        backTV.setOnClickListener(this);
        backTV.setTag("BACK_PRESSED");
        saveTV.setOnClickListener(this);
        saveTV.setTag("SAVE_PRESSED");
        txt_priority.setOnClickListener(this);
        txt_priority.setTag("PRIORITY_PRESSED");

    }



    @Override
    public void onClick(View v) {

        // Every view registered with this listener has a String tag, so the cast holds.
        String tag = (String)v.getTag();

        if(tag.equals("BACK_PRESSED"))
        {
            getDialog().dismiss();
        }
        else   if(tag.equals("SAVE_PRESSED"))
        {
            if(mActivity instanceof MyProfileAcitivity)
            {
                // Results are pushed to MyTypeFragment only while it is found under "MY_TYPE" and
                // is visible.
                Fragment fr =  fragmentManager.findFragmentByTag("MY_TYPE");
                if(fr != null && fr.isVisible())
                {
                    if(mClickFrom.equals("TATTOOS_PRESSED"))
                    {
                        // The list is emptied and then refilled, so the activity and
                        // MyTypeFragment get a one-element list such as [picked value], even if
                        // the arguments held several entries.
                        mSelectedValues.clear();
                        mSelectedValues.add(canvasView.getSelectedValue());
                        ((MyProfileAcitivity)getActivity()).setTypeTattoos(mSelectedValues);
                        ((MyTypeFragment)fr).setTattoos(mSelectedValues);
                    }
                    else    if(mClickFrom.equals("PIERCINGS_PRESSED"))
                    {
                        mSelectedValues.clear();
                        mSelectedValues.add(canvasView.getSelectedValue());
                        ((MyProfileAcitivity)getActivity()).setTypePiercings(mSelectedValues);
                        ((MyTypeFragment)fr).setPiercings(mSelectedValues);
                    }
                }
                // Dismissed whether or not anything was written.
                getDialog().dismiss();
            }
            else if(mActivity instanceof HomeScreenActivity)
            {
                // The host receives the one-element list, the attribute name and "user_type".
                if(mClickFrom.equals("TATTOOS_PRESSED"))
                {
                    mSelectedValues.clear();
                    mSelectedValues.add(canvasView.getSelectedValue());
                    ((HomeScreenActivity)getActivity()).updateAttributes(mSelectedValues,"tattoos","user_type");
                }
                else    if(mClickFrom.equals("PIERCINGS_PRESSED"))
                {
                    mSelectedValues.clear();
                    mSelectedValues.add(canvasView.getSelectedValue());
                    ((HomeScreenActivity)getActivity()).updateAttributes(mSelectedValues,"piercings","user_type");
                }

                getDialog().dismiss();
            }
        }
        else   if(tag.equals("PRIORITY_PRESSED"))
        {
            // The priority button toggles the current attribute on and off.
            if(mClickFrom.equals("TATTOOS_PRESSED"))
            {
                if(mActivity instanceof MyProfileAcitivity)
                {
                    // Looked up without a visibility check; each later use is guarded against
                    // null.
                    Fragment fr = getActivity().getSupportFragmentManager().findFragmentByTag("MY_TYPE");

                    // Worked case: a stored "tattoos" becomes "" and the label turns unclicked;
                    // any other value, such as "piercings", becomes "tattoos". Because the
                    // priority is a single string, only one attribute holds it at a time.
                    if(((MyProfileAcitivity) getActivity()).myTypeModel.getType_priority().equals("tattoos"))
                    {
                        if (fr != null) ((MyTypeFragment)fr).setPriority("");
                        ((MyProfileAcitivity) getActivity()).myTypeModel.setType_priority("");
                        ((MyProfileAcitivity)getActivity()).setTypePriority("");
                    }
                    else
                    {
                        if (fr != null) ((MyTypeFragment)fr).setPriority("tattoos");
                        ((MyProfileAcitivity) getActivity()).myTypeModel.setType_priority("tattoos");
                        ((MyProfileAcitivity)getActivity()).setTypePriority("tattoos");
                    }
                    // Redraws the label from myTypeModel, which was just changed above.
                    setUpPriority();

                }
                else if(mActivity instanceof HomeScreenActivity)
                {
                    // The activity changes the stored priority through removePriority or
                    // updatePriority. This branch does not call setUpPriority; that method is
                    // public and can be called to refresh the label afterwards.
                    if(AppController.getUserInstance().getUser_types().getPriority().equals("tattoos"))
                    {
                        ((HomeScreenActivity)getActivity()).removePriority("tattoos");
                    }
                    else {
                        ((HomeScreenActivity) getActivity()).updatePriority("tattoos");
                    }


                }
            }
            else if(mClickFrom.equals("PIERCINGS_PRESSED"))
            {
                if(mActivity instanceof MyProfileAcitivity) {

                    Fragment fr = getActivity().getSupportFragmentManager().findFragmentByTag("MY_TYPE");
                    // The same toggle keyed on "piercings": a stored "piercings" becomes "", and
                    // anything else becomes "piercings".
                    if(((MyProfileAcitivity) getActivity()).myTypeModel.getType_priority().equals("piercings") )
                    {
                        if (fr != null) ((MyTypeFragment)fr).setPriority("");
                        ((MyProfileAcitivity)getActivity()).setTypePriority("");
                    }
                    else
                    {
                        if (fr != null) ((MyTypeFragment)fr).setPriority("piercings");
                        ((MyProfileAcitivity)getActivity()).setTypePriority("piercings");
                    }
                    // Redraws the label from myTypeModel.
                    setUpPriority();

                }else if(mActivity instanceof  HomeScreenActivity) {


                    // The same remove-or-update choice as for tattoos, keyed on "piercings".
                    if(AppController.getUserInstance().getUser_types().getPriority().equals("piercings"))
                    {
                        ((HomeScreenActivity)getActivity()).removePriority("piercings");
                    }
                    else {
                        ((HomeScreenActivity) getActivity()).updatePriority("piercings");
                    }


                }
            }

        }
        else   if(tag.equals("INFO"))
        {
            // Shown on the activity's manager under the tag "INFO_PRIORITY"; the message's fixed
            // second line points the user to the priority button.
            ShowMessageFragment.newInstance(getResources().getString(R.string.info_message_2)).show(getActivity().getSupportFragmentManager(),"INFO_PRIORITY");
        }
    }



    /**
     * Refreshes the priority label with the same rule used when the views are built. Any other
     * mClickFrom value leaves the label unchanged.
     */
    public void setUpPriority() {

        // A switch on a String compares with equals and throws on a null value, so mClickFrom must
        // be set.
        switch (mClickFrom) {

            case "TATTOOS_PRESSED":

                if(mActivity instanceof MyProfileAcitivity) {
                    if (((MyProfileAcitivity) getActivity()).myTypeModel.getType_priority().equals("tattoos"))
                        txt_priority.setText(getResources().getString(R.string.prioriry_clicked));
                    else
                        txt_priority.setText(getResources().getString(R.string.prioriry_unclicked));
                } else if (mActivity instanceof HomeScreenActivity) {
                    if (AppController.getUserInstance().getUser_types().getPriority().equals("tattoos"))
                        txt_priority.setText(getResources().getString(R.string.prioriry_clicked));
                    else
                        txt_priority.setText(getResources().getString(R.string.prioriry_unclicked));
                }
                break;

            case "PIERCINGS_PRESSED":

                if(mActivity instanceof MyProfileAcitivity) {
                    if (((MyProfileAcitivity) getActivity()).myTypeModel.getType_priority().equals("piercings"))
                        txt_priority.setText(getResources().getString(R.string.prioriry_clicked));
                    else
                        txt_priority.setText(getResources().getString(R.string.prioriry_unclicked));
                } else if (mActivity instanceof HomeScreenActivity) {
                    if (AppController.getUserInstance().getUser_types().getPriority().equals("piercings"))
                        txt_priority.setText(getResources().getString(R.string.prioriry_clicked));
                    else
                        txt_priority.setText(getResources().getString(R.string.prioriry_unclicked));
                }
                break;
        }
    }

}
