package app.graph;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator that returns the values of the two <code>Iterator</code>s that this class
 * wraps, one after the other. When <code>state</code> is <code>true</code> the first given
 * iterator is read first, otherwise the second.
 * The <code>remove</code> method is not supported for this class and will throw an
 * <code>UnsupportedOperationException</code> if used.
 *
 */

final class ChainedIterator implements Iterator {
	private final Iterator[] iterators;
	private int index;

	/**
	 * The order is fixed here. Neither iterator may be null: a null one throws
	 * NullPointerException once it is reached.
	 */
	ChainedIterator(Iterator list1, Iterator list2, boolean state) {
		if (state) {
			iterators = new Iterator[]{list1, list2};
		} else {
			iterators = new Iterator[]{list2, list1};
		}
		index = 0;
	}

	/**
	 * Determine if there is another element to iterate over.
	 *
	 * @return <code>true</code> if there are more, <code>false</code> otherwise.
	 */
	public boolean hasNext() {
		// The index only grows. Once an iterator reports no more elements, it is never asked
		// again, even if it later gains some.
		while (index < iterators.length) {
			if (iterators[index].hasNext()) {
				return true;
			}
			index++;
		}
		return false;
	}

	/**
	 * Get the next value from the next <code>Iterator</code> in our set.
	 *
	 * @return The next object being iterated over.
	 * @throws NoSuchElementException Thrown if there are no more objects to iterate over.
	 */
	public Object next() {
		// hasNext moves the index past exhausted iterators, so it must run before iterators[index]
		// is read.
		if (hasNext()) {
			return iterators[index].next();
		} else {
			throw new NoSuchElementException();
		}
	}

	/**
	 * Attempt to remove the last object returned by this <code>Iterator</code>. Modifications
	 * of this kind are not supported for this <code>Iterator</code>.
	 */
	public void remove() {
		throw new UnsupportedOperationException();
	}

}
