package app.swing.widgets;

import java.awt.Graphics;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * A default cell renderer that lets the table view paint a highlight over the text.
 */
class HighlightCellRenderer extends DefaultTableCellRenderer {
  private final TableView tableView;

  HighlightCellRenderer(TableView tableView) {
    this.tableView=tableView;
  }

  /**
   * The order matters: the highlight is painted after the text so it lands on top.
   */
  public void paintComponent(Graphics g) {
    // Paint the text, then the highlight over it
    super.paintComponent(g);
    tableView.paintHighlight(this, g);
  }
}
