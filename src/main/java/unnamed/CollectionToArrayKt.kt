package unnamed

import java.util.Arrays

private val EMPTY = arrayOfNulls<Any>(0)

// Largest array size used when growing the result
private const val MAX_SIZE = Int.MAX_VALUE - 2

/**
 * Copies by iterating, not by trusting size. Every element the iterator yields is kept, and the
 * result is trimmed to the count actually read.
 */
fun Collection<*>.toArray(): Array<Any?> {
    val size = this.size
    // Every empty collection returns the same shared zero-length array.
    if (size == 0) return EMPTY
    val iterator = this.iterator()
    if (!iterator.hasNext()) return EMPTY
    var result = arrayOfNulls<Any>(size)
    var i = 0
    while (true) {
        result[i++] = iterator.next()
        if (i >= result.size) {
            if (!iterator.hasNext()) return result
            // grow by about half when the collection yields more elements than its size reported
            var newSize = (i * 3 + 1) ushr 1
            // Guards against overflow. Normally i=10 gives newSize 15, but near Int.MAX_VALUE the
            // value i*3+1 wraps. Growth then caps at MAX_SIZE, or throws once that is reached.
            if (newSize <= i) {
                if (i >= MAX_SIZE) throw OutOfMemoryError()
                newSize = MAX_SIZE
            }
            result = Arrays.copyOf(result, newSize)
        } else if (!iterator.hasNext()) {
            return Arrays.copyOf(result, i)
        }
    }
}

@Suppress("UNCHECKED_CAST")
fun <T> Collection<*>.toArray(other: Array<T>?): Array<T> {
    if (other == null) throw NullPointerException()
    val array = other as Array<Any?>
    val size = this.size
    if (size == 0) {
        // An empty result still nulls the first slot of a non-empty caller array.
        if (array.isNotEmpty()) array[0] = null
        return other
    }
    val iterator = this.iterator()
    if (!iterator.hasNext()) {
        if (array.isNotEmpty()) array[0] = null
        return other
    }
    // Fills the caller's array when it is large enough. Otherwise a new array of the same
    // component type is created.
    var result: Array<Any?> = if (size <= array.size) {
        array
    } else {
        java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
    }
    var i = 0
    while (true) {
        result[i++] = iterator.next()
        if (i >= result.size) {
            if (!iterator.hasNext()) return result as Array<T>
            // grow by about half when the collection yields more elements than its size reported
            var newSize = (i * 3 + 1) ushr 1
            if (newSize <= i) {
                if (i >= MAX_SIZE) throw OutOfMemoryError()
                newSize = MAX_SIZE
            }
            result = Arrays.copyOf(result, newSize)
        } else if (!iterator.hasNext()) {
            if (result === array) {
                // terminate the caller's array after the last element
                array[i] = null
                return other
            }
            return Arrays.copyOf(result, i) as Array<T>
        }
    }
}
