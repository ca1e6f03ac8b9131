/*
 * Maps a list index to a key or content type, chosen by kind. Every even kind, and any kind
 * outside 0..28, still reads the item, so an out-of-range index throws, but it returns null. Each
 * odd kind casts the item to one fixed type and returns its id, sometimes with a label in front.
 * For example, kind 11 with a station whose id is 7 gives "radio-7".
 */
package app.ui.screens

import com.dalvanix.wanxiang.core.Episode
import com.dalvanix.wanxiang.core.OpdsEntry
import com.dalvanix.wanxiang.data.Book
import com.dalvanix.wanxiang.data.Countdown
import com.dalvanix.wanxiang.data.Note
import com.dalvanix.wanxiang.data.RadioStation
import com.dalvanix.wanxiang.data.Track

/** 列表项的 key / contentType：偶数 kind 读取该项后返回 null，奇数 kind 返回该项的 key。 */
class ItemKeyMapper(private val items: List<Any?>, private val kind: Int) : Function1<Int, Any?> {
	/**
	 * A cast that does not match the item's real type throws ClassCastException. So each odd kind
	 * needs a list holding only that type.
	 */
	override fun invoke(intValue: Int): Any? = when (kind) {
		0 -> { items[intValue]; null }
		1 -> (items[intValue] as Book).id
		2 -> { items[intValue]; null }
		3 -> (items[intValue] as Book).id
		4 -> { items[intValue]; null }
		5 -> (items[intValue] as Countdown).id
		6 -> { items[intValue]; null }
		// For this kind the items are plain strings, so the string itself follows the prefix.
		7 -> "feed-" + (items[intValue] as String)
		8 -> { items[intValue]; null }
		9 -> (items[intValue] as Episode).id
		10 -> { items[intValue]; null }
		11 -> "radio-${(items[intValue] as RadioStation).id}"
		12 -> { items[intValue]; null }
		13 -> "local-${(items[intValue] as Track).id}"
		14 -> { items[intValue]; null }
		15 -> (items[intValue] as Track).id
		16 -> { items[intValue]; null }
		17 -> "custom-${(items[intValue] as RadioStation).id}"
		18 -> { items[intValue]; null }
		19 -> (items[intValue] as RadioStation).id
		20 -> { items[intValue]; null }
		21 -> (items[intValue] as Note).id
		22 -> { items[intValue]; null }
		23 -> "src-" + (items[intValue] as String)
		24 -> { items[intValue]; null }
		// The key joins the entry's id and title, so entries that share an id still get different
		// keys if their titles differ.
		25 -> "e-${(items[intValue] as OpdsEntry).id}-${(items[intValue] as OpdsEntry).title}"
		26 -> { items[intValue]; null }
		27 -> (items[intValue] as OnlineWall).url
		28 -> { items[intValue]; null }
		else -> { items[intValue]; null }
	}
}
