/*
 * Fills the type-preference screen for profile editing by building a fresh MyTypeModel from the
 * app-wide user's stored type preferences and search radius, then letting the parent and a few
 * extra setters display it. updateUI repeats both steps so the screen can be refreshed after the
 * user data changes.
 */
package fragments.editMyProfilePackage;

import com.ellelio.programize.ellelio.AppController;
import com.ellelio.programize.ellelio.R;

import fragments.userRegistrationPackage.MyTypeFragment;

import java.util.ArrayList;

import utilities.dataModelsPackage.MyTypeModel;

public class HomeMyTypeFragment extends MyTypeFragment {

    @Override
    protected void onAttached() {
        /* accordingly create myTypeModel object */
        createMyTypeModelObj();
    }

    /**
     * Replaces myTypeModel with a new object on every call, so values held only in the old model
     * are dropped.
     */
    protected void createMyTypeModelObj(){
        myTypeModel = new MyTypeModel();
        myTypeModel.setType_gender(AppController.getUserInstance().getUser_types().getGender());
        myTypeModel.setType_body_type(AppController.getUserInstance().getUser_types().getBody_type());
        myTypeModel.setType_hair_color(AppController.getUserInstance().getUser_types().getHair_color());
        myTypeModel.setType_nationality(AppController.getUserInstance().getUser_types().getNationality());
        myTypeModel.setType_religion(AppController.getUserInstance().getUser_types().getReligion());
        myTypeModel.setType_priority(AppController.getUserInstance().getUser_types().getPriority());

        // Integer.parseInt throws NumberFormatException when a stored bound is null or not
        // numeric; "25" gives 25, but "" throws and stops the rest of this method.
        myTypeModel.setType_min_age(Integer.parseInt(AppController.getUserInstance().getUser_types().getMin_age()));
        myTypeModel.setType_max_age(Integer.parseInt(AppController.getUserInstance().getUser_types().getMax_age()));

        myTypeModel.setType_min_height(Integer.parseInt(AppController.getUserInstance().getUser_types().getMin_height()));
        myTypeModel.setType_max_height(Integer.parseInt(AppController.getUserInstance().getUser_types().getMax_height()));

        myTypeModel.setType_tattoos(AppController.getUserInstance().getUser_types().getTattoos());

        myTypeModel.setType_piercings(AppController.getUserInstance().getUser_types().getPiercings());


        // The single stored beard value is wrapped in a one-item list; when it is null,
        // setType_beards is not called and the model keeps its own starting value.
        ArrayList<String> tmpBeardsPrefList= new ArrayList<>();
        if(AppController.getUserInstance().getUser_types().getBeard() != null)
        {
            tmpBeardsPrefList.add(AppController.getUserInstance().getUser_types().getBeard());
            myTypeModel.setType_beards(tmpBeardsPrefList);
        }

        // A missing search radius becomes 0; a non-numeric one still makes parseInt throw.
        if(AppController.getUserInstance().getSearch_radius() != null)
        {
            myTypeModel.setRadius(Integer.parseInt(AppController.getUserInstance().getSearch_radius()));
        }
        else
        {
            myTypeModel.setRadius(0);
        }


    }

    public void updateUI(){
        // The model must be rebuilt first, because initializeValuesIfExist reads every value back
        // from myTypeModel.
        createMyTypeModelObj();
        initializeValuesIfExist();
    }

    @Override
    protected void initializeValuesIfExist(){
        // The parent sets its own fields first; the calls below add tattoos, height and age
        // ranges, piercings and beard from the same model.
        super.initializeValuesIfExist();
        setTattoos(myTypeModel.getType_tattoos());
        setHeight(myTypeModel.getType_min_height(), myTypeModel.getType_max_height());
        setBirthday(myTypeModel.getType_min_age(), myTypeModel.getType_max_age());
        setPiercings(myTypeModel.getType_piercings());
        setBeard(myTypeModel.getType_beards());
    }

    @Override
    protected int getViewID() {
        return R.layout.fragment_home_my_type;
    }
}
