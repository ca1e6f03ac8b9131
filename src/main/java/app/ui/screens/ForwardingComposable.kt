package app.ui.screens
