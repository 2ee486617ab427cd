// Stand-in for the host platform: a custom element shown in an editor at an offset.
package com.intellij.openapi.editor;

import com.intellij.openapi.Disposable;

public interface Inlay<T extends EditorCustomElementRenderer> extends Disposable {
  Editor getEditor();

  T getRenderer();

  int getOffset();

  boolean isValid();
}
