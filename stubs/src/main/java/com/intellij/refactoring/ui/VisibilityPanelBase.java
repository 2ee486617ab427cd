// Stand-in for the host platform: a Swing panel to choose the visibility of a member, telling its listeners of each change.
package com.intellij.refactoring.ui;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import java.util.ArrayList;
import java.util.List;

public abstract class VisibilityPanelBase<V> extends JPanel {
  private final List<ChangeListener> myListeners = new ArrayList<>();

  public abstract V getVisibility();

  public abstract void setVisibility(V visibility);

  protected void stateChanged(ChangeEvent e) {
    for (ChangeListener listener : myListeners) listener.stateChanged(e);
  }
}
