// Stand-in for the host platform: draws an inlay in the editor.
package com.intellij.openapi.editor;

import java.awt.Graphics;
import java.awt.Rectangle;

public interface EditorCustomElementRenderer {
  int calcWidthInPixels(Inlay<?> inlay);

  default void paint(Inlay<?> inlay, Graphics g, Rectangle targetRegion) { }
}
