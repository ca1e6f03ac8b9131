/*
 * Serializes IntArray as a list of ints, with IntSerializer as the element serializer. When
 * decoding, toBuilder wraps an array in an IntArrayBuilder, and readElement appends each decoded
 * int at size. writeContent emits the first size elements in order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.serial

import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.internal.PrimitiveArraySerializer

object IntArraySerializer : PrimitiveArraySerializer<Int, IntArray, IntArrayBuilder>(IntSerializer){
    override fun IntArray.collectionSize(): Int = size

    override fun readElement(
        decoder: CompositeDecoder,
        index: Int, builder: IntArrayBuilder, checkIndex: Boolean) {
        val value = decoder.decodeIntElement( descriptor, index)
        builder.ensureCapacity()
        // The element goes at size rather than at index, so elements are placed in arrival order.
        builder.buffer[builder.size++] = value
    }

    override fun IntArray.toBuilder(): IntArrayBuilder {
        val array = IntArrayBuilder()
        array.buffer = this
        array.size = this.size
        // Gives an empty starting array room for 10 elements. A longer array keeps its length,
        // because ensureCapacity only grows.
        array.ensureCapacity(10)
        return array
    }

    override fun empty(): IntArray {
        return IntArray(0)
    }

    override fun writeContent(
        encoder: CompositeEncoder,
        content: IntArray,
        size: Int
    ) {
        for(index in 0 until size){
            encoder.encodeIntElement(descriptor, index, content[index])
        }
    }
}
