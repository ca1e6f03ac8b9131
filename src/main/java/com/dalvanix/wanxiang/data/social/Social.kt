/*
 * Social is a process-wide facade for the social features that sets up shared state once in init
 * and then serves every call through suspend wrappers. init stores the application context, loads
 * Session and the API base, and opens SocialDb; dao works only after this has run. Each public
 * suspend method switches to Dispatchers.IO and hands its arguments to a matching Impl function.
 * Observers read the me, busy and toast flows. At most one polling coroutine runs on the object's
 * own scope, started by startPoll and cancelled by stopPoll or clearAllLocal.
 */
package com.dalvanix.wanxiang.data.social

import android.content.Context
import com.dalvanix.wanxiang.core.FcmTokenStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject

object Social {
    /**
     * Holds the application context rather than the caller's context, so no activity is kept
     * alive; it stays null until init runs, and wipeLocalSocial checks it.
     */
    internal var appCtx: Context? = null
    internal var dbRef: SocialDb? = null
    /**
     * dbRef is dereferenced with !!, so any dao use before init throws NullPointerException; each
     * access calls dao() again.
     */
    internal val dao: SocialDao get() = dbRef!!.dao()
    /**
     * startPoll checks this before launching, which keeps the poll loop to a single job.
     */
    private var pollJob: Job? = null
    /**
     * SupervisorJob keeps one failed launch (initSocial, the poll loop, a wipe) from cancelling
     * the scope and blocking later launches.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * The mutable flows are internal so other code in the package can write them, while the public
     * flows are read-only views.
     */
    internal val _me = MutableStateFlow<UserMe?>(null); val me: StateFlow<UserMe?> = _me.asStateFlow()
    internal val _busy = MutableStateFlow(false); val busy: StateFlow<Boolean> = _busy.asStateFlow()
    /**
     * Being a StateFlow, posting the same message twice in a row emits only once, because equal
     * values are merged.
     */
    private val _toast = MutableStateFlow(""); val toast: StateFlow<String> = _toast.asStateFlow()

    fun init(ctx: android.content.Context) {
        // dbRef doubles as the "already initialized" flag, and it is set only after Session and
        // Api have loaded.
        if (dbRef != null) return
        appCtx = ctx.applicationContext
        // Session must load before the loggedIn check below, or a stored session would read as
        // logged out.
        Session.load(ctx)
        Api.loadBase(ctx)
        dbRef = SocialDb.get(ctx)
        // Initialization runs in the background only for a stored logged-in session, and init
        // returns without waiting for it.
        if (Session.loggedIn) scope.launch { initSocial() }
    }

    fun toast(msg: String) { _toast.value = msg }

    // 解析失败时返回空对象
    internal fun parseExtra(raw: String): JsonObject =
        runCatching { Json.parseToJsonElement(raw).jsonObject }.getOrDefault(JsonObject(emptyMap()))

    // 在原有 extra 的基础上追加字段
    internal fun extraWith(raw: String, block: JsonObjectBuilder.() -> Unit): String {
        // A raw value that is not a JSON object, for example "[1]" or text that is not JSON,
        // parses to an empty object, so the result holds only the block's fields.
        val map = parseExtra(raw)
        return buildJsonObject {
            // The old fields are copied first so the block can overwrite them: raw {"a":1} with
            // block put("a",2); put("b",3) gives {"a":2,"b":3}.
            for ((k, v) in map) put(k, v)
            block()
        }.toString()
    }

    // 清空本地全部会话数据（含草稿）
    internal suspend fun wipeLocalSocial() {
        // All database clears share one runCatching, so if one throws, the rest of this block is
        // skipped but the FCM and draft clearing below still run; a missing dbRef throws here and
        // is caught too.
        runCatching {
            dao.clearConvs(); dao.clearAllMessages()
            dao.clearFriends(); dao.clearMoments(); dao.clearKv()
            // The seq entry is written after clearKv, so it survives the clear as "0".
            dao.kvPut(KvEntity("seq", "0"))
        }
        // The FCM token and drafts need a context, so they are left untouched if init never ran.
        val c = appCtx ?: return
        runCatching { FcmTokenStore.clear(c) }
        runCatching { DraftStore.clearAll(c) }
    }
    /**
     * Polling is cancelled before the wipe is launched; the wipe runs asynchronously, so this
     * returns before the data is gone.
     */
    fun clearAllLocal() { stopPoll(); scope.launch { wipeLocalSocial() } }

