package cn.talvotor.shell.unicomcenter.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个图片文件夹：文件夹名与其中图片的路径
 */
public class EventFileTraversal implements Parcelable {

    public String filename;

    public List<String> filecontent = new ArrayList<String>();

    public EventFileTraversal() {
    }

    protected EventFileTraversal(Parcel in) {
        filename = in.readString();
        filecontent = in.createStringArrayList();
    }

    public static final Creator<EventFileTraversal> CREATOR = new Creator<EventFileTraversal>() {
        @Override
        public EventFileTraversal createFromParcel(Parcel in) {
            return new EventFileTraversal(in);
        }

        @Override
        public EventFileTraversal[] newArray(int size) {
            return new EventFileTraversal[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filename);
        dest.writeStringList(filecontent);
    }
}
