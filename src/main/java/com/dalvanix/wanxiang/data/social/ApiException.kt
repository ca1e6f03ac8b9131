package com.dalvanix.wanxiang.data.social

/** 接口调用错误：code 为错误码，message 为给用户看的提示。 */
class ApiException(val code: String, msg: String) : Exception(msg)
