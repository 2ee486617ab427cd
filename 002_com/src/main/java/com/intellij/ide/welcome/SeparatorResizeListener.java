/*
 * Mirrors a component's shown or hidden state on two separators and on the border of a scroll
 * pane's view. Being shown turns both separators on and gives the view the inner border; being
 * hidden turns them off and clears the border. After each change it revalidates the watched
 * component, then revalidates and repaints the panel.
 */
package com.intellij.ide.welcome;

import com.intellij.util.ui.JBEmptyBorder;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Shows the separators around the licence list, and its inner border, while the list's scroll bar is shown. */
class SeparatorResizeListener extends ComponentAdapter {
  private final LicenseDialogPanel panel;
  private final JSeparator topSeparator;
  private final JSeparator bottomSeparator;
  private final JScrollPane scrollPane;
  private final JBEmptyBorder innerBorder;
  private final JComponent component;

  SeparatorResizeListener(LicenseDialogPanel panel, JSeparator topSeparator, JSeparator bottomSeparator, JScrollPane scrollPane,
                          JBEmptyBorder innerBorder, JComponent component) {
    this.panel = panel;
    this.topSeparator = topSeparator;
    this.bottomSeparator = bottomSeparator;
    this.scrollPane = scrollPane;
    this.innerBorder = innerBorder;
    this.component = component;
  }

  @Override
  public void componentShown(ComponentEvent e) {
    update(true);
  }

  @Override
  public void componentHidden(ComponentEvent e) {
    update(false);
  }

  /**
   * For example, componentHidden passes false, so both separators hide and a JComponent view gets
   * a null border; a view that is not a JComponent keeps its border, yet the separators still
   * change.
   */
  private void update(boolean scrolling) {
    topSeparator.setVisible(scrolling);
    bottomSeparator.setVisible(scrolling);
    Component view = scrollPane.getViewport().getView();
    if (view instanceof JComponent viewComponent) viewComponent.setBorder(scrolling ? innerBorder : null);
    // Revalidation lays out the changed separators and border again, and the repaint shows them
    // even where no size changed.
    component.revalidate();
    panel.revalidate();
    panel.repaint();
  }
}
