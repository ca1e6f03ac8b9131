package app.ui.theme

/**
 * 壁纸风格。drawWallpaper 按 ordinal 绘制：1 辉光、2 渐变、3 网格、4 点阵、5 圆环、6 波浪、7 纸感、8 光束；
 * NONE 与 PHOTO 不绘制图案（PHOTO 显示图片）。AppData.wallpaper 存的是这里的下标。
 */
enum class BackgroundStyle {
    NONE,
    AURORA,
    GRADIENT,
    GRID,
    DOTS,
    RINGS,
    WAVES,
    PAPER,
    BEAMS,
    PHOTO,
}
