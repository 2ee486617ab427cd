// Stand-in for the host platform: told when the shown part of an editor changes.
package com.intellij.openapi.editor.event;

@FunctionalInterface
public interface VisibleAreaListener {
  void visibleAreaChanged(VisibleAreaEvent e);
}
