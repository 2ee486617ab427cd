// Stand-in for the graph engine library: chooses resource contexts.
package app.swing.widgets;

interface ContextFilter {
  boolean matches(ResourceContext context);
}
