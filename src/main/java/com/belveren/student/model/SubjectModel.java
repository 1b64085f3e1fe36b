/*
 * Parcelable subject with a name and an id. writeToParcel writes the name and then the id, and the
 * Parcel constructor reads them back in the same order. Adding a field means changing both methods
 * in step, or later values are read from the wrong position.
 */
package com.belveren.student.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SubjectModel implements Parcelable {
    public String subjectName;
    public long subjectId;

    public SubjectModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.subjectName);
        dest.writeLong(this.subjectId);
    }

    protected SubjectModel(Parcel in) {
        this.subjectName = in.readString();
        this.subjectId = in.readLong();
    }

    public static final Creator<SubjectModel> CREATOR = new Creator<SubjectModel>() {
        @Override
        public SubjectModel createFromParcel(Parcel source) {
            return new SubjectModel(source);
        }

        @Override
        public SubjectModel[] newArray(int size) {
            return new SubjectModel[size];
        }
    };
}
