/*
 * Writes and reads versioned fields in an Android Parcel, with each field framed by an int size
 * and an int id. startField records where a field begins and writes a zero size placeholder, and
 * closeField later writes the real size there. seekToField walks these frames forward from readPos
 * to find a requested id. copy makes a nested reader over the same parcel that shares the method
 * and class caches.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

public final class ParcelVersionedParcel extends VersionedParcel {

   public final Parcel parcel;

   public final int dataStart;

   public final int dataEnd;

   public final String indent;

   /**
    * Start of the next unread frame; seekToField advances it by each frame's size.
    */
   public int readPos;

   public final SparseIntArray positions = new SparseIntArray();

   /**
    * -1 means no field is open, so closeField does nothing.
    */
   public int pendingKey = -1;

   public int readKey = -1;

   public ParcelVersionedParcel(Parcel parcel) {
      this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new u.LookupCache<>(), new u.LookupCache<>(),
              new u.LookupCache<>());
   }

   public ParcelVersionedParcel(
           Parcel parcel,
           int start,
           int end,
           String prefix,
           u.LookupCache<String, Method> readCache,
           u.LookupCache<String, Method> writeCache,
           u.LookupCache<String, Class> typeCache) {

      super(readCache, writeCache, typeCache);
      this.parcel = parcel;
      this.dataStart = start;
      this.dataEnd = end;
      this.readPos = this.dataStart;
      this.indent = prefix;
   }

   @Override
   public ParcelVersionedParcel copy() {
      // The child starts at the current parcel position and ends at readPos, which after a seek is
      // the end of the current field; before any seek, it uses dataEnd.
      return new ParcelVersionedParcel(parcel,
              parcel.dataPosition(),
              readPos == dataStart ? dataEnd : readPos,
              this.indent + "  ",
              readMethods,
              writeMethods,
              classes
      );
   }

   public void closeField() {
      int fieldId = pendingKey;
      if (fieldId >= 0) {
         int fieldPosition = positions.get(fieldId);
         int position = parcel.dataPosition();
         // Backpatches the size slot, counting from the field start with the header included; for
         // example, a field starting at 40 whose data ends at 56 stores 16.
         parcel.setDataPosition(fieldPosition);
         parcel.writeInt(position - fieldPosition);
         parcel.setDataPosition(position);
      }
   }

   @Override
   public boolean seekToField(int fieldId) {
      while (readPos < dataEnd) {
         if (readKey == fieldId) {
            return true;
         } else if (String.valueOf(readKey).compareTo(String.valueOf(fieldId)) > 0) {
            break;
         }

         parcel.setDataPosition(readPos);

         // After a match, the parcel sits just past that frame's header, ready for the field's
         // data.
         int size = parcel.readInt();
         readKey = parcel.readInt();

         readPos += size;
      }

      return readKey == fieldId;
   }

   @Override
   public void startField(int id) {
      // Each new start closes the previous field, so the last field's size stays 0 until
      // closeField runs again.
      closeField();
      pendingKey = id;
      positions.put(id, parcel.dataPosition());
      writeInt(0);
      writeInt(id);
   }

   @Override
   public boolean readBoolean() {
      return parcel.readInt() != 0;
   }

   @Override
   public CharSequence readCharSequence() {
      return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
   }

   @Override
   public int readInt() {
      return parcel.readInt();
   }

   @Override
   public <T extends Parcelable> T readParcelable() {
      return parcel.readParcelable(ParcelVersionedParcel.class.getClassLoader());
   }

   @Override
   public String readString() {
      return parcel.readString();
   }

   @Override
   public void writeBoolean(boolean value) {
      parcel.writeInt(value ? 1 : 0);
   }

   @Override
   public void writeCharSequence(CharSequence value) {
      TextUtils.writeToParcel(value, parcel, 0);
   }

   @Override
   public void writeInt(int value) {
      parcel.writeInt(value);
   }

   @Override
   public void writeParcelable(Parcelable value) {
      parcel.writeParcelable(value, 0);
   }

   @Override
   public void writeString(String value) {
      parcel.writeString(value);
   }

   @Override
   public byte[] readByteArray() {
      int size = parcel.readInt();
      // A negative length, which writeByteArray writes for null, reads back as null; a length of 0
      // gives an empty array.
      if (size < 0) {
         return null;
      }
      byte[] bytes = new byte[size];
      parcel.readByteArray(bytes);
      return bytes;
   }

   @Override
   public void writeByteArray(byte[] bytes) {
      if (bytes != null) {
         parcel.writeInt(bytes.length);
         parcel.writeByteArray(bytes);
      } else {
         parcel.writeInt(-1);
      }
   }

}
