/*
 * Packs five button handlers into one function object, with the handler chosen by a mode that each
 * public constructor fixes: 0 saves the session and issues a new id, 1 stops a streaming reply, 2
 * saves a BotConfig, 3 adds a source and starts a search, and any other value checks form fields.
 * All constructors fill the same nine slots in different orders, so a slot's name often does not
 * match what it holds. invoke casts each slot back to what its mode expects, so a wrongly typed
 * argument throws ClassCastException only when the button is pressed.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import app.compose.EffectCallbacks
import app.social.ui.Dial
import app.social.ui.validationError
import app.ui.actions.ClearDataAction
import app.ui.actions.StoreUpdateAction
import com.dalvanix.wanxiang.core.PodcastApi
import com.dalvanix.wanxiang.core.Pwd
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.ChatMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

// 多个界面共用的按钮动作，按 mode 分派
@Suppress("UNCHECKED_CAST")
class ChatActionLambda private constructor(
    private val mode: Int,
    sourceState: MutableState<*>,
    errorState: MutableState<*>,
    resultState: MutableState<*>,
    private val payload: Any?,
    private val fieldState: Any?,
    private val extraState: Any?,
    private val flagState: Any?,
    private val dataRef: Any?
) : () -> Unit {

    /**
     * Only these three slots hold a MutableState in every constructor. The rest stay Any? because
     * mode 1 passes a BooleanRef, an AtomicBoolean and StringBuilders. The unchecked cast lets
     * invoke write any value back into these states.
     */
    private val sourceState = sourceState as MutableState<Any?>
    private val errorState = errorState as MutableState<Any?>
    private val resultState = resultState as MutableState<Any?>

    /**
     * Mode 4, handled by the else branch: in order of use the states hold phone, code, message,
     * email, nickname, password and the comparison value, and dataRef receives 2 on success.
     */
    constructor(
        sourceState: MutableState<*>,
        errorState: MutableState<*>,
        resultState: MutableState<*>,
        fieldState: MutableState<*>,
        extraState: MutableState<*>,
        flagState: MutableState<*>,
        payload: MutableState<*>,
        dataRef: MutableState<*>
    ) : this(4, sourceState, errorState, resultState, payload, fieldState, extraState, flagState, dataRef)

    /**
     * Mode 2: invoke calls payload as a function taking BotConfig, and it uses only the botId from
     * dataRef.
     */
    constructor(
        payload: EffectCallbacks,
        dataRef: BotConfig,
        sourceState: MutableState<*>,
        errorState: MutableState<*>,
        resultState: MutableState<*>,
        fieldState: MutableState<*>,
        extraState: MutableState<*>,
        flagState: MutableState<*>
    ) : this(2, sourceState, errorState, resultState, payload, fieldState, extraState, flagState, dataRef)

    constructor(
        payload: AppStore,
        sourceState: MutableState<*>,
        dataRef: CoroutineScope,
        errorState: MutableState<*>,
        resultState: MutableState<*>,
        fieldState: MutableState<*>,
        extraState: MutableState<*>,
        flagState: MutableState<*>
    ) : this(3, sourceState, errorState, resultState, payload, fieldState, extraState, flagState, dataRef)

    /**
     * Mode 1 is built by SendMessageAction from the same flag, AtomicBoolean, builders and states
     * it hands to AiStreamLoader, so stopping here acts on objects the running stream shares.
     */
    constructor(
        payload: Ref.BooleanRef,
        fieldState: AtomicBoolean,
        extraState: StringBuilder,
        flagState: StringBuilder,
        dataRef: StoreUpdateAction,
        sourceState: MutableState<*>,
        errorState: MutableState<*>,
        resultState: MutableState<*>
    ) : this(1, sourceState, errorState, resultState, payload, fieldState, extraState, flagState, dataRef)

    /**
     * Mode 0: payload is run as a plain function after saveSession, and dataRef is the AppData
     * passed to saveSession.
     */
    constructor(
        payload: ClearDataAction,
        sourceState: MutableState<*>,
        errorState: MutableState<*>,
        dataRef: AppData,
        resultState: MutableState<*>,
        fieldState: MutableState<*>,
        extraState: MutableState<*>,
        flagState: MutableState<*>
    ) : this(0, sourceState, errorState, resultState, payload, fieldState, extraState, flagState, dataRef)

    override fun invoke() {
        when (mode) {
            0 -> {
                // sourceState must hold a Boolean. When it is true, the optional callback in
                // errorState runs before saving, and a null callback is skipped.
                if (sourceState.value as Boolean) {
                    val action = errorState.value as (() -> Unit)?
                    if (action != null) {
                        action.invoke()
                    }
                }
                val storeFile = extraState as MutableState<String?>
                val appData = dataRef as AppData
                val visibleState = resultState
                val sessionIdState = fieldState as MutableState<String?>
                // Saving happens before payload runs and before the id is replaced, so saveSession
                // still sees the current session id.
                saveSession(appData, visibleState, sessionIdState, storeFile)
                (payload as () -> Unit).invoke()
                val newSessionId = UUID.randomUUID().toString()
                sessionIdState.value = newSessionId
                val visibleClear = flagState as MutableState<Boolean>
                visibleClear.value = false
            }
            1 -> {
                val cancelFlag = payload as Ref.BooleanRef
                // Both stop flags are set before the job is cancelled; they are the same objects
                // AiStreamLoader was given.
                cancelFlag.element = true
                (fieldState as AtomicBoolean).set(false)
                val jobStore = sourceState
                val job = jobStore.value as Job?
                if (job != null) {
                    job.cancel(null)
                }
                // The builders are read after the stop, so the kept reply holds whatever text had
                // arrived by then. If the reply is still empty, nothing is added and only the
                // states below are reset.
                val reply = (extraState as StringBuilder).toString()
                val reasoning = (flagState as StringBuilder).toString()
                if (!reply.isBlank()) {
                    val addFun = dataRef as (ChatMessage) -> Unit
                    addFun.invoke(ChatMessage("assistant", reply + "\n（已停止）", reasoning))
                }
                // Clearing the job and the cancel callback and setting loading to false lets
                // SendMessageAction accept the next message, because it returns early while
                // loading is true.
                jobStore.value = null
                errorState.value = null
                val stateStore = resultState
                stateStore.value = false
            }
            2 -> {
                val botIdState = sourceState
                // A blank value in sourceState saves nothing, and a null value throws on this
                // cast.
                val botIdText = botIdState.value as String
                if (!botIdText.isBlank()) {
                    val nameState = errorState.value as String
                    // Blank values fall back to defaults: an empty name becomes YAI, and an empty
                    // fieldState value becomes gpt-4o-mini.
                    val botName = if (nameState.isBlank()) "YAI" else nameState
                    val ownerState = botIdState.value as String
                    val ownerValue = ownerState
                    val imagePathState = resultState.value as String
                    val apiBaseState = fieldState as MutableState<String?>
                    val apiBaseText = apiBaseState.value as String
                    val apiBaseValue = if (apiBaseText.isBlank()) "gpt-4o-mini" else apiBaseText
                    val modelNameState = extraState as MutableState<*>
                    val modelName = modelNameState.value as String
                    val hasApiKeyState = flagState as MutableState<Boolean>
                    val hasApiKey = hasApiKeyState.value as Boolean
                    val configData = dataRef as BotConfig
                    val createdAt = configData.botId
                    // BotConfig is built by position: the old config's botId, then the name, the
                    // sourceState text again, the fieldState value or its default, the resultState
                    // text, the extraState text and the flag.
                    val savedConfig = BotConfig(createdAt, botName, ownerValue, apiBaseValue, imagePathState, modelName, hasApiKey)
                    val saveCallback = payload as (BotConfig) -> Unit
                    saveCallback.invoke(savedConfig)
                }
            }
            3 -> {
                val inputState = sourceState
                val inputText = inputState.value as String
                // The input is normalized before the blank check, so text whose normalized form is
                // blank is ignored and stays in the input box; otherwise the normalized source,
                // not the raw text, is stored and searched.
                val source = PodcastApi.normalize(inputText)
                if (!source.isBlank()) {
                val addSource = payload as AppStore
                addSource.addMusicSource(source)
                inputState.value = ""
                val sourceState = resultState
                val messageState = fieldState as MutableState<Any?>
                val sourcesState = extraState as MutableState<Boolean>
                val listState = flagState as MutableState<Any?>
                submitSearch(dataRef as CoroutineScope, errorState, sourceState, messageState, sourcesState, listState, source)
                }
            }
            else -> {
                val currentValue = sourceState.value
                // validationError checks the code from errorState against the Dial in sourceState,
                // and either may be null. A non-null result is shown and the remaining checks are
                // skipped.
                val phone = currentValue as Dial?
                val code = errorState.value as String?
                val error = validationError(code, phone)
                // From here the local errorState is resultState, the message slot, while the field
                // errorState held the code.
                val errorState = resultState
                // The checks run in a fixed order and stop at the first failure: code and phone,
                // email, nickname, the password rule, then the match.
                if (error != null) {
                    errorState.value = error
                } else {
                    val email = (fieldState as MutableState<*>).value as String
                    if (email.isBlank()) {
                        errorState.value = "请填邮箱"
                    } else {
                        val nickname = (extraState as MutableState<*>).value as String
                        if (nickname.isBlank()) {
                            errorState.value = "请填昵称"
                        } else {
                            val passwordState = flagState as MutableState<Any?>
                            val password = passwordState.value as String
                            val ruleError = Pwd.ruleOk(password)
                            if (ruleError != null) {
                                errorState.value = ruleError
                            } else {
                                // The left side is read from flagState, the same state as the
                                // password, and is compared by content with the value in payload.
                                val confirmPassword = passwordState.value as String?
                                val savedPassword = (payload as MutableState<*>).value as String?
                                if (confirmPassword != savedPassword) {
                                    errorState.value = "两次密码不一致"
                                } else {
                                    val empty = ""
                                    errorState.value = empty
                                    val country = 2
                                    (dataRef as MutableState<Any?>).value = country
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
