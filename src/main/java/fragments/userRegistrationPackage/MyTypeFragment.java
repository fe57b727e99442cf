/*
 * Shows a summary of a user's preference attributes, read from a MyTypeModel that the host
 * activity holds, and opens an editing dialog for whichever row is tapped. On attach, onAttached
 * copies the model reference from the activity. onCreateView then inflates the layout named by
 * getViewID, binds and styles the views, and fills every row from that model, so the model must be
 * set before the view is built. Each tappable row carries a String tag, and onClick switches on
 * that tag to pick the dialog, seeded with the model's current values. The public setters can be
 * called again at any time to redraw a single row. setGender also enables or greys out the beard
 * row and resets it.
 */
package fragments.userRegistrationPackage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelio.programize.ellelio.AppController;
import com.ellelio.programize.ellelio.MyProfileAcitivity;
import com.ellelio.programize.ellelio.R;

import fragments.userRegistrationPackage.myProfileAttributesFragmentsPackage.AttributeGenderFragment;
import fragments.userRegistrationPackage.myProfileAttributesFragmentsPackage.ChooseFromBubbleFragment;
import fragments.userRegistrationPackage.myTypeAttributesFragmentsPackage.MyTypeAttributeBeardFragment;
import fragments.userRegistrationPackage.myTypeAttributesFragmentsPackage.MyTypeAttributeHeightFragment;
import fragments.userRegistrationPackage.myTypeAttributesFragmentsPackage.MyTypeAttributeRadiusFragment;
import fragments.userRegistrationPackage.myTypeAttributesFragmentsPackage.MyTypeAttributeTattoosPiercingFragment;
import fragments.userRegistrationPackage.myTypeAttributesFragmentsPackage.ShowMessageFragment;

import java.util.ArrayList;

import utilities.dataModelsPackage.MyTypeModel;

/**
 * Displays the attributes of the end user's type, taken from a MyTypeModel.
 * Tapping an attribute opens the dialog that edits it; the information button
 * shows a guide message.
 */
public class MyTypeFragment extends Fragment implements View.OnClickListener {
    /**
     * Stays null until onAttached runs. onClick and initializeValuesIfExist read it without a null
     * check, so neither may run before the fragment is attached.
     */
    protected MyTypeModel myTypeModel = null;

    /**
     * The beard image, row and title are fields rather than locals because setGender restyles them
     * and enables or disables them after the view has been built.
     */
    ImageView beardIV;
    LinearLayout layout_beard;
    /**
     * radiusValTV is the single text view that setRadius writes to.
     */
    TextView beardTagTV, radiusValTV;

