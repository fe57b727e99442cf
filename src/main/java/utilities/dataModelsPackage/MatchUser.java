/*
 * Holds a user's profile as strings, along with match flags and a score, and is Serializable so it
 * can be passed as a whole. The photo and looking_for getters turn null into an empty string, and
 * the flag getters turn the stored strings into booleans. createDummyUser builds a filled sample
 * instance, and getUserAge derives an age from the year part of the birthday.
 */
package utilities.dataModelsPackage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

public class MatchUser implements Serializable
{
	private String id;
	private String email;
	private String first_name;
	private String birthday;
	private String bio;
	private String gender;
	private String body_type;
	private String height;
    private String beard;
	private String tattoos;
	private String piercings;
	private String hair_color;
	private String religion;
	private String nationality;
	private String looking_for;
	private String lat;
	private String lon;
	private String city;
	private String photo1;
	private String photo2;
	private String photo3;
	private String photo4;
	private String photo5;
	/**
	 * Kept as the raw string; nothing in this class parses it.
	 */
	private String score;
	private ArrayList<String> priority_attributes;


	// Flags: any value other than "0" counts as true
	private String is_liked_by_me;
	private String is_super_liked_by_me;
	private String i_am_liked;
	private String i_am_super_liked;
	private String i_am_super_liked_at;
    private String is_viewed_by_me;



	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getBio() {
		return bio;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBody_type() {
		return body_type;
	}

	public void setBody_type(String body_type) {
		this.body_type = body_type;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getTattoos() {
		return tattoos;
	}

	public void setTattoos(String tattoos) {
		this.tattoos = tattoos;
	}

	public String getPiercings() {
		return piercings;
	}

	public void setPiercings(String piercings) {
		this.piercings = piercings;
	}

	public String getHair_color() {
		return hair_color;
	}

	public void setHair_color(String hair_color) {
		this.hair_color = hair_color;
	}

	public String getReligion() {
		return religion;
	}

	public void setReligion(String religion) {
		this.religion = religion;
	}

	public String getNationality() {
		return nationality;
	}

	public void setNationality(String nationality) {
		this.nationality = nationality;
	}

	public String getLooking_for() {
		// Null becomes "", so callers can call string methods on the result without checking for
		// null.
		return looking_for == null ? "" : looking_for;
	}

	public void setLooking_for(String looking_for) {
		this.looking_for = looking_for;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPhoto1() {
		// Follows the same null-to-empty rule as getLooking_for.
		return photo1 == null? "":photo1;
	}

	public void setPhoto1(String photo1) {
		this.photo1 = photo1;
	}

	public String getPhoto2() {
		return photo2 == null? "":photo2;
	}

	public void setPhoto2(String photo2) {
		this.photo2 = photo2;
	}

	public String getPhoto3() {
		return photo3== null? "":photo3;
	}

	public void setPhoto3(String photo3) {
		this.photo3 = photo3;
	}

	public String getPhoto4() {
		return photo4 == null? "":photo4;
	}

	public void setPhoto4(String photo4) {
		this.photo4 = photo4;
	}

	public String getPhoto5() {
		return photo5 == null? "":photo5;
	}

	public void setPhoto5(String photo5) {
		this.photo5 = photo5;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	/**
	 * Returns the stored list itself, so edits made through it change this object's list.
	 */
	public ArrayList<String> getPriority_attributes() {
		return priority_attributes;
	}

	public void setPriority_attributes(ArrayList<String> priority_attributes) {
		this.priority_attributes = priority_attributes;
	}

	public boolean getIs_liked_by_me() {
		// Only null and the exact string "0" give false; "00", "false" or "1" all give true.
		return (is_liked_by_me != null && !is_liked_by_me.equals("0"));

	}

	public void setIs_liked_by_me(String is_liked_by_me) {
		this.is_liked_by_me = is_liked_by_me;
	}

	public boolean getIs_super_liked_by_me() {
		return (is_super_liked_by_me != null && !is_super_liked_by_me.equals("0"));
	}

	public void setIs_super_liked_by_me(String is_super_liked_by_me) {
		this.is_super_liked_by_me = is_super_liked_by_me;
	}

	public boolean getI_am_liked() {
		return (i_am_liked != null && !i_am_liked.equals("0"));

	}

    public String getBeard() {
        return beard;
    }

    public void setBeard(String beard) {
        this.beard = beard;
    }

    public void setI_am_liked(String i_am_liked) {
		this.i_am_liked = i_am_liked;
	}

	/**
	 * The declared type is Boolean, but the value is boxed from a primitive expression, so it is
	 * never null.
	 */
	public Boolean getI_am_super_liked() {
		return (i_am_super_liked != null && !i_am_super_liked.equals("0"));

	}

	public void setI_am_super_liked(String i_am_super_liked) {
		this.i_am_super_liked = i_am_super_liked;
	}

    public void setIs_viewed_by_me(String is_viewed_by_me) {
        this.is_viewed_by_me = is_viewed_by_me;
    }

    public boolean getIs_viewed_by_me() {
        return (is_viewed_by_me != null && !is_viewed_by_me.equals("0"));

    }

	/**
	 * Unlike the flags around it, this value is returned as the raw string and is never turned
	 * into a boolean.
	 */
	public String getI_am_super_liked_at() {
		return i_am_super_liked_at;
	}

	public void setI_am_super_liked_at(String i_am_super_liked_at) {
		this.i_am_super_liked_at = i_am_super_liked_at;
	}

	/**
	 * The passed id and fixed sample values. Photos 2 to 5 and all flags stay null, so the flag getters return false
	 * and getPhoto2 to getPhoto5 return "".
	 */
	public static MatchUser createDummyUser ( String passedDummyUserId )
	{
		MatchUser dummyUser = new MatchUser();
		dummyUser.id = passedDummyUserId;
		dummyUser.email = "mail@serv.dom";
		dummyUser.first_name = "name";
		dummyUser.birthday = "1986-04-03";
		dummyUser.bio = "my bio";
		dummyUser.gender = "Male";
		dummyUser.body_type = "Curvy";
		dummyUser.height = "48";
		dummyUser.tattoos = "Some";
		dummyUser.piercings = "Some";
		dummyUser.hair_color ="Black";
		dummyUser.religion ="Not saying";
		dummyUser.nationality = "Greek";
		dummyUser.looking_for = "Woman";
		dummyUser.lat = "123456";
		dummyUser.lon = "123456";
		dummyUser.city = "Heraklion";
		dummyUser.photo1 = "http://www.image-host.example/images/Side-tiga.png";
		dummyUser.score ="100";
		return dummyUser;
	}

	@Override
	public String toString() {
		// Prints the four like flags as their raw strings rather than the boolean view, and leaves
		// out the profile fields and is_viewed_by_me.
		return "MatchUser{" +
				"id='" + id + '\'' +
				", email='" + email + '\'' +
				", first_name='" + first_name + '\'' +
				", is_liked_by_me='" + is_liked_by_me + '\'' +
				", is_super_liked_by_me='" + is_super_liked_by_me + '\'' +
				", i_am_liked='" + i_am_liked + '\'' +
				", i_am_super_liked='" + i_am_super_liked + '\'' +
				'}';
	}

    public String getUserAge()
    {
        // Takes the text before the first dash as the birth year. Month and day are ignored, so
        // the result is the difference between calendar years even before this year's birthday. A
        // null birthday throws NullPointerException, and a non-numeric year throws
        // NumberFormatException.
        int usersBirthYear = Integer.parseInt(getBirthday().split("-")[0]);
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        return String.valueOf( currentYear - usersBirthYear );
    }
}
