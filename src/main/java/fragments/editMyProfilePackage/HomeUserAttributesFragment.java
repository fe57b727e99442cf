/*
 * Shows a matched user's own attributes on the type-preference screen. The factory stores the user
 * in the fragment arguments, createMyTypeModelObj turns that user into the MyTypeModel the parent
 * screen renders, and onClick ignores clicks, so the screen is read-only.
 */
package fragments.editMyProfilePackage;

import android.os.Bundle;
import android.view.View;

import com.ellelio.programize.ellelio.R;

import java.util.ArrayList;
import java.util.Arrays;

import utilities.dataModelsPackage.MatchUser;
import utilities.dataModelsPackage.MyTypeModel;

public class HomeUserAttributesFragment extends HomeMyTypeFragment {

    /**
     * Passing the user through setArguments lets Android restore it when it recreates the
     * fragment.
     */
    public static HomeUserAttributesFragment newInstance(MatchUser match_user) {
        HomeUserAttributesFragment fragment = new HomeUserAttributesFragment();
        Bundle args = new Bundle();
        args.putSerializable(PARAM_USER, match_user);
        fragment.setArguments(args);
        return fragment;
    }
    private static String PARAM_USER = "PARAM_USER";
    @Override
    protected void createMyTypeModelObj() {
        MatchUser user= (MatchUser) getArguments().getSerializable(PARAM_USER);
        myTypeModel= new MyTypeModel();
        // Each comma-separated string becomes a list, so "Male,Female" yields two entries and a
        // string without commas yields one.
        myTypeModel.setType_gender(new ArrayList<String>(Arrays.asList(user.getGender().split(","))));
        myTypeModel.setType_body_type(new ArrayList<String>(Arrays.asList(user.getBody_type().split(","))));
        myTypeModel.setType_hair_color(new ArrayList<String>(Arrays.asList(user.getHair_color().split(","))));
        myTypeModel.setType_nationality(new ArrayList<String>(Arrays.asList(user.getNationality().split(","))));
        myTypeModel.setType_religion(new ArrayList<String>(Arrays.asList(user.getReligion().split(","))));
        myTypeModel.setType_min_age(0);
        myTypeModel.setType_max_age(0);
        // The single height fills both bounds, so the range collapses to one value; a non-numeric
        // height makes parseInt throw NumberFormatException.
        myTypeModel.setType_min_height(Integer.parseInt(user.getHeight()));
        myTypeModel.setType_max_height(Integer.parseInt(user.getHeight()));
        myTypeModel.setType_tattoos(new ArrayList<String>(Arrays.asList(user.getTattoos().split(","))));
        myTypeModel.setType_piercings(new ArrayList<String>(Arrays.asList(user.getPiercings().split(","))));
        // When beard is null, the beard list is not set here.
        if (user.getBeard()!=null) {
            myTypeModel.setType_beards(new ArrayList<String>(Arrays.asList(user.getBeard().split(","))));
        }
        myTypeModel.setRadius(0);
    }

    @Override
    protected int getViewID() {
        return R.layout.fragment_home_user_attributes;
    }

    @Override
    public void onClick(View v) {
        //do nothing
    }

    @Override
    public void setHeight(int minHeight, int maxHeight) {
        heightValTV1.setText(getResources().getString(R.string.no_preference_str));
        heightValTV2.setText("");
        heightValTV3.setText("");
        // Splits inches into feet and inches, e.g. 70 gives 70/12 = 5 and 70%12 = 10, shown as
        // 5'10" and replacing the no-preference text set first.
        heightValTV1.setText((minHeight/12)+"'"+(minHeight%12)+"\"");
    }
}
