/*
 * Holds one user's profile attributes and normalises most incoming values into fixed display
 * labels. The setters for body type, hair colour, nationality and religion match substrings or
 * prefixes in order and store a canonical word, while tattoos and piercings are stored raw and
 * normalised when read. getSelectedAttributes reads through the getters, so it counts an attribute
 * as set only if the getter yields non-null, or a non-zero height.
 */
package utilities.dataModelsPackage;

import java.util.ArrayList;

// Stores user profile information
public class MyProfileModel {

    /**
     * Stored exactly as given, with no normalisation.
     */
    private String gender;
    private String body_type; //What is the users body type?
    private int height; //What is the users height?
    private String tattoos; //Does the user have any tattoos?
    private String piercings; //Does the user have any piercings?
    private String hair_color; //What is the users hair color?
    private String nationality; //What is the users nationality?
    private String religion; //What is the users religion?
    /**
     * Counted by getSelectedAttributes but left out of toString.
     */
    private String beard;

    public String getGender(){
        return gender;
    }

    /**
     * Always returns a one-element list, which holds null when gender is unset.
     */
    public ArrayList<String> getGenderAsArray() {
        ArrayList<String> retList = new ArrayList<String>();
        retList.add(gender);
        return retList;
    }

    public void setGender(String gender){
        this.gender = gender;
    }

    //Query the object to see how many attributes have been set.
    public int getSelectedAttributes(){
        // Counts up to nine attributes. Because it goes through getTattoos, a tattoos value other
        // than none, some or lots counts as unset, while an unrecognised piercings value still
        // counts, since getPiercings returns it unchanged.
        int cnt = 0;
        if(getGender() != null)
            cnt++;

        if(getBody_type() != null)
            cnt++;

        // Height uses 0 to mean unset, so a stored height of 0 is not counted.
        if(getHeight() != 0)
            cnt++;

        if(getTattoos() != null)
            cnt++;

        if(getPiercings() != null)
            cnt++;

        if(getHair_color() != null)
            cnt++;

        if(getNationality() != null)
            cnt++;

        if(getReligion() != null)
            cnt++;

        if(getBeard() != null)
            cnt++;

        return cnt;
    }

    public String getBody_type(){
        return body_type;
    }
    public void setBody_type(String body_type_val){
        // body_type_val must be non-null, as contains on null throws NullPointerException.
        if(body_type_val.contains("Aver")){
            body_type = "Average";
        }else if(body_type_val.contains("Curv")){
            body_type = "Curvy";
        }


        // These checks are separate ifs, not one chain, so the last match wins: "Curvy Athletic"
        // first sets Curvy, then Athletic.
        if(body_type_val.contains("Sli")){
            body_type = "Slim";
        }

        if(body_type_val.contains("Athl")){
            body_type = "Athletic";
        }


        if(body_type_val.contains("Chun")){
            body_type = "Chunky";
        }else{
            // Input that matches none of the keys leaves the previous body_type in place.
            body_type = body_type;
        }




    }

    public int getHeight(){
        return height;
    }
    public void setHeight(int height_val){
        height = height_val;
    }

    /**
     * The comparison ignores case, so "LOTS" and "lots" both read back as "Lots". Any other stored
     * value reads as null, as does an unset field.
     */
    public String getTattoos(){
        if(tattoos != null){
            if(tattoos.equalsIgnoreCase("NONE")){
                return "None";
            }else if (tattoos.equalsIgnoreCase("SOME")){
                return "Some";
            }else if(tattoos.equalsIgnoreCase("LOTS")){
                return "Lots";
            }
        }

        return null;
    }

    public void setTattoos(String tattoos){
        this.tattoos = tattoos;
    }

    /**
     * Same mapping as getTattoos, but unrecognised values come back unchanged instead of as null.
     */
    public String getPiercings(){
        if(piercings != null){
            if(piercings.equalsIgnoreCase("NONE")){
                return "None";
            }else if (piercings.equalsIgnoreCase("SOME")){
                return "Some";
            }else if(piercings.equalsIgnoreCase("LOTS")){
                return "Lots";
            }else{
                return piercings;
            }

        }else{
            return piercings;
        }
    }

    public void setPiercings(String piercings){
        this.piercings = piercings;
    }

    public String getHair_color(){
        return hair_color;
    }

