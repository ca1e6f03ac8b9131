/*
 * Turns a pending deep-route string into navigation. NavRegistry splits it into a kind and a
 * parameter, and the kind is matched against keywords and prefixes that call NavigationState.
 * Afterwards the route is cleared, so each route is handled once. Prefixed kinds (conv/, chat:,
 * group:, web:, legal:) carry their id or URL inside the kind itself. A kind that matches nothing
 * navigates nowhere but is still cleared.
 */
package app.ui.actions

import androidx.compose.runtime.MutableState
import app.nav.AccountSecurityRoute
import app.nav.AddFriendRoute
import app.nav.BillRoute
import app.nav.CalendarRoute
import app.nav.ChatRoute
import app.nav.FriendRequestsRoute
import app.nav.ContactsRoute
import app.nav.GroupInfoRoute
import app.nav.LedgerRoute
import app.nav.LegalRoute
import app.nav.BooksRoute
import app.nav.MomentsRoute
import app.nav.NavRegistry
import app.nav.NavigationState
import app.nav.NewGroupRoute
import app.nav.NewMomentRoute
import app.nav.NotesRoute
import app.nav.SearchRoute
import app.nav.StorageRoute
import app.nav.TelecomRoute
import app.nav.AppearanceRoute
import app.nav.TodoRoute
import app.nav.VaultRoute
import app.nav.WeatherRoute
import app.nav.WebRoute
import kotlinx.coroutines.CoroutineScope
import java.net.URLDecoder

internal class RouteHandler(
    private val deepRoute: MutableState<String>,
    private val nav: NavigationState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val r = deepRoute.value
        // A blank route means nothing is pending, so the handler returns before the clear.
        if (r.isBlank()) return
        val sp = NavRegistry.splitSectionParam(r)
        val kind = sp.first; val param = sp.second
        when {
            // With a blank parameter, pending opens the bills section.
            kind == "pending" -> nav.openSection(param.ifBlank { "bills" })
            kind == "telecom" -> { nav.openSection("telecom"); nav.navigateTo(TelecomRoute) }
            // Here the parameter is passed as the section name with no default, even when it is
            // blank.
            kind == "today" || kind == "discover" -> nav.openSection(param)
            kind == "library" || kind == "books" -> { nav.navigateTo(BooksRoute) }
            // ledger goes to LedgerRoute; bill and bills go to BillRoute.
            kind == "ledger" || kind == "bill" || kind == "bills" -> nav.navigateTo(if (kind == "ledger") LedgerRoute else BillRoute)
            kind == "todo" -> nav.navigateTo(TodoRoute)
            kind == "weather" -> nav.navigateTo(WeatherRoute)
            kind == "calendar" -> nav.navigateTo(CalendarRoute)
            kind == "notes" -> nav.navigateTo(NotesRoute)
            kind == "vault" -> nav.navigateTo(VaultRoute)
            kind == "search" -> nav.navigateTo(SearchRoute)
            // Tab indexes used in this handler: 0 for chat kinds, 1 for contacts, and 3 for
            // account, appearance and storage.
            kind == "chats" || kind == "messages" || kind == "home" -> nav.resetTab(0)
            kind == "friends" || kind == "contacts" -> { nav.resetTab(1); nav.navigateTo(ContactsRoute) }
            // These kinds push onto the stack with pushRoute instead of calling navigateTo.
            kind == "freq" || kind == "friendrequests" || kind == "requests" -> nav.pushRoute(FriendRequestsRoute)
            kind == "moments" || kind == "newmoment" -> nav.pushRoute(if (kind == "moments") MomentsRoute else NewMomentRoute)
            kind == "addfriend" -> nav.pushRoute(AddFriendRoute)
            kind == "newgroup" -> nav.pushRoute(NewGroupRoute)
            kind == "account" || kind == "security" -> { nav.resetTab(3); nav.navigateTo(AccountSecurityRoute) }
            kind == "look" -> { nav.resetTab(3); nav.navigateTo(AppearanceRoute) }
            kind == "storage" -> { nav.resetTab(3); nav.navigateTo(StorageRoute) }
            // "conv/abc" resets to tab 0 and opens ChatRoute("abc", ""). "conv/" with nothing
            // after it only resets the tab.
            kind.startsWith("conv/") -> {
                val rest = kind.removePrefix("conv/")
                nav.resetTab(0)
                if (rest.isNotBlank()) nav.navigateTo(ChatRoute(rest, ""))
            }
            // "chat:42|hi" splits at the first pipe into id "42" and parameter "hi". "chat:42"
            // gives an empty parameter, and a blank id only resets the tab.
            kind.startsWith("chat:") -> {
                val rest = kind.removePrefix("chat:")
                val pipe = rest.indexOf('|')
                val id = if (pipe >= 0) rest.substring(0, pipe) else rest
                val p = if (pipe >= 0) rest.substring(pipe + 1) else ""
                nav.resetTab(0)
                if (id.isNotBlank()) nav.navigateTo(ChatRoute(id, p))
            }
            // There is no blank check, so "group:" alone navigates with an empty id.
            kind.startsWith("group:") -> {
                val g = kind.removePrefix("group:")
                nav.navigateTo(GroupInfoRoute(g))
            }
            // URLDecoder throws on a malformed percent escape. runCatching swallows that, so
            // navigation is skipped and the route is still cleared below.
            kind.startsWith("web:") -> runCatching {
                val enc = kind.removePrefix("web:")
                val url = URLDecoder.decode(enc, "UTF-8")
                nav.navigateTo(WebRoute(url))
            }
            kind.startsWith("legal:") -> {
                nav.navigateTo(LegalRoute(kind.removePrefix("legal:")))
            }
        }
        // Clearing after dispatch stops the same route being handled again the next time this
        // runs.
        deepRoute.value = ""
    }
}
