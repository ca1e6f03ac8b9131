/*
 * Packs five two-argument behaviours into one function object, chosen by an integer mode that the
 * constructors set. Modes 0 to 3 each build a TextButton from the captured store, context and
 * states, then run it with the composer and change flags passed in as the two arguments. Any other
 * mode reads a zip extended timestamp extra field from a BufferedSource. It takes the field tag
 * and declared size as arguments and writes the decoded times into three Ref.ObjectRef holders.
 */
package app.ui.screens

import app.ui.actions.ScreenActionHandler
import android.content.Context
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.dalvanix.wanxiang.data.AppStore
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import java.io.IOException
import java.io.Serializable
import kotlinx.coroutines.CoroutineScope
import app.io.buffer.BufferedSource
import app.social.ui.AccountSecurityComposables

/**
 * The four Any? slots are shared by every mode but hold different types in each, so each branch of
 * invoke casts them back; objects of the wrong type for the chosen mode fail with
 * ClassCastException when invoked.
 */
class ComposableActionLambda private constructor(
    private val mode: Int,
    private val owner: Any?,
    private val context: Any?,
    private val firstState: Any?,
    private val secondState: Any?,
) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {

    /**
     * Mode 2 stores the coroutine scope in the secondState slot and the last MutableState in the
     * context slot.
     */
    constructor(
        firstState: MutableState<*>,
        owner: MutableState<*>,
        scope: CoroutineScope,
        context: MutableState<*>,
    ) : this(2, owner, context, firstState, scope)

    constructor(
        store: AppStore,
        context: Context,
        firstState: MutableState<*>,
        secondState: MutableState<*>,
    ) : this(1, store, context, firstState, secondState)

    /**
     * Sets the mode directly: mode 0 expects an AppStore, Context, MutableState<String> and a
     * String provider, while any mode outside 0 to 3 expects a BufferedSource owner and three
     * Ref.ObjectRef holders.
     */
    constructor(
        owner: Any?,
        secondState: Serializable,
        context: Any?,
        firstState: Any?,
        mode: Int,
    ) : this(mode, owner, context, firstState, secondState)

    constructor(
        handler: EmailDialogHandler,
        firstState: MutableState<*>,
        secondState: MutableState<*>,
        context: MutableState<*>,
    ) : this(3, handler, context, firstState, secondState)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (mode) {
            0 -> {
                val store = owner as AppStore
                val appContext = context as Context
                val username = firstState as MutableState<String>
                val provider = secondState as String
                val content: @Composable () -> Unit = {
                    TextButton(
                        onClick = ScreenActionHandler(store, provider, appContext, username, 6),
                        content = ButtonStrings.confirmButtonContent,
                    )
                }
                // Runs the composable body with the composer and change flags this lambda receives.
                (content as (Composer, Int) -> Unit)(p1 as Composer, (p2 as Number).toInt())
            }
            1 -> {
                val store = owner as AppStore
                val username = firstState as MutableState<String>
                val sshKey = secondState as MutableState<String>
                val appContext = context as Context
                val content: @Composable () -> Unit = {
                    TextButton(
                        onClick = ScreenActionHandler(store, appContext, username, sshKey, 7),
                        content = ButtonStrings.submitButtonContent,
                    )
                }
                (content as (Composer, Int) -> Unit)(p1 as Composer, (p2 as Number).toInt())
            }
            2 -> {
                val email = owner as MutableState<String>
                val emailCode = context as MutableState<String>
                val state = firstState as MutableState<String>
                val scope = secondState as CoroutineScope
                val content: @Composable () -> Unit = {
                    TextButton(
                        onClick = AccountConfirmAction(state, email, scope, emailCode),
                        content = AccountSecurityComposables.securityConfirmContent,
                    )
                }
                (content as (Composer, Int) -> Unit)(p1 as Composer, (p2 as Number).toInt())
            }
            3 -> {
                val handler = owner as EmailDialogHandler
                val email = firstState as MutableState<String>
                val emailCode = secondState as MutableState<String>
                val state = context as MutableState<String>
                val content: @Composable () -> Unit = {
                    TextButton(
                        onClick = remember(handler) {
                            ScreenActionHandler(handler, email, emailCode, state, 11, false)
                        },
                        enabled = email.value.contains("@") && emailCode.value.length == 6 && !state.value.isBlank(),
                        content = AccountSecurityComposables.emailConfirmContent,
                    )
                }
                (content as (Composer, Int) -> Unit)(p1 as Composer, (p2 as Number).toInt())
            }
            else -> {
                val tag = (p1 as Number).toInt()
                val size = (p2 as Number).toLong()
                // Fields with any other tag are skipped without reading from the source.
                if (tag != 0x5455) return Unit
                if (size < 1L) {
                    throw IOException("bad zip: extended timestamp extra too short")
                }
                val input = owner as BufferedSource
                val flags = input.readByte().toInt()
                val hasModificationTime = (flags and 0x01) == 0x01
                val hasAccessTime = (flags and 0x02) == 0x02
                val hasCreationTime = (flags and 0x04) == 0x04
                // The size needed is one flags byte plus four bytes per timestamp present. Flags
                // 0x05 sets the modification and creation bits, giving requiredSize 9, so a
                // declared size of 8 throws.
                var requiredSize = 1L
                if (hasModificationTime) requiredSize += 4L
                if (hasAccessTime) requiredSize += 4L
                if (hasCreationTime) requiredSize += 4L
                if (size < requiredSize) {
                    throw IOException("bad zip: extended timestamp extra too short")
                }
                // Values are read in the bit order modification, access, creation, and go to
                // secondState, context and firstState respectively.
                if (hasModificationTime) {
                    // Multiplying the Int by 1000L makes the product a Long, so large values do
                    // not overflow Int.
                    val lastModifiedAt = input.readIntLe() * 1000L
                    (secondState as Ref.ObjectRef<Long?>).element = lastModifiedAt
                }
                if (hasAccessTime) {
                    val lastAccessedAt = input.readIntLe() * 1000L
                    (context as Ref.ObjectRef<Long?>).element = lastAccessedAt
                }
                if (hasCreationTime) {
                    val createdAt = input.readIntLe() * 1000L
                    (firstState as Ref.ObjectRef<Long?>).element = createdAt
                }
            }
        }
        return Unit
    }
}
