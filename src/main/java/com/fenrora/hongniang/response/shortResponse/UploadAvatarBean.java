/*
 * Adds an avatar link and an int type to BaseStatusResponse and makes the object Parcelable, so
 * Android can pass it between components as a Parcel.
 */
package com.fenrora.hongniang.response.shortResponse;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadAvatarBean extends BaseStatusResponse implements Parcelable {
    public String avatar;  //头像链接
    public int type;    //1: 用户 2: 计费榜
    /**
     * Reads avatar and then type, the same order writeToParcel writes them; swapping either side
     * would misread the parcel. Fields inherited from BaseStatusResponse are neither written nor
     * read.
     */
    protected UploadAvatarBean(Parcel in) {
        avatar = in.readString();
        type = in.readInt();
    }

    public UploadAvatarBean() {

    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<UploadAvatarBean> CREATOR = new Creator<UploadAvatarBean>() {
        @Override
        public UploadAvatarBean createFromParcel(Parcel in) {
            return new UploadAvatarBean(in);
        }

        @Override
        public UploadAvatarBean[] newArray(int size) {
            return new UploadAvatarBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(avatar);
        parcel.writeInt(type);
    }
}
