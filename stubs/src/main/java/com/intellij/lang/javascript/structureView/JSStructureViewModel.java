// Stand-in for the JavaScript language core: the structure of a script in an editor.
package com.intellij.lang.javascript.structureView;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.openapi.editor.Editor;

public class JSStructureViewModel {
  private final JSElement myRoot;
  private final Editor myEditor;

  public JSStructureViewModel(JSElement root, Editor editor) {
    myRoot = root;
    myEditor = editor;
  }

  /** The element that the editor shows; there is no caret here, so the script itself. */
  public Object getCurrentEditorElement() {
    return myRoot;
  }
}
