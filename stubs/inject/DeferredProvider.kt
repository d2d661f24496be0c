// Stand-in for Firebase components' deferred provider (R8-renamed): a provider that is set once, later;
// the handler waiting for it is taken off and handed the provider when it is set.
package inject

import app.ads2.AdTaskRunnable
import providers.Provider
import java.util.concurrent.Executor

class DeferredProvider(@JvmField var handler: Handler?) : Provider {
    /** Waits for the provider, which it is handed once set. */
    fun interface Handler {
        fun handle(provider: Provider)
    }

    @JvmField
    var delegate: Provider = EMPTY

    override fun get(): Any? = delegate.get()

    fun set(provider: Provider, executor: Executor) = executor.execute(AdTaskRunnable(13, this, provider))

    companion object {
        @JvmField
        val EMPTY = Provider { null }
    }
}
