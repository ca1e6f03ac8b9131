package app.ui.screens

import app.ui.actions.StoreUpdateAction

/** FocusScreen gets the store's add-pomodoro action (minutes); a finished session is given in seconds. */
internal fun StoreUpdateAction.completePomodoro(seconds: Int) = invoke(seconds / 60)
