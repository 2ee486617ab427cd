// Stand-in for the graph engine library: a view that items bind to.
package app.swing.widgets;

interface BoundView {
}
