/*
 * Checks NavigationState's per-tab back stacks and the id-to-route table in NavRegistry. The push
 * rules under test are these: a route already on the stack moves to the top instead of repeating,
 * the tab's root resets the stack, and the stack keeps at most 20 entries. The tests also cover
 * tab switching, opening a section and returning home.
 */
package app.nav

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class NavigationStateTest {
    private fun NavigationState.stack() = tabStacks[selectedTab].toList()

    @Test
    fun pushRulesAndBack() {
        val nav = NavigationState()
        nav.navigateTo(WeatherRoute)
        nav.navigateTo(WeatherRoute)
        assertEquals(listOf(WeatherRoute), nav.stack())
        // An earlier copy moves to the top; chats match by convId alone.
        nav.navigateTo(ChatRoute("1", "a"))
        nav.navigateTo(TodoRoute)
        // Same convId with a different title replaces the earlier chat entry, so three entries
        // remain and the newer title is kept.
        nav.navigateTo(ChatRoute("1", "b"))
        assertEquals(listOf(WeatherRoute, TodoRoute, ChatRoute("1", "b")), nav.stack())
        assertTrue(nav.goBack())
        assertEquals(TodoRoute, nav.currentRoute)
        // The tab's own root clears its stack.
        nav.navigateTo(MessagesRoute)
        assertEquals(MessagesRoute, nav.currentRoute)
        assertFalse(nav.goBack())
        // After 25 distinct pushes only 20 remain and the first is u5, so the oldest entries are
        // the ones dropped.
        repeat(25) { nav.navigateTo(WebRoute("u$it")) }
        assertEquals(20, nav.stack().size)
        assertEquals(WebRoute("u5"), nav.stack().first())
    }

    @Test
    fun tabsSectionsAndHome() {
        val nav = NavigationState()
        nav.switchTab(MomentsRoute)
        assertEquals(1, nav.selectedTab)
        assertEquals(MomentsRoute, nav.currentRoute)
        nav.openSection("")
        assertEquals(2, nav.selectedTab)
        assertEquals("today", nav.todoSection)
        assertEquals(DiscoverRoute, nav.currentRoute)
        nav.navigateTo(HomeRoute)
        assertEquals(0, nav.selectedTab)
        assertEquals(listOf(HomeRoute), nav.stack())
        // Navigating to HomeRoute selects tab 0 and also empties the stack of the tab visited
        // before.
        assertTrue(nav.tabStacks[1].isEmpty())
    }

    @Test
    fun everyRegistryIdOpensItsOwnRoute() {
        val expected = mapOf(
            "bill" to BillRoute, "weather" to WeatherRoute, "calendar" to CalendarRoute, "todo" to TodoRoute,
            "notes" to NotesRoute, "ledger" to LedgerRoute, "vault" to VaultRoute, "calc" to CalculatorRoute,
            "focus" to FocusRoute, "water" to WaterRoute, "relax" to RelaxRoute, "decibel" to DecibelRoute,
            "music" to MusicRoute, "books" to BooksRoute, "ai" to YaiRoute, "look" to AppearanceRoute,
            "storage" to StorageRoute, "search" to SearchRoute, "content" to ContentRoute
        )
        assertEquals(expected, NavRegistry.destinations.associate { it.id to it.route })
        // Also asserts that no two ids map to the same route.
        assertEquals(expected.size, expected.values.toSet().size)
    }
}
