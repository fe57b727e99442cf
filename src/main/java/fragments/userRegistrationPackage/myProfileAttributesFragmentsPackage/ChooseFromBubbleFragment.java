/*
 * Builds a dialog that lets the user pick body type, nationality, religion or hair colour by
 * tapping round bubbles, with chosen values in a grid at the top, the rest in a grid at the
 * bottom, and a gradient bar between them. newInstance packs the attribute type, the selection
 * mode and the current values into arguments, and onCreate unpacks them. onCreateView then builds
 * the value lists, wires the toolbar and lays out the bubbles once the container has a size. Each
 * tap moves bubbles between two lists, and the bubble animations keep selectedValues in step.
 * Save, priority and single-select choices are written back to whichever host activity is showing
 * the dialog: MyProfileAcitivity, HomeScreenActivity or ProfileActivity.
 */
package fragments.userRegistrationPackage.myProfileAttributesFragmentsPackage;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelio.programize.ellelio.AppController;
import com.ellelio.programize.ellelio.HomeScreenActivity;
import com.ellelio.programize.ellelio.MyProfileAcitivity;
import com.ellelio.programize.ellelio.ProfileActivity;
import com.ellelio.programize.ellelio.R;

import ixroVia.BubbleView;

import fragments.userRegistrationPackage.MyProfileFragment;
import fragments.userRegistrationPackage.MyTypeFragment;
import fragments.userRegistrationPackage.myTypeAttributesFragmentsPackage.ShowMessageFragment;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each bubble position is computed from the container's width and height, so bubbles can only be
 * placed after layout. The shared lists selectedBubblesList and unselectedBubblesList are the
 * single source of slot indexes for every placement and shift.
 */
public class ChooseFromBubbleFragment extends DialogFragment implements View.OnClickListener {

    // list constants
    private enum TypeValues {
        /**
         * The constant names double as the type string given to newInstance. TypeValues.valueOf is
         * called on that string in several places and throws IllegalArgumentException for any
         * other text, so callers must pass one of these four names exactly.
         */
        BODY_TYPE_PRESSED,
        NATIONALITY_PRESSED,
        RELIGION_PRESSED,
        HAIR_COLOR_PRESSED;
    }

    /**
     * Stored as view tags on the toolbar controls in loadAllViews and turned back into constants
     * in onClick through the tag's toString and valueOf.
     */
    private enum ClickActions {
        BACK,
        SAVE,
        INFO,
        PRIORITY;
    }

    /**
     * The names serve as fragment manager tags: INFO_PRIORITY when showing the info dialog, and
     * MY_TYPE and MY_PROFILE to look up the host's fragments that receive updates.
     */
    private enum FragmentTag {
        INFO_PRIORITY,
        MY_TYPE,
        MY_PROFILE;
    }

    /**
     * The constant names are the Bundle keys shared by newInstance and onCreate, so renaming one
     * changes both the writer and the reader together.
     */
    private enum InstanceParams {
        type,
        singleSelection,
        selectedValues;
    }

    /**
     * The lowercase names are the attribute and priority keys sent to the host activities. They
     * equal the literal strings "body_type", "nationality", "religion" and "hair_color" used in
     * the MyProfileAcitivity branches, so both spellings must change together.
     */
    private enum PriorityValues {
        body_type,
        nationality,
        religion,
        hair_color;
    }


    // global views
    private RelativeLayout contentRL;
    /**
     * Shows whether the current attribute is the priority; setUpPriority rewrites its text, and it
     * is also a click target tagged PRIORITY.
     */
    private TextView txt_priority;
    /**
     * List order is the on-screen order of the top grid: index i sits in slot i, filling four per
     * row. The placement methods read the list size, so a bubble is added here before it is
     * positioned.
     */
    private ArrayList<BubbleView> selectedBubblesList;
    /**
     * Same ordering rule as the selected list, but for the bottom grid, whose rows stack upward
     * from the bottom edge of the container.
     */
    private ArrayList<BubbleView> unselectedBubblesList;
    /**
     * Created in initSeperatorView and animated in bubblePressed so it always sits just under the
     * last row of selected bubbles.
     */
    private View seperatorView;


    // global values
    private ArrayList<String> allValuesArraySelected;
    /**
     * Values that start below the line: every lexicon value, plus "No Pref" in multi-select mode,
     * minus those already selected.
     */
    private ArrayList<String> allValuesArrayUnselected;
    /**
     * Working copy of the chosen values. In multi-select mode it is updated as bubbles animate,
     * and it is what Save hands to the host.
     */
    private ArrayList<String> selectedValues;
    /**
     * Bubble size in pixels from the circleDiameter dimension, truncated to int. It serves as both
     * the grid column width and the row height.
     */
    private int circleDiameter;

    /**
     * Replaced in onCreate by the type argument, which must name a TypeValues constant.
     */
    private String type = "";
    /**
     * Captured once in onCreate. Its runtime class chooses the branch in setUpPriority, onClick
     * and the animation listener, while the casts inside those branches call getActivity again.
     */
    private Activity mActivity;
    /**
     * Boxed Boolean that is compared with == true or == false. It is set from the arguments in
     * onCreate, before any comparison runs.
     */
    private Boolean singleSelection;


    /**
     * The framework needs a no-argument constructor to recreate the fragment; all inputs come
     * through newInstance and the arguments Bundle.
     */
    public ChooseFromBubbleFragment() {
        // Required empty public constructor
    }


    /**
     * selectedValues must not be null, because size() is called on it. In multi-select mode an
     * empty list gets "No Pref" appended, so an empty choice is shown as that bubble. The append
     * happens on the caller's own list after putStringArrayList.
     */
    public static ChooseFromBubbleFragment newInstance(String type, boolean singleSelection,
                                                       ArrayList<String> selectedValues) {
        // The three keys are the InstanceParams constant names, for example "type" and
        // "singleSelection", and onCreate reads them back the same way.
        Bundle args = new Bundle();
        args.putString(InstanceParams.type.toString(), type);
        args.putBoolean(InstanceParams.singleSelection.toString(), singleSelection);
        args.putStringArrayList(InstanceParams.selectedValues.toString(), selectedValues);

        ChooseFromBubbleFragment fragment = new ChooseFromBubbleFragment();
          // Example: singleSelection false with an empty list gives ["No Pref"]. With
          // singleSelection true the list is left empty and no "No Pref" value exists anywhere in
          // the dialog.
          if ((selectedValues.size() == 0) && (singleSelection == false)) {
            selectedValues.add("No Pref");
        }
        fragment.setArguments(args);

        return fragment;
    }


