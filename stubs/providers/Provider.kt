// Stand-in for Firebase components' Provider (R8-renamed): supplies one instance on demand.
package providers

fun interface Provider {
    fun get(): Any?
}