    // 404 视为服务端暂不支持该接口，其余取异常信息
    internal fun newApiError(e: Throwable): String {
        // A non-ApiException gives an empty code and is judged by its message alone.
        val code = (e as? ApiException)?.code ?: ""; val msg = e.message ?: ""
        // Any "404" in the code or the message picks the "not supported, updated locally" text:
        // code "HTTP_404" matches, and so does a message "Error 404". Otherwise a blank message
        // falls back to the generic retry text.
        return if (code == "HTTP_404" || code == "NOT_FOUND" || code.contains("404") || msg.contains("404", ignoreCase = true)) "服务端暂不支持，本地已更新" else msg.ifBlank { "操作失败，请重试" }
    }

    /**
     * Wrappers with an expression body return the Impl result, while those whose body is in braces
     * discard it and return Unit.
     */
    suspend fun addFriend(toId: String, message: String = "") = withContext(Dispatchers.IO) { addFriendImpl(toId, message) }
    suspend fun addMembers(convId: String, ids: List<String>) { withContext(Dispatchers.IO) { addMembersImpl(convId, ids) } }
    suspend fun bindEmail(email: String, code: String, password: String) { withContext(Dispatchers.IO) { bindEmailImpl(email, code, password) } }
    suspend fun bindPhone(phone: String, code: String, password: String, recovery: String) { withContext(Dispatchers.IO) { bindPhoneImpl(phone, code, password, recovery) } }
    suspend fun cancelDelete() { withContext(Dispatchers.IO) { cancelDeleteImpl() } }
    suspend fun changePassword(oldPw: String, newPw: String) = withContext(Dispatchers.IO) { changePasswordImpl(oldPw, newPw) }
    suspend fun commentMoment(id: String, text: String) = withContext(Dispatchers.IO) { commentMomentImpl(id, text) }
    suspend fun convDetail(convId: String) = withContext(Dispatchers.IO) { convDetailImpl(convId) }
    /**
     * Many wrappers pass arguments in a different order than their own parameters (here group,
     * name, peerIds), so a change to an Impl signature must be matched by position.
     */
    suspend fun createConv(peerIds: List<String>, group: Boolean, name: String = "") = withContext(Dispatchers.IO) { createConvImpl(group, name, peerIds) }
    suspend fun deleteAccount(password: String) = withContext(Dispatchers.IO) { deleteAccountImpl(password) }
    suspend fun deleteMoment(id: String) = withContext(Dispatchers.IO) { deleteMomentImpl(id) }
    suspend fun devices() = withContext(Dispatchers.IO) { devicesImpl() }
    suspend fun editMessage(msgId: String, newBody: String) = withContext(Dispatchers.IO) { editMessageImpl(msgId, newBody) }
    suspend fun exportData() = withContext(Dispatchers.IO) { exportDataImpl() }
    suspend fun favoriteMoment(id: String, on: Boolean) = withContext(Dispatchers.IO) { favoriteMomentImpl(on, id) }
    suspend fun forwardMessages(ids: List<String>) = withContext(Dispatchers.IO) { forwardMessagesImpl(ids) }
    suspend fun friendRequests() = withContext(Dispatchers.IO) { friendRequestsImpl() }
    suspend fun handleRequest(id: String, accept: Boolean) = withContext(Dispatchers.IO) { handleRequestImpl(id, accept) }
    suspend fun issueCode(scene: String, target: String) = withContext(Dispatchers.IO) { issueCodeImpl(scene, target) }
    suspend fun kickDevice(id: String) = withContext(Dispatchers.IO) { kickDeviceImpl(id) }
    suspend fun leaveConv(convId: String) { withContext(Dispatchers.IO) { leaveConvImpl(convId) } }
    suspend fun likeMoment(id: String) = withContext(Dispatchers.IO) { likeMomentImpl(id) }
    suspend fun loadMessages(convId: String, before: Long = 0) = withContext(Dispatchers.IO) { loadMessagesImpl(before, convId) }
    suspend fun loadMoreMoments() = withContext(Dispatchers.IO) { loadMoreMomentsImpl() }
    /**
     * The two-argument login sends an empty TOTP value.
     */
    suspend fun login(account: String, password: String) = login(account, password, "")
    suspend fun login(account: String, password: String, totp: String) = withContext(Dispatchers.IO) { loginImpl(account, password, totp) }
    suspend fun logout() { withContext(Dispatchers.IO) { logoutImpl() } }
    /**
     * The default timestamp is taken at the moment of each call, not once.
     */
    suspend fun markRead(convId: String, at: Long = System.currentTimeMillis()) = withContext(Dispatchers.IO) { markReadImpl(convId, at) }
    suspend fun pinMessage(convId: String, m: MsgEntity, on: Boolean) = withContext(Dispatchers.IO) { pinMessageImpl(convId, on, m) }
    suspend fun postMoment(text: String, imageKeys: List<String>, visibility: String = "friends", type: String = "text", video: String = "") = withContext(Dispatchers.IO) { postMomentImpl(text, visibility, type, video, imageKeys) }
    suspend fun refreshAll() = withContext(Dispatchers.IO) { refreshAllImpl() }
    suspend fun refreshConvs() { withContext(Dispatchers.IO) { refreshConvsImpl() } }
    suspend fun refreshFriends() { withContext(Dispatchers.IO) { refreshFriendsImpl() } }
    suspend fun refreshMe() { withContext(Dispatchers.IO) { refreshMeImpl() } }
    suspend fun refreshMoments(cursor: String = "") = withContext(Dispatchers.IO) { refreshMomentsImpl(cursor) }
    suspend fun register(phone: String?, email: String?, nickname: String, password: String, invite: String) = withContext(Dispatchers.IO) { registerImpl(password, phone, email, nickname, invite) }
    suspend fun remoteSearch(q: String, conv: String = "") = withContext(Dispatchers.IO) { remoteSearchImpl(conv, q) }
    suspend fun removeMember(convId: String, uid: String) { withContext(Dispatchers.IO) { removeMemberImpl(convId, uid) } }
    suspend fun renameConv(convId: String, name: String) { withContext(Dispatchers.IO) { renameConvImpl(convId, name) } }
    suspend fun report(targetType: String, targetId: String, reason: String) = withContext(Dispatchers.IO) { reportImpl(targetType, targetId, reason) }
    suspend fun resetPassword(account: String, code: String, password: String) = withContext(Dispatchers.IO) { resetPasswordImpl(account, code, password) }
    suspend fun retry(convId: String, clientId: String) = withContext(Dispatchers.IO) { retryImpl(clientId, convId) }
    suspend fun revoke(msgId: String) { withContext(Dispatchers.IO) { revokeImpl(msgId) } }
    suspend fun searchUsers(q: String) = withContext(Dispatchers.IO) { searchUsersImpl(q) }
    suspend fun sendImage(convId: String, bytes: ByteArray, mime: String) { withContext(Dispatchers.IO) { sendImageImpl(convId, bytes, mime) } }
    /**
     * Location sending goes to SocialSendLocation with latitude and longitude first and convId
     * third.
     */
    suspend fun sendLocation(convId: String, lat: Double, lng: Double, label: String) { withContext(Dispatchers.IO) { SocialSendLocation.sendLocationMessage(lat, lng, convId, label) } }
    suspend fun sendMedia(convId: String, bytes: ByteArray, mime: String, type: String, filename: String, extra: JsonObject) { withContext(Dispatchers.IO) { sendMediaImpl(extra, convId, type, bytes, mime, filename) } }
    suspend fun sendText(convId: String, text: String, replyTo: String = "", mentions: List<String> = emptyList()) { withContext(Dispatchers.IO) { sendTextImpl(mentions, convId, text, replyTo) } }
    suspend fun setAnnouncement(convId: String, text: String) = withContext(Dispatchers.IO) { setAnnouncementImpl(convId, text) }
    suspend fun setFriendGroup(uid: String, remark: String, group: String) { withContext(Dispatchers.IO) { setFriendGroupImpl(uid, remark, group) } }

