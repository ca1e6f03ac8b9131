/*
 * Supplies fixed defaults through a no-argument call chosen by kind. 0 gives the first accent
 * palette's second element, 1 and 2 give true, 3 gives buildExtendedColors(false), and any other
 * kind gives MD3. The companion keeps one shared instance per kind, 0 to 4.
 */
package app.ui.theme

/** 无参默认值提供器：按 [kind] 返回对应的默认值。 */
class DefaultValueProvider(private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> accentPalettes[0].second
        1 -> true
        2 -> true
        3 -> buildExtendedColors(false)
        else -> DesignSystemStyle.MD3
    }

    companion object {
        val DefaultColorSupplier: DefaultValueProvider = DefaultValueProvider(0)
        val DefaultVisibleSupplier: DefaultValueProvider = DefaultValueProvider(1)
        val DefaultEnabledSupplier: DefaultValueProvider = DefaultValueProvider(2)
        val DefaultDarkSupplier: DefaultValueProvider = DefaultValueProvider(3)
        val DefaultFlagSupplier: DefaultValueProvider = DefaultValueProvider(4)
    }
}
