/*
 * Shows the profile attributes of the user held by AppController.getUserInstance() and opens an
 * editor dialog when a row is tapped. loadViewsFromXML binds and styles the rows and value labels
 * and gives each row a string tag; onClick switches on that tag to choose a dialog and seeds it
 * with the user's current value. initializeValuesIfExist pushes each stored value through its
 * setter when the view is created, and reloadUI lets the host repeat that after an edit. Gender
 * also drives the beard row, which is greyed out and disabled for female and transfemale.
 */
package fragments.editMyProfilePackage;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelio.programize.ellelio.AppController;
import com.ellelio.programize.ellelio.ProfileActivity;
import com.ellelio.programize.ellelio.R;

import fragments.userRegistrationPackage.myProfileAttributesFragmentsPackage.AttributeGenderFragment;
import fragments.userRegistrationPackage.myProfileAttributesFragmentsPackage.ChooseFromBubbleFragment;
import fragments.userRegistrationPackage.myProfileAttributesFragmentsPackage.MyProfileAttributeHeight;
import fragments.userRegistrationPackage.myProfileAttributesFragmentsPackage.MyProfileBeardFragment;
import fragments.userRegistrationPackage.myProfileAttributesFragmentsPackage.MyProfileTattoosPiercingsFragment;

import java.util.ArrayList;

public class HomeProfileFragment extends Fragment implements View.OnClickListener{

    private LinearLayout layout_gender, layout_body, layout_height, layout_tattoos, layout_piercings, layout_hair, layout_nationality, layout_religion, layout_beard;
    private TextView tattoosValueTV,piercingsValueTV,hairColourValueTV,beardValueTV,nationalityValueTV,religionValueTV,genderValueTV,bodyTypeValueTV,heightValueTV;
    /**
     * beardIV and beardTagTV are kept as fields, unlike the other tag labels, because setGender
     * recolors them.
     */
    private ImageView beardIV;
    private TextView beardTagTV;
    /**
     * Taken from the activity in onCreateView and used by onClick to show every editor dialog, so
     * clicks rely on the view having been created.
     */
    private FragmentManager fragmentManager;

    public HomeProfileFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs on every return to the front, not only after creation, so the top layout is turned back
     * on each time this screen is shown again.
     */
    @Override
    public void onResume() {
        super.onResume();

        /* show top layout */
        ((ProfileActivity) this.getActivity()).toggleTopLayout(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_homescreen_my_profile, container, false);
        // The fragment manager and views must be in place before initializeValuesIfExist runs,
        // since every setter writes into the bound views.
        fragmentManager=this.getActivity().getSupportFragmentManager();
        loadViewsFromXML(v);
        initializeValuesIfExist();
        return v;
    }

    /**
     * Re-reads the app-wide user and updates the labels in place; a value that is now null leaves
     * its old text, since each setter skips null.
     */
    public void reloadUI(){
        initializeValuesIfExist();
    }

