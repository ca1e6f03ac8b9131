package q1

import android.content.Context
import com.dalvanix.wanxiang.core.ClipboardGuard
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.TotpEntry

/** Copies a code; the clipboard is cleared again after the guard's delay. */
internal fun copyToClipboard(context: Context, code: String) = ClipboardGuard.copyAndScheduleClear(context, code)

/** HOTP: moves the entry's counter on, so the next code shows. */
internal fun advanceHotpCounter(context: Context, entry: TotpEntry) = AppStore.of(context).bumpTotp(entry.id)
