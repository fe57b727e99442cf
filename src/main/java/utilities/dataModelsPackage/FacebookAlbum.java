package utilities.dataModelsPackage;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A Facebook album read from a Graph album object {id, name}. The album screen later fills in
 * profileUrl (the cover picture) and photos; all of them travel in the parcel, since the photos
 * screen reads the album from its arguments.
 */
public class FacebookAlbum implements Parcelable {

    public String id;
    public String name;
    public String profileUrl;
    public ArrayList<FacebookPhoto> photos = new ArrayList<FacebookPhoto>();

    public FacebookAlbum() {
    }

    protected FacebookAlbum(Parcel in) {
        id = in.readString();
        name = in.readString();
        profileUrl = in.readString();
        photos = in.createTypedArrayList(FacebookPhoto.CREATOR);
        if (photos == null) {
            photos = new ArrayList<FacebookPhoto>();
        }
    }

    public void extractFromJson(JSONObject object) {
        if (object == null) {
            return;
        }
        id = object.optString("id", "");
        name = object.optString("name", "");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(profileUrl);
        dest.writeTypedList(photos);
    }

    public static final Creator<FacebookAlbum> CREATOR = new Creator<FacebookAlbum>() {
        @Override
        public FacebookAlbum createFromParcel(Parcel in) {
            return new FacebookAlbum(in);
        }

        @Override
        public FacebookAlbum[] newArray(int size) {
            return new FacebookAlbum[size];
        }
    };
}
