/*
 * A JPanel that is built with the given layout manager and keeps the cell renderer passed to it.
 */
package com.intellij.ide.access.dialog;

import javax.swing.JPanel;

import java.awt.LayoutManager;

/** One row of the paid-plugin list. */
class PluginRowPanel extends JPanel {
  private final PluginCellRenderer renderer;

  PluginRowPanel(PluginCellRenderer renderer, LayoutManager layout) {
    super(layout);
    this.renderer = renderer;
  }
}
