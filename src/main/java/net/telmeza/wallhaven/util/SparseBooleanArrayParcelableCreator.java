/*
 * Rebuilds a SparseBooleanArrayParcelable from a Parcel by reading the size first, then the key
 * and value arrays, matching the write order.
 */
package net.telmeza.wallhaven.util;

import android.os.Parcel;
import android.os.Parcelable;

final class SparseBooleanArrayParcelableCreator implements Parcelable.Creator<SparseBooleanArrayParcelable> {
    public SparseBooleanArrayParcelable createFromParcel(Parcel in) {
        SparseBooleanArrayParcelable array = new SparseBooleanArrayParcelable();
        int size = in.readInt();
        int[] keys = new int[size];
        boolean[] values = new boolean[size];
        // Both arrays are sized from the size read first, so their lengths match the arrays that
        // were written.
        in.readIntArray(keys);
        in.readBooleanArray(values);
        for (int i = 0; i < size; i++) {
            array.put(keys[i], values[i]);
        }

        return array;
    }

    public SparseBooleanArrayParcelable[] newArray(int size) {
        return new SparseBooleanArrayParcelable[size];
    }
}
