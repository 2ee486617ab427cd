// Stand-in for the graph engine library: an iterator over the items of another that a filter accepts.
package app.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class FilterIterator implements Iterator {
  /** Accepts items. */
  public interface Filter {
    boolean accept(Object item);
  }

  private final Iterator source;
  private final Filter filter;
  private Object next;
  private boolean ready;

  public FilterIterator(Iterator source, Filter filter) {
    this.source = source;
    this.filter = filter;
  }

  public boolean hasNext() {
    while (!ready && source.hasNext()) {
      Object item = source.next();
      if (filter.accept(item)) {
        next = item;
        ready = true;
      }
    }
    return ready;
  }

  public Object next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    ready = false;
    return next;
  }
}
