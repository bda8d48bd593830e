/*
 * Parcelable.Creator that rebuilds a zag from a parcel written as a field-tagged object.
 * createFromParcel reads headers until it reaches the object's end offset, keeping field 1 as a
 * string list and field 2 as a string and skipping any other field. It then checks that the read
 * position stopped exactly at that end.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.signin.internal.zag;

import java.util.ArrayList;

import parcel.ParcelFieldReader;

public final class ResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelFieldReader.validateObjectHeader(parcel);
        // Both values stay null when their field is absent from the parcel.
        ArrayList<String> arrayList = null;
        String str = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelFieldReader.readHeader(parcel);
            int fieldId = ParcelFieldReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    ParcelFieldReader.skipUnknownField(parcel, header);
                } else {
                    str = ParcelFieldReader.createString(parcel, header);
                }
            } else {
                arrayList = ParcelFieldReader.createStringList(parcel, header);
            }
        }
        ParcelFieldReader.ensureAtEnd(parcel, end);
        return new zag(arrayList, str);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zag[i];
    }
}
