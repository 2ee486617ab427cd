// Stand-in for the host platform: the inlays of one editor.
package com.intellij.openapi.editor;

import java.util.List;

public interface InlayModel {
  <T extends EditorCustomElementRenderer> Inlay<T> addAfterLineEndElement(int offset, boolean relatesToPrecedingText, T renderer);

  List<Inlay<?>> getAfterLineEndElementsInRange(int startOffset, int endOffset);
}
