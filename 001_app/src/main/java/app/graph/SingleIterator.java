/*
 * Iterator over exactly one value, which may be null: the first next returns it, later calls throw
 * NoSuchElementException, and remove is unsupported.
 */
package app.graph;

import java.util.Iterator;
import java.util.NoSuchElementException;

class SingleIterator implements Iterator {

  private boolean available;
  private final Object value;

  public SingleIterator(final Object value) {
    this.value = value;
    this.available = true;
  }

  public boolean hasNext() {
    return available;
  }

  public Object next() {
    if (available) {
      available = false;
      return value;
    }
    throw new NoSuchElementException();
  }

  public void remove() {
    throw new UnsupportedOperationException();
  }

}
