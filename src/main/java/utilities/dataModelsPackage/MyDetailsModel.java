package utilities.dataModelsPackage;

import android.graphics.Bitmap;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * What the details tab of the sign-up (and the profile edit) holds: the photos as bitmaps and
 * the first name, email, password, birthday and bio. The birthday is kept in the display form
 * "d MMM yyyy" (e.g. "5 Mar 2000") and converted to the server form only when sent.
 */
public class MyDetailsModel {

    private static final String DISPLAY_DATE_FORMAT = "d MMM yyyy";
    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd";

    /**
     * One list for the model's whole life; pager adapters and the photo grid keep this reference.
     */
    private final ArrayList<Bitmap> photos = new ArrayList<Bitmap>();

    private String first_name;
    private String email;
    private String password;
    private String birthday = "";
    private String bio;

    public MyDetailsModel() {
    }

    public ArrayList<Bitmap> getPhotos() {
        return photos;
    }

    public void addPhotoToList(Bitmap photo) {
        if (photo != null) {
            photos.add(photo);
        }
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The display form "d MMM yyyy", or "" when none is stored.
     */
    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday != null ? birthday : "";
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    /**
     * The birthday as the server wants it, "yyyy-MM-dd" (e.g. "5 Mar 2000" gives "2000-03-05").
     * The display form is parsed with the default locale, as the details screen writes it. An
     * empty or unparseable birthday gives "".
     */
    public String getBirthdayFormattedToSend() {
        if (birthday == null || birthday.length() == 0) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat(DISPLAY_DATE_FORMAT, Locale.getDefault()).parse(birthday);
            return new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US).format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * True once the details tab is complete: at least one photo and a stored first name, email,
     * password and birthday. The details screen stores these only after they pass its checks.
     */
    public boolean moveToNextTab() {
        return photos.size() > 0
                && isFilled(first_name)
                && isFilled(email)
                && isFilled(password)
                && isFilled(birthday);
    }

    private static boolean isFilled(String value) {
        return value != null && value.length() > 0;
    }

    @Override
    public String toString() {
        return "MyDetailsModel{" +
                "photos=" + photos.size() +
                ", first_name='" + first_name + '\'' +
                ", email='" + email + '\'' +
                ", birthday='" + birthday + '\'' +
                ", bio='" + bio + '\'' +
                '}';
    }
}
