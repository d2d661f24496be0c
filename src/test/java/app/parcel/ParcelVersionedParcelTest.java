/*
 * Writes three fields, each under an id, into one Parcel through a ParcelVersionedParcel. A second
 * instance then reads them back from position 0, each by its id, and asking for an id that was
 * never written gives the supplied default.
 */
package app.parcel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelVersionedParcelTest {

    @Test
    public void fieldsReadBackByIdAndMissingIdGivesDefault() {
        Parcel parcel = Parcel.obtain();
        ParcelVersionedParcel out = new ParcelVersionedParcel(parcel);
        out.writeInt(7, 1);
        out.writeString("tale", 2);
        out.writeByteArray(new byte[] {4, 2}, 5);
        out.closeField();

        // Rewinding to position 0 lets the second instance read what the first wrote into the same
        // parcel.
        parcel.setDataPosition(0);
        ParcelVersionedParcel in = new ParcelVersionedParcel(parcel);
        assertEquals(7, in.readInt(-1, 1));
        assertEquals("tale", in.readString(null, 2));
        // Id 3 was never written, so readInt falls back to the default -1.
        assertEquals(-1, in.readInt(-1, 3));
        assertArrayEquals(new byte[] {4, 2}, in.readByteArray(null, 5));
        parcel.recycle();
    }
}