    public void setHair_color(String hair_color_val){



        // Branch order decides overlaps: "Light Blonde" matches "Ligh" before any Blond test and
        // becomes Light Brown. Unmatched input leaves hair_color unchanged.
        if(hair_color_val.contains("Blac")){
            hair_color = "Black";
        }else if(hair_color_val.contains("Gray")){
            hair_color = "Gray";
        }else if(hair_color_val.equals("Red")){
            hair_color = "Red";
        }else if(hair_color_val.contains("Whit")){
            hair_color = "White";
        }else if(hair_color_val.contains("Ligh")){
            hair_color = "Light Brown";
        }else if(hair_color_val.contains("Blond") && !hair_color_val.contains("Straw")){
            hair_color = "Blonde";
        }else if(hair_color_val.contains("Blond") && hair_color_val.contains("Straw")){
            hair_color = "Strawberry Blonde";
        }else if(hair_color_val.contains("Dark")){
            hair_color = "Dark Brown";
        }

    }

    public String getNationality(){
        return  nationality;
    }

    public void setNationality(String nationalityValue){
        // Checks run top to bottom, so order settles overlaps; "Latin American" stops at "Lat" and
        // becomes Latin. Unmatched input keeps the previous nationality.
        if(nationalityValue.contains("Mix")){
            nationality = "Mixed";
        }else if(nationalityValue.contains("Lat")){
            nationality = "Latin";
        }else if(nationalityValue.contains("West") && nationalityValue.contains("Afr")){
            nationality = "West African";
        }else if(nationalityValue.contains("Austr")){
            nationality = "Australian";
        }else if(nationalityValue.contains("New") && nationalityValue.contains("Zeal")){
            nationality = "New Zealand";
        }else if(nationalityValue.contains("Sout") && nationalityValue.contains("Afri")){
            nationality = "South African";
        }else if(nationalityValue.contains("East") && nationalityValue.contains("Afri")){
            nationality = "East African";
        }else if(nationalityValue.contains("North") && nationalityValue.contains("Afri")){
            nationality = "North African";
        }else if(nationalityValue.contains("Europ") && !nationalityValue.contains("East")){
            nationality = "European";
        }else if(nationalityValue.contains("Carib")){
            nationality = "Caribbean";
        }else if(nationalityValue.contains("North")&& nationalityValue.contains("Am")){
            nationality = "North American";
        }else if(nationalityValue.contains("Scandi")){
            nationality = "Scandinavian";
        }else if(nationalityValue.contains("East") && nationalityValue.contains("Eur")){
            nationality = "East European";
        }else if(nationalityValue.contains("Mediter")){
            nationality = "Mediterranean";
        }else if(nationalityValue.contains("Sout") && nationalityValue.contains("Am")){
            nationality = "South American";
        }else if(nationalityValue.contains("South") && nationalityValue.contains("As")){
            nationality = "South Asian";
        }else if(nationalityValue.contains("North") && nationalityValue.contains("As")){
            nationality = "North Asian";
        }else if(nationalityValue.contains("Middle")){
            nationality = "Middle Eastern";
        }
    }

    public String getReligion(){
        return  religion;
    }

    public void setReligion(String religionVal){
        // Prefix matching is case-sensitive: "Christian" maps to Christianity, but "christian"
        // leaves religion unchanged.
        if(religionVal.startsWith("Christ")){
            religion = "Christianity";
        }else if(religionVal.startsWith("Jud")){
            religion = "Judaism";
        }else if(religionVal.startsWith("Isl")){
            religion = "Islamic";
        }else if(religionVal.startsWith("Bud")){
            religion = "Buddhism";
        }else if(religionVal.startsWith("Hind")){
            religion = "Hinduism";
        }else if(religionVal.startsWith("Ath")){
            religion = "Atheist";
        }else if(religionVal.startsWith("Agn")){
            religion = "Agnostic";
        }else if(religionVal.startsWith("Jed")){
            religion = "Jedi";
        }else if(religionVal.startsWith("Not")){
            religion = "Not saying";
        }
    }


    /**
     * beard is not included.
     */
    @Override
    public String toString() {
        return "MyProfileModel{" +
                "gender='" + gender + '\'' +
                ", body_type='" + body_type + '\'' +
                ", height=" + height +
                ", tattoos='" + tattoos + '\'' +
                ", piercings='" + piercings + '\'' +
                ", hair_color='" + hair_color + '\'' +
                ", nationality='" + nationality + '\'' +
                ", religion='" + religion + '\'' +
                '}';
    }

    public String getBeard() {
        return beard;
    }

    public void setBeard(String beard) {
        this.beard = beard;
    }
}
