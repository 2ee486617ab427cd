// Stand-in for the host platform: decides whether a frontend editor binds to the backend's text control.
package com.jetbrains.rdclient.editors;

import com.intellij.openapi.editor.Editor;
import com.intellij.util.ThreeState;

public interface FrontendTextControlBindingPolicy {
  ThreeState shouldBind(Editor editor);
}
