/*
 * Packs many unrelated screen actions into one zero-argument function object. Each secondary
 * constructor fixes a branch number and maps its arguments onto the same slots: target, payload,
 * three mutable states, fourthState and extra. invoke switches on that branch, reads the states,
 * checks the input, and then calls a callback, writes a preference, or launches a coroutine. The
 * slots are untyped, so each branch casts them back to the types its constructor stored, and a
 * constructor and its branch must agree on slot order.
 */
package app.ui.screens

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.social.ui.CreateGroupChat
import app.social.ui.UnlockCoroutine
import com.dalvanix.wanxiang.core.AppLock
import com.dalvanix.wanxiang.core.OpdsApi
import com.dalvanix.wanxiang.core.OpdsEntry
import com.dalvanix.wanxiang.core.Totp
import com.dalvanix.wanxiang.core.VaultCrypto
import com.dalvanix.wanxiang.data.Account
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.Countdown
import com.dalvanix.wanxiang.data.TotpEntry
import com.dalvanix.wanxiang.core.Episode
import com.dalvanix.wanxiang.data.VaultEntry
import com.dalvanix.wanxiang.data.social.DraftStore
import com.dalvanix.wanxiang.data.social.FriendEntity
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.time.LocalDate
import java.util.UUID

// One click-handler class shared by several screens; `branch` selects which action runs.
class ActionLambda2 private constructor(
    private val branch: Int,
    private val target: Any?,
    private val payload: Any?,
    firstState: androidx.compose.runtime.MutableState<*>,
    secondState: androidx.compose.runtime.MutableState<*>,
    thirdState: androidx.compose.runtime.MutableState<*>,
    private val fourthState: Any?,
    private val extra: Any?,
) : Lambda<Any?>(0), Function0<Any?> {

    /**
     * Stored as MutableState<Any?> so branches can assign values of any type; the cast is
     * unchecked, so a wrong element type only fails when a branch reads and casts the value.
     */
    @Suppress("UNCHECKED_CAST")
    private val firstState = firstState as MutableState<Any?>

    @Suppress("UNCHECKED_CAST")
    private val secondState = secondState as MutableState<Any?>

    @Suppress("UNCHECKED_CAST")
    private val thirdState = thirdState as MutableState<Any?>

    /**
     * Branch 7 wiring: state3 becomes fourthState, state4 becomes payload and state5 becomes
     * extra, matching the reads in branch 7.
     */
    constructor(
        target: kotlin.jvm.functions.Function1<TotpEntry, Unit>,
        state: androidx.compose.runtime.MutableState<*>,
        state1: androidx.compose.runtime.MutableState<*>,
        state2: androidx.compose.runtime.MutableState<*>,
        state3: androidx.compose.runtime.MutableState<*>,
        state4: androidx.compose.runtime.MutableState<*>,
        state5: androidx.compose.runtime.MutableState<*>,
    ) : this(7, target, state4, state, state1, state2, state3, state5)

    /**
     * Generic form where the caller picks the branch; the casts in that branch decide what each
     * argument must actually be.
     */
    constructor(
        target: Function1<Nothing, Unit>,
        payload: Any?,
        state: androidx.compose.runtime.MutableState<*>,
        state1: androidx.compose.runtime.MutableState<*>,
        state2: androidx.compose.runtime.MutableState<*>,
        state3: androidx.compose.runtime.MutableState<*>,
        state4: androidx.compose.runtime.MutableState<*>,
        branch: Int,
    ) : this(branch, target, payload, state, state1, state2, state3, state4)

    /**
     * Branch 9 wiring: the context goes to payload for the cooldown check, and the string s goes
     * to extra, which is handed on to UnlockCoroutine.
     */
    constructor(
        context: android.content.Context,
        target: kotlinx.coroutines.CoroutineScope,
        state: androidx.compose.runtime.MutableState<*>,
        s: String,
        state1: androidx.compose.runtime.MutableState<*>,
        state2: androidx.compose.runtime.MutableState<*>,
        state3: androidx.compose.runtime.MutableState<*>,
    ) : this(9, target, context, state, state1, state2, state3, s)

    /**
     * Branch 0 wiring: the RowScope lands in payload and is never read there; a null countdown
     * means a new one is created.
     */
    constructor(
        scope: RowScope,
        target: Function1<Countdown, Unit>,
        countdown: Countdown?,
        state: androidx.compose.runtime.MutableState<*>,
        state1: androidx.compose.runtime.MutableState<*>,
        state2: androidx.compose.runtime.MutableState<*>,
        state3: androidx.compose.runtime.MutableState<*>,
    ) : this(0, target, scope, state, state1, state2, state3, countdown)

    /**
     * Branch 1 wiring: the AppData goes to payload for its musicSources fallback, and state4 goes
     * to extra as the episode list.
     */
    constructor(
        state: androidx.compose.runtime.MutableState<*>,
        data: AppData,
        target: kotlinx.coroutines.CoroutineScope,
        state1: androidx.compose.runtime.MutableState<*>,
        state2: androidx.compose.runtime.MutableState<*>,
        state3: androidx.compose.runtime.MutableState<*>,
        state4: androidx.compose.runtime.MutableState<*>,
    ) : this(1, target, data, state, state1, state2, state3, state4)

    /**
     * Branch 2 wiring: the store goes to payload, state3 becomes fourthState (the Boolean passed
     * to startSearch) and state4 becomes extra (the result list).
     */
    constructor(
        store: AppStore,
        state: androidx.compose.runtime.MutableState<*>,
        state1: androidx.compose.runtime.MutableState<*>,
        target: kotlinx.coroutines.CoroutineScope,
        state2: androidx.compose.runtime.MutableState<*>,
        state3: androidx.compose.runtime.MutableState<*>,
        state4: androidx.compose.runtime.MutableState<*>,
    ) : this(2, target, store, state, state1, state2, state3, state4)

    /**
     * Serves branches whose target is a CoroutineScope and whose fourthState and extra are both
     * states, such as 3 and 4.
     */
    constructor(
        payload: Any?,
        target: kotlinx.coroutines.CoroutineScope,
        state: androidx.compose.runtime.MutableState<*>,
        state1: androidx.compose.runtime.MutableState<*>,
        state2: androidx.compose.runtime.MutableState<*>,
        state3: androidx.compose.runtime.MutableState<*>,
        state4: androidx.compose.runtime.MutableState<*>,
        branch: Int,
    ) : this(branch, target, payload, state, state1, state2, state3, state4)

    /**
     * Most general form: fourthState and extra take any object, as branch 5 needs a Context and an
     * AppStore there and branches 6 and 8 need read-only State values.
     */
    constructor(
        payload: Any?,
        target: Any?,
        state: androidx.compose.runtime.MutableState<*>,
        state1: androidx.compose.runtime.MutableState<*>,
        state2: androidx.compose.runtime.MutableState<*>,
        extra: Any?,
        fourthState: Any?,
        branch: Int,
    ) : this(branch, target, payload, state, state1, state2, fourthState, extra)

    /**
     * Branch 10 wiring: the context is the target for DraftStore, s goes to payload as the mention
     * name, entity goes to fourthState, and s1 goes to extra for DraftStore.save.
     */
    constructor(
        s: String,
        context: android.content.Context,
        s1: String,
        entity: FriendEntity,
        state: androidx.compose.runtime.MutableState<*>,
        state1: androidx.compose.runtime.MutableState<*>,
        state2: androidx.compose.runtime.MutableState<*>,
    ) : this(10, context, s, state, state1, state2, entity, s1)

    /**
     * Reads each slot through the cast its branch expects, so a constructor that fills slots in
     * the wrong order shows up here as a ClassCastException.
     */
    override fun invoke(): Any? {
        when (branch) {
            0 -> {
                // Branch 0 saves a countdown: a blank title, or date text that LocalDate.parse
                // rejects (it needs ISO yyyy-MM-dd), ends the click with nothing saved.
                if ((firstState.value as String).isBlank()) return Unit
                if (runCatching { LocalDate.parse(secondState.value as String) }.isFailure) return Unit
                val countdown = extra as Countdown?
                @Suppress("UNCHECKED_CAST")
                target as Function1<Countdown, Unit>
                // Editing keeps the existing countdown's id; a new countdown gets a fresh random
                // UUID string.
                val id = countdown?.id ?: UUID.randomUUID().toString()
                val s1 = (firstState.value as String).trim()
                val s2 = (secondState.value as String).trim()
                // Unlike the title and date, thirdState is passed on untrimmed.
                val s3 = thirdState.value as String
                @Suppress("UNCHECKED_CAST")
                val state4 = fourthState as MutableState<Boolean>
                val countdown1 = Countdown(id, s1, s2, s3, state4.value)
                target.invoke(countdown1)
            }

            1 -> {
                val mutableState = firstState
                val payload = payload as AppData
                // A blank address falls back to the first configured music source, or to an empty
                // string when none exists, and openFeed receives that value.
                var sourceUrl = mutableState.value as String
                if (sourceUrl.isBlank()) sourceUrl =
                    payload.musicSources.firstOrNull() ?: ""
                @Suppress("UNCHECKED_CAST")
                val name = fourthState as MutableState<String>
                @Suppress("UNCHECKED_CAST")
                val episodes = extra as MutableState<List<Episode>>
                openFeed(sourceUrl, target as CoroutineScope, mutableState as MutableState<String>, secondState as MutableState<Boolean>, thirdState as MutableState<String>, name, episodes)
            }

            2 -> {
                // Branch 2 adds an OPDS source: invalid text puts an error message in secondState
                // and stops before anything is stored.
                if (!OpdsApi.isValid(firstState.value as String)) {
                    secondState.value = "请输入有效的 OPDS 地址（如 https://example.com/opds）"
                    return Unit
                }
                // The normalized URL, not the raw text, is both stored and searched.
                val url = OpdsApi.normalize(firstState.value as String)
                val store = payload as AppStore
                // The source is added to the store before the search is started.
                store.addBookSource(url)
                @Suppress("UNCHECKED_CAST")
                startSearch(
                    target as CoroutineScope,
                    fourthState as MutableState<Boolean>,
                    secondState as MutableState<String?>,
                    extra as MutableState<List<Any>>,
                    thirdState as MutableState<String>,
                    firstState as MutableState<String>,
                    url,
                    true
                )
            }

            3 -> {
                // Branch 3 opens a catalog entry; an entry without navUrl does nothing. firstState
                // and thirdState are passed to startSearch in the opposite order from branch 2.
                val navUrl = (payload as OpdsEntry).navUrl ?: return Unit
                @Suppress("UNCHECKED_CAST")
                startSearch(
                    target as CoroutineScope,
                    fourthState as MutableState<Boolean>,
                    secondState as MutableState<String?>,
                    extra as MutableState<List<Any>>,
                    firstState as MutableState<String>,
                    thirdState as MutableState<String>,
                    navUrl,
                    true
                )
            }

            4 -> {
                // Branch 4 saves the wallpaper source under source_url even when it is blank or
                // later rejected, then clears the error, the hint and the list before checking it.
                val url = (firstState.value as String).trim()
                (payload as SharedPreferences).edit().putString("source_url", url).apply()
                secondState.value = ""
                thirdState.value = ""
                @Suppress("UNCHECKED_CAST")
                val wallpapers = fourthState as MutableState<Any?>
                wallpapers.value = emptyList<Any?>()
                // A blank source sets only the hint in thirdState, not an error.
                if (url.isBlank()) {
                    thirdState.value = "还没填壁纸源，直接用下面的内置插画就好"
                    return Unit
                }
                // A null from normalizeUrl means the address is refused; the message says only
                // https, or http on a local or LAN host, is accepted.
                if (normalizeUrl(url) == null) {
                    secondState.value = "只支持 https 地址（或本机/局域网 http）"
                    return Unit
                }
                @Suppress("UNCHECKED_CAST")
                val loading = extra as MutableState<Any?>
                // The loading flag is set before the launch, and loadWallpapers receives the same
                // state along with the error and list states.
                loading.value = true
                (target as CoroutineScope).launch(
                    block = { loadWallpapers(url, secondState as MutableState<String?>, wallpapers as MutableState<List<OnlineWall>?>, loading as MutableState<Boolean>) }
                )
            }

            5 -> {
                // Branch 5 saves one online wallpaper: both message states are cleared, then
                // WallpaperSaveTask runs in the scope with thirdState as its Boolean state.
                val list = payload as OnlineWall
                // These bare casts let the launched block use extra and fourthState as AppStore
                // and Context through smart casts.
                extra as AppStore
                fourthState as Context
                firstState.value = ""
                secondState.value = ""
                (target as CoroutineScope).launch(
                    block = { WallpaperSaveTask(list, thirdState as MutableState<Boolean>, extra, firstState as MutableState<String>, fourthState, secondState as MutableState<String>).run() }
                )
            }

            6 -> {
                // Branch 6 edits account figures: a blank field keeps the account's current value,
                // while other text is parsed, unparsable text becomes 0.0, and negatives are
                // clamped to 0.0.
                val account = payload as Account
                val balance = if ((firstState.value as String).isBlank()) account.balance
                else ((firstState.value as String).toDoubleOrNull() ?: 0.0).coerceAtLeast(0.0)
                val monthSpend = if ((secondState.value as String).isBlank()) account.monthSpend
                else ((secondState.value as String).toDoubleOrNull() ?: 0.0).coerceAtLeast(0.0)
                // Data fields are typed in GB and stored in MB: 1.5 becomes (1.5 * 1024).toInt() =
                // 1536, and any fraction of an MB is truncated.
                val dataTotalMb =
                    if ((thirdState.value as String).isBlank()) account.dataTotalMb
                    else (((thirdState.value as String).toDoubleOrNull() ?: 0.0).coerceAtLeast(0.0) * 1024).toInt()
                val usedState = fourthState as State<*>
                val dataUsedMb =
                    if ((usedState.value as String).isBlank()) account.dataUsedMb
                    else (((usedState.value as String).toDoubleOrNull() ?: 0.0).coerceAtLeast(0.0) * 1024).toInt()
                val feeState = extra as State<*>
                val monthlyFee =
                    if ((feeState.value as String).isBlank()) account.monthlyFee
                    else ((feeState.value as String).toDoubleOrNull() ?: 0.0).coerceAtLeast(0.0)
                // copy keeps every other account field, and updatedAt is set to the current time
                // even when no figure changed.
                val accountTuple = account.copy(
                    balance = balance,
                    monthSpend = monthSpend,
                    dataTotalMb = dataTotalMb,
                    dataUsedMb = dataUsedMb,
                    monthlyFee = monthlyFee,
                    updatedAt = System.currentTimeMillis()
                )
                @Suppress("UNCHECKED_CAST")
                target as Function1<Account, Unit>
                target.invoke(accountTuple)
            }

            7 -> {
                @Suppress("UNCHECKED_CAST")
                target as Function1<TotpEntry, Unit>
                // firstState picks the mode: true builds the entry from the typed secret and
                // names, false parses the otpauth link text held in extra.
                if (firstState.value as Boolean) {
                    // manual entry
                    val secret = (secondState.value as String).trim()
                    // Errors go to thirdState and no entry is passed to the callback.
                    if (secret.isBlank()) {
                        thirdState.value = "密钥不能为空"
                        return Unit
                    }
                    if (!Totp.validSecret(secret)) {
                        thirdState.value = "密钥不是合法的 Base32"
                        return Unit
                    }
                    // Manual entries always get a new random id, so saving the same secret twice
                    // yields two entries.
                    var id = UUID.randomUUID().toString()
                    // A blank label from payload falls back to a default name, while the
                    // fourthState text is used trimmed with no default.
                    target.invoke(
                        TotpEntry(
                            id,
                            ((fourthState as MutableState<*>).value as String).trim(),
                            ((payload as MutableState<*>).value as String).trim()
                                .takeIf { !it.isBlank() } ?: "未命名",
                            secret
                        )
                    )
                } else {
                    // otpauth uri
                    val entry = Totp.parseUri((extra as MutableState<*>).value as String)
                    // A null from parseUri means the link could not be parsed; the message asks
                    // the user to check that the link is complete.
                    if (entry == null) {
                        thirdState.value = "解析失败，检查链接是否完整"
                        return Unit
                    }
                    target.invoke(entry)
                }
            }

            8 -> {
                // Branch 8 saves a vault entry: name and password are both required, and a blank
                // one ends the click without any message.
                if ((firstState.value as String).isBlank() || (secondState.value as String).isBlank()) return Unit
                val entry = payload as VaultEntry?
                val id = entry?.id ?: UUID.randomUUID().toString()
                val name = (firstState.value as String).trim()
                val username = (thirdState.value as String).trim()
                // Only the password goes through VaultCrypto, and it is not trimmed; name and
                // username are trimmed and passed as given.
                val secret = VaultCrypto.encrypt(secondState.value as String)
                // The tags text is "cat:" plus the category, then a newline and the trimmed note
                // if the note is not blank; category Mail with note "pin" gives "cat:Mail", a
                // newline, and "pin".
                val s = StringBuilder("cat:")

                s.append((fourthState as MutableState<*>).value as String)
                val noteState = extra as State<*>
                if (!(noteState.value as String).isBlank()) {
                    s.append('\n')
                    s.append((noteState.value as String).trim())
                }
                val tagsText = s.toString()
                val vaultEntry =
                    VaultEntry(id, name, username, secret, tagsText, System.currentTimeMillis())
                @Suppress("UNCHECKED_CAST")
                target as Function1<VaultEntry, Unit>
                target.invoke(vaultEntry)

            }

            9 -> {
                // Branch 9 unlocks: while AppLock reports a cooldown in milliseconds, the message
                // shows whole seconds left (4500 shows 4), and no unlock is tried.
                val cooldown =
                    AppLock.cooldownLeft((payload as android.content.Context))
                if (cooldown > 0) {
                    firstState.value = "尝试过多，请等待 ${cooldown / 1000} 秒"
                    return Unit
                }
                (target as CoroutineScope).launch(
                    block = { UnlockCoroutine(
                        payload as android.content.Context,
                        extra as String,
                        secondState as MutableState<String>,
                        thirdState as MutableState<String>,
                        fourthState as MutableState<String?>,
                        firstState as MutableState<String>
                    ) }
                )
            }

            10 -> {
                // Branch 10 inserts a mention: a trailing @ is dropped so it is not doubled, so
                // "hi @" with name Ann becomes "hi @Ann ".
                var s = firstState.value as String
                if (s.endsWith("@"))
                    s = s.dropLast(1)

                // The result is cut to 2000 characters, which can drop the end of the mention in a
                // long draft; the same text is then saved with DraftStore.
                firstState.value =
                    "$s@${payload as String} ".take(2000)
                (DraftStore.save(
                    target as android.content.Context,
                    extra as String,
                    firstState.value as String
                ))
                // The friend id is appended and duplicates are removed, so picking the same friend
                // twice keeps a single id.
                secondState.value = (
                    (secondState.value as List<*>) + (fourthState as FriendEntity).id
                ).distinct()
                // thirdState is set to false once the mention has been inserted.
                thirdState.value = false
            }

            else -> {
                // Any other branch number creates a group chat: CreateGroupChat gets the name,
                // friend list, picked ids, flag and id states plus the callback, and runs in the
                // scope held in payload.
                @Suppress("UNCHECKED_CAST")
                val reporter = fourthState as MutableState<Boolean>
                @Suppress("UNCHECKED_CAST")
                val block = target as Function2<Any?, Any?, Any?>
                val id = firstState
                val name = secondState
                val picked = thirdState
                @Suppress("UNCHECKED_CAST")
                val friends = extra as State<List<FriendEntity>>
                val task = CreateGroupChat(name as MutableState<String>, friends, picked as MutableState<Set<String>>, reporter, id as MutableState<String>, block as (String, String) -> Unit)
                (payload as CoroutineScope).launch { task() }
            }
        }
        // Every path, including early exits, yields Unit, as the Function0 contract expects.
        return Unit
    }
}
