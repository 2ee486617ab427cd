// Stand-in for the host platform: one tab of a tool window, a plain holder of its component and name.
package com.intellij.ui.content.impl;

import com.intellij.ui.content.Content;

import javax.swing.JComponent;

public class ContentImpl implements Content {
  private final JComponent myComponent;
  private final String myDisplayName;
  private String myHelpId;
  private boolean myCloseable = true;

  /**
   * isPinnable is ignored here; the platform's class keeps it.
   */
  public ContentImpl(JComponent component, String displayName, boolean isPinnable) {
    myComponent = component;
    myDisplayName = displayName;
  }

  @Override
  public String getDisplayName() {
    return myDisplayName;
  }

  @Override
  public JComponent getComponent() {
    return myComponent;
  }

  public String getHelpId() {
    return myHelpId;
  }

  public void setHelpId(String helpId) {
    myHelpId = helpId;
  }

  @Override
  public boolean isCloseable() {
    return myCloseable;
  }

  @Override
  public void setCloseable(boolean closeable) {
    myCloseable = closeable;
  }
}
