// Stand-in for the graph engine library: the default table cell renderer.
package app.swing.widgets;

import javax.swing.table.DefaultTableCellRenderer;

class DefaultRenderer extends DefaultTableCellRenderer {
}
