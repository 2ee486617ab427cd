// Stand-in for the graph engine library: the base list cell renderer.
package app.swing.widgets;

import javax.swing.DefaultListCellRenderer;

class BaseCellRenderer extends DefaultListCellRenderer {
}
