/*
 * Checks that TransformingSequence calls its function once per element pulled, and not when the
 * iterator is made.
 */
package util.sequence

import org.junit.Assert.assertEquals
import org.junit.Test

class TransformingSequenceTest {
    @Test
    fun mapsLazily() {
        var calls = 0
        val mapped = TransformingSequence(sequenceOf(1, 2, 3)) { calls++; it * 10 }
        val iterator = mapped.iterator()
        assertEquals(0, calls)
        assertEquals(10, iterator.next())
        assertEquals(1, calls)
        // toList iterates anew, so all three values come back mapped.
        assertEquals(listOf(10, 20, 30), mapped.toList())
    }
}
