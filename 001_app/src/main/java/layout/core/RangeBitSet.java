package layout.core;

import java.util.BitSet;

/**
 * <code>BitSet</code> extension whose search, count and range methods
 * are implemented with loops over single bits.
 *
 */
class RangeBitSet extends BitSet {
    /**
     * Creates a new instance of RangeBitSet
     */
    public RangeBitSet() {
        super();
    }

    /**
     * @param n the initial size
     * @see java.util.BitSet#BitSet(int)
     */
    public RangeBitSet(int n) {
        super(n);
    }

    /**
     * Returns the index of the first set bit at or after
     * <code>fromIndex</code>, or -1 if there is none.
     */
    public int nextSetBit(int fromIndex) {
        // Scans up to size(), the allocated capacity, so cost grows with capacity; a negative
        // fromIndex makes get throw.
        for(int i = fromIndex, end = size();i < end;i++)
            if(get(i))
                return i;
        return -1;
    }

    /** Returns the number of bits set to true in this BitSet.
     */
    public int cardinality() {
        // Tests every bit below size().
        final int size = size();
        int card = 0;
        for(int i = 0;i < size;i++) {
            if(get(i))
                card++;
        }
        return card;
    }

    /**
     * Clears the bits from <code>fromIndex</code> (inclusive)
     * to <code>toIndex</code> (exclusive).
     * @see BitSet#clear(int, int)
     */
    public void clear(int fromIndex, int toIndex) {
        // If toIndex is not above fromIndex, nothing is cleared and nothing is thrown.
        for(int i = fromIndex;i < toIndex;i++)
            clear(i);
    }

    /**
     * Sets the bits from <code>fromIndex</code> (inclusive)
     * to <code>toIndex</code> (exclusive).
     * @see BitSet#set(int, int)
     */
    public void set(int fromIndex, int toIndex) {
        // Same range rule as clear; set(i) grows the set as needed.
        for(int i = fromIndex;i < toIndex;i++)
            set(i);
    }
}
