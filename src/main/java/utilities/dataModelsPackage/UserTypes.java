/*
 * Keeps type preferences with every multi-valued attribute packed into one comma-joined string.
 * Each list setter joins its argument with commas, or stores null for an empty list. Each list
 * getter splits the string back into a new ArrayList, or returns an empty list for null. So
 * setTattoos(["None","Some"]) stores "None,Some", and getTattoos() returns ["None","Some"]. Age
 * and height bounds stay strings and read as "0" when unset, and priority reads as "NO_PRIORITY".
 */
package utilities.dataModelsPackage;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class UserTypes {

    String id;
    String user_id;
    String gender;
    String beard;
    String body_type;
    String min_age;
    String max_age;
    String min_height;
    String max_height;
    String tattoos;
    String piercings;
    String hair_color;
    String religion;
    String nationality;
    String priority;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Builds a new list on each call, so changing the returned list leaves the stored string
     * untouched.
     */
    public ArrayList<String> getGender() {
        return gender != null ? new ArrayList<>(Arrays.asList(gender.split(","))) : new ArrayList<>();
    }

    /**
     * As in every list setter here, the argument must not be null, and entries must not contain
     * commas, or the getter would split them into separate entries.
     */
    public void setGender(ArrayList<String> gender) {
        if (gender.isEmpty()) {
            this.gender = null;
        } else {
            this.gender = TextUtils.join(",", gender);
        }
    }

    public ArrayList<String> getBody_type() {
        return body_type != null ? new ArrayList<>(Arrays.asList(body_type.split(","))) : new ArrayList<>();
    }

    public void setBody_type(ArrayList<String> body_type) {
        if (body_type.isEmpty()) {
            this.body_type = null;
        } else {
            this.body_type = TextUtils.join(",", body_type);
        }
    }

    public String getBeard() {
        return beard;
    }

    /**
     * Stores the string exactly as given, commas included, with none of the null handling of
     * setBeards.
     */
    public void setBeard(String beard) {
        this.beard = beard;
    }

    /**
     * Stores a single beard value: null or "" clears the field to null. Any other string is stored
     * unchanged, since joining a one-element list adds no comma, so "Full" stays "Full".
     */
    public void setBeards(String b) {

        ArrayList<String> tmpList = new ArrayList<>();
        tmpList.add(b);
        if (b == null) {
            b = new String();
        }

        if (b.isEmpty()) {
            this.beard = null;
        } else {
            this.beard = TextUtils.join(",", tmpList);
        }


    }

    /**
     * Splits the same field that getBeard returns raw, so a value stored as "A,B" through setBeard
     * reads back here as two entries.
     */
    public ArrayList<String> getBeardsList() {
        return beard != null ? new ArrayList<>(Arrays.asList(beard.split(","))) : new ArrayList<>();
    }

    /**
     * A null bound reads as "0"; the other age and height getters below behave the same way.
     */
    public String getMin_age() {
        return min_age != null ? min_age : "0";
    }

    public void setMin_age(String min_age) {
        this.min_age = min_age;
    }

    public String getMax_age() {
        return max_age != null ? max_age : "0";
    }

    public void setMax_age(String max_age) {
        this.max_age = max_age;
    }

    public String getMin_height() {
        return min_height != null ? min_height : "0";
    }

    public void setMin_height(String min_height) {
        this.min_height = min_height;
    }

    public String getMax_height() {
        return max_height != null ? max_height : "0";
    }

    public void setMax_height(String max_height) {
        this.max_height = max_height;
    }

    public ArrayList<String> getTattoos() {
        return tattoos != null ? new ArrayList<>(Arrays.asList(tattoos.split(","))) : new ArrayList<>();
    }

    public void setTattoos(ArrayList<String> tattoos) {
        if (tattoos.isEmpty()) {
            this.tattoos = null;
        } else {
            this.tattoos = TextUtils.join(",", tattoos);
        }
    }

    public ArrayList<String> getPiercings() {
        return piercings != null ? new ArrayList<>(Arrays.asList(piercings.split(","))) : new ArrayList<>();
    }

    public void setPiercings(ArrayList<String> piercings) {
        if (piercings.isEmpty()) {
            this.piercings = null;
        } else {
            this.piercings = TextUtils.join(",", piercings);
        }
    }

    public ArrayList<String> getHair_color() {
        return hair_color != null ? new ArrayList<>(Arrays.asList(hair_color.split(","))) : new ArrayList<>();
    }

    public void setHair_color(ArrayList<String> hair_color) {
        if (hair_color.isEmpty()) {
            this.hair_color = null;
        } else {
            this.hair_color = TextUtils.join(",", hair_color);
        }
    }

    public ArrayList<String> getReligion() {
        return religion != null ? new ArrayList<>(Arrays.asList(religion.split(","))) : new ArrayList<>();
    }

    public void setReligion(ArrayList<String> religion) {
        if (religion.isEmpty()) {
            this.religion = null;
        } else {
            this.religion = TextUtils.join(",", religion);
        }
    }

    public ArrayList<String> getNationality() {
        return nationality != null ? new ArrayList<>(Arrays.asList(nationality.split(","))) : new ArrayList<>();
    }

    public void setNationality(ArrayList<String> nationality) {
        if (nationality.isEmpty()) {
            this.nationality = null;
        } else {
            this.nationality = TextUtils.join(",", nationality);
        }
    }

    /**
     * An unset priority reads as "NO_PRIORITY" rather than null.
     */
    public String getPriority() {
        return priority != null ? priority : "NO_PRIORITY";
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    /**
     * Prints the raw joined strings and nulls as stored, not the defaults the getters substitute.
     */
    @Override
    public String toString() {
        return "UserTypes{" +
                "id='" + id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", gender='" + gender + '\'' +
                ", body_type='" + body_type + '\'' +
                ", min_age='" + min_age + '\'' +
                ", max_age='" + max_age + '\'' +
                ", min_height='" + min_height + '\'' +
                ", max_height='" + max_height + '\'' +
                ", tattoos='" + tattoos + '\'' +
                ", piercings='" + piercings + '\'' +
                ", hair_color='" + hair_color + '\'' +
                ", religion='" + religion + '\'' +
                ", nationality='" + nationality + '\'' +
                ", priority='" + priority + '\'' +
                '}';
    }
}
