package app.nav

/**
 * A page the app can show. depth 0 is a tab-level page: it keeps the bottom bar and is drawn
 * by TabPage; every deeper route is a full-screen sub page (SubRoute). NavTransitions compares
 * depths to pick the slide direction.
 */
sealed class Route(val depth: Int = 1)

// Tab roots (NavigationState: tab 0 to 3) and the two pages drawn like them.
data object MessagesRoute : Route(0)
data object ContactsRoute : Route(0)
data object DiscoverRoute : Route(0)
data object MineRoute : Route(0)
data object TelecomRoute : Route(0)
data object ContentRoute : Route(0)

// Login gate that resetToHome puts above tab 0.
data object HomeRoute : Route()

// Tools, one per registry id.
data object BillRoute : Route()
data object WeatherRoute : Route()
data object CalendarRoute : Route()
data object TodoRoute : Route()
data object NotesRoute : Route()
data object LedgerRoute : Route()
data object VaultRoute : Route()
data object CalculatorRoute : Route()
data object FocusRoute : Route()
data object WaterRoute : Route()
data object RelaxRoute : Route()
data object DecibelRoute : Route()
data object MusicRoute : Route()
data object BooksRoute : Route()
data object YaiRoute : Route()
data object AppearanceRoute : Route()
data object StorageRoute : Route()
data object SearchRoute : Route()
data object AllToolsRoute : Route()
data object OpdsRoute : Route()
data object ExportRoute : Route()

// Social pages.
data object AuthRoute : Route()
data object AccountSecurityRoute : Route()
data object AddFriendRoute : Route()
data object FriendRequestsRoute : Route()
data object MomentsRoute : Route()
data object NewMomentRoute : Route()
data object NewGroupRoute : Route()
