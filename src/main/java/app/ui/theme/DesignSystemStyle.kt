package app.ui.theme

/**
 * 设计风格。声明顺序即 OmniTheme 的 themeFamilyIndex（AppData.skin），[label] 显示在皮肤选择里。
 */
enum class DesignSystemStyle(val label: String) {
    MD3("Material 3"),
    GLASS("玻璃"),
    EDITORIAL("杂志"),
}
