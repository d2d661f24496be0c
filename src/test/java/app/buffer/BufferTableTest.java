package app.buffer;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;

import org.junit.Test;

public class BufferTableTest {

    /** Reads a short field by vtable slot, or 100 when the field is absent. */
    static final class Monster extends BufferTable {
        short field(int slot) {
            int o = getFieldOffset(slot);
            return o != 0 ? bb.getShort(bufferPosition + o) : 100;
        }
    }

    @Test
    public void findsFieldsThroughVtable() {
        ByteBuffer bb = ByteBuffer.allocate(128);
        // vtable at 88: its size (6 bytes: one field), the table size, then field 0 at offset 4
        bb.putShort(88, (short) 6).putShort(90, (short) 6).putShort(92, (short) 4);
        bb.putInt(100, 12).putShort(104, (short) 42);

        Monster m = new Monster();
        m.init(100, bb);
        assertEquals(42, m.field(4));
        assertEquals(100, m.field(6));
    }
}
