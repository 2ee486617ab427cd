// Stand-in for the host platform: where a drag ends.
package com.intellij.ide.dnd;

import java.awt.Point;

public interface DnDTarget {
  /** Drops what a drag carries at [point]. */
  void drop(Object attachedObject, Point point);
}