    /**
     * Each attribute has four text views. Slots 1 and 2 show the first two entries of a list, and
     * slot 3 shows "..." when a third entry exists. Slot 4 is the priority label driven by
     * setPriority. radiusValTV2 to radiusValTV4 are bound and given the typeface, but no method in
     * this class writes text to them.
     */
    protected TextView genderValTV1, genderValTV2, genderValTV3, genderValTV4,
            ageValTV1, ageValTV2, ageValTV3, ageValTV4,
            bodyTypeValTV1, bodyTypeValTV2, bodyTypeValTV3, bodyTypeValTV4,
            heightValTV1, heightValTV2, heightValTV3, heightValTV4,
            tattoosValTV1, tattoosValTV2, tattoosValTV3, tattoosValTV4,
            piercingsValTV1, piercingsValTV2, piercingsValTV3, piercingsValTV4,
            hairColourValTV1, hairColourValTV2, hairColourValTV3, hairColourValTV4,
            nationalityValTV1, nationalityValTV2, nationalityValTV3, nationalityValTV4,
            religionValTV1, religionValTV2, religionValTV3, religionValTV4,
            beardValTV1, beardValTV2, beardValTV3, beardValTV4, radiusValTV2, radiusValTV3, radiusValTV4;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs after super.onAttach, so getActivity already returns the host activity inside the
        // hook. A subclass can override onAttached to take the model from somewhere else.
        onAttached();
    }

    /**
     * Takes the MyTypeModel from the host MyProfileAcitivity.
     */
    protected void onAttached() {
        // The cast throws ClassCastException if the host is any other activity, unless a subclass
        // overrides this hook.
        MyProfileAcitivity myProfileAcitivity = (MyProfileAcitivity) getActivity();
        myTypeModel = myProfileAcitivity.myTypeModel;
    }

    /**
     * Only delegates to the superclass. No state is restored from savedInstanceState, because the
     * view is always refilled from the model.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns the ID of the XML layout file that is attached to the fragment.
     * Subclasses may override it to use another layout.
     */
    protected int getViewID() {
        // setPriority compares the result of this method with fragment_home_my_type to decide how
        // the hidden beard priority label behaves, so an overriding layout changes that branch.
        return R.layout.fragment_my_type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot means the container only supplies layout parameters; the
        // fragment manager attaches the returned view itself.
        View v = inflater.inflate(getViewID(), container, false);
        // The views must be bound before initializeValuesIfExist runs, because every setter writes
        // to these fields. Swapping the two calls would cause NullPointerExceptions.
        loadViewsFromXML(v);
        initializeValuesIfExist();
        return v;
    }

    private void loadViewsFromXML(View v) {
        // One shared typeface from the AppController singleton is applied below to the info text,
        // to every title and to every value view.
        Typeface tf = AppController.getInstance().getTypeface();
        /**
         * Main Text View - Guide message
         */

        Log.d("BEARD_MY_TYPE", "MyTypeFragment-loadViewsFromXML");
        ImageView infoTextIV = v.findViewById(R.id.fragmentMyTypeTextInfoIV);
        TextView infoTextTV = v.findViewById(R.id.fragmentMyTypeTextInfoTV);

        /**
         * Attribute Titles
         */
        TextView genderTagTV = v.findViewById(R.id.fragmentMyTypeGenderTagTV);
        TextView ageTagTV = v.findViewById(R.id.fragmentMyTypeBirthdayTagTV);
        TextView bodyTypeTagTV = v.findViewById(R.id.fragmentMyTypeBodyTypeTagTV);
        TextView heightTagTV = v.findViewById(R.id.fragmentMyTypeHeightTagTV);
        TextView tattoosTagTV = v.findViewById(R.id.fragmentMyTypeTattoosTagTV);
        TextView piercingsTagTV = v.findViewById(R.id.fragmentMyTypePiercingsTagTV);
        TextView hairColourTagTV = v.findViewById(R.id.fragmentMyTypeHairColourTagTV);
        TextView nationalityTagTV = v.findViewById(R.id.fragmentMyTypeNationalityTagTV);
        TextView religionTagTV = v.findViewById(R.id.fragmentMyTypeReligionTagTV);
        // Kept as a field because setGender switches its text colour between red and gray.
        beardTagTV = v.findViewById(R.id.fragmentMyTypeBeardTagTV);
        TextView radiusTagTV = v.findViewById(R.id.fragmentMyTypeRadiusTagTV);

        /**
         * Attributes Values
         */
        genderValTV1 = v.findViewById(R.id.fragmentMyTypeGenderValueTV1);
        genderValTV2 = v.findViewById(R.id.fragmentMyTypeGenderValueTV2);
        genderValTV3 = v.findViewById(R.id.fragmentMyTypeGenderValueTV3);
        genderValTV4 = v.findViewById(R.id.fragmentMyTypeGenderValueTV4);
        ageValTV1 = v.findViewById(R.id.fragmentMyTypeBirthdayValueTV1);
        ageValTV2 = v.findViewById(R.id.fragmentMyTypeBirthdayValueTV2);
        ageValTV3 = v.findViewById(R.id.fragmentMyTypeBirthdayValueTV3);
        ageValTV4 = v.findViewById(R.id.fragmentMyTypeBirthdayValueTV4);
        bodyTypeValTV1 = v.findViewById(R.id.fragmentMyTypeBodyTypeValueTV1);
        bodyTypeValTV2 = v.findViewById(R.id.fragmentMyTypeBodyTypeValueTV2);
        bodyTypeValTV3 = v.findViewById(R.id.fragmentMyTypeBodyTypeValueTV3);
        bodyTypeValTV4 = v.findViewById(R.id.fragmentMyTypeBodyTypeValueTV4);
        heightValTV1 = v.findViewById(R.id.fragmentMyTypeHeightValueTV1);
        heightValTV2 = v.findViewById(R.id.fragmentMyTypeHeightValueTV2);
        heightValTV3 = v.findViewById(R.id.fragmentMyTypeHeightValueTV3);
        heightValTV4 = v.findViewById(R.id.fragmentMyTypeHeightValueTV4);
        tattoosValTV1 = v.findViewById(R.id.fragmentMyTypeTattoosValueTV1);
        tattoosValTV2 = v.findViewById(R.id.fragmentMyTypeTattoosValueTV2);
        tattoosValTV3 = v.findViewById(R.id.fragmentMyTypeTattoosValueTV3);
        tattoosValTV4 = v.findViewById(R.id.fragmentMyTypeTattoosValueTV4);
        piercingsValTV1 = v.findViewById(R.id.fragmentMyTypePiercingsValueTV1);
        piercingsValTV2 = v.findViewById(R.id.fragmentMyTypePiercingsValueTV2);
        piercingsValTV3 = v.findViewById(R.id.fragmentMyTypePiercingsValueTV3);
        piercingsValTV4 = v.findViewById(R.id.fragmentMyTypePiercingsValueTV4);
        hairColourValTV1 = v.findViewById(R.id.fragmentMyTypeHairColourValueTV1);
        hairColourValTV2 = v.findViewById(R.id.fragmentMyTypeHairColourValueTV2);
        hairColourValTV3 = v.findViewById(R.id.fragmentMyTypeHairColourValueTV3);
        hairColourValTV4 = v.findViewById(R.id.fragmentMyTypeHairColourValueTV4);

        nationalityValTV1 = v.findViewById(R.id.fragmentMyTypeNationalityValueTV1);
        nationalityValTV2 = v.findViewById(R.id.fragmentMyTypeNationalityValueTV2);
        nationalityValTV3 = v.findViewById(R.id.fragmentMyTypeNationalityValueTV3);
        nationalityValTV4 = v.findViewById(R.id.fragmentMyTypeNationalityValueTV4);

        religionValTV1 = v.findViewById(R.id.fragmentMyTypeReligionValueTV1);
        religionValTV2 = v.findViewById(R.id.fragmentMyTypeReligionValueTV2);
        religionValTV3 = v.findViewById(R.id.fragmentMyTypeReligionValueTV3);
        religionValTV4 = v.findViewById(R.id.fragmentMyTypeReligionValueTV4);

        beardValTV1 = v.findViewById(R.id.fragmentMyTypeBeardValueTV1);
        beardValTV2 = v.findViewById(R.id.fragmentMyTypeBeardValueTV2);
        beardValTV3 = v.findViewById(R.id.fragmentMyTypeBeardValueTV3);
        beardValTV4 = v.findViewById(R.id.fragmentMyTypeBeardValueTV4);
        // These three radius slots are bound and styled only. setRadius writes to radiusValTV
        // instead.
        radiusValTV2 = v.findViewById(R.id.fragmentMyTypeRadiusValueTV2);
        radiusValTV3 = v.findViewById(R.id.fragmentMyTypeRadiusValueTV3);
        radiusValTV4 = v.findViewById(R.id.fragmentMyTypeRadiusValueTV4);


        //radius
        radiusValTV = v.findViewById(R.id.fragmentMyTypeRadiusValueTV);

        /**
         * ImageViews
         */
        beardIV = v.findViewById(R.id.fragmentMyTypeBeardIV);

        /**
         * Setting Fonts
         */
        infoTextTV.setTypeface(tf);

        genderTagTV.setTypeface(tf);
        ageTagTV.setTypeface(tf);
        bodyTypeTagTV.setTypeface(tf);
        heightTagTV.setTypeface(tf);
        tattoosTagTV.setTypeface(tf);
        piercingsTagTV.setTypeface(tf);
        hairColourTagTV.setTypeface(tf);
        nationalityTagTV.setTypeface(tf);
        religionTagTV.setTypeface(tf);
        beardTagTV.setTypeface(tf);
        radiusTagTV.setTypeface(tf);


        genderValTV1.setTypeface(tf);
        genderValTV2.setTypeface(tf);
        genderValTV3.setTypeface(tf);
        genderValTV4.setTypeface(tf);
        ageValTV1.setTypeface(tf);
        ageValTV2.setTypeface(tf);
        ageValTV3.setTypeface(tf);
        ageValTV4.setTypeface(tf);
        bodyTypeValTV1.setTypeface(tf);
        bodyTypeValTV2.setTypeface(tf);
        bodyTypeValTV3.setTypeface(tf);
        bodyTypeValTV4.setTypeface(tf);
        heightValTV1.setTypeface(tf);
        heightValTV2.setTypeface(tf);
        heightValTV3.setTypeface(tf);
        heightValTV4.setTypeface(tf);
        tattoosValTV1.setTypeface(tf);
        tattoosValTV2.setTypeface(tf);
        tattoosValTV3.setTypeface(tf);
        tattoosValTV4.setTypeface(tf);
        piercingsValTV1.setTypeface(tf);
        piercingsValTV2.setTypeface(tf);
        piercingsValTV3.setTypeface(tf);
        piercingsValTV4.setTypeface(tf);
        hairColourValTV1.setTypeface(tf);
        hairColourValTV2.setTypeface(tf);
        hairColourValTV3.setTypeface(tf);
        hairColourValTV4.setTypeface(tf);
        nationalityValTV1.setTypeface(tf);
        nationalityValTV2.setTypeface(tf);
        nationalityValTV3.setTypeface(tf);
        nationalityValTV4.setTypeface(tf);
        religionValTV1.setTypeface(tf);
        religionValTV2.setTypeface(tf);
        religionValTV3.setTypeface(tf);
        religionValTV4.setTypeface(tf);
        beardValTV1.setTypeface(tf);
        beardValTV2.setTypeface(tf);
        beardValTV3.setTypeface(tf);
        beardValTV4.setTypeface(tf);
        radiusValTV2.setTypeface(tf);
        radiusValTV3.setTypeface(tf);
        radiusValTV4.setTypeface(tf);
        radiusValTV.setTypeface(tf);

        /**
         * OnClick Listeners
         */
        LinearLayout layout_gender = v.findViewById(R.id.fragmentMyTypeLayoutGender);
        LinearLayout layout_age = v.findViewById(R.id.fragmentMyTypeLayoutBirthday);
        LinearLayout layout_bodyType = v.findViewById(R.id.fragmentMyTypeLayoutBody);
        LinearLayout layout_height = v.findViewById(R.id.fragmentMyTypeLayoutHeight);
        LinearLayout layout_tattoos = v.findViewById(R.id.fragmentMyTypeLayoutTattoos);
        LinearLayout layout_piercings = v.findViewById(R.id.fragmentMyTypeLayoutPiercings);
        LinearLayout layout_hairColour = v.findViewById(R.id.fragmentMyTypeLayoutHairColour);
        LinearLayout layout_nationality = v.findViewById(R.id.fragmentMyTypeLayoutNationality);
        LinearLayout layout_religion = v.findViewById(R.id.fragmentMyTypeLayoutReligion);
        // A field, because setGender enables or disables this row. A disabled view does not fire
        // its click listener, so the beard dialog cannot open while it is disabled.
        layout_beard = v.findViewById(R.id.fragmentMyTypeLayoutBeard);

        LinearLayout layout_radius = v.findViewById(R.id.fragmentMyTypeLayoutRadius);
        // These tag strings are the only keys onClick switches on. Renaming a tag here without
        // changing the matching case makes that row silently do nothing.
        layout_gender.setTag("TYPE_GENDER_PRESSED");
        layout_gender.setOnClickListener(this);

        layout_age.setTag("TYPE_AGE_PRESSED");
        layout_age.setOnClickListener(this);

        layout_bodyType.setTag("TYPE_BODY_TYPE_PRESSED");
        layout_bodyType.setOnClickListener(this);

        layout_height.setTag("TYPE_HEIGHT_PRESSED");
        layout_height.setOnClickListener(this);

        layout_tattoos.setTag("TYPE_TATTOOS_PRESSED");
        layout_tattoos.setOnClickListener(this);

        layout_piercings.setTag("TYPE_PIERCINGS_PRESSED");
        layout_piercings.setOnClickListener(this);

        layout_hairColour.setTag("TYPE_HAIR_COLOUR_PRESSED");
        layout_hairColour.setOnClickListener(this);

        layout_nationality.setTag("TYPE_NATIONALITY_PRESSED");
        layout_nationality.setOnClickListener(this);

        layout_religion.setTag("TYPE_RELIGION_PRESSED");
        layout_religion.setOnClickListener(this);

        layout_beard.setTag("TYPE_BEARD_PRESSED");
        layout_beard.setOnClickListener(this);

        layout_radius.setTag("TYPE_RADIUS_PRESSED");
        layout_radius.setOnClickListener(this);

        // The info icon uses the same listener and opens the guide message instead of an attribute
        // dialog.
        infoTextIV.setTag("TYPE_INFO_PRESSED");
        infoTextIV.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // A switch on a null String throws NullPointerException, so every view given this listener
        // must carry a String tag.
        String tag = (String) v.getTag();

        // Dialogs go to the activity's support fragment manager, each under its own fragment tag.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        switch (tag) {

            /**
             * CASE 1 - User pressed to modify gender attribute
             */
            case "TYPE_GENDER_PRESSED":
                // Starts as an empty list so the dialog never receives null. When the model has a
                // list, that same object is passed on, and this method makes no copy.
                ArrayList<String> selectedAttributes = new ArrayList<>();
                if (myTypeModel.getType_gender() != null) {
                    selectedAttributes = myTypeModel.getType_gender();
                }
                // Shown under the fragment tag "TYPE_ATTRIBUTE_GENDER". The null first argument
                // and the false flag are passed exactly as they are.
                AttributeGenderFragment.newInstance(null, selectedAttributes, false)
                        .show(fragmentManager, "TYPE_ATTRIBUTE_GENDER");

                break;

            case "TYPE_RELIGION_PRESSED":

                ArrayList<String> selectedReligions = new ArrayList<>();
                if (myTypeModel.getType_religion() != null) {
                    selectedReligions = myTypeModel.getType_religion();
                }
                // ChooseFromBubbleFragment is reused for religion, nationality, hair colour and
                // body type. Each call passes a different key string, the same false flag, and the
                // current selection, which falls back to an empty list.
                ChooseFromBubbleFragment.newInstance("RELIGION_PRESSED", false, selectedReligions)
                        .show(fragmentManager, "TYPE_ATTRIBUTE_RELIGION");
                break;

            case "TYPE_NATIONALITY_PRESSED":

                ArrayList<String> selectedNationalities = new ArrayList<>();
                if (myTypeModel.getType_nationality() != null) {
                    selectedNationalities = myTypeModel.getType_nationality();
                }
                ChooseFromBubbleFragment.newInstance("NATIONALITY_PRESSED", false, selectedNationalities)
                        .show(fragmentManager, "TYPE_ATTRIBUTE_NATIONALITY");
                break;

            case "TYPE_HAIR_COLOUR_PRESSED":
                ArrayList<String> selectedHairColors = new ArrayList<>();
                if (myTypeModel.getType_hair_color() != null) {
                    selectedHairColors = myTypeModel.getType_hair_color();
                }
                ChooseFromBubbleFragment.newInstance("HAIR_COLOR_PRESSED", false, selectedHairColors)
                        .show(fragmentManager, "TYPE_ATTRIBUTE_HAIR_COLOUR");
                break;


            case "TYPE_BODY_TYPE_PRESSED":
                ArrayList<String> selectedBodyTypes = new ArrayList<>();
                if (myTypeModel.getType_body_type() != null) {
                    selectedBodyTypes = myTypeModel.getType_body_type();
                }
                ChooseFromBubbleFragment.newInstance("BODY_TYPE_PRESSED", false, selectedBodyTypes)
                        .show(fragmentManager, "TYPE_ATTRIBUTE_BODY");
                break;

            case "TYPE_TATTOOS_PRESSED":
                ArrayList<String> selectedTattoos = new ArrayList<>();
                if (myTypeModel.getType_tattoos() != null) {
                    selectedTattoos = myTypeModel.getType_tattoos();
                }
                // Tattoos and piercings share one dialog class and differ only in the key string
                // and the list passed. Both lists fall back to an empty list when the model
                // returns null.
                MyTypeAttributeTattoosPiercingFragment.newInstance(selectedTattoos, "TATTOOS_PRESSED")
                        .show(fragmentManager, "TYPE_ATTRIBUTE_TATTOOS");
                break;

            case "TYPE_PIERCINGS_PRESSED":
                ArrayList<String> selectedPiercings = new ArrayList<>();
                if (myTypeModel.getType_piercings() != null) {
                    selectedPiercings = myTypeModel.getType_piercings();
                }
                MyTypeAttributeTattoosPiercingFragment.newInstance(selectedPiercings, "PIERCINGS_PRESSED")
                        .show(fragmentManager, "TYPE_ATTRIBUTE_PIERCINGS");
                break;
            case "TYPE_BEARD_PRESSED":
                ArrayList<String> selectedBeards = new ArrayList<>();
                if (myTypeModel.getType_beards() != null) {
                    selectedBeards = myTypeModel.getType_beards();
                }
                // The beard row can only reach this case while it is enabled, which setGender
                // allows only when the gender list contains a male or transmale entry.
                MyTypeAttributeBeardFragment.newInstance(selectedBeards, "BEARD_PRESSED").show(fragmentManager,
                        "TYPE_ATTRIBUTE_BEARD");

                break;
            case "TYPE_RADIUS_PRESSED":
                // The radius is an int, so no null fallback is needed, unlike the list-based
                // cases.
                MyTypeAttributeRadiusFragment.newInstance(myTypeModel.getRadius(), "RADIUS_PRESSED")
                        .show(fragmentManager, "TYPE_ATTRIBUTE_RADIUS");
                break;
            case "TYPE_HEIGHT_PRESSED":
                // Height and age both use MyTypeAttributeHeightFragment. Each passes its own min
                // and max from the model, and the press tag itself is passed as the key string.
                MyTypeAttributeHeightFragment.newInstance(myTypeModel.getType_min_height(), myTypeModel.getType_max_height()
                        , "TYPE_HEIGHT_PRESSED").show(fragmentManager, "TYPE_ATTRIBUTE_HEIGHT");
                break;

            case "TYPE_AGE_PRESSED":
                MyTypeAttributeHeightFragment.newInstance(myTypeModel.getType_min_age(), myTypeModel.getType_max_age(),
                        "TYPE_AGE_PRESSED").show(fragmentManager, "TYPE_ATTRIBUTE_AGE");
                break;

            case "TYPE_INFO_PRESSED":
                // The message text comes from the info_message_1 string resource, so it follows
                // the device locale.
                ShowMessageFragment.newInstance(getResources().getString(R.string.info_message_1)).show(fragmentManager,
                        "INFO_1");
                break;

            // Any tag not listed above is ignored.
            default:
                break;


        }
    }


    /**
     * Shows at most two genders, plus "..." when there are more; entries after the third change
     * nothing. It also decides whether the beard row is usable. For example,
     * ["female","Male","other","x"] gives "female", "Male" and "...", and enables the beard row
     * because "Male" matches ignoring case. A null or empty list leaves "no preference" in slot 1
     * and disables the beard row.
     */
    public void setGender(ArrayList<String> genderArray) {

        boolean enable_beard_option = false;

        // The rows are reset first so that values from an earlier, longer list do not stay on
        // screen when a shorter list arrives.
        genderValTV1.setText(getResources().getString(R.string.no_preference_str));
        genderValTV2.setText("");
        genderValTV3.setText("");
        if (genderArray != null) {
            for (int i = 0; i < genderArray.size(); i++) {

                //Checking if male values are "probably" in the array
                if (genderArray.get(i).equalsIgnoreCase("male") || genderArray.get(i).equalsIgnoreCase("transmale")) {
                    enable_beard_option = true;
                }
                if (i == 0) {
                    genderValTV1.setText(genderArray.get(i));
                } else if (i == 1) {
                    genderValTV2.setText(genderArray.get(i));
                } else if (i == 2) {
                    genderValTV3.setText("...");
                }
            }
        }
        if (enable_beard_option) { //activating beardvalue

            // Enabling removes the gray tint, turns the title back to red_buttons_color, and lets
            // the row receive clicks again.
            beardIV.clearColorFilter();
            beardTagTV.setTextColor(getResources().getColor(R.color.red_buttons_color));
            layout_beard.setEnabled(true);
        } else { // deactiviating beard value

            // With SRC_ATOP, gray is drawn only over the image's existing pixels, so transparent
            // areas stay transparent.
            beardIV.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
            beardTagTV.setTextColor(Color.GRAY);
            layout_beard.setEnabled(false);

            // Resets only the beard text views to "no preference". The beard list held in
            // myTypeModel is not changed here.
            setBeard(null);
        }
    }

    /**
     * A value of 0 in either bound counts as unset. For example, (25, 35) shows "25-35", but (0,
     * 35) or (25, 0) shows "no preference". The bounds are printed as given and their order is not
     * checked.
     */
    public void setBirthday(int minAge, int maxAge) {
        ageValTV1.setText(getResources().getString(R.string.no_preference_str));
        ageValTV2.setText("");
        ageValTV3.setText("");
        if ((minAge != 0) && (maxAge != 0)) {
            ageValTV1.setText(minAge + "-" + maxAge);
        }
    }

    /**
     * Uses the same three-slot pattern as setGender, without the beard logic. For example,
     * ["slim","athletic","curvy"] gives "slim", "athletic" and "...".
     */
    public void setBodyType(ArrayList<String> bodyTypeArray) {
        bodyTypeValTV1.setText(getResources().getString(R.string.no_preference_str));
        bodyTypeValTV2.setText("");
        bodyTypeValTV3.setText("");
        if (bodyTypeArray != null) {
            for (int i = 0; i < bodyTypeArray.size(); i++) {
                if (i == 0) {
                    bodyTypeValTV1.setText(bodyTypeArray.get(i));
                } else if (i == 1) {
                    bodyTypeValTV2.setText(bodyTypeArray.get(i));
                } else if (i == 2) {
                    bodyTypeValTV3.setText("...");
                }
            }
        }
    }

    /**
     * Heights are whole inches and are shown as feet and inches. Integer division gives the feet
     * and the remainder gives the inches. For example, (65, 74) becomes 5'5"-6'2". If either bound
     * is 0, "no preference" stays.
     */
    public void setHeight(int minHeight, int maxHeight) {
        heightValTV1.setText(getResources().getString(R.string.no_preference_str));
        heightValTV2.setText("");
        heightValTV3.setText("");
        Log.d("Heightdbg", "min height : " + minHeight + " maxheight : " + maxHeight);
        if ((minHeight != 0) && (maxHeight != 0)) {
            heightValTV1.setText((minHeight / 12) + "'" + (minHeight % 12) + "\"-" + (maxHeight / 12) + "'" + (maxHeight%12) + "\"");
        }
    }

    /**
     * Uses the same three-slot pattern as setBodyType. A null list leaves "no preference" in slot
     * 1 and clears slots 2 and 3.
     */
    public void setTattoos(ArrayList<String> tattoosArray) {
        tattoosValTV1.setText(getResources().getString(R.string.no_preference_str));
        tattoosValTV2.setText("");
        tattoosValTV3.setText("");

        Log.d("MyTypeDebug", "setTattoos method");
        if (tattoosArray != null) {

            for (int i = 0; i < tattoosArray.size(); i++) {
                Log.d("MyTypeDebug", "tattoosArray array : " + tattoosArray.get(i));
                if (i == 0) {
                    tattoosValTV1.setText(tattoosArray.get(i));
                } else if (i == 1) {
                    tattoosValTV2.setText(tattoosArray.get(i));
                } else if (i == 2) {
                    tattoosValTV3.setText("...");
                }
            }
        }
    }

    /**
     * Uses the same three-slot pattern. With four piercings, slots 1 and 2 show the first two and
     * slot 3 shows "...".
     */
    public void setPiercings(ArrayList<String> piercingsArray) {
        piercingsValTV1.setText(getResources().getString(R.string.no_preference_str));
        piercingsValTV2.setText("");
        piercingsValTV3.setText("");
        Log.d("MyTypeDebug", "setPiercings method");

        if (piercingsArray != null) {
            for (int i = 0; i < piercingsArray.size(); i++) {
                Log.d("MyTypeDebug", "piercings array : " + piercingsArray.get(i));

                if (i == 0) {
                    piercingsValTV1.setText(piercingsArray.get(i));
                } else if (i == 1) {
                    piercingsValTV2.setText(piercingsArray.get(i));
                } else if (i == 2) {
                    piercingsValTV3.setText("...");
                }
            }
        }
    }

    /**
     * Uses the same three-slot pattern. An empty list behaves like null, because the loop body
     * never runs.
     */
    public void setHairColor(ArrayList<String> hairColorArray) {
        hairColourValTV1.setText(getResources().getString(R.string.no_preference_str));
        hairColourValTV2.setText("");
        hairColourValTV3.setText("");
        if (hairColorArray != null) {
            for (int i = 0; i < hairColorArray.size(); i++) {
                if (i == 0) {
                    hairColourValTV1.setText(hairColorArray.get(i));
                } else if (i == 1) {
                    hairColourValTV2.setText(hairColorArray.get(i));
                } else if (i == 2) {
                    hairColourValTV3.setText("...");
                }
            }
        }
    }

    /**
     * Uses the same three-slot pattern for nationalities.
     */
    public void setNationality(ArrayList<String> nationalityArray) {
        nationalityValTV1.setText(getResources().getString(R.string.no_preference_str));
        nationalityValTV2.setText("");
        nationalityValTV3.setText("");
        if (nationalityArray != null) {
            for (int i = 0; i < nationalityArray.size(); i++) {
                if (i == 0) {
                    nationalityValTV1.setText(nationalityArray.get(i));
                } else if (i == 1) {
                    nationalityValTV2.setText(nationalityArray.get(i));
                } else if (i == 2) {
                    nationalityValTV3.setText("...");
                }
            }
        }
    }

    /**
     * Uses the same three-slot pattern for religions.
     */
    public void setReligion(ArrayList<String> religionArray) {
        religionValTV1.setText(getResources().getString(R.string.no_preference_str));
        religionValTV2.setText("");
        religionValTV3.setText("");
        if (religionArray != null) {
            for (int i = 0; i < religionArray.size(); i++) {
                if (i == 0) {
                    religionValTV1.setText(religionArray.get(i));
                } else if (i == 1) {
                    religionValTV2.setText(religionArray.get(i));
                } else if (i == 2) {
                    religionValTV3.setText("...");
                }
            }
        }
    }

    /**
     * Only the first entry is interpreted; the second is shown raw and a third adds "...". "1",
     * "true" or "yes" in any case becomes "Yes", and "0", "false" or "no" becomes "No". Anything
     * else becomes the literal "No Preference" rather than the no_preference_str resource. For
     * example, ["TRUE"] gives "Yes" and ["maybe"] gives "No Preference". A null or empty list
     * shows the resource text.
     */
    public void setBeard(ArrayList<String> beardArray){
        Log.d("SETBEARD", " asdsadads ASDSDASDASDAS");
        beardValTV1.setText(getResources().getString(R.string.no_preference_str));
        beardValTV2.setText("");
        beardValTV3.setText("");
        if (beardArray != null) {
            for (int i = 0; i < beardArray.size(); i++) {
                Log.d("SETBEARD", "i : " + i + " beard : " + beardArray.get(i));
                if(i==0) {
                    if (beardArray.get(i).equalsIgnoreCase("1") || beardArray.get(i).equalsIgnoreCase("true") || beardArray.get(i).equalsIgnoreCase("YES"))
                        beardValTV1.setText("Yes");
                    else {
                        if(beardArray.get(i).equalsIgnoreCase("0") || beardArray.get(i).equalsIgnoreCase("false") || beardArray.get(i).equalsIgnoreCase("NO"))
                            beardValTV1.setText("No");
                        else
                            beardValTV1.setText("No Preference");
                    }
                }
                else if(i==1){
                    beardValTV2.setText(beardArray.get(i));
                }
                else if(i==2){
                   beardValTV3.setText("...");
                }
            }
        }
    }

    /**
     * There is no unset case here: 0 is shown as "0km", and the unit is always kilometres.
     */
    public void setRadius(int radius) {

        radiusValTV.setText(radius + "km");

    }
    /**
     * At most one priority label is shown, because every label is cleared and hidden before the
     * switch runs. A null or unrecognised value leaves all of them hidden. Radius has no priority
     * label.
     */
    public void setPriority(String type_priority){
        //clear and hide all the priority labels
        genderValTV4.setText("");
        ageValTV4.setText("");
        bodyTypeValTV4.setText("");
        heightValTV4.setText("");
        tattoosValTV4.setText("");
        piercingsValTV4.setText("");
        hairColourValTV4.setText("");
        nationalityValTV4.setText("");
        religionValTV4.setText("");
        beardValTV4.setText("");
        genderValTV4.setVisibility(View.GONE);
        ageValTV4.setVisibility(View.GONE);
        bodyTypeValTV4.setVisibility(View.GONE);
        heightValTV4.setVisibility(View.GONE);
        tattoosValTV4.setVisibility(View.GONE);
        piercingsValTV4.setVisibility(View.GONE);
        hairColourValTV4.setVisibility(View.GONE);
        nationalityValTV4.setVisibility(View.GONE);
        religionValTV4.setVisibility(View.GONE);

        // In the home layout the beard label is made INVISIBLE, which keeps its space, while every
        // other label is GONE and takes no space. In any other layout the beard label is also
        // GONE.
        if(getViewID() == R.layout.fragment_home_my_type) {
            beardValTV4.setVisibility(View.INVISIBLE);
        }else {
            beardValTV4.setVisibility(View.GONE);
        }

        //set the priority to his value and make it visible
        if(type_priority !=null){
            // Keys must match exactly, including case and underscores. "Gender" or "hair colour"
            // match nothing and leave all labels hidden.
            switch (type_priority) {
                case "gender":
                    genderValTV4.setVisibility(View.VISIBLE);
                    genderValTV4.setText(getResources().getString(R.string.prioriry));
                    break;
                case "birthday":
                    ageValTV4.setVisibility(View.VISIBLE);
                    ageValTV4.setText(getResources().getString(R.string.prioriry));
                    break;
                case "body_type":
                    bodyTypeValTV4.setVisibility(View.VISIBLE);
                    bodyTypeValTV4.setText(getResources().getString(R.string.prioriry));
                    break;
                case "height":
                    heightValTV4.setVisibility(View.VISIBLE);
                    heightValTV4.setText(getResources().getString(R.string.prioriry));
                    break;
                case "tattoos":
                    tattoosValTV4.setVisibility(View.VISIBLE);
                    tattoosValTV4.setText(getResources().getString(R.string.prioriry));
                    break;
                case "piercings":
                    piercingsValTV4.setVisibility(View.VISIBLE);
                    piercingsValTV4.setText(getResources().getString(R.string.prioriry));
                    break;
                case "hair_color":
                    hairColourValTV4.setVisibility(View.VISIBLE);
                    hairColourValTV4.setText(getResources().getString(R.string.prioriry));
                    break;
                case "nationality":
                    nationalityValTV4.setVisibility(View.VISIBLE);
                    nationalityValTV4.setText(getResources().getString(R.string.prioriry));
                    break;
                case "religion":
                    religionValTV4.setVisibility(View.VISIBLE);
                    religionValTV4.setText(getResources().getString(R.string.prioriry));
                    break;
                case "beard":
                    beardValTV4.setVisibility(View.VISIBLE);
                    beardValTV4.setText(getResources().getString(R.string.prioriry));
                    break;
            }
        }
    }
    /**
     * Fills every row from the model, so a rebuilt view shows the stored choices.
     */
    protected void initializeValuesIfExist() {
        // setGender runs first and may call setBeard(null) when no male value is present. The
        // setBeard call near the end then writes the model's beard list anyway, so the beard text
        // follows the model even while the row is disabled. setPriority runs last because it only
        // touches the slot 4 labels.
        setGender(myTypeModel.getType_gender());
        setBirthday(myTypeModel.getType_min_age(), myTypeModel.getType_max_age());
        setHeight(myTypeModel.getType_min_height(), myTypeModel.getType_max_height());
        setTattoos(myTypeModel.getType_tattoos());
        setPiercings(myTypeModel.getType_piercings());
        setBodyType(myTypeModel.getType_body_type());
        setHairColor(myTypeModel.getType_hair_color());
        setNationality(myTypeModel.getType_nationality());
        setReligion(myTypeModel.getType_religion());
        setRadius(myTypeModel.getRadius());
        setBeard(myTypeModel.getType_beards());
        setPriority(myTypeModel.getType_priority());
    }
}
