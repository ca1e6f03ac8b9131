/*
 * toString gives the simple class name, and hashCode hashes it, so all instances of one class hash
 * alike.
 */
package app.base

/**
 * 以类名作为字符串表示的基类
 */
abstract class NamedType {

    /** 按字符串表示计算哈希值 */
    final override fun hashCode(): Int {
        return toString().hashCode()
    }

    /** 转成字符串 */
    final override fun toString(): String {
        return this::class.simpleName!!
    }

}