    /**
     * Reads the arguments written by newInstance, so getArguments must be non-null here. A
     * fragment built without newInstance fails on the first getString.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set dialog attributes
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);

        // Kept in a field so that later branches can test the host type even inside the animation
        // listener.
        mActivity = getActivity();

        // get passed data
        this.type = getArguments().getString(InstanceParams.type.toString());
        // A missing key would make getBoolean return false, which is multi-select mode.
        this.singleSelection = getArguments().getBoolean(InstanceParams.singleSelection.toString());
        selectedValues = new ArrayList<String>(); // must be before null check otherwise null pointer
        // Each item is copied into a fresh list, so later adds and removes on selectedValues do
        // not touch the ArrayList stored in the arguments.
        if (getArguments().getStringArrayList(InstanceParams.selectedValues.toString()) != null) {
            for (String item : getArguments().getStringArrayList(InstanceParams.selectedValues.toString())) {
                selectedValues.add(item);
            }
        }
    }


    /**
     * The order matters. initArrays must fill the value lists before loadAllViews schedules the
     * bubbles, setUpPriority needs txt_priority from loadAllViews, and initSeperatorView needs
     * contentRL.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_choose_from_bubble, container, false);

        // set class values
        circleDiameter = (int) this.getResources().getDimension(R.dimen.circleDiameter);
        // Both bubble lists start empty on every view creation. The placement methods use their
        // sizes as slot counters, so stale bubbles from an earlier view would shift every
        // position.
        selectedBubblesList = new ArrayList<BubbleView>();
        unselectedBubblesList = new ArrayList<BubbleView>();

        // set data
        initArrays();
        // Only registers the layout listener for the bubbles; the bubbles themselves are created
        // later, once contentRL has a width and height.
        loadAllViews(v);
        // Sets the priority label text from the host's current priority before the dialog is
        // shown.
        setUpPriority();
        // init seperator view
        initSeperatorView();

        return v;
    }


    /**
     * Init all the data using local variables.
     */
    private void initArrays() {
        // If the lexicon has no entry for the key, allValuesArray stays empty. Only the selected
        // values then get bubbles, and no "No Pref" is added.
        ArrayList<String> allValuesArray = new ArrayList<>();
        ArrayList<String> lexiconValues = new ArrayList<>();

        // Every case follows the same steps: copy the lexicon list, add "No Pref" in multi-select
        // mode, then split the values into selected and unselected.
        switch (TypeValues.valueOf(type)) {
            case BODY_TYPE_PRESSED:
                // The lexicon list is copied into a new ArrayList, so the add and removeAll calls
                // below work on a local list and leave AppController.enumerationsLexicon
                // unchanged.
                lexiconValues = AppController.enumerationsLexicon.get("body_type");
                if (lexiconValues != null) {
                    allValuesArray = new ArrayList<>(lexiconValues);
                    // "No Pref" is appended last, so its bubble takes the final slot of the bottom
                    // grid.
                    if (singleSelection == false) {
                        allValuesArray.add("No Pref");
                    }
                }
                // set the array for view initialization
                if (selectedValues != null){
                    // After the next line, allValuesArraySelected is the same list object as
                    // selectedValues, not a copy; the new ArrayList made here is dropped. They
                    // stay the same object until the animation listener replaces selectedValues
                    // with a deduplicated copy.
                    allValuesArraySelected = new ArrayList<String>();
                    this.allValuesArraySelected = this.selectedValues;
                    this.allValuesArrayUnselected = allValuesArray;
                    // removeAll drops every value equal to a selected one. Example: lexicon [A, B,
                    // C] plus "No Pref", selected [B] gives unselected [A, C, No Pref].
                    allValuesArrayUnselected.removeAll(allValuesArraySelected);
                }else{
                    this.allValuesArraySelected = new ArrayList<String>();
                    this.allValuesArrayUnselected = allValuesArray;
                }

                break;

            case NATIONALITY_PRESSED:
                // Nationality, religion and hair colour take their keys from AppController
                // constants, while body type uses the literal "body_type" key.
                lexiconValues = AppController.enumerationsLexicon.get(AppController.NATIONALITIES_KEY);
                if ((singleSelection == true) && (lexiconValues != null)) {
                    allValuesArray = new ArrayList<>(lexiconValues);
                }else if (lexiconValues != null){
                    allValuesArray = new ArrayList<>(lexiconValues);
                    allValuesArray.add("No Pref");
                }

                // set the array for view initialization
                if (this.selectedValues != null){
                    allValuesArraySelected = new ArrayList<String>();
                    this.allValuesArraySelected = this.selectedValues;
                    this.allValuesArrayUnselected = allValuesArray;
                    allValuesArrayUnselected.removeAll(allValuesArraySelected);

                }else{

                    this.allValuesArraySelected = new ArrayList<String>();
                    this.allValuesArrayUnselected = allValuesArray;
                }

                break;

            case RELIGION_PRESSED:
                // Same split as nationality: the lexicon values, plus "No Pref" in multi-select
                // mode, minus the selected ones.
                lexiconValues = AppController.enumerationsLexicon.get(AppController.RELIGIONS_KEY);
                if ((singleSelection == true) && (lexiconValues != null)) {
                    allValuesArray = new ArrayList<>(lexiconValues);
                }else if (lexiconValues != null){
                    allValuesArray = new ArrayList<>(lexiconValues);
                    allValuesArray.add("No Pref");
                }


                // set the array for view initialization
                if (this.selectedValues != null) {
                    allValuesArraySelected = new ArrayList<String>();
                    this.allValuesArraySelected = this.selectedValues;
                    this.allValuesArrayUnselected = allValuesArray;
                    allValuesArrayUnselected.removeAll(allValuesArraySelected);

                }else{


                    this.allValuesArraySelected = new ArrayList<String>();
                    this.allValuesArrayUnselected = allValuesArray;
                }

                break;

            case HAIR_COLOR_PRESSED:
                // Same split again, using the hair colour lexicon key.
                lexiconValues = AppController.enumerationsLexicon.get(AppController.HAIR_COLORS_KEY);
                if ((singleSelection == true) && (lexiconValues != null)) {
                    allValuesArray = new ArrayList<>(lexiconValues);
                }else if (lexiconValues != null){
                    allValuesArray = new ArrayList<>(lexiconValues);
                    allValuesArray.add("No Pref");
                }
                // set the array for view initialization
                if (this.selectedValues != null){
                    allValuesArraySelected = new ArrayList<String>();
                    this.allValuesArraySelected = this.selectedValues;
                    this.allValuesArrayUnselected = allValuesArray;
                    allValuesArrayUnselected.removeAll(allValuesArraySelected);
                }else{

                    this.allValuesArraySelected = new ArrayList<String>();
                    this.allValuesArrayUnselected = allValuesArray;
                }

                break;

            // Unreachable for a valid type, because valueOf above has already thrown for any name
            // outside TypeValues.
            default:
                break;
        }
    }


