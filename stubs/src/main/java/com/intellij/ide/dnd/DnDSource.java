// Stand-in for the host platform: where a drag starts.
package com.intellij.ide.dnd;

import java.awt.Point;

public interface DnDSource {
  /** What a drag from [dragOrigin] carries, or null when nothing can be dragged there. */
  Object startDragging(Point dragOrigin);
}
