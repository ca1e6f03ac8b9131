/*
 * Describes an inline class with exactly one element slot, reporting `isInline` as true. Equality
 * checks identity first, then requires another `InlineDescriptor` with the same serial name, equal
 * type parameter descriptors, the same element count, and a matching serial name and kind for each
 * element. The hash is the parent's hash scaled by 31.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)

package app.serial

import java.util.Arrays
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

internal class InlineDescriptor(str: String, generatedSerializer: GeneratedSerializer<*>) : PluginGeneratedSerialDescriptor(str, generatedSerializer, 1) {

    override val isInline: Boolean = true

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is InlineDescriptor) {
            return false
        }
        if (!other.isInline) {
            return false
        }
        if (serialName != other.serialName) {
            return false
        }
        // `Arrays.equals` compares the type parameter descriptors pairwise, so order matters.
        if (!Arrays.equals((this as PluginGeneratedSerialDescriptor).typeParameterDescriptors, (other as PluginGeneratedSerialDescriptor).typeParameterDescriptors)) {
            return false
        }
        val elementsCount = this.elementsCount
        if (elementsCount != other.elementsCount) {
            return false
        }
        // Element descriptors are compared only by serial name and kind, not by their own
        // elements.
        for (i in 0 until elementsCount) {
            if (getElementDescriptor(i).serialName != other.getElementDescriptor(i).serialName) {
                return false
            }
            if (getElementDescriptor(i).kind != other.getElementDescriptor(i).kind) {
                return false
            }
        }
        return true
    }

    override fun hashCode(): Int {
        return super.hashCode() * 31
    }
}
