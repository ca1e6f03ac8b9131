/*
 * Keeps four independent route back stacks, one per tab, plus the selected tab index as Compose
 * state, so reads during composition recompose when they change. A tab's root route is never
 * stored: currentRoute falls back to it when the stack is empty, and pushRoute clears the stack
 * when asked to push it.
 */
package app.nav

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList

class NavigationState {
    val tabStacks: List<SnapshotStateList<Route>> = List(4) { mutableStateListOf<Route>() }
    var selectedTab by mutableStateOf(0)
    val refreshCounter = mutableLongStateOf(0L)
    var todoSection by mutableStateOf("today")

    // Pops the top route of the selected tab's stack, if any; false when there was nothing to pop.
    fun goBack(): Boolean { val stack = tabStacks[selectedTab]; if (stack.isEmpty()) return false; stack.removeAt(stack.lastIndex); return true }

    val currentRoute: Route
        get() = tabStacks[selectedTab].lastOrNull() ?: when (selectedTab) { 1 -> ContactsRoute; 2 -> DiscoverRoute; 3 -> MineRoute; else -> MessagesRoute }

    fun navigateTo(rt: Route) { if (rt is HomeRoute) resetToHome() else pushRoute(rt) }
    fun switchTab(route: Route) { selectedTab = 1; pushRoute(route) }
    fun resetTab(index: Int) { selectedTab = index.coerceIn(0, 3); tabStacks[selectedTab].clear() }
    fun openSection(section: String) { selectedTab = 2; tabStacks[2].clear(); todoSection = section.ifBlank { "today" } }

    fun pushRoute(q: Route) {
        val root = when (selectedTab) { 1 -> ContactsRoute; 2 -> DiscoverRoute; 3 -> MineRoute; else -> MessagesRoute }
        val stack = tabStacks[selectedTab]
        // Pushing the root empties the stack, which leaves currentRoute on that root.
        if (q == root) { stack.clear(); return }
        if (stack.lastOrNull() == q) return
        // Chats match by convId only, so reopening one with a new title moves it to the top with
        // the new title.
        val existing = if (q is ChatRoute) stack.indexOfFirst { it is ChatRoute && it.convId == q.convId } else stack.indexOf(q)
        if (existing >= 0) stack.removeAt(existing); stack.add(q)
        // Caps each stack at 20 by dropping the oldest entries.
        while (stack.size > 20) stack.removeAt(0)
    }

    fun resetToHome() { tabStacks.forEach { it.clear() }; selectedTab = 0; tabStacks[0].add(HomeRoute) }
}
