package executor

/**
 * A singly linked list of listeners. A node keeps its next link when it is unlinked, so a walk that
 * read next before calling a listener goes on even if that listener removed itself.
 */
class EventList<T> {

    class Node<T>(@JvmField val value: T, @JvmField var next: Node<T>?)

    @Volatile
    @JvmField
    var head: Node<T>? = null

    @Synchronized
    fun add(value: T) {
        var node = head
        if (node == null) {
            head = Node(value, null)
            return
        }
        while (true) {
            if (node!!.value == value) return
            val next = node.next ?: break
            node = next
        }
        node.next = Node(value, null)
    }

    @Synchronized
    fun remove(value: T) {
        var prev: Node<T>? = null
        var node = head
        while (node != null) {
            if (node.value == value) {
                if (prev == null) head = node.next else prev.next = node.next
                return
            }
            prev = node
            node = node.next
        }
    }

    /**
     * Calls the block on every listener; an exception in one listener does not stop the others.
     */
    fun notify(code: Int, block: T.() -> Unit) {
        var node = head
        while (node != null) {
            val next = node.next
            try {
                node.value.block()
            } catch (e: Throwable) {
                android.util.Log.e("Mediation", "Event $code", e)
            }
            node = next
        }
    }
}
