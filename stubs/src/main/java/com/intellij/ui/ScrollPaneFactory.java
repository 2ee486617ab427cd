// Stand-in for the host platform: makes scroll panes.
package com.intellij.ui;

import javax.swing.JScrollPane;
import java.awt.Component;

/**
 * Gives plain JScrollPanes, not the platform's own scroll pane.
 */
public final class ScrollPaneFactory {
  public static JScrollPane createScrollPane(Component view) {
    return new JScrollPane(view);
  }

  public static JScrollPane createScrollPane(Component view, int verticalPolicy, int horizontalPolicy) {
    return new JScrollPane(view, verticalPolicy, horizontalPolicy);
  }
}
