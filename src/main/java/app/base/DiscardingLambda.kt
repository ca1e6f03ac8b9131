package app.base

import kotlin.jvm.internal.Lambda
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder

/**
 * 不做任何事的构建回调
 */
class DiscardingLambda(arity: Int) : Lambda<Unit>(arity), Function1<ClassSerialDescriptorBuilder, Unit> {
	override fun invoke(scope: ClassSerialDescriptorBuilder) = Unit

	/**
	 * Arity 1 matches the single ClassSerialDescriptorBuilder parameter of invoke.
	 */
	companion object {
		/** DiscardingLambda实例 */
		val instance = DiscardingLambda(1)
	}
}
