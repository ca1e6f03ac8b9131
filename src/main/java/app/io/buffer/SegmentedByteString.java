/*
 * Exposes an array of ByteString segments as a read-only random-access list, with a directory int
 * array kept alongside. Lookups by element accept only ByteString values and fall back to
 * AbstractList's search.
 */
package app.io.buffer;

import java.util.RandomAccess;

import kotlin.collections.AbstractList;
import okio.ByteString;

public final class SegmentedByteString extends AbstractList implements RandomAccess {
    public final ByteString[] segments;
    public final int[] directory;

    public SegmentedByteString(ByteString[] segments, int[] directory) {
        this.segments = segments;
        this.directory = directory;
    }

    @Override
    public final boolean contains(Object element) {
        if (element instanceof ByteString) {
            // Any non-ByteString element, including null, short-circuits to false without a
            // search.
            return super.contains((ByteString) element);
        }
        return false;
    }

    @Override
    public final Object get(int index) {
        // An index outside 0 to segments.length - 1 throws ArrayIndexOutOfBoundsException from the
        // array access.
        return segments[index];
    }

    @Override
    public final int getSize() {
        return segments.length;
    }

    @Override
    public final int indexOf(Object element) {
        if (element instanceof ByteString) {
            return super.indexOf((ByteString) element);
        }
        // Non-ByteString elements are reported as absent.
        return -1;
    }

    @Override
    public final int lastIndexOf(Object element) {
        if (element instanceof ByteString) {
            return super.lastIndexOf((ByteString) element);
        }
        return -1;
    }
}
