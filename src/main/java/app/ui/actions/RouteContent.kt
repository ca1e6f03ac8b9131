package app.ui.actions

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.Todo
import app.nav.WaterRoute
import app.nav.AllToolsRoute
import app.nav.NotesRoute
import app.nav.BillRoute
import app.nav.OpdsRoute
import app.nav.WeatherRoute
import app.nav.LegalRoute
import app.nav.RelaxRoute
import app.nav.CalendarRoute
import app.nav.ExportRoute
import app.nav.YaiRoute
import app.nav.FocusRoute
import app.nav.LedgerRoute
import app.nav.MusicRoute
import app.nav.CalculatorRoute
import app.nav.Route
import app.nav.VaultRoute
import app.nav.AppearanceRoute
import app.nav.DecibelRoute
import app.nav.TodoRoute
import app.nav.StorageRoute
import app.nav.SearchRoute
import app.ui.screens.AiScreen
import app.ui.screens.BillScreen
import app.ui.screens.BooksScreen
import app.ui.screens.CalcScreen
import app.ui.screens.CalendarScreen
import app.ui.screens.DecibelScreen
import app.ui.screens.ExportScreen
import app.ui.screens.FocusScreen
import app.ui.screens.LedgerScreen
import app.ui.screens.LegalScreen
import app.ui.screens.MusicScreen
import app.ui.screens.NotesScreen
import app.ui.screens.OpdsScreen
import app.ui.screens.personalizeScreen
import app.ui.screens.SearchScreen
import androidx.compose.material3.Text
import app.notes.PendingNoteHolder
import com.dalvanix.wanxiang.data.BillRecord
import com.dalvanix.wanxiang.data.Note
import app.ui.screens.SettingsSetterLambda
import app.ui.screens.StorageScreen
import app.ui.screens.TodoScreen
import app.ui.screens.VaultScreen
import app.ui.screens.WaterScreen
import app.ui.screens.WeatherScreen
import app.ui.screens.RelaxScreen
import app.ui.screens.ToolsScreen

// key 0 renders the screen of a route, key 1 the confirm button of the todo edit dialog.
class RouteContent {
    /**
     * Only the constructors set this field, to 0 or 1, and Content branches on it.
     */
    val key: Int
    private val dispatchKey: Any?
    private val screenKey: Any?
    private val lambdaKey: () -> Unit
    private val storeKey: Any?
    private val property: Any?
    private val event: (Any?) -> Unit
    /**
     * For key 0, these three fields hold onAction, onSelect and onUpdate; for key 1, they hold the
     * dashArea, pendingExport and triggerExport states.
     */
    private val handler: Any?
    private val types: Any?
    private val action: Any?

    constructor(
        route: Route,
        data: AppData,
        onToggle: () -> Unit,
        store: AppStore,
        onBack: () -> Unit,
        navigate: (Any?) -> Unit,
        onAction: (Any?) -> Unit,
        onSelect: (Any?) -> Unit,
        onUpdate: (Any?, Any?) -> Unit,
    ) {
        // The fields are assigned so that the casts in the key 0 branch of Content find these
        // types.
        key = 0
        dispatchKey = route
        screenKey = data
        lambdaKey = onToggle
        storeKey = store
        property = onBack
        event = navigate
        handler = onAction
        types = onSelect
        action = onUpdate
    }

