/*
 * Supplies the current thread's ThreadLocalRandom as BaseRandom's random source.
 */
package random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

import rng.BaseRandom

class RandomProvider : BaseRandom() {
    override fun getRandom(): Random {
        return ThreadLocalRandom.current()
    }
}
