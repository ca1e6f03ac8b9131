/*
 * Pairs a dialing code with its display name.
 */
package app.social.ui

data class Dial(val code: String, val name: String)
