/*
 * Runs one of four screen actions, chosen by an integer kind that each constructor sets. Every
 * constructor stores its arguments in the same untyped fields, and invoke casts them back to the
 * types that kind expects. Kind 0 switches to a chat session, kind 1 resets two states and
 * launches a bucket sync coroutine, and kinds 2 and 3 both call submitText. The same field holds a
 * different thing for each kind, so any change to a constructor's assignments must be matched by
 * the casts in invoke.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.core.StorageBucket
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.ChatMessage
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.ui.actions.CallbackAction
import app.ui.actions.ConsumerAction

// One of four screen actions; each constructor fills the fields for its own kind.
@Suppress("UNCHECKED_CAST")
class ActionLambda3 : Lambda<Unit>, () -> Unit {
    /**
     * Set to 3, 1, 2 and 0 by the constructors in order; invoke sends any value other than 0, 1 or
     * 2 to the kind-3 branch.
     */
    val kind: Int
    /**
     * For kind 0 this holds the current session id; kind 1 sets it to null; kind 3 reads its value
     * as the text to submit.
     */
    val firstState: MutableState<*>
    /**
     * Holds a Context for kind 3, a CoroutineScope for kind 1, the fixed text for kind 2 and the
     * ChatSession for kind 0, so its cast in invoke depends on kind.
     */
    val source: Any?
    val callback: Function1<*, *>
    val extra: Any?
    val secondary: Any?
    val action: Any?
    val data: Any?
    val secondState: MutableState<*>
    val thirdState: MutableState<*>
    val holder: Any?

    constructor(
        onResult: Function1<*, *>,
        scope: CoroutineScope,
        context: Context,
        inputState: MutableState<*>,
        secondState: MutableState<*>,
        thirdState: MutableState<*>,
        fourthState: MutableState<*>,
        appData: AppData,
        consumer: ConsumerAction,
        otherConsumer: ConsumerAction
    ) : super(0) {
        // In kind 3 the text is not captured here; invoke reads it from firstState when it runs,
        // so it sees the latest input.
        kind = 3
        firstState = inputState
        source = context
        callback = consumer
        extra = onResult
        secondary = otherConsumer
        action = scope
        data = appData
        this.secondState = secondState
        this.thirdState = thirdState
        holder = fourthState
    }

    constructor(
        scope: CoroutineScope,
        firstState: MutableState<*>,
        secondState: MutableState<*>,
        bucket: StorageBucket,
        onResult: Function1<*, *>,
        context: Context,
        store: AppStore,
        thirdState: MutableState<*>,
        fourthState: MutableState<*>,
        fifthState: MutableState<*>
    ) : super(0) {
        // Kind 1: source is the scope that runs the sync, and the same scope is also passed into
        // the task.
        kind = 1
        source = scope
        this.firstState = firstState
        this.secondState = secondState
        secondary = bucket
        callback = onResult
        action = context
        data = store
        this.thirdState = thirdState
        holder = fourthState
        extra = fifthState
    }

    constructor(
        text: String,
        context: Context,
        consumer: ConsumerAction,
        onResult: Function1<*, *>,
        otherConsumer: ConsumerAction,
        scope: CoroutineScope,
        appData: AppData,
        firstState: MutableState<*>,
        secondState: MutableState<*>,
        thirdState: MutableState<*>
    ) : super(0) {
        // In kind 2 the text is fixed when the action is built, unlike kind 3.
        kind = 2
        source = text
        holder = context
        callback = consumer
        extra = onResult
        secondary = otherConsumer
        action = scope
        data = appData
        this.firstState = firstState
        this.secondState = secondState
        this.thirdState = thirdState
    }

    constructor(
        session: ChatSession,
        currentIdState: MutableState<*>,
        onSwitch: CallbackAction,
        secondState: MutableState<*>,
        thirdState: MutableState<*>,
        appData: AppData,
        fourthState: MutableState<*>,
        fifthState: MutableState<*>,
        consumer: ConsumerAction,
        sixthState: MutableState<*>
    ) : super(0) {
        // Kind 0 reuses all the shared fields; here secondary holds a MutableState and action
        // holds the switch callback.
        kind = 0
        source = session
        firstState = currentIdState
        action = onSwitch
        this.secondState = secondState
        this.thirdState = thirdState
        data = appData
        holder = fourthState
        extra = fifthState
        callback = consumer
        secondary = sixthState
    }

    override fun invoke() {
        when (kind) {
            0 -> {
                val session = source as ChatSession
                // Switching only happens when the session differs from the current one. If the
                // current id is "a" and session.id is "a", selecting it again does nothing.
                if (session.id != firstState.value as String?) {
                    // When the flag in secondState is true, the function stored in thirdState runs
                    // first; nothing runs if that value is null.
                    if (readBooleanState(secondState)) {
                        (thirdState.value as Function0<*>?)?.invoke()
                    }
                    // The save runs before onSwitch and before the new messages are replayed, so
                    // it still sees the outgoing session's state.
                    saveChatState(data as AppData, holder as MutableState<*>, firstState, extra as MutableState<*>)
                    (action as Function0<*>).invoke()
                    // Each message of the new session is passed to callback in list order before
                    // the current id changes to that session.
                    for (message in session.messages) {
                        (callback as Function1<ChatMessage, *>).invoke(message)
                    }
                    (firstState as MutableState<Any?>).value = session.id
                    // The flag in secondary is cleared only after the new id is stored.
                    writeBooleanState(secondary as MutableState<*>, false)
                }
            }
            1 -> {
                (firstState as MutableState<Any?>).value = null
                (secondState as MutableState<Any?>).value = true
                val scope = source as CoroutineScope
                scope.launch(
                    block = BucketSyncTask(
                        secondary as StorageBucket,
                        callback,
                        action as Context,
                        data as AppStore,
                        scope,
                        thirdState,
                        holder as MutableState<*>,
                        extra as MutableState<*>,
                        secondState,
                        null
                    )
                )
            }
            2 -> {
                // The fields are passed in a different order than in the kind-3 call below,
                // following where the kind-2 constructor stored each argument.
                submitText(
                    holder as Context,
                    callback as ConsumerAction,
                    extra as Function1<*, *>,
                    secondary as ConsumerAction,
                    action as CoroutineScope,
                    data as AppData,
                    firstState,
                    secondState,
                    thirdState,
                    source as String,
                    false
                )
            }
            else -> {
                // A non-null cast, so invoke throws if the state's value is null.
                val text = firstState.value as String
                submitText(
                    source as Context,
                    callback as ConsumerAction,
                    extra as Function1<*, *>,
                    secondary as ConsumerAction,
                    action as CoroutineScope,
                    data as AppData,
                    secondState,
                    thirdState,
                    holder as MutableState<*>,
                    text,
                    false
                )
            }
        }
    }
}
