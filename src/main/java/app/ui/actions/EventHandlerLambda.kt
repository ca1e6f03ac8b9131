/*
 * Acts as one two-argument callback whose behavior depends on caseIndex. Case 0 builds a DayEvent
 * with a fresh random UUID and adds it to the AppStore target, and case 1 passes a language and a
 * country to the store's setCode. Every other index checks one coroutine context element against
 * the context of a SafeCollector target, throwing when a Job belongs to a different coroutine than
 * the collector's. The store cases return Unit and the check returns an Int.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.actions

import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.DayEvent
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlin.coroutines.CoroutineContext

@OptIn(InternalCoroutinesApi::class)
class EventHandlerLambda(private val target: Any, private val caseIndex: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val name = p1 as String
                val longNum = p2 as String
                val event = DayEvent(java.util.UUID.randomUUID().toString(), name, longNum)
                (this.target as AppStore).addEvent(event)
                return Unit
            }
            1 -> {
                val language = p1 as String
                val country = p2 as String
                (this.target as AppStore).setCode(language, country)
                return Unit
            }
            else -> {
                val value = (p1 as Number).toInt()
                // The element is compared with the element stored under the same key in
                // collectContext.
                val collector = p2 as CoroutineContext.Element
                val key = collector.key
                val state = target as SafeCollector<*>
                val savedJob = state.collectContext[key]
                if (key === Job) {
                    val inputJob = savedJob as Job?
                    var tmp = collector as Job?
                    // Skip scope coroutines up to the job the collector runs in.
                    while (tmp !== null && tmp !== inputJob && tmp is ScopeCoroutine<*>) {
                        tmp = (tmp as ScopeCoroutine<*>).parentHandle?.parent
                    }
                    if (tmp !== inputJob) {
                        throw IllegalStateException("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of $tmp, expected child of $inputJob.\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'")
                    }
                    // A matching Job adds one to value; when the collector has no Job, the walk
                    // must end at null, and value comes back unchanged.
                    return if (inputJob !== null) value + 1 else value
                } else {
                    // A non-Job element adds one only when it is the very instance held in
                    // collectContext, and returns Int.MIN_VALUE otherwise.
                    return if (collector !== savedJob) Int.MIN_VALUE else value + 1
                }
            }
        }
    }
}
