/*
 * Supplies default values for Compose: kind 0 returns a new random UUID string on each call, and
 * kind 1, kind 2 and any other kind return null.
 */
package app.compose

import java.util.UUID
import kotlin.jvm.internal.Lambda

/** 默认组件id */
class IdSupplier(arity: Int, val kind: Int) : Lambda<Any?>(arity), Function0<Any?> {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                UUID.randomUUID().toString()
            }
            1 -> {
                null
            }
            else -> {
                null
            }
        }
    }
    companion object{
        /** 创建随机UUID */
        val RANDOM_ID = IdSupplier(0, 0)
        /** 创建空默认 */
        val NULLONE = IdSupplier(0, 1)
        /** 创建空默认 */
        val NULLTWO = IdSupplier(0, 2)
    }

}
