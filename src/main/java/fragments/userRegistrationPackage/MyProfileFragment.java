/*
 * Shows a profile summary screen with one row per attribute, and fills each row from the model
 * held by the hosting MyProfileAcitivity. onCreateView inflates the layout, binds the views, greys
 * out the beard row, and then copies the model's current values in through the public setters.
 * Tapping a row makes onClick look up that row's string tag and open the matching picker dialog on
 * the activity's fragment manager, seeded with the current model value. The setters only reveal
 * rows and update text. None of them hides a row again, and a null or zero value leaves the row as
 * it was.
 */
package fragments.userRegistrationPackage;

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
import com.ellelio.programize.ellelio.MyProfileAcitivity;
import com.ellelio.programize.ellelio.R;

import fragments.userRegistrationPackage.myProfileAttributesFragmentsPackage.AttributeGenderFragment;
import fragments.userRegistrationPackage.myProfileAttributesFragmentsPackage.ChooseFromBubbleFragment;
import fragments.userRegistrationPackage.myProfileAttributesFragmentsPackage.MyProfileAttributeHeight;
import fragments.userRegistrationPackage.myProfileAttributesFragmentsPackage.MyProfileBeardFragment;
import fragments.userRegistrationPackage.myProfileAttributesFragmentsPackage.MyProfileTattoosPiercingsFragment;

import java.util.ArrayList;

/**
 * Must be hosted by MyProfileAcitivity. onClick and initializeValuesIfExist cast getActivity() to
 * that class, so any other host fails with a ClassCastException.
 */
public class MyProfileFragment extends Fragment implements View.OnClickListener{

    /**
     * Background images behind each value; each setter makes its image visible together with the
     * value text.
     */
    private ImageView genderBGIV,bodyTypeBGIV,heightBGIV,tattoosBGIV,piercingsBGIV,hairColorBGIV,
    nationalityBGIV,religionBGIV,beardBGIV;

    /**
     * Value labels, given the app typeface and white text in loadViewsFromXML and filled in by the
     * setters.
     */
    private TextView genderValueTV,bodyTypeValueTV,heightValueTV,tattoosValueTV,
            piercingsValueTV,hairColourValueTV,nationalityValueTV,
            religionValueTV,beardValueTV;

    /**
     * Clickable rows; each carries a string tag that onClick switches on to choose which dialog to
     * open.
     */
    private LinearLayout layout_gender,layout_body,layout_height,layout_tattoos,layout_piercings,layout_hair,
            layout_nationality,layout_religion,layout_beard;

    /**
     * Caption labels. beardTagTV also turns grey or red to show whether the beard row is enabled.
     */
    TextView genderTagTV,bodyTypeTagTV,heightTagTV,tattoosTagTV,piercingsTagTV,hairColourTagTV,
            nationalityTagTV,religionTagTV,beardTagTV;

    /**
     * Taken from the host activity in onCreateView, so every dialog opened from onClick is shown
     * on the activity's manager rather than this fragment's child manager.
     */
    private FragmentManager fragmentManager;


    /**
     * Beard icon, tinted grey while the beard row is disabled; setGender clears the tint when it
     * enables the row.
     */
    private ImageView beardIV;


