/*
 * A Comparator whose compare returns only -1, 0 or 1 and ignores the first four characters.
 */
package app.handlers

// 从第 5 个字符起比较，前缀相同时较短者在前。
class PrefixSkippingComparator : Comparator<String> {
    override fun compare(a: String, b: String): Int {
        // Strings shorter than five characters skip the loop and are ordered by length alone. For
        // example, "abcdX" against "wxyzA" returns 1 at index 4.
        var start = Math.min(a.length, b.length)
        var i = 4
        while (i < start) {
            val c1 = a[i]
            val c2 = b[i]
            if (c1 == c2 ) {
                i++
                continue
            }
            return if (c1.compareTo(c2 ) < 0) {
                -1
            } else {
                1
            }
        }
        return if (a.length == b.length) {
            0
        } else if (a.length < b.length) {
            -1
        } else {
            1
        }
    }

}
