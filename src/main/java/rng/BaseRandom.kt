package rng

import kotlin.random.Random

/**
 * A kotlin Random that draws its bits from the java.util.Random that getRandom() returns.
 */
abstract class BaseRandom : Random() {
    abstract fun getRandom(): java.util.Random

    // The upper bitCount bits of one nextInt(); 0 bits give 0.
    override fun nextBits(bitCount: Int): Int =
        getRandom().nextInt() ushr (32 - bitCount) and (-bitCount shr 31)
}
