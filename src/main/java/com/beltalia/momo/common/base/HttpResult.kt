package com.beltalia.momo.common.base

import com.beltalia.momo.entity.Meta

/**
 * 接口返回的外壳: status 1 为成功，text 为提示，result 为数据，meta 为分页信息(perPage)。
 * 调用处三种写法都有: it.result / it.getResult()、Java 的 getResult()、按 (result, text, status) 解构；
 * out T: HttpResult<Public> 也当 HttpResult<Public?> 用。
 */
data class HttpResult<out T>(@JvmField val result: T, @JvmField val text: String, @JvmField val status: Int, @JvmField val meta: Meta) {
    fun getResult(): T = result
    fun getText(): String = text
    fun getStatus(): Int = status
    fun getMeta(): Meta = meta
}
