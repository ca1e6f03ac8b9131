/*
 * Writes a value as a structure with no fields, so the output holds only the start and end of an
 * object, and on reading accepts nothing inside it. The mode field is fixed by the chosen
 * constructor and every member branches on it. payload holds either the lazily built descriptor or
 * the wrapped serializer, so which cast on it is valid depends on mode.
 */
package app.serial

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlin.LazyThreadSafetyMode

// Mode 0 wraps a serializer and supports no operation; mode 1 reads and writes Unit as an empty structure.
class EmptyObjectSerializer<T> : KSerializer<T> {
    val mode: Int
    val payload: Any

    constructor() {
        mode = 1
        // PUBLICATION lets racing threads each build the descriptor, but all of them then see the
        // first result that was stored.
        payload = lazy(LazyThreadSafetyMode.PUBLICATION) { buildClassSerialDescriptor("kotlin.Unit") }
    }

    constructor(serializer: KSerializer<*>) {
        mode = 0
        payload = serializer
    }

    override val descriptor: SerialDescriptor
        get() = when (mode) {
            0 -> error("unsupported")
            else -> (payload as Lazy<*>).value as SerialDescriptor
        }

    override fun serialize(encoder: Encoder, value: T) {
        when (mode) {
            0 -> error("unsupported")
            else -> encoder.beginStructure(descriptor).endStructure(descriptor)
        }
    }

    override fun deserialize(decoder: Decoder): T {
        if (mode == 0) error("unsupported")
        val dec = decoder.beginStructure(descriptor)
        if (!dec.decodeSequentially()) {
            while (true) {
                val index = dec.decodeElementIndex(descriptor)
                // The descriptor declares no elements, so any index other than DECODE_DONE is
                // rejected.
                if (index == CompositeDecoder.DECODE_DONE) break
                else throw SerializationException("Unexpected index $index")
            }
        }
        dec.endStructure(descriptor)
        @Suppress("UNCHECKED_CAST")
        return Unit as T
    }
}
