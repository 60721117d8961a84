package monster.com.lib_gallery.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image row of the gallery query, filled by PhotoLoader and passed between screens.
 */
public class PhotoModel implements Parcelable {
    public String path;
    public String bucketName;
    public String orientation;

    public PhotoModel() {
    }

    protected PhotoModel(Parcel in) {
        path = in.readString();
        bucketName = in.readString();
        orientation = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(bucketName);
        dest.writeString(orientation);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhotoModel> CREATOR = new Creator<PhotoModel>() {
        @Override
        public PhotoModel createFromParcel(Parcel in) {
            return new PhotoModel(in);
        }

        @Override
        public PhotoModel[] newArray(int size) {
            return new PhotoModel[size];
        }
    };
}
