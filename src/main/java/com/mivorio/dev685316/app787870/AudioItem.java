/*
 * Parcelable type that carries no fields: writeToParcel writes nothing, and CREATOR rebuilds each
 * item as a new empty instance, so only the type survives a parcel round trip.
 */
package com.mivorio.dev685316.app787870;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        public final AudioItem createFromParcel(Parcel source) {
            return new AudioItem();
        }

        public final AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    private AudioItem() {
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel dest, int flags) {
    }
}
