/*
 * Collects decoded floats for `FloatArraySerializer`: `values` holds spare capacity, `size` counts
 * filled slots, and `build` returns a copy trimmed to `size`. `values` must be assigned, as
 * `toBuilder` does, before any other call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serial

import kotlinx.serialization.internal.PrimitiveArrayBuilder

class FloatArrayBuilder : PrimitiveArrayBuilder<FloatArray>() {
    lateinit var values: FloatArray
    /**
     * Number of filled slots; slots from `size` to the end of `values` are unused capacity.
     */
    var size: Int = 0

    override val position: Int
        get() = this.size

    // grows to at least twice the current capacity
    override fun ensureCapacity(i: Int) {
        if (this.values.size < i) {
            val floatArray = this.values
            // Example: capacity 10 and a request for 11 gives max(11, 20) = 20.
            val coerceAtLeast = i.coerceAtLeast(floatArray.size * 2)
            values = floatArray.copyOf(coerceAtLeast)
        }
    }

    /**
     * Copies only the first `size` floats, so spare capacity never reaches the result.
     */
    override fun build(): FloatArray {
        val fArr = this.values
        val i = this.size
        return fArr.copyOf(i)
    }
}
