// Part of the small working replacement for the album picker: one picked image, by file path.
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectedImage implements Parcelable {
    public String path;

    public SelectedImage(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    public static final Creator<SelectedImage> CREATOR = new Creator<SelectedImage>() {
        @Override
        public SelectedImage createFromParcel(Parcel source) {
            return new SelectedImage(source.readString());
        }

        @Override
        public SelectedImage[] newArray(int size) {
            return new SelectedImage[size];
        }
    };
}
