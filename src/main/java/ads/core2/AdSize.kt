/*
 * Ad slot size in density-independent units with three standard presets. findLargestFitting picks
 * the largest preset that fits inside the slot, and the pixel methods convert dimensions for a
 * Context's screen density. Equality and hash use width and height only, ignoring flags.
 */
package ads.core2

import android.content.Context

class AdSize(@JvmField val width: Int, @JvmField val height: Int, val flags: Int) {
    companion object {
        val BANNER = AdSize(320, 50, 0)
        val LEADERBOARD = AdSize(728, 90, 0)
        val MEDIUM_RECTANGLE = AdSize(300, 250, 0)
    }

    fun findLargestFitting(): AdSize? {
        // Ordered by area, largest first: 400x300 yields MEDIUM_RECTANGLE, 728x100 LEADERBOARD,
        // 320x60 BANNER, 200x50 null.
        val sizes = arrayOf(MEDIUM_RECTANGLE, LEADERBOARD, BANNER)
        for (adSize in sizes) {
            if (width >= adSize.width && height >= adSize.height) {
                return adSize
            }
        }
        return null // No fitting size found
    }

    fun getHeightPixels(context: Context): Int {
        val scale = context.resources.displayMetrics.density
        // Rounds to the nearest pixel: 50 at density 2.625 is 131.25, and adding 0.5 then
        // truncating gives 131.
        return (height * scale + 0.5f).toInt()
    }

    fun getWidthPixels(context: Context): Int {
        val scale = context.resources.displayMetrics.density
        return (width * scale + 0.5f).toInt()
    }

    override fun equals(other: Any?): Boolean {
        if (other is AdSize) {
            val that = other
            return this.width == that.width &&
                    this.height == that.height
        }
        return false
    }

    override fun hashCode(): Int {
        return width * 31 + height
    }

    override fun toString(): String {
        return "($width, $height)"
    }
}