    private void loadViewsFromXML(View v) {
        // One app typeface is applied to every tag and value label, and the value labels are also
        // forced to black.
        Typeface tf = AppController.getInstance().getTypeface();

        layout_gender = v.findViewById(R.id.fragment_homescreen_myprofile_LayoutGender);
        layout_body = v.findViewById(R.id.fragment_homescreen_myprofile_LayoutBodyType);
        layout_height = v.findViewById(R.id.fragment_homescreen_myprofile_LayoutHeight);
        layout_tattoos = v.findViewById(R.id.fragment_homescreen_myprofile_LayoutTattoos);
        layout_piercings = v.findViewById(R.id.fragment_homescreen_myprofile_LayoutPiercings);
        layout_hair = v.findViewById(R.id.fragment_homescreen_myprofile_LayoutHair);
        layout_nationality = v.findViewById(R.id.fragment_homescreen_myprofile_LayoutNationality);
        layout_religion = v.findViewById(R.id.fragment_homescreen_myprofile_LayoutReligion);
        layout_beard = v.findViewById(R.id.fragment_homescreen_myprofile_LayoutBeard);

        beardIV = v.findViewById(R.id.fragment_homescreen_myprofile_BeardIV);
        beardTagTV = v.findViewById(R.id.fragment_homescreen_myprofile_BeardTagTV);

        TextView genderTagTV = v.findViewById(R.id.fragment_homescreen_myprofile_GenderTagTV);
        TextView bodyTypeTagTV = v.findViewById(R.id.fragment_homescreen_myprofile_BodyTypeTagTV);
        TextView heightTagTV = v.findViewById(R.id.fragment_homescreen_myprofile_HeightTagTV);
        TextView tattoosTagTV = v.findViewById(R.id.fragment_homescreen_myprofile_TattoosTagTV);
        TextView piercingsTagTV = v.findViewById(R.id.fragment_homescreen_myprofile_PiercingsTagTV);
        TextView hairColourTagTV = v.findViewById(R.id.fragment_homescreen_myprofile_HairColourTagTV);
        TextView nationalityTagTV = v.findViewById(R.id.fragment_homescreen_myprofile_NationalityTagTV);
        TextView religionTagTV = v.findViewById(R.id.fragment_homescreen_myprofile_ReligionTagTV);

        genderValueTV = v.findViewById(R.id.fragment_homescreen_myprofile_GenderValueTV);
        bodyTypeValueTV= v.findViewById(R.id.fragment_homescreen_myprofile_BodyTypeValueTV);
        heightValueTV= v.findViewById(R.id.fragment_homescreen_myprofile_HeightValueTV);
        tattoosValueTV= v.findViewById(R.id.fragment_homescreen_myprofile_TattoosValueTV);
        piercingsValueTV= v.findViewById(R.id.fragment_homescreen_myprofile_PiercingsValueTV);
        hairColourValueTV= v.findViewById(R.id.fragment_homescreen_myprofile_HairColourValueTV);
        beardValueTV= v.findViewById(R.id.fragment_homescreen_myprofile_BeardValueTV);
        nationalityValueTV= v.findViewById(R.id.fragment_homescreen_myprofile_NationalityValueTV);
        religionValueTV= v.findViewById(R.id.fragment_homescreen_myprofile_ReligionValueTV);

        genderTagTV.setTypeface(tf);
        bodyTypeTagTV.setTypeface(tf);
        heightTagTV.setTypeface(tf);
        tattoosTagTV.setTypeface(tf);
        piercingsTagTV.setTypeface(tf);
        hairColourTagTV.setTypeface(tf);
        beardTagTV.setTypeface(tf);
        nationalityTagTV.setTypeface(tf);
        religionTagTV.setTypeface(tf);

        genderValueTV.setTypeface(tf);
        genderValueTV.setTextColor(Color.BLACK);

        bodyTypeValueTV.setTypeface(tf);
        bodyTypeValueTV.setTextColor(Color.BLACK);

        heightValueTV.setTypeface(tf);
        heightValueTV.setTextColor(Color.BLACK);

        tattoosValueTV.setTypeface(tf);
        tattoosValueTV.setTextColor(Color.BLACK);

        piercingsValueTV.setTypeface(tf);
        piercingsValueTV.setTextColor(Color.BLACK);

        hairColourValueTV.setTypeface(tf);
        hairColourValueTV.setTextColor(Color.BLACK);

        beardValueTV.setTypeface(tf);
        beardValueTV.setTextColor(Color.BLACK);

        nationalityValueTV.setTypeface(tf);
        nationalityValueTV.setTextColor(Color.BLACK);

        religionValueTV.setTypeface(tf);
        religionValueTV.setTextColor(Color.BLACK);

        // Each row's tag is the string onClick switches on; a tag and its case label must match
        // exactly, or the click falls to default and does nothing.
        layout_gender.setOnClickListener(this);layout_gender.setTag("GENDER_PRESSED");
        layout_body.setOnClickListener(this);layout_body.setTag("BODY_TYPE_PRESSED");
        layout_height.setOnClickListener(this);layout_height.setTag("HEIGHT_PRESSED");
        layout_tattoos.setOnClickListener(this);layout_tattoos.setTag("TATTOOS_PRESSED");
        layout_piercings.setOnClickListener(this);layout_piercings.setTag("PIERCINGS_PRESSED");
        layout_nationality.setOnClickListener(this);layout_nationality.setTag("NATIONALITY_PRESSED");
        layout_religion.setOnClickListener(this);layout_religion.setTag("RELIGION_PRESSED");
        layout_hair.setOnClickListener(this);layout_hair.setTag("HAIR_COLOR_PRESSED");
        layout_beard.setOnClickListener(this);layout_beard.setTag("BEARD_PRESSED");

    }

