/*
 * Defines a serializer that reads and writes values by field id. Concrete subclasses supply the
 * raw reads and writes and the field positioning; this base class adds field-id access on top of
 * them. Each read overload seeks its id and returns the caller's default when seekToField reports
 * false. Each write overload calls startField before writing, so the value lands inside that
 * field. The three lookup caches are set once by the constructor and kept as protected fields for
 * subclasses.
 */
package app.parcel;

import android.os.Parcelable;

import java.lang.reflect.Method;

/**
 * Reads and writes values by field id. A write opens the field, then writes the value; a read
 * seeks the field and returns the given default when the field is absent.
 */
public abstract class VersionedParcel {

   /**
    * A string-keyed cache handed in by the constructor; subclasses reach it through this field.
    */
   protected final u.LookupCache<String, Method> readMethods;

   protected final u.LookupCache<String, Method> writeMethods;

   protected final u.LookupCache<String, Class> classes;

   public VersionedParcel(u.LookupCache<String, Method> readMethods, u.LookupCache<String, Method> writeMethods,
                          u.LookupCache<String, Class> classes) {
      this.readMethods = readMethods;
      this.writeMethods = writeMethods;
      this.classes = classes;
   }

   public abstract VersionedParcel copy();

   /**
    * Returns false when the field is absent, and then every read(def, fieldId) overload returns
    * def without reading anything.
    */
   public abstract boolean seekToField(int fieldId);

   public abstract void startField(int fieldId);

   public abstract void closeField();

   public abstract boolean readBoolean();

   public abstract CharSequence readCharSequence();

   public abstract int readInt();

   public abstract <T extends Parcelable> T readParcelable();

   public abstract String readString();

   public abstract byte[] readByteArray();

   public abstract void writeBoolean(boolean value);

   public abstract void writeCharSequence(CharSequence value);

   public abstract void writeInt(int value);

   public abstract void writeParcelable(Parcelable value);

   public abstract void writeString(String value);

   public abstract void writeByteArray(byte[] value);

   public boolean readBoolean(boolean def, int fieldId) {
      return seekToField(fieldId) ? readBoolean() : def;
   }

   public CharSequence readCharSequence(CharSequence def, int fieldId) {
      return seekToField(fieldId) ? readCharSequence() : def;
   }

   public int readInt(int def, int fieldId) {
      return seekToField(fieldId) ? readInt() : def;
   }

   public <T extends Parcelable> T readParcelable(T def, int fieldId) {
      return seekToField(fieldId) ? readParcelable() : def;
   }

   public String readString(String def, int fieldId) {
      return seekToField(fieldId) ? readString() : def;
   }

   public byte[] readByteArray(byte[] def, int fieldId) {
      return seekToField(fieldId) ? readByteArray() : def;
   }

   /**
    * For example, writeInt(7, 3) opens field 3 and then writes 7. A later readInt(0, 3) seeks
    * field 3 and yields 7 if the subclass finds it, or 0 if it does not.
    */
   public void writeBoolean(boolean value, int fieldId) {
      startField(fieldId);
      writeBoolean(value);
   }

   public void writeCharSequence(CharSequence value, int fieldId) {
      startField(fieldId);
      writeCharSequence(value);
   }

   public void writeInt(int value, int fieldId) {
      startField(fieldId);
      writeInt(value);
   }

   public void writeParcelable(Parcelable value, int fieldId) {
      startField(fieldId);
      writeParcelable(value);
   }

   public void writeString(String value, int fieldId) {
      startField(fieldId);
      writeString(value);
   }

   public void writeByteArray(byte[] value, int fieldId) {
      startField(fieldId);
      writeByteArray(value);
   }
}
