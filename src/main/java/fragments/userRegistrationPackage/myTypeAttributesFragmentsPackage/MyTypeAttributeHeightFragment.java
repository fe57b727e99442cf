/*
 * Shows a full-screen dialog with a circular range slider for either height or age, chosen by the
 * clickFrom argument "TYPE_HEIGHT_PRESSED" or "TYPE_AGE_PRESSED". It also lets the user toggle
 * that attribute as their priority. newInstance packs the minimum, the maximum and the type.
 * onCreate reads them back, loadAllViewsFromXML builds the matching slider and labels, and onClick
 * saves the range or flips the priority. Height uses the key "height" and age uses "birthday",
 * both for priority and for the home-screen update. Under MyProfileAcitivity values go to the
 * activity and the visible MY_TYPE fragment; under HomeScreenActivity they go to updateAttributes.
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

import ixroVia.MyTypeRangeAgeCircularSlider;
import ixroVia.MyTypeRangeHeightCircularSlider;

import fragments.userRegistrationPackage.MyTypeFragment;

public class MyTypeAttributeHeightFragment extends DialogFragment implements View.OnClickListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private RelativeLayout fragmentTattooPiercingsLLpriority;
    private TextView txt_priority;

    /**
     * Initial lower bound handed to the slider; it stays 0 when no arguments were set, and getInt
     * also returns 0 for a missing key.
     */
    private int mMinValue;
    /**
     * Initial upper bound handed to the slider, with the same default of 0 as the lower bound.
     */
    private int mMaxValue;
    /**
     * Must be "TYPE_HEIGHT_PRESSED" or "TYPE_AGE_PRESSED" for a slider to be built; any other
     * string builds neither slider, and save and priority then do nothing.
     */
    private String mClickFrom;
    /**
     * Only the slider matching mClickFrom is created and the other field stays null, so every
     * use sits behind the same mClickFrom check.
     */
    private MyTypeRangeAgeCircularSlider ageCanvasView;
    private MyTypeRangeHeightCircularSlider heightCanvasView;
    /**
     * Kept so save can look up the MY_TYPE fragment by tag.
     */
    private FragmentManager fragmentManager;
    private Activity mActivity;


    /**
     * The range and type go into the argument Bundle so they survive recreation through the empty
     * constructor.
     */
    public static MyTypeAttributeHeightFragment newInstance(int minValue, int maxValue, String clickFrom) {
        MyTypeAttributeHeightFragment fragment = new MyTypeAttributeHeightFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, minValue);
        args.putInt(ARG_PARAM2, maxValue);
        args.putString(ARG_PARAM3, clickFrom);
        fragment.setArguments(args);
        return fragment;
    }

    public MyTypeAttributeHeightFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so it applies before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);
        mActivity = getActivity();
        if (getArguments() != null) {
            mMinValue = getArguments().getInt(ARG_PARAM1);
            mMaxValue = getArguments().getInt(ARG_PARAM2);
            mClickFrom = getArguments().getString(ARG_PARAM3);
        }
        // The lookup in onClick uses this manager, so MY_TYPE must live in the activity's support
        // fragment manager.
        fragmentManager = getActivity().getSupportFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_my_profile_tattoos_piercings, container, false);
        loadAllViewsFromXML(v);
        return v;
    }

    private void loadAllViewsFromXML(View v) {
        // The custom font is loaded from assets each time the view is built and applied to the
        // priority, title and save texts.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "hero_font.otf");
        ImageView backTV = v.findViewById(R.id.fragmentTattooPiercingsBackButtonTV);
        TextView titleTV = v.findViewById(R.id.fragmentTattooPiercingsTitleTV);
        TextView saveTV = v.findViewById(R.id.fragmentTattooPiercingsSaveTV);
        TextView subtitleTV = v.findViewById(R.id.fragmentTattooPiercingsSubtitleTV);

        fragmentTattooPiercingsLLpriority = v.findViewById(R.id.fragmentTattooPiercingsLLpriority);
        // The shared layout's priority row is shown for this dialog, since the priority toggle
        // depends on it.
        fragmentTattooPiercingsLLpriority.setVisibility(View.VISIBLE);
        txt_priority = v.findViewById(R.id.fragmentTattooPiercingsTXTpriority);
        txt_priority.setTypeface(tf);
        titleTV.setTypeface(tf);
        saveTV.setTypeface(tf);

        ImageView img_info = v.findViewById(R.id.fragmentTattooPiercingsIMGinfo);
        img_info.setOnClickListener(this);
        // onClick dispatches on this tag string, so it must stay "INFO".
        img_info.setTag("INFO");

        // Container that receives whichever slider the branch below creates.
        RelativeLayout contentRL = v.findViewById(R.id.fragmentTattooPiercingsContentRL);

        // Height branch: priority labels compare against "height", and only heightCanvasView is
        // created.
        if (mClickFrom.equals("TYPE_HEIGHT_PRESSED")) {
            titleTV.setText("Height");
            subtitleTV.setText("Spin the outer circle to choose\nyour desired height range.");

            if (mActivity instanceof MyProfileAcitivity) {
                if (((MyProfileAcitivity) getActivity()).myTypeModel.getType_priority().equals("height")) {
                    txt_priority.setText(getResources().getString(R.string.prioriry_clicked));
                } else {
                    txt_priority.setText(getResources().getString(R.string.prioriry_unclicked));
                }
            } else if (mActivity instanceof HomeScreenActivity) {
                if (AppController.getUserInstance().getUser_types().getPriority().equals("height")) {
                    txt_priority.setText(getResources().getString(R.string.prioriry_clicked));
                } else {
                    txt_priority.setText(getResources().getString(R.string.prioriry_unclicked));
                }
            }

            // The slider starts at the passed range, e.g. newInstance(160, 185,
            // "TYPE_HEIGHT_PRESSED") opens it on 160 to 185.
            heightCanvasView = new MyTypeRangeHeightCircularSlider(getActivity(), mMinValue, mMaxValue);
            heightCanvasView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            contentRL.addView(heightCanvasView);
        } else if (mClickFrom.equals("TYPE_AGE_PRESSED")) {
            titleTV.setText("Age");
            subtitleTV.setText("Spin the outer circle to choose\nyour desired age range.");
            if (mActivity instanceof MyProfileAcitivity) {
                if (((MyProfileAcitivity) getActivity()).myTypeModel.getType_priority().equals("birthday")) {
                    txt_priority.setText(getResources().getString(R.string.prioriry_clicked));
                } else {
                    txt_priority.setText(getResources().getString(R.string.prioriry_unclicked));
                }
            } else if (mActivity instanceof HomeScreenActivity) {
                if (AppController.getUserInstance().getUser_types().getPriority().equals("birthday")) {
                    txt_priority.setText(getResources().getString(R.string.prioriry_clicked));
                } else {
                    txt_priority.setText(getResources().getString(R.string.prioriry_unclicked));
                }
            }
            // Same layout as the height slider, filling the whole content area.
            ageCanvasView = new MyTypeRangeAgeCircularSlider(getActivity(), mMinValue, mMaxValue);
            ageCanvasView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            contentRL.addView(ageCanvasView);
        }

        backTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getDialog().dismiss();
            }
        });

        // Tags are assigned with the listeners, because onClick reads the tag to decide what a
        // press means.
        backTV.setOnClickListener(this);
        backTV.setTag("BACK_PRESSED");
        saveTV.setOnClickListener(this);
        saveTV.setTag("SAVE_PRESSED");
        txt_priority.setOnClickListener(this);
        txt_priority.setTag("PRIORITY_PRESSED");

    }

    @Override
    public void onClick(View v) {

        // Every view registered with this listener gets a String tag in loadAllViewsFromXML, so
        // the cast and the equals below rely on that.
        String tag = (String) v.getTag();
        if (tag.equals("BACK_PRESSED")) {

            getDialog().dismiss();

        } else if (tag.equals("SAVE_PRESSED")) {
            // Reads heightCanvasView, which exists only in this mode, so the mClickFrom check has
            // to come before any slider access.
            if (mClickFrom.equals("TYPE_HEIGHT_PRESSED")) {
                if (mActivity instanceof MyProfileAcitivity) {
                    // The range is written only when MY_TYPE exists and is visible; otherwise the
                    // dialog just closes.
                    Fragment fr = fragmentManager.findFragmentByTag("MY_TYPE");
                    if (fr != null) {
                        if (fr.isVisible()) {
                            ((MyProfileAcitivity) getActivity()).setTypeHeight(heightCanvasView.getMinHeight(), heightCanvasView.getMaxHeight());
                            ((MyTypeFragment) fr).setHeight(heightCanvasView.getMinHeight(), heightCanvasView.getMaxHeight());
                        }
                    }
                    // Dismisses whether or not MY_TYPE was found.
                    getDialog().dismiss();
                } else if (mActivity instanceof HomeScreenActivity) {
                    ((HomeScreenActivity) getActivity()).updateAttributes(heightCanvasView.getMinHeight(), heightCanvasView.getMaxHeight(), "height");
                    // The home screen receives the slider's current min and max with the key
                    // "height"; this path does not look for MY_TYPE.
                    getDialog().dismiss();
                }
            } else if (mClickFrom.equals("TYPE_AGE_PRESSED")) {
                if (mActivity instanceof MyProfileAcitivity) {
                    Fragment fr = fragmentManager.findFragmentByTag("MY_TYPE");
                    if (fr != null) {
                        if (fr.isVisible()) {

                            ((MyProfileAcitivity) getActivity()).setTypeBirthday(ageCanvasView.getMinAge(), ageCanvasView.getMaxAge());
                            ((MyTypeFragment) fr).setBirthday(ageCanvasView.getMinAge(), ageCanvasView.getMaxAge());
                        }
                    }
                    // Dismisses under this host even when nothing was saved.
                    getDialog().dismiss();
                } else if (mActivity instanceof HomeScreenActivity) {
                    ((HomeScreenActivity) getActivity()).updateAttributes(ageCanvasView.getMinAge(), ageCanvasView.getMaxAge(), "birthday");
                    // The home screen receives the age range with the key "birthday".
                    getDialog().dismiss();
                }
            }
        } else if (tag.equals("PRIORITY_PRESSED")) {

            // The priority is a single string shared by all attributes, so toggling height
            // replaces any other attribute's priority.
            if (mClickFrom.equals("TYPE_HEIGHT_PRESSED")) {

                if (mActivity instanceof MyProfileAcitivity) {
                    // The MY_TYPE fragment, when present, must be a MyTypeFragment. It is absent
                    // when the wizard was recreated under this dialog; the model still changes.
                    Fragment fr = getActivity().getSupportFragmentManager().findFragmentByTag("MY_TYPE");

                    // Example: with priority "birthday", pressing here sets "height"; pressing
                    // again while it is "height" sets "", leaving no priority.
                    if (((MyProfileAcitivity) getActivity()).myTypeModel.getType_priority().equals("height")) {

                        if (fr != null) ((MyTypeFragment) fr).setPriority("");
                        ((MyProfileAcitivity) getActivity()).myTypeModel.setType_priority("");
                        ((MyProfileAcitivity) getActivity()).setTypePriority("");

                    } else {
                        // MY_TYPE, the model and the activity are all set to the same value, so
                        // they stay in step.
                        if (fr != null) ((MyTypeFragment) fr).setPriority("height");
                        ((MyProfileAcitivity) getActivity()).myTypeModel.setType_priority("height");
                        ((MyProfileAcitivity) getActivity()).setTypePriority("height");
                    }
                    // Refreshes the label from the model that was just changed.
                    setUpPriority();
                } else if (mActivity instanceof HomeScreenActivity) {
                    // Home-screen toggle: if "height" is the priority it is removed, otherwise it
                    // becomes the priority.
                    if (AppController.getUserInstance().getUser_types().getPriority().equals("height")) {
                        ((HomeScreenActivity) getActivity()).removePriority("height");
                    } else {
                        ((HomeScreenActivity) getActivity()).updatePriority("height");
                    }
                }

            } else if (mClickFrom.equals("TYPE_AGE_PRESSED")) {

                // Same toggle as height, but with the key "birthday" for the age attribute.
                if (mActivity instanceof MyProfileAcitivity) {
                    Fragment fr = getActivity().getSupportFragmentManager().findFragmentByTag("MY_TYPE");

                    // Example: with priority "height", pressing here sets "birthday" and replaces
                    // it; pressing again clears it to "".
                    if (((MyProfileAcitivity) getActivity()).myTypeModel.getType_priority().equals("birthday")) {

                        if (fr != null) ((MyTypeFragment) fr).setPriority("");
                        ((MyProfileAcitivity) getActivity()).myTypeModel.setType_priority("");
                        ((MyProfileAcitivity) getActivity()).setTypePriority("");

                    } else {
                        if (fr != null) ((MyTypeFragment) fr).setPriority("birthday");
                        ((MyProfileAcitivity) getActivity()).myTypeModel.setType_priority("birthday");
                        ((MyProfileAcitivity) getActivity()).setTypePriority("birthday");
                    }
                    // Relabels from the updated model.
                    setUpPriority();
                } else if (mActivity instanceof HomeScreenActivity) {
                    // Home-screen toggle for "birthday" through removePriority or updatePriority.
                    if (AppController.getUserInstance().getUser_types().getPriority().equals("birthday")) {
                        ((HomeScreenActivity) getActivity()).removePriority("birthday");
                    } else {
                        ((HomeScreenActivity) getActivity()).updatePriority("birthday");
                    }
                }
            }
        } else if (tag.equals("INFO")) {
            // Opens a separate message dialog tagged "INFO_PRIORITY" on the activity's fragment
            // manager.
            ShowMessageFragment.newInstance(getResources().getString(R.string.info_message_2)).show(getActivity().getSupportFragmentManager(), "INFO_PRIORITY");
        }


    }

    /**
     * Re-reads the current priority for the attribute in mClickFrom and sets the label to the
     * clicked or unclicked text. It does nothing for an unknown type or another host.
     */
    public void setUpPriority() {
        // Height compares against "height", reading from the activity's model or from the user
        // held by AppController, depending on the host.
        if (mClickFrom.equals("TYPE_HEIGHT_PRESSED")) {
            if (mActivity instanceof MyProfileAcitivity) {
                if (((MyProfileAcitivity) getActivity()).myTypeModel.getType_priority().equals("height")) {
                    txt_priority.setText(getResources().getString(R.string.prioriry_clicked));
                } else {
                    txt_priority.setText(getResources().getString(R.string.prioriry_unclicked));
                }
            } else if (mActivity instanceof HomeScreenActivity) {
                if (AppController.getUserInstance().getUser_types().getPriority().equals("height")) {
                    txt_priority.setText(getResources().getString(R.string.prioriry_clicked));
                } else {
                    txt_priority.setText(getResources().getString(R.string.prioriry_unclicked));
                }
            }
        } else if (mClickFrom.equals("TYPE_AGE_PRESSED")) {
            // Age compares against "birthday", the key the toggle in onClick writes.
            if (mActivity instanceof MyProfileAcitivity) {
                if (((MyProfileAcitivity) getActivity()).myTypeModel.getType_priority().equals("birthday")) {
                    txt_priority.setText(getResources().getString(R.string.prioriry_clicked));
                } else {
                    txt_priority.setText(getResources().getString(R.string.prioriry_unclicked));
                }
            } else if (mActivity instanceof HomeScreenActivity) {
                if (AppController.getUserInstance().getUser_types().getPriority().equals("birthday")) {
                    txt_priority.setText(getResources().getString(R.string.prioriry_clicked));
                } else {
                    txt_priority.setText(getResources().getString(R.string.prioriry_unclicked));
                }
            }
        }
    }
}
