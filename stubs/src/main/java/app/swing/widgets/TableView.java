// Stand-in for the graph engine library: a table that paints highlights.
package app.swing.widgets;

import java.awt.Component;
import java.awt.Graphics;

interface TableView {
  void paintHighlight(Component cell, Graphics g);
}
