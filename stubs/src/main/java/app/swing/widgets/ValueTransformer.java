// Stand-in for the graph engine library: transforms bound values.
package app.swing.widgets;

interface ValueTransformer {
}
