/*
 * Provides three folds over coroutine context elements, each picked by `branch`, that act only on
 * `ThreadContextElement`s. One counts them, one keeps the first found, and one applies each to a
 * thread state and records it.
 */
package app.ui.screen

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement
import kotlinx.coroutines.internal.ThreadState

// Fold over context elements; [branch] selects counting, finding the first handler, or updating thread state.
class ContextFold(val branch: Int) : Function2<Any?, CoroutineContext.Element, Any?> {
    override fun invoke(p1: Any?, p2: CoroutineContext.Element): Any? = when (branch) {
        0 -> {
            if (p2 is ThreadContextElement<*>) {
                val count = (p1 as? Int) ?: 1
                // Starting from 0, the first element is returned itself; when the next arrives
                // `p1` is no longer an Int, so the count restarts at 1 and becomes 2. The result
                // is 0, the lone element, or the total.
                if (count == 0) p2 else count + 1
            } else {
                p1
            }
        }

        1 -> {
            (p1 as ThreadContextElement<*>?) ?: (p2 as? ThreadContextElement<*>)
        }

        else -> {
            val threadState = p1 as ThreadState
            if (p2 is ThreadContextElement<*>) {
                // The previous value and the element are stored at the same index, and the index
                // then advances.
                val oldValue = p2.updateThreadContext(threadState.context)
                val index = threadState.index
                threadState.values[index] = oldValue
                threadState.index = index + 1
                threadState.elements[index] = p2
            }
            threadState
        }
    }

    companion object {
        val COUNT_ELEMENTS = ContextFold(0)
        val FIND_THREAD_LOCAL = ContextFold(1)
        val RESTORE_CONTEXT = ContextFold(2)
    }
}
