/*
 * Acts as a no-argument callback that sends one fixed navigation target to onNavigate, chosen by
 * the index given at construction. Targets are mostly route strings, but a few are plain integers,
 * which is why onNavigate takes Any?.
 */
package app.ui.screens

class NavigationAction(val onNavigate: Function1<Any?, Unit>, val index: Int) : Function0<Unit> {
    override fun invoke() {
        when(index) {
            0 -> onNavigate("water")
            1 -> onNavigate(250)
            2 -> onNavigate("focus")
            3 -> onNavigate("focus")
            4 -> onNavigate("water")
            5 -> onNavigate("focus")
            6 -> onNavigate("todo")
            7 -> onNavigate("ledger")
            8 -> onNavigate("tools")
            9 -> onNavigate("telecom")
            10 -> onNavigate("todo")
            11 -> onNavigate("search")
            12 -> onNavigate("tools")
            // The two legal routes share a "legal:" prefix followed by the page name.
            13 -> onNavigate("legal:terms")
            14 -> onNavigate("legal:privacy")
            15 -> onNavigate("look")
            16 -> onNavigate("account")
            17 -> onNavigate("moments")
            18 -> onNavigate("contacts")
            19 -> onNavigate("look")
            20 -> onNavigate("storage")
            21 -> onNavigate("sheet")
            22 -> onNavigate("web")
            23 -> onNavigate("sms")
            24 -> onNavigate("call")
            25 -> onNavigate(250)
            // Any index outside 0..26, negatives included, falls through to the else branch and
            // passes -250.
            26 -> onNavigate(500)
            else -> onNavigate(-250)
        }
    }
}
