// Stand-in for the host platform: a text editor, carrying user data.
package com.intellij.openapi.editor;

import com.intellij.openapi.util.UserDataHolder;

public interface Editor extends UserDataHolder {
  /** Whether the editor was released; the editors here are never released. */
  default boolean isDisposed() { return false; }

  default com.intellij.openapi.vfs.VirtualFile getVirtualFile() { return null; }

  default Document getDocument() { return null; }

  default SelectionModel getSelectionModel() { throw new UnsupportedOperationException("This editor has no selection"); }

  default CaretModel getCaretModel() { throw new UnsupportedOperationException("This editor has no caret"); }

  default InlayModel getInlayModel() { throw new UnsupportedOperationException("This editor has no inlays"); }
}
