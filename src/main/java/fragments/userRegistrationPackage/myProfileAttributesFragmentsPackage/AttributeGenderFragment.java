/*
 * Shows a full-screen gender picker dialog in one of two modes. In single-selection mode one
 * gender is chosen; in multi-selection mode genders are toggled in a list. newInstance packs the
 * starting value, list and mode into arguments. onCreate reads them back, and onCreateView binds
 * the views and draws the starting selection and priority label. onClick maps each view's tag back
 * to a ClickCommands constant and acts on it. Results go to whichever host activity the dialog is
 * attached to (MyProfileAcitivity, ProfileActivity or HomeScreenActivity), and to a visible host
 * fragment when one is found by tag.
 */
package fragments.userRegistrationPackage.myProfileAttributesFragmentsPackage;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelio.programize.ellelio.AppController;
import com.ellelio.programize.ellelio.HomeScreenActivity;
import com.ellelio.programize.ellelio.MyProfileAcitivity;
import com.ellelio.programize.ellelio.ProfileActivity;
import com.ellelio.programize.ellelio.R;

import fragments.userRegistrationPackage.MyProfileFragment;
import fragments.userRegistrationPackage.MyTypeFragment;
import fragments.userRegistrationPackage.myTypeAttributesFragmentsPackage.ShowMessageFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AttributeGenderFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Bundle keys for the three arguments. PARAMS_GENDER also serves as the attribute name passed
     * to the host activities' update calls.
     */
    private static final String PARAMS_GENDER = "gender";
    private static final String PARAMS_GENDERARRAY = "genderArray";
    private static final String PARAMS_SINGLESELECTION = "singleSelection";
    /**
     * Tags used to look up host fragments in the activity's support FragmentManager, so a visible
     * form can show the new value without being recreated.
     */
    private static final String PARENT_FRAGMENT_TAG_REGISTER_PROFILE = "MY_PROFILE";
    private static final String PARENT_FRAGMENT_TAG_REGISTER_TYPE = "MY_TYPE";
    private static final String PARENT_FRAGMENT_TAG_HOMESCREEN_PROFILE = "HOME_PROFILE";
    /**
     * The four gender icons act as both click targets and selection indicators. A selected gender
     * shows its _selected drawable.
     */
    private ImageView maleIV, femaleIV, transmaleIV, transfemaleIV;
    /**
     * Starting value for single-selection mode, read from the arguments. It may be null, in which
     * case every icon is drawn unselected.
     */
    private String gender;
    /**
     * Working list for multi-selection mode. onCreate fills a new list from the argument, so
     * toggles change this list and not the ArrayList object kept in the arguments.
     */
    private ArrayList<String> genderArray;
    /**
     * Chooses which branch of onClick handles the gender icons and which fixUIRegardingChoice
     * overload draws the starting state.
     */
    private boolean singleSelection;
    /**
     * Two gender panels. The MORE_TAG click swaps them so that only one is visible at a time.
     */
    private LinearLayout standardGendersLL, moreGendersLL;
    private TextView txt_priority;
    private FragmentManager fragmentManager;
    /**
     * Host activity captured in onCreate. The instanceof checks on it decide which host method
     * receives the result.
     */
    private Activity mActivity;


    public AttributeGenderFragment() {
        // Required empty public constructor
    }

    /**
     * Values go through setArguments rather than fields, so they are still available when the
     * framework recreates the fragment with the empty constructor. genderArray may be null;
     * onCreate treats that as an empty list.
     */
    public static AttributeGenderFragment newInstance(String gender, ArrayList<String> genderArray, boolean singleSelection) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAMS_GENDER, gender);
        bundle.putStringArrayList(PARAMS_GENDERARRAY, genderArray);
        bundle.putBoolean(PARAMS_SINGLESELECTION, singleSelection);
        AttributeGenderFragment fragment = new AttributeGenderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DialogFragment applies the style when it builds its dialog, so setStyle has to run here
        // in onCreate, before onCreateView.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light); //removes title
        mActivity = getActivity();
        fragmentManager = getActivity().getSupportFragmentManager();
        // getArguments is assumed non-null, which holds when the fragment comes from newInstance.
        singleSelection = getArguments().getBoolean(PARAMS_SINGLESELECTION);
        genderArray = new ArrayList<>();
        // A missing list leaves genderArray empty rather than null, so the list overload of
        // fixUIRegardingChoice and the toggle loops can iterate it directly.
        if (getArguments().getStringArrayList(PARAMS_GENDERARRAY) != null) {
            for (String value : getArguments().getStringArrayList(PARAMS_GENDERARRAY)) {
                genderArray.add(value);
            }
        }
        gender = getArguments().getString(PARAMS_GENDER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_attribute_gender, container, false);
        // loadSubviewsFromXML must run first because it assigns txt_priority, which setUpPriority
        // writes to.
        loadSubviewsFromXML(v);
        setUpPriority();
        return v;
    }


    /**
     * Binds every view, applies the app typeface and tags each clickable view with a ClickCommands
     * constant, with this fragment as the single listener. It then draws the starting state for
     * the current mode.
     */
    private void loadSubviewsFromXML(View v) {
        Typeface tf = AppController.getInstance().getTypeface();
        standardGendersLL = v.findViewById(R.id.fragmentAttributeGenderStandarGendersLL);
        moreGendersLL = v.findViewById(R.id.fragmentAttributeGenderMoreGendersLL);
        TextView subTitleTV = v.findViewById(R.id.fragmentAttributeGenderSubtitleTV);
        ImageView backButtonTV = v.findViewById(R.id.fragmentAttributeGenderBackButtonTV);
        TextView saveButtonTV = v.findViewById(R.id.fragmentAttributeGenderSaveButtonTV);
        TextView titleTV = v.findViewById(R.id.fragmentAttributeGenderTitleTV);
        TextView maleTV = v.findViewById(R.id.fragmentAttributeGenderMaleTV);
        TextView femaleTV = v.findViewById(R.id.fragmentAttributeGenderFemaleTV);
        TextView transmaleTV = v.findViewById(R.id.fragmentAttributeGenderTransmaleTV);
        TextView transfemaleTV = v.findViewById(R.id.fragmentAttributeGenderTransfemaleTV);
        TextView moreButtonTV = v.findViewById(R.id.fragmentAttributeGenderMoreOptionsTV);

        RelativeLayout priorityRL = v.findViewById(R.id.fragmentChooseGenderLLpriority);
        ImageView img_info = v.findViewById(R.id.fragmentChooseGenderIMGinfo);
        txt_priority = v.findViewById(R.id.fragmentChooseGenderTXTpriority);

        maleIV = v.findViewById(R.id.fragmentAttributeGenderMaleIV);
        femaleIV = v.findViewById(R.id.fragmentAttributeGenderFemaleIV);
        transmaleIV = v.findViewById(R.id.fragmentAttributeGenderTransmaleIV);
        transfemaleIV = v.findViewById(R.id.fragmentAttributeGenderTransfemaleIV);

        saveButtonTV.setTypeface(tf);
        txt_priority.setTypeface(tf);
        subTitleTV.setTypeface(tf);
        titleTV.setTypeface(tf);
        maleTV.setTypeface(tf);
        femaleTV.setTypeface(tf);
        transmaleTV.setTypeface(tf);
        transfemaleTV.setTypeface(tf);
        moreButtonTV.setTypeface(tf);

        // onClick turns the tag back into an enum with valueOf(toString()), so every tag must be a
        // ClickCommands constant whose name matches exactly.
        moreButtonTV.setTag(ClickCommands.MORE_TAG);
        moreButtonTV.setOnClickListener(this);
        backButtonTV.setTag(ClickCommands.BACK_BUTTON_PRESSED);
        backButtonTV.setOnClickListener(this);
        saveButtonTV.setTag(ClickCommands.SAVE_BUTTON_PRESSED);
        saveButtonTV.setOnClickListener(this);
        maleIV.setTag(ClickCommands.MALE_SELECTED);
        maleIV.setOnClickListener(this);
        femaleIV.setTag(ClickCommands.FEMALE_SELECTED);
        femaleIV.setOnClickListener(this);
        transmaleIV.setTag(ClickCommands.TRANS_MALE_SELECTED);
        transmaleIV.setOnClickListener(this);
        transfemaleIV.setTag(ClickCommands.TRANS_FEMALE_SELECTED);
        transfemaleIV.setOnClickListener(this);
        img_info.setTag(ClickCommands.INFO);
        img_info.setOnClickListener(this);
        txt_priority.setTag(ClickCommands.PRIORITY);
        txt_priority.setOnClickListener(this);


        // Single mode hides the priority row with INVISIBLE, which keeps its space in the layout.
        // Multi mode shows both the priority row and the save button. Single mode leaves the save
        // button at whatever visibility the layout gives it.
        if (singleSelection) {
            priorityRL.setVisibility(View.INVISIBLE);
            fixUIRegardingChoice(gender);
            subTitleTV.setText(getResources().getString(R.string.choose_gender));
        } else {
            priorityRL.setVisibility(View.VISIBLE);
            saveButtonTV.setVisibility(View.VISIBLE);
            subTitleTV.setText(getResources().getString(R.string.choose_type_gender));
            fixUIRegardingChoice(genderArray);
        }
    }

    /**
     * Sets the priority label to its "clicked" text when the host's stored priority equals
     * "gender", and to its "unclicked" text otherwise. It reads from the activity's myTypeModel
     * for MyProfileAcitivity and from the global user instance for HomeScreenActivity. For any
     * other host the label keeps its layout text.
     */
    public void setUpPriority() {
        if (mActivity instanceof MyProfileAcitivity) {
            if (((MyProfileAcitivity) getActivity()).myTypeModel.getType_priority().equals("gender")) {
                txt_priority.setText(getResources().getString(R.string.prioriry_clicked));
            } else {
                txt_priority.setText(getResources().getString(R.string.prioriry_unclicked));
            }
        } else if (mActivity instanceof HomeScreenActivity) {


            if (AppController.getUserInstance().getUser_types().getPriority().equals("gender")) {
                txt_priority.setText(getResources().getString(R.string.prioriry_clicked));
            } else {
                txt_priority.setText(getResources().getString(R.string.prioriry_unclicked));
            }

        }
    }


    @Override
    public void onClick(final View view) {

        // Every clickable view received a ClickCommands tag in loadSubviewsFromXML, so valueOf
        // finds a matching constant for each of them.
        String tag = view.getTag().toString();
        ClickCommands clickCommands = ClickCommands.valueOf(tag);
        // The first switch handles the commands that behave the same in both modes. Gender icon
        // commands fall through to default here and are handled by the mode-specific switch below.
        // The other commands reach that switch's default and do nothing there.
        switch (clickCommands) {
            case BACK_BUTTON_PRESSED:
                getDialog().dismiss();
                break;
            case SAVE_BUTTON_PRESSED:
                // Save sends the current genderArray to the activity and, when the MY_TYPE
                // fragment is visible, to that fragment as well, then closes the dialog. With a
                // host other than these two, Save does nothing and the dialog stays open.
                if (mActivity instanceof MyProfileAcitivity) {
                    ((MyProfileAcitivity) getActivity()).setTypeGender(genderArray);
                    Fragment fr = fragmentManager.findFragmentByTag(PARENT_FRAGMENT_TAG_REGISTER_TYPE);
                    if (fr != null && fr.isVisible()) {
                        ((MyTypeFragment) fr).setGender(genderArray);
                    }
                    getDialog().dismiss();
                } else if (mActivity instanceof HomeScreenActivity) {
                    ((HomeScreenActivity) getActivity()).updateAttributes(genderArray, PARAMS_GENDER, "user_type");
                    getDialog().dismiss();
                }
                break;

            case MORE_TAG:
                // Example: standard panel visible, then click gives standard GONE and more
                // VISIBLE, then a second click restores the standard panel. Checking only the
                // standard panel keeps the two panels opposite after each click.
                if (standardGendersLL.getVisibility() == View.VISIBLE) {
                    standardGendersLL.setVisibility(View.GONE);
                    moreGendersLL.setVisibility(View.VISIBLE);
                } else {
                    standardGendersLL.setVisibility(View.VISIBLE);
                    moreGendersLL.setVisibility(View.GONE);
                }
                break;
            case INFO:
                // Opens the priority explanation as a separate ShowMessageFragment dialog on top
                // of this one, under the tag INFO_PRIORITY.
                ShowMessageFragment.newInstance(getResources().getString(R.string.info_message_2)).show(getActivity().getSupportFragmentManager(), "INFO_PRIORITY");
                break;
            case PRIORITY:

                // Toggles whether gender is the type priority. If the stored value is "gender" it
                // becomes "", otherwise it becomes "gender". Example: "" becomes "gender" and the
                // label switches to the clicked text. The MY_TYPE fragment (if present), the model
                // and the activity are all updated before setUpPriority re-reads the model to
                // redraw the label.
                if (mActivity instanceof MyProfileAcitivity) {
                    Fragment fr = getActivity().getSupportFragmentManager().findFragmentByTag(PARENT_FRAGMENT_TAG_REGISTER_TYPE);
                    if (((MyProfileAcitivity) getActivity()).myTypeModel.getType_priority().equals("gender")) {
                        if (fr != null) ((MyTypeFragment) fr).setPriority("");
                        ((MyProfileAcitivity) getActivity()).myTypeModel.setType_priority("");
                        ((MyProfileAcitivity) getActivity()).setTypePriority("");

                    } else {
                        if (fr != null) ((MyTypeFragment) fr).setPriority("gender");
                        ((MyProfileAcitivity) getActivity()).myTypeModel.setType_priority("gender");
                        ((MyProfileAcitivity) getActivity()).setTypePriority("gender");
                    }
                    setUpPriority();
                } else if (mActivity instanceof HomeScreenActivity) {

                    // Home screen hosts are asked to remove or set the "gender" priority through
                    // their own methods, based on the priority currently stored on the global user
                    // instance. This branch does not call setUpPriority.
                    if (AppController.getUserInstance().getUser_types().getPriority().equals("gender")) {

                        ((HomeScreenActivity) getActivity()).removePriority("gender");

                    } else {
                        ((HomeScreenActivity) getActivity()).updatePriority("gender");
                    }
                }
                break;
            default:
        }

        // Second pass, for the four gender icons only. Single mode commits the choice and closes
        // the dialog; multi mode only edits genderArray and keeps the dialog open.
        if (singleSelection) {
            switch (clickCommands) {
                case MALE_SELECTED:
                    // Registration host: the icon is highlighted, the activity stores the gender,
                    // and the MY_PROFILE fragment is updated if visible before the dialog closes.
                    // With a host other than the two handled here, the click changes nothing and
                    // the dialog stays open.
                    if (mActivity instanceof MyProfileAcitivity) {
                        fixUIRegardingChoice(GenderValues.Male.toString());
                        ((MyProfileAcitivity) getActivity()).setGender(GenderValues.Male.toString());
                        Fragment fr = fragmentManager.findFragmentByTag(PARENT_FRAGMENT_TAG_REGISTER_PROFILE);
                        if (fr != null && fr.isVisible()) {
                            ((MyProfileFragment) fr).setGender(GenderValues.Male.toString());
                        }
                        getDialog().dismiss();
                    } else if (mActivity instanceof ProfileActivity) {
                        fixUIRegardingChoice(GenderValues.Male.toString());
                        // Profile host: a JSON body of the form {"about":"user","gender":"Male"}
                        // is sent together with the attribute name "gender" and the raw value, and
                        // the host performs the update.
                        JSONObject jbody = new JSONObject();
                        try {
                            jbody.put("about", "user");
                            jbody.put("gender", "Male");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ((ProfileActivity) getActivity()).makeAttributeUpdates(jbody, PARAMS_GENDER, "Male");
                        getDialog().dismiss();
                    }
                    break;
                // Same flow as the Male case, with the Female value.
                case FEMALE_SELECTED:
                    if (mActivity instanceof MyProfileAcitivity) {
                        fixUIRegardingChoice(GenderValues.Female.toString());
                        ((MyProfileAcitivity) getActivity()).setGender(GenderValues.Female.toString());
                        Fragment fr = fragmentManager.findFragmentByTag(PARENT_FRAGMENT_TAG_REGISTER_PROFILE);
                        if (fr != null && fr.isVisible()) {
                            ((MyProfileFragment) fr).setGender(GenderValues.Female.toString());
                        }
                        getDialog().dismiss();
                    } else if (mActivity instanceof ProfileActivity) {
                        fixUIRegardingChoice(GenderValues.Female.toString());
                        JSONObject jbody = new JSONObject();
                        try {
                            jbody.put("about", "user");
                            jbody.put("gender", "Female");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ((ProfileActivity) getActivity()).makeAttributeUpdates(jbody, PARAMS_GENDER, "Female");
                        getDialog().dismiss();
                    }
                    break;
                // Same flow as the Male case, with the Transmale value.
                case TRANS_MALE_SELECTED:
                    if (mActivity instanceof MyProfileAcitivity) {
                        fixUIRegardingChoice(GenderValues.Transmale.toString());
                        ((MyProfileAcitivity) getActivity()).setGender(GenderValues.Transmale.toString());
                        Fragment fr = fragmentManager.findFragmentByTag(PARENT_FRAGMENT_TAG_REGISTER_PROFILE);
                        if (fr != null && fr.isVisible()) {
                            ((MyProfileFragment) fr).setGender(GenderValues.Transmale.toString());
                        }
                        getDialog().dismiss();
                    } else if (mActivity instanceof ProfileActivity) {
                        fixUIRegardingChoice(GenderValues.Transmale.toString());
                        JSONObject jbody = new JSONObject();
                        try {
                            jbody.put("about", "user");
                            jbody.put("gender", "Transmale");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ((ProfileActivity) getActivity()).makeAttributeUpdates(jbody, PARAMS_GENDER, "Transmale");
                        getDialog().dismiss();
                    }
                    break;
                // Same flow as the Male case, with the Transfemale value.
                case TRANS_FEMALE_SELECTED:
                    if (mActivity instanceof MyProfileAcitivity) {
                        fixUIRegardingChoice(GenderValues.Transfemale.toString());
                        ((MyProfileAcitivity) getActivity()).setGender(GenderValues.Transfemale.toString());
                        Fragment fr = fragmentManager.findFragmentByTag(PARENT_FRAGMENT_TAG_REGISTER_PROFILE);
                        if (fr != null && fr.isVisible()) {
                            ((MyProfileFragment) fr).setGender(GenderValues.Transfemale.toString());
                        }
                        getDialog().dismiss();
                    } else if (mActivity instanceof ProfileActivity) {
                        fixUIRegardingChoice(GenderValues.Transfemale.toString());
                        JSONObject jbody = new JSONObject();
                        try {
                            jbody.put("about", "user");
                            jbody.put("gender", "Transfemale");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ((ProfileActivity) getActivity()).makeAttributeUpdates(jbody, PARAMS_GENDER, "Transfemale");
                        getDialog().dismiss();
                    }
                    break;
                default:
            }
        } else {
            // Multi-selection: toggle the clicked gender in the list
            switch (clickCommands) {
                // Toggle: an entry equal to "Male" is removed, and if none was found "Male" is
                // appended. Example: ["Female"] becomes ["Female","Male"] after one click, then
                // ["Female"] after a second click. Appending at the end sets the order that Save
                // later sends.
                case MALE_SELECTED:
                    // found is declared in this case but shares the whole switch block's scope,
                    // which is why the later cases reassign it without declaring it.
                    boolean found = false;
                    for (int i = 0; i < genderArray.size(); i++) {
                        if (genderArray.get(i).equals(GenderValues.Male.toString())) {
                            genderArray.remove(i);
                            found = true;
                        }
                    }
                    if (!found) {
                        genderArray.add(GenderValues.Male.toString());
                    }
                    // Redraws all four icons from the updated list, so icon state always follows
                    // list contents.
                    fixUIRegardingChoice(genderArray);
                    break;
                case FEMALE_SELECTED:
                    // Same toggle as the Male case, for "Female".
                    found = false;
                    for (int i = 0; i < genderArray.size(); i++) {
                        if (genderArray.get(i).equals(GenderValues.Female.toString())) {
                            genderArray.remove(i);
                            found = true;
                        }
                    }
                    if (!found) {
                        genderArray.add(GenderValues.Female.toString());
                    }
                    fixUIRegardingChoice(genderArray);
                    break;
                case TRANS_MALE_SELECTED:
                    // Same toggle as the Male case, for "Transmale".
                    found = false;
                    for (int i = 0; i < genderArray.size(); i++) {
                        if (genderArray.get(i).equals(GenderValues.Transmale.toString())) {
                            genderArray.remove(i);
                            found = true;
                        }
                    }
                    if (!found) {
                        genderArray.add(GenderValues.Transmale.toString());
                    }
                    fixUIRegardingChoice(genderArray);
                    break;
                case TRANS_FEMALE_SELECTED:
                    // Same toggle as the Male case, for "Transfemale".
                    found = false;
                    for (int i = 0; i < genderArray.size(); i++) {
                        if (genderArray.get(i).equals(GenderValues.Transfemale.toString())) {
                            genderArray.remove(i);
                            found = true;
                        }
                    }
                    if (!found) {
                        genderArray.add(GenderValues.Transfemale.toString());
                    }
                    fixUIRegardingChoice(genderArray);
                    break;
                default:
            }
        }
    }

    /**
     * Single-value drawing: every branch sets all four icons, with only the matching one
     * highlighted. Null resets all four to plain. A non-null string that matches no GenderValues
     * name leaves the icons as they were. The trans icons reuse the male and female drawables.
     */
    private void fixUIRegardingChoice(String gender) {
        if (gender == null) {
            maleIV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.male));
            femaleIV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.female));
            transmaleIV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.male));
            transfemaleIV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.female));
        } else {
            if (gender.equals(GenderValues.Male.toString())) {
                maleIV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.male_selected));
                femaleIV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.female));
                transmaleIV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.male));
                transfemaleIV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.female));
            } else if (gender.equals(GenderValues.Female.toString())) {
                maleIV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.male));
                femaleIV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.female_selected));
                transmaleIV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.male));
                transfemaleIV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.female));
            } else if (gender.equals(GenderValues.Transmale.toString())) {
                maleIV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.male));
                femaleIV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.female));
                transmaleIV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.male_selected));
                transfemaleIV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.female));
            } else if (gender.equals(GenderValues.Transfemale.toString())) {
                maleIV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.male));
                femaleIV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.female));
                transmaleIV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.male));
                transfemaleIV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.female_selected));
            }
        }
    }

    /**
     * List drawing: resets all four icons to plain, then highlights each one whose value appears
     * in the list. An empty list leaves all four plain, and entries that match no GenderValues
     * name are ignored.
     */
    private void fixUIRegardingChoice(ArrayList<String> genderArray) {
        maleIV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.male));
        femaleIV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.female));
        transmaleIV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.male));
        transfemaleIV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.female));
        for (int i = 0; i < genderArray.size(); i++) {
            if (genderArray.get(i).equals(GenderValues.Male.toString())) {
                maleIV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.male_selected));
            }
            if (genderArray.get(i).equals(GenderValues.Female.toString())) {
                femaleIV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.female_selected));
            }
            if (genderArray.get(i).equals(GenderValues.Transmale.toString())) {
                transmaleIV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.male_selected));
            }
            if (genderArray.get(i).equals(GenderValues.Transfemale.toString())) {
                transfemaleIV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.female_selected));
            }
        }
    }

    /**
     * toString on these constants returns the constant name, for example "Male". That name is the
     * string stored in gender and genderArray and written into the JSON bodies.
     */
    private enum GenderValues {
        Male, Female, Transmale, Transfemale;
    }

    /**
     * Constant names double as view tags and are converted back with valueOf in onClick, so
     * renaming a constant renames its tag too.
     */
    private enum ClickCommands {
        MORE_TAG, BACK_BUTTON_PRESSED, SAVE_BUTTON_PRESSED, MALE_SELECTED, FEMALE_SELECTED,
        TRANS_MALE_SELECTED, TRANS_FEMALE_SELECTED, INFO, PRIORITY;
    }

}
