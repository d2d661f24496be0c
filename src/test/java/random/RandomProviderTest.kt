package random

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// kotlin.random.Random reads android.os.Build when it loads, so this runs under Robolectric.
@RunWith(RobolectricTestRunner::class)
class RandomProviderTest {
    @Test
    fun drawsEveryValueOfARange() {
        val random = RandomProvider()
        val seen = (1..400).map { random.nextInt(3, 7) }.toSet()
        assertEquals(setOf(3, 4, 5, 6), seen)
    }
}
