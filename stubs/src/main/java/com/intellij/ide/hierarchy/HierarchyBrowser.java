// Stand-in for the host platform: the view of a hierarchy.
package com.intellij.ide.hierarchy;

import javax.swing.JComponent;

public interface HierarchyBrowser {
  JComponent getComponent();
}