    /**
     * The bar spans the full width of contentRL and is as tall as the small_padding dimension. Its
     * position is set by setX and setY after it is added, not by layout rules.
     */
    private void initSeperatorView(){
        seperatorView = new View(getActivity());
        float vheight = getResources().getDimension(R.dimen.small_padding);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)vheight);
        // set attributes
        seperatorView.setLayoutParams(params);
        seperatorView.setBackgroundResource(R.drawable.gray_gradient_bg);

        // Added before any bubble, so bubbles added later are drawn on top of it where they
        // overlap.
        contentRL.addView(seperatorView);

        // place below the last row of selected bubbles
        float seperatorY = computeTopShiftY(selectedValues.size()-1) + circleDiameter + 10;
        // The Y value comes from the last selected index. Example with diameter 200: 0 selected
        // gives index -1, factor 0 and 10 + 200 + 10 = 220. 5 selected gives index 4, factor 1 and
        // 210 + 200 + 10 = 420.
        seperatorView.setX(0.f);
        seperatorView.setY(seperatorY);
    }

    /**
     * Initialize all the views in this fragment. Need to initialize bubbles
     * after initializing full layout. This is done to determine the length of
     * screen and decide the layout of bubbles dynamically.
     *
     * @param v The root view of this fragment.
     */
    private void loadAllViews(View v) {

        // initialize all the views of the toolbar
        final Typeface tf = AppController.getInstance().getTypeface();
        // The typeface comes from AppController and is shared by the save, title, subtitle and
        // priority texts; the back control is an ImageView and gets no typeface.
        final ImageView backButtonTV = v.findViewById(R.id.fragmentChooseBubbleBackButtonTV);
        TextView saveButtonTV = v.findViewById(R.id.fragmentChooseBubbleBackSaveTV);
        TextView titleTV = v.findViewById(R.id.fragmentChooseBubbleTitleTV);
        TextView subtitleTV = v.findViewById(R.id.fragmentChooseBubbleSubtitleTV);

        //intialize views
        contentRL = v.findViewById(R.id.fragmentChooseBubbleContentRL);
        // Only made visible in multi-select mode below. In single-select mode its visibility stays
        // as set by the layout.
        RelativeLayout priorityRL= v.findViewById(R.id. fragmentChooseBubbleLLpriority);
        ImageView img_info= v.findViewById(R.id.fragmentChooseBubblIMGinfo);
         txt_priority= v.findViewById(R.id.fragmentChooseBubbleTXTpriority );


        // set fonts
        saveButtonTV.setTypeface(tf);
        titleTV.setTypeface(tf);
        subtitleTV.setTypeface(tf);
        txt_priority.setTypeface(tf);

        // set click listener and tags
        backButtonTV.setTag(ClickActions.BACK);
        // Every toolbar control shares this fragment as its listener, and onClick tells them apart
        // by their ClickActions tag.
        backButtonTV.setOnClickListener(this);
        saveButtonTV.setTag(ClickActions.SAVE);
        saveButtonTV.setOnClickListener(this);
        img_info.setTag(ClickActions.INFO);
        img_info.setOnClickListener(this);
        txt_priority.setTag(ClickActions.PRIORITY);
        txt_priority.setOnClickListener(this);

        // The two branches pick the same titles but different subtitle strings: the choose_*
        // strings for single selection and the choose_type_* strings for multi selection.
        if(singleSelection == true){
            // set title and sub title
            switch(TypeValues.valueOf(type)){

                case BODY_TYPE_PRESSED:
                    titleTV.setText("Body Type");
                    subtitleTV.setText(getResources().getString(R.string.choose_body_type));
                    break;

                case NATIONALITY_PRESSED:
                    titleTV.setText("Nationality");
                    subtitleTV.setText(getResources().getString(R.string.choose_nationality));
                    break;

                case RELIGION_PRESSED:
                    titleTV.setText("Religion");
                    subtitleTV.setText(getResources().getString(R.string.choose_religion));
                    break;

                case HAIR_COLOR_PRESSED:
                    titleTV.setText("Hair Colour");
                    subtitleTV.setText(getResources().getString(R.string.choose_hair_colour));
                    break;

                default:
                    break;
            }


        }
        else{
            // set title and sub title
              saveButtonTV.setVisibility(View.VISIBLE);
              // Save and the priority row appear only in multi-select mode. Single-select choices
              // are committed by the animation listener instead of a Save tap.
              priorityRL.setVisibility(View.VISIBLE);
            switch(TypeValues.valueOf(type)){

                case BODY_TYPE_PRESSED:
                    titleTV.setText("Body Type");
                    subtitleTV.setText(getResources().getString(R.string.choose_type_body_type));
                    break;

                case NATIONALITY_PRESSED:
                    titleTV.setText("Nationality");
                    subtitleTV.setText(getResources().getString(R.string.choose_type_nationality));
                    break;

                case RELIGION_PRESSED:
                    titleTV.setText("Religion");
                    subtitleTV.setText(getResources().getString(R.string.choose_type_religion));
                    break;

                case HAIR_COLOR_PRESSED:
                    titleTV.setText("Hair Colour");
                    subtitleTV.setText(getResources().getString(R.string.choose_type_hair_colour));
                    break;

                default:
                    break;
            }
        }
        // wait for the layout to initialize
        contentRL.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                boolean noPrefPressed = false;

                // The listener removes itself first so it runs once. Each addView below requests
                // another layout, which would otherwise fire this callback again and create a
                // second set of bubbles.
                contentRL.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // At this point no top bubbles have been created yet, because initTopBubbles runs
                // below, so the selected list is still empty.
                if (selectedBubblesList.size() == 0) {
                    noPrefPressed = true;
                }

                // Both grids are built from sizes that are only known now: contentRL.getWidth
                // centres the columns and contentRL.getHeight anchors the bottom rows.
                initBottomBubbles(noPrefPressed);
                initTopBubbles(noPrefPressed);
            }
        });
    }
    /**
     * Marks the priority label as clicked when the host's stored priority equals this dialog's
     * attribute key, and unclicked otherwise. If the host is neither MyProfileAcitivity nor
     * HomeScreenActivity, the text is left unchanged.
     */
    public void setUpPriority(){
        switch(TypeValues.valueOf(type)){
            case BODY_TYPE_PRESSED:
                // MyProfileAcitivity keeps its priority in myTypeModel, while HomeScreenActivity's
                // priority is read from the user's type data in AppController.
                if(mActivity instanceof MyProfileAcitivity) {
                    if (((MyProfileAcitivity) mActivity).myTypeModel.getType_priority().equals(PriorityValues.body_type.toString())) {
                        txt_priority.setText(getResources().getString(R.string.prioriry_clicked));
                    } else {

                        txt_priority.setText(getResources().getString(R.string.prioriry_unclicked));
                    }
                } else if (mActivity instanceof HomeScreenActivity) {
                    // Example: a stored priority of "body_type" gives the prioriry_clicked string;
                    // any other value, including an empty string, gives prioriry_unclicked.
                    if (AppController.getUserInstance().getUser_types().getPriority().equals(PriorityValues.body_type.toString())) {
                        txt_priority.setText(getResources().getString(R.string.prioriry_clicked));
                    } else {

                        txt_priority.setText(getResources().getString(R.string.prioriry_unclicked));
                    }
                }
                break;

            case NATIONALITY_PRESSED:
                if(mActivity instanceof MyProfileAcitivity) {
                    if (((MyProfileAcitivity) mActivity).myTypeModel.getType_priority().equals("nationality")) {
                        txt_priority.setText(getResources().getString(R.string.prioriry_clicked));
                    } else {

                        txt_priority.setText(getResources().getString(R.string.prioriry_unclicked));
                    }
                }else if(mActivity instanceof HomeScreenActivity) {
                    if (AppController.getUserInstance().getUser_types().getPriority().equals(PriorityValues.nationality.toString())) {
                        txt_priority.setText(getResources().getString(R.string.prioriry_clicked));
                    } else {

                        txt_priority.setText(getResources().getString(R.string.prioriry_unclicked));
                    }
                }
                break;

            case RELIGION_PRESSED:
                if(mActivity instanceof MyProfileAcitivity) {
                    if (((MyProfileAcitivity) getActivity()).myTypeModel.getType_priority().equals("religion")) {
                        txt_priority.setText(getResources().getString(R.string.prioriry_clicked));
                    } else {

                        txt_priority.setText(getResources().getString(R.string.prioriry_unclicked));
                    }
                }else if(mActivity instanceof HomeScreenActivity) {
                    if (AppController.getUserInstance().getUser_types().getPriority().equals(PriorityValues.religion.toString())) {
                        txt_priority.setText(getResources().getString(R.string.prioriry_clicked));
                    } else {

                        txt_priority.setText(getResources().getString(R.string.prioriry_unclicked));
                    }
                }
                break;

            case HAIR_COLOR_PRESSED:
                if(mActivity instanceof MyProfileAcitivity) {
                    if (((MyProfileAcitivity) mActivity).myTypeModel.getType_priority().equals("hair_color")) {
                        txt_priority.setText(getResources().getString(R.string.prioriry_clicked));
                    } else {

                        txt_priority.setText(getResources().getString(R.string.prioriry_unclicked));
                    }
                }else if(mActivity instanceof HomeScreenActivity) {
                    if (AppController.getUserInstance().getUser_types().getPriority().equals(PriorityValues.hair_color.toString())) {
                        txt_priority.setText(getResources().getString(R.string.prioriry_clicked));
                    } else {

                        txt_priority.setText(getResources().getString(R.string.prioriry_unclicked));
                    }
                }
                break;

                    // No other constant exists, so this branch only exists to complete the switch.
                    default:
                    break;
        }
    }
    /**
     * Only toolbar controls come here; bubbles have their own listeners that call bubblePressed. A
     * view with no tag would throw on getTag().toString().
     */
    @Override
    public void onClick(View v) {
        // The tag is a ClickActions constant, so toString returns its name and valueOf maps it
        // back.
        String tag = v.getTag().toString();

        switch (ClickActions.valueOf(tag)) {
            case BACK:
                // Leaves without saving, so the host receives nothing from this session.
                getDialog().dismiss();
                break;

            case INFO:
                // Shown through the activity's fragment manager, so the info dialog is separate
                // from this dialog and shows on top of it.
                ShowMessageFragment.newInstance(getResources().getString(R.string.info_message_2)).
                        show(getActivity().getSupportFragmentManager(), FragmentTag.INFO_PRIORITY.toString());
                break;

            case SAVE:
                switch (TypeValues.valueOf(type)) {
                    case BODY_TYPE_PRESSED:
                        // For MyProfileAcitivity the chosen list goes to the activity, and also to
                        // the MY_TYPE fragment if it is found and visible. For HomeScreenActivity
                        // it goes through updateAttributes with this attribute's key and
                        // "user_type". For any other host nothing happens and the dialog stays
                        // open.
                        if(mActivity instanceof MyProfileAcitivity) {
                            // modify the data in base activity
                            ((MyProfileAcitivity) getActivity()).setTypeBodyType(selectedValues);

                            // modify the data in my type fragment
                            Fragment fr = getActivity().getSupportFragmentManager().
                                    findFragmentByTag(FragmentTag.MY_TYPE.toString());
                            // A MY_TYPE fragment that exists but is not visible is not updated
                            // here; it only sees the change through the activity's data.
                            if ((fr != null) && (fr.isVisible())) {
                                ((MyTypeFragment) fr).setBodyType(selectedValues);
                            }
                            getDialog().dismiss();
                        } else if(mActivity instanceof HomeScreenActivity){
                            ((HomeScreenActivity) getActivity()).updateAttributes(selectedValues, PriorityValues.body_type.toString(),"user_type");
                            // Dismissing only after the host call keeps the ordering the same in
                            // every branch: write the data first, then close.
                            getDialog().dismiss();
                        }
                        break;

                    case NATIONALITY_PRESSED:
                        if(mActivity instanceof MyProfileAcitivity) {
                            // modify the data in base activity
                            ((MyProfileAcitivity) getActivity()).setTypeNationality(selectedValues);

                            // modify the data in my type fragment
                            Fragment fr = getActivity().getSupportFragmentManager().
                                    findFragmentByTag(FragmentTag.MY_TYPE.toString());
                            if ((fr != null) && (fr.isVisible())) {
                                ((MyTypeFragment) fr).setNationality(selectedValues);
                            }
                            getDialog().dismiss();
                        } else if(mActivity instanceof HomeScreenActivity) {
                            ((HomeScreenActivity) getActivity()).updateAttributes(selectedValues, PriorityValues.nationality.toString(),"user_type");
                            getDialog().dismiss();
                        }
                        break;

                    case RELIGION_PRESSED:
                        if(mActivity instanceof MyProfileAcitivity) {
                        // modify the data in base activity
                        ((MyProfileAcitivity) getActivity()).setTypeReligion(selectedValues);

                        // modify the data in my type fragment
                        Fragment fr = getActivity().getSupportFragmentManager().
                                findFragmentByTag(FragmentTag.MY_TYPE.toString());
                        if ((fr != null) && (fr.isVisible())) {
                            ((MyTypeFragment) fr).setReligion(selectedValues);
                        }
                        getDialog().dismiss();
                        }else if(mActivity instanceof HomeScreenActivity) {
                            ((HomeScreenActivity) getActivity()).updateAttributes(selectedValues, PriorityValues.religion.toString(),"user_type");
                            getDialog().dismiss();
                        }
                        break;

                    case HAIR_COLOR_PRESSED:
                        if(mActivity instanceof MyProfileAcitivity) {
                        // modify the data in base activity
                        ((MyProfileAcitivity) getActivity()).setTypeHairColor(selectedValues);

                        // modify the data in my type fragment
                        Fragment fr = getActivity().getSupportFragmentManager().
                                findFragmentByTag(FragmentTag.MY_TYPE.toString());
                        if ((fr != null) && (fr.isVisible())) {
                            ((MyTypeFragment) fr).setHairColor(selectedValues);
                        }
                        getDialog().dismiss();
                        }else if(mActivity instanceof HomeScreenActivity) {
                            ((HomeScreenActivity) getActivity()).updateAttributes(selectedValues, PriorityValues.hair_color.toString(),"user_type");
                            getDialog().dismiss();
                        }
                        break;

                    default:
                        break;
                }
                break;
            // Toggles this attribute as the single priority: if it already holds the priority it
            // is cleared to "", otherwise this key replaces whatever priority was set.
            case PRIORITY:
                switch (TypeValues.valueOf(type)) {
                    case BODY_TYPE_PRESSED:
                        if(mActivity instanceof MyProfileAcitivity) {

                            // The MY_TYPE fragment is looked up before branching and is updated
                            // whenever it exists, whether visible or not, unlike in Save.
                            Fragment fr = getActivity().getSupportFragmentManager().
                                    findFragmentByTag(FragmentTag.MY_TYPE.toString());
                                // All three stores are updated together (the fragment, myTypeModel
                                // and the activity via setTypePriority), so they keep the same
                                // value.
                                if (((MyProfileAcitivity) getActivity()).myTypeModel.getType_priority().equals("body_type")) {
                                    if (fr != null) ((MyTypeFragment) fr).setPriority("");
                                    ((MyProfileAcitivity) getActivity()).myTypeModel.setType_priority("");
                                    ((MyProfileAcitivity) getActivity()).setTypePriority("");
                                } else {
                                    if (fr != null) ((MyTypeFragment) fr).setPriority("body_type");
                                    ((MyProfileAcitivity) getActivity()).myTypeModel.setType_priority("body_type");
                                    ((MyProfileAcitivity) getActivity()).setTypePriority("body_type");
                                }
                            // Redraws the label from the value just written to myTypeModel.
                            // Example: priority "nationality" and a tap here gives "body_type",
                            // and the label turns clicked.
                            setUpPriority();
                        } else if(mActivity instanceof HomeScreenActivity) {
                            // For HomeScreenActivity the toggle goes through removePriority or
                            // updatePriority. This branch does not call setUpPriority afterwards.
                            if(AppController.getUserInstance().getUser_types().getPriority().equals(PriorityValues.body_type.toString())){
                                ((HomeScreenActivity)getActivity()).removePriority(PriorityValues.body_type.toString());
                            }else{
                                ((HomeScreenActivity)getActivity()).updatePriority(PriorityValues.body_type.toString());
                            }
                        }
                        break;

                    case NATIONALITY_PRESSED:
                        if(mActivity instanceof MyProfileAcitivity) {
                            Fragment fr = getActivity().getSupportFragmentManager().
                                    findFragmentByTag(FragmentTag.MY_TYPE.toString());
                            if (((MyProfileAcitivity) getActivity()).myTypeModel.getType_priority().equals("nationality")) {
                                if (fr != null) ((MyTypeFragment) fr).setPriority("");
                                ((MyProfileAcitivity) getActivity()).myTypeModel.setType_priority("");
                                ((MyProfileAcitivity) getActivity()).setTypePriority("");
                            }
                            else {
                                if (fr != null) ((MyTypeFragment) fr).setPriority("nationality");
                                ((MyProfileAcitivity) getActivity()).myTypeModel.setType_priority("nationality");
                                ((MyProfileAcitivity) getActivity()).setTypePriority("nationality");
                            }
                            setUpPriority();
                        }else if(mActivity instanceof HomeScreenActivity) {
                            if(AppController.getUserInstance().getUser_types().getPriority().equals(PriorityValues.nationality.toString())){
                                ((HomeScreenActivity)getActivity()).removePriority(PriorityValues.nationality.toString());
                            }else{
                                ((HomeScreenActivity)getActivity()).updatePriority(PriorityValues.nationality.toString());
                            }
                        }
                        break;

                    case RELIGION_PRESSED:
                        if(mActivity instanceof MyProfileAcitivity) {
                            Fragment fr = getActivity().getSupportFragmentManager().
                                    findFragmentByTag(FragmentTag.MY_TYPE.toString());
                            if (((MyProfileAcitivity) getActivity()).myTypeModel.getType_priority().equals("religion")) {
                                if (fr != null) ((MyTypeFragment) fr).setPriority("");
                                ((MyProfileAcitivity) getActivity()).myTypeModel.setType_priority("");
                                ((MyProfileAcitivity) getActivity()).setTypePriority("");
                            } else {
                                if (fr != null) ((MyTypeFragment) fr).setPriority("religion");
                                ((MyProfileAcitivity) getActivity()).myTypeModel.setType_priority("religion");
                                ((MyProfileAcitivity) getActivity()).setTypePriority("religion");
                            }
                            setUpPriority();
                        }else if(mActivity instanceof HomeScreenActivity) {
                            if(AppController.getUserInstance().getUser_types().getPriority().equals(PriorityValues.religion.toString())){
                                ((HomeScreenActivity)getActivity()).removePriority(PriorityValues.religion.toString());
                            }else{
                                ((HomeScreenActivity)getActivity()).updatePriority(PriorityValues.religion.toString());
                            }
                        }
                        break;

                    case HAIR_COLOR_PRESSED:
                        if(mActivity instanceof MyProfileAcitivity) {
                            Fragment fr = getActivity().getSupportFragmentManager().
                                    findFragmentByTag(FragmentTag.MY_TYPE.toString());
                            if (((MyProfileAcitivity) getActivity()).myTypeModel.getType_priority().equals("hair_color")) {
                                if (fr != null) ((MyTypeFragment) fr).setPriority("");
                                ((MyProfileAcitivity) getActivity()).myTypeModel.setType_priority("");
                                ((MyProfileAcitivity) getActivity()).setTypePriority("");
                            } else {
                                if (fr != null) ((MyTypeFragment) fr).setPriority("hair_color");
                                ((MyProfileAcitivity) getActivity()).myTypeModel.setType_priority("hair_color");
                                ((MyProfileAcitivity) getActivity()).setTypePriority("hair_color");
                            }
                            setUpPriority();
                        }else if(mActivity instanceof HomeScreenActivity) {
                            if(AppController.getUserInstance().getUser_types().getPriority().equals(PriorityValues.hair_color.toString())){
                                ((HomeScreenActivity)getActivity()).removePriority(PriorityValues.hair_color.toString());
                            }else{
                                ((HomeScreenActivity)getActivity()).updatePriority(PriorityValues.hair_color.toString());
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }


// --- Create Default Setup for views --- //
    /**
     * Initialize the list of all view with selectable bubbles below the line.
     *
     */
    private void initBottomBubbles(boolean noPrefPressed) {
        // Creates one bubble per unselected value. Each bubble is added to unselectedBubblesList
        // before it is positioned, so the nth bubble (1-based) is placed from a list size of n and
        // fills the bottom grid in order.
        int row = 1;
        int bubbles_in_column = 1;

        if (allValuesArrayUnselected != null) {
            for (int i = 0; i < allValuesArrayUnselected.size(); i++) {

                // create bubble
                BubbleView bubble = new BubbleView(getActivity(),
                        allValuesArrayUnselected.get(i), false);
                // Adding first is what makes slot numbering 1-based in computeBottomX and
                // computeBottomY. The first bubble sees size 1 and lands in column 0, row factor
                // 1.
                unselectedBubblesList.add(bubble);
                // place bubble at required location at a specific place
                bubble.setX(computeBottomX());
                // Example with diameter 200, width 1080 and height 1500: the first bubble gets x =
                // 140 and y = 1500 - 200 - 5 = 1295.
                bubble.setY(computeBottomY());

                // add to view
                contentRL.addView(bubble);
                // Invalidate asks contentRL to redraw so the bubble shows at the X and Y just set.
                contentRL.invalidate();

                // set on click listener
                bubble.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bubblePressed((BubbleView) view);
                    }
                });

                // checks for next row if row number changes in the loop
                if (bubbles_in_column == 5) {
                    // These counters do not feed into the position; placement comes only from the
                    // list size read by the compute methods.
                    bubbles_in_column = 1;
                    row++;
                } else {
                    bubbles_in_column++;
                }

            }
        }
    }


    /**
     * Initialize the list of all selected view with selectable bubbles above the line.
     *
     */
    private void initTopBubbles(boolean noPrefPressed) {

        // Builds the top grid from allValuesArraySelected, adding each bubble to
        // selectedBubblesList before computeTopX and computeTopY read the list size. Bubbles are
        // created with the selected flag set to true.
        int row = 1;
        int bubbles_in_column = 1;

        for (int i = 0; i < allValuesArraySelected.size(); i++) {
            // The two branches differ only in when the row counter advances: after four bubbles on
            // odd rows and three on even rows. The X and Y come from the compute methods either
            // way.
            if (row % 2 != 0) {

                // Example with diameter 200, width 1080 and two values: the first goes to (140,
                // 10) and the second to (340, 10).
                BubbleView bubble = new BubbleView(getActivity(), allValuesArraySelected.get(i), true);
                selectedBubblesList.add(bubble);
                // place bubble at required location at a specific place
                bubble.setX(computeTopX());
                bubble.setY(computeTopY());

                // add to view
                contentRL.addView(bubble);
                contentRL.invalidate();

                // set on click listener
                bubble.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bubblePressed((BubbleView) view);
                    }
                });

                // checks for next row if row number changes in the loop
                if (bubbles_in_column == 4) {
                    bubbles_in_column = 1;
                    row++;
                } else {
                    bubbles_in_column++;
                }
            }

            // handle rows that have 3 items
            else {
                // Same creation, placement and listener as the odd-row branch above.
                BubbleView bubble = new BubbleView(getActivity(), allValuesArraySelected.get(i), true);
                selectedBubblesList.add(bubble);

                // place bubble at required location at a specific place
                bubble.setX(computeTopX());
                bubble.setY(computeTopY());

                // add to view
                contentRL.addView(bubble);
                contentRL.invalidate();

                // set on click listener
                bubble.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bubblePressed((BubbleView) view);
                    }
                });

                // checks for next row if row number changes in the loop
                if (bubbles_in_column == 3) {
                    bubbles_in_column = 1;
                    row++;
                } else {
                    bubbles_in_column++;
                }
            }

        }
    }

    /**
     * The bubble must already be in selectedBubblesList, because the target slot is the current
     * list size. bubblePressed always adds it first.
     */
    private void placeBubbleToTop(final BubbleView view){
        float destX = computeTopX();
        float destY = computeTopY();

        animateBubbleToPosition(view, destX, destY);
    }


    /**
     * Moves a bubble that stays selected to slot shift_pos. Callers pass each remaining bubble's
     * index after a removal, which closes the gap.
     */
    private void shiftBubbleAtTop(BubbleView view, int shift_pos){
        float destX = computeTopShiftX(shift_pos);
        float destY = computeTopShiftY(shift_pos);

        animateBubbleToPosition(view, destX, destY);
    }


    /**
     * The bubble must already be in unselectedBubblesList, because computeBottomX and
     * computeBottomY take the slot from the list size. Both return int, which widens to float
     * here.
     */
    private void placeBubbleToBottom(final BubbleView view){
        int destX = computeBottomX();
        int destY = computeBottomY();

        animateBubbleToPosition(view, destX, destY);
    }


    /**
     * Moves a bubble that stays unselected to slot shift_pos, where index 0 is the first column of
     * the lowest row.
     */
    private void shiftBubbleAtBottom(BubbleView view, int shift_pos){
        float destX = computeBottomShiftX(shift_pos);
        float destY = computeBottomShiftY(shift_pos);

        animateBubbleToPosition(view, destX, destY);
    }


    /**
     * Moves the bubble to (destX, destY) while pulsing its scale between 1 and 0.5 and moving its
     * pivot. The listener attached here also does the selection bookkeeping and the single-select
     * commit, so every placement and shift runs through it.
     */
    private void animateBubbleToPosition(final BubbleView view, float destX, float destY){
        // declare animation objects
        ObjectAnimator animX = ObjectAnimator.ofFloat(view, "x", destX);
        // ObjectAnimator with only an end value starts from the view's current x and y, so a
        // bubble moves from wherever it is now.
        ObjectAnimator animY = ObjectAnimator.ofFloat(view, "y", destY);
        // These 500 ms and the 200 ms values below are replaced later: setDuration on the
        // enclosing AnimatorSet applies 1000 ms to every child.
        animX.setDuration(500);
        animY.setDuration(500);
        AnimatorSet translateAnimator = new AnimatorSet();
        translateAnimator.playTogether(animX, animY);


        // for scale
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(view,"scaleY",1f,0.5f);
        // The shrink and grow animators for each axis are all put into one playTogether, so they
        // start at the same time rather than one after the other.
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(view,"scaleY",0.5f,1f);
        scaleY1.setDuration(200);
        scaleY2.setDuration(200);

        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(view,"scaleX",1f,0.5f);
        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(view,"scaleX",0.5f,1f);
        scaleX1.setDuration(200);
        scaleX2.setDuration(200);

        // Pivot values are in pixels, and they only affect the scale animators, not the x and y
        // movement.
        ObjectAnimator pivotX1 = ObjectAnimator.ofFloat(view,"pivotX",50f);
        ObjectAnimator pivotY1 = ObjectAnimator.ofFloat(view,"pivotY",50f);
        pivotX1.setDuration(200);
        pivotY1.setDuration(200);

        ObjectAnimator pivotX2 = ObjectAnimator.ofFloat(view,"pivotX",0f);
        ObjectAnimator pivotY2 = ObjectAnimator.ofFloat(view,"pivotY",0f);
        pivotX2.setDuration(200);
        pivotY2.setDuration(200);

        // Order in this list does not set the timing, because the set plays its members together.
        ArrayList<Animator> animList = new ArrayList<Animator>();
        animList.add(translateAnimator);
        animList.add(scaleY1);
        animList.add(scaleX1);

        animList.add(pivotX1);
        animList.add(pivotY1);

        animList.add(pivotX2);
        animList.add(pivotY2);

        animList.add(scaleX2);
        animList.add(scaleY2);

        AnimatorSet animSetXY = new AnimatorSet();
        // Gives the move, scale and pivot animators the same 1000 ms length.
        animSetXY.setDuration(1000);
        animSetXY.playTogether(animList);
        // MyBounceInterpolator is applied to the whole set, so it shapes the timing of every child
        // animator.
        animSetXY.setInterpolator(new MyBounceInterpolator(0.1f, 30));

        // Only onAnimationStart does any work, so bookkeeping and any single-select commit happen
        // as soon as a bubble starts moving, before it arrives.
        animSetXY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
            @Override
            public void onAnimationStart(Animator animation) {
                // In single-select mode a bubble that has just become selected is committed at
                // once and the dialog closes. For MyProfileAcitivity the bubble's value (its
                // original title) goes to the activity and, if visible, to the fragment tagged
                // MY_PROFILE.
                if ((singleSelection == true) && (TypeValues.valueOf(type).equals(TypeValues.BODY_TYPE_PRESSED)) && (view.isSelected()) && (mActivity instanceof MyProfileAcitivity) && (view != null)  && (view.getBubbleTitle() != null) && (getActivity() != null)) {
                    //For Myprofile
                    ((MyProfileAcitivity) getActivity()).setBodyType(view.getOriginalBubbleTitle());
                    Fragment fr = getActivity().getSupportFragmentManager().
                            findFragmentByTag(FragmentTag.MY_PROFILE.toString());
                    if ((fr != null) && (fr.isVisible())) {
                        ((MyProfileFragment) fr).setBodyType(view.getOriginalBubbleTitle());
                    }
                    getDialog().dismiss();
                }
                // For ProfileActivity the value is sent as a JSON body with "about": "user". Body
                // type sends the original title, while nationality, religion and hair colour pass
                // through the get*ValidString helpers below. A JSONException is only printed, and
                // makeAttributeUpdates still runs with whatever was put.
                if ((singleSelection == true) && (TypeValues.valueOf(type).equals(TypeValues.BODY_TYPE_PRESSED)) && (view.isSelected()) && (mActivity instanceof ProfileActivity) && (view != null) && (view.getBubbleTitle() != null)) {
                    //For ProfileActivity
                    JSONObject jbody = new JSONObject();
                    try {
                        jbody.put("about","user");
                        jbody.put("body_type", view.getOriginalBubbleTitle());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ((ProfileActivity)mActivity).makeAttributeUpdates(jbody, "body_type", view.getOriginalBubbleTitle());
                    if (getDialog() != null) {
                        getDialog().dismiss();
                    }
                }
                if ((singleSelection == true) && (TypeValues.valueOf(type).equals(TypeValues.NATIONALITY_PRESSED)) && (view.isSelected()) && (mActivity instanceof MyProfileAcitivity) && (view != null)  && (view.getBubbleTitle() != null) && (getActivity() != null)) {
                    //For Myprofile
                    ((MyProfileAcitivity) getActivity()).setNationality(view.getOriginalBubbleTitle());
                    Fragment fr = getActivity().getSupportFragmentManager().
                            findFragmentByTag(FragmentTag.MY_PROFILE.toString());
                    if ((fr != null) && (fr.isVisible())) {
                        ((MyProfileFragment) fr).setNationality(view.getOriginalBubbleTitle());
                    }
                    getDialog().dismiss();
                }
                if ((singleSelection == true) && (TypeValues.valueOf(type).equals(TypeValues.NATIONALITY_PRESSED)) && (view.isSelected()) && (mActivity instanceof ProfileActivity) && (view != null) && (view.getBubbleTitle() != null)) {
                    //For ProfileActivity

                    JSONObject jbody = new JSONObject();
                    try {
                        jbody.put("about","user");
                        jbody.put("nationality", getNationalityValidString(view.getOriginalBubbleTitle()));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ((ProfileActivity)getActivity()).makeAttributeUpdates(jbody, "nationality", getNationalityValidString(view.getOriginalBubbleTitle()));
                    if (getDialog() != null) {
                        getDialog().dismiss();
                    }
                }
                if ((singleSelection == true) && (TypeValues.valueOf(type).equals(TypeValues.RELIGION_PRESSED)) && (view.isSelected()) && (mActivity instanceof MyProfileAcitivity) && (view != null) && (view.getBubbleTitle() != null) && (getActivity() != null)) {
                    //For Myprofile
                    ((MyProfileAcitivity) getActivity()).setReligion(view.getOriginalBubbleTitle());
                    Fragment fr = getActivity().getSupportFragmentManager().
                            findFragmentByTag(FragmentTag.MY_PROFILE.toString());
                    if ((fr != null) && (fr.isVisible())) {
                        ((MyProfileFragment) fr).setReligion(view.getOriginalBubbleTitle());
                    }
                    getDialog().dismiss();
                }
                if ((singleSelection == true) && (TypeValues.valueOf(type).equals(TypeValues.RELIGION_PRESSED)) && (view.isSelected()) && (mActivity instanceof ProfileActivity) && (view != null) && (view.getBubbleTitle() != null)) {
                    //For ProfileActivity

                    JSONObject jbody = new JSONObject();
                    try {
                        jbody.put("about","user");
                        jbody.put("religion", getReligionValidString(view.getOriginalBubbleTitle()));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ((ProfileActivity)getActivity()).makeAttributeUpdates(jbody, "religion", getReligionValidString(view.getOriginalBubbleTitle()));
                    if (getDialog() != null) {
                        getDialog().dismiss();
                    }
                }
                if ((singleSelection == true) && (TypeValues.valueOf(type).equals(TypeValues.HAIR_COLOR_PRESSED)) && (view.isSelected()) && (mActivity != null) && (mActivity instanceof MyProfileAcitivity) && (view != null)  && (view.getBubbleTitle() != null) && (getActivity() != null)) {
                    //For Myprofile
                    ((MyProfileAcitivity) getActivity()).setHairColor(view.getOriginalBubbleTitle());
                    Fragment fr = getActivity().getSupportFragmentManager().
                            findFragmentByTag(FragmentTag.MY_PROFILE.toString());
                    if ((fr != null) && (fr.isVisible())) {
                        ((MyProfileFragment) fr).setHairColor(view.getOriginalBubbleTitle());
                    }
                    getDialog().dismiss();
                }
                if ((singleSelection == true) && (TypeValues.valueOf(type).equals(TypeValues.HAIR_COLOR_PRESSED)) && (view.isSelected()) && (mActivity instanceof ProfileActivity) && (view != null) && (view.getBubbleTitle() != null)) {
                    //For ProfileActivity


                    JSONObject jbody = new JSONObject();
                    try {
                        jbody.put("about","user");
                        jbody.put("hair_color", getHairColorValidString(view.getOriginalBubbleTitle()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ((ProfileActivity)getActivity()).makeAttributeUpdates(jbody, "hair_color", getHairColorValidString(view.getOriginalBubbleTitle()));
                    if (getDialog() != null) {
                        getDialog().dismiss();
                    }
                }

                // Every animated bubble passes through here, including bubbles that are only being
                // shifted. A shifted bubble that is still selected adds its title again, and the
                // LinkedHashSet pass below removes the repeat while keeping first-seen order.
                // Example: [A, B] with B shifted gives [A, B, B], which becomes [A, B].
                if (singleSelection == false) {
                    if (view.isSelected()) {
                        // The selected state is read when the animation starts, so bubblePressed
                        // must call setSelected before it triggers the animation, as it does.
                        selectedValues.add(view.getOriginalBubbleTitle());
                    }else{

                        // remove deletes only the first equal entry; duplicates have already been
                        // folded by earlier passes. Replacing selectedValues with a new list
                        // afterwards also ends its sharing with allValuesArraySelected.
                        selectedValues.remove(view.getOriginalBubbleTitle());
                    }

                    // remove duplicates
                     selectedValues = new ArrayList<>(new LinkedHashSet<>(selectedValues));
                }
            }
        });
        // Starting the set calls onAnimationStart right away, so selectedValues changes during the
        // bubblePressed call.
        animSetXY.start();
    }


    /**
     * Moves the tapped bubble between the grids and keeps both grids contiguous. Selecting any
     * value first sends a selected "No Pref" bubble down. Selecting "No Pref" sends every other
     * selected bubble down. The separator then moves to sit under the last selected row.
     */
    private void bubblePressed(final BubbleView view) {
        // The bubble's own selected state decides the direction, so the two lists and the flag
        // must stay in agreement.
        if (view.isSelected()) {
            view.setSelected(false);
            // Added before placeBubbleToBottom, so it takes the last slot. Example: 3 unselected
            // bubbles means this one goes to slot 4, column 3 of the lowest row.
            unselectedBubblesList.add(view);

            // remove bubble from selected list and place at the bottom
            selectedBubblesList.remove(view);
            // Removal comes first, so the reflow loop below renumbers the remaining selected
            // bubbles as 0..n-1 and closes the hole.
            placeBubbleToBottom(view);

            // move all the selected bubbles after this position to required position
            for (int i = 0; i < selectedBubblesList.size(); i++) {
                // Each bubble is sent to its own index. Bubbles that were before the removed one
                // animate to where they already are.
                shiftBubbleAtTop(selectedBubblesList.get(i), i);
            }

        } else {

            // update the no pref listings, if any
            // check if a no pref is selected
            for (int i = 0; i < selectedBubblesList.size(); i++) {
                // This test uses getBubbleTitle with contains, while the multi-select bookkeeping
                // records getOriginalBubbleTitle.
                if (selectedBubblesList.get(i).getBubbleTitle().contains("No Pref")) {
                    // remove no pref from the list
                    BubbleView noPrefBubble = selectedBubblesList.get(i);
                    // Removing at i shifts later entries down by one, so the inner loop then
                    // reflows from i onward.
                    selectedBubblesList.remove(i);
                    noPrefBubble.setSelected(false);
                    unselectedBubblesList.add(noPrefBubble);

                    // shift all bubble to the left to fill the space
                    for (int j = i; j < selectedBubblesList.size(); j++) {
                        shiftBubbleAtTop(selectedBubblesList.get(j), j);
                    }

                    // The No Pref bubble was appended to unselectedBubblesList above, so it goes
                    // to the last bottom slot.
                    placeBubbleToBottom(noPrefBubble);

                }
            }

            // check if no pref is pressed
            if (view.getBubbleTitle().contains("No Pref")) {
                // Selecting "No Pref" clears every other choice; it ends up as the only selected
                // bubble.
                view.setSelected(true);
                // remove bubble from unselected list and place at the top
                unselectedBubblesList.remove(view);

                // move all bubbles to remove extra space, if there were any pressed earlier
                for(int i = 0; i < unselectedBubblesList.size(); i++){
                    // This first pass closes the gap left by the No Pref bubble before the former
                    // selections are appended.
                    shiftBubbleAtBottom(unselectedBubblesList.get(i), i );
                }

                // The former selections join the end of the bottom list in their top-grid order.
                unselectedBubblesList.addAll(selectedBubblesList);

                // de-select any pressed bubbles
                for(int i = 0; i < unselectedBubblesList.size(); i++){
                    // Deselecting before the shift starts means the listener sees them as
                    // unselected and removes their titles from selectedValues. Example: 3
                    // unselected plus 2 former selections gives slots 0–4; slot 4 wraps to column
                    // 0 of the second row.
                    unselectedBubblesList.get(i).setSelected(false);
                    shiftBubbleAtBottom(unselectedBubblesList.get(i), i);
                }
                // Clearing and re-adding leaves a list of size 1, so placeBubbleToTop sends No
                // Pref to the first top slot.
                selectedBubblesList.clear();
                selectedBubblesList.add(view);
                placeBubbleToTop(view);

            } else {
                // The flag is set before placeBubbleToTop so the listener records the value as
                // selected.
                view.setSelected(true);
                // insert the bubble into the selected bubble list
                selectedBubblesList.add(view);

                // remove the bubble from unselected list and place at the top
                unselectedBubblesList.remove(view);

                // The target slot is the list size after the add above. Example: 4 selected before
                // the tap means size 5, so the bubble goes to column 0 of the second top row.
                placeBubbleToTop(view);

                // move all bubbles to remove extra space, if there were any pressed earlier
                for(int i = 0; i < unselectedBubblesList.size(); i++){
                    shiftBubbleAtBottom(unselectedBubblesList.get(i), i );
                }
            }
        }

        // move seperator view according to the number of selected items
        float seperatorY = computeTopShiftY(selectedBubblesList.size()-1) + circleDiameter + 10;
        // Same formula as in initSeperatorView, using the new count. The bar animates over
        // ObjectAnimator's default duration rather than jumping.
        ObjectAnimator animSeperator = ObjectAnimator.ofFloat(seperatorView, "y", seperatorY);
        animSeperator.start();

    }


// --- Compute Dynamic Positions --- //
    // --- Positions of Selected Bubbles --- //
    /**
     * Compute the X position of the bubble from the top according to the current size of the selected
     * bubble list and the current height and width of this fragment's layout.
     *
     * @return The X position of the bubble calculated according to its index in the selected bubble list.
     */
    private int computeTopX() {
        // Uses the slot numbered by the current list size, counting from 1: size 1 to 4 gives
        // columns 0 to 3, size 5 to 8 gives size % 5 (0 to 3), and size 9 to 20 gives (size - 1) %
        // 4. Size 21 to 24 uses size % 4, and above 24 destX stays 0.
        int factor = selectedBubblesList.size() % 5;
        int destX = 0;
        // padding_left works out to (width - 4 × diameter) / 2, which centres a four-column grid.
        // Example: width 1080 and diameter 200 give (5.4 - 4) × 200 / 2 = 140.
        float diff = (((float) contentRL.getWidth()) / circleDiameter) - 4;
        float padding_left = (diff * circleDiameter) / 2;

        // Example for size 3: factor 2 gives x = 140 + 400 = 540 with the sizes above.
        if (selectedBubblesList.size() <= 4) {
            factor = (selectedBubblesList.size() - 1);
            destX = (int) padding_left + circleDiameter * (factor);
        } else if ((selectedBubblesList.size() >= 5) && (selectedBubblesList.size() <= 8)) {
            // factor still holds size % 5 from its declaration. Example: size 6 gives 1, so x =
            // 340.
            destX = (int) padding_left + circleDiameter * (factor);
        } else if ((selectedBubblesList.size() >= 9) && (selectedBubblesList.size() <= 12)) {
            // Example: size 12 gives 11 % 4 = 3, so x = 740 with the sizes above, the fourth
            // column.
            factor = ((selectedBubblesList.size() - 1) % 4);
            destX = (int) padding_left + circleDiameter * (factor);
        } else if ((selectedBubblesList.size() >= 13) && (selectedBubblesList.size() <= 16)) {
            factor = ((selectedBubblesList.size() - 1) % 4);
            destX = (int) padding_left + circleDiameter * (factor);
        } else if ((selectedBubblesList.size() >= 17) && (selectedBubblesList.size() <= 20)) {
            factor = ((selectedBubblesList.size() - 1) % 4);
            destX = (int) padding_left + circleDiameter * (factor);
        } else if ((selectedBubblesList.size() >= 21) && (selectedBubblesList.size() <= 24)) {
            // Example: size 21 gives 21 % 4 = 1, so x = 340.
            factor = (selectedBubblesList.size() % 4);
            destX = (int) padding_left + circleDiameter * (factor);
        }

        // Stays 0 when the size is above 24, since no branch matches.
        return destX;
    }


    /**
     * This will compute the Y position of the bubble from the top according to the
     * current size of bubble list and current layout dimensions.
     *
     * @return The y position of the bubble calculated according to the size of the list.
     */
    private int computeTopY() {
        // Rows hold four bubbles: size 0 to 4 is row 0, 5 to 8 is row 1, and so on up to 21 to 24
        // as row 5. Any larger size falls back to row 0.
        int factor = 0;

        if (selectedBubblesList.size() <= 4) {
            factor = 0;
        } else if ((selectedBubblesList.size() >= 5) && (selectedBubblesList.size() <= 8)) {
            factor = 1;
        } else if ((selectedBubblesList.size() >= 9) && (selectedBubblesList.size() <= 12)) {
            factor = 2;
        } else if ((selectedBubblesList.size() >= 13) && (selectedBubblesList.size() <= 16)) {
            factor = 3;
        } else if ((selectedBubblesList.size() >= 17) && (selectedBubblesList.size() <= 20)) {
            factor = 4;
        } else if ((selectedBubblesList.size() >= 21) && (selectedBubblesList.size() <= 24)) {
            factor = 5;
        }

        // Rows stack downward from a 10 px top margin. Example with diameter 200: size 6 gives 200
        // + 10 = 210.
        return circleDiameter * (factor) + 10;
    }


    /**
     * Compute the shift position of a bubble device according to the given position.
     *
     * @param position The position of the bubble in selected bubble list.
     * @return The new X position of the bubble.
     */
    private int computeTopShiftX(int position) {
        // The shift form of computeTopX takes a 0-based index instead of a list size, so the
        // column is simply position % 4.
        int destX;
        float diff = (((float) contentRL.getWidth()) / circleDiameter) - 4;
        float padding_left = (diff * circleDiameter) / 2;

        // Example: position 5 gives column 1, so x = 340 with width 1080 and diameter 200.
        int factor = position % 4;
        destX = (int) padding_left + circleDiameter * (factor);

        return destX;
    }


    /**
     * Compute the shift position of a bubble device according to the given position.
     *
     * @param position The position of the bubble in selected bubble list.
     * @return The new Y position of the bubble.
     */
    private int computeTopShiftY(int position) {
        // Rows come from position + 1 in groups of four, matching computeTopY for a list of that
        // size. Position -1, used for an empty list, also gives row 0.
        int factor = 0;

        // Example: position 4 gives 5, which falls in 5 to 8, so factor 1 and the second top row.
        if ((position + 1) <= 4) {
            factor = 0;
        } else if (((position + 1) >= 5) && ((position + 1) <= 8)) {
            factor = 1;
        } else if (((position + 1) >= 9) && ((position + 1) <= 12)) {
            factor = 2;
        } else if (((position + 1) >= 13) && ((position + 1) <= 16)) {
            factor = 3;
        } else if (((position + 1) >= 17) && ((position + 1) <= 20)) {
            factor = 4;
        } else if (((position + 1) >= 21) && ((position + 1) <= 24)) {
            factor = 5;
        }

        // Example with diameter 200: position 9 gives factor 2, so y = 410.
        return circleDiameter * (factor) + 10;
    }

// --- Positions of UnSelected Bubbles --- //

    /**
     * Compute the X position of a bubble according to it's new position at
     * the bottom of the screen.
     *
     * @return The new X position of the bubble, below the line.
     */
    private int computeBottomX() {
        // Same column rule as computeTopX, applied to unselectedBubblesList. The list size is the
        // 1-based slot of the bubble just added.
        int factor = unselectedBubblesList.size() % 5 ;
        int destX = 0;
        // Uses the same centring as the top grid, so top and bottom columns line up.
        float diff = (((float) contentRL.getWidth()) / circleDiameter) - 4;
        float padding_left = (diff * circleDiameter) / 2;

        // Example: size 1 gives factor 0, so x = padding_left, the leftmost column.
        if (unselectedBubblesList.size() <= 4) {
            factor = (unselectedBubblesList.size() - 1);
            destX = (int) padding_left + circleDiameter * (factor);
        } else if ((unselectedBubblesList.size() >= 5) && (unselectedBubblesList.size() <= 8)) {
            // factor keeps size % 5 from its declaration: size 5 gives 0, size 8 gives 3.
            destX = (int) padding_left + circleDiameter * (factor);
        } else if ((unselectedBubblesList.size() >= 9) && (unselectedBubblesList.size() <= 12)) {
            factor = ((unselectedBubblesList.size() - 1) % 4);
            destX = (int) padding_left + circleDiameter * (factor);
        } else if ((unselectedBubblesList.size() >= 13) && (unselectedBubblesList.size() <= 16)) {
            factor = ((unselectedBubblesList.size() - 1) % 4);
            destX = (int) padding_left + circleDiameter * (factor);
        } else if ((unselectedBubblesList.size() >= 17) && (unselectedBubblesList.size() <= 20)) {
            factor = ((unselectedBubblesList.size() - 1) % 4);
            destX = (int) padding_left + circleDiameter * (factor);
        } else if ((unselectedBubblesList.size() >= 21) && (unselectedBubblesList.size() <= 24)) {
            // Example: size 24 gives 24 % 4 = 0, so column 0.
            factor = (unselectedBubblesList.size() % 4);
            destX = (int) padding_left + circleDiameter * (factor);
        }

        // Size above 24 leaves destX at 0, the container's left edge.
        return destX;
    }


    /**
     * This will compute the Y position of a bubble according to the
     * new position at the bottom of the screen.
     *
     * @return The new Y position of the bubble, below the line.
     */
    private int computeBottomY() {
        // Row factor 1 is the lowest row and counts upward in groups of four. Sizes 25 to 28 reach
        // factor 7, and any larger size gives 0.
        int factor = 0;

        if (unselectedBubblesList.size() <= 4) {
            factor = 1;
        } else if ((unselectedBubblesList.size() >= 5) && (unselectedBubblesList.size() <= 8)) {
            factor = 2;
        } else if ((unselectedBubblesList.size() >= 9) && (unselectedBubblesList.size() <= 12)) {
            factor = 3;
        } else if ((unselectedBubblesList.size() >= 13) && (unselectedBubblesList.size() <= 16)) {
            factor = 4;
        } else if ((unselectedBubblesList.size() >= 17) && (unselectedBubblesList.size() <= 20)) {
            factor = 5;
        } else if ((unselectedBubblesList.size() >= 21) && (unselectedBubblesList.size() <= 24)) {
            factor = 6;
        } else if ((unselectedBubblesList.size() >= 25) && (unselectedBubblesList.size() <= 28)) {
            factor = 7;
        }

        // Subtracts whole rows from the container height, then adjusts by +10 - 15 = -5 px.
        // Example with height 1500 and diameter 200: factor 1 gives 1295, so the lowest row's
        // bottom edge sits 5 px above the container bottom. Factor 2 gives 1095.
        return contentRL.getHeight() - circleDiameter * (factor) + 10 - 15;
    }


    /**
     * Compute the shift position of a bubble device according to the given position.
     *
     * @param position The position of the bubble in unselected bubble list.
     * @return The new X position of the bubble.
     */
    private int computeBottomShiftX(int position) {
        // The 0-based counterpart of computeBottomX: the column is position % 4, with the same
        // centring padding.
        int destX;

        int factor = position % 4;

        float diff = (((float) contentRL.getWidth()) / circleDiameter) - 4;
        float padding_left = (diff * circleDiameter) / 2;

        // Example with width 1080 and diameter 200: position 6 gives column 2, so x = 540.
        destX = (int) padding_left + circleDiameter * (factor);

        return destX;
    }

    /**
     * Compute the shift position of a bubble device according to the given position.
     *
     * @param position The position of the bubble in the bubbles list.
     * @return The new Y position of the bubble.
     */
    private int computeBottomShiftY(int position) {
        // This is the 0-based index form of computeBottomY. Indexes 0–3 use factor 1, 4–7 factor
        // 2, and so on up to 24–27 with factor 7. Above 27 the factor is 0.
        int factor = 0;

        if ((position + 1) <= 4) {
            factor = 1;
        } else if (((position + 1) >= 5) && ((position + 1) <= 8)) {
            factor = 2;
        } else if (((position + 1) >= 9) && ((position + 1) <= 12)) {
            factor = 3;
        } else if (((position + 1) >= 13) && ((position + 1) <= 16)) {
            factor = 4;
        } else if (((position + 1) >= 17) && ((position + 1) <= 20)) {
            factor = 5;
        } else if (((position + 1) >= 21) && ((position + 1) <= 24)) {
            factor = 6;
        } else if (((position + 1) >= 25) && ((position + 1) <= 28)) {
            factor = 7;
        }

        // Same -5 px adjustment as computeBottomY. Example: position 4 with height 1500 and
        // diameter 200 gives 1500 - 400 - 5 = 1095.
        return contentRL.getHeight() - circleDiameter * (factor) + 10 - 15;
    }


// --- helper Functions --- //
public  String getNationalityValidString(String nationalityValue)
{
    // Maps a nationality title to a fixed label by substring tests. The first test that matches
    // wins and no match returns "". A null input throws on contains.
    String returnVal = "";
    // The order of the tests matters. "Europ" only matches without "East", so "East European"
    // reaches the later East plus "Eur" test. "South American" passes the Africa tests and matches
    // South plus "Am".
    if ( nationalityValue.contains("Mix"))
        returnVal = "Mixed";

    else if( nationalityValue.contains("Lat") )
        returnVal = "Latin";

    else if(  (nationalityValue.contains("West") )&& nationalityValue.contains("Afr"))
        returnVal = "West African";

    else if( nationalityValue.contains("Austr") )
        returnVal = "Australian";

    else if( (nationalityValue.contains("New")) && (nationalityValue.contains("Zeal")) )
        returnVal = "New Zealand";

    else if(  (nationalityValue.contains("Sout") )&& nationalityValue.contains("Afri"))
        returnVal = "South African";

    else if( (nationalityValue.contains("East") )&& nationalityValue.contains("Afri"))
        returnVal = "East African";

    else if(  (nationalityValue.contains("North") )&& nationalityValue.contains("Afri"))
        returnVal = "North African";

    else if( nationalityValue.contains("Europ") && !nationalityValue.contains("East"))
        returnVal = "European";

    else if( nationalityValue.contains("Carib"))
        returnVal = "Caribbean";

    else if( nationalityValue.contains("North") && nationalityValue.contains("Am")  )
        returnVal = "North American";

    else if( nationalityValue.contains("Scandi") )
        returnVal = "Scandinavian";

    else if( (nationalityValue.contains("East")) && (nationalityValue.contains("Eur")))
        returnVal = "East European";

    else if( nationalityValue.contains("Mediter") )
        returnVal = "Mediterranean";

    else if( nationalityValue.contains("Sout")&& nationalityValue.contains("Am"))
        returnVal = "South American";

    else if(( nationalityValue.contains("South")) && (nationalityValue.contains("As")))
        returnVal = "South Asian";

    else if( (nationalityValue.contains("North")) && (nationalityValue.contains("As")))
        returnVal = "North Asian";

    else if( nationalityValue.contains("Middle") )
        returnVal = "Middle Eastern";

    // Matching is case-sensitive, so a lowercase title such as "mixed" matches nothing and the
    // result is "".
    return returnVal;
}
/**
 * Maps a religion title to a label by its starting letters. Matching is case-sensitive and the
 * first match wins. Example: "Christian" gives "Christianity". An unmatched title gives "", and
 * null throws.
 */
public  String getReligionValidString(String religionVal)
{
    String returnVal = "";
    // startsWith only checks the beginning, so any later words in the title do not change the
    // result.
    if ( religionVal.startsWith("Christ") )
        returnVal = "Christianity" ;
    else if( religionVal.startsWith("Jud") )
        returnVal = "Judaism";
    else if( religionVal.startsWith("Isl") )
        returnVal = "Islamic";
    else if( religionVal.startsWith("Bud") )
        returnVal = "Buddhism";
    else if( religionVal.startsWith("Hind") )
        returnVal = "Hinduism";
    else if( religionVal.startsWith("Ath") )
        returnVal = "Atheist";
    else if( religionVal.startsWith("Agn") )
        returnVal = "Agnostic";
    else if( religionVal.startsWith("Jed") )
        returnVal = "Jedi";

    else if( religionVal.startsWith("Not") )
        returnVal = "Not saying";

    // Returned as is into the ProfileActivity update, including the empty result.
    return returnVal;
}

    /**
     * Maps a hair colour title to a label. Every test uses contains except "Red", which must match
     * exactly. The first match wins, and no match returns "".
     */
    public  String getHairColorValidString(String hair_color_val)
    {
        String returnVal = "";
        // "Strawb" is tested before "Blond", so "Strawberry Blonde" keeps its own label instead of
        // becoming "Blonde".
        if ( hair_color_val.contains("Blac") )
            returnVal = "Black" ;
        else if( hair_color_val.contains("Gray") )
            returnVal = "Gray";
        else if( hair_color_val.equals("Red") )
            returnVal = "Red";
        else if( hair_color_val.contains("Whit") )
            returnVal = "White";
        else if( hair_color_val.contains("Ligh") )
            returnVal = "Light Brown";
        else if( hair_color_val.contains("Strawb") )
            returnVal = "Strawberry Blonde";
        else if( hair_color_val.contains("Blond") )
            returnVal = "Blonde";
        else if( hair_color_val.contains("Dark") )
            returnVal = "Dark Brown";

        // Example: "Light Brown" fails Black, Gray, Red and White, then matches "Ligh" and gives
        // "Light Brown" before the "Dark" test is reached.
        return returnVal;
    }


}
