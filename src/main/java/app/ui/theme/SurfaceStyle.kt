package app.ui.theme

/** 皮肤卡上的形态名：原生、圆润、纸感，依次对应 DesignSystemStyle 的三种风格。 */
enum class SurfaceStyle {
    NATIVE,
    ROUNDED,
    PAPER,
}
