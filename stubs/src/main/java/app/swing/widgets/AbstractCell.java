// Stand-in for the graph engine library: the base of property table cells.
package app.swing.widgets;

abstract class AbstractCell {
}