    @Override
    public void onClick(View view) {
        // The cast relies on every view routed here carrying a String tag, which loadViewsFromXML
        // sets on all nine rows.
        String tag = (String) view.getTag();
        switch (tag){
            case "GENDER_PRESSED":
                AttributeGenderFragment.newInstance(AppController.getUserInstance().getGender(), null,true).
                        show(fragmentManager,"ATTRIBURE_GENDER");
                break;

            case "BODY_TYPE_PRESSED":
                // Bubble pickers take a list of current selections; here it holds the one stored
                // value, and a null value is added as a null element.
                ArrayList<String> selectedAttributes = new ArrayList<>();
                    selectedAttributes.add(AppController.getUserInstance().getBody_type());
                    ChooseFromBubbleFragment.newInstance("BODY_TYPE_PRESSED",true, selectedAttributes).
                            show(fragmentManager,"ATTRIBURE_BODY");

                break;

            case "HEIGHT_PRESSED":
                // As in initializeValuesIfExist, a null height is skipped: 0 opens the slider at
                // its default. A non-numeric height still makes parseInt throw.
                MyProfileAttributeHeight.newInstance("1", AppController.getUserInstance().getHeight() != null ? Integer.parseInt(AppController.getUserInstance().getHeight()) : 0).show(fragmentManager, "ATTRIBUTE_HEIGHT");
                break;

            case "TATTOOS_PRESSED":
                // Tattoos and piercings open the same dialog class with the stored value; the
                // second argument, equal to the row tag, is what differs between the two calls.
                MyProfileTattoosPiercingsFragment.newInstance(AppController.getUserInstance().getTattoos(),"TATTOOS_PRESSED").show(fragmentManager, "ATTRIBUTE_TATTOOS");
                break;

            case "PIERCINGS_PRESSED":
                MyProfileTattoosPiercingsFragment.newInstance(AppController.getUserInstance().getPiercings(),"PIERCINGS_PRESSED").show(fragmentManager, "ATTRIBUTE_PIERCINGS");
                break;

            case "NATIONALITY_PRESSED":
                ArrayList<String> selectedNationalities = new ArrayList<>();
                selectedNationalities.add(AppController.getUserInstance().getNationality());
                ChooseFromBubbleFragment.newInstance("NATIONALITY_PRESSED",true,selectedNationalities).
                        show(fragmentManager,"ATTRIBURE_NATIONALITY");
                break;

            case "RELIGION_PRESSED":
                ArrayList<String> selectedReligions = new ArrayList<>();
                selectedReligions.add(AppController.getUserInstance().getReligion());
                // Nationality, religion and hair color open the same bubble picker as body type,
                // each with its row tag as the first argument and a one-item list of the stored
                // value.
                ChooseFromBubbleFragment.newInstance("RELIGION_PRESSED",true,selectedReligions).
                        show(fragmentManager,"ATTRIBURE_NATIONALITY");
                break;

            case "HAIR_COLOR_PRESSED":
                ArrayList<String> selectedHairColors = new ArrayList<>();
                selectedHairColors.add(AppController.getUserInstance().getHair_color());
                ChooseFromBubbleFragment.newInstance("HAIR_COLOR_PRESSED",true,selectedHairColors).
                        show(fragmentManager,"ATTRIBURE_NATIONALITY");
                break;

            case "BEARD_PRESSED":
                // Read as setBeard shows it: "1" or "true" in any case (and an exact "yes")
                // becomes "Yes", any other non-null value "No". A null beard passes an empty string.
                String beardValue="";
                if(AppController.getUserInstance().getBeard() != null) {
                    if (AppController.getUserInstance().getBeard().equalsIgnoreCase("1") || AppController.getUserInstance().getBeard().equalsIgnoreCase("true") || AppController.getUserInstance().getBeard().equals("yes")) {
                        beardValue = "Yes";
                    } else {
                        beardValue = "No";
                    }
                }
                // The beard dialog receives the "Yes"/"No" label text, or an empty string, not the
                // raw stored value.
                MyProfileBeardFragment.newInstance(beardValue,"BEARD_PRESSED").show(fragmentManager,"ATTRIBUTE_BEARD");
                break;

            default:
                break;
        }
    }


