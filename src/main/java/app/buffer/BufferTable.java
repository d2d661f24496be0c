/*
 * Reads a table header from a ByteBuffer: init locates the table's vtable and its size, and
 * getFieldOffset looks up a field's stored offset there.
 */
package app.buffer;

import java.nio.ByteBuffer;

import app.shared.SharedInstance;

public class BufferTable {

   public ByteBuffer bb;

   public int bufferPosition;

   /**
    * vtable 시작 위치
    */
   public int bufferVtablePosition;

   public int bufferVtableSize;

   public BufferTable() {
      if (SharedInstance.instance == null) {
         SharedInstance.instance = new SharedInstance();
      }
   }

   public final int getFieldOffset(int position) {
      return position < bufferVtableSize ? bb.getShort(bufferVtablePosition + position) : 0;
   }

   public final void init(int position, ByteBuffer buffer) {
      bb = buffer;
      if (bb != null) {
         this.bufferPosition = position;
         // The int at the table start is subtracted from the position. For example, position 100
         // holding 12 puts the vtable at 88; getFieldOffset(4) then reads the short at 92, and any
         // position at or past the size yields 0.
         int vOffset = bufferPosition - bb.getInt(bufferPosition);
         bufferVtablePosition = vOffset;
         bufferVtableSize = bb.getShort(vOffset);
      } else {
         this.bufferPosition = 0;
         bufferVtablePosition = 0;
         bufferVtableSize = 0;
      }
   }

}
