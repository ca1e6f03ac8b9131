package app.base

import kotlin.jvm.internal.Lambda

/**
 * 不做任何事的构建回调
 */
class DiscardingLambda(arity: Int) : Lambda<Unit>(arity), Function1<BuilderScope, Unit> {
	override fun invoke(scope: BuilderScope) = Unit

	/**
	 * Arity 1 matches the single BuilderScope parameter of invoke.
	 */
	companion object {
		/** DiscardingLambda实例 */
		val instance = DiscardingLambda(1)
	}
}