    public MyProfileFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_my_profile, container, false);
        fragmentManager = getActivity().getSupportFragmentManager();

        // Views must be bound before the greying below and before initializeValuesIfExist, since
        // both read the fields set here.
        loadViewsFromXML(v);
        // The beard row starts disabled. This must come before initializeValuesIfExist, so that a
        // male or transmale gender from the model can re-enable the row instead of being
        // overwritten by this greying.
        beardIV.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
        beardTagTV.setTextColor(Color.GRAY);
        layout_beard.setEnabled(false);

        initializeValuesIfExist();
        return v;
    }

    private void loadViewsFromXML(View v) {


        // One shared typeface from AppController is applied to every caption and value label.
        Typeface tf = AppController.getInstance().getTypeface();


        layout_gender = v.findViewById(R.id.fragmentMyProfileLayoutGender);
        layout_body = v.findViewById(R.id.fragmentMyProfileLayoutBodyType);
        layout_height = v.findViewById(R.id.fragmentMyProfileLayoutHeight);
        layout_tattoos = v.findViewById(R.id.fragmentMyProfileLayoutTattoos);
        layout_piercings = v.findViewById(R.id.fragmentMyProfileLayoutPiercings);
        layout_hair = v.findViewById(R.id.fragmentMyProfileLayoutHair);
        layout_nationality = v.findViewById(R.id.fragmentMyProfileLayoutNationality);
        layout_religion = v.findViewById(R.id.fragmentMyProfileLayoutReligion);
        layout_beard = v.findViewById(R.id.fragmentMyProfileLayoutBeard);


        genderBGIV = v.findViewById(R.id.fragmentMyProfileGenderBGIV);
        bodyTypeBGIV = v.findViewById(R.id.fragmentMyProfileBodyTypeBGIV);
        heightBGIV = v.findViewById(R.id.fragmentMyProfileHeightBGIV);
        tattoosBGIV = v.findViewById(R.id.fragmentMyProfileTattoosBGIV);
        piercingsBGIV = v.findViewById(R.id.fragmentMyProfilePiercingsBGIV);
        hairColorBGIV = v.findViewById(R.id.fragmentMyProfileHairColourBGIV);
        nationalityBGIV = v.findViewById(R.id.fragmentMyProfileNationalityBGIV);
        religionBGIV = v.findViewById(R.id.fragmentMyProfileReligionBGIV);
        beardBGIV = v.findViewById(R.id.fragmentMyProfileBeardBGIV);

        //tags
        genderTagTV = v.findViewById(R.id.fragmentMyProfileGenderTagTV);
        bodyTypeTagTV = v.findViewById(R.id.fragmentMyProfileBodyTypeTagTV);
        heightTagTV = v.findViewById(R.id.fragmentMyProfileHeightTagTV);
        tattoosTagTV = v.findViewById(R.id.fragmentMyProfileTattoosTagTV);
        piercingsTagTV = v.findViewById(R.id.fragmentMyProfilePiercingsTagTV);
        hairColourTagTV = v.findViewById(R.id.fragmentMyProfileHairColourTagTV);
        nationalityTagTV = v.findViewById(R.id.fragmentMyProfileNationalityTagTV);
        religionTagTV = v.findViewById(R.id.fragmentMyProfileReligionTagTV);
        beardTagTV = v.findViewById(R.id.fragmentMyProfileBeardTagTV);
        beardIV = v.findViewById(R.id.fragmentMyProfilBeardIV);

        //values
        genderValueTV = v.findViewById(R.id.fragmentMyProfileGenderValueTV);
        bodyTypeValueTV = v.findViewById(R.id.fragmentMyProfileBodyTypeValueTV);
        heightValueTV = v.findViewById(R.id.fragmentMyProfileHeightValueTV);
        tattoosValueTV = v.findViewById(R.id.fragmentMyProfileTattoosValueTV);
        piercingsValueTV = v.findViewById(R.id.fragmentMyProfilePiercingsValueTV);
        hairColourValueTV = v.findViewById(R.id.fragmentMyProfileHairColourValueTV);
        nationalityValueTV = v.findViewById(R.id.fragmentMyProfileNationalityValueTV);
        religionValueTV = v.findViewById(R.id.fragmentMyProfileReligionValueTV);
        beardValueTV = v.findViewById(R.id.fragmentMyProfileBeardValueTV);


        genderTagTV.setTypeface(tf);
        bodyTypeTagTV.setTypeface(tf);
        heightTagTV.setTypeface(tf);
        tattoosTagTV.setTypeface(tf);
        piercingsTagTV.setTypeface(tf);
        hairColourTagTV.setTypeface(tf);
        nationalityTagTV.setTypeface(tf);
        religionTagTV.setTypeface(tf);
        beardTagTV.setTypeface(tf);

        genderValueTV.setTypeface(tf);
        genderValueTV.setTextColor(Color.WHITE);
        bodyTypeValueTV.setTypeface(tf);
        bodyTypeValueTV.setTextColor(Color.WHITE);
        heightValueTV.setTypeface(tf);
        heightValueTV.setTextColor(Color.WHITE);
        tattoosValueTV.setTypeface(tf);
        tattoosValueTV.setTextColor(Color.WHITE);
        piercingsValueTV.setTypeface(tf);
        piercingsValueTV.setTextColor(Color.WHITE);
        hairColourValueTV.setTypeface(tf);
        hairColourValueTV.setTextColor(Color.WHITE);
        nationalityValueTV.setTypeface(tf);
        nationalityValueTV.setTextColor(Color.WHITE);
        religionValueTV.setTypeface(tf);
        religionValueTV.setTextColor(Color.WHITE);
        beardValueTV.setTypeface(tf);
        beardValueTV.setTextColor(Color.WHITE);

        // Tags are the only link between a row and its branch in onClick. A tag changed here must
        // also be changed in the matching case label; otherwise no case matches and the tap does
        // nothing.
        layout_gender.setOnClickListener(this);
        layout_gender.setTag("GENDER_PRESSED");

        layout_body.setOnClickListener(this);
        layout_body.setTag("BODY_TYPE_PRESSED");

        layout_height.setOnClickListener(this);
        layout_height.setTag("HEIGHT_PRESSED");

        layout_tattoos.setOnClickListener(this);
        layout_tattoos.setTag("TATTOOS_PRESSED");

        layout_piercings.setOnClickListener(this);
        layout_piercings.setTag("PIERCINGS_PRESSED");

        layout_nationality.setOnClickListener(this);
        layout_nationality.setTag("NATIONALITY_PRESSED");

        layout_religion.setOnClickListener(this);
        layout_religion.setTag("RELIGION_PRESSED");

        layout_hair.setOnClickListener(this);
        layout_hair.setTag("HAIR_COLOR_PRESSED");

         layout_beard.setOnClickListener(this);
        layout_beard.setTag("BEARD_PRESSED");
    }


    @Override
    public void onClick(View view) {

        // Every row gets a non-null String tag in loadViewsFromXML. A view without a tag would
        // make the switch throw a NullPointerException.
        String tag = (String) view.getTag();

        switch(tag){

            case "GENDER_PRESSED":
                AttributeGenderFragment.newInstance(((MyProfileAcitivity)getActivity()).getMyProfileModel().getGender(),null,true).show(fragmentManager, "ATTRIBURE_GENDER");
                break;

            case "BODY_TYPE_PRESSED":


                // Bubble pickers take a list of preselected values. This list holds the model's
                // single current body type, or stays empty when none is set. The nationality,
                // religion and hair colour cases reuse the same variable with a fresh list.
                ArrayList<String> selectedAttributes = new ArrayList<>();

                if(((MyProfileAcitivity)getActivity()).getMyProfileModel().getBody_type() != null){
                    selectedAttributes.add(((MyProfileAcitivity)getActivity()).getMyProfileModel().getBody_type());
                }

                // The row's tag string is passed as the first argument, the same pattern used for
                // nationality, religion and hair colour.
                ChooseFromBubbleFragment.newInstance("BODY_TYPE_PRESSED",true, selectedAttributes).show(fragmentManager, "ATTRIBURE_BODY");
                break;

            case "HEIGHT_PRESSED":


                MyProfileAttributeHeight.newInstance("1",((MyProfileAcitivity)getActivity()).getMyProfileModel().getHeight()).show(fragmentManager, "ATTRIBUTE_HEIGHT");
                break;

            case "TATTOOS_PRESSED":

                // Tattoos and piercings open the same dialog class, differing only in the model
                // value and the tag string passed as the second argument.
                MyProfileTattoosPiercingsFragment.newInstance(((MyProfileAcitivity)getActivity()).getMyProfileModel().getTattoos(),"TATTOOS_PRESSED").show(fragmentManager, "ATTRIBUTE_TATTOOS");
                break;
            case "PIERCINGS_PRESSED":

                MyProfileTattoosPiercingsFragment.newInstance(((MyProfileAcitivity)getActivity()).getMyProfileModel().getPiercings(),"PIERCINGS_PRESSED").show(fragmentManager, "ATTRIBUTE_PIERCINGS");
                break;

            case "NATIONALITY_PRESSED":
                 selectedAttributes = new ArrayList<>();

                if(((MyProfileAcitivity)getActivity()).getMyProfileModel().getNationality() != null){
                    selectedAttributes.add(((MyProfileAcitivity)getActivity()).getMyProfileModel().getNationality());
                }

                ChooseFromBubbleFragment.newInstance("NATIONALITY_PRESSED",true, selectedAttributes).show(fragmentManager, "ATTRIBURE_NATIONALITY");
                break;

            case "RELIGION_PRESSED":

                selectedAttributes = new ArrayList<>();

                if(((MyProfileAcitivity)getActivity()).getMyProfileModel().getReligion() != null){
                    selectedAttributes.add(((MyProfileAcitivity)getActivity()).getMyProfileModel().getReligion());
                }

                ChooseFromBubbleFragment.newInstance("RELIGION_PRESSED",true, selectedAttributes).show(fragmentManager, "ATTRIBURE_NATIONALITY");
                break;

            case "HAIR_COLOR_PRESSED":

                selectedAttributes = new ArrayList<>();

                if(((MyProfileAcitivity)getActivity()).getMyProfileModel().getHair_color() != null){
                    selectedAttributes.add(((MyProfileAcitivity)getActivity()).getMyProfileModel().getHair_color());
                }

                ChooseFromBubbleFragment.newInstance("HAIR_COLOR_PRESSED",true, selectedAttributes).show(fragmentManager, "ATTRIBURE_NATIONALITY");
                break;

            case "BEARD_PRESSED":

                // Taps reach this case only while layout_beard is enabled, and setGender is what
                // switches that state.
                MyProfileBeardFragment.newInstance(((MyProfileAcitivity)getActivity()).getMyProfileModel().getBeard(),"BEARD_PRESSED").show(fragmentManager, "ATTRIBUTE_BEARD");
                break;


        }

    }


    /**
     * Shows the gender and switches the beard row. Male or transmale, in any case, enables the row
     * with the red caption. Female or transfemale disables and greys it and blanks the beard text.
     * Any other non-null value is shown but leaves the beard row as it was, and null changes
     * nothing.
     */
    public void setGender(String gender){

        if(gender != null){

            genderValueTV.setText(gender);
            genderValueTV.setVisibility(View.VISIBLE);
            genderBGIV.setVisibility(View.VISIBLE);

            if(gender.equalsIgnoreCase("male") || gender.equalsIgnoreCase("transmale")){
                beardIV.clearColorFilter();
                beardTagTV.setTextColor(getResources().getColor(R.color.red_buttons_color));
                layout_beard.setEnabled(true);
            }
            else if (gender.equalsIgnoreCase("female") || gender.equalsIgnoreCase("transfemale")){
                beardIV.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
                beardTagTV.setTextColor(Color.GRAY);
                layout_beard.setEnabled(false);

                // Clears the beard text through setBeard. Because the string is empty, setBeard
                // leaves the beard value's visibility untouched, so a row that was already shown
                // keeps an empty label.
                setBeard("");
            }

        }

    }

    /**
     * Null leaves the previous text in place, while any non-null value, even an empty one, is
     * shown and its row revealed. setTattoos through setReligion follow the same rule.
     */
    public void setBodyType(String bodyType){

        if(bodyType != null){

            bodyTypeValueTV.setText(bodyType);
            bodyTypeValueTV.setVisibility(View.VISIBLE);
            bodyTypeBGIV.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Height is a count of inches, with 0 meaning unset, and it is shown as feet and inches. For
     * example, 70 gives 70/12 = 5 and 70%12 = 10, displayed as 5'10".
     */
    public void setHeight(int height){

        if(height != 0){
            String heightStr = height/ 12 + "'" + height % 12 + "\"";
            heightValueTV.setText(heightStr);
            heightValueTV.setVisibility(View.VISIBLE);
            heightBGIV.setVisibility(View.VISIBLE);
        }

    }


    public void setTattoos(String tattoos){

        if(tattoos != null){

            tattoosValueTV.setText(tattoos);
            tattoosValueTV.setVisibility(View.VISIBLE);
            tattoosBGIV.setVisibility(View.VISIBLE);
        }

    }

    public void setPiercings(String piercings){

        if(piercings != null){

            piercingsValueTV.setText(piercings);
            piercingsValueTV.setVisibility(View.VISIBLE);
            piercingsBGIV.setVisibility(View.VISIBLE);
        }

    }

    public void setHairColor(String hairColor){

        if(hairColor != null){

            hairColourValueTV.setText(hairColor);
            hairColourValueTV.setVisibility(View.VISIBLE);
            hairColorBGIV.setVisibility(View.VISIBLE);
        }

    }

    public void setNationality(String nationality){

        if(nationality != null){

            nationalityValueTV.setText(nationality);
            nationalityValueTV.setVisibility(View.VISIBLE);
            nationalityBGIV.setVisibility(View.VISIBLE);
        }

    }

    public void setReligion(String religion){

        if(religion != null){

            religionValueTV.setText(religion);
            religionValueTV.setVisibility(View.VISIBLE);
            religionBGIV.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Normalises boolean-like values. "1", "true" or "yes" in any case become YES, "0", "false" or
     * "no" become NO, and anything else is shown as given. The row is revealed only for a
     * non-empty value.
     */
    public void setBeard(String beardVal){

        // Written before the checks so that null or empty input still replaces the old text.
        beardValueTV.setText(beardVal);
        if(beardVal != null && beardVal.length() >0){
            if(beardVal.equalsIgnoreCase("1")|| beardVal.equalsIgnoreCase("true")|| beardVal.equalsIgnoreCase("YES")){
                beardValueTV.setText("YES");
            }
            else if(beardVal.equalsIgnoreCase("0")|| beardVal.equalsIgnoreCase("false")|| beardVal.equalsIgnoreCase("NO")){
                beardValueTV.setText("NO");
            }
            else{
                beardValueTV.setText(beardVal);
            }

            beardValueTV.setVisibility(View.VISIBLE);
            beardBGIV.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Pulls every attribute from the activity's model and pushes each through its public setter.
     * setBeard runs after setGender, so when the gender is female the blank written by setGender
     * is replaced with the model's beard value, though the row stays disabled.
     */
    private void initializeValuesIfExist() {


        setGender(((MyProfileAcitivity)getActivity()).getMyProfileModel().getGender());
        setBodyType(((MyProfileAcitivity)getActivity()).getMyProfileModel().getBody_type());
        setHeight(((MyProfileAcitivity)getActivity()).getMyProfileModel().getHeight());
        setTattoos(((MyProfileAcitivity)getActivity()).getMyProfileModel().getTattoos());
        setPiercings(((MyProfileAcitivity)getActivity()).getMyProfileModel().getPiercings());
        setHairColor(((MyProfileAcitivity)getActivity()).getMyProfileModel().getHair_color());
        setNationality(((MyProfileAcitivity)getActivity()).getMyProfileModel().getNationality());
        setReligion(((MyProfileAcitivity)getActivity()).getMyProfileModel().getReligion());
        setBeard(((MyProfileAcitivity)getActivity()).getMyProfileModel().getBeard());
    }

}
