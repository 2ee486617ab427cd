// Stand-in for the host platform: a text editor, carrying user data.
package com.intellij.openapi.editor;

import com.intellij.openapi.util.UserDataHolder;

public interface Editor extends UserDataHolder {
  /** Whether the editor was released; the editors here are never released. */
  default boolean isDisposed() { return false; }

  default com.intellij.openapi.vfs.VirtualFile getVirtualFile() { return null; }

  /**
   * An editor that does not override this has no document here; a platform editor always has one.
   */
  default Document getDocument() { return null; }

  /** The colour scheme the editor draws with: the global one. */
  default com.intellij.openapi.editor.colors.EditorColorsScheme getColorsScheme() {
    return com.intellij.openapi.editor.colors.EditorColorsManager.getInstance().getGlobalScheme();
  }

  default FoldingModel getFoldingModel() { throw new UnsupportedOperationException("This editor has no folding"); }

  default SelectionModel getSelectionModel() { throw new UnsupportedOperationException("This editor has no selection"); }

  default CaretModel getCaretModel() { throw new UnsupportedOperationException("This editor has no caret"); }

  default EditorSettings getSettings() { throw new UnsupportedOperationException("This editor has no settings"); }

  default InlayModel getInlayModel() { throw new UnsupportedOperationException("This editor has no inlays"); }

  default ScrollingModel getScrollingModel() { throw new UnsupportedOperationException("This editor does not scroll"); }

  /** The component that shows the text; the editors here have none. */
  default javax.swing.JComponent getContentComponent() { return null; }

  /** The line and column of [offset] in the document. */
  default LogicalPosition offsetToLogicalPosition(int offset) {
    Document document = getDocument();
    int line = document.getLineNumber(offset);
    return new LogicalPosition(line, offset - document.getLineStartOffset(line), false);
  }

  /** The place in the text of a visual position: the same line and column, as there is no folding or soft wrap here. */
  default LogicalPosition visualToLogicalPosition(VisualPosition position) {
    return new LogicalPosition(position.line, position.column, position.leansRight);
  }

  /** The place in the text at a point of the editor's component; the editors here lay out no text. */
  default LogicalPosition xyToLogicalPosition(java.awt.Point point) { throw new UnsupportedOperationException("This editor lays out no text"); }

  /** The range of the text shown in the editor's view; the editors here lay out no text, so all of it counts as shown. */
  default com.intellij.openapi.util.ProperTextRange calculateVisibleRange() {
    return new com.intellij.openapi.util.ProperTextRange(0, getDocument().getTextLength());
  }
}
