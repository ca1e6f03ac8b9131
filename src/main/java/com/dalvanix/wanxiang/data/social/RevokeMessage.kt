/*
 * Revokes on the server first; the local revoked mark with the current time follows only on
 * success.
 */
package com.dalvanix.wanxiang.data.social

/** 撤回：接口失败直接抛；成功 → 标 revoked。 */
suspend fun revokeImpl(msgId: String) {
    Api.post("/api/messages/$msgId/revoke")
    Social.dao.markRevokedFull(msgId, System.currentTimeMillis())
}
