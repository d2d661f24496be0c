/*
 * Lazy sequence that applies transform to each source element only when next is called. Each
 * iterator() call starts a new pass over source.
 */
package util.sequence

class TransformingSequence<T, R>(
    val source: Sequence<T>,
    val transform: (T) -> R,
) : Sequence<R> {
    override fun iterator(): Iterator<R> {
        return TransformingIterator()
    }

    inner class TransformingIterator : Iterator<R> {
        val upstream = source.iterator()

        override fun next(): R {
            return transform(upstream.next())
        }

        override fun hasNext(): Boolean {
            return upstream.hasNext()
        }
    }
}
