package app.graph;

import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Panel that paints nothing itself.
 */
class CanvasPanel extends JPanel {

  private final Route owner;

  /**
   * Creates a new <code>CanvasPanel</code>.
   */
  CanvasPanel(final Route yd) {
    owner = yd;
  }

  /**
   * Paints nothing.
   */
  protected void paintComponent(final Graphics g) {
  }

}