    fun startPoll() {
        // When not logged in this does nothing, and no poll is scheduled for later.
        if (!Session.loggedIn) return
        // A job that has finished or been cancelled is not active, so polling can be started
        // again.
        if (pollJob?.isActive == true) return
        // The loop receives its own coroutine scope, so work it launches there is cancelled
        // together with pollJob.
        pollJob = scope.launch { startPollLoop(this) }
    }

    fun stopPoll() {
        pollJob?.cancel()
        // The reference is cleared so a later startPoll launches a new job.
        pollJob = null
    }

    suspend fun syncOnce() { withContext(Dispatchers.IO) { syncOnceImpl() } }
    suspend fun toggleReaction(msgId: String, emoji: String, on: Boolean) = withContext(Dispatchers.IO) { toggleReactionImpl(msgId, emoji, on) }
    suspend fun transferOwner(convId: String, uid: String) { withContext(Dispatchers.IO) { transferOwnerImpl(convId, uid) } }
    suspend fun updatePrivacy(changes: Map<String, Boolean>) { withContext(Dispatchers.IO) { updatePrivacyImpl(changes) } }
    suspend fun updateProfile(nickname: String? = null, bio: String? = null, avatar: String? = null) { withContext(Dispatchers.IO) { updateProfileImpl(nickname, bio, avatar) } }
    suspend fun userById(id: String) = withContext(Dispatchers.IO) { userByIdImpl(id) }
}
