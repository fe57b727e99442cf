/*
 * Carries the basic profile that a social login yields, namely id, first name, email, birthday,
 * downloaded images and image URLs, with a callback for connection and image events. The context,
 * callback and images live only in memory. Parcelable support copies type, id, first_name, email,
 * birthday and urlArray in one fixed order and rebuilds an object with the same order. destroy,
 * prepareForImages and handleConnection are empty, and downloadImages reports completion to the
 * callback at once; subclasses can override these public methods. The inner AsyncTask fetches one
 * bitmap from a URL off the main thread and appends it to images when done.
 */
package utilities.dataModelsPackage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class MySocialLoginInfo implements Parcelable{
    protected Context context;
    protected MySocialLoginInfoCallback callback;
    protected  String id;
    protected String first_name;
    protected  String email;
    protected String birthday;
    /**
     * Starts empty, but can become null through setImages or the five-argument constructor;
     * getImages guards against that.
     */
    protected ArrayList<Bitmap> images = new ArrayList<Bitmap>();


    public String type;
    public ArrayList<String> urlArray = new ArrayList<String>();

    public ArrayList<String> getUrlArray() {
        return urlArray;
    }

    public void setUrlArray(ArrayList<String> urlArray) {
        this.urlArray = urlArray;
    }

    public void setCallback(MySocialLoginInfoCallback callback_){
        callback = callback_;
    }

    public MySocialLoginInfo(Context context){
        this.context = context;
    }



    public MySocialLoginInfo(String id, String first_name, String email, String birthday, String imageUrl, boolean unused) {
        this.id = id;
        this.first_name = first_name;
        this.email = email;
        this.birthday = birthday;
        // images starts as a fresh empty list.
        images = new ArrayList<Bitmap>();
    }



    public MySocialLoginInfo(String id, String first_name, String email, String birthday, ArrayList<Bitmap> images) {
        this.id = id;
        this.first_name = first_name;
        this.email = email;
        this.birthday = birthday;
        // Keeps the caller's list itself, so later changes by either side are shared.
        this.images = images;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, and any change to one must
     * match the other. context and callback stay null, and images keeps its empty initial list.
     */
    public MySocialLoginInfo(Parcel in) {
        type = in.readString();
        id = in.readString();
        first_name = in.readString();
        email = in.readString();
        birthday = in.readString();
        urlArray = in.readArrayList(String.class.getClassLoader());


    }

    public void destroy(){

    }

    public void prepareForImages(){

    }

    public void handleConnection(int requestCode,
                                 int resultCode,
                                 Intent data){}

    /**
     * Fires onImagedDownloaded right away and only when a callback is set; without one the call
     * does nothing.
     */
    public void downloadImages() {
        if(callback != null){
            callback.onImagedDownloaded();
        }
    }



    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    // Converts a MM/dd/yyyy birthday to yyyy-MM-dd
    public String getBirthday() {

        // The stored field is not changed. "a/b/c" reads as "c-a-b", and a value without exactly
        // three slash-separated parts comes back as stored.
        if(birthday!=null && birthday.length() > 0){
            String[] birthdayAr = birthday.split("/");

            if(birthdayAr.length == 3){
                return birthdayAr[2] + "-" + birthdayAr[0] + "-" + birthdayAr[1];
            }
        }
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public ArrayList<Bitmap> getImages() {
        // The fresh list is not stored, so additions to it never reach this object.
        if(images == null){
            return new ArrayList<Bitmap>();
        }
        return images;
    }

    public void setImages(ArrayList<Bitmap> images) {
        this.images = images;
    }

    @Override
    public String toString() {
        return "MySocialLoginInfo{" +
                "id='" + id + '\'' +
                ", first_name='" + first_name + '\'' +
                ", email='" + email + '\'' +
                ", birthday='" + birthday + '\'' +
                ", images=" + images +
                '}';
    }

    private class LoadGoogleProfileImage extends AsyncTask<String, Void, Bitmap> {

        public LoadGoogleProfileImage(){

        }

        /**
         * Only the first URL is used. Any failure while opening or decoding is logged and yields a
         * null bitmap.
         */
        protected Bitmap doInBackground(String... uri) {
            String url = uri[0];
            Bitmap bitmap = null;
            try {
                InputStream in = new URL(url).openStream();
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bitmap;
        }

        /**
         * Runs on the main thread after doInBackground, and only a successfully decoded bitmap is
         * appended.
         */
        protected void onPostExecute(Bitmap result) {

            if(result!=null) {
                images.add(result);
            }

        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(type);
        out.writeString(id);
        out.writeString(first_name);
        out.writeString(email);
        out.writeString(birthday);
        out.writeList(urlArray);
    }





    /**
     * Parcelable needs this static CREATOR to rebuild instances; it delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<MySocialLoginInfo> CREATOR = new Parcelable.Creator<MySocialLoginInfo>() {
        public MySocialLoginInfo createFromParcel(Parcel in) {
            return new MySocialLoginInfo(in);
        }

        public MySocialLoginInfo[] newArray(int size) {
            return new MySocialLoginInfo[size];
        }
    };

    /**
     * Within this class only onImagedDownloaded is invoked, from downloadImages.
     */
    public interface MySocialLoginInfoCallback{
        public void onConnected();
        public void onConnectionError();
        public void onImagedDownloaded();
    }
}
