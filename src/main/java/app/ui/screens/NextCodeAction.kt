/*
 * Click callback that finds the AppStore for the given context and calls bumpTotp with this
 * entry's id.
 */
package app.ui.screens

import android.content.Context
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.TotpEntry

private class NextCodeAction(private val context: Context, private val entry: TotpEntry) : () -> Unit {
    override fun invoke() { AppStore.of(context).bumpTotp(entry.id) }
}
