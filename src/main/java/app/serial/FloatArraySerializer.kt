/*
 * Reads and writes `FloatArray` values as a list of floats through the primitive array machinery
 * of kotlinx.serialization. On decoding it appends each float to a `FloatArrayBuilder` in arrival
 * order. On encoding it writes the first `i` elements by index. The shared `INSTANCE` uses
 * `FloatSerializer` for the elements.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serial

import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.internal.PrimitiveArraySerializer

class FloatArraySerializer(privateConcreteSerializer: KSerializer<Float>) : PrimitiveArraySerializer<Float, FloatArray, FloatArrayBuilder>(privateConcreteSerializer) {

    override fun empty(): FloatArray {
        return FloatArray(0)
    }

    /**
     * The index `i` is used only for decoding; the value is placed at the builder's current
     * `size`, so elements land in arrival order.
     */
    override fun readElement(decoder: CompositeDecoder, i: Int, builder: FloatArrayBuilder, checkIndex: Boolean) {
        val decodeFloatElement = decoder.decodeFloatElement(descriptor, i)
        builder.ensureCapacity()
        val fArr2 = builder.values
        val size = builder.size
        builder.size = size + 1
        fArr2[size] = decodeFloatElement
    }

    override fun FloatArray.collectionSize(): Int {
        return this.size
    }

    /**
     * The builder starts on the given array itself. If that array is shorter than 10,
     * `ensureCapacity(10)` replaces it with a larger copy. An array of 3 becomes capacity 10 with
     * size 3, while an array of 12 is kept as the same object.
     */
    override fun FloatArray.toBuilder(): FloatArrayBuilder {
        val floatArrayBuilder = FloatArrayBuilder()
        floatArrayBuilder.values = this
        floatArrayBuilder.size = this.size
        floatArrayBuilder.ensureCapacity(10)
        return floatArrayBuilder
    }

    /**
     * Writes indices 0 to i - 1, so `i` larger than the array size throws.
     */
    override fun writeContent(encoder: CompositeEncoder, collection: FloatArray, i: Int) {
        for (index in 0 until i) {
            encoder.encodeFloatElement(descriptor, index, collection[index])
        }
    }

    companion object {
        @JvmField
        val INSTANCE = FloatArraySerializer(FloatSerializer)
    }
}
