/*
 * Holds a user's "my type" preferences: age and height ranges, a search radius, a priority string
 * and several lists of attribute labels. Most list setters do not keep their argument. Instead
 * they scan each incoming string for a prefix or fragment, add a fixed label to a fresh list, and
 * drop strings that match nothing. The tattoo and piercing setters differ: they strip "No pref"
 * entries from the given list in place and keep that list. The ForRequest getters re-map tattoo
 * and piercing entries to capitalized labels, getSelectedAttributes counts how many preferences
 * are set, and couldContainBeardField checks the gender list for male entries.
 */
package utilities.dataModelsPackage;

import android.util.Log;

import java.util.ArrayList;

/**
 * MyType Attributes Selections.
 */
public class MyTypeModel {

    private int type_min_age;
    private int type_max_age;
    private int type_min_height;
    private int type_max_height;
    private ArrayList<String> type_tattoos;
    private ArrayList<String> type_piercings;
    private ArrayList<String> type_hair_color;
    private ArrayList<String> type_religion;
    private ArrayList<String> type_nationality;
    private String type_priority;
    private ArrayList<String> type_gender;
    private ArrayList<String> type_body_type;
    private ArrayList<String> beardsList;
    /**
     * getSelectedAttributes treats this default of 200, like 0, as a radius that was not chosen.
     */
    private int radius = 200;

    public ArrayList<String> getType_gender() {
        return type_gender;
    }

    public void setType_gender(ArrayList<String> type_gender) {
        this.type_gender = type_gender;
    }

    public ArrayList<String> getType_body_type() {
        return type_body_type;
    }

    /**
     * Rebuilds the field from the argument, which must not be null; tests are case-sensitive.
     * "Aver" and "Curv" exclude each other through else-if, but the "Sli", "Athl" and "Chun" tests
     * are independent, so one string holding several fragments adds several labels. For example,
     * "Slim" adds only "Slim", and a string with none of the fragments adds nothing.
     */
    public void setType_body_type(ArrayList<String> type_body_type) {
        this.type_body_type = new ArrayList<>();
        for (int i = 0; i < type_body_type.size(); i++) {
            String body_type_val = type_body_type.get(i);
            if (body_type_val.contains("Aver")) {
                this.type_body_type.add("Average");
            } else if (body_type_val.contains("Curv")) {
                this.type_body_type.add("Curvy");
            }
            if (body_type_val.contains("Sli")) {
                this.type_body_type.add("Slim");
            }
            if (body_type_val.contains("Athl")) {
                this.type_body_type.add("Athletic");
            }
            if (body_type_val.contains("Chun")) {
                this.type_body_type.add("Chunky");
            }
        }
    }

    /**
     * Returns the stored field as set, which stays 0 until setType_min_age runs;
     * getSelectedAttributes relies on that 0 to spot an unset age range.
     */
    public int getType_min_age() {
        int ret = 18;
        try {
            ret = type_min_age;
        } catch (NumberFormatException ex) {

        }
        return ret;
    }

    public void setType_min_age(int type_min_age) {
        this.type_min_age = type_min_age;
    }

    public int getType_max_age() {
        int ret = 100;
        try {
            ret = type_max_age;
        } catch (NumberFormatException ex) {

        }
        return ret;
    }

    public void setType_max_age(int type_max_age) {
        this.type_max_age = type_max_age;
    }

    /**
     * Like the age getters, this returns the stored field, which is 0 until a setter runs.
     */
    public int getType_min_height() {
        int ret = 48;
        try {
            ret = type_min_height;
        } catch (NumberFormatException ex) {

        }
        return ret;
    }

    public void setType_min_height(int type_min_height) {
        this.type_min_height = type_min_height;
    }

    public int getType_max_height() {
        int ret = 84;
        try {
            ret = type_max_height;
        } catch (NumberFormatException ex) {

        }
        return ret;
    }

    public void setType_max_height(int type_max_height) {
        this.type_max_height = type_max_height;
    }

    public ArrayList<String> getType_tattoos() {
        return type_tattoos;
    }

    /**
     * Builds a new list by matching each entry to NONE, SOME or LOTS ignoring case and emitting
     * the capitalized form, so "lots" becomes "Lots". Other entries are skipped, and a null field
     * yields an empty list rather than null.
     */
    public ArrayList<String> getTypeTattoosForRequest() {
        ArrayList<String> retList = new ArrayList<>();
        if (type_tattoos != null) {
            for (int i = 0; i < type_tattoos.size(); i++) {
                if (type_tattoos.get(i).compareToIgnoreCase("NONE") == 0) {
                    retList.add("None");
                } else if (type_tattoos.get(i).compareToIgnoreCase("SOME") == 0) {
                    retList.add("Some");
                } else if (type_tattoos.get(i).compareToIgnoreCase("LOTS") == 0) {
                    retList.add("Lots");
                }
            }
        }
        return retList;
    }

