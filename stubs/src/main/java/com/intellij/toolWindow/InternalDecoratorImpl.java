// Stand-in for the host platform: the panel that frames a tool window, with an optional header above it.
package com.intellij.toolWindow;

import javax.swing.JComponent;
import javax.swing.JPanel;
import java.awt.BorderLayout;

public class InternalDecoratorImpl extends JPanel {
  private JComponent headerComponent;

  public InternalDecoratorImpl() {
    super(new BorderLayout());
  }

  public JComponent getHeaderComponent() {
    return headerComponent;
  }

  public void setHeaderComponent(JComponent header) {
    if (headerComponent != null) remove(headerComponent);
    headerComponent = header;
    if (header != null) add(header, BorderLayout.NORTH);
    revalidate();
  }
}
