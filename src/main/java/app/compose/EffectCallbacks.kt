/*
 * Packs several Compose effect and event callbacks into one Function1, whose invoke picks a branch
 * by kind and casts the untyped first to fourth fields and state to whatever that branch needs.
 * Kinds 0, 1 and 3 expect a DisposableEffectScope, register a launcher or lifecycle observer, and
 * return the matching disposal result. Kind 2 saves a bot config, kinds 4 and 5 store a reading
 * position, kind 6 starts a password request, and any other kind handles a two-step verification
 * error. The secondary constructor fixes kind 4 and places its arguments in the slots that branch
 * reads.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.compose

import android.content.Context
import android.content.SharedPreferences
import androidx.activity.compose.ActivityResultLauncherHolder
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import app.social.ui.deleteAccountCoroutine
import app.social.ui.requestCodeIfIdle
import app.ui.actions.AppLockObserver
import app.ui.screens.AudioPermissionObserver
import app.ui.screens.BotConfig
import app.ui.screens.DisposableCleanup
import app.ui.screens.ttsPositionKey
import app.ui.screens.saveBots
import com.dalvanix.wanxiang.MainActivity
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.social.ApiException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.jvm.internal.Lambda

/** 多个副作用与回调合并而成的 lambda，按 kind 分派 */
@Suppress("UNCHECKED_CAST")
class EffectCallbacks(
	val first: Any?,
	val second: Any?,
	val third: Any?,
	val fourth: Any?,
	val state: State<*>,
	val kind: Int
) : Lambda<Any>(1), Function1<Any?, Any> {

	/** 保存阅读位置的回调 */
	constructor(
		preferences: SharedPreferences,
		key: String,
		items: MutableState<*>,
		progress: MutableState<*>,
		index: MutableState<*>
	) : this(preferences, items, key, progress, index, 4)

	/**
	 * The field types must match the kind chosen at construction, or the casts throw
	 * ClassCastException only when invoke runs.
	 */
	override fun invoke(p1: Any?): Any = when (kind) {
		/** 注册结果启动器，释放时注销 */
		0 -> {
			p1 as DisposableEffectScope
			// state.value is read on each result, so the lambda currently held in state handles
			// it, not the one present at registration.
			val callback = ActivityResultCallback<Any?> { (state.value as (Any?) -> Unit)(it) }
			val contract = fourth as ActivityResultContract<Any?, Any?>
			val launcher = (second as ActivityResultRegistry).register(third as String, contract, callback)
			val holder = first as ActivityResultLauncherHolder<Any?>
			// EffectDisposer kind 0 unregisters this launcher on dispose, and it throws if the
			// holder's launcher is still null.
			holder.launcher = launcher
			EffectDisposer(holder, 0)
		}
		/** 注册应用锁观察者 */
		1 -> {
			p1 as DisposableEffectScope
			val observer = AppLockObserver(
				second as MutableLongState,
				third as MainActivity,
				fourth as AppStore,
				state as MutableState<Boolean>
			)
			val lifecycle = first as Lifecycle
			lifecycle.addObserver(observer)
			// The same observer instance is removed, so each add is paired with exactly one
			// remove.
			p1.onDispose { lifecycle.removeObserver(observer) }
		}
		/** 保存 bot 配置 */
		2 -> {
			val saved = p1 as BotConfig
			val bots = first as MutableState<List<BotConfig>>
			val botId = saved.id
			// exists is taken from the list before the update, so it decides both whether the bot
			// is replaced and which id ends up selected.
			val exists = bots.value.any { it.id == botId }
			/** 已存在则替换同 id 的 bot，否则追加 */
			val newBots = if (bots.value.any { it.id == botId }) {
				// Example: with bots [a, b], saving id b gives [a, saved], while saving id c
				// appends to give [a, b, c] and selects c.
				bots.value.map { if (it.id == botId) saved else it }
			} else {
				bots.value + saved
			}
			val selectedBotId = second as MutableState<String>
			/** 新增时选中新 bot，编辑时保持当前选择 */
			val target = if (exists) selectedBotId.value else botId

			saveBots(third as Context, bots, selectedBotId, newBots, target)
			// Only if the target id is found in the new list are its base, key, model and think
			// passed to the fourth callback; state is then cleared to null either way.
			newBots.firstOrNull { it.id == target }?.let { bot ->
				(fourth as (Any?, Any?, Any?, Any?) -> Any?)(bot.base, bot.key, bot.model, bot.think)
			}
			(state as MutableState<Any?>).value = null
			Unit
		}
		/** 注册音频权限观察者 */
		3 -> {
			p1 as DisposableEffectScope
			val activeState = fourth as MutableState<Job?>
			val observer = AudioPermissionObserver(
				second as Context,
				third as MutableState<Boolean>,
				activeState,
				state as MutableState<Boolean>
			)
			val lifecycle = first as Lifecycle
			lifecycle.addObserver(observer)
			// The cleanup object is this effect's disposal result; it gets the same lifecycle,
			// observer and job state used above.
			DisposableCleanup(lifecycle, observer, activeState, 0)
		}
		/** 更新阅读位置并保存 */
		4 -> {
			// With the secondary constructor, first is the preferences, second the item list
			// state, fourth the progress and state the index. Example: index 2 of 10 items stores
			// Pair(3, 10), then 2 in state, then 2 under ttsPositionKey(key).
			val index = (p1 as Number).toInt()
			val count = ((second as MutableState<*>).value as List<*>).size
			(fourth as MutableState<Any?>).value = Pair(index + 1, count)
			(state as MutableState<Any?>).value = index
			(first as SharedPreferences).edit().putInt(ttsPositionKey(third as String), index).apply()
			Unit
		}
		/** 更新阅读位置并保存 */
		5 -> {
			// Same as kind 4, except that first is a plain List and second holds the preferences.
			val index = (p1 as Number).toInt()
			val count = (first as List<*>).size
			(fourth as MutableState<Any?>).value = Pair(index + 1, count)
			(state as MutableState<Any?>).value = index
			(second as SharedPreferences).edit().putInt(ttsPositionKey(third as String), index).apply()
			Unit
		}
		/** 用密码发起请求 */
		6 -> {
			val password = p1 as String
			// The action is only built here and is handed to requestCodeIfIdle along with the
			// busy and error states.
			val action: suspend () -> Unit = { deleteAccountCoroutine(password, first as () -> Unit, second as MutableState<String>) }
			requestCodeIfIdle(
				third as CoroutineScope,
				fourth as MutableState<Boolean>,
				state as MutableState<String>,
				action
			)
			Unit
		}
		/** 处理两步验证错误 */
		else -> {
			val error = p1 as Throwable
			// Any other throwable, or an ApiException with a different code, changes nothing.
			if (error is ApiException && error.code == "TOTP") {
				val totpRequired = first as MutableState<Boolean>
				val message = state as MutableState<String?>
				// If the code prompt is already on, this error means the entered code failed: the
				// input is cleared, the error text is set and copied to message, and the attempt
				// count rises by one. Otherwise the first such error only turns the prompt on.
				if (totpRequired.value) {
					(second as MutableState<String>).value = ""
					val codeError = third as MutableState<String>
					codeError.value = "\u9a8c\u8bc1\u7801\u4e0d\u6b63\u786e\u6216\u5df2\u8fc7\u671f\uff0c\u8bf7\u6253\u5f00\u9a8c\u8bc1\u5668 App \u83b7\u53d6\u65b0\u7684 6 \u4f4d\u6570\u5b57"
					val attempts = fourth as MutableState<Int>
					attempts.value = attempts.value + 1
					message.value = codeError.value
				} else {
					/** 激活两步验证 */
					totpRequired.value = true
					message.value = "\u8be5\u8d26\u53f7\u5df2\u5f00\u542f\u4e24\u6b65\u9a8c\u8bc1\uff0c\u8bf7\u8f93\u5165\u8eab\u4efd\u9a8c\u8bc1\u5668 App \u7684 6 \u4f4d\u6570\u5b57\u9a8c\u8bc1\u7801"
				}
			}
			Unit
		}
	}
}