    /**
     * Removes every entry containing "No pref" from the caller's own list, then keeps a reference
     * to that list, so the caller sees the removal too; the argument must not be null.
     */
    public void setType_tattoos(ArrayList<String> type_tattoos) {
        for (int i = 0; i < type_tattoos.size(); i++) {
            if (type_tattoos.get(i).contains("No pref")) {
                // Stepping i back after the remove re-checks the index the next element has
                // shifted into. For example, ["No pref","No pref","Some"] loses both leading
                // entries and keeps "Some".
                type_tattoos.remove(i--);
            }
        }
        this.type_tattoos = type_tattoos;
    }

    /**
     * Keeps the list reference as given, with no filtering or mapping, unlike the other list
     * setters.
     */
    public void setType_beards(ArrayList<String> beards) {
        this.beardsList = beards;
    }

    public ArrayList<String> getType_beards() {
        return this.beardsList;
    }

    public ArrayList<String> getType_piercings() {
        return type_piercings;
    }

    /**
     * Same mapping as getTypeTattoosForRequest, applied to the piercing entries.
     */
    public ArrayList<String> getTypePiercingsForRequest() {
        ArrayList<String> retList = new ArrayList<>();
        if (type_piercings != null) {
            for (int i = 0; i < type_piercings.size(); i++) {
                if (type_piercings.get(i).equalsIgnoreCase("NONE")) {
                    retList.add("None");
                } else if (type_piercings.get(i).equalsIgnoreCase("SOME")) {
                    retList.add("Some");
                } else if (type_piercings.get(i).equalsIgnoreCase("LOTS")) {
                    retList.add("Lots");
                }
            }
        }
        return retList;
    }

    /**
     * Same in-place "No pref" removal as setType_tattoos; each entry is logged before it is
     * tested.
     */
    public void setType_piercings(ArrayList<String> type_piercings) {
        for (int i = 0; i < type_piercings.size(); i++) {
            Log.d("Mytypedbg", "i : " + type_piercings.get(i));
            if (type_piercings.get(i).contains("No pref")) {
                type_piercings.remove(i--);
            }
        }
        this.type_piercings = type_piercings;
    }

    public ArrayList<String> getType_hair_color() {
        return type_hair_color;
    }

    /**
     * Maps each string to one hair colour label, where the first matching test in the chain wins
     * and unmatched strings are dropped; the argument must not be null.
     */
    public void setType_hair_color(ArrayList<String> type_hair_color) {
        this.type_hair_color = new ArrayList<>();
        for (int i = 0; i < type_hair_color.size(); i++) {
            String hair_color_val = type_hair_color.get(i);

            if (hair_color_val.contains("Blac")) {
                this.type_hair_color.add("Black");
            } else if (hair_color_val.contains("Gra")) {
                this.type_hair_color.add("Gray");
            } else if (hair_color_val.equals("Red")) {
                this.type_hair_color.add("Red");
            } else if (hair_color_val.contains("Whit")) {
                this.type_hair_color.add("White");
            } else if (hair_color_val.contains("Ligh")) {
                this.type_hair_color.add("Light Brown");
            } else if (hair_color_val.contains("Blond") && !hair_color_val.contains("Straw")) {
                this.type_hair_color.add("Blonde");
            } else if (hair_color_val.contains("Blond") && hair_color_val.contains("Straw")) {
                this.type_hair_color.add("Strawberry Blonde");
            } else if (hair_color_val.contains("Dark")) {
                this.type_hair_color.add("Dark Brown");
            }
        }
    }

    public ArrayList<String> getType_religion() {
        return type_religion;
    }

    /**
     * Maps each string by case-sensitive prefix to one religion label; the first matching prefix
     * wins and strings matching no prefix are dropped.
     */
    public void setType_religion(ArrayList<String> type_religion) {
        this.type_religion = new ArrayList<>();
        for (int i = 0; i < type_religion.size(); i++) {
            String religionVal = type_religion.get(i);
            if (religionVal.startsWith("Christ")) {
                this.type_religion.add("Christianity");
            } else if (religionVal.startsWith("Jud")) {
                this.type_religion.add("Judaism");
            } else if (religionVal.startsWith("Isl")) {
                this.type_religion.add("Islamic");
            } else if (religionVal.startsWith("Bud")) {
                this.type_religion.add("Buddhism");
            } else if (religionVal.startsWith("Hind")) {
                this.type_religion.add("Hinduism");
            } else if (religionVal.startsWith("Ath")) {
                this.type_religion.add("Atheist");
            } else if (religionVal.startsWith("Agn")) {
                this.type_religion.add("Agnostic");
            } else if (religionVal.startsWith("Jed")) {
                this.type_religion.add("Jedi");
            } else if (religionVal.startsWith("Not")) {
                this.type_religion.add("Not saying");
            }
        }
    }

    public ArrayList<String> getType_nationality() {
        return type_nationality;
    }

