/*
 * Shows a full-screen dialog where the user picks a beard preference for their type and can mark
 * beard as their priority attribute. onCreate reads the arguments from newInstance.
 * loadAllViewsFromXML builds the chooser from the first stored list entry and labels the priority
 * text, and onClick routes each tagged view. Under MyProfileAcitivity a saved choice goes to the
 * activity and the visible MY_TYPE fragment. Under HomeScreenActivity it is converted by
 * getBeardsValid and passed to updateAttributes. The priority is read from the activity's model or
 * from the user held by AppController, and setUpPriority re-reads it after each toggle.
 */
package fragments.userRegistrationPackage.myTypeAttributesFragmentsPackage;

import android.app.Activity;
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

import com.ellelio.programize.ellelio.AppController;
import com.ellelio.programize.ellelio.HomeScreenActivity;
import com.ellelio.programize.ellelio.MyProfileAcitivity;
import com.ellelio.programize.ellelio.R;

import ixroVia.BeardMyTypeView;

import fragments.userRegistrationPackage.MyTypeFragment;

import java.util.ArrayList;

public class MyTypeAttributeBeardFragment extends DialogFragment implements View.OnClickListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private RelativeLayout fragmentTattooPiercingsLLpriority;
    private TextView txt_priority;

    /**
     * List taken from the arguments; on save it is cleared and refilled, so it holds exactly the
     * one chosen value, and in the profile path this same list object is handed to the activity
     * and to MY_TYPE.
     */
    private ArrayList<String> mBeards;
    /**
     * Under MyProfileAcitivity, both save and the priority toggle act only when this equals
     * "BEARD_PRESSED"; under HomeScreenActivity, save ignores it.
     */
    private String mClickFrom;
    private FragmentManager fragmentManager;
    /**
     * Captured in onCreate; every host-specific branch tests it with instanceof, and a host that
     * is neither activity falls through both branches.
     */
    private Activity mActivity;
    private BeardMyTypeView canvasView;

    /**
     * Values go into the argument Bundle rather than fields, so they survive when the system
     * recreates the fragment with the empty constructor.
     */
    public static MyTypeAttributeBeardFragment newInstance(ArrayList<String> isThereBeard, String priorityType) {
        MyTypeAttributeBeardFragment fragment = new MyTypeAttributeBeardFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_PARAM1, isThereBeard);
        args.putString(ARG_PARAM2, priorityType);
        fragment.setArguments(args);
        return fragment;
    }

    public MyTypeAttributeBeardFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        if (getArguments() != null) {
            mBeards = getArguments().getStringArrayList(ARG_PARAM1);
            mClickFrom = getArguments().getString(ARG_PARAM2);
        }
        // Kept so the save path can look up the MY_TYPE fragment by tag.
        fragmentManager = getActivity().getSupportFragmentManager();
        // Called in onCreate so the no-title Holo Light style is in place before the dialog is
        // created.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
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

        fragmentTattooPiercingsLLpriority = v.findViewById(R.id.fragmentTattooPiercingsLLpriority);
        // The shared layout's priority row is shown for this attribute, since the priority toggle
        // below depends on it.
        fragmentTattooPiercingsLLpriority.setVisibility(View.VISIBLE);
        txt_priority = v.findViewById(R.id.fragmentTattooPiercingsTXTpriority);
        txt_priority.setTypeface(tf);
        titleTV.setTypeface(tf);
        saveTV.setTypeface(tf);

        txt_priority.setTextColor(Color.WHITE);

        ImageView img_info = v.findViewById(R.id.fragmentTattooPiercingsIMGinfo);
        img_info.setOnClickListener(this);
        // onClick dispatches on these tag strings, so each tag set here must match a branch there
        // exactly.
        img_info.setTag("INFO");

        titleTV.setText("Beard");
        subtitleTV.setText("Click to choose\nyour beard preference.");

        // Initial label: "clicked" only when the stored priority for the current host is exactly
        // "beard".
        if (mActivity instanceof MyProfileAcitivity) {
            if (((MyProfileAcitivity) getActivity()).myTypeModel.getType_priority().equals("beard")) {
                txt_priority.setText(getResources().getString(R.string.prioriry_clicked));
            } else {
                txt_priority.setText(getResources().getString(R.string.prioriry_unclicked));
            }
        } else if (mActivity instanceof HomeScreenActivity) {
            if (AppController.getUserInstance().getUser_types().getPriority().equals("beard")) {
                txt_priority.setText(getResources().getString(R.string.prioriry_clicked));
            } else {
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
        // Maps the stored value to the view's choice, ignoring case. "1", "true" or "yes" gives
        // "YES" and "0", "false" or "no" gives "NO". Any other value, an empty list or a null
        // list gives "No pref".
        if (mBeards != null && mBeards.size() > 0) {
            // Example: a stored "True" matches ignoring case and opens the view on "YES", while
            // "maybe" opens it on "No pref".
            if (mBeards.get(0).equalsIgnoreCase("1") || mBeards.get(0).equalsIgnoreCase("true") || mBeards.get(0).equalsIgnoreCase("yes")) {
                canvasView = new BeardMyTypeView(getActivity(), "YES");
            } else if (mBeards.get(0).equalsIgnoreCase("0") || mBeards.get(0).equalsIgnoreCase("false") || mBeards.get(0).equalsIgnoreCase("no")) {
                canvasView = new BeardMyTypeView(getActivity(), "NO");
            } else {
                canvasView = new BeardMyTypeView(getActivity(), "No pref");
            }
        } else {
            canvasView = new BeardMyTypeView(getActivity(), "No pref");
        }

        // The chooser fills the whole content area of the dialog.
        canvasView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        contentRL.addView(canvasView);

        // Tags are assigned together with the listeners, because onClick reads the tag to decide
        // what a press means.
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
            //set beard
            if (mActivity instanceof MyProfileAcitivity) {
                // The value is written only when MY_TYPE exists and is visible; otherwise the
                // dialog just closes without saving.
                Fragment fr = fragmentManager.findFragmentByTag("MY_TYPE");
                if (fr != null) {
                    if (fr.isVisible()) {
                        if (mClickFrom.equals("BEARD_PRESSED")) {
                            mBeards.clear();
                            // The profile path stores the view's selected value as returned,
                            // without the getBeardsValid conversion used for the home screen.
                            mBeards.add(canvasView.getSelectedValue());
                            ((MyProfileAcitivity) getActivity()).setTypeBeard(mBeards);
                            ((MyTypeFragment) fr).setBeard(mBeards);
                        }
                    }
                }
                // Runs whether or not MY_TYPE was found, so the dialog always closes on save under
                // this host.
                getDialog().dismiss();
            } else if (mActivity instanceof HomeScreenActivity) {
                mBeards.clear();
                // Example: a selected "Yes" becomes "true" here and is also sent to
                // updateAttributes with the key "beard".
                mBeards.add(getBeardsValid(canvasView.getSelectedValue()));
                ((HomeScreenActivity) getActivity()).updateAttributes(getBeardsValid(canvasView.getSelectedValue()), "beard");
                getDialog().dismiss();
            }
        } else if (tag.equals("PRIORITY_PRESSED")) {
            // Logs the host class name so priority presses can be traced per activity.
            Log.d("Priority_debug", " priority pressed! + " + getActivity().getClass().getName());
            if (!mClickFrom.equals("BEARD_PRESSED")) {

            } else {
                if (mActivity instanceof MyProfileAcitivity) {

                    Fragment fr = getActivity().getSupportFragmentManager().findFragmentByTag("MY_TYPE");

                    // Priority is a single string, so choosing "beard" replaces any other
                    // attribute's priority. Pressing again clears it to an empty string. As on
                    // Save, MY_TYPE may be absent (the wizard was recreated under this dialog).
                    if (((MyProfileAcitivity) getActivity()).myTypeModel.getType_priority().equals("beard")) {
                        if (fr != null) ((MyTypeFragment) fr).setPriority("");
                        ((MyProfileAcitivity) getActivity()).myTypeModel.setType_priority("");
                        ((MyProfileAcitivity) getActivity()).setTypePriority("");
                    } else {
                        if (fr != null) ((MyTypeFragment) fr).setPriority("beard");
                        ((MyProfileAcitivity) getActivity()).myTypeModel.setType_priority("beard");
                        ((MyProfileAcitivity) getActivity()).setTypePriority("beard");
                    }
                    // Refreshes the label from the model that was just changed.
                    setUpPriority();
                } else if (mActivity instanceof HomeScreenActivity) {
                    // Toggle on the home screen: if "beard" is already the priority it is removed,
                    // otherwise "beard" becomes the priority; setUpPriority then relabels from the
                    // updated user.
                    if (AppController.getUserInstance().getUser_types().getPriority().equals("beard")) {
                        ((HomeScreenActivity) getActivity()).removePriority("beard");
                    } else {
                        ((HomeScreenActivity) getActivity()).updatePriority("beard");
                    }
                    setUpPriority();
                }


            }

        } else if (tag.equals("INFO")) {
            // Opens a separate message dialog tagged "INFO_PRIORITY" on the activity's fragment
            // manager.
            ShowMessageFragment.newInstance(getResources().getString(R.string.info_message_2)).show(getActivity().getSupportFragmentManager(), "INFO_PRIORITY");
        }
    }

    /**
     * Recomputes the priority label from whichever store the host uses, so it can be called after
     * any change to that store.
     */
    public void setUpPriority() {
        if (mActivity instanceof MyProfileAcitivity) {

            if (((MyProfileAcitivity) getActivity()).myTypeModel.getType_priority().equals("beard")) {
                txt_priority.setText(getResources().getString(R.string.prioriry_clicked));
            } else {
                txt_priority.setText(getResources().getString(R.string.prioriry_unclicked));
            }
        } else if (mActivity instanceof HomeScreenActivity) {
            if (AppController.getUserInstance().getUser_types().getPriority().equals("beard")) {
                txt_priority.setText(getResources().getString(R.string.prioriry_clicked));
            } else {
                txt_priority.setText(getResources().getString(R.string.prioriry_unclicked));
            }
        }
    }
    /**
     * Maps the chooser's wording to stored strings, ignoring case: "Yes" gives "true", "NO" gives
     * "false", any other text such as "No pref" gives "No Preference", and null stays null.
     */
    public String getBeardsValid(String beardsStr) {
        return beardsStr != null ? beardsStr.equalsIgnoreCase("Yes") ? "true" : beardsStr.equalsIgnoreCase("No") ? "false" : "No Preference" : null;
    }

}