    constructor(
        updateTodo: SettingsSetterLambda,
        todo: Todo,
        onBack: () -> Unit,
        todos: MutableState<*>,
        viewMode: MutableState<*>,
        selectedDate: MutableState<*>,
        dashArea: MutableState<*>,
        pendingExport: MutableState<*>,
        triggerExport: MutableState<*>,
    ) {
        // Assigning updateTodo to a field typed (Any?) -> Unit compiles, so SettingsSetterLambda
        // is a subtype of that function type.
        key = 1
        event = updateTodo
        dispatchKey = todo
        lambdaKey = onBack
        screenKey = todos
        property = viewMode
        storeKey = selectedDate
        handler = dashArea
        types = pendingExport
        action = triggerExport
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    fun Content() {
        when (key) {
            0 -> {
                // These casts succeed only for an instance built by the first constructor; a
                // mismatched field throws ClassCastException during composition.
                val route = dispatchKey as Route
                val appData = screenKey as AppData
                val store = storeKey as AppStore
                val onSelect = types as (Any?) -> Unit
                // Any route type without its own branch renders BooksScreen. In the search branch,
                // a book id opens the first book with that id through handler and does nothing if
                // none matches. A note result stores its id in PendingNoteHolder before navigating
                // with "notes".
                when (route) {
                    is BillRoute -> {
                        // onUpdate is cast only here because the bill screen is its only user. The
                        // manual-entry lambda upserts a BillRecord stamped with the current time,
                        // then passes the entered name plus a fixed suffix to onSelect.
                        val onUpdate = action as (Any?, Any?) -> Unit
                        BillScreen(
                            appData,
                            CodeSelectAction(onUpdate, appData, 0),
                            SmsPermissionAction(store, onSelect, appData, onUpdate, 1),
                            lambdaKey,
                            ClearDataAction(store, 5),
                            StoreUpdateAction(store, 25),
                            { m: String, v: Double -> store.upsertBill(BillRecord(m, v, source = "手动补录", updatedAt = System.currentTimeMillis())); onSelect(m + " 已补录") },
                        )
                    }
                    is WeatherRoute -> WeatherScreen(
                        appData,
                        StoreUpdateAction(store, 26),
                        StoreUpdateAction(store, 27),
                        StoreUpdateAction(store, 28),
                        StoreUpdateAction(store, 29),
                    )
                    is CalendarRoute -> CalendarScreen(
                        appData,
                        EventHandlerLambda(store, 0),
                        StoreUpdateAction(store, 5),
                        StoreUpdateAction(store, 6),
                        StoreUpdateAction(store, 7),
                    )
                    is TodoRoute -> TodoScreen(
                        appData,
                        AddTodoAction(store),
                        StoreUpdateAction(store, 8),
                        StoreUpdateAction(store, 9),
                        ClearDataAction(store, 2),
                    )
                    is NotesRoute -> NotesScreen(
                        appData,
                        StoreUpdateAction(store, 10),
                        StoreUpdateAction(store, 11),
                        StoreUpdateAction(store, 12),
                    )
                    is LedgerRoute -> LedgerScreen(
                        appData,
                        StoreUpdateAction(store, 13),
                        StoreUpdateAction(store, 14),
                    )
                    is VaultRoute -> VaultScreen(
                        appData,
                        StoreUpdateAction(store, 15),
                        StoreUpdateAction(store, 16),
                        StoreUpdateAction(store, 17),
                        StoreUpdateAction(store, 18),
                    )
                    is CalculatorRoute -> CalcScreen(
                        appData,
                        StoreUpdateAction(store, 19),
                        ClearDataAction(store, 3),
                    )
                    is FocusRoute -> FocusScreen(appData, StoreUpdateAction(store, 20))
                    is WaterRoute -> WaterScreen(
                        appData,
                        StoreUpdateAction(store, 21),
                        StoreUpdateAction(store, 22),
                    )
                    is RelaxRoute -> RelaxScreen()
                    is DecibelRoute -> DecibelScreen()
                    is YaiRoute -> AiScreen(
                        appData,
                        StoreUpdateAction(store, 23),
                        StoreUpdateAction(store, 24),
                        ClearDataAction(store, 4),
                        ItemAction(store, 1),
                    )
                    is AppearanceRoute -> personalizeScreen(appData, store, property as () -> Unit)
                    is StorageRoute -> StorageScreen(
                        onSelect,
                        store,
                    )
                    is SearchRoute -> SearchScreen(
                        appData,
                        store,
                        remember(event) { ValueForwarder(event, 1) },
                        { id: String -> appData.books.firstOrNull { it.id == id }?.let(handler as (Any?) -> Unit) },
                        { n: Note, _: String -> PendingNoteHolder.noteId = n.id; event("notes") },
                    )
                    is AllToolsRoute -> ToolsScreen(appData, store, event)
                    is OpdsRoute -> OpdsScreen(
                        appData,
                        store,
                        handler as (Any?) -> Unit,
                    )
                    is MusicRoute -> MusicScreen(appData, store)
                    is LegalRoute -> LegalScreen(route.kind, "")
                    is ExportRoute -> ExportScreen(appData, store, handler as (Any?) -> Unit)
                    else -> {
                        // Keyed on event, so the same callback object survives recomposition until
                        // the navigate callback changes.
                        val openDetail =
                            remember(event) { NavigateCallbackLambda(event, 7) }
                        // handler is the onAction callback from the first constructor, and it is
                        // also passed to the OPDS and export screens.
                        BooksScreen(appData, store, handler as (Any?) -> Unit, openDetail)
                    }
                }
            }
            else -> {
                val updateTodo = event as SettingsSetterLambda
                val todo = dispatchKey as Todo
                TextButton(
                    onClick =
                        remember(updateTodo, todo, lambdaKey) {
                            FormActions(
                                updateTodo,
                                todo,
                                lambdaKey,
                                screenKey as MutableState<*>,
                                property as MutableState<*>,
                                storeKey as MutableState<*>,
                                handler as MutableState<*>,
                                types as MutableState<*>,
                                action as MutableState<*>,
                            )
                        },
                    content = { Text("保存") },
                )
            }
        }
    }
}
