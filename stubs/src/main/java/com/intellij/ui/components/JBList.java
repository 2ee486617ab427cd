// Stand-in for the host platform: a Swing list.
package com.intellij.ui.components;

import java.util.Collection;
import java.util.Vector;
import javax.swing.JList;

public class JBList<E> extends JList<E> {
  public JBList() {
  }

  public JBList(Collection<? extends E> items) {
    super(new Vector<>(items));
  }
}
