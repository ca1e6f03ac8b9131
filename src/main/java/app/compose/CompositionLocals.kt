/*
 * Holds one Any? composition local whose default factory returns null when no value is provided.
 */
package app.compose

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

abstract class CompositionLocals {
	companion object {
		/** 默认值为 null */
		val CompositionLocals: ProvidableCompositionLocal<Any?> = compositionLocalOf(defaultFactory = IdSupplier.NULLONE)
	}

}
