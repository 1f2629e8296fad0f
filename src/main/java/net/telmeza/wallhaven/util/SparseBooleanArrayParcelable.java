/*
 * SparseBooleanArray that writes itself to a Parcel as a size, a key array and a value array; the
 * companion creator reads these back in the same order.
 */
package net.telmeza.wallhaven.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

public class SparseBooleanArrayParcelable extends SparseBooleanArray implements Parcelable {
    public static Parcelable.Creator<SparseBooleanArrayParcelable> CREATOR = new SparseBooleanArrayParcelableCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // keyAt and valueAt walk entries by index in ascending key order, so keys[i] and values[i]
        // stay paired.
        int[] keys = new int[this.size()];
        boolean[] values = new boolean[this.size()];

        for (int i = 0; i < this.size(); i++) {
            keys[i] = this.keyAt(i);
            values[i] = this.valueAt(i);
        }

        dest.writeInt(this.size());
        dest.writeIntArray(keys);
        dest.writeBooleanArray(values);
    }

}
