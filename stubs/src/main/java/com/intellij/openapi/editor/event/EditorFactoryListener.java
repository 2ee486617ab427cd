// Stand-in for the host platform: hears editors being opened and closed.
package com.intellij.openapi.editor.event;

public interface EditorFactoryListener {
  default void editorCreated(EditorFactoryEvent event) { }

  default void editorReleased(EditorFactoryEvent event) { }
}
