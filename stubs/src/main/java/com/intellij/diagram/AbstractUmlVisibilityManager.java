// Stand-in for the host's diagram support: the base of a diagram's visibility manager, which names its levels of detail.
package com.intellij.diagram;

import java.util.Comparator;

public abstract class AbstractUmlVisibilityManager {
  public abstract VisibilityLevel[] getVisibilityLevels();

  public abstract VisibilityLevel getVisibilityLevel(Object element);

  public abstract Comparator<VisibilityLevel> getComparator();

  public abstract boolean isRelayoutNeeded();
}
