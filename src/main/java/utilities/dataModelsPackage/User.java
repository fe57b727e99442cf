package utilities.dataModelsPackage;

import java.util.ArrayList;

/**
 * The logged-in user, filled by Gson from the server's response.user, so the JSON keys equal the
 * field names. Every scalar is kept as a string. The getters that callers dereference without a
 * null check return a default instead of null: photo slots "", magic hearts "0", message
 * notifications "1", user types an empty UserTypes and the photo list an empty list.
 */
public class User {

    private String id;
    private String auth_token;
    private String email;
    private String first_name;
    /**
     * Server form "yyyy-MM-dd".
     */
    private String birthday;
    private String bio;
    private String gender;
    private String body_type;
    /**
     * Whole inches as an integer string.
     */
    private String height;
    private String beard;
    private String tattoos;
    private String piercings;
    private String hair_color;
    private String nationality;
    private String religion;
    private String lat;
    private String lon;
    private String city;
    /**
     * Kilometres as an integer string.
     */
    private String search_radius;
    private String magic_hearts;
    private String notifications_new_magic_heart;
    private String notifications_new_message;
    private String photo1;
    private String photo2;
    private String photo3;
    private String photo4;
    private String photo5;
    private UserTypes user_types;

    /**
     * Photo URLs saved from a social login (savePhotos). When empty, getPhotos lists the filled
     * photo slots instead.
     */
    private ArrayList<String> photos;

    public User() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAuth_token() {
        return auth_token;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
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

    public String getBeard() {
        return beard;
    }

    public void setBeard(String beard) {
        this.beard = beard;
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

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getReligion() {
        return religion;
    }

    public void setReligion(String religion) {
        this.religion = religion;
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

    public String getSearch_radius() {
        return search_radius;
    }

    public void setSearch_radius(String search_radius) {
        this.search_radius = search_radius;
    }

    public String getMagic_hearts() {
        return magic_hearts != null ? magic_hearts : "0";
    }

    public void setMagic_hearts(String magic_hearts) {
        this.magic_hearts = magic_hearts;
    }

    public String getNotifications_new_magic_heart() {
        return notifications_new_magic_heart;
    }

    public void setNotifications_new_magic_heart(String notifications_new_magic_heart) {
        this.notifications_new_magic_heart = notifications_new_magic_heart;
    }

    public String getNotifications_new_message() {
        return notifications_new_message != null ? notifications_new_message : "1";
    }

    public void setNotifications_new_message(String notifications_new_message) {
        this.notifications_new_message = notifications_new_message;
    }

    public String getPhoto1() {
        return photo1 != null ? photo1 : "";
    }

    public void setPhoto1(String photo1) {
        this.photo1 = photo1;
    }

    public String getPhoto2() {
        return photo2 != null ? photo2 : "";
    }

    public void setPhoto2(String photo2) {
        this.photo2 = photo2;
    }

    public String getPhoto3() {
        return photo3 != null ? photo3 : "";
    }

    public void setPhoto3(String photo3) {
        this.photo3 = photo3;
    }

    public String getPhoto4() {
        return photo4 != null ? photo4 : "";
    }

    public void setPhoto4(String photo4) {
        this.photo4 = photo4;
    }

    public String getPhoto5() {
        return photo5 != null ? photo5 : "";
    }

    public void setPhoto5(String photo5) {
        this.photo5 = photo5;
    }

    public UserTypes getUser_types() {
        if (user_types == null) {
            user_types = new UserTypes();
        }
        return user_types;
    }

    public void setUser_types(UserTypes user_types) {
        this.user_types = user_types;
    }

    /**
     * Keeps a copy of the given photo URLs (e.g. the social login's pictures). A null list clears
     * them.
     */
    public void savePhotos(ArrayList<String> urls) {
        photos = new ArrayList<String>();
        if (urls != null) {
            for (String url : urls) {
                if (url != null && url.length() > 0) {
                    photos.add(url);
                }
            }
        }
    }

    /**
     * The user's photo URLs, never null: the saved ones if any, otherwise the filled slots
     * photo1..photo5 in slot order. The slot list is built anew on every call, so it follows
     * later setPhotoN calls.
     */
    public ArrayList<String> getPhotos() {
        if (photos != null && photos.size() > 0) {
            return photos;
        }
        ArrayList<String> slots = new ArrayList<String>();
        String[] values = {getPhoto1(), getPhoto2(), getPhoto3(), getPhoto4(), getPhoto5()};
        for (String value : values) {
            if (value.length() > 0) {
                slots.add(value);
            }
        }
        return slots;
    }
}
