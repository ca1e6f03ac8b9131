/*
 * Holds shared empty arrays and binary searches over the first size slots of an ascending int or
 * long array.
 */
package app.util

object SortedArrays {
    val EMPTY_LONGS = LongArray(0)
    val EMPTY_INTS = IntArray(0)
    val EMPTY_OBJECTS = arrayOf<Any>()

    fun binarySearchInts(array: IntArray, size: Int, value: Int): Int {
        var lo = 0
        var hi = size - 1
        while (lo <= hi) {
            // Using ushr keeps the midpoint correct even if lo + hi overflows Int.
            val mid = (lo + hi).ushr(1)
            val midVal = array[mid]
            when {
                midVal < value -> lo = mid + 1
                // Reached only when midVal is not below value, so this branch means equality.
                midVal <= value -> return mid
                else -> hi = mid - 1
            }
        }
        // On a miss this returns -(insertion point) - 1. Searching 5 in [1,3,7] with size 3 ends
        // with lo = 2 and returns -3.
        return lo.inv()
    }

    fun binarySearchLongs(array: LongArray, size: Int, value: Long): Int {
        var lo = 0
        var hi = size - 1
        while (lo <= hi) {
            val mid = (lo + hi).ushr(1)
            val midVal = array[mid]
            when {
                midVal < value -> lo = mid + 1
                midVal <= value -> return mid
                else -> hi = mid - 1
            }
        }
        return lo.inv()
    }
}
