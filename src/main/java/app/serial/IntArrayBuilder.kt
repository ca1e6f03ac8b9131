/*
 * Growable IntArray buffer that is filled during decoding. size counts the filled slots,
 * ensureCapacity at least doubles the length, and build trims to size. buffer must be assigned
 * before any call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serial

import kotlinx.serialization.internal.PrimitiveArrayBuilder

class IntArrayBuilder: PrimitiveArrayBuilder<IntArray>(){
    lateinit var buffer: IntArray
    var size = 0

    override fun position(): Int {
        return size
    }

    override fun ensureCapacity(requiredCapacity: Int) {
        if (buffer.size < requiredCapacity) {
            // For example, a length of 10 that must hold 11 grows to 20.
            val newSize = (buffer.size * 2).coerceAtLeast(requiredCapacity)
            buffer = buffer.copyOf(newSize)
        }
    }

    override fun build(): IntArray {
        return buffer.copyOf(size)
    }

}
