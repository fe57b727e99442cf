package utilities.dataModelsPackage;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One photo of a Facebook album, read from a Graph photo object {id, name, source}. url is the
 * picture's address handed back to the caller of the photo picker.
 */
public class FacebookPhoto implements Parcelable {

    public String id;
    public String name;
    public String url;

    public FacebookPhoto() {
    }

    protected FacebookPhoto(Parcel in) {
        id = in.readString();
        name = in.readString();
        url = in.readString();
    }

    /**
     * Photos often have no name, which then stays "". Without a "source", the first entry of
     * "images" gives the url.
     */
    public void extractFromJson(JSONObject object) {
        if (object == null) {
            return;
        }
        id = object.optString("id", "");
        name = object.optString("name", "");
        url = object.optString("source", null);
        if (url == null || url.length() == 0) {
            JSONArray images = object.optJSONArray("images");
            if (images != null && images.length() > 0 && images.optJSONObject(0) != null) {
                url = images.optJSONObject(0).optString("source", null);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(url);
    }

    public static final Creator<FacebookPhoto> CREATOR = new Creator<FacebookPhoto>() {
        @Override
        public FacebookPhoto createFromParcel(Parcel in) {
            return new FacebookPhoto(in);
        }

        @Override
        public FacebookPhoto[] newArray(int size) {
            return new FacebookPhoto[size];
        }
    };
}
