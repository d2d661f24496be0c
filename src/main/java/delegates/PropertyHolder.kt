package delegates

import java.lang.ref.WeakReference
import kotlin.reflect.KProperty

/**
 * A property delegate that holds its value through a weak reference, so the owner does not keep
 * the value alive. The second argument is kept for its callers and not used.
 */
class PropertyHolder<T>(initial: T, @Suppress("UNUSED_PARAMETER") flags: Int) {
    private var ref: WeakReference<T & Any>? = initial?.let { WeakReference(it) }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        @Suppress("UNCHECKED_CAST")
        return ref?.get() as T
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        ref = value?.let { WeakReference(it) }
    }
}