    /**
     * Null leaves every view untouched. Male or transmale, in any case, enables the beard row with
     * a red label and visible value; female or transfemale greys the icon and label, disables the
     * row, hides its value and calls setBeard(""), which sets the hidden text to "No". Any other
     * gender leaves the beard row as it was.
     */
    public void setGender(String gender){
        if(gender != null){
            genderValueTV.setText(gender);
            genderValueTV.setVisibility(View.VISIBLE);
            if ((gender.equalsIgnoreCase("male"))|| gender.equalsIgnoreCase("transmale")) {
                beardIV.clearColorFilter();
                beardTagTV.setTextColor(getResources().getColor(R.color.red_buttons_color));
                layout_beard.setEnabled(true);
                beardValueTV.setVisibility(View.VISIBLE);
            } else if ((gender.equalsIgnoreCase("female") || gender.equalsIgnoreCase("transfemale"))) {
                beardIV.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
                beardTagTV.setTextColor(Color.GRAY);
                layout_beard.setEnabled(false);
                beardValueTV.setVisibility(View.INVISIBLE);
                setBeard("");
            }
        }
    }
    /**
     * Like the setters below, a null value is skipped, so the label keeps its current text and
     * visibility.
     */
    public void setBodyType(String body_type){
        if(body_type != null){
            bodyTypeValueTV.setText(body_type);
            bodyTypeValueTV.setVisibility(View.VISIBLE);
        }
    }

    /* height is given in inches and shown as feet and inches */
    public void setHeight(int height) {
        // Zero counts as unset and leaves the label as it was. Example: 70 gives 70 / 12 = 5 and
        // 70 % 12 = 10, shown as 5'10".
        if (height != 0) {
            String heightStr = height / 12 + "'" + height % 12 + "\"";
            heightValueTV.setText(heightStr);
            heightValueTV.setVisibility(View.VISIBLE);
        }
    }
    public void setTattoos(String tattoos) {
        if (tattoos != null) {
            tattoosValueTV.setText(tattoos);
            tattoosValueTV.setVisibility(View.VISIBLE);
        }
    }


    public void setPiercings(String piercings) {
        if (piercings != null) {
            piercingsValueTV.setText(piercings);
            piercingsValueTV.setVisibility(View.VISIBLE);
        }
    }

    public void setHairColor(String hair_color) {
        if (hair_color != null) {
            hairColourValueTV.setText(hair_color);
            hairColourValueTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only "1" or "true", in any case, show "Yes"; every other non-null value, including "yes" and
     * the empty string from setGender, shows "No". This setter never changes visibility, which
     * setGender controls.
     */
    public void setBeard(String beard) {
        if (beard != null) {
            if(beard.equalsIgnoreCase("1") || beard.equalsIgnoreCase("true"))
                beardValueTV.setText("Yes");
            else
                beardValueTV.setText("No");
        }
    }

    public void setNationality(String nationality) {
        if (nationality != null) {
            nationalityValueTV.setText(nationality);
            nationalityValueTV.setVisibility(View.VISIBLE);
        }
    }


    public void setReligion(String religion) {
        if (religion != null) {
            religionValueTV.setText(religion);
            religionValueTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * setGender runs before setBeard, so for a female gender the "No" it writes is then replaced
     * by the stored beard text while the label stays hidden.
     */
    private void initializeValuesIfExist(){
        setGender(AppController.getUserInstance().getGender());
        setBodyType(AppController.getUserInstance().getBody_type());
        // Height is parsed only when present; a non-numeric string makes parseInt throw here and
        // skips the setters after it.
        if(AppController.getUserInstance().getHeight() != null)
        {
            setHeight(Integer.parseInt(AppController.getUserInstance().getHeight()));
        }
        setTattoos(AppController.getUserInstance().getTattoos());
        setPiercings(AppController.getUserInstance().getPiercings());
        setHairColor(AppController.getUserInstance().getHair_color());
        setNationality(AppController.getUserInstance().getNationality());
        setReligion(AppController.getUserInstance().getReligion());
        setBeard(AppController.getUserInstance().getBeard());
    }

}