    /**
     * Maps each string to one nationality label through a chain where the first matching test
     * wins, so order matters. "Mix" is tested first, so any entry containing it becomes "Mixed".
     * "East European" passes no earlier test, is rejected at the "Europ" branch by its "East", and
     * ends as "East European" further down.
     */
    public void setType_nationality(ArrayList<String> type_nationality) {
        this.type_nationality = new ArrayList<>();

        for (int i = 0; i < type_nationality.size(); i++) {
            String nationalityValue = type_nationality.get(i);

            if (nationalityValue.contains("Mix")) {
                this.type_nationality.add("Mixed");
            } else if (nationalityValue.contains("Lat")) {
                this.type_nationality.add("Latin");
            } else if (nationalityValue.contains("West") && nationalityValue.contains("Afr")) {
                this.type_nationality.add("West African");
            } else if (nationalityValue.contains("Austr")) {
                this.type_nationality.add("Australian");
            } else if (nationalityValue.contains("New") && nationalityValue.contains("Zeal")) {
                this.type_nationality.add("New Zealand");
            } else if (nationalityValue.contains("Sout") && nationalityValue.contains("Afri")) {
                this.type_nationality.add("South African");
            } else if (nationalityValue.contains("East") && nationalityValue.contains("Afri")) {
                this.type_nationality.add("East African");
            } else if (nationalityValue.contains("North") && nationalityValue.contains("Afri")) {
                this.type_nationality.add("North African");
            } else if (nationalityValue.contains("Europ") && !nationalityValue.contains("East")) {
                this.type_nationality.add("European");
            } else if (nationalityValue.contains("Carib")) {
                this.type_nationality.add("Caribbean");
            } else if (nationalityValue.contains("North") && nationalityValue.contains("Am")) {
                this.type_nationality.add("North American");
            } else if (nationalityValue.contains("Scandi")) {
                this.type_nationality.add("Scandinavian");
            } else if (nationalityValue.contains("East") && nationalityValue.contains("Eur")) {
                this.type_nationality.add("East European");
            } else if (nationalityValue.contains("Mediter")) {
                this.type_nationality.add("Mediterranean");
            } else if (nationalityValue.contains("Sout") && nationalityValue.contains("Am")) {
                this.type_nationality.add("South American");
            } else if (nationalityValue.contains("South") && nationalityValue.contains("As")) {
                this.type_nationality.add("South Asian");
            } else if (nationalityValue.contains("North") && nationalityValue.contains("As")) {
                this.type_nationality.add("North Asian");
            } else if (nationalityValue.contains("Middle")) {
                this.type_nationality.add("Middle Eastern");
            }

        }
    }

    /**
     * A null priority reads as an empty string, so callers never receive null here.
     */
    public String getType_priority() {
        return type_priority != null ? type_priority : "";
    }

    public void setType_priority(String type_priority) {
        this.type_priority = type_priority;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    /**
     * Counts chosen preferences, at most 11. Each non-null list counts even when empty, age and
     * height count when both bounds are non-zero, radius counts when it is neither 200 nor 0, and
     * priority never counts. A new model after only setType_gender still holds ages and heights of
     * 0 and a radius of 200, so the result is 1.
     */
    public int getSelectedAttributes() {
        int cnt = 0;
        if (getType_gender() != null) {
            cnt++;
        }
        if (getType_min_age() != 0 && getType_max_age() != 0) {
            cnt++;
        }
        if (getType_body_type() != null) {
            cnt++;
        }
        if (getType_min_height() != 0 && getType_max_height() != 0) {
            cnt++;
        }
        if (getType_tattoos() != null) {
            cnt++;
        }
        if (getType_piercings() != null) {
            cnt++;
        }
        if (getType_hair_color() != null) {
            cnt++;
        }
        if (getType_nationality() != null) {
            cnt++;
        }
        if (getType_religion() != null) {
            cnt++;
        }
        if (getType_beards() != null) {
            cnt++;
        }
        if (getRadius() != 200 && getRadius() != 0) {
            cnt++;
        }
        return cnt;
    }

    /**
     * True when any gender entry equals "male" or "transmale" ignoring case; a null or empty
     * gender list gives false.
     */
    public boolean couldContainBeardField() {
        if (type_gender != null) {
            for (String tmp : type_gender) {
                if (tmp.equalsIgnoreCase("male") || tmp.equalsIgnoreCase("transmale")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Lists every field except beardsList.
     */
    @Override
    public String toString() {
        return "MyTypeModel{" +
                "type_min_age=" + type_min_age +
                ", type_max_age=" + type_max_age +
                ", type_min_height=" + type_min_height +
                ", type_max_height=" + type_max_height +
                ", type_tattoos=" + type_tattoos +
                ", type_piercings=" + type_piercings +
                ", type_hair_color=" + type_hair_color +
                ", type_religion=" + type_religion +
                ", type_nationality=" + type_nationality +
                ", type_priority='" + type_priority + '\'' +
                ", type_gender=" + type_gender +
                ", type_body_type=" + type_body_type +
                ", radius=" + radius +
                '}';
    }
}
