/*
 * Removes one of the current user's devices on the server by its id.
 */
package com.dalvanix.wanxiang.data.social

suspend fun kickDeviceImpl(id: String) = Api.delete("/api/me/devices/$id")
