/*
 * Provides four shared no-op functions. Every index returns Unit, so the instances differ only by
 * identity.
 */
package app.social.ui

private class UnitLambda(private val index: Int) : () -> Unit {
    override fun invoke() = when (index) {
        0 -> Unit
        1 -> Unit
        2 -> Unit
        else -> Unit
    }

    companion object {
        val FIRST = UnitLambda(0)
        val SECOND = UnitLambda(1)
        val THIRD = UnitLambda(2)
        val FOURTH = UnitLambda(3)
    }
}
