/*
 * Reads and writes a Kotlin Int as a primitive INT value, handing it straight to the encoder or
 * decoder. IntArraySerializer uses it as its element serializer.
 */
package app.serial

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object IntSerializer : KSerializer<Int> {
    override fun serialize( encoder: Encoder, int: Int) {
            encoder.encodeInt(int)
    }

    override val descriptor: SerialDescriptor= PrimitiveSerialDescriptor("kotlin.Int", PrimitiveKind.INT)

    override fun deserialize(decoder: Decoder): Int {
        return decoder.decodeInt()
    }

}
