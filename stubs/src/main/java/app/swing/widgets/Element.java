// Stand-in for the graph engine library: an element of an option model, named by its key.
package app.swing.widgets;

interface Element {
  Object getKey();
}
