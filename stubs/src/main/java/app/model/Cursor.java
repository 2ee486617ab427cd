// Stand-in for the graph engine library: a cursor over elements.
package app.model;

public interface Cursor {
  boolean ok();

  Object current();

  void next();
}
